package com.lorrelix.softkeyboard.skin;

import java.io.Serializable;

/**
 * What the custom skin editor builds: the keyboard background (picture, GIF folder or SVGA
 * animation) and the key background.
 */
public class CustomSkin implements Serializable {
    private KeyboardSkin keyboardSkin = new KeyboardSkin();
    private KeySkin keySkin = new KeySkin();

    public KeyboardSkin getKeyboardSkin() {
        return keyboardSkin;
    }

    public KeySkin getKeySkin() {
        return keySkin;
    }

    public static class KeyboardSkin implements Serializable {
        private int type;
        private boolean gif;
        private String gifDir;
        private String bkgPath;
        private SvgaConfig svgaConfig;

        public int getType() {
            return type;
        }

        public boolean isGif() {
            return gif;
        }

        public String getGifDir() {
            return gifDir;
        }

        public void setGifDir(String gifDir) {
            this.gifDir = gifDir;
        }

        /** The background picture (the cropped photo). */
        public String getBkgPath() {
            return bkgPath;
        }

        public void setBkgPath(String bkgPath) {
            this.bkgPath = bkgPath;
        }

        public SvgaConfig getSvgaConfig() {
            return svgaConfig;
        }
    }

    /**
     * An SVGA animation file of the skin folder.
     */
    public static class SvgaConfig implements Serializable {
        private String fileName;

        public String getFileName() {
            return fileName;
        }
    }
}
