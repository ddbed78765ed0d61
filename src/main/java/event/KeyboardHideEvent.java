package event;

/** Posted when the keyboard hides itself. */
public class KeyboardHideEvent {
}
