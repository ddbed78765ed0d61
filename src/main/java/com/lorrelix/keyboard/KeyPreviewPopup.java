/*
 * Shows a pressed key's preview as a text view placed inside a FrameLayout, either the window
 * content or the keyboard's own parent. The constructor measures a default preview size once.
 * showText converts the keyboard position into container coordinates and asks a PopupLocator for
 * an anchor point. show then styles the text, and placePreview sizes the view to its background
 * and positions it with layout margins. showKey and dismiss only set the view to GONE, and the
 * same view is reused on every press.
 */
package com.lorrelix.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrelix.baselibrary.utils.ScreenUtils;
import com.lorrelix.common.util.BackgroundHelper;
import com.lorrelix.keyboard.config.KeyStyles;
import com.lorrelix.softkeyboard.skin.SkinManager;

public class KeyPreviewPopup implements KeyPopup {
	/**
	 * Drawable state used when the key has a popupResId; the empty set is used otherwise.
	 */
	private static final int[] LONG_PRESSABLE_STATE_SET = { android.R.attr.state_long_pressable };
    private static final int[] EMPTY_STATE_SET = {};

	private Context context;
    private final PreviewTextView previewView;
    private int previewWidth;
    private int previewHeight;

    private KeyboardView keyboardView;
    private PreviewTextView measureView;
    private final PopupLocator pointCalculator = new PopupPointCalculator();

    @SuppressLint("InflateParams")
	public KeyPreviewPopup(Context context, View keyboardView) {
        this.context = context;
	    this.keyboardView = (KeyboardView) keyboardView;

        previewView = (PreviewTextView) LayoutInflater.from(context).inflate(R.layout.keyboard_key_preview, null);
        // A second preview view measures a sample glyph to get the default preview size.
        measureView = (PreviewTextView) LayoutInflater.from(context).inflate(R.layout.keyboard_key_preview, null);
        measureView.setText("智");
        measureView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measured once here, and every preview starts from this size; placePreview can only keep
        // or enlarge it.
        previewWidth = measureView.getMeasuredWidth();
        previewHeight = measureView.getMeasuredHeight();
    }

    public View getView() {
        return previewView;
    }

    private static int getAnimationStyle() {
        return R.style.KeyPreviewAnimationAppear;
    }

    private void placePreview(FrameLayout container, Keyboard.Key key,
                                     int width, int height, Point offset) {
        // Sizes the preview to its background and places it centred above the given point,
        // kept within the screen width.
    	
    	Drawable bkg = keyboardView.getKeyboardBackground();
	    // A background supplied by the keyboard takes priority; otherwise the skin's
	    // bkg_preview.png is requested, with keyboard_key_feedback passed as the fallback
	    // resource.
	    if (bkg == null) bkg = SkinManager.getDrawable(context,"bkg_preview.png",R.drawable.keyboard_key_feedback);

        // Gradient backgrounds keep the measured size. Any other background widens the preview to
        // the key width plus preview padding and grows it to the drawable's minimum height.
        if (bkg != null && !(bkg instanceof GradientDrawable)) {
			// 适配字体过大，宽度不够时， 应该扩大preview的宽度
        	int keyWidth = key.width;
	        keyWidth += previewView.getPaddingLeft() + previewView.getPaddingRight();
	        width = Math.max(keyWidth, width);
        	height = Math.max(bkg.getMinimumHeight(), height);
        }
        int popupWidth = width;
        int popupHeight = height;
        if (!(bkg instanceof NinePatchDrawable)) {
            // bkg不是9-patch, 需要对其大小进行调整以满足当前背景的宽高比
            // 调整依据为背景的图片比例, 调整规则为简单地扩大或者缩小背景的大小使其大小合适
            int bkgWidth = bkg.getMinimumWidth();
            // A zero intrinsic width skips the ratio fit, which avoids a division by zero.
            if (bkgWidth != 0) {
                float bkgRatio = (float)bkg.getMinimumHeight() / bkgWidth;
                // Example: a 60x90 image gives a ratio of 1.5. For a 40x50 preview, 1.5 > 1.25, so
                // the height becomes 60 and the width stays 40. For a 40x70 preview, 1.5 < 1.75,
                // so the width becomes 47 (70/1.5+0.5 = 47.17).
                if (bkgRatio > (float)height / width) {
                    popupHeight = (int) (bkgRatio * width + 0.5);
                } else {
                    popupWidth = (int) (height / bkgRatio + 0.5);
                }
            }
        }
        // Centres the preview on offset.x with its bottom edge at offset.y. For example, x=30 with
        // width 80 gives -10, which the check below clamps to 0.
        int popupPreviewX = offset.x - popupWidth / 2;
        int popupPreviewY = offset.y - popupHeight;
        if (popupPreviewX < 0) {
            popupPreviewX = 0;
        } else if (popupPreviewX + popupWidth > ScreenUtils.getScreenWidth(context)) {
            popupPreviewX = ScreenUtils.getScreenWidth(context) - popupWidth;
        }

        try {
            // When the view is already in this container its layout params are updated in place;
            // otherwise it is added. Either way, one view serves every press.
            if (previewView.getParent() == container) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) previewView.getLayoutParams();
                params.width = popupWidth;
                params.height = popupHeight;
                params.leftMargin = popupPreviewX;
                params.topMargin = popupPreviewY;
                previewView.setLayoutParams(params);

            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(popupWidth, popupHeight);
                params.leftMargin = popupPreviewX;
                params.topMargin = popupPreviewY;
                container.addView(previewView, params);
            }
        } catch (RuntimeException e) {
            // A preview that cannot be attached or laid out is hidden rather than shown misplaced.
            Log.d("KeyPreviewPopupWindow", "" + e.getMessage());
            previewView.setVisibility(View.GONE);
            return;
        }
        // Keys with a popupResId get the long-pressable state, so a stateful background can show a
        // different look for them.
        if (bkg != null) bkg.setState(key.popupResId != 0? LONG_PRESSABLE_STATE_SET : EMPTY_STATE_SET);
        BackgroundHelper.setBackgroundKeepBounds(previewView, bkg);
    }

    @Override
    public boolean isShowing() {
        return previewView != null && previewView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show(FrameLayout container, Keyboard.Key key, CharSequence text, Point offset) {
        try {
            // Made visible before placement, so a preview hidden by an earlier dismiss or failed
            // placement shows again; placePreview can still hide it.
            previewView.setVisibility(View.VISIBLE);
            previewView.setTextColor(keyboardView.getPreviewTextColor());
            previewView.setTypeface(keyboardView.getKeyTypeface());
            previewView.setText(text);
            KeyStyles.applyPreviewStyle(key, previewView);
            // A failure while reading the keyboard config only leaves the hint unchanged; it does
            // not abort the preview.
            try {
                previewView.setPopupHintVisible(key.getKeyboard().getConfig().isPopupHintEnabled() && key.popupResId != 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            placePreview(container, key, previewWidth, previewHeight, offset);
        }
        catch (Exception e) {
            // Any other failure while styling or placing hides the preview through dismiss.
            Log.d("KeyPreviewPopupWindow", "" + e.getMessage());
            dismiss();
        }
    }


    /**
     * Shows the preview of a pressed key above it, in the window content (or the view's own
     * FrameLayout parent).
     */
    public void showText(Keyboard.Key key, CharSequence text) {
        FrameLayout container = findContainer();
        if (container == null) {
            return;
        }
        // Converts the keyboard's top-left corner, inside its padding, into container coordinates
        // by subtracting the two window locations. For example, a keyboard at (0,1200) with 16px
        // top padding inside content at (0,80) gives (0,1136).
        int[] viewLocation = new int[2];
        keyboardView.getLocationInWindow(viewLocation);
        int[] containerLocation = new int[2];
        container.getLocationInWindow(containerLocation);
        int[] pos = {viewLocation[0] - containerLocation[0] + keyboardView.getPaddingLeft(),
                viewLocation[1] - containerLocation[1] + keyboardView.getPaddingTop()};
        show(container, key, text, pointCalculator.calculatePopupPoint(key, keyboardView, pos));
    }

    /** The released key shows again on the keyboard: its preview goes. */
    public void showKey(Keyboard.Key key) {
        dismiss();
    }

    private FrameLayout findContainer() {
        // The window's content frame is preferred over the direct parent; if neither is a
        // FrameLayout, the press shows no preview.
        View content = keyboardView.getRootView().findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            return (FrameLayout) content;
        }
        if (keyboardView.getParent() instanceof FrameLayout) {
            return (FrameLayout) keyboardView.getParent();
        }
        return null;
    }

	@Override
	public void dismiss() {
        try {
            previewView.setVisibility(View.GONE);
        }
        catch (Exception e) {
        	Log.d("KeyPreviewPopupWindow","" + e.getMessage());
        }
	}
}
