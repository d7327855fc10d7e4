/*
 * Checks roster rows against the attendance archive versions covering their dates. queryAttFiles
 * loads every version of each referenced archive in one query, and getEffectAttFile picks the one
 * whose start and end dates include the roster date; a row without one fails with the
 * archive-not-effective flag set. validateRosters splits rows into success and failure on that
 * check alone, while validateRosterDysForImport applies further rules in turn.
 */
package kd.wtc.wts.business.web.roster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wts.business.web.util.WTSDateUtils;
import kd.wtc.wts.common.enums.roster.RosterBatchOpTypeEnum;
import kd.wtc.wts.common.enums.roster.RosterOpTypeEnum;
import kd.wtc.wts.common.model.roster.FailMsgVo;
import kd.wtc.wts.common.model.roster.RosterValidateResult;
import kd.wtc.wts.common.model.roster.log.RosterAddLogParam;

public class RosterValidateService {
    private static final RosterValidateService INSTANCE = new RosterValidateService();
    /**
     * Resource project under which ResManager looks up the messages by their ids.
     */
    private static final String MODULE = "wtc-wts-business";

    public static RosterValidateService getInstance() {
        return INSTANCE;
    }

    public boolean isBatchOperate(String operateKey) {
        // True for exactly four keys: the person roster lock and unlock codes and the two org
        // roster keys.
        return Arrays.asList(RosterBatchOpTypeEnum.LOCK.CODE, RosterBatchOpTypeEnum.UNLOCK.CODE, "lockorgroster",
                "unlockorgroster").contains(operateKey);
    }

    public RosterValidateResult validateRosters(List<DynamicObject> rosters, Date startDate, Date endDate,
                                                RosterOpTypeEnum opType) {
        Map<Long, List<DynamicObject>> attFileMap = queryAttFiles(rosters);
        RosterValidateResult result = new RosterValidateResult(new ArrayList<>(rosters.size()));
        for (DynamicObject roster : rosters) {
            if (getEffectAttFile(attFileMap, roster) == null) {
                result.getFailList().add(unEffectFileMsg(roster));
            } else {
                result.getSuccessList().add(roster);
            }
        }
        return result;
    }

    /**
     * 每条排班只返回第一条不通过的规则：档案未生效、无排班组权限、已锁定、班次未生效
     */
    public List<FailMsgVo> validateRosterDysForImport(RosterAddLogParam logParam, List<DynamicObject> rosterDys) {
        Map<Long, List<DynamicObject>> attFileMap = queryAttFiles(rosterDys);
        // Loads the locked person roster rows of the archives found by queryAttFiles, for every
        // date, as keys of boid, date in milliseconds and rostertype; because the type is part of
        // the key, a locked plan day blocks only an imported plan row for that day.
        Set<String> lockedRosterKeys = Arrays.stream(new HRBaseServiceHelper("wts_personroster").query(
                "attfilebase,rosterdate,rostertype", new QFilter[] {new QFilter("attfilebase", "in",
                        attFileMap.keySet()), new QFilter("islock", "=", true)}, null))
                .map(this::rosterKey).collect(Collectors.toSet());
        List<FailMsgVo> failList = new ArrayList<>();
        for (DynamicObject rosterDy : rosterDys) {
            DynamicObject attFileDy = getEffectAttFile(attFileMap, rosterDy);
            String failMsg = null;
            // An archive failure is added here and leaves failMsg null, so the row is not reported
            // twice.
            if (attFileDy == null) {
                failList.add(unEffectFileMsg(rosterDy));
            } else if (!logParam.shiftGrpIdSet.contains(WTCDynamicObjectUtils.getBaseDataId(attFileDy, "shiftgroup"))) {
                failMsg = ResManager.loadKDString("无该档案所属排班组的权限。", "RosterValidateService_1", MODULE);
            } else if (lockedRosterKeys.contains(rosterKey(rosterDy))) {
                failMsg = ResManager.loadKDString("该日排班已锁定。", "RosterValidateService_2", MODULE);
            } else if (rosterDy.getDate("rosterdate").before(rosterDy.getDate("shift.firstbsed"))) {
                failMsg = ResManager.loadKDString("班次在该日期尚未生效。", "RosterValidateService_3", MODULE);
            }
            if (failMsg != null) {
                failList.add(newFailMsg(rosterDy, failMsg, false));
            }
        }
        return failList;
    }

    public boolean isUnEffectFileMsg(FailMsgVo failMsgVo) {
        return failMsgVo.isUnEffectFileMsg();
    }

    /**
     * Queries with no date filter, so each boid maps to all its versions; a boid with no archive
     * row is absent from the map.
     */
    private Map<Long, List<DynamicObject>> queryAttFiles(List<DynamicObject> rosters) {
        Set<Long> attFileBoIds = rosters.stream().map(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "attfilebase"))
                .collect(Collectors.toSet());
        return Arrays.stream(new HRBaseServiceHelper("wtp_attfilebase").query("boid,shiftgroup,startdate,enddate",
                new QFilter[] {new QFilter("boid", "in", attFileBoIds)}, null))
                .collect(Collectors.groupingBy(dy -> dy.getLong("boid")));
    }

    /**
     * @return 排班日期所在的档案版本，档案在该日未生效时为null
     */
    private DynamicObject getEffectAttFile(Map<Long, List<DynamicObject>> attFileMap, DynamicObject roster) {
        Date rosterDate = roster.getDate("rosterdate");
        // Both ends are inclusive: a version from 2026-03-01 to 2026-03-02 covers 03-02 but not
        // 03-03, which then gets null. When versions overlap, the first in query order wins.
        return attFileMap.getOrDefault(WTCDynamicObjectUtils.getBaseDataId(roster, "attfilebase"),
                Collections.emptyList()).stream().filter(dy -> !rosterDate.before(dy.getDate("startdate"))
                && !rosterDate.after(dy.getDate("enddate"))).findFirst().orElse(null);
    }

    private FailMsgVo unEffectFileMsg(DynamicObject roster) {
        return newFailMsg(roster, ResManager.loadKDString("档案在该日期未生效。", "RosterValidateService_0", MODULE), true);
    }

    private FailMsgVo newFailMsg(DynamicObject roster, String failMsg, boolean isUnEffectFileMsg) {
        return new FailMsgVo(WTCDynamicObjectUtils.getBaseDataId(roster, "attfilebase"),
                WTSDateUtils.defaultDate2Str(roster.getDate("rosterdate")), roster.getString("rostertype"), failMsg,
                isUnEffectFileMsg);
    }

    /**
     * Same format as the locked keys above, so both sides compare as equal strings.
     */
    private String rosterKey(DynamicObject roster) {
        return WTCDynamicObjectUtils.getBaseDataId(roster, "attfilebase") + "_"
                + roster.getDate("rosterdate").getTime() + "_" + roster.getString("rostertype");
    }
}
