package com.lorrelix.keyboard.floating;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/**
 * The floating keyboard's stored state: whether it floats (one switch for portrait, another for
 * landscape), its transparency, and its position and width for each orientation.
 */
public class FloatingKeyboard {
    /** Lowest transparency the seek bar can set; at progress 100 the keyboard is opaque. */
    private static final float MIN_ALPHA = 0.3f;

    private FloatingKeyboard() {
    }

    /** Landscape uses the alternate floating switch, portrait the default one. */
    public static boolean isAlternateMode() {
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isFloating() {
        return inGame || (isAlternateMode() ? isAlternateFloating() : isDefaultFloating());
    }

    /** Whether the current editor belongs to a game while game mode is on: the keyboard floats over it. */
    private static boolean inGame;

    /** A new editor session (in the service window's content view): in game mode a game's editor gets the floating keyboard. */
    public static void onStartInputView(ViewGroup contentView, EditorInfo info) {
        inGame = isGameMode() && info != null && gamePackages.contains(info.packageName);
    }

    public static boolean isDefaultFloating() {
        return PreferenceUtils.getBoolean("FLOATING_PORTRAIT", false);
    }

    public static void setDefaultFloating(boolean floating) {
        PreferenceUtils.putBoolean("FLOATING_PORTRAIT", floating);
    }

    public static boolean isAlternateFloating() {
        return PreferenceUtils.getBoolean("FLOATING_LANDSCAPE", false);
    }

    public static void setAlternateFloating(boolean floating) {
        PreferenceUtils.putBoolean("FLOATING_LANDSCAPE", floating);
    }

    public static float getAlpha() {
        return PreferenceUtils.getInt("FLOATING_ALPHA", 100) / 100f;
    }

    public static void setAlpha(float alpha) {
        PreferenceUtils.putInt("FLOATING_ALPHA", Math.round(alpha * 100));
    }

    /** Seek bar progress 0..100 to alpha MIN_ALPHA..1. */
    public static float progressToAlpha(int progress) {
        return MIN_ALPHA + (1f - MIN_ALPHA) * progress / 100f;
    }

    public static float alphaToProgress(float alpha) {
        return (alpha - MIN_ALPHA) * 100f / (1f - MIN_ALPHA);
    }

    public static int getPortraitLeftMargin() {
        return PreferenceUtils.getInt("FLOATING_PORTRAIT_LEFT", 0);
    }

    public static void setPortraitLeftMargin(int margin) {
        PreferenceUtils.putInt("FLOATING_PORTRAIT_LEFT", margin);
    }

    public static int getPortraitBottomMargin() {
        return PreferenceUtils.getInt("FLOATING_PORTRAIT_BOTTOM", 0);
    }

    public static void setPortraitBottomMargin(int margin) {
        PreferenceUtils.putInt("FLOATING_PORTRAIT_BOTTOM", margin);
    }

    /** The width defaults to 80% of the screen width. */
    public static int getPortraitWidth() {
        return PreferenceUtils.getInt("FLOATING_PORTRAIT_WIDTH", defaultWidth());
    }

    public static void setPortraitWidth(int width) {
        PreferenceUtils.putInt("FLOATING_PORTRAIT_WIDTH", width);
    }

    public static int getLandscapeLeftMargin() {
        return PreferenceUtils.getInt("FLOATING_LANDSCAPE_LEFT", 0);
    }

    public static void setLandscapeLeftMargin(int margin) {
        PreferenceUtils.putInt("FLOATING_LANDSCAPE_LEFT", margin);
    }

    public static int getLandscapeBottomMargin() {
        return PreferenceUtils.getInt("FLOATING_LANDSCAPE_BOTTOM", 0);
    }

    public static void setLandscapeBottomMargin(int margin) {
        PreferenceUtils.putInt("FLOATING_LANDSCAPE_BOTTOM", margin);
    }

    public static int getLandscapeWidth() {
        return PreferenceUtils.getInt("FLOATING_LANDSCAPE_WIDTH", defaultWidth());
    }

    public static void setLandscapeWidth(int width) {
        PreferenceUtils.putInt("FLOATING_LANDSCAPE_WIDTH", width);
    }

    /** The floating keyboard's left margin in the current orientation. */
    public static int getFloatX() {
        return isAlternateMode() ? getLandscapeLeftMargin() : getPortraitLeftMargin();
    }

    public static void setFloatX(int x) {
        if (isAlternateMode()) setLandscapeLeftMargin(x); else setPortraitLeftMargin(x);
    }

    /** The floating keyboard's bottom margin in the current orientation. */
    public static int getFloatY() {
        return isAlternateMode() ? getLandscapeBottomMargin() : getPortraitBottomMargin();
    }

    public static void setFloatY(int y) {
        if (isAlternateMode()) setLandscapeBottomMargin(y); else setPortraitBottomMargin(y);
    }

    /** Game mode: the keyboard floats over games; toggled from the mini settings. */
    public static boolean isGameMode() {
        return PreferenceUtils.getBoolean("FLOATING_GAME_MODE", false);
    }

    public static void setGameMode(boolean gameMode) {
        PreferenceUtils.putBoolean("FLOATING_GAME_MODE", gameMode);
    }

    /** Package names of games (fetched weekly by GameModelUtil), kept in memory for this process. */
    private static volatile java.util.List<String> gamePackages = java.util.Collections.emptyList();

    public static void setGamePackages(java.util.List<String> packages) {
        gamePackages = packages == null ? java.util.Collections.<String>emptyList() : packages;
    }

    public static java.util.List<String> getGamePackages() {
        return gamePackages;
    }

    /** Keeps the docked keyboard's offsets while it floats, to be put back when it docks again. */
    public static void saveOffsets(int horizontal, int vertical) {
        PreferenceUtils.putInt("FLOATING_SAVED_OFFSET_X", horizontal);
        PreferenceUtils.putInt("FLOATING_SAVED_OFFSET_Y", vertical);
    }

    public static int getSavedHorizontalOffset() {
        return PreferenceUtils.getInt("FLOATING_SAVED_OFFSET_X", 0);
    }

    public static int getSavedVerticalOffset() {
        return PreferenceUtils.getInt("FLOATING_SAVED_OFFSET_Y", 0);
    }

    /** The floating keyboard's width as a share of the screen width, for the current orientation. */
    public static float getSizeScale() {
        int width = isAlternateMode() ? getLandscapeWidth() : getPortraitWidth();
        return (float) width / Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private static int defaultWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels * 4 / 5;
    }
}
