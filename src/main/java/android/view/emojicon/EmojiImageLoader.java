package android.view.emojicon;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * The picture loader the app hands to EmojiManager.init: shows an emoji pack's preview from a
 * file on the device or from its address on the server.
 */
public interface EmojiImageLoader {
    void onFile(Context context, File file, ImageView imageView);

    void onUrl(Context context, String url, ImageView imageView);
}
