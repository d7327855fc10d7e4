/*
 * Returns the ids of the shift groups whose admin field equals the current user's id from
 * RequestContext, as a set that is empty when the user administers none.
 */
package kd.wtc.wts.business.web.roster;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ShiftGroupService {
    private static final ShiftGroupService INSTANCE = new ShiftGroupService();

    public static ShiftGroupService getInstance() {
        return INSTANCE;
    }

    public Set<Long> getAdminShiftGroupIds() {
        return Arrays.stream(new HRBaseServiceHelper("wts_shiftgroup").query("id",
                new QFilter[] {new QFilter("admin", "=", RequestContext.get().getCurrUserId())}, null))
                .map(dy -> dy.getLong("id")).collect(Collectors.toSet());
    }
}
