package com.lorrelix.softkeyboard.skin;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A skin: what the server lists and a skin folder's info.json holds (Gson field names): name,
 * title, versions and shop fields, and the optional look settings: key opacity (alpha), key
 * animation (keyAnimator), label offsets (translate), single key text colour (colorSkin), and the
 * key background of a skin made in the custom skin editor (keySkin, keyBackgroud, keyTextColor,
 * svga). A skin's images, colors.json and keys.json live in its folder (SkinManager.getSkinDir).
 */
public class Skin implements Serializable {
    private String name;
    private String title;
    private int ver_code;
    private String update_url;
    private String preview_url;
    private String url;
    private String info;
    private boolean vip_only;
    private int price;
    private String vipBkg;
    private String vipDetails;
    private String vip_vd_bkg;
    private boolean ad;
    private int skin_type;
    private int position;
    private long publish_time;
    private boolean installed;
    private int alpha = 255;
    private int keyBackgroud;
    private int keyTextColor;
    private String customSkinPath;
    private KeyAnimator keyAnimator;
    private CustomSkin.SvgaConfig svga;
    private KeySkin keySkin;
    private ColorSkin colorSkin;
    private TranslateBean translate;

    public Skin() {
    }

    Skin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    /**
     * The name events and feedback report: the skin name, "default" for a skin without one.
     */
    public String getReportName() {
        return TextUtils.isEmpty(name) ? SkinDefaults.DEFAULT_NAME : name;
    }

    public int getVer_code() {
        return ver_code;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }

    public boolean isVip_only() {
        return vip_only;
    }

    public void setVip_only(boolean vip_only) {
        this.vip_only = vip_only;
    }

    public int getPrice() {
        return price;
    }

    public String getVipBkg() {
        return vipBkg;
    }

    public String getVipDetails() {
        return vipDetails;
    }

    public String getVip_vd_bkg() {
        return vip_vd_bkg;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public int getSkin_type() {
        return skin_type;
    }

    public int getPosition() {
        return position;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getKeyBackgroud() {
        return keyBackgroud;
    }

    public int getKeyTextColor() {
        return keyTextColor;
    }

    public String getCustomSkinPath() {
        return customSkinPath;
    }

    public void setCustomSkinPath(String customSkinPath) {
        this.customSkinPath = customSkinPath;
    }

    public KeyAnimator getKeyAnimator() {
        return keyAnimator;
    }

    public void setKeyAnimator(KeyAnimator keyAnimator) {
        this.keyAnimator = keyAnimator;
    }

    public CustomSkin.SvgaConfig getSvga() {
        return svga;
    }

    public void setSvga(CustomSkin.SvgaConfig svga) {
        this.svga = svga;
    }

    public KeySkin getKeySkin() {
        return keySkin;
    }

    public ColorSkin getColorSkin() {
        return colorSkin;
    }

    public TranslateBean getTranslate() {
        return translate;
    }
}
