package event;

/** Posted when the keyboard language was changed elsewhere (a settings screen): its ime code. */
public class ImeChangeEvent {
    public final int imeCode;

    public ImeChangeEvent(int imeCode) {
        this.imeCode = imeCode;
    }
}
