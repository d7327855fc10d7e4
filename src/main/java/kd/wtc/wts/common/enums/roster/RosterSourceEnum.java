/*
 * Where roster data came from, each source with the code string getCode returns.
 */
package kd.wtc.wts.common.enums.roster;

public enum RosterSourceEnum {
    BATCHOP("batchop"),
    TABLE_IMPORT("tableimport");

    private final String code;

    RosterSourceEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
