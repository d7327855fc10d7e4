// Stand-in for a base library: version filter.
package kd.wtc.wtbs.business.history.service;

import kd.bos.orm.query.QFilter;

public class WTCHisServiceHelper {
    public static QFilter isCurrentVersion(boolean flag) {
        return new QFilter("iscurrentversion", "=", flag);
    }
}
