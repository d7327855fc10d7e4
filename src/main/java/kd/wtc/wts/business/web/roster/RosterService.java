/*
 * Singleton giving the fixed limit of 31 days that one archive may import at a time.
 */
package kd.wtc.wts.business.web.roster;

public class RosterService {
    private static final RosterService INSTANCE = new RosterService();
    /** 单个档案一次最多导入的天数 */
    private static final int IMPORT_MAX_DATE = 31;

    public static RosterService getInstance() {
        return INSTANCE;
    }

    public int getImportMaxDate() {
        return IMPORT_MAX_DATE;
    }
}
