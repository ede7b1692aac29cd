package content;

/** Compile stand-in for the state type of the copied ViewState (never read). */
public class ContentState {
}
