/*
 * Checks a batch lock or unlock request for person or organisation rosters and, when it passes,
 * replaces the operation's data entities with the roster records that should actually be written.
 * It runs only for batch operate keys and only if earlier validation succeeded, and it reads only
 * the first data entity, whose start date, end date and selected ids define the batch. For person
 * rosters it walks each day, file and roster type, builds copies that carry the new lock flag,
 * runs them through RosterValidateService and keeps the success list. For organisation rosters it
 * builds the records in getOrgBatchDys and applies no extra rule check. In both cases the records
 * replace the entity list under the operation's entity key, and the serialized
 * RosterValidateResult is left in the option variable rosterValidateResult for later stages.
 */
package kd.wtc.wts.opplugin.web.roster.validate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.id.ID;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.util.attfilef7.AttFileF7Utils;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.common.util.third.util.ArrayUtils;
import kd.wtc.wts.business.web.roster.RosterContext;
import kd.wtc.wts.business.web.roster.RosterDataService;
import kd.wtc.wts.business.web.roster.RosterValidateService;
import kd.wtc.wts.business.web.roster.log.RosterLogService;
import kd.wtc.wts.common.constants.roster.RosterKDString;
import kd.wtc.wts.common.enums.roster.RosterBatchOpTypeEnum;
import kd.wtc.wts.common.enums.roster.RosterOpTypeEnum;
import kd.wtc.wts.common.enums.roster.RosterSourceEnum;
import kd.wtc.wts.common.enums.roster.RosterTypeEnum;
import kd.wtc.wts.common.model.roster.RosterValidateResult;

/**
 * description: 锁定/取消锁定操作校验插件
 *
 */
public class RosterLockOperateValidator extends HRDataBaseValidator {
    /**
     * Helper bound to wts_orgroster: its no-argument generateEmptyDynamicObject gives an org
     * roster record, while the overload taking a name is used here to make wts_personroster
     * records.
     */
    private static final HRBaseServiceHelper ORG_HELPER = new HRBaseServiceHelper("wts_orgroster");

    @Override
    public void validate() {
        super.validate();
        String operateKey = getOperateKey();
        // Names the multi-select property on the form entity that holds the chosen ids;
        // getSelectIds reads that collection, so the same code serves whichever target the caller
        // sets.
        String rosterTarget = getOption().getVariableValue("rostertarget");
        ExtendedDataEntity[] extendedDataEntities = getDataEntities();
        // A non-batch key, no entities, or any earlier error leaves the data entities untouched.
        if (ArrayUtils.isEmpty(extendedDataEntities)
                || !RosterValidateService.getInstance().isBatchOperate(operateKey)
                || !this.validateContext.getValidateResults().isSuccess()) {
            return;
        }
        // Only the first entity is read, because its dates and selections describe the whole
        // batch.
        ExtendedDataEntity extendedDataEntity = extendedDataEntities[0];
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        // Both bounds are cut to midnight so the day loops and the per-day lookups compare whole
        // dates; the range includes endDate.
        Date startDate = WTCDateUtils.getZeroDate(dataEntity.getDate("startdate"));
        Date endDate = WTCDateUtils.getZeroDate(dataEntity.getDate("enddate"));
        Set<Long> selectIds = getSelectIds(rosterTarget, dataEntity);
        Calendar calendar = Calendar.getInstance();
        if (RosterBatchOpTypeEnum.LOCK.CODE.equals(operateKey) || RosterBatchOpTypeEnum.UNLOCK.CODE.equals(operateKey)) {
            // The selected ids are version ids of attendance files, and rosters are keyed by file
            // boid, so the ids are mapped to boids first.
            List<Long> attFileBoidsByVid = AttFileF7Utils.batchQueryAttFileBoidByVid(new ArrayList<>(selectIds));
            String rosterTypeStr = dataEntity.getString("rostertypes");
            // rostertypes is a comma-separated list; empty parts, such as those left by a trailing
            // comma, are dropped.
            List<String> rosterTypes = Arrays.stream(rosterTypeStr.split(","))
                    .filter(WTCStringUtils::isNotEmpty).collect(Collectors.toList());
            // Only an initial capacity, with one slot per day and type.
            List<DynamicObject> rosters = Lists.newArrayListWithCapacity(
                    WTCDateUtils.daysBetween(startDate, endDate) * rosterTypes.size());
            // RosterContext preloads rosters and files for these boids and dates; every later
            // RosterContext.get() depends on it, and the finally block releases it even on the
            // early return.
            RosterContext.init(attFileBoidsByVid, startDate, endDate);
            try {
                calendar.setTime(startDate);
                while (!calendar.getTime().after(endDate)) {
                    Date currDate = calendar.getTime();
                    for (Long attFileBoId : attFileBoidsByVid) {
                        DynamicObject[] rosterDysFromDB = RosterContext.get().getRosterDys(attFileBoId, currDate);
                        for (String rosterType : rosterTypes) {
                            DynamicObject rosterDy = ORG_HELPER.generateEmptyDynamicObject("wts_personroster");
                            // The array holds the plan roster at index 0 and the actual roster at
                            // index 1; for example, a type equal to ACTUAL's value reads index 1
                            // and any other type reads index 0.
                            DynamicObject rosterDyFromDB = rosterDysFromDB[RosterTypeEnum.ACTUAL.getValue()
                                    .equals(rosterType) ? 1 : 0];
                            boolean isLock = RosterBatchOpTypeEnum.LOCK.CODE.equals(operateKey);
                            // Nothing is stored and the request is a lock, so a fresh record is
                            // built from the file and that day's plan roster.
                            if (rosterDyFromDB == null && isLock) {
                                // 新生成内容 只有锁定才有意义
                                genNewRosterDy(currDate, RosterContext.get().getAttFileBoDy(attFileBoId),
                                        rosterDysFromDB[0], rosterType, rosterDy);

                            } else if (rosterDyFromDB == null || (isLock == rosterDyFromDB.getBoolean("islock"))) {
                                // Skipped when unlocking a day that has no roster, or when the
                                // stored flag already equals the requested one, so a repeated
                                // click adds nothing.
                                continue;
                            } else {
                                // 数据库有数据 且不为重复点击
                                HRDynamicObjectUtils.copy(rosterDyFromDB, rosterDy);
                                // The copy gets a new id so that the record written later is
                                // distinct from the stored record it came from.
                                rosterDy.set("id", ID.genLongId());
                            }
                            rosterDy.set("islock", isLock);
                            rosters.add(rosterDy);
                        }
                    }
                    // Moves to the next day; the loop stops once the date passes endDate.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
                // When every combination was skipped, the entity gets the no-data error and
                // nothing is replaced.
                if (WTCCollections.isEmpty(rosters)) {
                    addErrorMessage(extendedDataEntity, RosterKDString.TIP_NO_DATA.loadKDString());
                    return;
                }
                // Lock and unlock are checked as different op types, which decides the rules that
                // RosterValidateService applies.
                RosterValidateResult rosterValidateResult = RosterValidateService.getInstance().validateRosters(rosters,
                        startDate, endDate, RosterBatchOpTypeEnum.LOCK.CODE.equals(operateKey)
                                ? RosterOpTypeEnum.CELL_ROSTER_LOCK_OP
                                : RosterOpTypeEnum.CELL_ROSTER_UNLOCK_OP);

                // 执行失败的档案id 如果之前没排班，就无需写入数据库
                List<Long> exeFileBoIds = rosters.stream()
                        .map(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "attfilebase"))
                        .collect(Collectors.toList());
                // Files that produced no roster at all are recorded as not executed; for example,
                // five selected files of which three yield records leave two ids here.
                ArrayList<Long> unExeIds = new ArrayList<>(attFileBoidsByVid);
                unExeIds.removeAll(exeFileBoIds);
                RosterLogService.getInstance().addNoDataUnExeFileId2Result(rosterValidateResult, unExeIds);
                // 将validateRosters的successList数据 赋值到ExtendedDataEntitySet中
                Map<Long, DynamicObject> rosterMap = rosterValidateResult.getSuccessList().stream()
                        .collect(Collectors.toMap(rosterItem -> rosterItem.getLong("id"), rosterItem -> rosterItem));
                // Each successful roster becomes a data entity whose data index and row index are
                // both its position i in the success list.
                List<ExtendedDataEntity> dataEntityList = new ArrayList<>(rosterValidateResult.getSuccessList().size());
                for (int i = 0; i < rosterValidateResult.getSuccessList().size(); i++) {
                    DynamicObject checkRoster = rosterValidateResult.getSuccessList().get(i);
                    DynamicObject roster = rosterMap.get(checkRoster.getLong("id"));
                    ExtendedDataEntity entity = new ExtendedDataEntity(roster, i, i);
                    dataEntityList.add(entity);
                }
                Map<String, List<ExtendedDataEntity>> extDataEntityMap = getExtendedDataEntitySet()
                        .getExtDataEntityMap();
                // Overwriting the entity list under this operation's entity key makes later
                // operation steps act on the rosters instead of on the batch form entity.
                extDataEntityMap.put(getEntityKey(), dataEntityList);
                // The whole result is serialized to Base64 text so that it can pass to later
                // stages as a string option variable.
                getOption().setVariableValue("rosterValidateResult",
                        SerializationUtils.serializeToBase64(rosterValidateResult));
            } finally {
                // Runs on every exit path, including the no-data return.
                RosterContext.exit();
            }
        } else if ("lockorgroster".equals(operateKey) || "unlockorgroster".equals(operateKey)) {
            // In this branch the selected ids are admin org ids, and the shared calendar is reset
            // inside the method.
            List<DynamicObject> rosters = getOrgBatchDys(operateKey, startDate, endDate, selectIds, calendar);
            if (WTCCollections.isEmpty(rosters)) {
                addErrorMessage(extendedDataEntity, RosterKDString.TIP_NO_DATA.loadKDString());
                return;
            }
            List<ExtendedDataEntity> dataEntityList = IntStream.range(0, rosters.size())
                    .mapToObj(i -> new ExtendedDataEntity(rosters.get(i), i, i)).collect(Collectors.toList());
            Map<String, List<ExtendedDataEntity>> extDataEntityMap = getExtendedDataEntitySet().getExtDataEntityMap();
            extDataEntityMap.put(getEntityKey(), dataEntityList);
            // No rule check runs for org rosters; every built record is wrapped as the success
            // list.
            getOption().setVariableValue("rosterValidateResult",
                    SerializationUtils.serializeToBase64(new RosterValidateResult(rosters)));
        }
    }

    /**
     * Fills an empty person roster for a day that has none: a new id, the file boid, the person,
     * the type, the date, plancomplete false and the batch-operation source. Holiday and the four
     * date fields are copied as base data ids from the plan roster when it exists, and are
     * otherwise left at their defaults.
     */
    private void genNewRosterDy(Date currDate, DynamicObject attFileBoDy, DynamicObject planRosterDy,
                                String rosterType, DynamicObject rosterDy) {
        rosterDy.set("id", ID.genLongId());
        rosterDy.set("attfilebase", attFileBoDy.getLong("boid"));
        rosterDy.set("attperson", attFileBoDy.getLong("attperson.id"));
        rosterDy.set("rostertype", rosterType);
        rosterDy.set("rosterdate", currDate);
        rosterDy.set("plancomplete", false);
        rosterDy.set("rostersource", RosterSourceEnum.BATCHOP.getCode());
        // 节假日、日期类型、日期属性取计划排班的值
        if (planRosterDy != null) {
            rosterDy.set("holiday", planRosterDy.getString("holiday"));
            rosterDy.set("datetype", WTCDynamicObjectUtils.getBaseDataId(planRosterDy, "datetype"));
            rosterDy.set("dateproperty", WTCDynamicObjectUtils.getBaseDataId(planRosterDy, "dateproperty"));
            rosterDy.set("orgindatetype", WTCDynamicObjectUtils.getBaseDataId(planRosterDy, "orgindatetype"));
            rosterDy.set("orgindateproperty",
                    WTCDynamicObjectUtils.getBaseDataId(planRosterDy, "orgindateproperty"));
        }
    }

    /**
     * Builds the org roster records to write, one for each selected org and day in the inclusive
     * range, with the lock flag set to the requested value. A missing stored record is created
     * only when locking, and an existing one is copied with a new id whatever its current flag.
     * Returns an empty list when nothing applies.
     */
    private List<DynamicObject> getOrgBatchDys(String operateKey, Date startDate, Date endDate,
                                               Set<Long> selectIds, Calendar calendar) {
        List<DynamicObject> rosters = Lists
                .newArrayListWithCapacity(WTCDateUtils.daysBetween(startDate, endDate));
        // Stored org rosters are indexed by org id and then by date; a lookup hits only when the
        // stored date equals the midnight date produced by the loop.
        Map<Long, Map<Date, DynamicObject>> orgRosterDyMap = RosterDataService.getInstance()
                .queryOrgRosterData(selectIds, startDate, endDate);
        calendar.setTime(startDate);
        while (!calendar.getTime().after(endDate)) {
            Date currDate = calendar.getTime();
            for (Long adminOrgId : selectIds) {
                Map<Date, DynamicObject> orgDyMap = orgRosterDyMap.get(adminOrgId);
                // An org with no stored data gets a null inner map, which is treated as having no
                // record for the day.
                DynamicObject dyFromDb = orgDyMap != null ? orgDyMap.get(currDate) : null;
                DynamicObject orgRosterDy = ORG_HELPER.generateEmptyDynamicObject();
                boolean isLock = "lockorgroster".equals(operateKey);
                if (dyFromDb == null && isLock) {
                    // 新生成内容 只有锁定才有意义
                    orgRosterDy.set("rosterdate", currDate);
                    orgRosterDy.set("adminorg", adminOrgId);
                } else if (dyFromDb == null) {
                    continue;
                } else {
                    // 数据库有数据 且不为重复点击
                    HRDynamicObjectUtils.copy(dyFromDb, orgRosterDy);
                    orgRosterDy.set("id", ID.genLongId());
                }
                orgRosterDy.set("islock", isLock);
                rosters.add(orgRosterDy);
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return rosters;
    }

    /**
     * Reads the basedata id of each row of the named collection through fbasedataid_id; an empty
     * collection gives an empty set, and duplicate ids collapse into one.
     */
    private Set<Long> getSelectIds(String rosterTarget, DynamicObject entity) {
        Set<Long> set = Sets.newHashSetWithExpectedSize(16);
        DynamicObjectCollection collection = entity.getDynamicObjectCollection(rosterTarget);
        if (!collection.isEmpty()) {
            set = collection.stream().map(dy -> dy.getLong("fbasedataid_id")).collect(Collectors.toSet());
        }
        return set;
    }
}
