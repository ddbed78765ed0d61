/*
 * Cleans up legacy stores kept in MMKV and can copy typed MMKV values into preference files.
 * importLegacyPreferences is the startup entry: it initializes MMKV and, once per install as
 * judged by a persisted flag, removes a fixed list of store keys from the default instance; a
 * static flag then makes repeat calls in the same process return at once. deleteMmkvDir wipes the
 * whole MMKV folder. migrateEntries takes each key's type from Mkv2SpMap.keyTypes and its target
 * file from keyToSpFile.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.lorrelix.baselibrary.utils.Mkv2SpMap;
import com.lorrelix.baselibrary.utils.FileUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers around the legacy MMKV stores: one-time cleanup on startup,
 * deletion of the MMKV directory and copying of typed values via
 * {@link PreferenceUtils}.
 */
public class MmkvMigration {

    /**
     * Maps a preference key to the name of its target file; lookups give null for keys that
     * buildKeyMap did not add.
     */
    private static final Map<String, String> keyToSpFile = new HashMap<>();
    private static Boolean importDone = false;

    /**
     * Deletes the MMKV directory in internal storage.
     */
    public static void deleteMmkvDir(Context context) {
        try {
            // The path is the internal files directory plus "/mmkv"; any exception, including one
            // from FileUtils.delete, is printed and swallowed.
            String mmkvPath = context.getFilesDir().getAbsolutePath() + "/mmkv";
            File mmkvDir = new File(mmkvPath);
            FileUtils.delete(mmkvDir);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Drops the legacy stores from the default MMKV instance.
     */
    private static void removeLegacyStores(Context context) {
        // Each legacy name becomes a storage key through PreferenceUtils.getStoreKey, and that key
        // is removed from the default instance.
        String spFileName = PreferenceUtils.getStoreKey("weiyu_SoftKeyboard");
        MMKV.defaultMMKV().removeValueForKey(spFileName);
        spFileName = PreferenceUtils.getStoreKey("emoji");
        MMKV.defaultMMKV().removeValueForKey(spFileName);
        spFileName = PreferenceUtils.getStoreKey("emojicon");
        MMKV.defaultMMKV().removeValueForKey(spFileName);
        spFileName = PreferenceUtils.getStoreKey("slide_setting");
        MMKV.defaultMMKV().removeValueForKey(spFileName);
        spFileName = PreferenceUtils.getStoreKey("util_data");
        MMKV.defaultMMKV().removeValueForKey(spFileName);
        spFileName = PreferenceUtils.getStoreKey("expressMkr");
        MMKV.defaultMMKV().removeValueForKey(spFileName);
        spFileName = PreferenceUtils.getStoreKey("GoogleAnalytics");
        MMKV.defaultMMKV().removeValueForKey(spFileName);
        spFileName = PreferenceUtils.getStoreKey("imageEditor");
        MMKV.defaultMMKV().removeValueForKey(spFileName);
    }

    /**
     * Initializes MMKV and, unless already marked as done, drops the legacy
     * stores and sets the "IS_IMPORTED_SPF" flag. Runs at most once per process.
     */
    public static void importLegacyPreferences(Context context) {
        if (importDone) {
            return;
        }
        // MMKV must be initialized before defaultMMKV is used, so this runs on the first call of
        // each process even when the cleanup is already done.
        MMKV.initialize(context);
        // The flag is written only after the removal, so a crash midway repeats the removal on the
        // next start.
        boolean migration = MMKV.defaultMMKV().decodeBool("IS_IMPORTED_SPF", false);
        if (!migration) {
            removeLegacyStores(context);
            MMKV.defaultMMKV().encode("IS_IMPORTED_SPF", true);
        }
        importDone = true;
    }

    private static void buildKeyMap() {
        keyToSpFile.put("editor_typeface", "imageEditor");

        keyToSpFile.put("key_download_id", "GoogleAnalytics");
        keyToSpFile.put("key_file_name", "GoogleAnalytics");


        keyToSpFile.put("comboSort", "emoji");
        keyToSpFile.put("emojiPath", "emoji");
        keyToSpFile.put("sp_combo_red_point", "emoji");
        keyToSpFile.put("COMBO_TIME", "emoji");

        keyToSpFile.put("IS_CLICK", "emoji");
        keyToSpFile.put("IS_AUTO_SCROLL", "emoji");


        keyToSpFile.put("SP_CURRENT_VERSION_IS_SLIDE_INPUT", "slide_setting");
        keyToSpFile.put("SP_LAST_VERSION_IS_SLIDE_INPUT", "slide_setting");
        keyToSpFile.put("SP_SLIDE_INPUT_OPEN", "slide_setting");
        keyToSpFile.put("SP_SLIDE_TRAIL_OPEN", "slide_setting");
        keyToSpFile.put("SP_SLIDE_TRAIL_DEFAULT", "slide_setting");
        keyToSpFile.put("SP_SLIDE_TRAIL_COLOR", "slide_setting");
        keyToSpFile.put("SP_SLIDE_TRAIL_COLOR_PROGRESS", "slide_setting");

        keyToSpFile.put("recent_emojis", "emojicon");
        keyToSpFile.put("recent_page", "emojicon");
        keyToSpFile.put("IS_USER_TAB_RECENT", "emojicon");

        keyToSpFile.put("version", "expressMkr");

        keyToSpFile.put("WINDOWN_SHOW_TIME", "util_data");
        keyToSpFile.put("TRANSLITERATE_OPEN_TIME", "util_data");
        keyToSpFile.put("FONT_HELPER_OPEN_TIME", "util_data");
    }

    /**
     * Copies every value of {@code store} whose type is known in
     * {@link Mkv2SpMap} through {@link PreferenceUtils}, then clears the
     * type map.
     */
    private static void migrateEntries(MMKV store) {
        String[] keys = store.allKeys();
        // A null or empty key list still clears the type map before returning.
        if (keys == null || keys.length <= 0) {
            Mkv2SpMap.keyTypes.clear();
            return;
        }
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Keys with no recorded type are skipped; codes 0 to 4 pick String, Long, Int, Float
            // and Boolean, and any other code is ignored.
            Integer typeObj = Mkv2SpMap.keyTypes.get(key);
            if (typeObj == null) {
                continue;
            }
            if (typeObj == 0) {
                // String
                String value = store.decodeString(key);
                PreferenceUtils.putString(keyToSpFile.get(key), key, value);
            } else if (typeObj == 1) {
                // Long
                long value = store.decodeLong(key);
                PreferenceUtils.putLong(keyToSpFile.get(key), key, value);
            } else if (typeObj == 2) {
                // Int
                int value = store.decodeInt(key);
                // Once buildKeyMap has run, key "recent_page" with code 2 is read by decodeInt and
                // written as an int to "emojicon".
                PreferenceUtils.putInt(keyToSpFile.get(key), key, value);
            } else if (typeObj == 3) {
                // Float
                float value = store.decodeFloat(key);
                PreferenceUtils.putFloat(keyToSpFile.get(key), key, value);
            } else if (typeObj == 4) {
                // Boolean
                boolean value = store.decodeBool(key);
                PreferenceUtils.putBoolean(keyToSpFile.get(key), key, value);
            }
        }
        // After this clear, a second call copies nothing, because every key then lacks a type.
        Mkv2SpMap.keyTypes.clear();
    }

}
