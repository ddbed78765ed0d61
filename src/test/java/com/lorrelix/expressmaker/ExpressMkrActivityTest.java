/*
 * Prepares an emojiMkr pack of two solid-colour 40×40 PNGs and a text file under the GIF folder,
 * points ExpressMakerPaths at it and clears ExpressMakerCache. It then drives ExpressMkrActivity
 * through picking a part and saving, and through saving with nothing picked. tearDown resets the
 * static paths and cache so they do not carry into other tests. The last test checks that
 * ExpressMkrActivityForEdit.start launches the editor and that it lists the folder given as the
 * second path.
 */
package com.lorrelix.expressmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;

import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.expressmaker.util.ExpressMakerCache;
import com.lorrelix.expressmaker.widget.ImageGestureView;
import com.lorrelix.pic.util.GifStorageUtils;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The sticker maker: offers the pack's pictures, puts the picked one on the canvas and saves a PNG. */
@RunWith(RobolectricTestRunner.class)
public class ExpressMkrActivityTest {

    private File base;

    /**
     * Writes a 40×40 bitmap filled with one colour, as a lossless PNG named name in dir.
     */
    private void picture(File dir, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Before
    public void setUp() throws Exception {
        // the application gives its context at start (BaseApp); the canvas reads its dimensions through it
        DimenUtils.init(RuntimeEnvironment.getApplication());
        // base is the sticker album folder; the saved sticker is expected directly inside it.
        base = new File(GifStorageUtils.getGifDir(RuntimeEnvironment.getApplication()), "emoji_maker");
        File pack = new File(base, "emojiMkr");
        pack.mkdirs();
        picture(pack, "a_face.png", Color.YELLOW);
        picture(pack, "b_hat.png", Color.RED);
        // A non-picture file in the pack, which the two-part count below shows is not offered.
        new File(pack, "readme.txt").createNewFile();
        // No second folder here; the edit test sets it to the pack.
        ExpressMakerPaths.setDirs(base.getAbsolutePath(), null);
        ExpressMakerCache.clear();
    }

    @After
    public void tearDown() {
        ExpressMakerPaths.setDirs(null, null);
        ExpressMakerCache.clear();
    }

    @Test
    public void picksAPictureAndSavesTheSticker() {
        ExpressMkrActivity activity = Robolectric.buildActivity(ExpressMkrActivity.class).setup().get();
        ViewGroup parts = activity.findViewById(R.id.express_parts);
        // Two parts, one per PNG; readme.txt is left out.
        assertEquals(2, parts.getChildCount());

        ImageGestureView canvas = activity.findViewById(R.id.express_canvas);
        // The canvas gets an exact 200×200 size before a part is picked.
        int exactly200 = android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY);
        canvas.measure(exactly200, exactly200);
        canvas.layout(0, 0, 200, 200);
        parts.getChildAt(1).performClick();
        assertNotNull(canvas.getBitmap());
        // Matches the 40-pixel picture centred on the 200-pixel canvas: (200 − 40) / 2 = 80.
        assertEquals(80, canvas.offsetX);

        activity.findViewById(R.id.express_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The saved file's path comes back in the result intent under EXTRA_SAVED.
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra(ExpressMkrActivity.EXTRA_SAVED));
        // in the sticker album the keyboard's panel and the expression manager read
        assertEquals(base, saved.getParentFile());
        // Only digits may follow the emoji_maker_ prefix.
        assertTrue(saved.getName().matches("emoji_maker_\\d+\\.png"));
        assertTrue(new File(base, "info.json").isFile());
        Bitmap sticker = BitmapFactory.decodeFile(saved.getPath());
        // The sticker has the canvas size, 200 wide, not the 40-pixel picture's.
        assertEquals(200, sticker.getWidth());
        // After saving, the canvas no longer shows its selection border.
        assertFalse(canvas.isShowBorder());
    }

    @Test
    public void savingBeforeAPickDoesNothing() {
        ExpressMkrActivity activity = Robolectric.buildActivity(ExpressMkrActivity.class).setup().get();
        activity.findViewById(R.id.express_save).performClick();
        // With no picture on the canvas, save neither finishes the activity nor sets a result.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void theEditorOffersTheGifEditorFolder() {
        ExpressMakerPaths.setDirs(base.getAbsolutePath(), new File(base, "emojiMkr").getAbsolutePath());
        // start only sends an intent; the editor is built from that intent so its extras reach it.
        ExpressMkrActivityForEdit.start(RuntimeEnvironment.getApplication(), true);
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExpressMkrActivityForEdit.class.getName(), started.getComponent().getClassName());
        ExpressMkrActivityForEdit editor = Robolectric.buildActivity(ExpressMkrActivityForEdit.class, started).setup().get();
        assertEquals(2, ((ViewGroup) editor.findViewById(R.id.express_parts)).getChildCount());
    }
}
