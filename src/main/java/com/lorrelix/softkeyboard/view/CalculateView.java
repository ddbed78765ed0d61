/*
 * Runs a calculator panel: setListener builds a display and one button per KEYS entry, each routed
 * to onKey with the keyboard host. onKey edits the shared expression buffer, then mirrors it on
 * the display. setListener must run before any key press, because the display exists only after
 * it.
 */
package com.lorrelix.softkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrelix.view.ViewHost;
import com.lorrelix.util.ExpressionCalculator;

/**
 * The calculator panel: a keypad builds an expression, "=" shows its value, the send key types the
 * value (or the expression while it has none) into the editor, ✕ closes the panel.
 */
public class CalculateView extends FrameLayout {

    /**
     * Each inner array is one keypad row; the last row has two keys, and with equal weights each
     * takes half the width.
     */
    private static final String[][] KEYS = {
            {"7", "8", "9", "÷", "C"},
            {"4", "5", "6", "×", "⌫"},
            {"1", "2", "3", "-", "("},
            {"0", ".", "=", "+", ")"},
            {"✕", "➤"}};

    /**
     * Emptied on every rebuild, so a panel set up again starts blank.
     */
    private final StringBuilder expression = new StringBuilder();
    private TextView display;

    public CalculateView(Context context) {
        super(context);
    }

    public CalculateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the display and keypad; results go to the editor through the keyboard. */
    public void setListener(ViewHost ime) {
        removeAllViews();
        expression.setLength(0);
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        display = new TextView(getContext());
        display.setTextSize(22);
        display.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        display.setPadding(24, 8, 24, 8);
        // Zero height with weight 1 gives the display the same height as each of the five key
        // rows.
        column.addView(display, new LinearLayout.LayoutParams(-1, 0, 1));
        for (String[] keys : KEYS) {
            LinearLayout row = new LinearLayout(getContext());
            for (String key : keys) {
                TextView button = new TextView(getContext());
                button.setText(key);
                button.setTextSize(20);
                button.setGravity(Gravity.CENTER);
                button.setOnClickListener(v -> onKey(ime, key));
                row.addView(button, new LinearLayout.LayoutParams(0, -1, 1));
            }
            column.addView(row, new LinearLayout.LayoutParams(-1, 0, 1));
        }
        addView(column, new LayoutParams(-1, -1));
    }

    private void onKey(ViewHost ime, String key) {
        switch (key) {
            case "C":
                expression.setLength(0);
                break;
            case "⌫":
                if (expression.length() > 0) {
                    expression.deleteCharAt(expression.length() - 1);
                }
                break;
            case "=": {
                ExpressionCalculator.Result result = ExpressionCalculator.calculate(expression.toString());
                // A null result leaves the expression untouched so it can still be edited.
                if (result != null) {
                    expression.setLength(0);
                    expression.append(result);
                }
                break;
            }
            case "➤": {
                ExpressionCalculator.Result result = ExpressionCalculator.calculate(expression.toString());
                // Without a result the typed expression is sent as is; an empty buffer sends
                // nothing, and the buffer is cleared either way.
                String text = result != null ? result.toString() : expression.toString();
                if (!text.isEmpty()) {
                    ime.commitTextKeepingComposing(text);
                }
                expression.setLength(0);
                break;
            }
            case "✕":
                ime.removeCalculator();
                // Returns instead of breaking so the display is not updated after the panel is
                // removed.
                return;
            default:
                expression.append(key);
                break;
        }
        // Reached by every other key, keeping the display equal to the buffer.
        display.setText(expression);
    }
}
