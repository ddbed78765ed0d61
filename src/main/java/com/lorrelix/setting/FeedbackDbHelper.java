package com.lorrelix.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorrelix.api.model.FeedResponse;

import java.util.List;

/**
 * The user's feedback and the replies to it, kept on the device (FeedActivity writes the feedback,
 * the daily report's reply poll writes the replies).
 */
public class FeedbackDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "feedback.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_FEEDBACK = "feedback";
    public static final String TABLE_REPLY = "reply";

    public FeedbackDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FEEDBACK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_REPLY + " (id INTEGER PRIMARY KEY, feedback TEXT, reply TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertFeedback(SQLiteDatabase db, String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("time", System.currentTimeMillis());
        db.insert(TABLE_FEEDBACK, null, values);
    }

    /** Stores the replies (a reply seen again replaces the stored one); true when at least one was stored. */
    public boolean insertReplies(SQLiteDatabase db, List<FeedResponse.DataBean> replies) {
        boolean inserted = false;
        if (replies == null) {
            return false;
        }
        for (FeedResponse.DataBean reply : replies) {
            ContentValues values = new ContentValues();
            values.put("id", reply.getId());
            values.put("feedback", reply.getFeedback());
            values.put("reply", reply.getReply());
            values.put("time", reply.getTime());
            if (db.insertWithOnConflict(TABLE_REPLY, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                inserted = true;
            }
        }
        return inserted;
    }
}
