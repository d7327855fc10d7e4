/*
 * Singleton that loads rows of one roster entity whose rosterdate lies within a date range;
 * RosterContext uses queryInRange for person rosters, and queryOrgRosterData groups organisation
 * roster rows by admin org and then by date.
 */
package kd.wtc.wts.business.web.roster;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;

public class RosterDataService {
    private static final RosterDataService INSTANCE = new RosterDataService();

    public static RosterDataService getInstance() {
        return INSTANCE;
    }

    public Map<Long, Map<Date, DynamicObject>> queryOrgRosterData(Set<Long> adminOrgIds, Date startDate,
                                                                  Date endDate) {
        Map<Long, Map<Date, DynamicObject>> orgRosterDyMap = new HashMap<>(adminOrgIds.size());
        for (DynamicObject orgRosterDy : queryInRange("wts_orgroster", new QFilter("adminorg", "in", adminOrgIds),
                startDate, endDate)) {
            // An org with no rows in the range gets no entry at all, and two rows for one org and
            // date leave only the later one.
            orgRosterDyMap.computeIfAbsent(WTCDynamicObjectUtils.getBaseDataId(orgRosterDy, "adminorg"),
                    k -> new HashMap<>()).put(orgRosterDy.getDate("rosterdate"), orgRosterDy);
        }
        return orgRosterDyMap;
    }

    DynamicObject[] queryInRange(String entityName, QFilter filter, Date startDate, Date endDate) {
        // Both bounds are inclusive: with start 2026-03-01 and end 2026-03-03, rows on either end
        // date are returned.
        return new HRBaseServiceHelper(entityName).query("*", new QFilter[] {filter,
                new QFilter("rosterdate", ">=", startDate), new QFilter("rosterdate", "<=", endDate)}, null);
    }
}
