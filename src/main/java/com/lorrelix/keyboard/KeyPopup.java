/*
 * Contract for a key popup: show it at a point, check whether it is showing, dismiss it.
 */
package com.lorrelix.keyboard;

import android.graphics.Point;
import android.widget.FrameLayout;

public interface KeyPopup {

    boolean isShowing();

    void show(FrameLayout container, Keyboard.Key selectedKey, CharSequence selectedKeyLable, Point point);

    void dismiss();

}
