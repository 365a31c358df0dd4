// Host stand-in.
package kd.bos.algo;

public enum DataType {
    StringType, LongType, BigDecimalType
}
