// Library stand-in.
package kd.tmc.fbp.common.util;

import java.util.*;

public class EmptyUtil {
    public static boolean isEmpty(Object value) {
        return value == null || "".equals(value) || value instanceof Collection && ((Collection<?>) value).isEmpty() || value instanceof Map && ((Map<?, ?>) value).isEmpty();
    }

    public static boolean isNoEmpty(Object value) { return !isEmpty(value); }
}
