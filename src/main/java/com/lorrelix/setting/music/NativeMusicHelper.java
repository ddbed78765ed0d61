package com.lorrelix.setting.music;

import android.content.Context;

import java.io.File;

/**
 * Key sounds stored on the device: one file per sound name in filesDir/music.
 */
public class NativeMusicHelper {
    private static File musicDir;

    public static void init(Context context) {
        File dir = new File(context.getFilesDir(), "music");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        musicDir = dir;
    }

    public static File getSoundFile(Context context, String name) {
        if (musicDir == null) {
            init(context);
        }
        return new File(musicDir, name);
    }
}
