package effect;

/**
 * Draws the skin's key-press effect over the keyboard.
 */
public interface EffectRenderer {

    /** The skin's effect folder ("" for none); the effect frames are read from it. */
    void setEffectDir(String dir);

    /** Whether the effect folder holds an effect. */
    boolean hasEffect();

    /** Whether the current skin has a key effect to draw. */
    boolean hasSkinEffect();

    /** Whether key presses draw the effect. */
    boolean isEnabled();

    /** Whether the effect is drawing (attached, shown, with an effect). */
    boolean isActive();

    /** The view the effect draws in. */
    android.view.View getView();

    /** Whether getView() still has to be added to the keyboard's content view. */
    boolean needsAttach();

    /** Whether the effect can be placed (moveTo). */
    boolean supportsPosition();

    /** Offset of the effect on a key in percent of the key size, null for the touch point. */
    android.graphics.Point getOffset();

    /** Draws the press effect at x, y (window coordinates of the keyboard root). */
    void showAt(int x, int y, int mode);

    /** Places the background effect at x, y. */
    void moveTo(int x, int y, int mode);

    void onPause();

    void onResume();

    void onDestroy();
}
