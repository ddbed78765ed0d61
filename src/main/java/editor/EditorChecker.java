package editor;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/** Whether an editor is an ordinary text field, where the keyboard may show its typing guides. */
public class EditorChecker {

    private EditorChecker() {
    }

    public static boolean isSupported(EditorInfo editorInfo) {
        if (editorInfo == null || (editorInfo.inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
            return false;
        }
        int variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
        return variation != InputType.TYPE_TEXT_VARIATION_PASSWORD
                && variation != InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                && variation != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    }
}
