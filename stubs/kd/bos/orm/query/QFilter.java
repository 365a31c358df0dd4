// Host stand-in.
package kd.bos.orm.query;

import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter extends ArrayList<Object[]> {
    public QFilter(String property, String cp, Object value) { and(property, cp, value); }

    public QFilter and(String property, String cp, Object value) {
        add(new Object[]{property, cp, value});
        return this;
    }

    public boolean test(DynamicObject object) {
        return stream().allMatch(c -> {
            Object value = object.get((String) c[0]);
            Comparable v = (Comparable) (value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            Collection<?> values = c[1].equals("in") ? (Collection<?>) c[2] : Collections.singleton(c[2]);
            // Operators other than in, >= and <= act as equality here, unlike the platform.
            return v != null && values.stream().filter(Objects::nonNull).map(v::compareTo).anyMatch(r -> c[1].equals(">=") ? r >= 0 : c[1].equals("<=") ? r <= 0 : r == 0);
        });
    }
}
