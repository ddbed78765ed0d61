/*
 * start puts the fromKeyboard flag into the intent and adds FLAG_ACTIVITY_NEW_TASK when it is
 * true. onCreate lists the pictures in partsDir through ExpressMakerCache and adds one clickable
 * image per picture to the parts bar. pick loads the tapped file into the gesture view, centred.
 * save renders the view into a bitmap, writes a PNG to baseDir, records that folder as an album in
 * GifAlbumStore and returns the file path under EXTRA_SAVED. Subclasses change only partsDir,
 * which sets which folder supplies the pictures.
 */
package com.lorrelix.expressmaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.expressmaker.util.ExpressMakerCache;
import com.lorrelix.expressmaker.widget.ImageGestureView;
import com.lorrelix.pic.expression.GifAlbumStore;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.softkeyboard.iran.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The sticker maker: pick a picture of the imported pack, move, turn and scale it on the canvas,
 * then save the sticker as a PNG in the maker's folder, the sticker album.
 */
public class ExpressMkrActivity extends BaseActivity {
    public static final String EXTRA_FROM_KEYBOARD = "fromKeyboard";
    /**
     * This is the result extra's key, and its value is the absolute path of the saved PNG.
     */
    public static final String EXTRA_SAVED = "sticker";

    private ImageGestureView gestureView;

    public static void start(Context context, boolean fromKeyboard) {
        start(context, fromKeyboard, ExpressMkrActivity.class);
    }

    /**
     * This is package-private so a subclass can launch its own class with the same extra and flag.
     */
    static void start(Context context, boolean fromKeyboard, Class<? extends Activity> screen) {
        Intent starter = new Intent(context, screen);
        starter.putExtra(EXTRA_FROM_KEYBOARD, fromKeyboard);
        if (fromKeyboard) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /** The folder whose pictures are offered: the emoji maker's imported pack. */
    protected File partsDir() {
        return new File(ExpressMakerPaths.baseDir, "emojiMkr");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_maker);
        gestureView = findViewById(R.id.express_canvas);
        LinearLayout partsBar = findViewById(R.id.express_parts);
        // The list is cached by absolute path, so pictures added to the folder later appear only
        // after ExpressMakerCache.clear.
        List<File> parts = ExpressMakerCache.getParts(partsDir());
        for (File part : parts) {
            ImageView item = new ImageView(this);
            int size = getResources().getDimensionPixelSize(R.dimen.express_part_size);
            item.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            // The loader is null until ExpressMakerPaths.init has run. In that case each picture
            // is decoded at full size here on the main thread.
            ExpressImageLoader loader = ExpressMakerPaths.getImageLoader();
            if (loader != null) {
                loader.loadFile(this, part, item);
            } else {
                item.setImageBitmap(BitmapFactory.decodeFile(part.getPath()));
            }
            item.setOnClickListener(v -> pick(part));
            partsBar.addView(item);
        }
        findViewById(R.id.express_save).setOnClickListener(v -> save());
    }

    void pick(File part) {
        // The file is decoded again at full size, even when the loader has already shown a
        // thumbnail of it.
        Bitmap bitmap = BitmapFactory.decodeFile(part.getPath());
        if (bitmap == null) {
            ToastUtil.showToast(this, getString(R.string.opera_fail));
            return;
        }
        gestureView.setBitmap(bitmap);
        // This places the picture's top-left corner so that the picture sits in the middle. For
        // example, a 1080-pixel-wide view and a 400-pixel-wide picture give an x offset of 340. A
        // picture larger than the view gives a negative offset.
        gestureView.setOffset((gestureView.getWidth() - bitmap.getWidth()) / 2,
                (gestureView.getHeight() - bitmap.getHeight()) / 2);
        gestureView.setShowBorder(true);
    }

    /**
     * Draws the picture without its frame into a PNG numbered by the time; nothing happens before a
     * picture is picked.
     */
    void save() {
        // A width or height of 0 means the view has not been laid out, and createBitmap does not
        // accept a zero size.
        if (gestureView.getBitmap() == null || gestureView.getWidth() == 0 || gestureView.getHeight() == 0) {
            return;
        }
        // The border is switched off before drawing so that it does not appear in the PNG.
        gestureView.setShowBorder(false);
        Bitmap out = Bitmap.createBitmap(gestureView.getWidth(), gestureView.getHeight(), Bitmap.Config.ARGB_8888);
        gestureView.draw(new Canvas(out));
        // the maker's folder is the sticker album the keyboard's panel shows (emoji_maker_<n>.png beside its info.json)
        File dir = new File(ExpressMakerPaths.baseDir);
        // The result of mkdirs is not checked, so a folder that cannot be created shows up as the
        // stream failing inside the try.
        dir.mkdirs();
        // The millisecond time keeps the names apart, so saves in different milliseconds never
        // overwrite each other.
        File file = new File(dir, dir.getName() + "_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, stream);
            // The album is recorded only after the PNG has been written. An exception from either
            // step shows the failure toast and keeps the screen open.
            GifAlbumStore.getInstance(this).replaceAlbum(this, new GifAlbum(dir.getName(), "1", GifAlbum.STATUS_ALL_FINE));
        } catch (Exception e) {
            ToastUtil.showToast(this, getString(R.string.opera_fail));
            return;
        }
        // The caller receives the sticker's path only on success, and the screen closes with it.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SAVED, file.getAbsolutePath()));
        finish();
    }
}
