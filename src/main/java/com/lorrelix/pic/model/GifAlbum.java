/*
 * Holds one GIF album's data, filled by Gson from JSON whose keys are mapped by the
 * @SerializedName fields, or by the constructors for locally known albums. initStatus compares
 * this album's version with the version in the info.json inside the album's directory under
 * GifStorageUtils.getGifDir. It stores the outcome as one of the three STATUS constants. The album
 * is Serializable, together with its nested ImageInfo entries, so it can be passed whole.
 */
package com.lorrelix.pic.model;

import android.content.Context;

import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.StreamUtils;
import com.lorrelix.pic.util.GifStorageUtils;

import java.io.FileReader;
import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/***
 * 表情专辑
 */
public class GifAlbum implements Serializable {
    private static final long serialVersionUID = 3319707708337058006L;
    public static final int TYPE_LIST = 1;
    public static final int TYPE_BANNER = 2;
    /**
     * Status values chosen by initStatus: download when no readable local info exists, update when
     * the versions differ, all fine when they match.
     */
    public static final int STATUS_DOWNLOAD = 0;
    public static final int STATUS_UPDATE = 1;
    public static final int STATUS_ALL_FINE = 2;

    @SerializedName("type")
    private int mType;
    @SerializedName("series_title")
    private String mTitle;
    @SerializedName("series_name")
    private String mName;
    @SerializedName("version")
    private String mVersion;
    /**
     * Holds one of the STATUS constants, set by the three- and four-argument constructors or by
     * initStatus; it starts at 0, which equals STATUS_DOWNLOAD.
     */
    private int mStatus;
    private boolean isSelected = false;
    private int ExpressPosition;
    private int deleted;

    @SerializedName("desc")
    private String mDescription;
    @SerializedName("pic_url")
    private String mPicUrl;
    @SerializedName("download_url")
    private String mDownloadUrl;
    @SerializedName("icon_url")
    private String mIconUrl;

    //广告位相关
    @SerializedName("position")
    private int mPosition;

    private String pre_view;
    private java.util.List<String> url_convert;

    public boolean isRecent;

    /**
     * Element type of urls; it implements Serializable so an album holding a list of these can
     * itself be serialized.
     */
    public static class ImageInfo implements Serializable{
        public String lg;
        public String sm;
    }

    private List<ImageInfo> urls;

    public GifAlbum() {

    }

    /**
     * Only the download URL, name and version are set; status stays 0, which reads as
     * STATUS_DOWNLOAD until initStatus runs.
     */
    public GifAlbum(String downloadUrl, String name, String version) {
        this.mDownloadUrl = downloadUrl;
        this.mName = name;
        this.mVersion = version;

    }

    public GifAlbum(String name, String version, int status) {
        this.mName = name;
        this.mVersion = version;
        this.mStatus = status;
    }

    public GifAlbum(String name, String version, int status, int expressPos) {
        this.mName = name;
        this.mVersion = version;
        this.mStatus = status;
        this.ExpressPosition = expressPos;
    }

    public int getADPosition() {
        return mPosition;
    }

    public int getDeleted() {
        return deleted;
    }

    public String getDescription() {
        return mDescription;
    }
    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public int getExpressPosition() {
        return ExpressPosition;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getName() {
        return mName;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getPre_view() {
        return pre_view;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public java.util.List<String> getUrlConvert() {
        return url_convert;
    }

    public List<ImageInfo> getUrls() {
        return urls;
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * Needs a name and version set first, since both feed the path and the comparison; the reader
     * is always closed in finally, even when the FileReader constructor threw and reader is still
     * null.
     */
    public void initStatus(Context context) {
        FileReader reader = null;
        try {
            // For an album named "a", this reads <gif dir>/a/info.json, the metadata stored beside
            // the extracted album.
            String dir = GifStorageUtils.getGifDir(context) + "/" + getName() + "/info.json";
            reader = new FileReader(dir);
            GifAlbum info = JsonUtils.getGson().fromJson(reader, GifAlbum.class);

            String localVersion = getVersion();
            String fileVersion = info.getVersion();
            // The comparison ignores case, so "1.0A" and "1.0a" count as equal; a null local
            // version or a null parse result throws here and ends in STATUS_DOWNLOAD.
            if (localVersion.equalsIgnoreCase(fileVersion)) {
                setStatus(STATUS_ALL_FINE);
            } else {
                setStatus(STATUS_UPDATE);
            }
        } catch (Exception e) {
            // Any failure counts as "not on disk": a missing file, a read or parse error, or a
            // null value.
            setStatus(STATUS_DOWNLOAD);
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAdPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public void setExpressPosition(int expressPosition) {
        ExpressPosition = expressPosition;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPre_view(String pre_view) {
        this.pre_view = pre_view;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public void setUrlConvert(java.util.List<String> url_convert) {
        this.url_convert = url_convert;
    }

    public void setUrls(List<ImageInfo> urls) {
        this.urls = urls;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

}
