/*
 * A key view that shows either its text or a skin icon, scaled by a press animation. applySkin
 * looks up the key's KeyInfo in the current skin and loads a text color, a text size, a normal
 * icon, an optional up-state icon and a pressed/normal background. onDraw draws the icon chosen by
 * upState when that icon is loaded, and otherwise falls back to plain text. The click wrapper
 * records the base text size and starts an animator whose value scales both the text and the icon.
 * setKey has to come before applySkin and before the first click, since both read key.
 */
package com.lorrelix.keyboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.lorrelix.softkeyboard.skin.KeyInfo;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinSpec;

public class NumTextView extends AppCompatTextView {

    private Drawable foreground;
    private Drawable upIcon;
    private boolean upState;
    private String key;
    private Drawable backgroundDrawable;
    private String textColor;
    /**
     * Skin text size read from KeyInfo; it is only stored for getSkinTextSize, and this class
     * never applies it to the paint.
     */
    private int textSize;
    private ValueAnimator animator;
    /**
     * Text size captured on the first click; while it is 0, onDraw leaves the paint's size as it
     * is.
     */
    private int baseTextSize;


    public NumTextView(Context context) {
        super(context);
    }

    public NumTextView(Context context, @Nullable AttributeSet set) {
        super(context, set);
    }

    public NumTextView(Context context, @Nullable AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }


    /**
     * Clears only the skin-derived fields. key, animator and baseTextSize survive, and a text
     * color or background already applied to the view is not undone.
     */
    public void reset() {
        foreground = null;
        upState = false;
        upIcon = null;
        backgroundDrawable = null;
        textColor = null;
        textSize = 0;
    }

    public String getKey() {
        return key;
    }

    public Drawable getSkinBackground() {
        return backgroundDrawable;
    }

    public String getSkinTextColor() {
        return textColor;
    }

    public int getSkinTextSize() {
        return textSize;
    }

    public Drawable getUpIcon() {
        return upIcon;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setBackgroundImage(Drawable drawable){
        this.backgroundDrawable = drawable;
    }

    public void setUpState(boolean upState) {
        this.upState = upState;
    }

    public void toggleUpState() {
        upState = !upState;
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ratio = 1f;
        if (animator != null) {
            ratio = (float) animator.getAnimatedValue();
        }

        // Example: a base of 40px at ratio 0.8 sets 32px. This runs before the fallback so that
        // plain text also animates.
        float textsize = baseTextSize * ratio;
        if (textsize != 0) {
            getPaint().setTextSize(textsize);
        }

        // With no icon for the current state, TextView draws the text as usual. Otherwise no text
        // is drawn, only the skin background and the icon.
        if ((!upState && foreground == null) || (upState && upIcon == null)) {
            super.onDraw(canvas);
            return;
        }

        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            backgroundDrawable.draw(canvas);
        }

        if (upState) {
            // Example: a 48px wide icon in a 120px wide view at ratio 1 sits at left 36; at ratio
            // 0.5 it is 24 wide at left 48.
            int w = (int) (upIcon.getIntrinsicWidth() * ratio);
            int h = (int) (upIcon.getIntrinsicHeight() * ratio);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            upIcon.setBounds(left, top, w + left, h + top);
            upIcon.draw(canvas);
        } else {
            int w = (int) (foreground.getIntrinsicWidth() * ratio);
            int h = (int) (foreground.getIntrinsicHeight() * ratio);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            foreground.setBounds(left, top, w + left, h + top);
            foreground.draw(canvas);
        }
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener l) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured once, on the first tap; a text size changed after that is not picked up
                // as the base.
                if (baseTextSize == 0) {
                    baseTextSize = (int) getTextSize();
                }
                if (KeyAnimation.enabled) {
                    if (animator == null) {
                        animator = KeyAnimation.createAnimator(key);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                invalidate();
                            }
                        });
                    } else if (animator.isRunning()) {
                        animator.end();
                    }
                    animator.start();
                }
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }

    public void applySkin(Context context) {
        // A default skin leaves every field unchanged, and so does a key with no KeyInfo entry.
        if (SkinManager.isDefaultSkin()) {
            return;
        }
        KeyInfo info = SkinManager.getKeyInfoMap().get(key);

        if (info == null) {//key没有配置
            return;
        }

        if (info.getTextColor() != null) {
            textColor = info.getTextColor();
            // An unparsable color string throws, and textColor is cleared so that getSkinTextColor
            // reports no skin color.
            try {
                setTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
                textColor = null;
            }
        }

        if (info.getTextSize() > 0) {
            textSize = info.getTextSize();
        }

        if (!TextUtils.isEmpty(info.getForeIconName())) {
            String foreName = info.getForeIconName();
            try {
                foreground = SkinManager.getDrawable(context, foreName, 0);
            } catch (Exception e) {
                foreground = null;
            }
        }

        // The up icon is loaded only when a normal icon exists; without one the key stays
        // text-only in both states.
        if (foreground != null && !TextUtils.isEmpty(info.getUpIconName())) {
            String upName = info.getUpIconName();
            try {
                upIcon = SkinManager.getDrawable(context, upName, 0);
            } catch (Exception e) {
                upIcon = null;
            }
        }

        String bkgDownIconName = info.getBkgDownIconName();
        String bkgUpIconName = info.getBkgUpIconName();

        try {
            // Both background names are needed. The pressed image goes on state_pressed and the up
            // image on the empty state set, which matches every other state. Any exception leaves
            // backgroundDrawable null.
            if (!TextUtils.isEmpty(bkgDownIconName) && !TextUtils.isEmpty(bkgUpIconName)) {
                backgroundDrawable = SkinManager.createStateDrawable(context, new SkinSpec<>(new int[]{android.R.attr.state_pressed}, bkgDownIconName, 0), new SkinSpec<>(new int[]{}, bkgUpIconName, 0));
                this.setBackground(backgroundDrawable);
            }
        } catch (Exception e) {
            backgroundDrawable = null;
        }
    }
}
