package x2;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * The double-space setting (two spaces typed in a row give a full stop and a space), setting
 * SETTING_DOUBLE_SPACE; off unless the user turned it on.
 */
public final class DoubleSpaceSettings {

    private DoubleSpaceSettings() {
    }

    public static boolean isEnabled() {
        return PreferenceUtils.getBoolean("SETTING_DOUBLE_SPACE", false);
    }
}
