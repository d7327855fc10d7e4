// Example host: stands in for the platform's operation service.
package example;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ValidateContext;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wts.common.model.roster.RosterValidateResult;

public class RunOperation {
    public final ValidateContext context = new ValidateContext();
    public final OperateOption option = new OperateOption();
    public final ExtendedDataEntitySet entitySet = new ExtendedDataEntitySet();
    public final String entity;

    public RunOperation(JsonNode input) throws ReflectiveOperationException {
        HRBaseServiceHelper.clear();
        RequestContext.get().setCurrUserId(input.path("user").asLong());
        input.path("tables").fields().forEachRemaining(table -> new HRBaseServiceHelper(table.getKey())
                .save(((DynamicObjectCollection) value(table.getKey(), table.getValue())).toArray(new DynamicObject[0])));
        entity = input.get("entity").asText();
        DynamicObjectCollection rows = (DynamicObjectCollection) value(entity, input.get("dataEntities"));
        ExtendedDataEntity[] dataEntities = IntStream.range(0, rows.size())
                .mapToObj(i -> new ExtendedDataEntity(rows.get(i), i, i)).toArray(ExtendedDataEntity[]::new);
        entitySet.getExtDataEntityMap().put(entity, Arrays.asList(dataEntities));
        input.path("option").fields().forEachRemaining(var -> option.setVariableValue(var.getKey(), var.getValue().asText()));
        AbstractOperationServicePlugIn plugIn = null;
        List<AbstractValidator> validators;
        if (input.has("plugin")) {
            plugIn = (AbstractOperationServicePlugIn) newInstance(input.get("plugin"));
            AddValidatorsEventArgs args = new AddValidatorsEventArgs();
            plugIn.onAddValidators(args);
            validators = args.getValidators();
        } else {
            validators = List.of((AbstractValidator) newInstance(input.get("validator")));
        }
        for (AbstractValidator validator : validators) {
            validator.initialize(context, entity, input.get("operateKey").asText(), option, dataEntities, entitySet);
            validator.validate();
        }
        DynamicObject[] passed = Arrays.stream(dataEntities)
                .filter(row -> !context.getValidateResults().getErrorDataIndexs().contains(row.getDataEntityIndex()))
                .map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
        // Only onAddValidators and beginOperationTransaction are raised here, with no database
        // transaction; the platform's operation service also raises events such as
        // onPreparePropertys, beforeExecuteOperationTransaction and endOperationTransaction.
        if (plugIn != null && passed.length > 0) {
            plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(passed));
        }
    }

    public static ObjectNode read(String file) throws IOException {
        return (ObjectNode) new ObjectMapper().readTree(new File(file));
    }

    public static void main(String[] args) throws Exception {
        JsonNode input = read(args[0]);
        RunOperation op = new RunOperation(input);
        for (int i = 0; i < input.get("dataEntities").size(); i++) {
            List<String> messages = op.context.getValidateResults().getMessages(i);
            System.out.println("row " + i + ": " + (messages.isEmpty() ? "ok" : messages));
        }
        System.out.println("handed on:");
        op.entitySet.getExtDataEntityMap().get(op.entity).forEach(row -> System.out.println("  " + row.getDataEntity()));
        String encoded = op.option.getVariableValue("rosterValidateResult");
        if (encoded != null) {
            RosterValidateResult result = SerializationUtils.deserializeFromBase64(encoded);
            System.out.println("rosterValidateResult: " + result.getSuccessList().size() + " success, not executed "
                    + result.getNoDataUnExeFileIds());
            result.getFailList().forEach(fail -> System.out.println("  failed " + fail.getAttFileBaseBoId() + " "
                    + fail.getRosterDate() + ": " + fail.getFailMsg()));
        }
        for (String table : List.of("wts_personroster", "wts_orgroster")) {
            System.out.println(table + ":");
            Arrays.stream(new HRBaseServiceHelper(table).query("*", new QFilter[0], "id"))
                    .forEach(row -> System.out.println("  " + row));
        }
    }

    private static Object newInstance(JsonNode className) throws ReflectiveOperationException {
        return Class.forName(className.asText()).getDeclaredConstructor().newInstance();
    }

    /** Objects become rows, arrays collections, whole numbers longs, yyyy-MM-dd strings dates. */
    private static Object value(String name, JsonNode node) {
        if (node.isObject()) {
            DynamicObject row = new DynamicObject(name);
            node.fields().forEachRemaining(field -> row.set(field.getKey(), value(field.getKey(), field.getValue())));
            return row;
        }
        if (node.isArray()) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            node.forEach(item -> rows.add((DynamicObject) value(name, item)));
            return rows;
        }
        if (node.isIntegralNumber()) {
            return node.asLong();
        }
        if (node.isBoolean()) {
            return node.asBoolean();
        }
        String text = node.asText();
        return text.matches("\\d{4}-\\d{2}-\\d{2}") ? WTCDateUtils.str2Date(text, "yyyy-MM-dd") : text;
    }
}
