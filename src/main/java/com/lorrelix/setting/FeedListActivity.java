/*
 * Queries the local feedback database's reply table for each feedback and its reply, ordered by
 * time descending, and turns every row into one text entry. The entries are shown in a plain
 * ListView that becomes the whole screen.
 */
package com.lorrelix.setting;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.iran.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies to the user's feedback, newest first (opened from the reply notification and from
 * FeedActivity).
 */
public class FeedListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_feedback);
        List<String> rows = new ArrayList<>();
        FeedbackDbHelper helper = new FeedbackDbHelper(this);
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Try-with-resources closes the cursor before the finally block closes the helper, so
            // the database is released even if reading fails.
            try (Cursor cursor = db.query(FeedbackDbHelper.TABLE_REPLY, new String[]{"feedback", "reply"},
                    null, null, null, null, "time DESC")) {
                while (cursor.moveToNext()) {
                    // Each entry is the feedback, a blank line, then the reply; a null column is
                    // printed as "null" by string concatenation.
                    rows.add(cursor.getString(0) + "\n\n" + cursor.getString(1));
                }
            }
        } finally {
            helper.close();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
