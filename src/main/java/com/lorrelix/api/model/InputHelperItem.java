package com.lorrelix.api.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One entry of the input helper bar: a text (type 1), or an emoji (type 5) with the rate shown
 * beside it ("×3"), empty when it has none.
 */
public class InputHelperItem implements MultiItemEntity {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_EMOJI = 5;

    private final String text;
    private final String rate;
    private final int itemType;

    public InputHelperItem(String text) {
        this(text, TYPE_TEXT);
    }

    public InputHelperItem(String text, int itemType) {
        this.text = text;
        this.rate = "";
        this.itemType = itemType;
    }

    public InputHelperItem(String emoji, String rate) {
        this.text = emoji;
        this.rate = rate;
        this.itemType = TYPE_EMOJI;
    }

    public String getText() {
        return text;
    }

    public String getRate() {
        return rate;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
