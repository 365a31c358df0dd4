// Host stand-in.
package kd.bos.algo;

import java.util.*;

public class Algo {
    static final Map<String, CachedDataSet> CACHE = new HashMap<>();

    public static Algo create(String name) { return new Algo(); }
    public DataSetBuilder createDataSetBuilder(RowMeta meta) { return new DataSetBuilder(meta); }

    public static CachedDataSet getCacheDataSet(String id) {
        CachedDataSet cached = CACHE.get(id);
        if (cached == null || cached.expires < System.currentTimeMillis()) {
            throw new AlgoException("no cached data set " + id);
        }
        return cached;
    }
}
