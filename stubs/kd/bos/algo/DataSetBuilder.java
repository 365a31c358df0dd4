// Host stand-in.
package kd.bos.algo;

import java.util.ArrayList;

public class DataSetBuilder extends ArrayList<Object[]> {
    private final RowMeta meta;

    DataSetBuilder(RowMeta meta) { this.meta = meta; }

    public void append(Object[] values) { add(values); }
    public DataSet build() { return new DataSet(meta, this); }
}
