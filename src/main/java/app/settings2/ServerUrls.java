/*
 * Holds the base addresses of remote services as strings.
 */
package app.settings2;

public class ServerUrls {
    public static final String imeServerUrl = "http://ime.service.example/";
    public static final String appCenterUrl = "http://apps.service.example/";
    public static final String imeSkinUrl = "https://skins.service.example/";
    public static final String appCenterSecureUrl = "https://apps-secure.service.example/";
    public static final String versionCheckUrl = "http://version.service.example/api/app/get_version/";

    public static final String emojiApiUrl = "http://ime.service.example/api/emoji";

    /**
     * Assigned in the static block rather than at its declaration, so it is not a compile-time
     * constant and is read at runtime without recompiling callers.
     */
    public static final String farsiCommonListUrl;

    static {
        farsiCommonListUrl = "https://commonlist.service.example";
    }
}
