package shape;

/** Compile stand-in for the library's shape appearance model. */
public class ShapeModel {
}
