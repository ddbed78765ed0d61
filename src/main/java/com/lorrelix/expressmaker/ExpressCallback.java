package com.lorrelix.expressmaker;

/**
 * The answer to an expression-maker load.
 */
public interface ExpressCallback {
    void onSuccess();

    void onError(String message);
}
