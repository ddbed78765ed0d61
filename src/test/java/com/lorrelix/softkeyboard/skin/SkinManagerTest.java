/*
 * Exercises SkinManager's global skin state: skin folders are written under the skin directory,
 * loaded by name, applied, and read back. The read-back goes through colours, state drawables, and
 * what the keyboard view, candidate bar and number views draw. SkinManager keeps the current skin
 * statically, so setUp and tearDown both force the default back on to stop one test's skin leaking
 * into the next. The fallback order is checked as well: a file a skin lacks falls back to the
 * default skin's resource or colour, then to the caller's value. NATIVE graphics mode gives
 * bitmaps real pixels, which the centre and drawnKeyColour helpers read.
 */
package com.lorrelix.softkeyboard.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.LorrelixKeyboardView;
import com.lorrelix.keyboard.NumTextView;
import com.lorrelix.softkeyboard.iran.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.lorrelix.view.candidate.CustomCandidateView;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinManagerTest {
    /**
     * These state arrays go both into the skin specs and into setState. NORMAL is empty, the state
     * of a key nobody is touching.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] NORMAL = {};

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The default is applied with force so that a skin left by an earlier test or run cannot
        // change the colours these tests expect.
        SkinManager.applySkin(context, null, true);
    }

    @After
    public void tearDown() {
        SkinManager.applySkin(context, null, true);
    }

    /** Writes a skin folder as a download leaves it; each entry is a file name and its text, or a colour for a png. */
    private File makeSkin(String name, Object... files) throws Exception {
        // The folder is placed where loadSkin looks skins up by name. An existing folder is reused
        // and its files are overwritten below.
        File dir = new File(FileUtils.getSkinDir(context), name);
        dir.mkdirs();
        // The arguments must come in pairs: index i is the file name and i + 1 its content. An odd
        // count would index past the end on the last name.
        for (int i = 0; i < files.length; i += 2) {
            File file = new File(dir, (String) files[i]);
            // An Integer content is an ARGB colour and is written as a solid 8x8 PNG. Any other
            // content is cast to String and written as text.
            if (files[i + 1] instanceof Integer) {
                Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor((Integer) files[i + 1]);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } else {
                try (FileWriter writer = new FileWriter(file)) {
                    writer.write((String) files[i + 1]);
                }
            }
        }
        return dir;
    }

    private Drawable keyBackground(int[] state) {
        // The drawable is built fresh on each call, so it reflects whichever skin is applied at
        // that moment. Each spec pairs a skin file name with a bundled drawable that is used when
        // the skin lacks that file.
        Drawable background = SkinManager.createStateDrawable(context,
                new SkinSpec<>(PRESSED, "bkg_key_down.png", R.drawable.sg_key_down),
                new SkinSpec<>(NORMAL, "bkg_key_up.png", R.drawable.sg_key_up));
        background.setState(state);
        // getCurrent returns the child drawable picked for the state, which is what the tests
        // compare by type and colour.
        return background.getCurrent();
    }

    /**
     * Draws into an 8x8 bitmap and returns the pixel at (4, 4). A solid PNG skin therefore gives
     * back exactly the colour makeSkin wrote.
     */
    private static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    /** The colour the keyboard view paints at the left edge of the 'q' key, away from its label. */
    private static int drawnKeyColour(LorrelixKeyboardView view) {
        Keyboard.Key q = null;
        // The last key whose first code is 'q' wins. If no key has it, q stays null and the pixel
        // read below throws.
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == 'q') {
                q = key;
            }
        }
        // The view must already have a size, because createBitmap throws for a zero width or
        // height. That is why the activity setup and looper idle come before the first call.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(q.x + 3, q.y + q.height / 2);
    }

    @Test
    public void applyingASkinFolderChangesColoursAndKeyBackgrounds() throws Exception {
        // The view is given a real window and a layout pass so that drawnKeyColour has a width and
        // height to draw into.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LorrelixKeyboardView view = new LorrelixKeyboardView(activity, null);
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setKeyboard(new Keyboard(activity, R.xml.keyboard_english));
        view.applySkin(activity);
        // Runs the pending layout so that the view has its size before it is drawn.
        ShadowLooper.idleMainLooper();
        assertEquals(context.getColor(R.color.skin_key_up), drawnKeyColour(view));

        int defaultText = SkinManager.getColor("color_key_text", 0);
        assertEquals(0xFF54606F, defaultText);
        // The default key backgrounds are GradientDrawables from resources, not images. The later
        // comparison back to the default therefore uses this centre colour rather than the
        // instance.
        int defaultUp = centre(keyBackground(NORMAL));
        assertTrue(keyBackground(NORMAL) instanceof GradientDrawable);
        // The default's pressed and normal keys differ.
        assertTrue(defaultUp != centre(keyBackground(PRESSED)));

        makeSkin("night", "info.json", "{\"name\":\"night\",\"title\":\"Night\"}",
                "colors.json", "{\"color_key_text\":\"#FFEEEEEE\",\"color_candidates_text\":\"#FFDDDD00\"}",
                "bkg_key_up.png", 0xFF202020, "bkg_key_down.png", 0xFF505050);
        // Cleared first so that the next assertions show applySkin setting it, even when called
        // with force false.
        SkinManager.forceApply = false;
        // The night skin is applied without force, and the assertions below show it still takes
        // effect.
        SkinManager.applySkin(context, SkinManager.loadSkin(context, "night", true), false);

        assertEquals("night", SkinManager.getCurrentSkinName());
        assertTrue(SkinManager.forceApply);
        assertEquals(0xFFEEEEEE, SkinManager.getColor("color_key_text", 0));
        // Now that the skin's PNGs exist, both key backgrounds are bitmaps carrying the written
        // colours.
        assertTrue(keyBackground(NORMAL) instanceof BitmapDrawable);
        assertEquals(0xFF202020, centre(keyBackground(NORMAL)));
        assertEquals(0xFF505050, centre(keyBackground(PRESSED)));
        // Reapplying the skin and invalidating every key lets the next draw use the night
        // background.
        view.applySkin(activity);
        view.invalidateAllKeys();
        assertEquals(0xFF202020, drawnKeyColour(view));
        // The candidate bar takes the skin's text colour too.
        CustomCandidateView bar = new CustomCandidateView(activity);
        bar.refreshColors();
        // textColor is a private field, so ReflectionHelpers reads it. Its value matches
        // color_candidates_text from the night colors.json.
        assertEquals(0xFFDDDD00, (int) ReflectionHelpers.getField(bar, "textColor"));

        // Returning to the default keeps "night" in lastSkinName and restores the text colour and
        // key background saved before the night skin.
        SkinManager.applySkin(context, SkinManager.defaultSkin, true);
        assertTrue(SkinManager.isDefaultSkin());
        assertEquals("night", SkinManager.lastSkinName);
        assertEquals(defaultText, SkinManager.getColor("color_key_text", 0));
        assertEquals(defaultUp, centre(keyBackground(NORMAL)));
    }

    @Test
    public void aFileTheSkinLacksFallsBackToTheDefault() throws Exception {
        // The skin has only info.json and the up image, with no colors.json and no down image.
        makeSkin("half", "info.json", "{\"name\":\"half\"}", "bkg_key_up.png", 0xFF202020);
        SkinManager.applySkin(context, SkinManager.loadSkin(context, "half", true), true);

        // No colors.json: the default skin's colour, then the caller's.
        assertEquals(0xFF54606F, SkinManager.getColor("color_key_text", 0));
        assertEquals(0x12345678, SkinManager.getColor("color_not_in_any_skin", 0x12345678));
        // No pressed image: the default's pressed key.
        assertEquals(0xFF202020, centre(keyBackground(NORMAL)));
        assertTrue(keyBackground(PRESSED) instanceof GradientDrawable);
        // No image and no fallback resource: the caller's catch decides.
        try {
            // Id 0 is given as the fallback resource, so getDrawable throws instead of returning
            // null, unlike loadDrawable below.
            SkinManager.getDrawable(context, "bkg_panel.png", 0);
            fail();
        } catch (Resources.NotFoundException expected) {
        }
        // loadDrawable takes no fallback and gives null for the absent file.
        assertNull(SkinManager.loadDrawable("bkg_panel.png"));
        // A skin that is not installed is the default.
        assertNull(SkinManager.loadSkin(context, "missing", true));
    }

    @Test
    public void aKeysEntryOverridesTheSkinDefaultForThatKeyOnly() throws Exception {
        // keys.json maps a key name to overrides, and only num_1 has an entry.
        makeSkin("keys", "info.json", "{\"name\":\"keys\"}",
                "colors.json", "{\"color_key_text\":\"#FF0000FF\"}",
                "keys.json", "{\"num_1\":{\"textColor\":\"#FF00FF00\",\"textSize\":30}}");
        SkinManager.applySkin(context, SkinManager.loadSkin(context, "keys", true), true);

        NumTextView withEntry = new NumTextView(context);
        withEntry.setKey("num_1");
        NumTextView without = new NumTextView(context);
        without.setKey("num_2");
        // Each view first gets the skin-wide text colour, then applySkin lays any per-key entry
        // over it.
        for (NumTextView view : new NumTextView[]{withEntry, without}) {
            view.setTextColor(SkinManager.getColor("color_key_text", 0));
            view.applySkin(context);
        }

        // The colour #FF00FF00 from keys.json is Color.GREEN.
        assertEquals(Color.GREEN, withEntry.getCurrentTextColor());
        // The size reads back as the integer 30 from keys.json.
        assertEquals(30, withEntry.getSkinTextSize());
        assertEquals(0xFF0000FF, without.getCurrentTextColor());
        // A key without an entry keeps the colour set before applySkin and reports no skin colour
        // of its own.
        assertNull(without.getSkinTextColor());
    }
}
