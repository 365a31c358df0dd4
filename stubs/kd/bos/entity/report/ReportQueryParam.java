// Host stand-in.
package kd.bos.entity.report;

import java.util.*;

public class ReportQueryParam {
    private final FilterInfo filter = new FilterInfo();

    public FilterInfo getFilter() { return filter; }

    public static class FilterInfo extends LinkedHashMap<String, Object> {
        public Object getValue(String propName) { return get(propName); }
    }
}
