package com.lantarex.ime;

import android.content.Context;
import android.util.SparseArray;

/**
 * Passes the current keyboard layout to the prediction engine. The keyboard sets the layout type,
 * the multi-tap characters of each key, the slide-typing key data and the key alternatives, then
 * applyLayout() hands the collected layout over in one piece; applyConfig() follows with the
 * engine settings.
 */
public class EngineLayoutBridge {

    private static EngineLayoutBridge instance;

    /** A keyboard layout as the engine reads it. */
    public static class Layout {
        public int layoutType;
        public final SparseArray<char[]> keyChars = new SparseArray<>();
        public final SparseArray<char[]> symbolChars = new SparseArray<>();
        public final SparseArray<char[]> keyAlternatives = new SparseArray<>();
        public char[] slideChars;
        public short[] slideCharCodes;
        public double[] slideCharCoordinates;
        public String[] slideLabels;
        public int[] slideLabelCodes;
        public double[] slideLabelCoordinates;
    }

    private final Context context;
    private Layout pending = new Layout();
    private Layout applied;
    private int configVersion;

    private EngineLayoutBridge(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized EngineLayoutBridge getInstance(Context context) {
        if (instance == null) {
            instance = new EngineLayoutBridge(context);
        }
        return instance;
    }

    public void setLayoutType(int layoutType) {
        pending = new Layout();
        pending.layoutType = layoutType;
    }

    public void setKeyChars(short code, char[] chars) {
        pending.keyChars.put(code, chars);
    }

    public void setSymbolChars(short code, char[] chars) {
        pending.symbolChars.put(code, chars);
    }

    public void setSlideCharData(char[] chars, short[] codes, double[] coordinates) {
        pending.slideChars = chars;
        pending.slideCharCodes = codes;
        pending.slideCharCoordinates = coordinates;
    }

    public void setSlideLabelData(String[] labels, int[] codes, double[] coordinates) {
        pending.slideLabels = labels;
        pending.slideLabelCodes = codes;
        pending.slideLabelCoordinates = coordinates;
    }

    public void addKeyAlternatives(short code, char[] alternatives) {
        pending.keyAlternatives.put(code, alternatives);
    }

    /** Hands the collected layout to the engine. */
    public synchronized void applyLayout() {
        applied = pending;
    }

    /** The engine re-reads its settings for the applied layout. */
    public synchronized void applyConfig() {
        configVersion++;
    }

    /** The layout the engine works with, null before the first applyLayout(). */
    public synchronized Layout getAppliedLayout() {
        return applied;
    }
}
