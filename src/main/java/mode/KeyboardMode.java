package mode;

/**
 * The keyboard mode of this build: 3 Kazakh, 4 Iran/Persian, 5 and 11 Arabic, 6 Uzbek, 9 Turkish
 * (English font). The application registers its mode and package name at start.
 */
public class KeyboardMode {
    private static int mode = 4;
    private static String packageName = "com.lorrelix.softkeyboard.iran";

    public static void register(int keyboardMode, String appPackageName) {
        mode = keyboardMode;
        packageName = appPackageName;
    }

    public static int getMode() {
        return mode;
    }

    public static String getPackageName() {
        return packageName;
    }
}
