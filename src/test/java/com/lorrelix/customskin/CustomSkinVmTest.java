/*
 * Saves a custom skin from a red 30×22 photo plus a "snow" key effect through CustomSkinVm. It
 * then idles the main looper until one of the view model's two result values is set. Finally it
 * checks the files on disk and that SkinManager can apply the saved skin and load its keyboard
 * background.
 */
package com.lorrelix.customskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.gleffect.GlEffect;
import com.lorrelix.softkeyboard.skin.CustomSkin;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The custom skin editor saves a photo skin with its key effect, and the keyboard applies it. */
@RunWith(RobolectricTestRunner.class)
public class CustomSkinVmTest {

    @Test
    public void savesPhotoSkinWithEffectAndApplies() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.init(context);
        Bitmap photo = Bitmap.createBitmap(30, 22, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The crop folder is handed to saveSkin as its temporary folder; mkdirs must return true,
        // so the folder must not exist yet.
        File tempDir = new File(context.getCacheDir(), "crop");
        assertTrue(tempDir.mkdirs());
        File photoFile = new File(tempDir, "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // A minimal effect source: an empty snow.p under effect/key, which the save is expected to
        // copy into the skin folder.
        File effectSrc = new File(context.getCacheDir(), "snow");
        File particle = new File(effectSrc, "effect/key/snow.p");
        assertTrue(particle.getParentFile().mkdirs());
        assertTrue(particle.createNewFile());

        CustomSkinVm vm = new CustomSkinVm();
        CustomSkin customSkin = new CustomSkin();
        customSkin.getKeyboardSkin().setBkgPath(photoFile.getAbsolutePath());
        // The effect result points at that source folder under the name "snow"; the particle state
        // is set false, which the GlEffect check below relies on.
        vm.getEffectPath().setValue(new EffectResult(effectSrc.getAbsolutePath(), "snow", false));
        vm.getCustomSkinParticleState().setValue(false);
        vm.saveSkin(context, new Skin(), customSkin, photo, tempDir);
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // stopping once either success or failure has been posted.
        for (int i = 0; i < 500 && vm.getSaveSkinSuccess().getValue() == null
                && vm.getSaveSkinFailed().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNull(vm.getSaveSkinFailed().getValue());
        Skin saved = vm.getSaveSkinSuccess().getValue();
        assertNotNull(saved);
        assertTrue(vm.getFinishBySave());
        // The save removes the temporary crop folder it was given.
        assertFalse(tempDir.exists());
        // The skin's folder is named after the saved skin, inside the custom skins folder.
        File skinDir = new File(FileUtils.getCustomSkinDir(context), saved.getName());
        // The skin is one of "my custom skins", the list that reads the custom skins folder.
        assertEquals(saved.getName(), SkinManager.getLocalSkins(context, FileUtils.getCustomSkinDir(context)).get(0).getName());
        // Both the copied particle file and an md5/snow.effect record must exist in the skin
        // folder.
        assertTrue(new File(skinDir, "effect/key/snow.p").isFile());
        assertTrue(new File(skinDir, "md5/snow.effect").isFile());
        // With the particle state set false above, the GL effect stays off.
        assertFalse(GlEffect.isEnabled());

        SkinManager.applySkin(context, saved, false);
        assertEquals(saved.getName(), SkinManager.getCurrentSkinName());
        assertNotNull(SkinManager.currentKeySkin);
        // The applied skin's background is 30 wide like the photo, so it came from the saved
        // photo.
        Bitmap bkg = SkinManager.getSkinBitmap(context, "bkg_keyboard.png");
        assertNotNull(bkg);
        assertEquals(30, bkg.getWidth());
    }
}
