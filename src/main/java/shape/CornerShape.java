package shape;

/** Compile stand-in for a library's corner size, used by the copied button code. */
public interface CornerShape {
}
