package effect;

/**
 * Draws the skin's key-press effect over the keyboard.
 */
public interface EffectRenderer {
}
