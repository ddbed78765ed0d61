package keypreview;

/** Key preview state: whether a key's preview bubble shows (cleared when a key is released or moved off). */
public final class KeyPreviewHelper {

    private static boolean showing;

    private KeyPreviewHelper() {
    }

    public static boolean isShowing() {
        return showing;
    }

    public static void setShowing(boolean show) {
        showing = show;
    }
}
