package com.lorrelix.ime;

/**
 * One entry of the candidate bar: its text, whether it is an emoji, and an optional tip shown
 * with it. Text longer than {@link #LONG_TEXT} characters (quick texts, clips) is long text.
 */
public class Candidate {
    public static final int LONG_TEXT = 20;
    private final String text;
    private final boolean emoji;
    private final String tip;
    /** The kind of result the entry shows (e.g. a calculator result's type), 0 by default. */
    private int type;

    public Candidate(String text, boolean emoji) {
        this(text, emoji, null);
    }

    public Candidate(String text, boolean emoji, String tip) {
        this.text = text;
        this.emoji = emoji;
        this.tip = tip;
    }

    public String getText() {
        return text;
    }

    public boolean isEmoji() {
        return emoji;
    }

    public boolean isLongText() {
        return text != null && text.length() > LONG_TEXT;
    }

    public String getTip() {
        return tip;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
