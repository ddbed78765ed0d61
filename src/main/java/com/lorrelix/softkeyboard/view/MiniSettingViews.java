package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.view.ViewHost;

/** The mini settings panel over the keys: a grid of keyboard features, handled by MiniSettingClickHandler. */
public class MiniSettingViews extends FrameLayout {

    public static final int ITEM_LAYOUT = 0;
    public static final int ITEM_TEXT_SIZE = 1;
    public static final int ITEM_ONE_HAND = 2;
    public static final int ITEM_QUICK_TOOL = 3;
    public static final int ITEM_NIGHT = 4;
    public static final int ITEM_GAME_MODE = 5;
    public static final int ITEM_FLOATING = 6;
    public static final int ITEM_HEIGHT = 7;

    private static final int[] LABELS = {R.string.mini_setting_layout, R.string.text_setting_title,
            R.string.mini_setting_one_hand, R.string.mini_setting_tools, R.string.mini_setting_night,
            R.string.mini_setting_game_mode, R.string.mini_setting_float, R.string.mini_setting_height};

    public MiniSettingViews(Context context) {
        super(context);
    }

    public MiniSettingViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the grid; a tap goes to the handler with the item. */
    public void init(MiniSettingViews views, ViewHost ime, MiniSettingClickHandler handler) {
        views.removeAllViews();
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(3);
        for (int i = 0; i < LABELS.length; i++) {
            final int item = i;
            TextView button = new TextView(getContext());
            button.setText(LABELS[i]);
            button.setTextSize(16);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 32, 0, 32);
            button.setOnClickListener(v -> handler.onItemClick(ime, views, item));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            grid.addView(button, params);
        }
        views.addView(grid, new LayoutParams(-1, -2, Gravity.CENTER));
    }

    /** Shows the panel again with the items' current state. */
    public void refresh() {
        setVisibility(VISIBLE);
        invalidate();
    }

    /** The keyboard's state changed under the open panel (e.g. the font helper closed). */
    public void update() {
        refresh();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
