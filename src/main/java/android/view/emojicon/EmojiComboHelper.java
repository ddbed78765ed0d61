package android.view.emojicon;

import android.view.emojicon.bean.ComboInfo;

import java.util.List;

/**
 * The combined emojis: the app's loader (set by EmojiManager.init) fetches the list from the
 * server once; it is then kept until EmojiManager.release().
 */
public class EmojiComboHelper {

    public interface ComboCallback {
        void onSuccess(List<ComboInfo> comboInfos);

        void onError(String message);
    }

    /**
     * Fetches the combo list and answers the callback.
     */
    public interface ComboLoader {
        void load(ComboCallback callback);
    }

    private static ComboLoader comboLoader;
    private static List<ComboInfo> comboInfos;

    static void setLoader(ComboLoader loader) {
        comboLoader = loader;
    }

    /**
     * Answers with the kept list, or asks the loader and keeps what it returns. With no loader
     * (EmojiManager not initialised) the callback gets an error.
     */
    public static void getComboInfos(final ComboCallback callback) {
        if (comboInfos != null) {
            callback.onSuccess(comboInfos);
            return;
        }
        if (comboLoader == null) {
            callback.onError("no combo loader");
            return;
        }
        comboLoader.load(new ComboCallback() {
            @Override
            public void onSuccess(List<ComboInfo> list) {
                comboInfos = list;
                callback.onSuccess(list);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        });
    }

    static void release() {
        comboInfos = null;
    }
}
