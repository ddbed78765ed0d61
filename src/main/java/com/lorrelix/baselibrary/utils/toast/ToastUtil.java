package com.lorrelix.baselibrary.utils.toast;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages to the user. Every call may come from any thread; the toast is shown on the
 * main thread, replacing the one still on screen. The callers' names (show, showText, showError,
 * showSuccess ...) all show a short toast, showLong a long one.
 */
public class ToastUtil {

    private static Context appContext;
    private static IBinder windowToken;
    private static Toast current;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The keyboard window the messages belong to while the keyboard is shown; null when hidden.
     */
    public static void setWindowToken(IBinder token) {
        windowToken = token;
    }

    private static void showToast(Context context, CharSequence text, int duration) {
        if (text == null) {
            return;
        }
        Context ctx = context != null ? context.getApplicationContext() : appContext;
        if (ctx == null) {
            ctx = context;
        }
        final Context target = ctx;
        handler.post(() -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(target, text, duration);
            current.show();
        });
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Without a context the one given to init is used.
     */
    public static void show(Context context, int resId) {
        Context ctx = context != null ? context : appContext;
        showToast(ctx, ctx.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showLong(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showErrorRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showSuccess(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showHint(Context context, int resId) {
        show(context, resId);
    }

    public static void showWarning(Context context, int resId) {
        show(context, resId);
    }

    public static void showTip(Context context, int resId) {
        show(context, resId);
    }
}
