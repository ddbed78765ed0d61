/*
 * Hands out one drawable per emoji string, created on first request and kept in a static map, so
 * later requests for the same string return the same instance. Each drawable draws its text
 * centred and sizes it from its current bounds' height, so the caller's setBounds decides how big
 * it appears.
 */
package com.lorrelix.view.candidate;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** Drawables of emoji candidates: the emoji text drawn to fill the bounds it is given. */
public class EmojiDrawableProvider {
    /**
     * Instances are shared, so bounds, alpha or a colour filter set by one caller apply to every
     * holder of the same emoji.
     */
    private static final Map<String, Drawable> cache = new HashMap<>();

    private EmojiDrawableProvider() {
    }

    public static Drawable getDrawable(String emoji) {
        // Null or empty input gives null and adds nothing to the cache.
        if (TextUtils.isEmpty(emoji)) {
            return null;
        }
        Drawable drawable = cache.get(emoji);
        if (drawable == null) {
            drawable = new EmojiDrawable(emoji);
            cache.put(emoji, drawable);
        }
        return drawable;
    }

    private static class EmojiDrawable extends Drawable {
        private final String emoji;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        EmojiDrawable(String emoji) {
            this.emoji = emoji;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // Text is 80% of the bounds height, e.g. 50px bounds give 40px text.
            paint.setTextSize(bounds.height() * 0.8f);
            // Ascent is negative, so subtracting the half-sum centres the glyph box; ascent -37
            // and descent 10 put the baseline at centerY + 13.5.
            float y = bounds.centerY() - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(emoji, bounds.centerX(), y, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
