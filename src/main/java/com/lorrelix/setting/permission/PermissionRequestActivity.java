/*
 * launch starts this screen from the keyboard context with the permission, title and hint;
 * onCreate shows the hint and asks the system, and the answer callback only closes the screen, so
 * the caller must check the permission again itself.
 */
package com.lorrelix.setting.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorrelix.baselibrary.SoftKeyboardContext;

/**
 * A window-less screen that asks for one runtime permission on the keyboard's behalf (a service
 * cannot ask itself) and closes when the user has answered.
 */
public class PermissionRequestActivity extends Activity {
    private static final String EXTRA_PERMISSION = "permission";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_HINT = "hint";
    private static final int REQUEST_CODE = 1;

    public static void launch(String permission, String title, String hint) {
        Context context = SoftKeyboardContext.getInstance();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        // The keyboard context is not an activity, so starting an activity from it needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PERMISSION, permission);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_HINT, hint);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = getIntent().getStringExtra(EXTRA_PERMISSION);
        // With no permission there is nothing to ask, so the screen closes at once.
        if (TextUtils.isEmpty(permission)) {
            finish();
            return;
        }
        String hint = getIntent().getStringExtra(EXTRA_HINT);
        if (!TextUtils.isEmpty(hint)) {
            // The hint appears as a long toast just before the system permission dialog.
            Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
        }
        requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes on any answer, granted or denied, and for any request code.
        finish();
    }
}
