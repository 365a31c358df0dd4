// Host stand-in.
package kd.bos.dataentity.entity;

public class DynamicObjectCollection extends java.util.ArrayList<DynamicObject> {
}
