// Host stand-in.
package kd.bos.algo;

public class CacheHint {
    long timeout;
    String cacheId;

    public void setTimeout(long timeout) { this.timeout = timeout; }
    public void setCacheId(String cacheId) { this.cacheId = cacheId; }
}
