/*
 * Serializable outcome of a roster validation: rows that passed, failures, and archive boids left
 * unexecuted for lack of data; callers fill the lists through the getters.
 */
package kd.wtc.wts.common.model.roster;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class RosterValidateResult implements Serializable {
    private final List<DynamicObject> successList;
    private final List<FailMsgVo> failList = new ArrayList<>();
    /** 无数据而未执行的档案boid */
    private final List<Long> noDataUnExeFileIds = new ArrayList<>();

    public RosterValidateResult(List<DynamicObject> successList) {
        // The caller's list is kept as is, not copied.
        this.successList = successList;
    }

    public List<DynamicObject> getSuccessList() {
        return successList;
    }

    public List<FailMsgVo> getFailList() {
        return failList;
    }

    public List<Long> getNoDataUnExeFileIds() {
        return noDataUnExeFileIds;
    }
}
