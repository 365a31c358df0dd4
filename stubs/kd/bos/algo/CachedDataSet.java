// Host stand-in.
package kd.bos.algo;

public class CachedDataSet {
    private final DataSet data;
    final long expires;

    CachedDataSet(DataSet data, long expires) { this.data = data; this.expires = expires; }

    public void close() { Algo.CACHE.values().remove(this); }
    public DataSet toDataSet(Algo algo, boolean closeOnRead) { return data.copy(); }
}
