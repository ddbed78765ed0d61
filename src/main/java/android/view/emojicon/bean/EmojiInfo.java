package android.view.emojicon.bean;

/**
 * One emoji style pack of the emoji style list: its name (also its folder under files/emoji),
 * title, preview picture and download address. The download URL is cleared once the pack is on
 * the device; needUpdate is set when the server has a newer version than the one installed.
 */
public class EmojiInfo {
    private String name;
    private String title;
    private String previewUrl;
    private String downloadUrl;
    private int version;
    private boolean needUpdate;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getVersion() {
        return version;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
