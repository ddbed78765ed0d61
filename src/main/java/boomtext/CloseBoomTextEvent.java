package boomtext;

/** Posted to close the font helper (boom text) panel. */
public class CloseBoomTextEvent {
}
