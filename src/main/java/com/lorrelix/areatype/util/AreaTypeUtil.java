package com.lorrelix.areatype.util;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Checks the input-area type of the current editor: once the input area has a window (token), the
 * callback gets a message on the main thread so the keyboard re-reads the area type.
 */
public final class AreaTypeUtil {

    public static final int MSG_AREA_TYPE = 1;

    private AreaTypeUtil() {
    }

    public static void check(Context context, IBinder token, Handler.Callback callback) {
        if (token == null || callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(MSG_AREA_TYPE);
    }
}
