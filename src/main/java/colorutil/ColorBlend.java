package colorutil;

/** Compile stand-in for the colour utility's scratch buffer, read by the copied carousel decoration. */
public final class ColorBlend {
    public static final ThreadLocal<double[]> buffer = new ThreadLocal<>();
}
