package com.lorrelix.softkeyboard.skin;

import android.content.Context;

/**
 * A view or keyboard that takes its colours and drawables from the current skin.
 */
public interface SkinAware {
    void applySkin(Context context);
}
