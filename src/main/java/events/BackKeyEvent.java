package events;

/** Posted when the back key closed one of the keyboard's panels. */
public class BackKeyEvent {
}
