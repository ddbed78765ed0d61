/*
 * Shows an offer to update the app. start() packs the version name, the size in bytes, the
 * download address and the change log into an intent and launches this screen; onCreate reads the
 * same extras back to fill the title and the log. The later button only closes the screen, while
 * the now button hands the address to an app that can view it and then closes.
 */
package com.lorrelix.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.iran.R;

/**
 * Tells of a new version (name, size, change log); its button opens the download address.
 */
public class LorrelixUpdateActivity extends BaseActivity {
    private static final String EXTRA_VERSION = "version";
    private static final String EXTRA_SIZE = "size";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_LOG = "log";

    public static void start(Context context, String versionName, long size, String url, String changeLog) {
        Intent starter = new Intent(context, LorrelixUpdateActivity.class);
        starter.putExtra(EXTRA_VERSION, versionName);
        starter.putExtra(EXTRA_SIZE, size);
        starter.putExtra(EXTRA_URL, url);
        starter.putExtra(EXTRA_LOG, changeLog);
        // FLAG_ACTIVITY_NEW_TASK is needed so that start() can be called from a context that is
        // not an activity, such as a service or the application.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        Intent intent = getIntent();
        // A missing size extra reads as 0 and is still formatted, so the title always gets a size
        // text.
        String size = Formatter.formatShortFileSize(this, intent.getLongExtra(EXTRA_SIZE, 0));
        ((TextView) findViewById(R.id.update_title)).setText(
                getString(R.string.update_title, intent.getStringExtra(EXTRA_VERSION), size));
        ((TextView) findViewById(R.id.update_log)).setText(intent.getStringExtra(EXTRA_LOG));
        findViewById(R.id.update_later).setOnClickListener(v -> finish());
        findViewById(R.id.update_now).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra(EXTRA_URL))));
            finish();
        });
    }
}
