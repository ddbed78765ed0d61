package com.lorrelix.softkeyboard.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.lorrelix.baselibrary.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.lorrelix.baselibrary.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The current skin and everything read from it.
 * <p>
 * A skin is a folder (getSkinDir): info.json (the Skin), colors.json (skin colour name to
 * "#AARRGGBB"), keys.json (per-key KeyInfo by key name), images by file name (bkg_key_up.png,
 * ic_close.png ...) and effect/key/*.p particle effects. The built-in default skin has no folder:
 * its colours are colour resources (SkinDefaults) and each image falls back to the resource the
 * caller names. A skin lacking a file takes the default's.
 */
public class SkinManager {
    private static final String INFO_FILE = "info.json";
    private static final String COLORS_FILE = "colors.json";
    private static final String KEYS_FILE = "keys.json";

    public static FontSkinListener fontSkinHandler;

    /** Built-in skins; applying defaultSkin (or null) applies the default. */
    public static final Skin defaultSkin = new Skin(SkinDefaults.DEFAULT_NAME);
    public static final Skin picSkin1 = new Skin("pic1");
    public static final Skin picSkin2 = new Skin("pic2");
    public static final Skin customSkin = new Skin("custom");

    /** Name of the skin that was current before the last switch. */
    public static String lastSkinName;
    /** A skin made in the custom skin editor: icons and panels take its key colours. */
    public static boolean followKeyBackground;
    public static boolean useTintedIcons;
    /** Set when a skin was applied; the keyboard re-applies the skin to its views and clears it. */
    public static boolean forceApply;
    public static Drawable cachedBackground;
    public static Drawable cachedForeground;
    public static Drawable cachedPreview;
    /** Key text colour and key background of the current skin, null when it gives none. */
    public static ColorSkin currentSkin;
    public static KeySkin currentKeySkin;
    static ExpressSkin expressSkin;

    private static Context appContext;
    private static Skin current;
    private static Map<String, Integer> colors = Collections.emptyMap();
    private static Map<String, KeyInfo> keyInfoMap = Collections.emptyMap();
    private static final Set<String> bundledSkins = new HashSet<>();

    private static void keepContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    // ---- built-in and bundled skins

    public static void setDefaultSkins(Context context, String picTitle1, String picTitle2, String defaultTitle) {
        keepContext(context);
        picSkin1.setTitle(picTitle1);
        picSkin2.setTitle(picTitle2);
        defaultSkin.setTitle(defaultTitle);
        defaultSkin.setInstalled(true);
        picSkin1.setInstalled(true);
        picSkin2.setInstalled(true);
    }

    public static void setCustomSkinTitle(String title) {
        customSkin.setTitle(title);
    }

    /**
     * Installs the skins bundled with the app, and gives the two picture skins (whose backgrounds
     * come from the photos) the bundled icon images, each copied from the assets unless present.
     */
    public static void setSkinFiles(Context context, ArrayList<String> skinFiles, ArrayList<String> iconFiles, boolean force) {
        keepContext(context);
        initSkins(context, skinFiles, force);
        for (Skin skin : new Skin[]{picSkin1, picSkin2}) {
            for (String icon : iconFiles) {
                File file = new File(getSkinDir(context, skin), icon);
                if (file.exists() && !force) {
                    continue;
                }
                try (InputStream in = context.getAssets().open(icon)) {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        copy(in, out);
                    }
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Unpacks each bundled skin zip from the assets into its folder (name without ".zip") under the
     * skin root, unless that folder exists and force is false. A zip missing from the assets is
     * skipped.
     */
    public static void initSkins(Context context, ArrayList<String> skinFiles, boolean force) {
        keepContext(context);
        for (String zip : skinFiles) {
            String name = zip.endsWith(".zip") ? zip.substring(0, zip.length() - 4) : zip;
            bundledSkins.add(name);
            File dir = new File(getSkinPath(context, name));
            if (dir.exists() && !force) {
                continue;
            }
            try (InputStream in = context.getAssets().open(zip)) {
                unzip(in, dir);
            } catch (Exception ignore) {
            }
        }
    }

    private static void unzip(InputStream in, File dir) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[0x1000];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
    }

    // ---- skin folders and lists

    /** The folder of a skin, ending with a separator. */
    public static String getSkinDir(Context context, Skin skin) {
        if (!TextUtils.isEmpty(skin.getCustomSkinPath())) {
            return skin.getCustomSkinPath().endsWith(File.separator)
                    ? skin.getCustomSkinPath() : skin.getCustomSkinPath() + File.separator;
        }
        return getSkinPath(context, skin.getName());
    }

    /** The folder of the installed skin of that name, ending with a separator. */
    public static String getSkinPath(Context context, String name) {
        return FileUtils.getSkinDir(context) + name + File.separator;
    }

    public static Skin readSkinInfo(Context context, File file) {
        try (Reader reader = new FileReader(file)) {
            return JsonUtils.getGson().fromJson(reader, Skin.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static List<Skin> getLocalSkins(Context context) {
        return getLocalSkins(context, FileUtils.getSkinDir(context));
    }

    /**
     * The installed skins in dir: each sub-folder with a readable info.json. Skins outside the skin
     * root (custom skins) remember their folder.
     */
    public static List<Skin> getLocalSkins(Context context, String dir) {
        List<Skin> skins = new ArrayList<>();
        File[] folders = new File(dir).listFiles();
        if (folders == null) {
            return skins;
        }
        boolean inRoot = new File(dir).equals(new File(FileUtils.getSkinDir(context)));
        for (File folder : folders) {
            Skin skin = folder.isDirectory() ? readSkinInfo(context, new File(folder, INFO_FILE)) : null;
            if (skin == null || TextUtils.isEmpty(skin.getName())) {
                continue;
            }
            skin.setInstalled(true);
            if (!inRoot) {
                skin.setCustomSkinPath(folder.getAbsolutePath());
            }
            skins.add(skin);
        }
        return skins;
    }

    /** The installed skins that were not bundled with the app. */
    public static List<Skin> getDownloadedSkins(Context context) {
        List<Skin> skins = getLocalSkins(context);
        for (int i = skins.size() - 1; i >= 0; i--) {
            if (bundledSkins.contains(skins.get(i).getName())) {
                skins.remove(i);
            }
        }
        return skins;
    }

    /** Skins saved by the redesign editor: serialized "reDesign*" files. */
    public static List<Skin> getRedesignSkins(Context context) {
        List<Skin> skins = new ArrayList<>();
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = pictures == null ? null : new File(pictures, "customSkin/output").listFiles();
        if (files == null) {
            return skins;
        }
        for (File file : files) {
            if (!file.getName().startsWith("reDesign")) {
                continue;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                skins.add((Skin) in.readObject());
            } catch (Exception ignore) {
            }
        }
        return skins;
    }

    // ---- the current skin

    /** The applied skin, null for the built-in default. */
    public static Skin getCurrentSkin() {
        return current;
    }

    public static String getCurrentSkinName() {
        return current == null ? SkinDefaults.DEFAULT_NAME : current.getName();
    }

    public static boolean isDefaultSkin() {
        return current == null;
    }

    /**
     * The skin of that name: a built-in one, or the installed folder's info.json (a bare skin of
     * that name when the folder has none), a downloaded skin's or else a custom skin's. Null, the
     * default, for the default name or when no such folder is installed.
     */
    public static Skin loadSkin(Context context, String name, boolean installed) {
        Skin skin;
        if (picSkin1.getName().equals(name)) {
            skin = picSkin1;
        } else if (picSkin2.getName().equals(name)) {
            skin = picSkin2;
        } else if (customSkin.getName().equals(name)) {
            skin = customSkin;
        } else if (TextUtils.isEmpty(name) || SkinDefaults.DEFAULT_NAME.equalsIgnoreCase(name)) {
            return null;
        } else {
            File dir = new File(getSkinPath(context, name));
            File customDir = new File(FileUtils.getCustomSkinDir(context), name);
            if (!dir.isDirectory()) {
                if (!customDir.isDirectory()) {
                    return null;
                }
                dir = customDir;
            }
            skin = readSkinInfo(context, new File(dir, INFO_FILE));
            if (skin == null || TextUtils.isEmpty(skin.getName())) {
                skin = new Skin(name);
            }
            if (dir == customDir) {
                skin.setCustomSkinPath(dir.getAbsolutePath());
            }
        }
        skin.setInstalled(installed);
        return skin;
    }

    /**
     * Makes skin current (null or defaultSkin: the default) and reads its colours and per-key
     * entries. The keyboard re-applies the skin to its views when it changed or force is set.
     */
    public static void applySkin(Context context, Skin skin, boolean force) {
        keepContext(context);
        if (skin == defaultSkin) {
            skin = null;
        }
        String oldName = getCurrentSkinName();
        current = skin;
        String dir = skin == null ? null : getSkinDir(context, skin);
        colors = dir == null ? Collections.<String, Integer>emptyMap() : readColors(new File(dir, COLORS_FILE));
        keyInfoMap = dir == null ? Collections.<String, KeyInfo>emptyMap() : readKeyInfos(new File(dir, KEYS_FILE));
        currentSkin = skin == null ? null : skin.getColorSkin();
        currentKeySkin = skin == null ? null : skin.getKeySkin();
        followKeyBackground = currentKeySkin != null;
        useTintedIcons = currentKeySkin != null;
        cachedBackground = null;
        cachedForeground = null;
        cachedPreview = null;
        boolean changed = !oldName.equals(getCurrentSkinName());
        if (changed) {
            lastSkinName = oldName;
        }
        if (changed || force) {
            forceApply = true;
        }
    }

    private static Map<String, Integer> readColors(File file) {
        Map<String, Integer> result = new HashMap<>();
        try (Reader reader = new FileReader(file)) {
            Map<String, String> map = JsonUtils.getGson().fromJson(reader, new TypeToken<Map<String, String>>() {
            }.getType());
            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    result.put(entry.getKey(), Color.parseColor(entry.getValue()));
                } catch (Exception ignore) {
                }
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    private static Map<String, KeyInfo> readKeyInfos(File file) {
        try (Reader reader = new FileReader(file)) {
            Map<String, KeyInfo> map = JsonUtils.getGson().fromJson(reader, new TypeToken<Map<String, KeyInfo>>() {
            }.getType());
            return map == null ? Collections.<String, KeyInfo>emptyMap() : map;
        } catch (Exception e) {
            return Collections.emptyMap();
        }
    }

    /** Per-key entries of the current skin (keys.json), empty for the default. */
    public static Map<String, KeyInfo> getKeyInfoMap() {
        return keyInfoMap;
    }

    public static TranslateBean getTranslateBean() {
        return current == null ? null : current.getTranslate();
    }

    /** Opacity (0-255) of the key backgrounds. */
    public static int getKeyAlpha() {
        return current == null ? 255 : current.getAlpha();
    }

    public static boolean isKeyAnimationEnabled() {
        return getKeyAnimator() != null;
    }

    public static KeyAnimator getKeyAnimator() {
        return current == null ? null : current.getKeyAnimator();
    }

    public static ExpressSkin getExpressSkin() {
        return expressSkin;
    }

    /**
     * Sets the imported express skin and saves it, so ExpressSkin.resolveFile finds it again.
     */
    public static void setExpressSkin(ExpressSkin skin) {
        expressSkin = skin;
        if (appContext == null || skin == null) {
            return;
        }
        try (Writer writer = new FileWriter(new File(appContext.getFilesDir(), ExpressSkin.FILE_NAME))) {
            JsonUtils.getGson().toJson(skin, writer);
        } catch (Exception ignore) {
        }
    }

    // ---- colours

    /** The current skin's colour of that name, else the default skin's, else def. */
    public static int getColor(String name, int def) {
        Integer color = colors.get(name);
        return color != null ? color : SkinDefaults.getColor(appContext, name, def);
    }

    /** Like getColor(name, def), trying name first and then fallbackName. */
    public static int getColor(String name, String fallbackName, int def) {
        Integer color = colors.get(name);
        if (color == null) {
            color = colors.get(fallbackName);
        }
        return color != null ? color
                : SkinDefaults.getColor(appContext, name, SkinDefaults.getColor(appContext, fallbackName, def));
    }

    // ---- drawables

    /** Whether the current skin's folder holds that file (never for the default). */
    public static boolean hasDrawableAsset(Context context, String name) {
        keepContext(context);
        return current != null && new File(getSkinDir(context, current), name).isFile();
    }

    public static boolean hasEnterSkin() {
        return hasDrawableAsset(appContext, "bkg_enter_key_up.png");
    }

    /** The current skin's image, or null when it has none. */
    public static Drawable loadDrawable(String name) {
        Bitmap bitmap = appContext == null ? null : getSkinBitmap(appContext, name);
        return bitmap == null ? null : new BitmapDrawable(appContext.getResources(), bitmap);
    }

    public static Bitmap getSkinBitmap(Context context, String name) {
        if (!hasDrawableAsset(context, name)) {
            return null;
        }
        try (InputStream in = new FileInputStream(getSkinDir(context, current) + name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The current skin's image, else the resource fallbackRes. Throws
     * (Resources.NotFoundException) when neither exists, e.g. a missing file with fallbackRes 0.
     */
    public static Drawable getDrawable(Context context, String name, int fallbackRes) {
        Bitmap bitmap = getSkinBitmap(context, name);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        return ResourcesCompat.getDrawable(context.getResources(), fallbackRes, context.getTheme());
    }

    /** The spec's drawable tinted with the colour in spec.states[0]. */
    public static Drawable getTintedDrawable(Context context, SkinSpec<?> spec) {
        return tintDrawable(getDrawable(context, spec.fileName, spec.fallbackRes).mutate(), spec.states[0]);
    }

    /** A state list of the specs' drawables, in the given order (the first matching state wins). */
    public static Drawable createStateDrawable(Context context, SkinSpec<?>... specs) {
        StateListDrawable drawable = new StateListDrawable();
        for (SkinSpec<?> spec : specs) {
            drawable.addState(spec.states, getDrawable(context, spec.fileName, spec.fallbackRes));
        }
        return drawable;
    }

    // ---- tints

    /** Tints the drawable in place and returns it. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            DrawableCompat.setTint(drawable, color);
        }
        return drawable;
    }

    public static void tintImage(ImageView view, int color) {
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
    }

    public static void resetImageTint(ImageView view) {
        ImageViewCompat.setImageTintList(view, null);
    }
}
