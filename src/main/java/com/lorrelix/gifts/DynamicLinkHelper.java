package com.lorrelix.gifts;

/**
 * The share links and the advertising id sent with reports. The advertising id comes from the
 * device's ad service, which this build does not have, so it stays empty.
 */
public class DynamicLinkHelper {

    private static String adId = "";

    public static String getAdId() {
        return adId;
    }

    /** Answers with the short share link, or null when none could be made. */
    public interface OnShortLinkListener {
        void onShortLink(String link);
    }

    private static final DynamicLinkHelper INSTANCE = new DynamicLinkHelper();

    public static DynamicLinkHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Short links come from Firebase Dynamic Links, which is not on this build's class path, so no
     * link is made: the listener gets null and the caller shows the store link instead.
     */
    public void getShortLink(OnShortLinkListener listener) {
        if (listener != null) {
            listener.onShortLink(null);
        }
    }
}
