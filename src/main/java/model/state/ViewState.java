/*
 * Holds the current content state alongside the fixed controller it was built with.
 */
package model.state;

import content.ContentState;

public final class ViewState {
    public ContentState content;
    public final StateController controller;

    public ViewState(StateController controller) {
        this.controller = controller;
    }
}
