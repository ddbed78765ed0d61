/*
 * Places a key's popup starting from the key's top-left plus pos[0] and pos[1], shifted to the
 * key's horizontal center. When a key skin is loaded, the point is raised by the skin's popup
 * offset.
 */
package com.lorrelix.keyboard;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.softkeyboard.skin.SkinManager;

public class PopupPointCalculator implements PopupLocator {

    @Override
    public Point calculatePopupPoint(Keyboard.Key key, View view, int[] pos) {

        Point point = new Point(key.x + pos[0], key.y + pos[1]);

        Rect bounds = new Rect();

        // bounds is a freshly constructed Rect, so bounds.bottom is 0 and only the half-width
        // horizontal shift applies.
        point.offset(key.width / 2, bounds.bottom);
        if (SkinManager.currentKeySkin != null) {
//            popup offset adapting for skin background
            point.offset(0, -FileUtils.getPopupOffset(KeyboardApp.instance));
        }

        return point;
    }
}
