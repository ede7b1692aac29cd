package model.state;

/** Compile stand-in: the controller type the copied ViewState declares (the same thing as TintController). */
public class StateController extends TintController {
}
