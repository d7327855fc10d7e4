/*
 * Kinds of roster operation, as carried in RosterAddLogParam.operateType.
 */
package kd.wtc.wts.common.enums.roster;

public enum RosterOpTypeEnum {
    CELL_ROSTER_LOCK_OP,
    CELL_ROSTER_UNLOCK_OP,
    BATCH_ROSTER_PERSON
}
