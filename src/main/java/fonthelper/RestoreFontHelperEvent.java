package fonthelper;

/** Posted when the font helper's style screen closes: the keyboard restores its panels. */
public class RestoreFontHelperEvent {
}
