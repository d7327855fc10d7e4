/*
 * Caches, per thread, the attendance archive rows and person roster rows for a set of archive
 * boids and a date range, so later code can look them up without querying again. init runs both
 * queries and stores the result in a ThreadLocal, get returns it on the same thread, and exit
 * removes it; get gives null before init or after exit.
 */
package kd.wtc.wts.business.web.roster;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;
import kd.wtc.wts.common.enums.roster.RosterTypeEnum;

public class RosterContext {
    private static final ThreadLocal<RosterContext> CONTEXT = new ThreadLocal<>();
    private final Map<Long, DynamicObject> attFileBoDyMap = new HashMap<>();
    /** 档案boid_日期 -> [计划排班, 实际排班] */
    private final Map<String, DynamicObject[]> rosterDysMap = new HashMap<>();

    public static void init(List<Long> attFileBoIds, Date startDate, Date endDate) {
        RosterContext context = new RosterContext();
        // 按生效日期排序，同一档案取最新版本
        for (DynamicObject attFileDy : new HRBaseServiceHelper("wtp_attfilebase").query("id,boid,attperson",
                new QFilter[] {new QFilter("boid", "in", attFileBoIds)}, "startdate")) {
            context.attFileBoDyMap.put(attFileDy.getLong("boid"), attFileDy);
        }
        for (DynamicObject rosterDy : RosterDataService.getInstance().queryInRange("wts_personroster",
                new QFilter("attfilebase", "in", attFileBoIds), startDate, endDate)) {
            // Rows are keyed by the archive boid in attfilebase and the rosterdate in
            // milliseconds, so a lookup date must match to the millisecond, time of day included.
            DynamicObject[] rosterDys = context.rosterDysMap.computeIfAbsent(
                    key(WTCDynamicObjectUtils.getBaseDataId(rosterDy, "attfilebase"), rosterDy.getDate("rosterdate")),
                    k -> new DynamicObject[2]);
            // Rostertype "2" (actual) goes to slot 1 and any other type to slot 0; a second row of
            // the same type on the same day overwrites the first.
            rosterDys[RosterTypeEnum.ACTUAL.getValue().equals(rosterDy.getString("rostertype")) ? 1 : 0] = rosterDy;
        }
        CONTEXT.set(context);
    }

    public static RosterContext get() {
        return CONTEXT.get();
    }

    public static void exit() {
        CONTEXT.remove();
    }

    public DynamicObject[] getRosterDys(Long attFileBoId, Date date) {
        return rosterDysMap.getOrDefault(key(attFileBoId, date), new DynamicObject[2]);
    }

    public DynamicObject getAttFileBoDy(Long attFileBoId) {
        return attFileBoDyMap.get(attFileBoId);
    }

    /**
     * The boid is a primitive long, so a null Long passed to getRosterDys throws on unboxing.
     */
    private static String key(long attFileBoId, Date date) {
        return attFileBoId + "_" + date.getTime();
    }
}
