package com.lorrelix.softkeyboard.skin;

import java.io.Serializable;

/**
 * Per-key skin entry read from a skin's keys.json: text colour ("#AARRGGBB"), text size, the key's
 * icon and up icon, and the pressed and normal background images (file names in the skin folder).
 */
public class KeyInfo implements Serializable {
    private String textColor;
    private int textSize;
    private String foreIconName;
    private String upIconName;
    private String bkgDownIconName;
    private String bkgUpIconName;

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getForeIconName() {
        return foreIconName;
    }

    public String getUpIconName() {
        return upIconName;
    }

    public String getBkgDownIconName() {
        return bkgDownIconName;
    }

    public String getBkgUpIconName() {
        return bkgUpIconName;
    }
}
