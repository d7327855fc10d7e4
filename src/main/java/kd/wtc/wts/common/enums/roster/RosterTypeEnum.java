/*
 * Roster type codes: plan is "1" and actual is "2"; RosterContext files "2" in slot 1.
 */
package kd.wtc.wts.common.enums.roster;

public enum RosterTypeEnum {
    PLAN("1"),
    ACTUAL("2");

    private final String value;

    RosterTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
