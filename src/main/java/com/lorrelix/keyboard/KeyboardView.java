/*
 * Draws a soft keyboard's keys into an offscreen bitmap and turns touches into per-finger key
 * events. setKeyboard/setKeyboardInternal bind a Keyboard, take its key array from the key
 * detector, hand it to every PointerTracker and mark the bitmap for reallocation. onDraw repaints
 * only the dirty rectangle of that bitmap through drawKeyboard and drawKey, copies it to the
 * screen, then draws keys with running effect animations on top. onTouchEvent looks up or creates
 * one PointerTracker per pointer id and routes down, up and cancel through PointerQueue, which
 * keeps pointers in the order they went down. LongPressHandler posts delayed key-repeat and
 * long-press messages back into the trackers. applySkin and loadBackgrounds pull key backgrounds,
 * text colours and offsets from SkinManager, and drawing reads those fields.
 */
package com.lorrelix.keyboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MotionEventCompat;

import com.lorrelix.baselibrary.utils.CharUtils;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.ScreenUtils;
import com.lorrelix.gleffect.key.KeyParticleEmitter;
import com.lorrelix.keyboard.Keyboard.Key;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.slide.DrawingPreviewPlacerView;
import com.lorrelix.keyboard.slide.SlideKeyboardHelper;
import com.lorrelix.keyboard.slide.SlideUtils;
import com.lorrelix.softkeyboard.skin.ColorSkin;
import com.lorrelix.softkeyboard.skin.SkinAware;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinSpec;
import com.lorrelix.softkeyboard.skin.TranslateBean;
import mode.KeyboardMode;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

public class KeyboardView extends View implements SkinAware, PointerTracker.TrackerListener {

    /**
     * Milliseconds, compared against SystemClock.elapsedRealtime differences in
     * isMultiTouchRecent; a touch with more than one pointer less than 30 ms ago counts as recent.
     */
    private static final long MULTI_TOUCH_TIMEOUT = 30L;
    /**
     * Static, so it is shared by every instance in the process: setPreviewEnabled on any one view
     * changes the flag for all of them.
     */
    protected static boolean sKeyPreviewEnabled;
    /**
     * Index meaning no key; onKeyDown and onKeyUp return early when they receive it.
     */
    public static final int NOT_A_KEY = -1;
    /**
     * drawKey shrinks this key's label to 60% of its size and raises it by 20% of the key height.
     */
    public static final int KEYCODE_SPACE_VOICE = 43458;//特殊键，语音

    private final int noKeyCode = -100;
    /**
     * Reused to receive the buffer canvas clip bounds in drawKeyboard, so no Rect is allocated per
     * frame.
     */
    private final Rect clipBounds = new Rect(0, 0, 0, 0);
    /** Recorded dirty rectangle */
    private final Rect dirtyRect = new Rect();
    /**
     * Current layout; it stays null until setKeyboard, and onTouchEvent, onMeasure and
     * drawKeyboard each check it before use.
     */
    private Keyboard keyboard;
    /**
     * Array returned by the key detector for the current keyboard; every tracker gets the same
     * array, and the key indices trackers report point into it.
     */
    private Key[] keys;
    /**
     * When true, drawKey skips the Environment text conversion it otherwise applies in keyboard
     * modes 5 and 11.
     */
    private boolean disableLocaleCase;
    /** Listener for {@link KeyboardActionListener}. */
    protected KeyboardActionListener actionListener;
    /** The canvas for the above mutable keyboard bitmap */
    private Canvas bufferCanvas;
    /** The key whose area is being redrawn. */
    private Key pressedKey;
    /**
     * Held for the package manager lookup in hasDistinctMultitouch and the accessibility service
     * lookup in the constructor.
     */
    private final Context context;
    /**
     * One Paint is reused for all text, so each draw path sets colour, size and typeface itself;
     * leftover state such as fake bold or a shadow layer is reset after use.
     */
    private final Paint paint;

    /**
     * Default background for character keys and the fallback for most per-type backgrounds;
     * loadBackgrounds rebuilds it on every skin change.
     */
    protected Drawable keyBackground;
    /**
     * Null unless the skin ships a big-key asset; getKeyBackground then falls back to
     * keyBackground.
     */
    protected Drawable bigKeyBackground;
    protected Drawable funcKeyBackground;
    protected Drawable enterKeyBackground;
    protected Drawable blankKeyBackground;
    protected Drawable dotKeyBackground;
    protected Drawable numberDotKeyBackground;
    protected Drawable periodKeyBackground;
    protected Drawable omittedKeyBackground;
    protected Drawable opDotKeyBackground;
    protected Drawable opQuestionKeyBackground;

    protected Typeface keyTypeface;
    protected Typeface enterTypeface;

    /**
     * Set through setSmallTranslateX; drawKeyIcons adds it to the x of icons and small labels on
     * keys whose alignment is -1.
     */
    protected int defaultOffsetX;
    /**
     * Set through setSmallTranslateY; added to the small-label baselines and to the top of the
     * language-switch icon.
     */
    protected int textOffsetY;
    /** key text offset */
    protected int keyTranslateX;
    protected int keyTranslateY;
    /**
     * A value of 1 centres small labels and corner icons horizontally on keys with alignment -1;
     * any other value puts them near the right edge.
     */
    private int smallGravityX;

    protected int dotColor;
    protected int periodColor;//符号view的句号颜色
    protected int omittedColor;//符号view的多点颜色
    protected int dotOpColor;
    protected int opQuestionColor;
    /**
     * Derived from the row height in computeKeyTextSize; drawKey uses it for labels longer than
     * one character, such as words on function keys.
     */
    protected int smallTextSize;
    /**
     * Main label size; the small labels, hint text and corner labels are all drawn at fixed
     * fractions of it.
     */
    protected int keyTextSize;
    protected Drawable abcKeyBackground;
    protected Drawable shiftKeyBackground;
    protected Drawable deleteKeyBackground;
    protected Drawable numberKeyBackground;
    protected Drawable emojiKeyBackground;
    /** Padding applied around key labels and icons. */
    private final Rect keyPadding;
    /** Popup that previews the pressed key. */
    private KeyPreviewPopup previewPopup;
    protected int smallTextColor;
    protected int labelPaddingLeft;
    protected int symbolTextColor;
    protected int labelPaddingRight;
    protected int labelPadding;
    /** Whether the keyboard bitmap needs to be redrawn before it's blitted. */
    private boolean redrawPending;
    protected int numberTextColor;
    protected int abcTextColor;
    protected int topRowMargin;
    protected int keyTextColor;
    protected int funcTextColor;

    /**
     * Fixed at 50 ms in the constructor; the gap between repeat ticks once a held key starts
     * repeating.
     */
    private final int keyRepeatInterval;

    /** Whether all keys are enabled. */
    private boolean keysEnabled = true;

    /** The bitmap of the keyboard */
    private Bitmap bufferBitmap;
    /** Whether {@link #bufferBitmap} needs clearing before the next drawing. **/
    private boolean bufferInvalid;
    /** The mutable keyboard bitmap for accelerated redraw. */
    private SoftReference<Bitmap> bufferRef;

    /** Schedules long-press and long-press repeat messages. */
    protected final LongPressHandler longPressHandler;

    /**
     * Pixel sizes for the slide preview, computed from screen density in computeSizes.
     */
    int swipeMaxWidth;
    int popupHeight;
    int slidePreviewWidth;
    int slidePreviewHeight;
    int slideMinX;
    int slideMinY;

    /**
     * Trackers that are currently down, in the order they went down; handlePointerDown and
     * handlePointerUp release earlier pointers through it.
     */
    final KeyboardView.PointerQueue pointerQueue = new KeyboardView.PointerQueue();

    /**
     * Passed to every tracker this view creates, so all trackers read and write one shared state
     * object.
     */
    @NonNull
    private final PointerTracker.TrackerState trackerState = new PointerTracker.TrackerState();
    /** Associated pointer trackers. */
    private final SparseArray<PointerTracker> trackers = new SparseArray<>();
    /** Whether the combination of multi-touch events has been consumed. */
    private boolean touchLocked = false;

    /** Slide key keyboard */
    private final DrawingPreviewPlacerView previewPlacer;
    /**
     * Created in the constructor with the preview placer as its preview view; onSlideStart hands
     * it the sliding tracker.
     */
    private final SlideKeyboardHelper slideHelper;
    /**
     * Read from a dimension resource and passed to each tracker together with the keyboard and
     * keys.
     */
    private float keyHysteresisDistance;
    @NonNull
    private final KeyDetector slideAllowance;
    private Drawable keyboardBackgroundDrawable = null;

    /**
     * Allocated on first use by getWindowLocation and dropped to null on every size change.
     */
    private int[] windowLocation;

    /**
     * The icons below are loaded lazily by the load helpers and tinted by applySkin and
     * setThemeColor; each instance is kept and re-tinted rather than reloaded.
     */
    private Drawable multiLangIcon;

    private Drawable handwriteIcon;

    private Drawable moreFuncIcon;

    private Drawable emojiHandIcon;

    private Drawable spaceVoiceIcon;

    /**
     * Loaded from an asset in the constructor; used for combining-mark labels and for labels built
     * around the dotted circle.
     */
    private Typeface symbolTypeface;

    /**
     * Cleared and refilled on each onDraw with keys whose effect animator is running, so no list
     * is allocated per frame.
     */
    private final ArrayList<Key> animatingKeysList = new ArrayList<>();
    /**
     * Passed to KeyEffectManager.startKeyEffect when key animation is off but the key still has an
     * animation pending.
     */
    public Map<String, KeyParticleEmitter> keyEffects;

    private final AccessibilityManager accessibilityManager;
    /**
     * Zero until the first multi-pointer event, so isMultiTouchRecent starts out false.
     */
    private long lastMultiTouchTime = 0L;
    /**
     * 500 dp converted to pixels in the constructor.
     */
    protected int flickDistance;

    /**
     * Reused by updatePreviewPlacerGeometry on each layout pass.
     */
    private final int[] windowLocationBuffer = SlideUtils.newCoordinates();

    /**
     * Uses the Looper of the thread that builds the view, since the implicit super constructor is
     * Handler(). Each message carries the key index in arg1 and the PointerTracker in obj. The
     * view is held weakly so queued messages do not keep it alive.
     */
    protected static class LongPressHandler extends Handler {
        /** Message to repeat a held key. */
        private static final int MSG_REPEAT_KEY = 3;
        /** Message to report a long press on a key. */
        private static final int MSG_LONG_PRESS = 4;
        private final WeakReference<KeyboardView> viewRef;
        /**
         * True from a successful repeat schedule until cancelKeyRepeat; onTouchEvent checks it to
         * decide whether a move keeps the repeat going.
         */
        private boolean keyRepeatPending;
        /**
         * Set by lockKeyRepeat; while set, scheduleKeyRepeat posts nothing, and only a premature
         * schedule clears it.
         */
        private boolean keyRepeatLocked;

        public LongPressHandler(KeyboardView view) {
            viewRef = new WeakReference<>(view);
        }

        public void cancelAll() {
            cancelKeyRepeat();
            cancelLongPress();
        }

        /**
         * The flag is cleared as well as the message, so isKeyRepeatPending reports false at once.
         */
        public void cancelKeyRepeat() {
            keyRepeatPending = false;
            removeMessages(MSG_REPEAT_KEY);
        }

        public void cancelLongPress() {
            removeMessages(MSG_LONG_PRESS);
        }

        public void lockKeyRepeat() {
            keyRepeatLocked = true;
        }

        public boolean isKeyRepeatPending() {
            return keyRepeatPending;
        }

        public void scheduleKeyRepeat(long delay, int index, PointerTracker tracker) {
            scheduleKeyRepeatWith(delay, index, tracker, false);
        }

        /**
         * With prematurely true the lock is lifted first, so this is the only path past
         * lockKeyRepeat; when still locked it records no pending repeat and posts nothing.
         */
        public void scheduleKeyRepeatWith(long delay, int index, PointerTracker tracker, boolean prematurely) {
            if (prematurely) {
                keyRepeatLocked = false;
            }
            if (keyRepeatLocked) {
                keyRepeatPending = false;
                return;
            }
            keyRepeatPending = true;
            sendMessageDelayed(obtainMessage(MSG_REPEAT_KEY, index, 0, tracker), delay);
        }

        /**
         * Any earlier long-press message is removed first, so only the latest tracker and index
         * can fire.
         */
        public void scheduleLongPress(long delay, int index, PointerTracker tracker) {
            removeMessages(MSG_LONG_PRESS);
            Message msg = obtainMessage(MSG_LONG_PRESS, index, 0, tracker);
            sendMessageDelayed(msg, delay);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected view means the keyboard is gone, so the message is dropped.
            KeyboardView view = viewRef.get();
            if (view == null) {
                return;
            }
            PointerTracker tracker = (PointerTracker) msg.obj;
            switch (msg.what) {
                case MSG_REPEAT_KEY:
                    // Ticks the tracker, then posts the next tick after keyRepeatInterval;
                    // repeating continues every 50 ms until cancelKeyRepeat removes the message or
                    // the lock is set.
                    tracker.onKeyRepeatTick(msg.arg1);
                    scheduleKeyRepeat(view.keyRepeatInterval, msg.arg1, tracker);
                    break;
                case MSG_LONG_PRESS:
                    // When onLongPress consumes the press, animatePending is cleared so
                    // onKeyPressed skips the press animation; the base onLongPress always returns
                    // false, so this needs an override.
                    Key key = tracker.getKey(msg.arg1);
                    if (key != null && view.onLongPress(key, false, tracker)) {
                        key.animatePending = false;
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    public static boolean isKeyPreviewEnabled() {
        return sKeyPreviewEnabled;
    }

    /** The input method turns key previews off for special and T9 keyboards. */
    public void setPreviewEnabled(boolean enabled) {
        sKeyPreviewEnabled = enabled;
    }

    /** The view that shows the pressed key's preview (one view, reused for every key). */
    public View getPreviewView() {
        return previewPopup == null ? null : previewPopup.getView();
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loaded once and cached; later tints change this same instance.
     */
    private void loadHandwriteIcon() {
        if (handwriteIcon == null) {
            handwriteIcon = getResources().getDrawable(R.drawable.handwriten);
        }
    }

    private void loadSpaceVoiceIcon() {
        if (spaceVoiceIcon == null) {
            spaceVoiceIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.kazakh_space_voice, null);
        }
    }

    private void loadEmojiHandIcon() {
        if (emojiHandIcon == null) {
            emojiHandIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.more_func_hand_emoji, null);
        }
    }

    private void loadMoreFuncIcon() {
        if (moreFuncIcon == null) {
            moreFuncIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.more_func_icon, null);
        }
    }

    private void loadMultiLangIcon() {
        if (multiLangIcon == null) {
            multiLangIcon = getResources().getDrawable(R.drawable.multi_lang_switch);
        }
    }

    /**
     * The tracker for the event's action pointer turns the action pointer's coordinates into a key
     * index, then into a Key.
     */
    private Key getKeyAt(MotionEvent event) {
        PointerTracker tracker = getTrackerForEvent(event);
        final int touchX = (int) event.getX(event.getActionIndex());
        final int touchY = (int) event.getY(event.getActionIndex());
        return tracker.getKey(tracker.getKeyIndex(touchX, touchY));
    }

    private void setSymbolColor(int color) {
        symbolTextColor = color;
    }

    /**
     * Moves the slide preview overlay into the window's content view, first detaching it from any
     * earlier parent because a View can have only one parent; it returns silently when no root or
     * content view exists yet.
     */
    private void attachPreviewPlacer() {
        final View rootView = getRootView();

        if (rootView == null) return;
        final ViewGroup contentView = rootView.findViewById(android.R.id.content);
        if (contentView == null) return;

        final ViewGroup parentOfPreviewPlacer = (ViewGroup) previewPlacer.getParent();
        if (parentOfPreviewPlacer != null) {
            parentOfPreviewPlacer.removeView(previewPlacer);
        }

        contentView.addView(previewPlacer);
    }

    /**
     * Picks a per-code background for modifier keys, and for function keys when the skin has its
     * own function-key asset; any code not listed gets funcKeyBackground.
     */
    private Drawable getDrawableForCode(final int code) {
        if (code == Keyboard.KEYCODE_SHIFT) {
            return shiftKeyBackground;
        }
        if (code == -5) {
            return deleteKeyBackground;
        }
        if (code == -10) {
            return numberKeyBackground;
        }
        if (code == -6 || code == -16) {
            return abcKeyBackground;
        }
        if (code == -55) {
            return emojiKeyBackground;
        }
        if (code == Keyboard.KEYCODE_ENTER) {
            return enterKeyBackground;
        }
        return funcKeyBackground;
    }

    /**
     * Picks a background for non-function keys by primary code. '.' uses the big background when
     * it has a popup label and the period background otherwise, and CJK characters use the big
     * background if the skin has one.
     */
    private Drawable getKeyBackground(Key key) {
        Drawable drawable;
        int code = key.getPrimaryCode();
        switch (code) {
            case -7:
                drawable = blankKeyBackground;
                break;
            case -8:
                drawable = dotKeyBackground;
                break;
            case -9:
                drawable = periodKeyBackground;
                break;
            case ',':
                drawable = dotKeyBackground;
                break;
            case '.':
                if (!TextUtils.isEmpty(key.popupLabel)) {
                    drawable = bigKeyBackground != null ? bigKeyBackground : keyBackground;
                } else {
                    drawable = periodKeyBackground;
                }
                break;
            case 8230:
                drawable = omittedKeyBackground;
                break;
            case 1548:
                drawable = opDotKeyBackground;
                break;
            case 1574:
                drawable = opQuestionKeyBackground;
                break;
            default:
                if (CharUtils.isCjkChar(code)) {
                    drawable = bigKeyBackground != null ? bigKeyBackground : keyBackground;
                } else {
                    drawable = keyBackground;
                }
                break;
        }
        return drawable;
    }

    /**
     * Gives the overlay this view's window position and size so it can map keyboard coordinates.
     */
    private void updatePreviewPlacerGeometry() {
        getLocationInWindow(windowLocationBuffer);
        previewPlacer.setKeyboardViewGeometry(windowLocationBuffer, getWidth(), getHeight());
    }

    /**
     * Called only from the constructor, where no keyboard is set, so the fallback branch applies.
     * With density 2: swipeMaxWidth 760, popupHeight 280, slidePreviewWidth 280 then halved to
     * 140, slidePreviewHeight 140, slideMinX 35 and slideMinY 17.
     */
    private void computeSizes(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        swipeMaxWidth = (int) (380.0F * density);
        popupHeight = (int) (density * 140.0F);
        Keyboard curKeyboard = getKeyboard();
        if (curKeyboard != null) {
            slidePreviewWidth = (int) (popupHeight * ((float) curKeyboard.getHeight() / getWidth()));
        } else {
            slidePreviewWidth = 0;
        }
        if (slidePreviewWidth == 0) {
            slidePreviewWidth = popupHeight;
        }
        slidePreviewHeight = popupHeight / 2;
        slidePreviewWidth /= 2;
        slideMinX = popupHeight / 8;
        slideMinY = slidePreviewWidth / 8;
    }

    /**
     * ACTION_MOVE is not handled here; onTouchEvent sends moves straight to the trackers. Only
     * ACTION_UP, when the last finger lifts, clears the static sliding flag; a secondary pointer
     * going up leaves it set.
     */
    private void dispatchTouchAction(int action, long eventTime, int x, int y, PointerTracker tracker) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handlePointerDown(tracker, x, y, eventTime);
                break;
            case MotionEvent.ACTION_UP:
                PointerTracker.setSlidingActive(false);
                handlePointerUp(tracker, x, y, eventTime);
                break;
            case MotionEvent.ACTION_CANCEL:
                handlePointerCancel(tracker, x, y, eventTime);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(tracker, x, y, eventTime);
                break;
            default:
                break;
        }
    }

    private void setFuncKeyColor(int color) {
        funcTextColor = color;
    }

    public void setOmittedColor(int omittedColor) {
        this.omittedColor = omittedColor;
    }

    /**
     * Registers a {@link KeyboardActionListener} and propagates to all active
     * trackers.
     *
     * @param listener the action listener to register
     */
    public void setKeyboardActionListener(KeyboardActionListener listener) {
        actionListener = listener;

        // Update all registered trackers.
        final int trackerCount = trackers.size();
        for (int i = 0; i < trackerCount; ++i) {
            final PointerTracker tracker = trackers.valueAt(i);
            tracker.setListener(listener);
        }
    }

    public void setOpQuestionColor(int opQuestionColor) {
        this.opQuestionColor = opQuestionColor;
    }

    public void setPeriodColor(int periodColor) {
        this.periodColor = periodColor;
    }

    public void setInputEnabled(boolean enabled) {
        keysEnabled = enabled;
    }

    public void setKeyboardBackground(Drawable drawable) {
        this.keyboardBackgroundDrawable = drawable;
    }

    @NonNull
    public final KeyDetector getKeyDetector() {
        return slideAllowance;
    }

    public int getKeyTextSize() {
        return keyTextSize;
    }

    /**
     * Redraws only when the keyboard reports that its shift state changed; the return value says
     * whether it did.
     */
    public boolean setShifted(boolean shifted) {
        Keyboard curKeyboard = keyboard;
        if (curKeyboard != null && curKeyboard.setShifted(shifted)) {
            invalidateAllKeys();
            return true;
        }
        return false;
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    public void setSlideMargin(int margin) {
        SlideKeyboardHelper helper = this.slideHelper;
        if (helper != null) {
            helper.setSlideMargin(margin);
        }
    }

    protected KeyboardActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Hands the tracker that started a slide to the slide helper.
     *
     * @param tracker the PointerTracker which detected a slide motion.
     */
    @Override
    public void onSlideStart(final PointerTracker tracker, final boolean isMoreKeysKeyboardShown) {
        // The flag for a shown more-keys keyboard is not used; the tracker always goes to the
        // slide helper.
        slideHelper.attachTracker(tracker);
    }

    /**
     * For ACTION_MOVE the action index is 0, so this returns the tracker of the first pointer.
     */
    protected PointerTracker getTrackerForEvent(@NonNull final MotionEvent event) {
        return getTracker(event.getPointerId(MotionEventCompat.getActionIndex(event)));
    }

    /**
     * Creates a tracker on first use of a pointer id. It takes its keyboard from keys[0], so a
     * non-null key array must hold at least one key. It gets the listener only if one is set.
     */
    protected PointerTracker getTracker(final int pointerId) {
        final Key[] keys = this.keys;
        final KeyboardActionListener listener = actionListener;
        if (trackers.get(pointerId) == null) {
            final PointerTracker tracker = new PointerTracker(pointerQueue, pointerId, longPressHandler, slideAllowance, this, trackerState);
            if (keys != null) {
                tracker.setKeyboard(keys[0].getKeyboard(), keys, keyHysteresisDistance);
            }
            if (listener != null) {
                tracker.setListener(listener);
            }
            trackers.put(pointerId, tracker);
        }
        return trackers.get(pointerId);
    }

    public Drawable getKeyboardBackground() {
        return keyboardBackgroundDrawable;
    }

    public void setTopRowMargin(int topRowMargin) {
        this.topRowMargin = topRowMargin;
    }

    public int getTopRowMargin() {
        return topRowMargin;
    }

    public void setKeyTypeface(Typeface keyTypeface) {
        this.keyTypeface = keyTypeface;
    }

    public Typeface getKeyTypeface() {
        return keyTypeface;
    }

    /**
     * Highlights the key under the end point of the swipe.
     */
    protected void onSwipeLeft(MotionEvent me1, MotionEvent me2) {
        actionListener.onKeyHighlight(getKeyAt(me2));
    }

    /**
     * For a swipe that starts on a key with code -7, cancel is reported only when horizontal
     * travel beats a fraction of the key width and the vertical/horizontal ratio is at most 0.57;
     * for any other start, including none found, cancel is reported at once.
     */
    protected void onSwipeDown(MotionEvent me1, MotionEvent me2) {
        Key key = getKeyAt(me1);
        if (key != null && key.codes[0] == -7) {
            int xDistance = (int) Math.abs(me2.getRawX() - me1.getRawX());
            // Float division, so zero horizontal travel gives an infinite or NaN ratio and the
            // ratio test fails.
            double k = Math.abs(me2.getRawY() - me1.getRawY()) / xDistance;
            int value;
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Example: portrait, mode not 9,
            // key width 100 gives a threshold of 20, and dx 30 with dy 15 gives ratio 0.5, so it
            // passes.
            if (getResources().getConfiguration() != null && getResources().getConfiguration().orientation != 1) {
                value = key.width / 6;
            } else if (KeyboardMode.getMode() == 9) {
                value = key.width / 4;
            } else {
                value = key.width / 5;
            }
            // A key narrower than the divisor gives a threshold of 0, which is replaced by 40
            // pixels.
            if (xDistance > (value == 0 ? 40 : value) && k <= 0.57) {
                actionListener.onKeyCancel(key);
            }
        } else {
            actionListener.onKeyCancel(key);
        }
    }

    /**
     * Same test as onSwipeDown, but a passing swipe reports the key as pressed instead of
     * cancelled.
     */
    protected void onSwipeUp(MotionEvent me1, MotionEvent me2) {
        Key key = getKeyAt(me1);
        if (key != null && key.codes[0] == -7) {
            int xDistance = (int) Math.abs(me2.getRawX() - me1.getRawX());
            double k = Math.abs(me2.getRawY() - me1.getRawY()) / xDistance;
            int value;
            if (getResources().getConfiguration() != null && getResources().getConfiguration().orientation != 1) {
                value = key.width / 6;
            } else if (KeyboardMode.getMode() == 9) {
                value = key.width / 4;
            } else {
                value = key.width / 5;
            }
            if (xDistance > (value == 0 ? 40 : value) && k <= 0.57) {
                actionListener.onKeyPressed(key);
            }
        } else {
            actionListener.onKeyPressed(key);
        }
    }

    /**
     * Highlights the key under the end point, as onSwipeLeft does.
     */
    protected void onSwipeRight(MotionEvent me1, MotionEvent me2) {
        actionListener.onKeyHighlight(getKeyAt(me2));
    }

    /**
     * Grows the dirty rectangle to the whole view and sets redrawPending, so the next onDraw
     * repaints every key into the buffer.
     */
    public void invalidateAllKeys() {
        dirtyRect.union(0, 0, getWidth(), getHeight());
        redrawPending = true;
        invalidate();
    }

    public void invalidateKey(Key key) {
        markKeyDirty(key, false);
    }

    /**
     * Records the key as pressedKey so drawKeyboard can detect a single-key clip. The buffer is
     * repainted at once, then only the key's rectangle, shifted by padding, is invalidated on
     * screen. forceRedraw reaches drawKeyboard as forceScale, which also repaints keys whose
     * animation is running.
     */
    public void markKeyDirty(Key key, boolean forceRedraw) {
        pressedKey = key;
        dirtyRect.union(key.x + getPaddingLeft(), key.y + getPaddingTop(),
                key.x + key.width + getPaddingLeft(), key.y + key.height + getPaddingTop());
        drawKeyboard(forceRedraw);
        invalidate(key.x + getPaddingLeft(), key.y + getPaddingTop(),
                key.x + key.width + getPaddingLeft(), key.y + key.height + getPaddingTop());
    }

    /** Whether the touch screen tells fingers apart (each pointer tracked on its own). */
    public boolean hasDistinctMultitouch() {
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
    }

    /**
     * Example: a multi-touch at 1000 ms reads as recent at 1020 ms (20 < 30) but not at 1031 ms.
     */
    public boolean isMultiTouchRecent() {
        return SystemClock.elapsedRealtime() - lastMultiTouchTime
                < MULTI_TOUCH_TIMEOUT;
    }

    /**
     * Does nothing without a keyboard, so the sizes from the constructor's attributes remain.
     */
    public void computeKeyTextSize() {
        if (keyboard != null) {
            TextSizeCalculator calculator = TextSizeCalculator.INSTANCE;
            keyTextSize = calculator.computeTextSize(keyboard.getRowHeight(), false);
            smallTextSize = calculator.computeTextSize(keyboard.getRowHeight(), true);
        }
    }

    public boolean isKeyRepeatPending() {
        if (longPressHandler != null) {
            return longPressHandler.isKeyRepeatPending();
        } else {
            return false;
        }
    }

    public boolean isInputEnabled() {
        return keysEnabled;
    }

    public boolean isShifted() {
        if (keyboard != null) {
            return keyboard.isShifted();
        } else {
            return false;
        }
    }

    /**
     * Redraws the key first, then stops for keyboards without a language. With skin animation on
     * and a pending animation, the key's animator is made once and reused; its listeners capture
     * this key. A running animator is ended before the restart, which fires the end listener's
     * redraw first. With skin animation off, a particle effect runs instead.
     */
    @Override
    public void onKeyPressed(Key key, int pointerId) {
        if (key == null) {
            return;
        }
        invalidateKey(key);

        if (keyboard.getLanguage() == null) {
            return;
        }
        if (SkinManager.isKeyAnimationEnabled() && key.animatePending) {
            if (key.animator == null) {
                key.animator = SkinManager.getKeyAnimator().getAnimator();
                key.animator.addUpdateListener(animation -> KeyboardView.this.onKeyAnimationUpdate(key, animation));
                key.animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        KeyboardView.this.markKeyDirty(key, true);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The maximum draw order is set when the animation starts; the end
                        // listener redraws the key into the buffer with forced scaling.
                        key.drawOrder = Integer.MAX_VALUE;
                    }
                });
            }
            if (key.animator.isRunning()) {
                key.animator.end();
            }
            key.animatePending = false;
            key.animator.start();
        } else if (key.animatePending) {
            KeyEffectManager.startKeyEffect(this, key, keyEffects);
        }
    }

    private void onKeyAnimationUpdate(Key key, ValueAnimator animation) {
        invalidateKey(key);
    }

    @Override
    public void applySkin(Context context) {
        loadBackgrounds(context);
        ColorSkin currentSkin = SkinManager.currentSkin;
        int keytextColor;
        // A non-colourful current skin supplies the key colour directly; otherwise the colour
        // comes from SkinManager by name with a built-in default.
        if (currentSkin != null && !currentSkin.isColorFul()) {
            keytextColor = SkinManager.currentSkin.getKeyColor();
        } else {
            keytextColor = SkinManager.getColor("color_key_text", -11247505);
        }
        int smalltextColor = SkinManager.getColor("color_key_small_text", -7301475);
        loadMultiLangIcon();
        loadHandwriteIcon();
        SkinManager.tintDrawable(multiLangIcon, smalltextColor);
        int functextColor = SkinManager.getColor("color_func_key_text", -1);
        SkinManager.tintDrawable(handwriteIcon, functextColor);
        loadMoreFuncIcon();
        SkinManager.tintDrawable(moreFuncIcon, functextColor);
        loadEmojiHandIcon();
        SkinManager.tintDrawable(emojiHandIcon, functextColor);
        loadSpaceVoiceIcon();
        SkinManager.tintDrawable(spaceVoiceIcon, smalltextColor);

        // These resource drawables are tinted with the key text colour here but not stored in this
        // view.
        SkinManager.tintDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sg_calculator,
                null), keytextColor);
        SkinManager.tintDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sg_emoji,
                null), keytextColor);
        SkinManager.tintDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sg_quick_text,
                null), keytextColor);
        SkinManager.tintDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sg_to_setting,
                null), keytextColor);
        SkinManager.tintDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.sg_handwrite,
                null), keytextColor);
        // The per-type colours default to the function-key or key text colour when the skin names
        // none.
        int secondTextColor = SkinManager.getColor("color_symbol_view", functextColor);
        int thirdTextColor = SkinManager.getColor("color_number_view", functextColor);
        int fourthTextColor = SkinManager.getColor("color_abc_view", functextColor);
        int fiveTextColor = SkinManager.getColor("color_dot_view", keytextColor);
        int periodTextColor = SkinManager.getColor("color_period_view", keytextColor);
        int omittedTextColor = SkinManager.getColor("color_omitted_view", keytextColor);
        int semicolonTextColor = SkinManager.getColor("color_dot_op_view", keytextColor);
        int questionTextColor = SkinManager.getColor("color_op_question_view", keytextColor);
        setKeyTextColor(keytextColor);
        setSmallTextColor(smalltextColor);
        setFuncKeyColor(functextColor);
        setSymbolColor(secondTextColor);
        setNumberColor(thirdTextColor);
        setAbcColor(fourthTextColor);
        setDotColor(fiveTextColor);
        setPeriodColor(periodTextColor);
        setOmittedColor(omittedTextColor);
        setDotOpColor(semicolonTextColor);
        setOpQuestionColor(questionTextColor);

        TranslateBean translateBean = SkinManager.getTranslateBean();
        // Skin offsets are in dp and converted to pixels; with no bean every offset and the
        // small-label gravity go back to 0.
        if (translateBean != null) {
            setSmallTranslateX((int) ScreenUtils.dpToPx(getContext(), translateBean.getSmallTranslateX()));
            setSmallTranslateY((int) ScreenUtils.dpToPx(getContext(), translateBean.getSmallTranslateY()));
            setKeyTranslateX((int) ScreenUtils.dpToPx(getContext(), translateBean.getKeyTranslateX()));
            setKeyTranslateY((int) ScreenUtils.dpToPx(getContext(), translateBean.getKeyTranslateY()));
            setSmallGravityX(translateBean.getSmallGravityX());
        } else {
            setSmallTranslateX(0);
            setSmallTranslateY(0);
            setKeyTranslateX(0);
            setKeyTranslateY(0);
            setSmallGravityX(0);
        }
        SlideKeyboardHelper helper = this.slideHelper;
        if (helper != null) {
            helper.refresh();
        }
        invalidate();
    }

    @Override
    public void onKeyUp(int primaryCode, PointerTracker tracker) {
        // Shows the key in the preview popup; a missing key or NOT_A_KEY shows nothing.
        Key key = tracker.getKey(primaryCode);
        if (primaryCode == NOT_A_KEY || key == null) {
            return;
        }
        previewPopup.showKey(key);
    }

    @Override
    public void onKeyDown(int primaryCode, PointerTracker tracker) {
        // The app-wide preview setting is checked before anything else, so with it off nothing is
        // looked up or shown.
        if (!KeyboardApp.instance.isKeyPreviewEnabled()) {
            return;
        }

        final Key key = tracker == null ? null : tracker.getKey(primaryCode);
        if (primaryCode == NOT_A_KEY || key == null || !isInputEnabled()) {
            return;
        }
        // An empty label previews as empty text. When shifted, keys with a shift mode show their
        // shifted label and others show the label upper-cased; if upper-casing throws, the
        // original label stays.
        CharSequence previewText = tracker.getKeyLabel(key);
        if (TextUtils.isEmpty(previewText)) {
            previewText = "";
        } else if (isShifted()) {
            if (key.shiftMode != 0) {
                previewText = key.shiftedLabel;
            } else {
                try {
                    previewText = previewText.toString().toUpperCase();
                } catch (Exception e) {
                }
            }
        }
        previewPopup.showText(key, previewText);
    }

    /**
     * The key's own background wins. Otherwise function keys use per-code backgrounds only when
     * the skin has a function-key asset, modifiers always use them, and other keys go by
     * character; a null result falls back to the function or key background.
     */
    private void drawKeyBackground(Canvas canvas, Key key, boolean scale) {
        Drawable background = key.background;
        if (background == null) {
            if (key.isFunctionKey()) {
                if (SkinManager.loadDrawable("bkg_func_key_up.png") == null) {
                    background = getKeyBackground(key);
                } else {
                    background = getDrawableForCode(key.codes[0]);
                }
            } else if (key.isModifier()) {
                background = getDrawableForCode(key.codes[0]);
            } else {
                background = getKeyBackground(key);
            }
            if (background == null) {
                background = key.isModifier() ? funcKeyBackground : keyBackground;
            }
        }
        // Backgrounds are shared between keys, so alpha, state, tint and colour filter are set
        // fresh for every key.
        background.setAlpha(SkinManager.getKeyAlpha());
        background.setState(key.getDrawState());
        if (keyboard.getLanguage() != null) {
            KeyAnimationHelper.applyTint(key, background);
        }
        // Bounds are key-local, so the caller must translate the canvas to the key's origin first.
        background.setBounds(0, 0, key.width - 0, key.height - 0);
        // With an effect and forced scaling, colourful skins use SRC_IN, which fills the
        // background's shape with the effect colour; other skins use MULTIPLY, which darkens it by
        // the colour. Otherwise the filter is cleared so an earlier key's tint does not stay on
        // the shared drawable.
        if (scale && key.effect != null) {
            if (key.effect.skin.isColorful()) {
                background.setColorFilter(key.effect.color, PorterDuff.Mode.SRC_IN);
            } else {
                background.setColorFilter(key.effect.color, PorterDuff.Mode.MULTIPLY);
            }
        } else {
            background.setColorFilter(null);
        }
        background.draw(canvas);
    }

    protected void redrawBuffer() {
        drawKeyboard(false);
    }

    /**
     * Repaints the dirty rectangle of the offscreen buffer. The bitmap is reallocated only if
     * missing, or if invalid and smaller than the view. A bitmap in the soft reference is reused
     * when it is big enough; otherwise a new ARGB_4444 bitmap replaces it.
     */
    protected void drawKeyboard(boolean forceScale) {
        if (bufferBitmap == null || bufferInvalid) {
            if (bufferBitmap == null || (bufferInvalid && (bufferBitmap.getWidth() < getWidth() || bufferBitmap.getHeight() < getHeight()))) {
                // Make sure our bitmap is at least 1x1
                final int width = Math.max(1, getWidth());
                final int height = Math.max(1, getHeight());
                boolean needCreate = true;
                if (bufferRef != null) {
                    Bitmap bitmap = bufferRef.get();
                    if (bitmap != null && bitmap.getWidth() >= width && bitmap.getHeight() >= height) {
                        bufferBitmap = bitmap;
                        needCreate = false;
                    }
                }
                if (needCreate) {
                    bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                    if (bufferRef != null) {
                        bufferRef.clear();
                    }
                    bufferRef = new SoftReference<>(bufferBitmap);
                }
                bufferCanvas = new Canvas(bufferBitmap);
            }
            // A new or invalidated buffer has no valid pixels, so the whole view is marked dirty
            // before painting.
            invalidateAllKeys();
            bufferInvalid = false;
        }
        final Canvas canvas = bufferCanvas;
        final int saveCount = canvas.save();
        // All drawing below is clipped to the dirty rectangle, so keys outside it keep their old
        // pixels.
        canvas.clipRect(dirtyRect);
        // With no keyboard the dirty state is dropped and nothing is drawn.
        if (keyboard == null) {
            dirtyRect.setEmpty();
            canvas.restoreToCount(saveCount);
            return;
        }
        if (funcKeyBackground == null || keyBackground == null) {
            applySkin(getContext());
        }
        final Paint paint = this.paint;
        final Rect clipRegion = clipBounds;
        final int padding_x = getPaddingLeft();
        final int paddingY = getPaddingTop();
        final Key[] keys = this.keys;
        final Key invalidKey = pressedKey;

        boolean drawSingleKey = false;
        // Single-key mode is used when the clip lies inside the pressed key with a 1-pixel
        // tolerance. Example: key at x 10, y 0, 50x60, no padding, clip (10,0,60,60) fits
        // (9,-1,61,61), so only that key is drawn.
        if (invalidKey != null && canvas.getClipBounds(clipRegion)) {
            // Is clipRegion completely contained within the invalidated key?
            if (invalidKey.x + padding_x - 1 <= clipRegion.left &&
                    invalidKey.y + paddingY - 1 <= clipRegion.top &&
                    invalidKey.x + invalidKey.width + padding_x + 1 >= clipRegion.right &&
                    invalidKey.y + invalidKey.height + paddingY + 1 >= clipRegion.bottom) {
                drawSingleKey = true;
            }
        }

        // Clears the clipped area to transparent before the view background and keys are drawn
        // again.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Drawable background = getBackground();
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }

        final int keyCount = keys.length;
        for (int i = 0; i < keyCount; i++) {
            final Key key = keys[i];
            if (drawSingleKey && invalidKey != key) {
                continue;
            }
            // Keys with a running effect animation are skipped unless forced, because onDraw
            // paints them over the buffer.
            if (key.animator != null && !forceScale && key.animator.isRunning() && key.effect != null) {
                // Animated keys are drawn on top of the buffer in onDraw
                continue;
            }
            // Moves the canvas to the key's origin so drawKey can work in key-local coordinates,
            // then moves it back.
            canvas.translate(key.x + getPaddingLeft(), key.y + getPaddingTop());
            drawKey(canvas, paint, keyPadding, 1.0f, key, false);
            canvas.translate(-key.x - padding_x, -key.y - paddingY);
        }

        // Clears the pressed key, the pending flag and the dirty rectangle, so the next call
        // starts with nothing dirty.
        pressedKey = null;
        redrawPending = false;
        dirtyRect.setEmpty();
        canvas.restoreToCount(saveCount);
    }

    /**
     * Draws one key in key-local coordinates: background, then the language label, then either the
     * text label with its icons and hint, or the key icon. textScale multiplies every text size at
     * the end and scales the icons.
     */
    private void drawKey(Canvas canvas, Paint paint, Rect padding, float textScale, Key key, boolean forceRedraw) {
        boolean isModifier = key.isModifier();
        drawKeyBackground(canvas, key, forceRedraw);

        if (keyboard.getLanguage() != null) {
            textScale = KeyAnimationHelper.getAnimatedScale(key) * textScale;
        }

        // When shifted, a key's shiftedLabel wins; otherwise the label passes through
        // toDisplayCase.
        String label = keyboard.isShifted() && key.shiftedLabel != null ? key.shiftedLabel :
                (key.label == null ? null : toDisplayCase(key.label).toString());
        drawLanguageLabel(canvas, paint, key);
        boolean drawLabel = label != null && !key.noLabel;
        // Icon-only keys hide their label unless they are shiftable and have a shift mode.
        if (drawLabel && key.iconOnly && (!key.isShiftable() || key.shiftMode == 0)) {
            drawLabel = false;
        }
        if (drawLabel) {
            int translateX;
            int translateY;
            // For characters, use large font. For labels like "Done", use small font.
            if (key.isFunctionKey()) {
                if (SkinManager.loadDrawable("bkg_func_key_up.png") == null) {
                    paint.setColor(keyTextColor);
                } else {
                    paint.setColor(funcTextColor);
                }
                translateX = 0;
                translateY = 0;
            } else if (!isModifier) {
                paint.setColor(keyTextColor);
                translateX = keyTranslateX;
                translateY = keyTranslateY;
            } else {
                int code = key.codes[0];
                if (code == -10) {
                    paint.setColor(numberTextColor);
                } else if (code == -6) {
                    paint.setColor(abcTextColor);
                } else {
                    paint.setColor(funcTextColor);
                }
                translateX = 0;
                translateY = 0;
            }
            // A multi-character label on a single-code key gets the small size, unless row mode is
            // 2 and the key's row ratio is at least 0.12; the enter key then uses its own
            // typeface.
            if (label.length() > 1 && key.codes.length < 2 && (keyboard.getRowMode() != 2 || key.rowRatio < 0.12f)) {
                paint.setTextSize(smallTextSize);
                boolean shouldChangeType = key.codes[0] == Keyboard.KEYCODE_ENTER;
                if (shouldChangeType) {
                    paint.setTypeface(enterTypeface);
                } else {
                    paint.setTypeface(keyTypeface);
                }
            } else {
                paint.setTextSize(keyTextSize);
                paint.setTypeface(keyTypeface);
            }
            if (label.contains("\u25cc")) {
                paint.setTextSize(keyTextSize);
            }
            if (label.contains("\u0301")) {
                paint.setTextSize(keyTextSize * 1.02f);
            }
            // Paint is centre-aligned, so xPos is the centre of the padded area. Example: width
            // 100, padding 4 gives (92)/2 + 4 = 50; height 120 with vertical padding 6 gives yPos
            // 108/2 + 12 = 66, which puts the baseline below the middle.
            float xPos = (key.width - padding.left - padding.right) / 2 + padding.left;
            float yPos = (key.height - padding.top - padding.bottom) / 2 + padding.top * 2;
            // In keyboard modes 5 and 11, Environment may convert the label, then restore it when
            // the keyboard's locale is the current one, unless locale case is disabled.
            if (KeyboardMode.getMode() == 5 || KeyboardMode.getMode() == 11) {
                String locale = getKeyboard() != null ? getKeyboard().getLanguage() : null;
                if (!disableLocaleCase && Environment.getInstance().shouldConvert(locale, KeyboardMode.getMode() == 5)) {
                    if (Environment.getInstance().isFlagOn()) {
                        label = Environment.getInstance().convertText(label);
                    }

                    if (Environment.getInstance().isCurrentLocale(locale, KeyboardMode.getMode() == 5)) {
                        label = Environment.getInstance().restoreText(label);
                    }
                }
            }
            // Colour strings written with 0x are turned into # form so Color.parseColor accepts
            // them; a positive per-key size overrides the computed one.
            if (!TextUtils.isEmpty(key.labelColorHex)) {
                paint.setColor(Color.parseColor(key.labelColorHex.replace("0x", "#")));
            }
            if (key.labelSize > 0) {
                paint.setTextSize(key.labelSize);
            }
            if (key.codes[0] == KEYCODE_SPACE_VOICE) {
                paint.setTextSize(paint.getTextSize() * 0.6f);
            }
            if (Build.VERSION.SDK_INT == 30 && "\u0f3b".equals(key.label)) {
                paint.setTextSize(paint.getTextSize() * 0.8f);
            }
            // Applied after every other size change, so the animation scale multiplies the final
            // size.
            paint.setTextSize(paint.getTextSize() * textScale);
            if (key.codes[0] == KEYCODE_SPACE_VOICE) {
                canvas.drawText(label, translateX + xPos, translateY + yPos - key.height * 0.2f, paint);
            } else if (label.contains("\u25cc")) {
                // Draw the dotted circle, then overlay the combining characters on it
                paint.setTypeface(symbolTypeface);
                // The dotted circle is drawn first, then each other character is drawn over it;
                // the offset halves for each character. Example: a circle 40 wide puts the first
                // mark 20 left of centre and the next 10.
                paint.setTextSize(keyTextSize * 1.6f);
                float baseX = translateX + xPos;
                float baseY = translateY + yPos;
                canvas.drawText("\u25cc", baseX, baseY, paint);
                Rect r = new Rect();
                paint.getTextBounds("\u25cc", 0, 1, r);
                int width = r.width();
                for (int i = 0; i < label.length(); i++) {
                    String c = String.valueOf(label.charAt(i));
                    if (!"\u25cc".equals(c)) {
                        if (width != 0) {
                            width = width / 2;
                        }
                        paint.setTextSize(keyTextSize * 1.6f);
                        canvas.drawText(c, baseX - width, width * 0.2f + baseY, paint);
                    }
                }
            } else if (isCombiningMark(label)) {
                paint.setTextSize(keyTextSize * 1.6f);
                paint.setTypeface(symbolTypeface);
                canvas.drawText(label, translateX + xPos, translateY + yPos + keyTextSize * 0.4f, paint);
            } else {
                canvas.drawText(label, translateX + xPos, translateY + yPos, paint);
            }

            drawKeyIcons(canvas, paint, padding, key, yPos);
            drawHintText(canvas, paint, key, xPos, key.height - padding.top);
            // Turn off drop shadow
            paint.setShadowLayer(0, 0, 0, 0);
        } else if (key.icon != null) {
            final int drawableX;
            final int drawableY;
            // When shifted, the alternate icon replaces the main one; both are centred in the
            // padded area at their intrinsic size times textScale.
            if (keyboard.isShifted() && key.altIcon != null) {
                final Drawable icon = key.altIcon;
                final int iconWidth = (int) (icon.getIntrinsicWidth() * textScale);
                final int iconHeight = (int) (key.altIcon.getIntrinsicHeight() * textScale);
                drawableX = (key.width - padding.left - padding.right - iconWidth) / 2
                        + padding.left;
                drawableY = (key.height - padding.top - padding.bottom - iconHeight) / 2
                        + padding.top;
                canvas.translate(drawableX, drawableY);
                key.altIcon.setBounds(0, 0, iconWidth, iconHeight);
                key.altIcon.draw(canvas);
                canvas.translate(-drawableX, -drawableY);
            } else {
                final Drawable icon = key.icon;
                final int iconWidth = (int) (icon.getIntrinsicWidth() * textScale);
                final int iconHeight = (int) (icon.getIntrinsicHeight() * textScale);
                drawableX = (key.width - padding.left - padding.right - iconWidth) / 2
                        + padding.left;
                drawableY = (key.height - padding.top - padding.bottom - iconHeight) / 2
                        + padding.top;
                canvas.translate(drawableX, drawableY);
                icon.setBounds(0, 0, iconWidth, iconHeight);
                // The tinted result is stored back in key.icon, so the tint stays with the key
                // after this draw.
                if (key.tintIcon) {
                    if (!TextUtils.isEmpty(key.labelColorHex)) {
                        key.icon = SkinManager.tintDrawable(key.icon,
                                Color.parseColor((key.labelColorHex).replace("0x", "#")));
                    } else {
                        key.icon = SkinManager.tintDrawable(key.icon,
                                funcTextColor);
                    }
                }
                key.icon.draw(canvas);

                canvas.translate(-drawableX, -drawableY);
            }

            // Icon keys use the same centre and baseline formulas as labels for their corner icons
            // and hint.
            float yPos = (key.height - padding.top - padding.bottom) / 2 + padding.top * 2;
            drawKeyIcons(canvas, paint, padding, key, yPos);
            float xPos = (key.width - padding.left - padding.right) / 2 + padding.left;
            drawHintText(canvas, paint, key, xPos, key.height - padding.top);
        }
    }

    /**
     * Shown only in keyboard mode 3 when the layout has hints. The text is 40% of the key text
     * size, and multi-character hints start further left by scaling xPos to 90%.
     */
    private void drawHintText(Canvas canvas, Paint paint, Key key, float xPos, float yPos) {
        if (KeyboardMode.getMode() == 3 && getKeyboard() != null && getKeyboard().hasHints()
                && !TextUtils.isEmpty(key.hintLabel)) {
            String hintLabel = key.hintLabel;
            paint.setColor(smallTextColor);
            paint.setTextSize(keyTextSize * 0.4f);
            if (!TextUtils.isEmpty(key.labelColorHex)) {
                paint.setColor(Color.parseColor((key.labelColorHex).replace("0x", "#")));
            }
            if (hintLabel.length() > 1) {
                canvas.drawText(hintLabel, xPos * 0.9f + key.width / 3, yPos, paint);
            } else {
                canvas.drawText(hintLabel, xPos + key.width / 3, yPos, paint);
            }
        }
    }

    /**
     * Draws at most one corner icon, tried in order: more, handwrite, space-voice, language
     * switch, each returning after drawing; only when none applies are the small labels drawn.
     * deltaW is the key's icon scale times its width for keys with an alignment, or defaultOffsetX
     * for alignment -1.
     */
    private void drawKeyIcons(Canvas canvas, Paint paint, Rect padding, Key key, float yPos) {
        int deltaW;
        if (key.alignment != -1) {
            deltaW = (int) (key.width * key.iconScale);
        } else {
            deltaW = defaultOffsetX;
        }
        if (key.showMoreIcon) {
            // The icon is the smaller of 28% of key height and 30% of key width. Example: a
            // 100x120 key gives min(33, 30) = 30, and an emoji icon is 2.1 times as wide, 63.
            int bitmapHeight = Math.min((int) (key.height * 0.28f), (int) (key.width * 0.3f));
            // With no keyboard, or a compact one with no rows, the key is switched to the plain
            // icon and alignment -1, and this is written into the key itself.
            boolean isLoadIcon = keyboard == null || keyboard.isCompact() && keyboard.rowInfo.getRowCount() == 0;
            if (isLoadIcon) {
                key.showEmojiIcon = false;
                key.alignment = -1;
            }
            int bitmapWidth;
            if (key.showEmojiIcon) {
                bitmapWidth = (int) (bitmapHeight * 2.1);
            } else {
                bitmapWidth = bitmapHeight;
            }
            int keyWidth;
            if (key.alignment == -1) {
                // Example with gravity not 1, 100 wide, right padding 4, icon 30: x = (100 - 4 -
                // 30) * 1.1 = 72; the top is 20% of the icon height, 6.
                if (smallGravityX != 1) {
                    keyWidth = (int) ((key.width - padding.right - bitmapWidth) * 1.1f);
                } else {
                    keyWidth = (int) ((key.width - bitmapWidth) / 2f);
                }
            } else if (key.alignment != 1) {
                keyWidth = key.width - padding.right - bitmapWidth;
            } else {
                keyWidth = (int) ((key.width - bitmapWidth) / 2f);
            }
            keyWidth = keyWidth + deltaW;
            int keyHeight = (int) (bitmapHeight * 0.2f);
            if (key.showEmojiIcon) {
                loadEmojiHandIcon();
                Drawable d = emojiHandIcon;
                d.setBounds(keyWidth, keyHeight, (keyWidth + bitmapWidth), (keyHeight + bitmapHeight));
                d.draw(canvas);
            } else {
                loadMoreFuncIcon();
                Drawable d = moreFuncIcon;
                int fixPadding = 0;
                // A plain icon that would pass the right edge is shifted left by the overflow, so
                // it ends at the key's edge.
                if ((keyWidth + bitmapWidth) > key.width) {
                    fixPadding = key.width - (keyWidth + bitmapWidth);
                }
                d.setBounds(keyWidth + fixPadding, keyHeight, (keyWidth + bitmapWidth + fixPadding), (keyHeight + bitmapHeight));
                d.draw(canvas);
            }
            return;
        }

        if (key.showHandwriteIcon) {
            int bitmapHeight = Math.min((int) (key.height * 0.28f), (int) (key.width * 0.3f));
            int bitmapWidth = bitmapHeight;
            int keyWidth;
            if (key.alignment == -1) {
                if (smallGravityX != 1) {
                    keyWidth = (int) ((key.width - padding.right - bitmapWidth) * 1.1f);
                } else {
                    keyWidth = (int) ((key.width - bitmapWidth) / 2f);
                }
            } else if (key.alignment != 1) {
                keyWidth = key.width - padding.right - bitmapWidth;
            } else {
                keyWidth = (int) ((key.width - bitmapWidth) / 2f);
            }
            keyWidth = keyWidth + deltaW;
            int keyHeight = (int) (bitmapHeight * 0.2f);

            loadHandwriteIcon();
            Keyboard curKeyboard = keyboard;
            // The handwrite icon is skipped when the layout disables handwriting, but the method
            // still returns, so no small labels are drawn either.
            if (curKeyboard == null || !curKeyboard.getLayoutInfo().isHandwriteDisabled()) {
                Drawable d = handwriteIcon;
                Log.d("test", key.width + " ," + keyWidth + " , " + (keyWidth + bitmapWidth));
                d.setBounds(keyWidth, keyHeight,
                        (keyWidth + bitmapWidth),
                        (keyHeight + bitmapHeight));
                d.draw(canvas);
            }
            return;
        }

        if (key.showSpaceVoiceIcon) {
            int bitmapHeight = Math.min((int) (key.height * 0.28f), (int) (key.width * 0.3f));
            int bitmapWidth = bitmapHeight;

            // The space-voice icon always sits at the right edge inside the padding, whatever the
            // key's alignment.
            int keyWidth = key.width - padding.right - bitmapWidth;
            keyWidth = keyWidth + deltaW;

            int keyHeight = (int) (bitmapHeight * 0.2f);
            loadSpaceVoiceIcon();
            Drawable d = spaceVoiceIcon;
            d.setBounds(keyWidth, keyHeight,
                    (keyWidth + bitmapWidth),
                    (keyHeight + bitmapHeight));
            d.draw(canvas);
            return;
        }

        if (key.showLangSwitchIcon) {
            // Bigger than the other corner icons: the smaller of 30% of height and 40% of width,
            // with its top at the top padding plus textOffsetY.
            int bitmapSize = Math.min((int) (key.height * 0.3f), (int) (key.width * 0.4f));
            int keyWidth;
            if (key.alignment == -1) {
                if (smallGravityX != 1) {
                    keyWidth = key.width - padding.right - bitmapSize;
                } else {
                    keyWidth = (int) ((key.width - bitmapSize) / 2f);
                }
            } else if (key.alignment != 1) {
                keyWidth = key.width - padding.right - bitmapSize;
            } else {
                keyWidth = (int) ((key.width - bitmapSize) / 2f);
            }
            keyWidth = keyWidth + deltaW;
            int keyHeight = padding.top + this.textOffsetY;
            loadMultiLangIcon();
            Drawable d = multiLangIcon;
            d.setBounds(keyWidth, keyHeight,
                    (keyWidth + bitmapSize),
                    (keyHeight + bitmapSize));
            d.draw(canvas);
            return;
        }

        // A shifted key with a shift mode and no shifted upper label shows no upper label.
        boolean noLabel = isShifted() && key.shiftMode != 0
                && TextUtils.isEmpty(key.shiftedUpperLabel);
        boolean hasTopLabel = !TextUtils.isEmpty(key.upperLabel) && !noLabel
                || !TextUtils.isEmpty(key.topLabel);
        boolean small = key.showSmallLabels;
        boolean noLower = TextUtils.isEmpty(key.lowerLabel)
                && key.iconKind == 0;
        boolean showSideLabel = !TextUtils.isEmpty(key.sideLabel);
        // When the config shows side labels and the key has a lower label, an icon kind or a side
        // label, a small label is forced on.
        boolean moveTopLeft = keyboard.getConfig().isShowSideLabels()
                && (!noLower || showSideLabel);

        if (moveTopLeft) {
            hasTopLabel = true;
            small = true;
        }
        if (hasTopLabel && small) {
            paint.setColor(smallTextColor);
            if (key.codes[0] == -16) {
                paint.setColor(funcTextColor);
                paint.setFakeBoldText(true);
            }
            paint.setTextSize(keyTextSize * 0.43f);
            float xPos;
            if (key.alignment == -1) {
                if (smallGravityX != 1) {
                    xPos = key.width - padding.right * 1.5f;
                } else {
                    xPos = key.width / 2;
                }
            } else if (key.alignment != 1) {
                xPos = key.width - padding.right * 1.5f;
            } else {
                xPos = key.width / 2;
            }

            xPos = xPos + deltaW;
            float top;
            int mode = KeyboardMode.getMode();
            // Keyboard modes 3, 4, 5, 9 and 11 divide by 4 instead of 2, which lifts the small
            // label higher. Example: yPos 66, text size 20, descent 5, top padding 6 gives 26.5
            // with 2 and 16.25 with 4.
            if (mode != 3 && mode != 5 && mode != 4 && mode != 11 && mode != 9) {
                top = (yPos - paint.getTextSize() - paint.descent()) / 2 + padding.top;
            } else {
                top = (yPos - paint.getTextSize() - paint.descent()) / 4 + padding.top;
            }
            top += this.textOffsetY;
            if (!TextUtils.isEmpty(key.topLabel) && !moveTopLeft) {
                if (key.topLabel.contains("\u25cc")) {
                    paint.setTypeface(symbolTypeface);
                    paint.setTextSize(keyTextSize * 0.5f * 1.6f);
                    canvas.drawText("\u25cc", xPos, top, paint);
                    Rect r = new Rect();
                    paint.getTextBounds("\u25cc", 0, 1, r);
                    int width = r.width();
                    for (int i = 0; i < key.topLabel.length(); i++) {
                        String c = String.valueOf(key.topLabel.charAt(i));
                        if (!"\u25cc".equals(c)) {
                            if (width != 0) {
                                width = width / 2;
                            }
                            paint.setTextSize(keyTextSize * 0.5f * 1.6f);
                            canvas.drawText(c, xPos - width, width * 0.2f + top, paint);
                        }
                    }
                } else {
                    canvas.drawText(toDisplayCase(key.topLabel).toString(), xPos, top, paint);
                }
            } else if (noLower && !showSideLabel) {
                canvas.drawText(
                        toDisplayCase("" + key.upperLabel.charAt(0)).toString(),
                        xPos, top, paint);

            } else if (showSideLabel) {
                // When shifted, this one side label is swapped for a fixed replacement character;
                // other side labels go through toDisplayCase.
                if (isShifted() && "\u00df".equals(key.sideLabel)) {
                    canvas.drawText("\u1e9e", xPos, top, paint);
                } else {
                    canvas.drawText(toDisplayCase(key.sideLabel).toString(), xPos,
                            top, paint);
                }
            } else {
                canvas.drawText(
                        toDisplayCase("" + key.lowerLabel.charAt(0)).toString(),
                        xPos, top, paint);
            }
            // Fake bold was set only for code -16, so it is cleared here before the shared paint
            // draws anything else.
            if (key.codes[0] == -16) {
                paint.setFakeBoldText(false);
            }
            if (!TextUtils.isEmpty(key.extraLabel) && small) {
                float extraPos = padding.left * 1.5f;
                paint.setTextSize(keyTextSize * 0.5f);
                canvas.drawText(key.extraLabel, extraPos, top, paint);
            }
        }

        // Corner labels are drawn centred across the key at half the key text size, on the same
        // baseline formula as the small label.
        if (!TextUtils.isEmpty(key.cornerLabel) && small) {
            paint.setColor(smallTextColor);
            paint.setTextSize(keyTextSize * 0.5f);
            float midPos = key.width / 2;
            float floorPos = (yPos - paint.getTextSize() - paint.descent()) / 2 + padding.top + this.textOffsetY;
            canvas.drawText(key.cornerLabel, midPos, floorPos, paint);
        }
    }

    /**
     * Draws the layout's symbol label near the top centre of keys with code -7, only when the
     * layout has one and the language is not "english".
     */
    private void drawLanguageLabel(Canvas canvas, Paint paint, Key key) {
        if (keyboard != null && keyboard.getLayoutInfo() != null && keyboard.getLayoutInfo().hasSymbolLabel() &&
                !"english".equals(keyboard.getLanguage()) && key.codes[0] == -7) {
            String label = keyboard.getLayoutInfo().getSymbolLabel();
            paint.setColor(smallTextColor);
            paint.setTextSize(keyTextSize * 0.4f);
            if (!TextUtils.isEmpty(key.labelColorHex)) {
                paint.setColor(Color.parseColor((key.labelColorHex).replace("0x", "#")));
            }
            canvas.drawText(label, key.width / 2f, key.height * 0.3f, paint);
        }
    }

    /**
     * 是否是组合重音字符
     *
     * @param label
     * @return
     */
    private boolean isCombiningMark(String label) {
        // Only exact matches of these five single-character labels count; such labels get the
        // larger size and symbol typeface in drawKey.
        return "\u0612".equals(label) ||
                "\u0614".equals(label) ||
                "\u0611".equals(label) ||
                "\u0610".equals(label) ||
                "\u0613".equals(label);
    }

    private static int compareKeysByDepth(final Key key1, final Key key2) {
        // A deeper key sorts before a shallower one, so in onDraw shallower keys are drawn last,
        // on top.
        return (int) (key2.effect.depth - key1.effect.depth);
    }

    @VisibleForTesting
    public CharSequence toDisplayCase(CharSequence label) {
        // Only labels shorter than 3 characters that start with a lower-case letter change, and
        // only while shifted; in keyboard modes 5 and 11 the current-locale case lowers them
        // instead of raising them.
        if (keyboard.isShifted() && label != null && label.length() < 3
                && Character.isLowerCase(label.charAt(0))) {
            if (KeyboardMode.getMode() == 5 || KeyboardMode.getMode() == 11) {
                String locale = getKeyboard() != null ? getKeyboard().getLanguage() : null;
                if (Environment.getInstance().isCurrentLocale(locale, KeyboardMode.getMode() == 5)) {
                    label = label.toString().toLowerCase();
                } else {
                    label = label.toString().toUpperCase();
                }
            } else {
                label = label.toString().toUpperCase();
            }
        }
        return label;
    }

    public boolean isMultiTouchConsumed(MotionEvent me) {
        // While locked, a single-pointer down, up or cancel ends the lock; only that up is
        // reported as consumed, so a down or cancel still reaches the normal handling.
        if (me != null && touchLocked) {
            final int action = MotionEventCompat.getActionMasked(me);
            final int pointerCount = MotionEventCompat.getPointerCount(me);
            if (pointerCount == 1 &&
                    (action == MotionEvent.ACTION_CANCEL ||
                            action == MotionEvent.ACTION_DOWN ||
                            action == MotionEvent.ACTION_UP)) {
                touchLocked = false;
                return action == MotionEvent.ACTION_UP;
            }
        }
        return touchLocked;
    }

    /**
     * Called on a <code>MotionEvent.ACTION_DOWN</code> or <code>MotionEvent.ACTION_POINTER_DOWN</code> event.
     *
     * @param tracker
     * @param x
     * @param y
     * @param eventTime
     */
    protected void handlePointerDown(final PointerTracker tracker, final int x, final int y, final long eventTime) {
        // When the tracker reports the point as on the same key, every other queued pointer is
        // released and this tracker is left alone in the queue; otherwise it is appended.
        if (tracker.isOnSameKey(x, y)) {
            pointerQueue.releaseOtherPointers(tracker, eventTime);
        } else {
            pointerQueue.add(tracker);
        }
        tracker.onDownEvent(x, y, eventTime);
    }

    /**
     * Called on a <code>MotionEvent.ACTION_UP</code> or <code>MotionEvent.ACTION_POINTER_UP</code> event.
     *
     * @param tracker
     * @param x
     * @param y
     * @param eventTime
     */
    protected void handlePointerUp(final PointerTracker tracker, final int x, final int y, final long eventTime) {
        // A held tracker releases all other pointers; otherwise only earlier, non-held pointers
        // are released. An up for a tracker not in the queue is logged and dropped without an up
        // event.
        if (tracker.isHeld()) {
            // If pointer is dragging a finger on the key.
            pointerQueue.releaseOtherPointers(tracker, eventTime);
        } else {
            final int index = pointerQueue.indexOfPointer(tracker);
            if (index < 0) {
                Log.w("KeyboardView", "onUpEvent: corresponding down event not found for pointer %d" + tracker.pointerId);
                return;
            }
            pointerQueue.releasePointersBefore(tracker, eventTime);
        }
        tracker.onUpEvent(x, y, eventTime);
        pointerQueue.removePointer(tracker);
    }

    /**
     * Called on a <code>MotionEvent.ACTION_CANCEL</code> event.
     *
     * @param tracker
     * @param x
     * @param y
     * @param eventTime
     */
    protected void handlePointerCancel(final PointerTracker tracker, final int x, final int y, final long eventTime) {
        // Resets the tracker without sending an up event and removes it from the queue.
        tracker.reset();
        pointerQueue.removePointer(tracker);
    }

    /**
     * Hook for subclasses; returning true marks the long press as handled.
     */
    protected boolean onLongPress(Key key, boolean hasMenu, @NonNull PointerTracker tracker) {
        return false;
    }

    /**
     * Each background is a two-state drawable: the pressed asset for state_pressed and the up
     * asset otherwise, each falling back to a bundled resource. Per-type backgrounds are built
     * only for non-default skins that ship the down asset; otherwise function-type keys share
     * funcKeyBackground and punctuation-type keys share keyBackground.
     */
    public void loadBackgrounds(Context context) {
        keyBackground = SkinManager.createStateDrawable(context,
                new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_key_down.png", R.drawable.sg_key_down),
                new SkinSpec<>(new int[]{}, "bkg_key_up.png", R.drawable.sg_key_up)
        );

        // Only the down asset is checked; the up asset is assumed to come with it.
        if (SkinManager.hasDrawableAsset(context, "bkg_key_down_big.png")) {
            bigKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_key_down_big.png", R.drawable.sg_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_key_up_big.png", R.drawable.sg_key_up)
            );
        } else {
            bigKeyBackground = null;
        }

        funcKeyBackground = SkinManager.createStateDrawable(context,
                new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_func_key_down.png", R.drawable.sg_func_key_down),
                new SkinSpec<>(new int[]{}, "bkg_func_key_up.png", R.drawable.sg_func_key_up)
        );

        boolean customSkin = !SkinManager.isDefaultSkin();
        // The default skin without an enter skin shares the function-key background for the enter
        // key.
        if (!customSkin && !SkinManager.hasEnterSkin()) {
            enterKeyBackground = funcKeyBackground;
        } else {
            enterKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_enter_key_down.png", R.drawable.sg_enter_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_enter_key_up.png", R.drawable.sg_enter_key_up)
            );
        }

        if (customSkin && SkinManager.hasDrawableAsset(context, "bkg_abc_key_down.png")) {
            abcKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_abc_key_down.png", R.drawable.sg_func_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_abc_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            abcKeyBackground = funcKeyBackground;
        }

        if (customSkin && SkinManager.hasDrawableAsset(context, "bkg_shift_key_down.png")) {
            shiftKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_shift_key_down.png", R.drawable.sg_func_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_shift_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            shiftKeyBackground = funcKeyBackground;
        }

        if (customSkin && SkinManager.hasDrawableAsset(context, "bkg_delete_key_down.png")) {
            deleteKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_delete_key_down.png", R.drawable.sg_func_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_delete_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            deleteKeyBackground = funcKeyBackground;
        }

        if (customSkin && SkinManager.hasDrawableAsset(context, "bkg_number_key_down.png")) {
            numberKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_number_key_down.png", R.drawable.sg_func_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_number_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            numberKeyBackground = funcKeyBackground;
        }

        if (customSkin && SkinManager.hasDrawableAsset(context, "bkg_emoji_key_down.png")) {
            emojiKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_emoji_key_down.png", R.drawable.sg_func_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_emoji_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            emojiKeyBackground = funcKeyBackground;
        }

        if (customSkin && SkinManager.hasDrawableAsset(context, "bkg_number_dot_key_down.png")) {
            numberDotKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_number_dot_key_down.png", R.drawable.sg_func_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_number_dot_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            numberDotKeyBackground = funcKeyBackground;
        }

        if (customSkin && SkinManager.hasDrawableAsset(context, "bkg_blank_key_down.png")) {
            blankKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_blank_key_down.png", R.drawable.sg_func_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_blank_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            blankKeyBackground = keyBackground;
        }

        if (customSkin && SkinManager.hasDrawableAsset(context, "bkg_dot_key_down.png")) {
            dotKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_dot_key_down.png", R.drawable.sg_func_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_dot_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            dotKeyBackground = keyBackground;
        }

        if (customSkin && SkinManager.hasDrawableAsset(context, "bkg_peroid_key_down.png")) {
            periodKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_peroid_key_down.png", R.drawable.sg_func_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_peroid_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            periodKeyBackground = keyBackground;
        }

        if (customSkin && SkinManager.hasDrawableAsset(context, "bkg_op_dot_key_down.png")) {
            opDotKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_op_dot_key_down.png", R.drawable.sg_func_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_op_dot_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            opDotKeyBackground = keyBackground;
        }

        if (customSkin && SkinManager.hasDrawableAsset(context, "bkg_omitted_key_down.png")) {
            omittedKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_omitted_key_down.png", R.drawable.sg_func_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_omitted_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            omittedKeyBackground = keyBackground;
        }

        if (customSkin && SkinManager.hasDrawableAsset(context, "bkg_op_question_key_down.png")) {
            opQuestionKeyBackground = SkinManager.createStateDrawable(context,
                    new SkinSpec<>(new int[]{android.R.attr.state_pressed}, "bkg_op_question_key_down.png", R.drawable.sg_func_key_down),
                    new SkinSpec<>(new int[]{}, "bkg_op_question_key_up.png", R.drawable.sg_func_key_up)
            );
        } else {
            opQuestionKeyBackground = keyBackground;
        }
    }

    /**
     * Sends a cancel to each unfinished tracker and finishes it; the trackers stay in the map for
     * reuse.
     */
    public void cancelAllPointers() {
        // Release all pointers that are registered
        longPressHandler.cancelAll();
        final int trackerCount = trackers.size();
        for (int i = 0; i < trackerCount; ++i) {
            final PointerTracker tracker = trackers.valueAt(i);
            if (!tracker.isFinished()) {
                dispatchTouchAction(MotionEvent.ACTION_CANCEL, 0L, 0, 0, tracker);
                tracker.finish();
            }
        }
    }

    public void setAbcColor(int number) {
        this.abcTextColor = number;
    }

    public void cancelPendingInteractions() {
        LongPressHandler handler = this.longPressHandler;
        if (handler != null) {
            handler.cancelAll();
            // After cancelling, key repeat is locked, so later repeat schedules are ignored until
            // one is scheduled prematurely.
            this.longPressHandler.lockKeyRepeat();
        }
    }

    /**
     * Replaces every per-type background except the key and big-key ones with one drawable; the
     * next loadBackgrounds overwrites them again.
     */
    public void setSpecialKeyBackgrounds(Drawable drawable) {
        this.abcKeyBackground = drawable;
        shiftKeyBackground = drawable;
        deleteKeyBackground = drawable;
        numberKeyBackground = drawable;
        emojiKeyBackground = drawable;
        funcKeyBackground = drawable;
        enterKeyBackground = drawable;
        blankKeyBackground = drawable;
        dotKeyBackground = drawable;
        numberDotKeyBackground = drawable;
        periodKeyBackground = drawable;
        omittedKeyBackground = drawable;
        opDotKeyBackground = drawable;
        opQuestionKeyBackground = drawable;
    }

    public void resetKeys() {
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                keys[i].reset();
            }
        }
        invalidateAllKeys();
    }

    /**
     * Sets every function and punctuation colour to one value; the handwrite and space-voice icons
     * are tinted with funcTextColor, which now equals themeColor.
     */
    public void setThemeColor(int themeColor) {
        this.dotColor = themeColor;
        periodColor = themeColor;
        omittedColor = themeColor;
        dotOpColor = themeColor;
        opQuestionColor = themeColor;
        funcTextColor = themeColor;
        abcTextColor = themeColor;
        symbolTextColor = themeColor;
        numberTextColor = themeColor;

        if (moreFuncIcon != null) {
            SkinManager.tintDrawable(moreFuncIcon, themeColor);
        }
        if (handwriteIcon != null) {
            SkinManager.tintDrawable(handwriteIcon, funcTextColor);
        }
        if (spaceVoiceIcon != null) {
            SkinManager.tintDrawable(spaceVoiceIcon, funcTextColor);
        }
    }

    /**
     * Drops the soft reference so drawKeyboard cannot reuse the cached bitmap; the bitmap in use
     * stays until it is replaced.
     */
    public void releaseBufferCache() {
        if (bufferRef != null) {
            bufferRef.clear();
            bufferRef = null;
        }
    }

    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach because the content view may differ between windows.
        attachPreviewPlacer();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the buffer and pending messages, then empties the slide preview overlay.
        releaseResources();
        previewPlacer.removeAllViews();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The buffer is repainted only when something is dirty or it is missing, so an invalidate
        // with nothing dirty just copies the old bitmap.
        if (redrawPending || bufferBitmap == null || bufferInvalid) {
            redrawBuffer();
        }
        canvas.drawBitmap(bufferBitmap, 0.0F, 0.0F, null);
        animatingKeysList.clear();
        final Key[] keys = this.keys;
        if (keys != null) {
            for (Key key : keys) {
                ValueAnimator animator = key.animator;
                // Keys with a running animator and an effect were skipped by drawKeyboard and are
                // painted here, over the buffer.
                if (animator != null && key.effect != null && animator.isRunning()) {
                    animatingKeysList.add(key);
                }
            }
        }
        if (!animatingKeysList.isEmpty()) {
            // Keys with running effects are drawn over the buffer, ordered by depth
            Collections.sort(animatingKeysList, (key1, key2) -> compareKeysByDepth(key1, key2));
            for (Key key : animatingKeysList) {
                canvas.save();
                // drawKey works in key-local coordinates, so only the effect's transform places
                // the key here; forceRedraw true applies the effect colour filter.
                key.effect.applyTransform(canvas);
                drawKey(canvas, paint, keyPadding, 1.0f, key, true);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // With touch exploration on, single-pointer hover events are rewritten as move, down and
        // up and fed to onTouchEvent; all other hovers are reported as handled.
        if (accessibilityManager.isTouchExplorationEnabled() && event.getPointerCount() == 1) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_HOVER_MOVE) {
                event.setAction(MotionEvent.ACTION_MOVE);
            } else if (action == MotionEvent.ACTION_HOVER_ENTER) {
                event.setAction(MotionEvent.ACTION_DOWN);
            } else if (action == MotionEvent.ACTION_HOVER_EXIT) {
                event.setAction(MotionEvent.ACTION_UP);
            }
            return onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The overlay's geometry is refreshed on every layout because the view's window position
        // may have changed.
        updatePreviewPlacerGeometry();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a keyboard, height is always the keyboard height plus vertical padding; width takes
        // the spec's size unless the spec is UNSPECIFIED, in which case it is the keyboard width
        // plus padding.
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int size = View.MeasureSpec.getSize(widthMeasureSpec);
            if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                setMeasuredDimension(size, keyboard.getHeight() + getPaddingTop() + getPaddingBottom());
            } else {
                setMeasuredDimension(keyboard.getWidth() + getPaddingLeft() + getPaddingRight(),
                        keyboard.getHeight() + getPaddingTop() + getPaddingBottom());
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Keyboard curKeyboard = keyboard;
        if (curKeyboard != null) {
            // Rebinding with isSwitch true resizes the keyboard to the new width while leaving key
            // repeat running.
            setKeyboardInternal(curKeyboard, true);
        }
        // Dropping the bitmap makes onDraw reallocate it at the new size; text sizes follow the
        // new row height.
        bufferBitmap = null;
        windowLocation = null;
        computeKeyTextSize();
    }

    @Override
    public void onStartTemporaryDetach() {
        // Dismisses the preview and drops pending long-press and repeat messages before the
        // temporary detach.
        previewPopup.dismiss();
        longPressHandler.cancelAll();
        super.onStartTemporaryDetach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false without a keyboard, so the events are not claimed by this view.
        Keyboard curKeyboard = keyboard;
        if (curKeyboard == null) {
            return false;
        }
        int action = MotionEventCompat.getActionMasked(event);
        int pointerCount = MotionEventCompat.getPointerCount(event);
        if (pointerCount > 1) {
            lastMultiTouchTime = SystemClock.elapsedRealtime();
        }
        // While locked, consumed events are swallowed, removing the tracker on up or down. Any
        // other event ends the lock, and everything except a fresh ACTION_DOWN is still swallowed.
        if (touchLocked) {
            if (isMultiTouchConsumed(event)) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
                    pointerQueue.removePointer(getTrackerForEvent(event));
                }
                return true;
            }
            touchLocked = false;
            if (action != MotionEvent.ACTION_DOWN) {
                pointerQueue.removePointer(getTrackerForEvent(event));
                return true;
            }
        }
        long eventTime = event.getEventTime();
        int actionIndex = event.getActionIndex();
        if (actionIndex >= 0 && actionIndex < event.getPointerCount()) {
            int pointerId = event.getPointerId(actionIndex);
            int x = (int) event.getX(actionIndex);
            int y = (int) event.getY(actionIndex);
            // During a key repeat, a move over a repeatable key keeps repeating and ends here. A
            // move onto a non-repeatable key stops the repeat, and so does a second finger unless
            // the tracker is held.
            if (longPressHandler.isKeyRepeatPending()) {
                if (action == MotionEvent.ACTION_MOVE) {
                    Key key = getKeyAt(event);
                    if (key != null) {
                        if (key.repeatable) {
                            getTracker(pointerId).setKeyRepeating(true);
                            return true;
                        }
                        getTracker(pointerId).setKeyRepeating(false);
                        longPressHandler.cancelKeyRepeat();
                    }
                }
                PointerTracker tracker = getTracker(pointerId);
                if (pointerCount > 1 && !tracker.isHeld()) {
                    longPressHandler.cancelKeyRepeat();
                }
            }
            if (action == MotionEvent.ACTION_MOVE) {
                // A move event carries every pointer, so each tracker gets its own coordinates;
                // other actions go only to the action pointer's tracker.
                for (int i = 0; i < pointerCount; i++) {
                    getTracker(event.getPointerId(i)).onMoveEvent((int) event.getX(i), (int) event.getY(i), event);
                }
            } else {
                dispatchTouchAction(action, eventTime, x, y, getTracker(pointerId));
            }
            return true;
        }
        return false;
    }

    /**
     * Resets the slide helper and clears the overlay's previews.
     */
    public void dismissSlidePreview() {
        SlideKeyboardHelper helper = this.slideHelper;
        if (helper != null) {
            helper.reset();
        }
        previewPlacer.clearPreviews();
    }

    public void setDotOpColor(int dotOpColor) {
        this.dotOpColor = dotOpColor;
    }

    /**
     * Leaves bufferBitmap null, so the next onDraw builds a new buffer.
     */
    public boolean releaseResources() {
        previewPopup.dismiss();
        longPressHandler.cancelAll();
        bufferBitmap = null;
        bufferCanvas = null;
        SlideKeyboardHelper helper = this.slideHelper;
        if (helper != null) {
            helper.reset();
        }
        return true;
    }

    public void setKeyBackgroundDrawable(Drawable drawable) {
        this.keyBackground = drawable;
    }

    /**
     * Hook for subclasses; called from the constructor before subclass fields are set, so an
     * override must rely only on its argument.
     */
    protected KeyDetector createSlideAllowance(final float slideAllowance) {
        return new NearestKeyDetector(slideAllowance);
    }

    public void setBigKeyBackground(Drawable bigKeyBackground) {
        this.bigKeyBackground = bigKeyBackground;
    }

    @CallSuper
    public void cancelAndLockTouches() {
        longPressHandler.cancelAll();
        previewPopup.dismiss();
        final int trackerCount = trackers.size();
        for (int i = 0; i < trackerCount; i++) {
            final PointerTracker tracker = trackers.valueAt(i);
            dispatchTouchAction(MotionEvent.ACTION_CANCEL, 0L, 0, 0, tracker);
            tracker.finish();
        }
        touchLocked = true;
    }

    public void setSmallTextColor(int smallTextColor) {
        this.smallTextColor = smallTextColor;
    }

    void cancelPopupTrackers() {
        previewPopup.dismiss();
    }

    /** The key preview's text colour; 0 (unset) means the key text colour. */
    private int previewTextColor;

    public void setPreviewTextColor(int previewTextColor) {
        this.previewTextColor = previewTextColor;
    }

    public int getPreviewTextColor() {
        return previewTextColor != 0 ? previewTextColor : keyTextColor;
    }

    public void setKeyTextColor(int keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public void setKeyTranslateX(int keyxoffset) {
        this.keyTranslateX = keyxoffset;
    }

    public void setKeyTranslateY(int keyyoffset) {
        this.keyTranslateY = keyyoffset;
    }

    /**
     * A fresh bind also cancels key repeat, not just long press.
     */
    public void setKeyboard(Keyboard keyboard) {
        setKeyboardInternal(keyboard, false);
    }

    /**
     * Attaches a keyboard to this view. The keyboard can be switched at any time and the
     * view will re-layout itself to accommodate the keyboard.
     */
    public void setKeyboardInternal(Keyboard keyboard, boolean isSwitch) {
        if (this.keyboard != null) {
            cancelPopupTrackers();
        }

        if (keys != null) {
            // Stop running key animations
            for (Key key : keys) {
                if (key.animator != null && key.animator.isRunning()) {
                    key.animator.end();
                }
            }
        }

        if (isSwitch) {
            longPressHandler.cancelLongPress();
        } else {
            longPressHandler.cancelAll();
        }
        previewPopup.dismiss();
        this.keyboard = keyboard;
        keyboard.view = this;
        if (keyboard.getLanguage() != null && this.keyboard.getWidth() != getWidth() - getPaddingRight() - getPaddingLeft()) {
            this.keyboard.setWidth(getWidth() - getPaddingRight() - getPaddingLeft());
        }

        keys = slideAllowance.setKeyboard(keyboard);
        slideAllowance.setOffset(-getPaddingLeft(), -getPaddingTop());
        final int trackerCount = trackers.size();
        for (int i = 0; i < trackerCount; i++) {
            final PointerTracker tracker = trackers.valueAt(i);
            tracker.setKeyboard(keyboard, keys, keyHysteresisDistance);
        }
        requestLayout();
        // Hint to reallocate keyboard buffer
        bufferInvalid = true;
        invalidateAllKeys();
        computeSlideThreshold(keyboard);
    }

    public void setNumberColor(int number) {
        this.numberTextColor = number;
    }

    /**
     * when keyboard changed
     */
    private void computeSlideThreshold(Keyboard keyboard) {
        if (keyboard == null) return;
        final Key[] keys = this.keys;
        if (keys == null) return;
        final int height = keys.length;
        int sumOfKeyWidthAndKeyHeight = 0;
        for (Key key : keys) {
            sumOfKeyWidthAndKeyHeight += Math.min(key.width, key.height) + key.gap;
        }
        // A negative sum or no keys leaves the previous slop; the field keyHysteresisDistance is
        // shadowed here and never changed.
        if (sumOfKeyWidthAndKeyHeight < 0 || height == 0) return;
        final float keyHysteresisDistance = sumOfKeyWidthAndKeyHeight * 1.4f / height;
        slideAllowance.setSlop((int) keyHysteresisDistance);
    }

    public void setSmallGravityX(int smallGravityX) {
        this.smallGravityX = smallGravityX;
    }

    /**
     * Writes defaultOffsetX, the x shift for small labels and corner icons.
     */
    public void setSmallTranslateX(int smallXTranslate) {
        this.defaultOffsetX = smallXTranslate;
    }

    /**
     * Writes textOffsetY, the y shift for small labels and the language-switch icon.
     */
    public void setSmallTranslateY(int offsetY) {
        this.textOffsetY = offsetY;
    }

    public void setDisableLocaleCase(boolean disableLocaleCase) {
        this.disableLocaleCase = disableLocaleCase;
    }

    /**
     * Allocates the array once and refreshes it on every call, so callers share one array that
     * later calls overwrite.
     */
    public int[] getWindowLocation() {
        int[] location = this.windowLocation;
        if (location == null) {
            getLocationInWindow(this.windowLocation = new int[2]);
        } else {
            getLocationInWindow(location);
        }
        return this.windowLocation;
    }

    /**
     * The handler and preview popup are built before computeSizes and the key detector, and the
     * detector comes from the overridable createSlideAllowance.
     */
    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        longPressHandler = new LongPressHandler(this);
        previewPopup = new KeyPreviewPopup(context, this);
        computeSizes(getResources());
        keyHysteresisDistance = getResources().getDimension(R.dimen.key_hysteresis_distance);
        slideAllowance = createSlideAllowance(getResources().getDimension(R.dimen.mini_keyboard_slide_allowance));
        keyRepeatInterval = 50;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        final int arrayLength = a.getIndexCount();
        for (int i = 0; i < arrayLength; i++) {
            int attr = a.getIndex(i);
            // The key text size attribute only triggers a fixed 22 dp size; the label size
            // attribute sets the small text size and all three label paddings to one value.
            if (attr == R.styleable.KeyboardView_keyTextSize) {
                keyTextSize = (int) ScreenUtils.dpToPx(context, 22.0f);
            } else if (attr == R.styleable.KeyboardView_keyTextColor) {
                keyTextColor = a.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.KeyboardView_labelTextSize) {
                smallTextSize = a.getDimensionPixelSize(attr, 14);
                labelPaddingLeft = a.getDimensionPixelSize(attr, 14);
                labelPadding = a.getDimensionPixelSize(attr, 14);
                labelPaddingRight = a.getDimensionPixelSize(attr, 14);
            }
        }
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(0);
        // Centre alignment makes every drawText x in drawKey and drawKeyIcons the text's centre.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAlpha(255);

        // Adding 0.5 before the int cast rounds the padding dimensions to the nearest pixel.
        int keyPadding_lr = (int) (DimenUtils.getDimension(R.dimen.d_4) + 0.5);
        int keyPadding_tb = (int) (DimenUtils.getDimension(R.dimen.d_6) + 0.5);
        keyPadding = new Rect(keyPadding_lr, keyPadding_tb, keyPadding_lr, keyPadding_tb);
        flickDistance = (int) (getResources().getDisplayMetrics().density * 500.0f);
        accessibilityManager = (AccessibilityManager)
                this.context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        DrawingPreviewPlacerView placerView = new DrawingPreviewPlacerView(context, attrs);

        // Initialize slide key input feature's State
        slideHelper = new SlideKeyboardHelper(KeyboardApp.instance.obtainStyledAttributes(R.style.SlideKeyboardView, R.styleable.MainKeyboardView));
        slideHelper.setPreviewView(placerView);
        previewPlacer = placerView;

        symbolTypeface = Typeface.createFromAsset(context.getAssets(), "NotoNaskhArabic-Regular.ttf");
    }

    /**
     * Insertion order is the order pointers went down, which releasePointersBefore relies on.
     */
    static class PointerQueue {
        private LinkedList<PointerTracker> pointers = new LinkedList<PointerTracker>();

        public void add(PointerTracker tracker) {
            pointers.add(tracker);
        }

        /**
         * Resets every queued tracker without an up event and empties the queue.
         */
        public void cancelAllPointers() {
            for (PointerTracker pointer : pointers) {
                pointer.reset();
            }
            pointers.clear();
        }

        public PointerTracker firstPointer() {
            // Returns null for an empty queue.
            synchronized (pointers) {
                return pointers.size() == 0 ? null : pointers.get(0);
            }
        }

        public int indexOfPointer(PointerTracker tracker) {
            // Searches from the newest pointer back and returns -1 when the tracker is absent.
            for (int i = pointers.size() - 1; i >= 0; i--) {
                if (pointers.get(i) == tracker)
                    return i;
            }
            return -1;
        }

        public void releaseAllPointers(long eventTime) {
            releaseOtherPointers(null, eventTime);
        }

        /**
         * Sends each other pointer an up at its last position and finishes it; afterwards the
         * queue holds only the excluded tracker, or nothing when it is null.
         */
        public void releaseOtherPointers(@Nullable PointerTracker exclude, long eventTime) {
            for (PointerTracker pointer : pointers) {
                if (pointer == exclude)
                    continue;
                pointer.onUpEvent(pointer.getLastX(), pointer.getLastY(), eventTime);
                pointer.finish();
            }
            pointers.clear();
            if (exclude != null) {
                pointers.add(exclude);
            }
        }

        public void releasePointersBefore(PointerTracker boundary, long eventTime) {
            // Walks a copy of the queue so removing entries does not break the loop. It stops at
            // the boundary, and held pointers are skipped and stay queued.
            for (PointerTracker pointer : pointers.toArray(new PointerTracker[pointers.size()])) {
                if (pointer == boundary) {
                    break;
                }
                if (pointer.isHeld()) {
                    continue;
                }
                pointer.onUpEvent(pointer.getLastX(), pointer.getLastY(), eventTime);
                pointer.finish();
                pointers.remove(pointer);
            }
        }

        public void removePointer(PointerTracker tracker) {
            pointers.remove(tracker);
        }

        public int pointerCount() {
            return pointers.size();
        }
    }
}
