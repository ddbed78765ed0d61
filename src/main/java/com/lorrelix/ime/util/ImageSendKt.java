package com.lorrelix.ime.util;

import android.content.ClipDescription;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.lorrelix.baselibrary.utils.FileUtils2;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.pic.model.Gif;

import java.io.File;

/**
 * Sends a GIF to the editor: as content (image/gif) when the editor accepts it, otherwise nothing
 * is typed and false is returned.
 */
public final class ImageSendKt {

    private ImageSendKt() {
    }

    public static boolean sendGif(Gif gif, InputMethodService service, boolean isFromGifBoard) {
        if (gif == null || gif.getFile() == null) {
            return false;
        }
        EditorInfo info = service.getCurrentInputEditorInfo();
        InputConnection ic = service.getCurrentInputConnection();
        if (info == null || ic == null) {
            return false;
        }
        boolean acceptsGif = false;
        for (String mime : EditorInfoCompat.getContentMimeTypes(info)) {
            if (ClipDescription.compareMimeTypes("image/gif", mime)) {
                acceptsGif = true;
                break;
            }
        }
        if (!acceptsGif) {
            return false;
        }
        Uri uri = Uri.fromFile(gif.getFile());
        InputContentInfoCompat content = new InputContentInfoCompat(uri,
                new ClipDescription(gif.getFile().getName(), new String[]{"image/gif"}), null);
        return InputConnectionCompat.commitContent(ic, info, content, 0, null);
    }

    /** Deletes the copies of images shared to other apps (files/Images, written by ShareHelper). */
    public static void clearTempImages() {
        Context context = PreferenceUtils.getContext();
        if (context != null) {
            FileUtils2.delete(new File(context.getFilesDir(), "Images"));
        }
    }
}
