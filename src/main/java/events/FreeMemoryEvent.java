package events;

/** Posted when memory runs low; the keyboard releases its animated backgrounds and effects. */
public class FreeMemoryEvent {
}
