// Stand-in for the platform: query filter; a row compares by its id.
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Objects;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter implements Predicate<DynamicObject> {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean test(DynamicObject row) {
        Object fieldValue = row.get(property);
        if (fieldValue instanceof DynamicObject) {
            fieldValue = ((DynamicObject) fieldValue).get("id");
        }
        // Only =, in, >= and <= work here, and any other sign throws; the platform's QFilter also
        // accepts signs such as != and like.
        return switch (cp) {
            case "=" -> Objects.equals(fieldValue, value);
            case "in" -> ((Collection<?>) value).contains(fieldValue);
            case ">=" -> fieldValue != null && ((Comparable<Object>) fieldValue).compareTo(value) >= 0;
            case "<=" -> fieldValue != null && ((Comparable<Object>) fieldValue).compareTo(value) <= 0;
            default -> throw new IllegalArgumentException(cp);
        };
    }
}
