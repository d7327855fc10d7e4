// Stand-in for a base library: roster writer.
package kd.wtc.wtbs.business.web;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.util.WTCDynamicObjectUtils;

public class WTCRosterService {
    public static void saveRosterData(DynamicObject[] rosters) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("wts_personroster");
        for (DynamicObject roster : rosters) {
            for (DynamicObject stored : helper.query("id", new QFilter[] {
                    new QFilter("attfilebase", "=", WTCDynamicObjectUtils.getBaseDataId(roster, "attfilebase")),
                    new QFilter("rosterdate", "=", roster.getDate("rosterdate")),
                    new QFilter("rostertype", "=", roster.getString("rostertype"))}, null)) {
                roster.set("id", stored.getLong("id"));
            }
        }
        helper.save(rosters);
    }
}
