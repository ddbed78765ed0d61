/*
 * Shows the host's candidate list as a grid of tappable labels inside a scroll view. init must run
 * once before the popup shows, because it builds the grid; until then fill finds no grid and adds
 * nothing. Each showAtLocation rebuilds the grid from the host's current list, so the popup always
 * matches the list at the moment it opens. A tap passes the item's index and text to the host's
 * onCandidateSelected and then dismisses the popup.
 */
package com.lorrelix.ime.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrelix.ime.Candidate;
import com.lorrelix.pic.ToolPopupHost;

import java.util.List;

/**
 * The expanded candidates popup over the candidate bar: all current candidates in a grid; a tap
 * selects the candidate like the bar does and closes the popup.
 */
public class CandidatePopupWindow extends PopupWindow {

    /**
     * The grid's column count; ten candidates fill rows of 4, 4 and 2.
     */
    private static final int COLUMNS = 4;

    private final ToolPopupHost softKeyboard;
    private GridLayout grid;

    public CandidatePopupWindow(ToolPopupHost softKeyboard, int width, int height) {
        super(width, height);
        this.softKeyboard = softKeyboard;
    }

    /** Builds the content; the candidates are filled in each time the popup shows. */
    public void init(Context context) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(0xFFECEFF1);
        grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        scrollView.addView(grid);
        setContentView(scrollView);
        setOutsideTouchable(true);
        setFocusable(false);
    }

    @Override
    public void showAtLocation(android.view.View parent, int gravity, int x, int y) {
        // Fills before the superclass shows the popup, so the first frame already holds the
        // current candidates.
        fill();
        super.showAtLocation(parent, gravity, x, y);
    }

    private void fill() {
        if (grid == null) {
            return;
        }
        // Clears the previous items so that repeated shows do not stack duplicates; a null list
        // leaves the grid empty.
        grid.removeAllViews();
        List<Candidate> candidates = softKeyboard.getCandidateList();
        if (candidates == null) {
            return;
        }
        for (int i = 0; i < candidates.size(); i++) {
            // The index and text are fixed per item, so a tap reports the position the item had
            // when the grid was filled.
            final int index = i;
            final String text = candidates.get(i).getText();
            TextView item = new TextView(grid.getContext());
            item.setText(text);
            item.setTextSize(18);
            item.setGravity(Gravity.CENTER);
            item.setPadding(8, 24, 8, 24);
            item.setOnClickListener(v -> {
                softKeyboard.onCandidateSelected(index, text);
                dismiss();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // A zero width with column weight 1 gives every column an equal share of the grid's
            // width.
            params.width = 0;
            grid.addView(item, params);
        }
    }
}
