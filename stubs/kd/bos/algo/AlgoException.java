// Host stand-in.
package kd.bos.algo;

public class AlgoException extends RuntimeException {
    public AlgoException(String message) { super(message); }
}
