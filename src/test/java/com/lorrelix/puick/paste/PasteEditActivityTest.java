/*
 * Checks PasteEditActivity against the pastes table of AppDatabase. setUp resets the singleton,
 * opens the database and inserts row 3 with content "old text" and isEdit 0. edit launches the
 * activity with an id and content, types new text, clicks submit and waits for it to finish. row
 * then reads the row back as content/isEdit.
 */
package com.lorrelix.puick.paste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lorrelix.data.AppDatabase;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Editing one clipboard entry writes the new text to its Room row; an empty text writes nothing. */
@RunWith(RobolectricTestRunner.class)
public class PasteEditActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private SupportSQLiteDatabase db;

    @Before
    public void setUp() {
        // The database singleton outlives the Application of an earlier test: open this test's own.
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
        // Room's open helper gives raw SQL access to the same database the activity writes to.
        db = AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT INTO pastes (id, content, timeStamp, lock, isEdit) VALUES (?, ?, ?, ?, ?)",
                new Object[]{3, "old text", 100L, 0, 0});
    }

    /**
     * Starts the activity with KEY_ID and KEY_CONTENT, requires the field to show that content,
     * replaces it and clicks submit.
     */
    private PasteEditActivity edit(int id, String content, String newText) throws Exception {
        Intent intent = new Intent(context, PasteEditActivity.class)
                .putExtra(PasteEditActivity.KEY_ID, id).putExtra(PasteEditActivity.KEY_CONTENT, content);
        PasteEditActivity activity = Robolectric.buildActivity(PasteEditActivity.class, intent).setup().get();
        assertEquals(content, ((EditText) activity.findViewById(R.id.paste_edit)).getText().toString());
        ((EditText) activity.findViewById(R.id.paste_edit)).setText(newText);
        activity.findViewById(R.id.submit).performClick();
        // Waits at most 50 × 20 ms, about one second, for the activity to finish. Each round
        // sleeps and then runs queued main-looper work.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Returned whether or not it finished, so each test checks that itself.
        return activity;
    }

    private String row(int id) {
        try (Cursor c = db.query("SELECT content, isEdit FROM pastes WHERE id = ?", new Object[]{id})) {
            // For example "new text/1", or null once the row has been deleted.
            return c.moveToFirst() ? c.getString(0) + "/" + c.getInt(1) : null;
        }
    }

    @Test
    public void editingAnEntrySavesTheNewTextAndCloses() throws Exception {
        PasteEditActivity activity = edit(3, "old text", "new text");
        assertTrue(activity.isFinishing());
        // Saving stores the new text and sets isEdit to 1.
        assertEquals("new text/1", row(3));
    }

    @Test
    public void anotherRowWithTheSameTextIsDeleted() throws Exception {
        db.execSQL("INSERT INTO pastes (id, content, timeStamp, lock, isEdit) VALUES (?, ?, ?, ?, ?)",
                new Object[]{4, "same", 200L, 0, 0});
        edit(3, "old text", "same");
        assertEquals("same/1", row(3));
        // Row 4 already held "same", so saving "same" into row 3 deletes row 4.
        assertEquals(null, row(4));
    }

    @Test
    public void emptyTextWritesNothingAndStays() throws Exception {
        PasteEditActivity activity = edit(3, "old text", "");
        // With empty text, the wait runs its full second; the activity stays open, submit is
        // disabled, and the row is unchanged.
        assertFalse(activity.isFinishing());
        assertFalse(activity.findViewById(R.id.submit).isEnabled());
        assertEquals("old text/0", row(3));
    }
}
