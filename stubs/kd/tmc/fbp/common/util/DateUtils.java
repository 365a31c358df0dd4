// Library stand-in.
package kd.tmc.fbp.common.util;

import java.util.Date;

public class DateUtils {
    public static String formatString(Date date, String pattern) { return new java.text.SimpleDateFormat(pattern).format(date); }
}
