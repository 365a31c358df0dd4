// Host stand-in.
package kd.bos.algo;

import java.util.Arrays;

public class RowMeta {
    private final Field[] fields;

    public RowMeta(Field[] fields) { this.fields = fields; }

    public RowMeta(String[] names, DataType[] types) {
        this(new Field[names.length]);
        for (int i = 0; i < names.length; i++) {
            fields[i] = new Field(names[i], types[i]);
        }
    }

    public Field[] getFields() { return fields; }
    public String[] getFieldNames() { return Arrays.stream(fields).map(Field::getName).toArray(String[]::new); }
    int indexOf(String name) { return Arrays.asList(getFieldNames()).indexOf(name); }
}
