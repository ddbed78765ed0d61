package com.lorrelix.setting.model;

/**
 * One row of the font screen: a section title (with its hint) or a font, by its file name.
 */
public class FontItem {
    private final int type;
    private final String name;
    private final String hint;

    public FontItem(int type, String name, String hint) {
        this.type = type;
        this.name = name;
        this.hint = hint;
    }

    public FontItem(int type, String name) {
        this(type, name, null);
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getHint() {
        return hint;
    }
}
