package com.lorrelix.setting;

/** Callback with a string result (e.g. the name of a popup entry). */
public interface StringCallback {
    void onResult(String name);
}
