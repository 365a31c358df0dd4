// Library stand-in.
package kd.tmc.fbp.common.enums;

public enum TmcAppEnum {
    BEI;

    public String getId() { return name().toLowerCase(); }
}
