// Host stand-in.
package kd.bos.servicehelper;

import java.util.*;

import kd.bos.algo.*;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    public static void save(String entity, DynamicObject... objects) {
        STORE.computeIfAbsent(entity, k -> new ArrayList<>()).addAll(Arrays.asList(objects));
    }

    /**
     * Reads rows saved in memory by save rather than querying the database.
     */
    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBys) {
        String[] items = selectFields.split(",");
        String[] paths = Arrays.stream(items).map(item -> item.trim().split(" ")[0]).toArray(String[]::new);
        DataSetBuilder builder = Algo.create(algoKey).createDataSetBuilder(new RowMeta(paths, new DataType[paths.length]));
        for (DynamicObject object : STORE.getOrDefault(entity, new ArrayList<>())) {
            if (filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(object))) {
                builder.append(Arrays.stream(paths).map(object::get).map(v -> v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v).toArray());
            }
        }
        DataSet dataSet = builder.build().select(items);
        return orderBys == null ? dataSet : dataSet.orderBy(orderBys.split(","));
    }
}
