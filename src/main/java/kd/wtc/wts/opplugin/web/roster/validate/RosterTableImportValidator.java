/*
 * Validates a roster table import in which each row carries an attendance file, a roster type and
 * a JSON map from column keys to shift numbers; handleData turns these into person roster records
 * and collects them in the list given to the constructor. validateBusiness then runs the import
 * rules, removes failing records from that list and attaches per-row error text that names the
 * failing dates. The list is shared with the caller and changed in place, so the order handleData,
 * validateBusiness, then the save check matters. When every row ends with an error, the surviving
 * records are saved here, and isSaved stops saveRosterList from writing them twice.
 */
package kd.wtc.wts.opplugin.web.roster.validate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wtbs.business.web.WTCRosterService;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCInteDateUtil;
import kd.wtc.wtbs.common.util.third.collect.Lists;
import kd.wtc.wts.business.web.roster.RosterService;
import kd.wtc.wts.business.web.roster.RosterValidateService;
import kd.wtc.wts.business.web.roster.ShiftGroupService;
import kd.wtc.wts.business.web.util.WTSDateUtils;
import kd.wtc.wts.common.constants.roster.RosterKDString;
import kd.wtc.wts.common.enums.roster.RosterOpTypeEnum;
import kd.wtc.wts.common.enums.roster.RosterSourceEnum;
import kd.wtc.wts.common.model.roster.FailMsgVo;
import kd.wtc.wts.common.model.roster.log.RosterAddLogParam;

import org.apache.commons.lang3.StringUtils;

/**
 * <li>功能描述：排班表导入校验</li>
 *
 */
public class RosterTableImportValidator extends HRDataBaseValidator {
    /**
     * <li>功能描述：日志</li>
     */
    private static final Log LOG = LogFactory.getLog(RosterTableImportValidator.class);
    /**
     * <li>功能描述：组装档案完成的日期数据</li>
     */
    private List<DynamicObject> rosterDys;
    /**
     * <li>功能描述：是否已经保存；default false</li>
     */
    private boolean isSaved = false;

    /**
     * The list is kept by reference and is filled and pruned in place, so the caller sees the
     * final rosters; it must be mutable and non-null for handleData to append to it.
     */
    public RosterTableImportValidator(List<DynamicObject> rosterDys) {
        this.rosterDys = rosterDys;
    }

    @Override
    public void validate() {
        super.validate();
        LOG.info("RosterTableImportValidator.validate");
        handleData();
        validateBusiness();
        // Runs last so that it sees the errors added by both earlier steps.
        saveIfPartFailAndAllFalse();
    }

    /**
     * Saves the remaining rosters only if no data entity is free of errors. A row counts as failed
     * when its index is in the validation results' error set or when it is among the false data
     * entities, so a single clean row means nothing is written here.
     */
    private void saveIfPartFailAndAllFalse() {
        // 不存在一个成功的，所有结果都在getFalseDataEntities就可以保存
        HashSet<Integer> errorDataIndexs = new HashSet<>(0);
        // Any level may be null, in which case the index set stays empty.
        if (getValidateContext() != null && getValidateContext().getValidateResults() != null
                && getValidateContext().getValidateResults().getErrorDataIndexs() != null) {
            errorDataIndexs.addAll(getValidateContext().getValidateResults().getErrorDataIndexs());
        }
        boolean isAllFail =  Arrays.stream(getDataEntities()).allMatch(extDy -> errorDataIndexs.contains(extDy.getDataEntityIndex()) || getFalseDataEntities().contains(extDy));
        if (isAllFail) {
            LOG.info("RosterTableImportOp.saveIfPartFailAndAllFalse.save");
            saveRosterList();
        }
    }

    /**
     * Writes the current rosters once; an empty list or a second call does nothing. Because the
     * method is public, it can also run after validation on the pruned list.
     */
    public void saveRosterList() {
        if (WTCCollections.isNotEmpty(rosterDys) && !isSaved) {
            // The set of file ids is built only when info logging is on.
            if (LOG.isInfoEnabled()) {
                LOG.info("RosterTableImportOp.success.fileIds:{}",
                    rosterDys.stream().map(dy -> WTCDynamicObjectUtils.getBaseDataId(dy, "attfilebase")).collect(Collectors.toSet()));
            }
            WTCRosterService.saveRosterData(rosterDys.toArray(new DynamicObject[0]));
            // The flag is set after the save call, so a save that throws leaves it false.
            isSaved = true;
        }
    }

    private void validateBusiness() {
        if (WTCCollections.isEmpty(rosterDys)) {
            return;
        }
        // 基础校验之后，返回给前端
        RosterAddLogParam logParam = new RosterAddLogParam();
        // The admin's shift group ids and the batch person op type go into the log parameter that
        // the import validation receives.
        logParam.shiftGrpIdSet = ShiftGroupService.getInstance().getAdminShiftGroupIds();
        logParam.operateType = RosterOpTypeEnum.BATCH_ROSTER_PERSON;
        // failMsgVo里只有档案、排班时间、属性等字段
        List<FailMsgVo> failList =
            new ArrayList<>(RosterValidateService.getInstance().validateRosterDysForImport(logParam, rosterDys));

        // Messages are grouped by file boid and used later both for per-day removal and for each
        // row's error text.
        Map<Long, List<FailMsgVo>> failMsgMap =
            failList.stream().collect(Collectors.groupingBy(FailMsgVo::getAttFileBaseBoId));
        // 处理移除的数据
        Set<Long> failAttFileBoIdSet = failList.stream().filter(msg -> !RosterValidateService.getInstance().isUnEffectFileMsg(msg))
            .map(FailMsgVo::getAttFileBaseBoId).collect(Collectors.toSet());
        Set<Long> unEffectAttFileBoIdSet = failList.stream().filter(msg -> RosterValidateService.getInstance().isUnEffectFileMsg(msg))
            .map(FailMsgVo::getAttFileBaseBoId).collect(Collectors.toSet());
        // Both flags are read as the strings true or false, with false as the default;
        // allowErrRosterInfo is checked first, so it wins when both are true.
        String allowErrRosterInfo = getOption().getVariableValue("allowErrRosterInfo", "false");
        String unAllowErrRosterInfo = getOption().getVariableValue("unAllowErrRosterInfo", "false");
        // With this flag set no file is removed whole, but the per-day removal below still drops
        // every roster that matches a message.
        if ("true".equals(allowErrRosterInfo)) {
            // 允许保存任意失败排班
            failAttFileBoIdSet = new HashSet<>(0);
            unEffectAttFileBoIdSet = new HashSet<>(0);
        } else if ("true".equals(unAllowErrRosterInfo)){
            // 只允许保存成功的排班，失败的直接清除
            failAttFileBoIdSet.addAll(unEffectAttFileBoIdSet);
            unEffectAttFileBoIdSet = new HashSet<>(0);
        }
        // Copied to a final local because the lambda below needs an effectively final variable.
        Set<Long> finalFailAttFileBoIdSet = failAttFileBoIdSet;
        rosterDys.removeIf(dy -> finalFailAttFileBoIdSet.contains(WTCDynamicObjectUtils.getBaseDataId(dy, "attfilebase")));
        // A roster is also dropped when its file has a message with the same date text and roster
        // type; for example, a message on the plan type for one day removes only that day's plan
        // roster.
        rosterDys.removeIf(rosterDy -> {
            long fileId = WTCDynamicObjectUtils.getBaseDataId(rosterDy, "attfilebase");
            List<FailMsgVo> failMsgVosOfFile = failMsgMap.get(fileId);
            if (failMsgVosOfFile == null || failMsgVosOfFile.isEmpty()) {
                return false;
            }
            // 失败信息中包括这一天同类型的排班，则移除这一天的数据
            String rosterTypeName = rosterDy.getString("rostertype");
            Date rosterDate = rosterDy.getDate("rosterdate");
            for (FailMsgVo failMsgVo : failMsgVosOfFile) {
                // Dates are compared as text formatted by defaultDate2Str, so a match needs the
                // message date in the same format.
                if (failMsgVo != null && StringUtils.equals(WTSDateUtils.defaultDate2Str(rosterDate), failMsgVo.getRosterDate())
                    && StringUtils.equals(rosterTypeName, failMsgVo.getRosterType())) {
                    return true;
                }
            }
            return false;
        });

        // 处理失败结果
        Set<Long> existSuccessFileIdSet = rosterDys.stream().map(rosterDy -> WTCDynamicObjectUtils.getBaseDataId(rosterDy, "attfilebase"))
            .collect(Collectors.toSet());
        // Each row gets only the messages for its own file and roster type; existSuccessFileIdSet
        // was built after pruning and shows which files still keep some rosters.
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
            DynamicObject attFileBaseDy = extendedDataEntity.getDataEntity().getDynamicObject("attfilebase");
            String rosterType = extendedDataEntity.getDataEntity().getString("rostertype");
            long fileId = attFileBaseDy.getLong("id");
            List<FailMsgVo> failMsgVos = failMsgMap.get(fileId);
            // 只保留当前排班类型的失败信息
            if (WTCCollections.isNotEmpty(failMsgVos)) {
                failMsgVos = failMsgVos.stream().filter(msg -> HRStringUtils.equals(rosterType, msg.getRosterType())).collect(Collectors.toList());
            }
            if (WTCCollections.isNotEmpty(failMsgVos)) {
                // Each failure becomes a date in the system time zone and user pattern, a colon
                // and the message, with one failure per line.
                String failMsgs =  failMsgVos.stream().map(msg ->
                    String.format("%s:%s", WTCInteDateUtil.formatDateStrBySysTzAndUserFmt(msg.getRosterDate(), "yyyy-MM-dd"), msg.getFailMsg())
                ).collect(Collectors.joining("\n"));
                // 存在成功
                if (existSuccessFileIdSet.contains(fileId)) {
                    // The partial-success prefix is added only when the file kept rosters and all
                    // its failures are un-effect ones; with either option flag true this cannot
                    // happen, because the un-effect set was emptied.
                    if (!failAttFileBoIdSet.contains(fileId) && unEffectAttFileBoIdSet.contains(fileId)) {
                        // 只存在未生效失败
                        failMsgs = ResManager.loadKDString("部分成功。", "RosterTableImportValidator_1", "wtc-wts-opplugin")
                            + "\n" + failMsgs;
                    }
                }
                // Any remaining message marks the row as failed, even when some of its rosters
                // survive.
                addErrorMessage(extendedDataEntity, failMsgs);
            }
        }
    }

    /**
     * Parses each row's content JSON into person roster records and appends them to rosterDys.
     * Shift numbers from all rows are gathered first so that the shifts are fetched with a single
     * query.
     */
    private void handleData() {
        int importMaxDate = RosterService.getInstance().getImportMaxDate();
        Set<String> shiftNumbers = new HashSet<>(10);

        List<Tuple<ExtendedDataEntity, Map<String, String>>> needDataList =
            Lists.newArrayListWithCapacity(getDataEntities().length);
        for (ExtendedDataEntity extDataEntity : getDataEntities()) {
            DynamicObject dataEntity = extDataEntity.getDataEntity();
            String content = dataEntity.getString("content");
            // Rows without content are skipped and get no error.
            if (HRStringUtils.isEmpty(content)) {
                continue;
            }
            Map<String, String> rosterDataMap = SerializationUtils.fromJsonString(content, Map.class);
            shiftNumbers.addAll(rosterDataMap.values());
            needDataList.add(Tuple.of(extDataEntity, rosterDataMap));
        }
        LOG.info("importTable.handleData.shiftNumber:{}", shiftNumbers);
        HRBaseServiceHelper shiftHelper = new HRBaseServiceHelper("wtbd_shift");
        // Reads only current shift versions whose number is among the imported ones, ordered by
        // create time.
        DynamicObject[] shiftDys = shiftHelper.query("id,number,boid,bsed,bsled,firstbsed",
            new QFilter[] {WTCHisServiceHelper.isCurrentVersion(true), new QFilter("number", "in", shiftNumbers)},
            "createtime");
        // On duplicate numbers the merge keeps the later entry, so the most recently created shift
        // wins.
        Map<String, DynamicObject> shiftDyMap =
            Arrays.stream(shiftDys).collect(Collectors.toMap(dy -> dy.getString("number"), Function.identity(), (o1, o2) -> o2));
        for (Tuple<ExtendedDataEntity, Map<String, String>> tuple : needDataList) {
            DynamicObject dataEntity = tuple.getKey().getDataEntity();
            Map<String, String> rosterDateShiftMap = tuple.getValue();
            List<DynamicObject> dyList = Lists.newArrayListWithCapacity(rosterDateShiftMap.size());
            DynamicObject attFileBaseDy = dataEntity.getDynamicObject("attfilebase");
            String rosterType = dataEntity.getString("rostertype");
            List<String> failMsgs = new ArrayList<>(0);
            for (Map.Entry<String, String> entry : rosterDateShiftMap.entrySet()) {
                // The first ten characters of the column key are dropped and the rest is parsed as
                // yyyyMMdd; a key that fails to parse adds a message asking for the template to be
                // downloaded again.
                Date rosterDate = WTCDateUtils.str2Date(entry.getKey().substring(10), "yyyyMMdd");
                if (rosterDate == null) {
                    failMsgs.add(String.format("%s column's key is exception, please download the import template again.", entry.getKey()));
                    // break ends this row at the first bad column, so the columns after it are not
                    // checked.
                    break;
                }
                DynamicObject shiftDy = shiftDyMap.get(entry.getValue());
                if (shiftDy == null) {
                    failMsgs.add(String.format(ResManager.loadKDString("%1$s:编码%2$s未找到相应的班次。", "RosterTableImportValidator_0",
                        "wtc-wts-opplugin"), WTSDateUtils.userDate2Str(rosterDate), entry.getValue()));
                    // An unknown shift number also stops the row, and the message names the day
                    // and the number.
                    break;
                }
                DynamicObject rosterDy = BusinessDataServiceHelper.newDynamicObject("wts_personroster");
                rosterDy.set("attfilebase", attFileBaseDy);
                rosterDy.set("attperson", attFileBaseDy.getDynamicObject("person"));
                rosterDy.set("rostertype", rosterType);
                rosterDy.set("rosterdate", rosterDate);
                rosterDy.set("shift", shiftDy);
                rosterDy.set("rostersource", RosterSourceEnum.TABLE_IMPORT.getCode());
                dyList.add(rosterDy);
            }
            // The day limit takes priority over other errors: for example, with a limit of 31 and
            // 40 valid columns, the row gets only the max-days message.
            if (dyList.size() > importMaxDate) {
                addErrorMessage(tuple.getKey(), String.format(RosterKDString.MAX_IMPORT_DAY_SIZE_TIP.loadKDString(), importMaxDate));
            } else {
                // Rosters are added only when every column of the row was valid, so a row is kept
                // whole or not at all.
                if (failMsgs.isEmpty()) {
                    rosterDys.addAll(dyList);
                } else {
                    // 某一天班次识别不出或者日期识别错误 则整个档案全部不保存
                    addErrorMessage(tuple.getKey(), String.join("\n", failMsgs));
                }
            }
        }
    }
}
