package com.lorrelix.baselibrary.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set by the application at start.
     */
    public static boolean enabled = true;
}
