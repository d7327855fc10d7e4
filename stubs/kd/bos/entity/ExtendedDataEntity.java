// Stand-in for the platform: a submitted row and its index.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;

public class ExtendedDataEntity {
    private final DynamicObject dataEntity;
    private final int dataEntityIndex;

    /**
     * Drops billIndex, which the platform class keeps for getBillIndex.
     */
    public ExtendedDataEntity(DynamicObject dataEntity, int dataEntityIndex, int billIndex) {
        this.dataEntity = dataEntity;
        this.dataEntityIndex = dataEntityIndex;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public int getDataEntityIndex() {
        return dataEntityIndex;
    }
}
