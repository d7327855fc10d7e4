// Stand-in for the platform: validator base, fed by the host.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;

public abstract class AbstractValidator {
    protected ValidateContext validateContext;
    private String entityKey;
    private String operateKey;
    private OperateOption option;
    private ExtendedDataEntity[] dataEntities;
    private ExtendedDataEntitySet extendedDataEntitySet;
    private final List<ExtendedDataEntity> falseDataEntities = new ArrayList<>();

    public abstract void validate();

    public void initialize(ValidateContext validateContext, String entityKey, String operateKey, OperateOption option,
                           ExtendedDataEntity[] dataEntities, ExtendedDataEntitySet extendedDataEntitySet) {
        this.validateContext = validateContext;
        this.entityKey = entityKey;
        this.operateKey = operateKey;
        this.option = option;
        this.dataEntities = dataEntities;
        this.extendedDataEntitySet = extendedDataEntitySet;
    }

    public ValidateContext getValidateContext() {
        return validateContext;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public ExtendedDataEntitySet getExtendedDataEntitySet() {
        return extendedDataEntitySet;
    }

    public List<ExtendedDataEntity> getFalseDataEntities() {
        return falseDataEntities;
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        validateContext.getValidateResults().addMessage(dataEntity.getDataEntityIndex(), message);
        falseDataEntities.add(dataEntity);
    }
}
