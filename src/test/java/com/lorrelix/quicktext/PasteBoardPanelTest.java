package com.lorrelix.quicktext;

import static com.lorrelix.StandInServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrelix.data.AppDatabase;
import com.lorrelix.ime.ImeHost;
import com.lorrelix.puick.paste.PasteEditActivity;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.util.ClipboardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The clipboard board is the same panel in paste mode. Its history lives in Room; with no
 * database available the board shows its empty tip instead of failing, and the toolbar can switch
 * the open panel between the board and the quick texts. From the keyboard, a clip is pinned and
 * edited on its row.
 */
@RunWith(RobolectricTestRunner.class)
public class PasteBoardPanelTest extends ImeHost {

    private final Context context = RuntimeEnvironment.getApplication();
    private int saved;

    @Before
    public void setUp() {
        // The singletons outlive the Application of an earlier test: this test's own.
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
        if (ReflectionHelpers.getField(ClipboardUtil.getCurrent(), "context") != context) {
            ReflectionHelpers.setStaticField(ClipboardUtil.class, "instance", null);
            ClipboardUtil.getInstance(context);
        }
        ClipboardUtil.getCurrent().setListener(() -> saved++);
    }

    @Test
    public void boardWithoutHistoryShowsTipAndSwitchesToQuickTexts() throws Exception {
        QuickLayout panel = QuickLayoutFactory.create(context, 300, true);
        new FrameLayout(context).addView(panel);
        panel.bind(null);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        TextView tip = (TextView) panel.getChildAt(1);
        assertTrue(panel.isPasteMode());
        assertTrue(panel.getItems().isEmpty());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(context.getString(R.string.paste_empty_tips), tip.getText().toString());

        panel.setPasteMode(false);
        assertFalse(panel.getItems().isEmpty());
        assertEquals(View.GONE, tip.getVisibility());
    }

    /** Copies the text and waits until it is stored. */
    private void copy(String text) throws Exception {
        int before = saved;
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("label", text));
        waitFor(() -> saved > before);
    }

    /** Opens the board from the candidate bar and waits for this many clips. */
    private QuickLayout openBoard(int clips) throws Exception {
        tapBarButton(R.id.candidate_paste);
        QuickLayout panel = ime.getQuickLayout();
        waitFor(() -> panel.getItems().size() == clips);
        return panel;
    }

    private static ViewGroup rows(QuickLayout panel) {
        return (ViewGroup) ((ScrollView) panel.getChildAt(0)).getChildAt(0);
    }

    /** The row's buttons: 0 the text, 1 pin, 2 edit. */
    private static View rowButton(QuickLayout panel, int row, int button) {
        return ((ViewGroup) rows(panel).getChildAt(row)).getChildAt(button);
    }

    @Test
    public void pinnedClipStaysFirstAndAnEditReplacesTheRow() throws Exception {
        startService(InputType.TYPE_CLASS_TEXT);
        copy("keep me");
        QuickLayout first = openBoard(1);
        rowButton(first, 0, 1).performClick();
        waitFor(() -> rows(first).getChildCount() == 1
                && context.getString(R.string.quick_layout_unpin).equals(((TextView) rowButton(first, 0, 1)).getText()));
        for (int i = 1; i <= 5; i++) {
            copy("clip " + i);
        }
        QuickLayout board = openBoard(6);
        assertEquals("keep me", board.getItems().get(0));
        assertEquals("clip 5", board.getItems().get(1));

        rowButton(board, 2, 2).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PasteEditActivity edit = Robolectric.buildActivity(PasteEditActivity.class, intent).setup().get();
        assertEquals("clip 4", ((EditText) edit.findViewById(R.id.paste_edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.paste_edit)).setText("clip 4 edited");
        edit.findViewById(R.id.submit).performClick();
        waitFor(edit::isFinishing);
        board = openBoard(6);
        assertEquals("keep me", board.getItems().get(0));
        assertEquals("clip 4 edited", board.getItems().get(1));
    }
}
