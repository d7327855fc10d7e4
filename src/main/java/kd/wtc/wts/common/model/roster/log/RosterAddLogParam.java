/*
 * Mutable parameter holder; shiftGrpIdSet has to be set before validateRosterDysForImport reads
 * it.
 */
package kd.wtc.wts.common.model.roster.log;

import java.util.Set;

import kd.wtc.wts.common.enums.roster.RosterOpTypeEnum;

public class RosterAddLogParam {
    /** 当前用户有权限的排班组 */
    public Set<Long> shiftGrpIdSet;
    public RosterOpTypeEnum operateType;
}
