package startup;

import android.content.Context;

import java.io.File;

/**
 * The last start-up step of the main process: makes the folder the keyboard keeps its downloaded
 * dictionaries in, once per process.
 */
public class ImeInitializer {
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        File dir = new File(context.getFilesDir(), "dict");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        initialized = true;
    }
}
