package event;

/**
 * Posted by the settings screens when something the keyboard shows has changed: the language
 * (imeCode, -1 for no change) and flags for each kind of change.
 */
public class KeyboardChangeEvent {
    public int imeCode = -1;
    public boolean fontChanged;
    public boolean skinChanged;
    public boolean emojiChanged;
    public boolean cursorChanged;
    public boolean imeChanged;
    public boolean numRowChanged;
    public boolean cursorRowChanged;
    public boolean cursorRowOpen;
    public boolean languageChanged;
}
