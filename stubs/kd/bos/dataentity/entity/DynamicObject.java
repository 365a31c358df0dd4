// Host stand-in.
package kd.bos.dataentity.entity;

import java.util.*;

/**
 * A plain map here; the platform DynamicObject is not a Map.
 */
public class DynamicObject extends LinkedHashMap<String, Object> {
    public Object get(String name) {
        int dot = name.indexOf('.');
        DynamicObject ref = dot < 0 ? null : getDynamicObject(name.substring(0, dot));
        return dot < 0 ? super.get(name) : ref == null ? null : ref.get(name.substring(dot + 1));
    }

    public String getString(String name) { return Objects.toString(get(name), null); }
    public long getLong(String name) { return ((Number) get(name)).longValue(); }
    public DynamicObject getDynamicObject(String name) { return (DynamicObject) get(name); }
    public Object getPkValue() { return get("id"); }
}
