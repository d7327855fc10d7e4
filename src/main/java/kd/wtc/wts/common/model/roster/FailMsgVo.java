/*
 * Immutable, serializable record of one failed roster day, built by RosterValidateService: the
 * archive boid, the date, the roster type, the message, and whether the failure was the archive
 * not being effective.
 */
package kd.wtc.wts.common.model.roster;

import java.io.Serializable;

public class FailMsgVo implements Serializable {
    private final long attFileBaseBoId;
    /** yyyy-MM-dd */
    private final String rosterDate;
    private final String rosterType;
    private final String failMsg;
    /**
     * True only for archive-not-effective failures, which isUnEffectFileMsg in
     * RosterValidateService reads back.
     */
    private final boolean unEffectFileMsg;

    public FailMsgVo(long attFileBaseBoId, String rosterDate, String rosterType, String failMsg,
                     boolean unEffectFileMsg) {
        this.attFileBaseBoId = attFileBaseBoId;
        this.rosterDate = rosterDate;
        this.rosterType = rosterType;
        this.failMsg = failMsg;
        this.unEffectFileMsg = unEffectFileMsg;
    }

    public Long getAttFileBaseBoId() {
        return attFileBaseBoId;
    }

    public String getRosterDate() {
        return rosterDate;
    }

    public String getRosterType() {
        return rosterType;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public boolean isUnEffectFileMsg() {
        return unEffectFileMsg;
    }
}
