/*
 * Builds fixed lists of bundled skin archive names and icon file names. Each call returns a new
 * ArrayList, so a caller may add or remove entries without affecting what the next call returns.
 */
package app.settings2;

import java.util.ArrayList;

public class ResourceLists {

    /**
     * Returns five .zip names in insertion order, using the default capacity.
     */
    public static ArrayList<String> skinFileNames() {
        ArrayList<String> skinFileNames = new ArrayList<>();
        // Callers see the names in the order of these add calls, so inserting a name shifts every
        // later index.
        skinFileNames.add("xiami-ios.zip");
        skinFileNames.add("skin_black_pink_jianjie.zip");
        skinFileNames.add("skin_jijian_hei.zip");
        skinFileNames.add("skin_blackred.zip");
        skinFileNames.add("skin_IranFootballTwo.zip");
        return skinFileNames;
    }

    public static ArrayList<String> iconFileNames() {
        // A capacity of 64 is more than the 28 names added, so the list can take 36 more before it
        // reallocates.
        ArrayList<String> iconFileNames = new ArrayList<>(64);
        iconFileNames.add("ic_gif.png");
        iconFileNames.add("ic_collapse.png");
        iconFileNames.add("ic_settings.png");
        iconFileNames.add("ic_close.png");
        iconFileNames.add("ic_left.png");
        iconFileNames.add("ic_right.png");
        iconFileNames.add("ic_settings_selected.png");
        iconFileNames.add("ic_emoji.png");
        iconFileNames.add("ic_english.png");
        iconFileNames.add("ic_english_selected.png");
        iconFileNames.add("ic_iran.png");
        iconFileNames.add("ic_iran_selected.png");
        iconFileNames.add("ic_key_done.png");
        iconFileNames.add("ic_key_send.png");
        iconFileNames.add("ic_key_next.png");
        iconFileNames.add("ic_key_enter.png");
        iconFileNames.add("ic_key_search.png");
        iconFileNames.add("ic_key_backspace.png");
        iconFileNames.add("ic_key_shift_before.png");
        iconFileNames.add("ic_key_shift_temp.png");
        iconFileNames.add("ic_key_shift_perm.png");
        iconFileNames.add("ic_key_emoji.png");
        iconFileNames.add("ic_key_space_dark.png");
        iconFileNames.add("ic_key_space_light.png");
        iconFileNames.add("ic_key_space_english.png");
        iconFileNames.add("ic_key_space_iran.png");
        iconFileNames.add("ic_alt_key_back.png");
        iconFileNames.add("bkg_panel_button_selected.png");
        return iconFileNames;
    }
}
