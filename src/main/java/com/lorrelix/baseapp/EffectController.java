package com.lorrelix.baseapp;

/**
 * Follows the input view's life-cycle for the GL key effect: on while the window shows and a GL
 * effect is loaded; setPosition() places the effect (over the candidate area).
 */
public final class EffectController {

    public static final EffectController INSTANCE = new EffectController();

    private boolean viewCreated;
    private boolean windowShown;
    private int x;
    private int y;

    private EffectController() {
    }

    public void onCreateView() {
        viewCreated = true;
    }

    public void onWindowShown() {
        windowShown = true;
    }

    public void onWindowHidden() {
        windowShown = false;
    }

    public boolean isEnabled() {
        return viewCreated && windowShown && EffectHelper.effect != null;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
