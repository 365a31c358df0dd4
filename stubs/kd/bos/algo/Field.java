// Host stand-in.
package kd.bos.algo;

public class Field {
    private final String name;

    /**
     * The type is dropped here, unlike the platform Field.
     */
    public Field(String name, DataType dataType) { this.name = name; }

    public String getName() { return name; }
}
