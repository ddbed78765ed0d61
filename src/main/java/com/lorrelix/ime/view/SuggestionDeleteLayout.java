package com.lorrelix.ime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Drop zone for deleting a learned suggestion: while a suggestion is dragged (startScroll, then
 * onDragMove) the word follows the finger; released over the zone at the top, getType() gives the
 * suggestion's type so the keyboard deletes it, anywhere else -1.
 */
public class SuggestionDeleteLayout extends FrameLayout {

    private TextView wordView;
    private View zoneView;
    private int zoneHeight;
    private int mode;
    private ScrollInfo info;
    private boolean overZone;

    public SuggestionDeleteLayout(Context context) {
        super(context);
    }

    public SuggestionDeleteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** height: the space the layout covers; the upper third of it is the delete zone. */
    public SuggestionDeleteLayout init(int height, int mode) {
        this.mode = mode;
        this.zoneHeight = Math.max(height / 3, 1);
        zoneView = findViewById(com.lorrelix.softkeyboard.iran.R.id.suggest_delete_zone);
        wordView = findViewById(com.lorrelix.softkeyboard.iran.R.id.suggest_delete_word);
        if (zoneView != null) {
            zoneView.getLayoutParams().height = zoneHeight;
        }
        return this;
    }

    /** A drag on a suggestion starts: shows the word where the finger is. */
    public void startScroll(ScrollInfo info) {
        this.info = info;
        this.overZone = false;
        if (wordView != null && info != null) {
            wordView.setText(info.word);
            wordView.setX(info.x);
        }
        show();
    }

    /** The finger moved: the word follows it; y below the zone's height means over the zone. */
    public void onDragMove(int x, int y) {
        if (wordView != null) {
            wordView.setX(x - wordView.getWidth() / 2f);
            wordView.setY(Math.max(0, y - wordView.getHeight()));
        }
        overZone = y >= 0 && y <= zoneHeight;
        if (zoneView != null) {
            zoneView.setAlpha(overZone ? 1f : 0.5f);
        }
    }

    /** The dragged suggestion's type when it is over the delete zone, otherwise -1. */
    public int getType() {
        return info != null && overZone ? info.type : -1;
    }

    public int getPosition() {
        return info != null ? info.position : -1;
    }

    public String getWord() {
        return info != null ? info.word : null;
    }

    public int getMode() {
        return mode;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE && getParent() != null;
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
