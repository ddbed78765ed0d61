package com.lorrelix.keyboard;

import android.graphics.Point;
import android.view.View;

/** Where a popup for a key is anchored: a point in the coordinates of the popup's container. */
public interface PopupLocator {
    Point calculatePopupPoint(Keyboard.Key key, View view, int[] pos);
}
