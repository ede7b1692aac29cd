package ui.carousel;

/** Compile stand-in for a carousel keyline (the decoration's list of them is always empty). */
public final class KeylineEntry {
}
