package com.lorrelix.baseapp;

import android.view.View;

import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;

/**
 * Applies the current skin to the keyboard: once the input view exists and again when it is shown
 * after a skin change; apply() forces it (or applies the given skin).
 */
public class SkinApplier {

    private boolean viewCreated;
    private boolean shown;
    private String appliedSkin;

    /** Applies the skin (null: the current one) to the container; force re-applies the same skin. */
    public void apply(View container, boolean force, Skin skin) {
        Skin target = skin != null ? skin : SkinManager.getCurrentSkin();
        if (container == null || target == null) {
            return;
        }
        String name = target.getName();
        if (force || name == null || !name.equals(appliedSkin)) {
            SkinManager.applySkin(container.getContext(), target, force);
            appliedSkin = name;
            container.invalidate();
        }
    }

    public void onInputViewCreated() {
        viewCreated = true;
        appliedSkin = null;
    }

    public void onShown() {
        shown = true;
    }

    public void onHidden() {
        shown = false;
    }
}
