// Host stand-in.
package kd.bos.algo;

import java.util.*;

public class DataSet implements Iterable<Row> {
    private final RowMeta meta;
    private final List<Object[]> rows;

    DataSet(RowMeta meta, List<Object[]> rows) { this.meta = meta; this.rows = rows; }

    public RowMeta getRowMeta() { return meta; }
    public boolean isEmpty() { return rows.isEmpty(); }
    /**
     * Rows here can be read any number of times and copy() shares one row list, unlike the
     * platform DataSet, which is read once.
     */
    public DataSet copy() { return new DataSet(meta, rows); }
    public Iterator<Row> iterator() { return rows.stream().map(values -> new Row(meta, values)).iterator(); }
    public JoinDataSet leftJoin(DataSet right) { return new JoinDataSet(right); }

    public DataSet addFields(String[] exprs, String[] names) {
        List<String> all = new ArrayList<>(Arrays.asList(meta.getFieldNames()));
        for (int i = 0; i < names.length; i++) {
            all.add(exprs[i] + " " + names[i]);
        }
        return select(all.toArray(new String[0]));
    }

    /**
     * Only field names, null, quoted strings and long numbers are read as expressions here, unlike
     * the platform's full expressions.
     */
    public DataSet select(String[] exprs) {
        String[][] words = Arrays.stream(exprs).map(expr -> expr.trim().split(" +")).toArray(String[][]::new);
        List<Object[]> out = new ArrayList<>();
        for (Object[] values : rows) {
            out.add(Arrays.stream(words).map(word -> value(word[0], values)).toArray());
        }
        return new DataSet(new RowMeta(Arrays.stream(words).map(word -> word[word.length - 1]).toArray(String[]::new), new DataType[exprs.length]), out);
    }

    private Object value(String expr, Object[] values) {
        int i = meta.indexOf(expr);
        return i >= 0 ? values[i] : expr.equals("null") ? null : expr.startsWith("'") ? expr.replace("'", "") : (Object) Long.valueOf(expr.replace("L", ""));
    }

    public DataSet orderBy(String[] fields) {
        List<Object[]> out = new ArrayList<>(rows);
        for (int f = fields.length - 1; f >= 0; f--) {
            String[] words = fields[f].trim().split(" +");
            int i = meta.indexOf(words[0]);
            Comparator<Object[]> order = Comparator.comparing(values -> (Comparable) values[i], Comparator.nullsFirst(Comparator.naturalOrder()));
            out.sort(words.length > 1 && words[1].equals("desc") ? order.reversed() : order);
        }
        return new DataSet(meta, out);
    }

    public DataSet union(DataSet other) {
        List<Object[]> out = new ArrayList<>(rows);
        out.addAll(other.rows);
        return new DataSet(meta, out);
    }

    public CachedDataSet cache(CacheHint hint) {
        CachedDataSet cached = new CachedDataSet(this, System.currentTimeMillis() + hint.timeout);
        Algo.CACHE.put(hint.cacheId, cached);
        return cached;
    }

    private static Object key(Object id) { return id instanceof Number ? ((Number) id).longValue() : id; }

    private static <T> T[] concat(T[] a, T[] b) {
        T[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    public class JoinDataSet {
        private final DataSet right;
        private DataSet joined;

        JoinDataSet(DataSet right) { this.right = right; }

        /**
         * Duplicate right-side keys keep only the last row here, where a platform join yields a
         * row per match.
         */
        public JoinDataSet on(String leftField, String rightField) {
            int l = meta.indexOf(leftField);
            int r = right.meta.indexOf(rightField);
            Map<Object, Object[]> partners = new HashMap<>();
            right.rows.forEach(values -> partners.put(key(values[r]), values));
            Object[] none = new Object[right.meta.getFields().length];
            List<Object[]> out = new ArrayList<>();
            rows.forEach(values -> out.add(concat(values, partners.getOrDefault(key(values[l]), none))));
            joined = new DataSet(new RowMeta(concat(meta.getFields(), right.meta.getFields())), out);
            return this;
        }

        public JoinDataSet select(String[] names) {
            joined = joined.select(names);
            return this;
        }

        public DataSet finish() { return joined; }
    }
}
