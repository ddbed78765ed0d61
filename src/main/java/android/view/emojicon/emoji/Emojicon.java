package android.view.emojicon.emoji;

import com.yy.mobile.emoji.StringFactoryKt;

import java.io.Serializable;

/**
 * One emoji as the panels and the candidate bar hand it around: its text, built either from its
 * code points written in hex and joined by "_" (the form of the emoji arrays, e.g.
 * "1f468_200d_1f469_200d_1f467") or from the characters themselves. Two emojicons are equal when
 * their text is.
 */
public class Emojicon implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    /**
     * Hex code points joined by "_", in either case. An empty string gives an empty emoji; a part
     * that is not hex throws NumberFormatException.
     */
    public static Emojicon fromString(String hexCodes) {
        if (hexCodes == null || hexCodes.isEmpty()) {
            return new Emojicon("");
        }
        String[] parts = hexCodes.split("_");
        int[] codePoints = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            codePoints[i] = Integer.parseInt(parts[i].trim(), 16);
        }
        return new Emojicon(StringFactoryKt.encodeString(codePoints));
    }

    /**
     * The emoji's own characters, as committed to an editor or kept in the recents.
     */
    public static Emojicon fromChars(String chars) {
        return new Emojicon(chars == null ? "" : chars);
    }

    public String getEmoji() {
        return emoji;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emojicon && emoji.equals(((Emojicon) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }
}
