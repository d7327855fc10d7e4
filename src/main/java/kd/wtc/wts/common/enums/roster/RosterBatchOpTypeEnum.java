/*
 * Operate keys for locking and unlocking person rosters, read through CODE by isBatchOperate.
 */
package kd.wtc.wts.common.enums.roster;

public enum RosterBatchOpTypeEnum {
    LOCK("lockroster"),
    UNLOCK("unlockroster");

    public final String CODE;

    RosterBatchOpTypeEnum(String code) {
        this.CODE = code;
    }
}
