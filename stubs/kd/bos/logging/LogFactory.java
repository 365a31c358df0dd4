// Host stand-in.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) { return java.util.logging.Logger.getLogger(type.getName())::info; }
}
