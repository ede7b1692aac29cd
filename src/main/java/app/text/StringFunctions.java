package app.text;

/** Compile stand-in for the Kotlin string-function facade that the copied StringHelper extends. */
public abstract class StringFunctions {
}
