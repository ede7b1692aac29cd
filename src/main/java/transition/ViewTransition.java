package transition;

/** Compile stand-in for a transition whose end() the copied listener calls (MultiAnimatorListener kind 5). */
public class ViewTransition {
    public boolean ended;

    public void end() {
        ended = true;
    }
}
