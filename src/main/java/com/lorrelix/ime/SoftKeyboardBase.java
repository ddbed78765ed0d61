/*
 * Serves as an abstract input method service base that builds the keyboard's input view, restores
 * the saved skin and runs a floating keyboard mode with drag, scale and transparency handles.
 * onCreateInputView inflates the root, finds every sub-view, wires listeners and, when
 * FloatingKeyboard reports floating, calls ensureFloatingLayout, which moves the float_layout
 * handles into the root only once. layoutFloatingKeyboard turns the stored margins and width into
 * the container's layout params, clamps them to the root width and writes them back.
 * onComputeInsets then limits app content and touches to the floating area. The lifecycle registry
 * follows the create, show, hide and destroy callbacks, and subclasses supply reset, refresh and
 * keyboard-mode handling.
 */
package com.lorrelix.ime;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.analytics.MmkvMigration;

import com.lorrelix.api.model.QuickInfo;
import com.lorrelix.baselibrary.SoftKeyboardContext;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.FeedInfoUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ScreenUtils;
import com.lorrelix.baselibrary.utils.SimpleSeekBarChangeListener;
import com.lorrelix.baselibrary.utils.ThemeUtils;
import com.lorrelix.ime.view.InputHelperView;
import com.lorrelix.ime.view.KeyboardViewContainerView;
import com.lorrelix.ime.view.TranslateCandidateView;
import com.lorrelix.keyboard.KeyboardActionListener;
import com.lorrelix.keyboard.KeyboardLayout;
import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.keyboard.TextSizeCalculator;
import com.lorrelix.keyboard.floating.FloatingKeyboard;
import com.lorrelix.keyboard.led.LedController;
import com.lorrelix.pic.combine.EmojiCombineLayout;
import com.lorrelix.pic.emoji.EmojiSearchView;
import com.lorrelix.puick.quick.QuickUtilKt;
import com.lorrelix.softkeyboard.LatinKeyboardLayout;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.replacefont.FontHelperView;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinDefaults;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.toolbar.QuickToolContainer;
import com.lorrelix.util.ObjectFileUtils;
import com.lorrelix.util.PositionStore;
import com.lorrelix.view.candidate.CustomCandidateView;
import com.lorrelix.view.common.ButtonInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Besides being the service, the class is the listener for key actions, candidate clicks and
 * candidate events, one-hand button clicks and keyboard layout changes, and it is its own
 * LifecycleOwner.
 */
public abstract class SoftKeyboardBase extends SoftKeyboardContext implements KeyboardActionListener,
        CustomCandidateView.ItemClickListener, View.OnClickListener, CustomCandidateView.CandidateListener, KeyboardLayout.LayoutListener, LifecycleOwner {

    protected boolean inputFlag;
    /**
     * The four one-hand buttons, the guidelines and the shades are looked up in onCreateInputView,
     * and every button sends its clicks to this service as its View.OnClickListener.
     */
    protected ImageView oneHandLeftButton;
    protected ImageView oneHandFullLeftButton;
    protected ImageView oneHandRightButton;
    protected ImageView oneHandFullRightButton;
    protected Guideline leftGuideline;
    protected Guideline rightGuideline;
    protected View leftHandShade;
    protected View rightHandShade;
    /**
     * Driven by the service callbacks: ON_CREATE in onCreate, ON_RESUME when the window is shown,
     * ON_PAUSE when it is hidden and ON_DESTROY in onDestroy.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private static final String TAG = "com.lorrelix.ime.SoftKeyboardBase";
    private KeyboardView keyboardView;
    protected KeyboardViewContainerView keyboardContainer;
    private InputMethodManager inputMethodManager;
    protected CustomCandidateView candidateView;
    protected TranslateCandidateView translateCandidateView;
    protected InputHelperView inputHelperView;
    protected View topCandidate;
    protected FontHelperView fontHelperView;
    protected EmojiSearchView emojiSearchView;
    protected EmojiCombineLayout emojiCombineLayout;
    protected QuickToolContainer quickToolContainer;
    protected View nightFrame;
    /**
     * Stays null until the floating layout has been moved into the root, so ensureFloatingLayout
     * and updateFloatingColors treat null as "floating views not built yet"; onCreateInputView
     * resets it so a fresh root gets its own handles.
     */
    private View lineTop;
    /**
     * Transparency slider; whether it is visible also decides the bottom edge of the touchable
     * region in computeFloatingInsets.
     */
    private SeekBar mainSeekBar;
    private ImageView scaleTopLeft, scaleTopRight, scaleBottomLeft, scaleBottomRight;
    private ImageView scaleLeft, scaleRight, scaleTop;
    private ImageView floatAlpha;
    private ImageView floatClose;
    /**
     * The IME window's android.R.id.content view, looked up lazily wherever it is needed; its
     * alpha is the floating keyboard's transparency.
     */
    protected ViewGroup contentView;
    protected ViewGroup keyboardRoot;
    /**
     * Drag handle for the floating keyboard; isFloatingVisible uses its visibility as the sign
     * that floating mode is laid out.
     */
    private ImageView keyboardImage;

    /**
     * Reads every handle from keyboardRoot, so it only works after createFloatLayout has moved the
     * float_layout children there. The guide flag is set to false before the guide is shown, so
     * the guide appears only on the first run; it hides on the first touch or after 3000 ms,
     * whichever comes first.
     */
    private void initFloatingViews() {
        ImageView floatGuide = keyboardRoot.findViewById(R.id.float_guide);
        if (PreferenceUtils.getBoolean("SP_FLOAT_GUIDE", true)) {
            PreferenceUtils.putBoolean("SP_FLOAT_GUIDE", false);
            FloatingHandleHelper.showGuide(floatGuide);
            // Returning false leaves the touch unconsumed, so hiding the guide does not swallow
            // the gesture.
            floatGuide.setOnTouchListener((v, event) -> {
                FloatingHandleHelper.hideGuide((ImageView) v);
                return false;
            });
            keyboardRoot.postDelayed(() -> FloatingHandleHelper.hideGuide(floatGuide), 3000);
        }
        keyboardImage = keyboardRoot.findViewById(R.id.keyboard_image);
        floatClose = keyboardRoot.findViewById(R.id.float_close);
        floatClose.setOnClickListener(this::onFloatCloseClick);
        floatAlpha = keyboardRoot.findViewById(R.id.float_alpha);
        floatAlpha.setOnClickListener(this::onFloatAlphaClick);
        scaleTopRight = keyboardRoot.findViewById(R.id.keyboard_scale_tr);
        scaleTopLeft = keyboardRoot.findViewById(R.id.keyboard_scale_tl);
        scaleBottomLeft = keyboardRoot.findViewById(R.id.keyboard_scale_bl);
        scaleBottomRight = keyboardRoot.findViewById(R.id.keyboard_scale_br);
        scaleLeft = keyboardRoot.findViewById(R.id.keyboard_scale_left);
        scaleRight = keyboardRoot.findViewById(R.id.keyboard_scale_right);
        scaleTop = keyboardRoot.findViewById(R.id.keyboard_scale_top);
        if (contentView == null) {
            contentView = (ViewGroup) getWindow().getWindow().findViewById(android.R.id.content);
        }
        mainSeekBar = keyboardRoot.findViewById(R.id.main_bar);
        // Starts the slider from the stored alpha, converted to a progress value by
        // FloatingKeyboard.
        mainSeekBar.setProgress((int) (FloatingKeyboard.alphaToProgress(FloatingKeyboard.getAlpha())));
        mainSeekBar.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar1, int progress, boolean fromUser) {
                // Only user drags store a new alpha and apply it to the content view; progress set
                // from code leaves the stored value alone.
                if (fromUser) {
                    FloatingKeyboard.setAlpha(FloatingKeyboard.progressToAlpha(progress));
                    contentView.setAlpha(FloatingKeyboard.getAlpha());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the handles shown while the slider is dragged; onStopTrackingTouch
                // releases that hold.
                FloatingHandleHelper.holdVisible(keyboardContainer, false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                FloatingHandleHelper.releaseVisible(keyboardContainer);
            }
        });
        // Registers the seven scale handles and the close and alpha buttons as one group for
        // FloatingHandleHelper to show and hide together.
        FloatingHandleHelper.registerHandles(Arrays.asList(scaleTopRight, scaleTopLeft, scaleBottomLeft, scaleBottomRight,
                scaleLeft, scaleRight, scaleTop, floatClose, floatAlpha));
        FloatingHandleHelper.registerSeekBar(mainSeekBar);
        FloatingHandleHelper.bindDragHandle(contentView, keyboardImage, keyboardContainer);
        // Each scale handle is bound with its own code from 0x01 to 0x07, which
        // FloatingHandleHelper receives to tell the handles apart; the drag handle above moves the
        // whole content view instead.
        FloatingHandleHelper.bindScaleHandle(this, contentView, scaleTopLeft, keyboardContainer, 0x01);
        FloatingHandleHelper.bindScaleHandle(this, contentView, scaleTopRight, keyboardContainer, 0x02);
        FloatingHandleHelper.bindScaleHandle(this, contentView, scaleBottomLeft, keyboardContainer, 0x03);
        FloatingHandleHelper.bindScaleHandle(this, contentView, scaleBottomRight, keyboardContainer, 0x04);
        FloatingHandleHelper.bindScaleHandle(this, contentView, scaleTop, keyboardContainer, 0x05);
        FloatingHandleHelper.bindScaleHandle(this, contentView, scaleLeft, keyboardContainer, 0x06);
        FloatingHandleHelper.bindScaleHandle(this, contentView, scaleRight, keyboardContainer, 0x07);
    }

    /**
     * Posted from computeFloatingInsets when the container has not yet taken any height.
     */
    private void requestKeyboardLayout() {
        keyboardContainer.requestLayout();
    }

    /**
     * refreshFloating(true) flips the floating flag of the current mode, so a click on close
     * leaves floating mode; the click is then reported as a "floating" event.
     */
    private void onFloatCloseClick(View view) {
        refreshFloating(true);
        new EventTracker(this).setEvent("floating").addParam("close", "float").send();
    }

    /**
     * Toggles the alpha slider. Showing it resets its alpha to 1 and holds the handles visible;
     * the position check is posted so it runs after the slider is laid out. Hiding it releases
     * that hold.
     */
    private void onFloatAlphaClick(View view) {
        if (mainSeekBar.getVisibility() != View.VISIBLE) {
            mainSeekBar.setAlpha(1f);
            mainSeekBar.setVisibility(View.VISIBLE);
            postAdjustFloatingPosition();
            FloatingHandleHelper.holdVisible(keyboardContainer, true);
        } else {
            mainSeekBar.setVisibility(View.GONE);
            FloatingHandleHelper.releaseVisible(keyboardContainer);
        }
    }

    /**
     * Raises the stored bottom margin for the current orientation when the slider plus one slider
     * height reaches past the root. For example, a slider bottom of 900 and height 60 in a root
     * 920 tall gives 960 > 920, an offset of 900 - 920 + 60 = 40, so the margin grows by 40 and
     * the keyboard is laid out again.
     */
    private void adjustFloatingPosition() {
        int orientation = getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        if (mainSeekBar.getBottom() + mainSeekBar.getHeight() > keyboardRoot.getHeight()) {
            int offset = mainSeekBar.getBottom() - keyboardRoot.getHeight() + mainSeekBar.getHeight();
            if (isPortrait) {
                FloatingKeyboard.setPortraitBottomMargin(FloatingKeyboard.getPortraitBottomMargin() + offset);
            } else {
                FloatingKeyboard.setLandscapeBottomMargin(FloatingKeyboard.getLandscapeBottomMargin() + offset);
            }
            layoutFloatingKeyboard();
        }
    }

    /**
     * Posting waits for the layout pass that follows the slider becoming VISIBLE; read straight
     * away, getBottom and getHeight would still hold values from when it was GONE.
     */
    private void postAdjustFloatingPosition() {
        mainSeekBar.post(this::adjustFloatingPosition);
    }


    /**
     * The saved skin name picks the branch: "custom", "pic1" and "pic2" use SkinManager's built-in
     * skins, names starting with "reDesign" read a serialized Skin from the app's external
     * pictures folder under customSkin/output, the default name (any case) applies nothing, and
     * any other name is loaded by name. Any exception is reported as a "vov_error" event and
     * leaves the current skin in place.
     */
    private void restoreSkin() {
        try {
            String skinStatus = PreferenceUtils.getString(this, "current_skin_name", SkinDefaults.getDefaultName(this));
            if ("custom".equals(skinStatus)) {
                SkinManager.setCustomSkinTitle(getString(R.string.skin_custom));
                SkinManager.customSkin.setInstalled(true);
                SkinManager.applySkin(this, SkinManager.customSkin, true);
            } else if ("pic1".equals(skinStatus)) {
                SkinManager.applySkin(this, SkinManager.picSkin1, true);
            } else if ("pic2".equals(skinStatus)) {
                SkinManager.applySkin(this, SkinManager.picSkin2, true);
            } else if (skinStatus.startsWith("reDesign")) {
                String path = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/customSkin/output/" + skinStatus;
                Skin skin = (Skin) ObjectFileUtils.readObject(path);
                // A skin read from file is forced fully opaque and marked installed before it is
                // applied.
                skin.setAlpha(255);
                skin.setInstalled(true);
                SkinManager.applySkin(this, skin, true);
            } else if (!skinStatus.equalsIgnoreCase(SkinDefaults.DEFAULT_NAME)) {
                SkinManager.applySkin(this, SkinManager.loadSkin(this, skinStatus, true), true);
            }
        } catch (Exception e) {
            new EventTracker(this).setEvent("vov_error").addParam("skin", "restoreSkinStatus:" + (e != null ? e.getMessage() : "")).send();
        }
    }

    /**
     * mutate() gives this view its own drawable state, so tinting does not change other views that
     * share the same background resource. The tint comes from the skin's key background when
     * followKeyBackground is set, otherwise from color, and a color of 0 falls back to 0x55555555.
     */
    private void tintBackground(View v, int color) {
        Drawable normal = v.getBackground().mutate();
        if (SkinManager.followKeyBackground) {
            int bkg = SkinManager.getCurrentSkin().getKeyBackgroud();
            // Exactly this key-background value is swapped for argb(150, 245, 245, 245) before
            // tinting.
            if (bkg == 0x26F5F5F5) {
                bkg = Color.argb(150, 245, 245, 245);
            }
            normal = SkinManager.tintDrawable(normal, bkg);
        } else if (color != 0) {
            normal = SkinManager.tintDrawable(normal, color);
        } else {
            normal = SkinManager.tintDrawable(normal, 0x55555555);
        }
        v.setBackground(normal);
    }

    /**
     * Only LinearLayout and FrameLayout params carry a gravity field here; any other params type
     * throws IllegalArgumentException. Params are set again only when the gravity actually
     * changes, which avoids needless layout requests.
     */
    private static void setLayoutGravity(final View view, final int gravity) {
        ViewGroup.LayoutParams glp = view.getLayoutParams();
        // Both LinearLayout.LayoutParams and FrameLayout.LayoutParams have a gravity field
        if (glp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) glp;
            if (lp.gravity != gravity) {
                lp.gravity = gravity;
                view.setLayoutParams(lp);
            }
        } else if (glp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) glp;
            if (lp.gravity != gravity) {
                lp.gravity = gravity;
                view.setLayoutParams(lp);
            }
        } else {
            throw new IllegalArgumentException("Layout parameter doesn't have gravity: "
                    + glp.getClass().getName());
        }
    }

    /**
     * Missing layout params are ignored, and params are set again only when the height changes.
     */
    private static void setLayoutHeight(final View view, final int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Writes the window attributes only when the height differs, so repeated calls do not push the
     * same attributes to the window again.
     */
    private static void setWindowHeight(final Window window, final int height) {
        final WindowManager.LayoutParams params = window.getAttributes();
        if (null != params && params.height != height) {
            params.height = height;
            window.setAttributes(params);
        }
    }

    /**
     * Makes the IME window full height and puts the input area's parent at the bottom, sized
     * MATCH_PARENT in fullscreen mode and WRAP_CONTENT otherwise; onComputeInsets then decides
     * which part covers app content. Runs from setInputView and updateFullscreenMode, and skips
     * the input-area step until the keyboard container exists.
     */
    protected void updateWindowLayout() {
        final Window window = getWindow().getWindow();
        setWindowHeight(window, ViewGroup.LayoutParams.MATCH_PARENT);
        if (keyboardContainer != null) {
            View inputArea = window.findViewById(android.R.id.inputArea);
            if (inputArea != null) {
                setLayoutHeight(
                        (View) inputArea.getParent(),
                        isFullscreenMode()
                                ? ViewGroup.LayoutParams.MATCH_PARENT
                                : ViewGroup.LayoutParams.WRAP_CONTENT);
                setLayoutGravity((View) inputArea.getParent(), Gravity.BOTTOM);
            }
        }
    }

    /**
     * Keeps child 0 of float_layout and moves every later child into keyboardRoot. It walks from
     * the last index down so that removing a child does not shift the indexes still to visit: with
     * 4 children, removeCount is 3 and indexes 3, 2 and 1 move. Each child is removed before
     * addView because a view can have only one parent, and the children reach keyboardRoot in
     * reverse of their float_layout order.
     */
    private void createFloatLayout() {
        ViewGroup floatLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.float_layout, null);
        final int keepCount = 1;
        int removeCount = floatLayout.getChildCount() - keepCount;
        for (int i = removeCount; i > 0; i--) {
            View child = floatLayout.getChildAt(i);
            floatLayout.removeViewAt(i);
            keyboardRoot.addView(child);
        }
        // Setting lineTop also marks the floating layout as built for ensureFloatingLayout.
        lineTop = keyboardRoot.findViewById(R.id.line_top);
        initFloatingViews();
        layoutFloatingKeyboard();
    }

    /**
     * keyboardContainer's params are cast to ConstraintLayout.LayoutParams, so the container must
     * sit inside a ConstraintLayout. Before the root is first laid out its width is 0, so the
     * screen width is used for clamping instead.
     */
    private void layoutFloatingKeyboard() {
        boolean isPortrait = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) keyboardContainer.getLayoutParams();
        int rootWidth = keyboardRoot.getWidth();
        if (rootWidth == 0) {
            rootWidth = ScreenUtils.getScreenWidth(SoftKeyboardBase.this);
        }
        if (contentView == null) {
            contentView = (ViewGroup) getWindow().getWindow().findViewById(android.R.id.content);
        }

        if (FloatingKeyboard.isFloating()) {
            final int keyboardWidth;
            contentView.setAlpha(FloatingKeyboard.getAlpha());
            lineTop.setVisibility(View.VISIBLE);
            if (isPortrait) {
                params.leftMargin = FloatingKeyboard.getPortraitLeftMargin();
                params.bottomMargin = FloatingKeyboard.getPortraitBottomMargin();
                keyboardWidth = FloatingKeyboard.getPortraitWidth();
                params.width = keyboardWidth;
            } else {
                params.leftMargin = FloatingKeyboard.getLandscapeLeftMargin();
                params.bottomMargin = FloatingKeyboard.getLandscapeBottomMargin();
                keyboardWidth = FloatingKeyboard.getLandscapeWidth();
                params.width = keyboardWidth;
            }
            // Clamps the stored geometry to the root. With root 1080, width 800 and left margin
            // 400, the right edge 1200 is past 1080, so the margin becomes 280. With width 1200
            // the margin becomes -120, so the width shrinks to 1080 and the margin to 0.
            if (params.leftMargin + keyboardWidth > rootWidth) {
                params.leftMargin = rootWidth - keyboardWidth;
            }
            if (params.leftMargin < 0) {
                params.width = keyboardWidth + params.leftMargin;
                params.leftMargin = 0;
            }
            //store
            if (isPortrait) {
                FloatingKeyboard.setPortraitLeftMargin(params.leftMargin);
                FloatingKeyboard.setPortraitWidth(params.width);
            } else {
                FloatingKeyboard.setLandscapeLeftMargin(params.leftMargin);
                FloatingKeyboard.setLandscapeWidth(params.width);
            }
            keyboardImage.setVisibility(View.VISIBLE);
            FloatingHandleHelper.setShowing(true);
            // The handles are marked showing and hidden again 3000 ms later by
            // FloatingHandleHelper's runnable.
            keyboardImage.postDelayed(FloatingHandleHelper.hideRunnable(), 3000);
        } else {
            // Docked mode: opaque content, full width, no margins, and any pending hide of the
            // handles is cancelled.
            contentView.setAlpha(1f);
            lineTop.setVisibility(View.GONE);
            params.leftMargin = 0;
            params.bottomMargin = 0;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            keyboardImage.setVisibility(View.GONE);
            FloatingHandleHelper.cancelHide();
        }
        keyboardContainer.setLayoutParams(params);
    }

    /**
     * The content and visible top insets are set to the bottom edge of the content view on screen,
     * so none of the window counts as covering the app. The touchable region is the container's
     * bounds, widened on both sides by one handle width and raised by one handle height, down to
     * the bottom of the slider when it is visible or else the drag handle. Root offsets are made
     * relative to the content view's top y.
     */
    private void computeFloatingInsets(@NonNull InputMethodService.Insets outInsets) {
        if (contentView == null) {
            contentView = (ViewGroup) getWindow().getWindow().findViewById(android.R.id.content);
        }
        final int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        final int y = location[1];
        outInsets.contentTopInsets = outInsets.visibleTopInsets = y + contentView.getHeight();
        if (keyboardContainer != null && keyboardImage != null) {
            keyboardRoot.getLocationOnScreen(location);
            outInsets.touchableInsets = InputMethodService.Insets.TOUCHABLE_INSETS_REGION;
            int top;
            if (mainSeekBar.getVisibility() == View.VISIBLE) {
                top = mainSeekBar.getBottom() + location[1] - y;
            } else {
                top = keyboardImage.getBottom() + location[1] - y;
            }
            outInsets.touchableRegion.set(
                    keyboardContainer.getLeft() - scaleTopRight.getWidth(),
                    keyboardContainer.getTop() + location[1] - y - scaleTopRight.getHeight(),
                    keyboardContainer.getRight() + scaleTopRight.getWidth(),
                    top
            );
            //request the container update inputs
            if (y == 0 && keyboardContainer.getBottom() == keyboardContainer.getTop()) {
                keyboardContainer.post(this::requestKeyboardLayout);
            }
        }
    }

    /**
     * True only once floating layout has run and shown the drag handle; false before the floating
     * views exist.
     */
    public boolean isFloatingVisible() {
        return keyboardImage != null && keyboardImage.getVisibility() == View.VISIBLE;
    }

    /**
     * Default does nothing; subclasses may override it.
     */
    @Override
    public void onButtonClicked(ButtonInfo info) {

    }

    /**
     * Subclass hook; refreshFloating calls onKeyboardRefresh last and passes the stored keyboard
     * mode to applyKeyboardMode.
     */
    public abstract void onKeyboardReset();

    public abstract void onKeyboardRefresh();

    public abstract void applyKeyboardMode(int mode);

    /**
     * Returns whether the keyboard view has a key repeat pending, and false when no keyboard view
     * exists.
     */
    public boolean isKeyRepeatPending() {
        if (keyboardView != null) {
            return keyboardView.isKeyRepeatPending();
        }
        return false;
    }

    /**
     * Does nothing until onCreateInputView has set the candidate view.
     */
    protected void sendImeCode(int code) {
        if (candidateView != null) {
            candidateView.setImeCode(code);
        }
    }

    /**
     * 刷新浮动键盘
     */
    public void refreshFloating(boolean isFromClick) {
        // Only a click flips a flag: the alternate floating flag in alternate mode, or the default
        // one otherwise. Any other caller just re-applies the current state.
        if (isFromClick) {
            if (FloatingKeyboard.isAlternateMode()) {
                FloatingKeyboard.setAlternateFloating(!FloatingKeyboard.isAlternateFloating());
            } else {
                FloatingKeyboard.setDefaultFloating(!FloatingKeyboard.isDefaultFloating());
            }
        }
        FeedInfoUtils.obtainInstance().logEvent("floating:" + FloatingKeyboard.isFloating());
        // ensureFloatingLayout must run first, because updateFloatingColors returns early while
        // lineTop is still null.
        if (FloatingKeyboard.isFloating()) {
            ensureFloatingLayout();
            updateFloatingColors();
        }
        int orientation = getResources().getConfiguration().orientation;
        layoutFloatingKeyboard();
        // The rest runs in both modes: layout, the stored keyboard mode, extract-view visibility
        // (forced hidden while floating), a redraw of all keys and the subclass refresh.
        applyKeyboardMode(PositionStore.getKeyboardMode(SoftKeyboardBase.this, false));
        onUpdateExtractingVisibility(getCurrentInputEditorInfo());
        getKeyboardView().invalidateAllKeys();
        onKeyboardRefresh();
    }

    @Override
    @NonNull
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }

    /**
     * Zero means a skin color is missing, which starts a fallback chain: icon color from
     * color_float_color, then color_font_help_content; background from color_float_bkg, then
     * color_font_help_select; handle color from color_float_board, then the icon color. Without an
     * icon color, the icons go white, the scale handles get the default tint and the slider uses
     * 0xFF1790F3.
     */
    public void updateFloatingColors() {
        // The handles exist only after the floating layout is built.
        if (lineTop == null) return;
        int miniColor = SkinManager.getColor("color_float_color", 0);
        if (miniColor == 0) {
            miniColor = SkinManager.getColor("color_font_help_content", 0);
        }
        int bkg = SkinManager.getColor("color_float_bkg", 0);
        if (bkg == 0) {
            bkg = SkinManager.getColor("color_font_help_select", 0);
        }
        int board = SkinManager.getColor("color_float_board", 0);
        if (board == 0) {
            board = miniColor;
        }
        if (miniColor != 0) {
            // Old color filters are cleared before the skin tints are applied.
            keyboardImage.setColorFilter(null);
            floatClose.setColorFilter(null);
            floatAlpha.setColorFilter(null);
            scaleTopLeft.setColorFilter(null);
            scaleTopRight.setColorFilter(null);
            scaleBottomRight.setColorFilter(null);
            scaleBottomLeft.setColorFilter(null);
            scaleLeft.setColorFilter(null);
            scaleRight.setColorFilter(null);
            scaleTop.setColorFilter(null);
            ColorStateList boardList = ColorStateList.valueOf(board);
            mainSeekBar.setProgressBackgroundTintList(boardList);
            mainSeekBar.setProgressTintList(boardList);
            mainSeekBar.setThumbTintList(boardList);

            SkinManager.tintImage(keyboardImage, miniColor);
            SkinManager.tintImage(floatClose, miniColor);
            SkinManager.tintImage(floatAlpha, miniColor);
            SkinManager.tintImage(scaleTopLeft, board);
            SkinManager.tintImage(scaleTopRight, board);
            SkinManager.tintImage(scaleBottomRight, board);
            SkinManager.tintImage(scaleBottomLeft, board);
            SkinManager.tintImage(scaleLeft, board);
            SkinManager.tintImage(scaleRight, board);
            SkinManager.tintImage(scaleTop, board);
        } else {
            SkinManager.tintImage(keyboardImage, Color.WHITE);
            SkinManager.tintImage(floatClose, Color.WHITE);
            SkinManager.tintImage(floatAlpha, Color.WHITE);
            SkinManager.resetImageTint(scaleTopLeft);
            SkinManager.resetImageTint(scaleTopRight);
            SkinManager.resetImageTint(scaleBottomRight);
            SkinManager.resetImageTint(scaleBottomLeft);
            SkinManager.resetImageTint(scaleLeft);
            SkinManager.resetImageTint(scaleRight);
            SkinManager.resetImageTint(scaleTop);
            ThemeUtils.applyDefaultTint(scaleTopLeft);
            ThemeUtils.applyDefaultTint(scaleTopRight);
            ThemeUtils.applyDefaultTint(scaleBottomRight);
            ThemeUtils.applyDefaultTint(scaleBottomLeft);
            ThemeUtils.applyDefaultTint(scaleLeft);
            ThemeUtils.applyDefaultTint(scaleRight);
            ThemeUtils.applyDefaultTint(scaleTop);
            ColorStateList boardList = ColorStateList.valueOf(0xFF1790F3);
            mainSeekBar.setProgressBackgroundTintList(boardList);
            mainSeekBar.setProgressTintList(boardList);
            mainSeekBar.setThumbTintList(boardList);
        }
        // A bkg of 0 here makes tintBackground use its grey fallback, unless the skin follows the
        // key background.
        tintBackground(keyboardImage, bkg);
        tintBackground(floatClose, bkg);
        tintBackground(floatAlpha, bkg);
        tintBackground(mainSeekBar, bkg);
        tintBackground(scaleLeft, bkg);
        tintBackground(scaleRight, bkg);
        tintBackground(scaleTop, bkg);
    }

    /**
     * When floating, the floating insets replace the defaults. When docked and not fullscreen, the
     * content top is moved to the visible top so the app is laid out against the keyboard's
     * visible edge.
     */
    @Override
    public void onComputeInsets(@NonNull InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        if (FloatingKeyboard.isFloating()) {
            computeFloatingInsets(outInsets);
        } else if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    /**
     * Dimensions, text sizes, the input method manager and legacy preference import are set up
     * before the lifecycle reaches CREATED.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        DimenUtils.init(this);
        TextSizeCalculator.INSTANCE.update(getResources().getConfiguration(), this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        MmkvMigration.importLegacyPreferences(this);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    /**
     * The input view made by onCreateInputView (null before it runs).
     */
    public View getInputView() {
        return keyboardRoot;
    }

    /**
     * 将输入视图对象返回
     *
     * @return the root view of the inflated keyboard layout
     */
    @Override
    public View onCreateInputView() {
        // Can run again for a new input view, so the old keyboard view and the lineTop flag are
        // cleared, and the new root then gets its own floating handles.
        if (getKeyboardView() != null) {
            keyboardView = null;
        }
        lineTop = null;
        keyboardRoot = createInputLayout();
        //disable dark mode anyway
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            keyboardRoot.setForceDarkAllowed(false);
        }
        keyboardContainer = keyboardRoot.findViewById(R.id.origin);
        // The keyboard view and candidate view come from the container itself; the other candidate
        // and one-hand views are looked up by id inside it.
        keyboardView = keyboardContainer.getKeyboardView();
        keyboardView.setKeyboardActionListener(this);
        candidateView = keyboardContainer.getCandidateView();
        topCandidate = keyboardContainer.findViewById(R.id.top_candidate);
        fontHelperView = keyboardContainer.findViewById(R.id.font_helper);
        emojiSearchView = keyboardContainer.findViewById(R.id.emoji_search_candidate);
        emojiCombineLayout = keyboardContainer.findViewById(R.id.emoji_combine_candidate);
        quickToolContainer = keyboardContainer.findViewById(R.id.tools);
        translateCandidateView = keyboardContainer.findViewById(R.id.transliterate_candidate);
        inputHelperView = keyboardContainer.findViewById(R.id.input_helper_candidate);
        nightFrame = keyboardRoot.findViewById(R.id.nightFrame);
        leftGuideline = keyboardContainer.findViewById(R.id.leftGuideLine);
        rightGuideline = keyboardContainer.findViewById(R.id.rightGuideLine);
        oneHandLeftButton = keyboardContainer.findViewById(R.id.leftNav);
        oneHandFullLeftButton = keyboardContainer.findViewById(R.id.leftFull);
        oneHandRightButton = keyboardContainer.findViewById(R.id.rightNav);
        oneHandFullRightButton = keyboardContainer.findViewById(R.id.rightFull);
        leftHandShade = keyboardContainer.findViewById(R.id.leftHandDivider);
        rightHandShade = keyboardContainer.findViewById(R.id.rightHandDivider);
        // The floating handles are built here only when floating is already on; otherwise
        // refreshFloating builds them on first use.
        if (FloatingKeyboard.isFloating()) {
            ensureFloatingLayout();
        }
        candidateView.setItemClickListener(this);
        candidateView.setCandidateListener(this);
        oneHandFullLeftButton.setOnClickListener(SoftKeyboardBase.this);
        oneHandLeftButton.setOnClickListener(SoftKeyboardBase.this);
        oneHandFullRightButton.setOnClickListener(SoftKeyboardBase.this);
        oneHandRightButton.setOnClickListener(SoftKeyboardBase.this);

        keyboardContainer.getKeyboardLayout().setLayoutListener(this);
        // The skin is restored after every view is bound so it can reach them; the LED controller
        // then preloads and attaches to the new container.
        restoreSkin();
        //提前加载Led
        LedController ledController = LedController.INSTANCE;
        ledController.preload();
        ledController.attach(keyboardContainer);
        return keyboardRoot;
    }

    @Override
    public void onDestroy() {
        // ON_DESTROY is sent before super.onDestroy.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (getKeyboardView() != null) {
            keyboardView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onUpdateExtractingVisibility(EditorInfo ei) {
        if (FloatingKeyboard.isFloating()) {
            setExtractViewShown(false);
        } else {
            super.onUpdateExtractingVisibility(ei);
        }
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        // Any scheduled hide of the floating handles is cancelled along with the pause.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        FloatingHandleHelper.cancelHide();
    }

    /**
     * 当键盘被显示的时候调用
     */
    @Override
    public void onWindowShown() {
        super.onWindowShown();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    /**
     * 创建键盘输入布局
     */
    protected ViewGroup createInputLayout() {
        // Subclasses may return another layout, but it must contain R.id.origin as a
        // KeyboardViewContainerView with every id onCreateInputView looks up.
        return (ViewGroup) getLayoutInflater().inflate(
                R.layout.main_keyboard_layout, null);
    }

    public CustomCandidateView getCandidateView() {
        return candidateView;
    }


    protected InputMethodManager getInputMethodManager() {
        return inputMethodManager;
    }

    public KeyboardView getKeyboardView() {
        return keyboardView;
    }

    @Override
    public void setInputView(View view) {
        // Each new input view is followed by a window layout update, so the full-height window and
        // bottom gravity apply to it.
        super.setInputView(view);
        updateWindowLayout();
    }

    public KeyboardViewContainerView getKeyboardContainer() {
        return keyboardContainer;
    }

    protected LatinKeyboardLayout getLatinKeyboardLayout(){
        return keyboardContainer.getKeyboardLayout();
    }

    @Override
    public void updateFullscreenMode() {
        // Switching fullscreen changes whether the input area's parent is MATCH_PARENT or
        // WRAP_CONTENT, so the window layout is applied again.
        super.updateFullscreenMode();
        updateWindowLayout();
    }

    /**
     * Layout type of the keyboard currently set on the keyboard view.
     */
    public int getKeyboardType() {
        return getKeyboardView().getKeyboard().getLayoutType();
    }

    /**
     * Matches the shortcut case-insensitively and returns the first match's content; it returns
     * null for an empty shortcut, absent or empty quick-info data, or no match.
     */
    public String findQuickInfoContent(String shortCut) {
        if (TextUtils.isEmpty(shortCut) || QuickUtilKt.getQuickInfoData() == null) {
            return null;
        }
        List<QuickInfo> quickInfos = QuickUtilKt.getQuickInfoData().getValue();
        if (quickInfos == null || quickInfos.isEmpty()) {
            return null;
        }
        for (QuickInfo info : quickInfos) {
            if (shortCut.equalsIgnoreCase(info.getShortCut())) {
                return info.getContent();
            }
        }
        return null;
    }

    protected TranslateCandidateView getTranslateCandidate() {
        return translateCandidateView;
    }

    public String getCurrentPackageName() {
        // Any exception, such as when no editor info is available, gives an empty string instead
        // of failing.
        try {
            return getCurrentInputEditorInfo().packageName;
        } catch (Exception e) {
            return "";
        }
    }

    protected void ensureFloatingLayout() {
        // Safe to call repeatedly: it waits for an input view and builds the floating layout only
        // when lineTop shows it is not there yet.
        if (keyboardContainer == null) {
            return;
        }
        if (lineTop != null) {
            return;
        }
        createFloatLayout();
    }
}
