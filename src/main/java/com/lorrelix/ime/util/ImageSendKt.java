package com.lorrelix.ime.util;

import android.content.ClipDescription;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.lorrelix.baselibrary.SoftKeyboardContext;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.util.ShareHelper;

import java.io.File;

/**
 * Sends a GIF or sticker to the editor: as content (image/gif, image/png) when the editor accepts it, otherwise nothing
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
        // the app's editor, also while the keys type into the GIF search field
        InputConnection ic = service instanceof SoftKeyboardContext
                ? ((SoftKeyboardContext) service).getEditorConnection() : service.getCurrentInputConnection();
        if (info == null || ic == null) {
            return false;
        }
        // a made sticker is a PNG (emoji_maker_<n>.png), the albums' pictures are GIFs
        String type = gif.getFile().getName().endsWith(".png") ? "image/png" : "image/gif";
        boolean acceptsGif = false;
        for (String mime : EditorInfoCompat.getContentMimeTypes(info)) {
            if (ClipDescription.compareMimeTypes(type, mime)) {
                acceptsGif = true;
                break;
            }
        }
        if (!acceptsGif) {
            return false;
        }
        // a content URI of the app's FileProvider (the GIF folder is among its paths) the editor may read
        Uri uri = FileProvider.getUriForFile(service, ShareHelper.FILE_PROVIDER_AUTHORITY, gif.getFile());
        InputContentInfoCompat content = new InputContentInfoCompat(uri,
                new ClipDescription(gif.getFile().getName(), new String[]{type}), null);
        return InputConnectionCompat.commitContent(ic, info, content,
                InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null);
    }

    /** Deletes the copies of images shared to other apps (files/Images, written by ShareHelper). */
    public static void clearTempImages() {
        Context context = PreferenceUtils.getContext();
        if (context != null) {
            FileUtils.delete(new File(context.getFilesDir(), "Images"));
        }
    }
}
