/*
 * Holds the Android package names of several third-party social and messaging apps, plus one
 * settings key, as string constants that the compiler copies into each class reading them.
 */
package app.settings2;

public class AppPackages {
    public static final String facebookPackage = "com.facebook.katana";
    public static final String messengerPackage = "com.facebook.orca";
    public static final String whatsappPackage = "com.whatsapp";
    public static final String instagramPackage = "com.instagram.android";
    public static final String vkontaktePackage = "com.vkontakte.android";
    public static final String telegramPackage = "org.telegram.messenger";

    public static final String autoCorrectCommitOpenGlobalKey = "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL";
}
