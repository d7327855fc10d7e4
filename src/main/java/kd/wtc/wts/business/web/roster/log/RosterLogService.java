/*
 * Singleton that appends archive boids to a result's list of archives not executed for lack of
 * data; the list keeps duplicates and order.
 */
package kd.wtc.wts.business.web.roster.log;

import java.util.List;

import kd.wtc.wts.common.model.roster.RosterValidateResult;

public class RosterLogService {
    private static final RosterLogService INSTANCE = new RosterLogService();

    public static RosterLogService getInstance() {
        return INSTANCE;
    }

    public void addNoDataUnExeFileId2Result(RosterValidateResult result, List<Long> attFileBoIds) {
        result.getNoDataUnExeFileIds().addAll(attFileBoIds);
    }
}
