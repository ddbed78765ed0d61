/*
 * Runs CropActivity on photos written as solid blue PNGs to the cache, then reads back its result
 * intent and the saved file. The last test follows the cropped image on through CustomSkinActivity
 * and into the keyboard service. Extending ImeHost supplies startService, idle and the inputView
 * field used there.
 */
package com.lorrelix.customskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.InputType;

import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.customskin.me.MyCustomSkinActivity;
import com.lorrelix.ime.ImeHost;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The custom-skin crop screen: crops the photo to the keyboard's shape and returns the saved file. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest extends ImeHost {

    /**
     * Always writes the same cache file, photo.png, so a later call overwrites the earlier photo.
     */
    private static File photo(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void cropsACameraPhotoIntoTheGivenFolder() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "custom");
        dir.mkdirs();
        // The photo goes in as a File extra and the target folder as a path string under "dir".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra(CropActivity.EXTRA_PHOTO, photo(300, 300))
                .putExtra("dir", dir.getAbsolutePath());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // With no author extra, the credit line is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.author).getVisibility());

        // Cropping, saving and finishing happen within the click, as the asserts right after it
        // show without any idling.
        activity.findViewById(R.id.confirm).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("camera", result.getStringExtra(CropActivity.EXTRA_FROM_CAMERA));
        File saved = new File(result.getStringExtra("image"));
        // The output lands in the folder named by "dir".
        assertEquals(dir, saved.getParentFile());
        Bitmap cropped = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(cropped);
        // 300 wide at the keyboard's 1.36:1 viewport is 300 x 220
        assertEquals(300, cropped.getWidth());
        assertEquals(220, cropped.getHeight());
    }

    @Test
    public void creditsTheAuthorAndSavesToTheCacheWithoutAFolder() throws Exception {
        // A 200x100 photo with no "dir" extra: the saved file goes to the activity's cache
        // directory instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra(CropActivity.EXTRA_PHOTO, photo(200, 100))
                .putExtra(CropActivity.EXTRA_AUTHOR, "Ana");
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertEquals("Photo by Ana on Unsplash",
                ((android.widget.TextView) activity.findViewById(R.id.author)).getText().toString());
        activity.findViewById(R.id.confirm).performClick();
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("image"));
        assertEquals(activity.getCacheDir(), saved.getParentFile());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void aGalleryPhotoBecomesACustomSkinShownOnTheKeyboardStartedAfterwards() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(FileUtils.getCustomSkinDir(app), "crop");
        // Here the photo arrives as the intent's data URI, as a gallery pick delivers it, instead
        // of the photo extra.
        Intent pick = new Intent(app, CropActivity.class).setData(Uri.fromFile(photo(300, 300)))
                .putExtra("dir", dir.getAbsolutePath());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, pick).setup().get();
        crop.findViewById(R.id.confirm).performClick();
        String image = shadowOf(crop).getResultIntent().getStringExtra("image");

        CustomSkinActivity editor = Robolectric.buildActivity(CustomSkinActivity.class,
                new Intent(app, CustomSkinActivity.class).putExtra(CustomSkinActivity.BKG_KEY, image)).setup().get();
        editor.findViewById(R.id.custom_skin_save).performClick();
        // Saving completes asynchronously, so the test waits up to 400 rounds of idling the looper
        // and sleeping 10 ms, about 4 seconds, for the editor to finish.
        for (int i = 0; i < 400 && !editor.isFinishing(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(MyCustomSkinActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        String saved = SkinManager.getCurrentSkinName();
        // The saved skin is now current and is the first local skin in the custom skin folder.
        assertEquals(saved, SkinManager.getLocalSkins(app, FileUtils.getCustomSkinDir(app)).get(0).getName());

        // The keyboard runs in its own process: it starts from the stored skin name.
        SkinManager.applySkin(app, null, false);
        // Starts the keyboard service on a plain text field; it must pick up the stored skin name
        // on its own.
        startService(InputType.TYPE_CLASS_TEXT);
        assertEquals(saved, SkinManager.getCurrentSkinName());
        BitmapDrawable picture = (BitmapDrawable) inputView.findViewById(R.id.origin).getBackground();
        // Pixel (5, 5) of the keyboard's background must be the photo's blue, which shows the
        // cropped image reached the shown keyboard.
        int pixel = picture.getBitmap().getPixel(5, 5);
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16);
    }
}
