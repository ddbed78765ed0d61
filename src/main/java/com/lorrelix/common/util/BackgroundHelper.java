package com.lorrelix.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.DrawableRes;

import com.lorrelix.baselibrary.utils.ViewBoundsUtils;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinSpec;

/**
 * 皮肤背景应用工具类
 * <p>
 * 提供以下背景设置逻辑：
 * 1. 保存 View bounds → 设置 Drawable → 恢复 bounds
 * 2. 皮肤 Drawable 获取（带 fallback）
 * 3. 着色背景 Drawable 创建
 */
public class BackgroundHelper {

    /**
     * 设置 View 背景，保持 bounds 不变。
     */
    public static void setBackgroundKeepBounds(View view, Drawable drawable) {
        // Bounds are read before setBackground and written back after it, so whatever the new
        // drawable changes in them is undone.
        Rect bounds = ViewBoundsUtils.getBounds(view);
        view.setBackground(drawable);
        ViewBoundsUtils.setBounds(view, bounds);
    }

    /**
     * 从皮肤获取 Drawable 并应用到 View（带 fallback 降级）
     *
     * @param context           上下文
     * @param view              目标 View
     * @param skinName          主皮肤名称
     * @param fallbackSkinName  降级皮肤名称
     * @param fallbackDrawable  降级 drawable 资源 ID
     */
    public static void applySkinBackground(Context context, @NonNull View view,
                                     @NonNull String skinName,
                                     @NonNull String fallbackSkinName,
                                     @DrawableRes int fallbackDrawable) {
        Drawable drawable;
        try {
            // Any exception from the primary lookup switches to the fallback skin name and
            // resource id; 0 passes no resource id for the primary skin.
            drawable = SkinManager.getDrawable(context, skinName, 0);
        } catch (Exception e) {
            // This lookup sits outside the try, so an exception here reaches the caller and the
            // background is not changed.
            drawable = SkinManager.getDrawable(context, fallbackSkinName, fallbackDrawable);
        }
        setBackgroundKeepBounds(view, drawable);
    }

    /**
     * 从皮肤获取 Drawable 并着色后应用到 View（带 fallback 降级）
     *
     * @param context           上下文
     * @param view              目标 View
     * @param skinName          主皮肤名称
     * @param fallbackSkinName  降级皮肤名称
     * @param fallbackDrawable  降级 drawable 资源 ID
     * @param tintColor         着色颜色
     */
    public static void applyTintedBackground(Context context, @NonNull View view,
                                       @NonNull String skinName,
                                       @NonNull String fallbackSkinName,
                                       @DrawableRes int fallbackDrawable,
                                       int tintColor) {
        Drawable drawable;
        try {
            // The result is discarded; only whether this lookup throws decides between the primary
            // and fallback skin.
            SkinManager.getDrawable(context, skinName, 0);
            drawable = SkinManager.getTintedDrawable(context, new SkinSpec<>(new int[]{tintColor}, skinName, 0));
        } catch (Exception e) {
            // The tint colour goes in as a one-element array on both paths.
            drawable = SkinManager.getTintedDrawable(context, new SkinSpec<>(new int[]{tintColor}, fallbackSkinName, fallbackDrawable));
        }
        setBackgroundKeepBounds(view, drawable);
    }
}
