// Stand-in for a base library: in-memory store of rows by entity.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

public class HRBaseServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static void clear() {
        STORE.clear();
    }

    @SuppressWarnings("unchecked")
    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        // Each match carries every stored field, because this stub ignores the fields argument,
        // unlike the platform query, which loads only the named fields.
        Stream<DynamicObject> rows = rows().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row))).map(this::copy);
        if (orderBy != null) {
            rows = rows.sorted(Comparator.comparing(row -> (Comparable<Object>) row.get(orderBy),
                    Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return rows.toArray(DynamicObject[]::new);
    }

    public void save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            if (dataEntity.getLong("id") == 0) {
                dataEntity.set("id", ID.genLongId());
            }
            rows().removeIf(row -> row.getLong("id") == dataEntity.getLong("id"));
            rows().add(copy(dataEntity));
        }
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public DynamicObject generateEmptyDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    private List<DynamicObject> rows() {
        return STORE.computeIfAbsent(entityName, k -> new ArrayList<>());
    }

    private DynamicObject copy(DynamicObject row) {
        DynamicObject copy = generateEmptyDynamicObject();
        HRDynamicObjectUtils.copy(row, copy);
        return copy;
    }
}
