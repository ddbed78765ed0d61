/*
 * Each test builds a QuickLayout in phrase mode, either on its own inside a bare FrameLayout and
 * bound to a proxy keyboard that records typed text, or through the running input method service
 * that ImeHost starts. Saved phrases are seeded straight into the QUICK_TEXT_STRING preference,
 * joined by QuickLayout.SEPARATOR, so the ordering, deduplication and fifty-item cap are checked
 * without any UI steps. JUnit makes a new instance for each test, so the typed list starts empty
 * every time.
 */
package com.lorrelix.quicktext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.ImeHost;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.view.ViewHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The quick text panel lists the phrases, and a tap types one and closes the panel; from the
 * keyboard, the clipboard panel switches to quick text, where a phrase is added.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTextPanelTest extends ImeHost {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled only by the proxy keyboard, in the order the panel commits text.
     */
    private final List<String> typed = new ArrayList<>();

    /** A keyboard that records what the panel types. */
    private ViewHost keyboard() {
        // The dynamic proxy answers every ViewHost call and records only
        // commitTextKeepingComposing, casting its first argument to String. Every other call
        // returns null, so the panel must not use a ViewHost method with a primitive return type
        // here, because a null cannot be unboxed.
        return (ViewHost) Proxy.newProxyInstance(ViewHost.class.getClassLoader(), new Class[]{ViewHost.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("commitTextKeepingComposing")) {
                        typed.add((String) args[0]);
                    }
                    return null;
                });
    }

    private QuickLayout open(FrameLayout keys) {
        // False opens the panel on phrases; true opens the clipboard board, as the paste board
        // tests show.
        QuickLayout panel = QuickLayoutFactory.create(context, 300, false);
        // The panel gets a parent before bind, so the tap test can check that it removes itself
        // from keys.
        keys.addView(panel);
        panel.bind(keyboard());
        return panel;
    }

    @Test
    public void tapTypesThePhraseAndClosesThePanel() {
        FrameLayout keys = new FrameLayout(context);
        QuickLayout panel = open(keys);
        String[] defaults = context.getResources().getStringArray(R.array.quick_text_array);
        // The built-in phrases, newest (last) first.
        assertEquals(defaults[defaults.length - 1], panel.getItems().get(0));
        assertEquals(defaults.length, panel.getItems().size());

        ViewGroup rows = (ViewGroup) ((ScrollView) panel.getChildAt(0)).getChildAt(0);
        // Rows are newest first, so row 1 holds the second-to-last default: with five defaults it
        // holds defaults[3].
        rows.getChildAt(1).performClick();

        assertEquals(Arrays.asList(defaults[defaults.length - 2]), typed);
        // A null lookup means the panel's root is no longer in keys.
        assertNull(keys.findViewById(R.id.quick_text_root));
    }

    @Test
    public void fromTheKeyboardAnAddedPhraseIsTypedByATap() {
        startService(InputType.TYPE_CLASS_TEXT);
        tapBarButton(R.id.candidate_paste);
        QuickLayout panel = ime.getQuickLayout();
        // Child 2 is the toolbar: button 1 switches the board to phrases, and button 2 opens the
        // add screen and closes the panel.
        ViewGroup bar = (ViewGroup) panel.getChildAt(2);
        bar.getChildAt(1).performClick();
        assertFalse(panel.isPasteMode());
        bar.getChildAt(2).performClick();
        assertNull(ime.getQuickLayout());

        // The add screen is an activity, so it is built from the intent the panel started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QuickTextEditActivity add = Robolectric.buildActivity(QuickTextEditActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.paste_edit)).setText("See you soon");
        add.findViewById(R.id.submit).performClick();
        assertTrue(add.isFinishing());

        // The reopened panel comes up on the clipboard again, so the toolbar switch is pressed
        // once more.
        tapBarButton(R.id.candidate_paste);
        panel = ime.getQuickLayout();
        ((ViewGroup) panel.getChildAt(2)).getChildAt(1).performClick();
        assertEquals("See you soon", panel.getItems().get(0));
        ((ViewGroup) ((ScrollView) panel.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        // The tapped phrase reaches the editor field that ImeHost bound to the service.
        assertEquals("See you soon", editor.getText().toString());
        assertNull(ime.getQuickLayout());
    }

    @Test
    public void savedPhrasesReadNewestFirstWithoutDuplicatesOrBlanks() {
        String sep = QuickLayout.SEPARATOR;
        // The segments are "", a, b, "", a, c. Read from last to first they are c, a, "", b, a,
        // "". Dropping blanks and repeats leaves c, a, b.
        PreferenceUtils.putString(context, "QUICK_TEXT_STRING", sep + "a" + sep + "b" + sep + sep + "a" + sep + "c");
        QuickLayout panel = open(new FrameLayout(context));
        assertEquals(Arrays.asList("c", "a", "b"), panel.getItems());
    }

    @Test
    public void atMostFiftyPhrasesAreShown() {
        StringBuilder stored = new StringBuilder();
        // The loop stores t0 to t59, oldest first. Newest first and capped at 50, the panel shows
        // t59 down to t10.
        for (int i = 0; i < 60; i++) {
            stored.append(QuickLayout.SEPARATOR).append("t").append(i);
        }
        PreferenceUtils.putString(context, "QUICK_TEXT_STRING", stored.toString());
        List<String> items = open(new FrameLayout(context)).getItems();
        assertEquals(50, items.size());
        assertEquals("t59", items.get(0));
        assertEquals("t10", items.get(49));
    }
}
