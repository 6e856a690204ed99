package unnamed;

/** The semantics actions the accessibility channel hands to the engine. */
public enum SemanticsAction {
    TAP,
    LONG_PRESS,
    DID_GAIN_ACCESSIBILITY_FOCUS
}
