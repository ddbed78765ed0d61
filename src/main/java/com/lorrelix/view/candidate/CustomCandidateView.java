/*
 * Runs the strip shown above the keyboard in one of two modes, chosen by isEmpty: a
 * CandidateToolbar of buttons, or a horizontally scrollable row of word and emoji candidates
 * framed by an emoji button, an optional close button and an optional expand button. setCandidates
 * copies at most MAX_CANDIDATES items and clears the cached geometry. The next drawCandidates
 * measures each item into itemWidths and itemOffsets, which getItemIndex, the long press handler
 * and getCandidateCenter read back. Touches go first to a GestureHelper for taps, long presses and
 * drags, then to scrolling and flinging bounded by contentWidth from the last draw. isRtl, driven
 * by imeCode, flips placement, clipping and scroll direction; results leave through
 * ItemClickListener and CandidateListener.
 */
package com.lorrelix.view.candidate;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.emojicon.emoji.Emojicon;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.lantarex.ime.PredictionController;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrelix.api.model.ToolbarInfo;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ScreenUtils;
import com.lorrelix.ime.Candidate;
import com.lorrelix.ime.area.AreaUtils;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.correct.CorrectHelper;
import com.lorrelix.ime.correct.CorrectSpan;
import com.lorrelix.ime.correct.CorrectUnderlineSpan;
import com.lorrelix.ime.enfr.EnFrLayout;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.ime.lang.GlobalKeyboardManager;
import com.lorrelix.ime.statistics.StatisticsReporter;
import com.lorrelix.ime.tool.PendingToolbarOrder;
import com.lorrelix.ime.view.CandidateTouchInfo;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.keyboard.config.ConfigFlags;
import com.lorrelix.keyboard.config.ConfigManager;
import com.lorrelix.keyboard.floating.FloatingKeyboard;
import com.lorrelix.keyboard.led.LedController;
import com.lorrelix.keyboard.slide.SlideState;
import com.lorrelix.softkeyboard.CandidateColorUtils;
import com.lorrelix.softkeyboard.model.MiniSettingItem;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.sound.R;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.view.GestureHelper;
import com.lorrelix.view.common.ButtonInfo;
import com.lorrelix.view.common.CandidateContainer;
import com.lorrelix.view.common.IconButton;
import com.lorrelix.view.common.TextButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomCandidateView extends View {
    /**
     * setCandidates copies at most this many items, and the two geometry arrays below have exactly
     * this length.
     */
    public static final int MAX_CANDIDATES = 32;
    private static final String TAG = "CustomCandidateView";
    /**
     * Cached pixel width of each candidate, with 0 meaning not measured yet; drawCandidates fills
     * an entry the first time it draws that index, and reset zeroes them all.
     */
    private final int[] itemWidths = new int[MAX_CANDIDATES];
    /**
     * Left edge of each candidate in content coordinates, before scrolling is applied; entries
     * whose width is 0 give an empty range, so getItemIndex cannot match them.
     */
    private final int[] itemOffsets = new int[MAX_CANDIDATES];
    /**
     * Set through setCalculatedCandidates and cleared by every setCandidates call; while true,
     * long presses on candidates are ignored and the auto-correct check in drawCandidates is
     * skipped.
     */
    public boolean calculating;
    /**
     * These sizes are static and so shared by every instance; iconSize is computed again in
     * updateLayoutSize, while the others keep their class-load values.
     */
    public static int iconSize = (int) (DimenUtils.getDimension(R.dimen.d_30) * Environment.getInstance().getScale());
    public static int buttonWidth = (int) DimenUtils.getDimension(R.dimen.d_32);
    public static int lineWidth = (int) DimenUtils.getDimension(R.dimen.d_2);
    public static int buttonPadding = (int) DimenUtils.getDimension(R.dimen.d_4);
    /**
     * Distance a finger may move after ACTION_DOWN before the press highlight is dropped in
     * ACTION_MOVE.
     */
    public static int touchSlop = ViewConfiguration.get(BaseApp.appContext).getScaledTouchSlop();
    private int textColor = 0xFF000000;
    /**
     * Emoji drawables whose bounds were set in drawCandidates while the LED controller is on;
     * onDraw empties the list each frame and drawPendingDrawables paints it afterwards.
     */
    private List<Drawable> pendingDrawables = new ArrayList<>();
    /**
     * True when the most recent non-empty list held a long-text item; it changes the index
     * reported to the listener for items beyond index 1.
     */
    private boolean hasPredicts;
    /**
     * Selects toolbar mode when true and candidate mode when false, for drawing as well as for
     * touch handling.
     */
    private boolean isEmpty = true;
    private float horizontalPadding = DimenUtils.getDimension(R.dimen.d_10);
    private float verticalPadding = horizontalPadding;
    /**
     * When true, a button-width slot at the start of the row is kept free for the close button,
     * and taps on the close button are accepted.
     */
    private boolean showingPredicts;
    private IconButton closeButton;
    private IconButton emojiButton;
    private TextButton expandButton;
    private List<Candidate> candidates = new ArrayList<>();
    VelocityTracker velocityTracker = null;
    private float lastTouchX;
    private float downX;
    private float downY;
    /**
     * Set when ACTION_DOWN stops a running fling, so the following moves clear pressedIndex and
     * that gesture cannot select a candidate.
     */
    private boolean suppressTap;
    /**
     * Set by a long press; while set, finger moves do not scroll, ACTION_UP does not fling, and
     * onScroll forwards positions to onDragMove.
     */
    private boolean dragging;
    private Paint paint = new Paint();
    private Drawable pressedBackground = null;
    private int autoCorrectColor = Color.RED;
    private int lineColor = Color.RED;
    /**
     * Index of the candidate under the finger, or -1; drawCandidates paints pressedBackground
     * behind it.
     */
    private int pressedIndex = -1;
    private int imeCode;
    private ItemClickListener itemClickListener;
    private Typeface typeface;
    private boolean transliterate;
    private boolean isChinese;
    private Context context;
    /**
     * Candidate text size in sp; the paint receives it converted to pixels.
     */
    private long candidateTextSize;
    private CandidateToolbar candidateRow;
    private GestureHelper gestureHelper;

    /**
     * Scroll extent worked out at the end of drawCandidates: a positive right edge when isRtl is
     * true, otherwise the leftmost item offset minus a button width, which is usually negative.
     */
    private int contentWidth;
    /** Whether the expand button has opened the full candidate list (closed again by its next tap, or when the candidates are cleared). */
    private boolean expanded;

    public CustomCandidateView(Context context) {
        super(context);
        initView();
    }

    public CustomCandidateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomCandidateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Scrolls so the first candidate starts just beside the emoji button. Left-to-right example:
     * width 400, padding 0, buttonWidth 32, measured 390: 400 - 390 = 10 < 32, so scrollTo(-22)
     * and the item's left edge lands at 10 + 22 = 32. Right-to-left example: target 368, so
     * scrollTo(390 - 368 = 22). Any exception is swallowed.
     */
    private void adjustScroll() {
        try {
            String text = candidates.get(0).getText();
            CharSequence cacheTextString = CandidateIcons.formatCandidate(text, imeCode, transliterate);
            if (text == null) {
                return;
            }
            // Measures the formatted text with the current paint plus padding on both sides, the
            // same formula drawCandidates uses for text items.
            int contentWidth = (int) (paint.measureText(cacheTextString, 0, cacheTextString.length()) + 2 * horizontalPadding);
            int width = getWidth();
            int owStart = getPaddingLeft();
            int rowEnd = getPaddingRight();

            // When isRtl is true the emoji button sits at the right end, and also the expand
            // button when it is shown, so the target is the left edge of that reserved area.
            if (isRtl()) {
                int target = width - rowEnd - buttonWidth;
                if (isChinese && hasManyCandidates()) {
                    target -= buttonWidth;
                }
                if (owStart + contentWidth > target) {
                    scrollTo(contentWidth - target, getScrollY());
                }
            } else {
                int target = owStart + buttonWidth;
                if (width - contentWidth - rowEnd < target) {
                    scrollTo(width - contentWidth - rowEnd - target, getScrollY());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created only by setPreviewMode(true); onTouchEvent uses it in place of gestureHelper while
     * previewMode is set.
     */
    private GestureDetector previewGestureDetector;

    /**
     * Called from every constructor; candidateRow has to exist before refreshButtons and
     * updateRedPoints, which both use it. candidateListener is still null here, so updateRedPoints
     * can only apply the settings red point.
     */
    private void initView() {
        context = getContext();
        scroller = new OverScroller(getContext());
        paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        // The stored size is in sp and defaults to 22 when the preference is missing.
        candidateTextSize = PreferenceUtils.getLong(context, "DEFAULT_CANDIDATE_SIZE", 22);
        paint.setTextSize(ScreenUtils.spToPx(context, (int) candidateTextSize));
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.LEFT);

        imeCode = KeyboardLayoutUtils.getPersianImeCode();

        candidateRow = new CandidateToolbar(context);
        candidateRow.setButtonPadding((int) DimenUtils.getDimension(R.dimen.d_6));
        refreshButtons();
        updateRedPoints();

        closeButton = new IconButton(context, com.lorrelix.softkeyboard.iran.R.id.close_button);
        emojiButton = new IconButton(context, com.lorrelix.softkeyboard.iran.R.id.left_emoji);
        expandButton = new TextButton(context, com.lorrelix.softkeyboard.iran.R.id.pinyin_expand, "▼");

        // Taps, long presses and drags come from this helper; onTouchEvent passes it every event
        // before its own scroll handling.
        gestureHelper = new GestureHelper(context, new GestureHelper.GestureListener() {

            @Override
            public void onLongPress(MotionEvent e) {
                // In toolbar mode a long press starts a drag and reports long presses on buttons
                // inside the button container, ignoring the toolbar object itself.
                if (isEmpty) {
                    dragging = true;
                    ButtonInfo clickBtn = candidateRow.findButton(e);
                    CandidateContainer row = candidateRow.getButtonContainer();
                    if (clickBtn != null) {
                        if (row.getButtons().contains(clickBtn)) {
                            if (clickBtn != candidateRow) {
                                notifyButtonLongPress(clickBtn);
                            }
                        }
                    }
                } else {
                    if (calculating) {
                        return;
                    }
                    // pressedIndex > 0 excludes the first candidate from dragging. The checks
                    // below stop the drag when the press is on a fixed button, a slide gesture is
                    // under way, the item is emoji or long text, the prediction input is empty, or
                    // the keyboard is floating.
                    if (pressedIndex > 0 && pressedIndex < candidates.size()) {
                        if (dragging) {
                            return;
                        }
                        if (emojiButton.contains(e.getX() + getScrollX(), e.getY())) {
                            return;
                        }
                        if (expandButton.contains(e.getX() + getScrollX(), e.getY())) {
                            return;
                        }
                        if (showingPredicts && closeButton.contains(e.getX() + getScrollX(), e.getY())) {
                            return;
                        }
                        if (SlideState.sliding) {
                            return;
                        }
                        Candidate candidate = candidates.get(pressedIndex);
                        if (candidate.isEmoji() || candidate.isLongText()) {
                            return;
                        }
                        if (PredictionController.getInstance(getContext()).isEmptyInput()) {
                            return;
                        }
                        if (FloatingKeyboard.isFloating()) {
                            return;
                        }
                        dragging = true;
                        if (candidateListener != null) {
                            int width = itemWidths[pressedIndex];
                            int height = getHeight();

                            int coords[] = new int[2];
                            getLocationInWindow(coords);
                            int index;
                            // With predictions, indices 0 and 1 stay unchanged and higher ones
                            // drop by one, so 2 is reported as 1 and 3 as 2, the same shift
                            // onSingleTapUp applies.
                            if (hasPredicts && pressedIndex > 1) {
                                index = pressedIndex - 1;
                            } else {
                                index = pressedIndex;
                            }
                            SoundManager.getInstance().playLongPressSound(CustomCandidateView.this);
                            CandidateTouchInfo info = new CandidateTouchInfo();
                            // Window x of the item's left edge: the view's window x plus its
                            // content offset minus the scroll. Example: view at 0, offset 150,
                            // scrollX -20 gives 170.
                            info.xPos = coords[0] + itemOffsets[pressedIndex] - getScrollX();
                            info.yPos = coords[1];
                            info.keyWidth = width;
                            info.height = height;
                            info.text = candidate.getText();
                            info.index = index;
                            // Finger position inside the item. Example: touch at 180, offset 150,
                            // scrollX -20: content x 160, minus 150 gives 10.
                            info.offsetX = (int) e.getX() - itemOffsets[pressedIndex] + getScrollX();
                            info.touchY = (int) e.getY();
                            candidateListener.onLongPressDrag(info);
                        }
                    }
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (candidateListener != null) {
                    if (dragging) {
                        int rawX = (int) e2.getRawX();
                        int rawY = (int) e2.getRawY();
                        // In toolbar mode the position becomes the displacement from the gesture's
                        // first event rather than an absolute screen point.
                        if (isEmpty) {
                            rawX -= e1.getRawX();
                            rawY -= e1.getRawY();
                        }
                        candidateListener.onDragMove(rawX, rawY, isEmpty);
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (isEmpty) {
                    ButtonInfo clickBtn = candidateRow.findButton(e);
                    if (clickBtn != null) {
                        if (clickBtn != candidateRow) {
                            handleButtonClick(clickBtn);
                            return true;
                        }
                    }
                    return super.onSingleTapUp(e);
                }

                // The emoji, expand and close buttons share the row with candidates, so a tap on
                // them must not fall through to getItemIndex.
                if (emojiButton.contains(e.getX() + getScrollX(), e.getY())) {
                    handleButtonClick(emojiButton);
                    return true;
                }

                if (expandButton.contains(e.getX() + getScrollX(), e.getY())) {
                    handleButtonClick(expandButton);
                    return true;
                }

                if (showingPredicts
                        && closeButton.contains(e.getX() + getScrollX(), e.getY())) {
                    handleButtonClick(closeButton);
                    return true;
                }

                // Candidate dispatch order: emoji items go to onEmojiCandidateSelected, items with
                // a tip to onCandidateWithTip, higher prediction indices are shifted, and
                // everything else goes out unchanged.
                int i = getItemIndex(e);
                if (i != -1) {
                    Candidate candidate = candidates.get(i);
                    if (candidate.isEmoji()) {
                        candidateListener.onEmojiCandidateSelected(i, CandidateColorUtils
                                .getEmojicon(candidate.getText()));
                    } else if (!TextUtils.isEmpty(candidate.getTip())) {
                        // 附加描述
                        candidateListener.onCandidateWithTip(i, candidate.getText(), candidate.getTip());
                    } else if (hasPredicts && i > 1) {
                        // 关联候选从1开始
                        candidateListener.onCandidateSelected(i - 1, candidate.getText());
                    } else {
                        candidateListener.onCandidateSelected(i, candidate.getText());
                        // Index 1 with predictions present also sends an analytics event after the
                        // selection.
                        if (hasPredicts && i == 1) {
                            new EventTracker(context)
                                    .setEvent("QuickInputNew")
                                    .addParam("ShortcutContentClick", "click")
                                    .send();
                        }
                    }
                    return true;
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    /**
     * 更新红点信息
     */
    private void updateRedPoints() {
        // Both red-point preferences default to true when unset; the second only calls
        // onCandidatesShown once a listener is attached.
        candidateRow.setSettingRedPoint(PreferenceUtils.getBoolean(getContext(), "SETTING_RED_POINT_V1", true));
        if (PreferenceUtils.getBoolean(getContext(), "BOOM_TEXT_RED_POINT_V1", true)) {
            if (candidateListener != null) {
                candidateListener.onCandidatesShown();
            }
        }
    }

    /**
     * Evaluated once on ACTION_DOWN; when true, onTouchEvent skips scrolling, pressing and
     * flinging for the whole gesture. Returns false in toolbar mode.
     */
    private boolean isTouchOnButton(MotionEvent event) {
        if (isEmpty) {
            return false;
        }

        if (emojiButton.contains(event.getX() + getScrollX(), event.getY())) {
            return true;
        }

        if (expandButton.contains(event.getX() + getScrollX(), event.getY())) {
            return true;
        }

        if (showingPredicts
                && closeButton.contains(event.getX() + getScrollX(), event.getY())) {
            return true;
        }

        return false;
    }

    /**
     * Codes 13, 0 and 8 are always left to right. For other codes, if the global keyboard
     * manager's current keyboard matches imeCode, the result is the negation of that keyboard's
     * own isRtl flag; if not, the result is true.
     */
    private boolean isRtl() {
        if (imeCode == 13
                || imeCode == 0) {
            return false;
        }
        if (imeCode == 8) {
            return false;
        }

        // 部分主语是阿语，显示从左到右，如美版斯瓦希里
        if (GlobalKeyboardManager.INSTANCE.isCurrentKeyboard(imeCode)) {
            return !GlobalKeyboardManager.INSTANCE.getCurrentKeyboardInfo().isRtl();
        }
        return true;
    }

    /**
     * More than 10 items; together with isChinese this shows the expand button and reserves 2.2
     * button widths for it in clipping and contentWidth.
     */
    private boolean hasManyCandidates() {
        return candidates != null && candidates.size() > 10;
    }

    /**
     * Shared handler for toolbar and row buttons. It plays the click sound except for four ids,
     * records the icon id, applies the local side effects below, and then always forwards the
     * button to itemClickListener when one is set.
     */
    private void handleButtonClick(ButtonInfo infos) {
        int btnId = infos.getId();
        if (btnId != com.lorrelix.softkeyboard.iran.R.id.emoji
                && btnId != com.lorrelix.softkeyboard.iran.R.id.left_button
                && btnId != com.lorrelix.softkeyboard.iran.R.id.right_button
                && btnId != com.lorrelix.softkeyboard.iran.R.id.left_emoji) {
            SoundManager.getInstance().playClickSound(this);
        }
        StatisticsReporter.setIconResId(infos.getId());
        switch (btnId) {
            case com.lorrelix.softkeyboard.iran.R.id.setting:
                if (candidateRow.hasSettingRedPoint()) {
                    candidateRow.setSettingRedPoint(false);
                    PreferenceUtils.putBoolean(getContext(), "SETTING_RED_POINT_V1", false);
                }
                break;
            case com.lorrelix.softkeyboard.iran.R.id.pinyin_expand:
                // Only toggles the flag here; clearCandidates sets it back to false.
                expanded = !expanded;
                break;
            case com.lorrelix.softkeyboard.iran.R.id.transliterate:
                // Reads the button's checked state before the listener runs, so the new value is
                // the opposite of what the button showed at tap time.
                setTransliterate(!infos.isChecked());
                break;
            default:
                break;
        }
        if (itemClickListener != null) {
            itemClickListener.onButtonClicked(infos);
        }
    }

    private void notifyButtonLongPress(ButtonInfo clickBtn) {
        if (itemClickListener != null) {
            itemClickListener.onButtonLongPressed(clickBtn);
        }
    }

    /**
     * Converts the touch x into content coordinates and returns the first index whose half-open
     * range [offset, offset + width) contains it, ignoring y; returns -1 over gaps or when nothing
     * has been measured yet.
     */
    private int getItemIndex(MotionEvent event) {
        float x = event.getX() + getScrollX();

        for (int i = 0; i < itemOffsets.length; i++) {
            if (x >= itemOffsets[i]
                    && x < itemOffsets[i] + itemWidths[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lays out and paints the candidate row, then draws the fixed buttons on top. Items are
     * measured lazily into itemWidths and itemOffsets. With isRtl false they are placed from the
     * right end leftward; with it true, from the start slot rightward. contentWidth is recorded
     * last for scrolling.
     */
    private void drawCandidates(Canvas canvas) {
        // The correction icon is loaded on the first draw and then reused for all later frames.
        if (correctIcon == null) {
            correctIcon = getResources().getDrawable(com.lorrelix.softkeyboard.iran.R.drawable.correct);
        }
        // Reset before layout so a failure partway through does not leave the previous frame's
        // scroll range.
        contentWidth = 0;

        int stx = getPaddingLeft();
        int rowEnd = getPaddingRight();
        int cHeight = getHeight();

        int height = cHeight;
        int owStart = stx;
        int owEnd = getWidth() - rowEnd;
        int xPos = owStart;

        final int itemCount = candidates.size();

        // Moves the start past the close button slot; in left-to-right mode this value also
        // shrinks the clip's right edge.
        if (showingPredicts) {
            xPos += buttonWidth;
        }

        // The clip keeps scrolled items from painting over the buttons; scrollX is added because
        // the canvas is already shifted by the scroll.
        int clip = canvas.save();
        boolean rtl = isRtl();
        int scrollX = getScrollX();
        if (rtl) {
            if (isChinese && hasManyCandidates()) {
                canvas.clipRect(xPos + scrollX, 0,
                        (float) (owEnd - 2.2 * buttonWidth + scrollX), cHeight);
            } else {
                canvas.clipRect(xPos + scrollX, 0,
                        owEnd - buttonWidth + scrollX, cHeight);
            }
        } else {
            // Left edge is just after the emoji button; the right edge is owEnd, minus one button
            // width when the close button is shown. Example: owStart 0, owEnd 400, buttonWidth 32,
            // predictions: clip is 32 to 368.
            canvas.clipRect(owStart + buttonWidth + scrollX, 0,
                    owEnd - xPos + owStart + scrollX, cHeight);
        }

        // The first candidate's text is the base for the correction underline and the correction
        // icon.
        String dict = candidates.get(0).getText();
        for (int n = 0; n < itemCount; n++) {
            boolean correct = false;
            boolean intersectionIconExist = false;
            Candidate candidate = candidates.get(n);
            String text = candidate.getText();
            CharSequence cacheTextString = CandidateIcons.formatCandidate(text, imeCode, transliterate);
            if (text == null) {
                continue;
            }
            // Correction marks are considered only without predictions, outside calculated mode,
            // for a language CorrectHelper accepts while the prediction input still has an
            // unfinished word and cannot be undone, the code is not 40, and the EnFr layout is
            // off.
            if (!hasPredicts && !calculating) {
                if (CorrectHelper.isCorrectLanguage(imeCode)
                        && !PredictionController.getInstance(getContext()).isFinished()
                        && 0 != PredictionController.getInstance(getContext()).getWordLength(1)
                        && !PredictionController.getInstance(getContext()).canUndo() && imeCode != 40
                        && !EnFrLayout.getInstance().isEnabled()) {
                    correct = true;
                }
            }

            // String.equals returns true only when formatCandidate gave back a String with the
            // same characters, so formatted or spanned text is never underlined.
            boolean underline = correct && text.equals(cacheTextString);
            CharSequence dictText;
            if (n == 0 && underline) {
                dictText = CorrectHelper.getCorrectedText(dict, !rtl);
                intersectionIconExist = false;
                // 判断第2个候选
            } else if (n == 1 && correct) {
                // The second candidate is drawn with the correction icon, and its measured width
                // gains the icon's intrinsic width.
                dictText = cacheTextString;
                CorrectHelper.applyCorrectIcon(dict, correctIcon, !rtl);
                intersectionIconExist = true;
            } else {
                dictText = cacheTextString;
                intersectionIconExist = false;
            }

            int textLength = dictText.length();

            // 长文本候选，只显示前12后8个字符
            if (candidate.isLongText() && textLength > 20) {
                // Example: 30 characters become the first 12, "..." and the last 8, giving 23.
                // Concatenation produces a plain String, so any spans on the text are lost.
                dictText = dictText.subSequence(0, 12)
                        + "..."
                        + dictText.subSequence(textLength - 8, textLength);
                textLength = dictText.length();
            }

            // A cached width means the item was positioned in an earlier frame; only measurement
            // and offset assignment are skipped, and drawing still happens.
            int width = itemWidths[n];
            // Emoji items use a fixed width, the icon size plus padding on both sides; text items
            // use the measured width of the shown text.
            if (width == 0) {
                if (candidate.isEmoji()) {
                    width = (int) (iconSize + 2 * horizontalPadding);
                } else {
                    width = (int) (paint.measureText(dictText, 0,
                            textLength) + 2 * horizontalPadding);
                    if (intersectionIconExist) {
                        width += correctIcon.getIntrinsicWidth();
                    }
                }

                itemWidths[n] = width;
                // Left-to-right placement example: owEnd 400, close button shown, widths 80 and
                // 60: item 0 sits at 400 - 80 - 32 = 288 and item 1 at 228. Right-to-left instead
                // stores the running xPos and advances it after drawing.
                if (!rtl) {
                    if (n == 0) {
                        xPos = owEnd - width;
                        if (showingPredicts) {
                            xPos -= buttonWidth;
                        }
                    } else {
                        xPos -= width;
                    }
                }
                itemOffsets[n] = xPos;
            } else if (!rtl) {
                // On later frames the left-to-right cursor is read back from the cache; the
                // right-to-left cursor is rebuilt by adding widths again.
                xPos = itemOffsets[n];
            }

            // Items lying fully outside the strip from 0 to owEnd on screen are skipped for
            // painting, but their positions are still advanced.
            if (itemOffsets[n] - scrollX <= owEnd && itemOffsets[n] + itemWidths[n] - scrollX >= 0) {
                if (pressedIndex == n) {
                    if (pressedBackground != null) {
                        pressedBackground.setBounds(xPos, 0, xPos + width, height);
                        pressedBackground.draw(canvas);
                    }
                }

                if (candidate.isEmoji()) {
                    Drawable d = EmojiDrawableProvider.getDrawable(candidate.getText());
                    if (d != null) {
                        int top = (height - iconSize) / 2;
                        d.setBounds((int) (xPos + horizontalPadding), top, (int) (xPos + horizontalPadding + iconSize), height - top);
                        // With the LED effect on, emojis are not drawn here but collected for
                        // drawPendingDrawables.
                        if (LedController.INSTANCE.isLedEnabled()) {
                            pendingDrawables.add(d);
                        } else {
                            d.draw(canvas);
                        }
                    }
                } else {
                    paint.setColor(textColor);
                    // The color is reset for each item before CandidateIcons may restyle the paint
                    // for this index.
                    CandidateIcons.applyCandidateStyle(candidates, n, showingPredicts, paint);

                    // Centers the baseline vertically. Example: height 100, text size 40, descent
                    // 10: (100 + 40 - 10) / 2 = 65.
                    int yPos = (int) (height + paint.getTextSize() - paint.descent()) / 2;

                    // Right to left puts the icon at the item's right end with the text at the
                    // left padding; left to right puts the icon first and shifts the text right by
                    // the icon width.
                    if (intersectionIconExist) {
                        if (rtl) {
                            correctIcon.setBounds(
                                    (int) (xPos + width - horizontalPadding - correctIcon.getIntrinsicWidth()),
                                    (int) verticalPadding,
                                    (int) (xPos + width - horizontalPadding),
                                    (int) (verticalPadding + correctIcon.getIntrinsicHeight()));
                            drawTextWithSpans(canvas, dictText, 0, textLength, xPos + horizontalPadding, yPos, paint, rtl);
                        } else {
                            correctIcon.setBounds((int) (xPos + horizontalPadding), (int) verticalPadding,
                                    (int) (xPos + horizontalPadding + correctIcon.getIntrinsicWidth()),
                                    (int) (verticalPadding + correctIcon.getIntrinsicHeight()));
                            drawTextWithSpans(canvas, dictText, 0, textLength, xPos + horizontalPadding + correctIcon.getIntrinsicWidth(), yPos, paint, rtl);
                        }
                        correctIcon.draw(canvas);
                    } else {
                        drawTextWithSpans(canvas, dictText, 0, textLength, xPos + horizontalPadding, yPos, paint, rtl);
                    }
                }

                // A divider follows every item except the last, at the item's left edge in
                // left-to-right mode and its right edge otherwise; the translation is undone
                // straight away.
                if (n < itemCount - 1) {
                    paint.setColor(lineColor);
                    canvas.translate(rtl ? xPos + width : xPos, 0);
                    canvas.drawLine(0, verticalPadding, 0, height - verticalPadding, paint);
                    canvas.translate(rtl ? -xPos - width : -xPos, 0);
                }
            }

            // Advances the right-to-left cursor past this item, so after the loop it marks the end
            // of the content.
            if (rtl) {
                xPos += width;
            }
        }

        // Buttons are drawn after the clip is restored, at positions that include scrollX, so they
        // stay fixed on screen while items scroll.
        canvas.restoreToCount(clip);
        // The close button sits at the start side and the emoji button at the opposite end, so the
        // two change ends when isRtl changes.
        if (showingPredicts) {
            if (rtl) {
                closeButton.setBounds(owStart + scrollX, 0, owStart + scrollX + buttonWidth, cHeight);
            } else {
                closeButton.setBounds(owEnd - buttonWidth + scrollX, 0, owEnd + scrollX, cHeight);
            }
            closeButton.setPadding(buttonPadding);
            closeButton.draw(canvas);
        }

        if (rtl) {
            emojiButton.setBounds(owEnd - buttonWidth + scrollX, 0, owEnd + scrollX, cHeight);
        } else {
            emojiButton.setBounds(owStart + scrollX, 0, owStart + scrollX + buttonWidth, cHeight);
        }
        emojiButton.draw(canvas);

        // The expand button spans from 2.2 button widths before owEnd up to the emoji button.
        // Example: owEnd 400, buttonWidth 32: 329.6 to 368, truncated to 329.
        if (isChinese && hasManyCandidates()) {
            expandButton.setVisibility(View.VISIBLE);
            expandButton.setBounds((int) (owEnd - 2.2 * buttonWidth + scrollX), 0, owEnd + scrollX - buttonWidth, cHeight);
            expandButton.setTextColor(SkinManager.getColor("color_candidates_text", 0xFF54606F));
            expandButton.draw(canvas);
        } else {
            expandButton.setVisibility(View.GONE);
        }

        // Sets the scroll extent from the final cursor: the right-to-left end plus the reserved
        // buttons, or the leftmost offset minus a button width.
        if (isRtl()) {
            if (isChinese && hasManyCandidates()) {
                contentWidth = (int) (xPos + 2.2 * buttonWidth);
            } else {
                contentWidth = xPos + buttonWidth;
            }
        } else {
            contentWidth = xPos - buttonWidth;
        }
    }

    /**
     * A zero contentWidth makes both scroll ranges in onTouchEvent equal 0, so the toolbar cannot
     * scroll.
     */
    private void drawEmpty(Canvas canvas) {
        contentWidth = 0;
        candidateRow.draw(canvas);
    }

    /**
     * Draws text with correction spans drawn by hand, since canvas.drawText does not run
     * ReplacementSpan drawing. Plain text and span-free spannables go straight to drawText. Any
     * exception falls back to drawing the whole text and is reported.
     */
    private void drawTextWithSpans(Canvas canvas, CharSequence text, int start, int end, float x, float y, Paint paint, boolean rtl) {
        try {
            if (text instanceof SpannableString) {
                SpannableString spannableWord = (SpannableString) text;
                ReplacementSpan[] spans = spannableWord.getSpans(start, end, ReplacementSpan.class);
                if (spans == null || spans.length <= 0) {
                    canvas.drawText(text, start, end, x, y, paint);
                    return;
                }

                // With rtl false, drawing starts at x plus the full text width and moves leftward,
                // so earlier segments land further right and the tail after the last span is drawn
                // at x; with rtl true the segments go rightward from x.
                int lastEnd = start;
                float left = x;
                float totalSpanWidth = 0;
                if (!rtl) {
                    totalSpanWidth = paint.measureText(text, start, end);
                    left += totalSpanWidth;
                }
                boolean suspicious = false;
                for (ReplacementSpan span : spans) {
                    int spanStart = spannableWord.getSpanStart(span);
                    int spanEnd = spannableWord.getSpanEnd(span);
                    // Stops processing spans as soon as a span is detached, reaches past the end,
                    // or nothing is left; the text from lastEnd on is still drawn after the loop.
                    suspicious = spanStart == -1 || spanEnd == -1 || spanStart >= end || spanEnd > end || lastEnd >= end;
                    if (suspicious) {
                        break;
                    }
                    // For a CorrectSpan, draws the plain text before the span, then the span text
                    // in the auto-correct color with a line at the font descent below the
                    // baseline, and moves lastEnd past the span.
                    if (span instanceof CorrectSpan) {
                        float l = paint.measureText(text, lastEnd, spanStart);
                        if (!rtl) {
                            left -= l;
                        }
                        canvas.drawText(text, lastEnd, spanStart, left, y, paint);
                        float textWidth = paint.measureText(text, spanStart, spanEnd);
                        if (rtl) {
                            left += l;
                        } else {
                            left -= textWidth;
                        }
                        paint.setColor(autoCorrectColor);
                        canvas.drawText(text, spanStart, spanEnd, left, y, paint);
                        paint.setStrokeWidth(lineWidth);
                        float lineY = paint.getFontMetrics().descent;
                        float right = left + textWidth;
                        // The line uses the field paint; every call shown passes that same object,
                        // so it carries the stroke width set just above.
                        canvas.drawLine(left, y + lineY, right, y + lineY, this.paint);
                        if (rtl) {
                            left = right;
                        }
                        lastEnd = spanEnd;
                    } else if (span instanceof CorrectUnderlineSpan) {
                        paint.setColor(autoCorrectColor);
                        paint.setStrokeWidth(lineWidth);
                        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                        // Only two-character spans get a mark: a small caret whose peak sits on
                        // the baseline at the boundary between the two characters, half as wide as
                        // the narrower character on each side. Example: rtl, x 10, prefix 20,
                        // first char 8: peak at 38.
                        if (spanEnd - spanStart == 2) {
                            float l = paint.measureText(text, start, spanStart);
                            float l1 = paint.measureText(text, spanStart, spanEnd - 1);
                            float l2 = paint.measureText(text, spanEnd - 1, spanEnd);
                            float min = Math.min(l1, l2) / 2;
                            float l3;
                            if (rtl) {
                                l3 = x + l + l1;
                            } else {
                                l3 = x + totalSpanWidth - l - l1;
                            }
                            canvas.drawLine(l3 + min, y + fontMetrics.descent, l3, y, paint);
                            canvas.drawLine(l3, y, l3 - min, y + fontMetrics.descent, paint);
                        }
                    }
                    // Restores the stroke and color after each span so the next segment is drawn
                    // in the normal text color.
                    paint.setStrokeWidth(0);
                    paint.setColor(textColor);
                }

                // Draws whatever follows the last handled span, at the moving cursor when rtl is
                // true or at the start x otherwise.
                canvas.drawText(text, lastEnd, end, rtl ? left : x, y, paint);
            } else {
                canvas.drawText(text, start, end, x, y, paint);
            }
        } catch (Exception e) {
            // The fallback draws the complete text from 0, ignoring start and end, and then logs
            // the text and the exception.
            canvas.drawText(text, 0, text.length(), x, y, paint);
            new EventTracker(getContext()).setEvent("vov_error").addParam("candidate_fix", text.toString()).send();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public ButtonInfo getHighlightedButton() {
        if (candidateRow == null) {
            return null;
        }

        return candidateRow.getHighlightedButton();
    }

    /**
     * These four forward the toolbar's first, second, third and transliterate buttons straight to
     * the listener, without the sound, statistics or state changes of handleButtonClick.
     */
    public void clickFirstButton() {
        if (itemClickListener != null) {
            itemClickListener.onButtonClicked(candidateRow.getFirstButton());
        }
    }

    public void clickSecondButton() {
        if (itemClickListener != null) {
            itemClickListener.onButtonClicked(candidateRow.getSecondButton());
        }
    }

    public void clickThirdButton() {
        if (itemClickListener != null) {
            itemClickListener.onButtonClicked(candidateRow.getThirdButton());
        }
    }

    public void clickFourthButton() {
        if (itemClickListener != null) {
            itemClickListener.onButtonClicked(candidateRow.getTransliterateButton());
        }
    }

    @VisibleForTesting
    @NonNull
    public int getCandidateCenter(int index) {
        int[] widths = itemWidths;
        int[] offsets = itemOffsets;
        if (index >= 0 && index < MAX_CANDIDATES) {
            boolean rtl = isRtl();
            int startX = offsets[index];
            Rect rect = emojiButton.getBounds();

            // 当前候选未完全显示，滑动候选列表，完全显示
            if (rtl) {
                // The emoji bounds already include the scroll, so the comparison is made in
                // content coordinates.
                if (startX > rect.left) {
                    scrollTo(startX, 0);
                }
            } else {
                if (startX < rect.right) {
                    scrollTo(startX - (getWidth() - widths[index]), 0);
                }
            }
            return offsets[index] - getScrollX() + widths[index] / 2;
        }
        return 0;
    }

    public ButtonInfo getLeftButton() {
        if (candidateRow == null) {
            return null;
        }

        return candidateRow.getLeftButton();
    }

    public ButtonInfo getRightButton() {
        if (candidateRow == null) {
            return null;
        }

        return candidateRow.getRightButton();
    }

    public boolean hasPredicts() {
        return hasPredicts;
    }

    /**
     * Only toggles the close button's own visibility; hit-testing and layout use showingPredicts
     * instead.
     */
    public void setPredictsVisible(boolean show) {
        if (show) {
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(GONE);
        }
    }

    /**
     * True in toolbar mode or when the list is missing or empty.
     */
    public boolean isEmptyCandidates() {
        return isEmpty || candidates == null || candidates.isEmpty();
    }

    /**
     * Acts only in toolbar mode, passing the view's screen position to the toolbar and requesting
     * a new layout.
     */
    public void updateCandidateLocation(int keyboardHeight, int screenHeight) {
        if (isEmpty) {
            int coords[] = new int[2];
            this.getLocationOnScreen(coords);
            candidateRow.updateLocation(keyboardHeight, screenHeight, coords);
            requestLayout();
        }
    }

    /**
     * Returns false without doing anything while candidates are shown.
     */
    public boolean handleSettingItem(int itemIndex, int size, MiniSettingItem
            testModeItem) {
        boolean result = false;
        if (isEmpty) {
            int[] coords = new int[2];
            this.getLocationOnScreen(coords);
            result = candidateRow.handleSettingItem(itemIndex, size, coords, testModeItem);
            requestLayout();
        }
        return result;
    }

    /**
     * The transliterate button is enabled and visible only when AreaUtils allows the language
     * button; the toolbar then rebuilds and lays out its buttons.
     */
    public void refreshButtons() {
        ButtonInfo transliterateButton = candidateRow.getTransliterateButton();
        transliterateButton.setEnabled(
                AreaUtils.isLanguageButtonVisible());
        transliterateButton.setVisibility(
                AreaUtils.isLanguageButtonVisible() ? View.VISIBLE : View.GONE);
        candidateRow.updateButtons();
        candidateRow.layoutButtons();
    }

    public void setCandidateShown(boolean isShown) {
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The code drives isRtl and the correction check in drawCandidates, so the bar is redrawn
     * straight away.
     */
    public void setImeCode(int imeCode) {
        this.imeCode = imeCode;
        candidateRow.setImeCode(imeCode);
        invalidate();
    }

    /**
     * updateLayoutSize clears the cached item geometry and recomputes sizes before the new layout
     * pass.
     */
    public void setToolbarInfos(List<ToolbarInfo> toolbarInfos) {
        candidateRow.setToolbarInfos(toolbarInfos);
        updateLayoutSize();
        requestLayout();
    }

    private CandidateListener candidateListener;

    public void setCandidateListener(CandidateListener candidateListener) {
        this.candidateListener = candidateListener;
    }

    /**
     * Receives toolbar and row button events; the id of the ButtonInfo decides what was pressed.
     */
    public interface ItemClickListener {
        void onButtonClicked(ButtonInfo clickBtnId);

        void onButtonLongPressed(ButtonInfo clickBtnId);
    }

    /**
     * Receives candidate choices and drag events; several calls are made without a null check, so
     * a listener is expected to be set before touches arrive.
     */
    public interface CandidateListener {
        /**
         * The index may already be shifted down by one for predictions beyond index 1.
         */
        void onCandidateSelected(int i, String text);

        // Not onEmojiSelected: the service's helper-panel switch has that name and signature.
        void onEmojiCandidateSelected(int i, Emojicon emojicon);

        void onCandidateWithTip(int i, String text, String tip);

        /**
         * Called on every ACTION_UP or ACTION_CANCEL of a gesture that did not start on a row
         * button.
         */
        void onTouchEnd(float curX, float curY, boolean dragging);

        /**
         * Gets raw screen positions for candidate drags, or the displacement from the start in
         * toolbar mode.
         */
        void onDragMove(int x, int y, boolean isCandidateRow);

        void onLongPressDrag(CandidateTouchInfo candidateTouchInfo);

        void onDismiss();

        void onCandidatesShown();

        void onCandidatesCleared();
    }

    /**
     * In preview mode every touch goes to a separate detector that only handles taps on toolbar
     * buttons and reports them directly, without sound or red-point handling; turning the mode off
     * leaves the detector in place but unused.
     */
    public void setPreviewMode(boolean show) {
        previewMode = show;
        if (previewMode) {
            previewGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (isEmpty) {
                        if (itemClickListener != null) {
                            ButtonInfo clickBtn = candidateRow.findButton(e);
                            if (clickBtn != null) {
                                if (clickBtn != candidateRow) {
                                    itemClickListener.onButtonClicked(clickBtn);
                                    return true;
                                }
                            }
                        }
                    }
                    return super.onSingleTapUp(e);
                }
            });
        }
    }

    private boolean previewMode;

    /**
     * Changes only the paint; widths cached in itemWidths stay until reset, which updateLayoutSize
     * does first.
     */
    public void setTextSize(long size) {
        candidateTextSize = size;
        paint.setTextSize(ScreenUtils.spToPx(context, (int) size));
        invalidate();
    }

    private OverScroller scroller;

    /**
     * Lets the framework size scroll indicators from the extent found in the last draw.
     */
    @Override
    public int computeHorizontalScrollRange() {
        return contentWidth;
    }

    @Override
    public void computeScroll() {
        // Moves the view one fling step per frame until the OverScroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void setTransliterate(boolean transliterate) {
        this.transliterate = transliterate;
    }

    /**
     * Clears the data and cached geometry, switches to toolbar mode and closes the expanded list
     * before notifying the listener.
     */
    public void clearCandidates() {
        reset(true);
        isEmpty = true;
        expanded = false;
        if (candidateListener != null) {
            candidateListener.onCandidatesCleared();
        }
        invalidate();
    }

    /**
     * Applies a waiting toolbar order once; the flag is cleared first so a nested call does not
     * apply it again.
     */
    public void refreshToolbar() {
        if (PendingToolbarOrder.INSTANCE.isPending()) {
            PendingToolbarOrder.INSTANCE.setPending(false);
            setToolbarInfos(PendingToolbarOrder.INSTANCE.getToolbarInfos());
        }
    }

    /**
     * Replaces the shown candidates. reset(true) empties the current list and cached geometry
     * before the new items are copied, and a null or empty input switches to toolbar mode.
     */
    public void setCandidates(List<Candidate> candidates, Typeface typeface, boolean showingPredicts,
                              boolean isChinese) {
        calculating = false;
        // hasPredicts becomes true as soon as any item is long text; a null or empty input leaves
        // the previous value unchanged.
        if (candidates != null && !candidates.isEmpty()) {
            for (Candidate candidate : candidates) {
                if (candidate.isLongText()) {
                    hasPredicts = true;
                    break;
                } else {
                    hasPredicts = false;
                }
            }
        }
        this.showingPredicts = showingPredicts;
        this.isChinese = isChinese;
        this.typeface = typeface;
        paint.setTypeface(typeface);
        reset(true);

        if (candidates == null) {
            isEmpty = true;
            invalidate();
            return;
        } else {
            // Lists longer than MAX_CANDIDATES are cut to the first 32; both non-empty branches
            // then scroll the first item into view and set the close button's visibility.
            if (candidates.size() > MAX_CANDIDATES) {
                this.candidates.addAll(candidates.subList(0, MAX_CANDIDATES));
                isEmpty = false;
                adjustScroll();
                setPredictsVisible(showingPredicts);
            } else if (candidates.size() > 0) {
                this.candidates.addAll(candidates);
                isEmpty = false;
                adjustScroll();
                setPredictsVisible(showingPredicts);
            } else {
                isEmpty = true;
            }
        }

        invalidate();
    }

    /** Shows plain words (the transliteration results) in the keyboard font; null clears the bar. */
    public void setCandidates(List<String> words) {
        List<Candidate> list = null;
        if (words != null) {
            list = new ArrayList<>();
            for (String word : words) {
                list.add(new Candidate(word, false));
            }
        }
        setCandidates(list, FontManager.getInstance().getTypeface(), false, false);
    }

    /**
     * calculating is assigned after setCandidates, because setCandidates sets it back to false.
     */
    public void setCalculatedCandidates(List<Candidate> calculatedCandidates, boolean calculating) {
        setCandidates(calculatedCandidates, FontManager.getInstance().getTypeface(), false, false);
        this.calculating = calculating;
    }

    /**
     * Recomputes the text size and button padding from the keyboard scale. Floating example: width
     * 540 on a 1080 display gives 0.5, and text 22 with size scale 0.8 becomes 17. Docked example:
     * scale 1.2 gives text 26, with the padding scale capped at 1.
     */
    public void updateLayoutSize() {
        Configuration config = getContext().getResources().getConfiguration();
        boolean portrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;
        int displayWidth = ScreenUtils.getScreenWidth(getContext());
        long x = PreferenceUtils.getLong(BaseApp.appContext, "DEFAULT_CANDIDATE_SIZE", 22);
        float scale;
        if (FloatingKeyboard.isFloating()) {
            scale = (float) (portrait ? FloatingKeyboard.getPortraitWidth() : FloatingKeyboard.getLandscapeWidth()) / displayWidth;
            candidateTextSize = (long) (x * FloatingKeyboard.getSizeScale());
        } else {
            scale = ConfigManager.INSTANCE.getScale();
            candidateTextSize = (long) (x * scale);
        }
        // The cap applies only to padding; candidateTextSize was already computed with the
        // uncapped scale.
        scale = scale > 1 ? 1 : scale;
        float defaultPadding = DimenUtils.getDimension(R.dimen.d_6) * scale;

        // Padding is replaced only in preview mode or when the config flags are disabled.
        if (previewMode || !ConfigFlags.getInstance().isEnabled()) {
            candidateRow.setButtonPadding((int) defaultPadding);
        }

        // Clears the cached widths but keeps the data, so the next draw measures again with the
        // new text size.
        reset(false);
        setTextSize(candidateTextSize);
        iconSize = (int) (DimenUtils.getDimension(R.dimen.d_30) * Environment.getInstance().getScale());
    }

    public void setTextRes(int textRes) {
        if (candidateRow != null) {
            candidateRow.setTextRes(textRes);
        }
    }

    /**
     * The floating keyboard keeps its own padding, so this call does nothing while floating.
     */
    public void setOneHandMode(boolean oneHandMode) {
        if (FloatingKeyboard.isFloating()) {
            return;
        }

        if (oneHandMode) {
            candidateRow.setButtonPadding((int) DimenUtils.getDimension(R.dimen.d_3));
        } else {
            candidateRow.setButtonPadding((int) DimenUtils.getDimension(R.dimen.d_6));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Emptied every frame so drawPendingDrawables paints only the emojis positioned by this
        // draw.
        pendingDrawables.clear();
        if (isEmpty || candidates == null || candidates.isEmpty()) {
            drawEmpty(canvas);
        } else {
            drawCandidates(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (candidateRow != null) {
            // The toolbar fills the view inside its padding, in view-local coordinates.
            candidateRow.setBounds(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(), bottom - top - getPaddingBottom());
        }
    }

    /**
     * Decided on ACTION_DOWN and kept for the rest of the gesture.
     */
    private boolean touchOnButton;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Preview mode uses only the preview detector; without one, the event goes to the default
        // View handling.
        if (previewMode) {
            if (previewGestureDetector != null) {
                previewGestureDetector.onTouchEvent(event);
                return true;
            }
            return super.onTouchEvent(event);
        }

        // The gesture helper sees every event, including ones that then stop at the button check
        // below.
        gestureHelper.onTouchEvent(event);

        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchOnButton = isTouchOnButton(event);
        }

        if (touchOnButton) {
            return true;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        boolean rtl = isRtl();
        int width = getWidth();
        int scrollRange = 0;

        // Right-to-left scrolling runs from 0 up to the overflow; left-to-right runs from a
        // negative contentWidth up to 0.
        if (rtl) {
            scrollRange = Math.max(0, contentWidth - width);
        } else {
            scrollRange = Math.min(0, contentWidth);
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker.clear();
                velocityTracker.addMovement(event);
                downX = lastTouchX = event.getX();
                downY = event.getY();
                // A touch that stops a running fling is consumed, so that gesture cannot tap
                // anything.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    suppressTap = true;
                    invalidate();
                    return true;
                } else {
                    pressedIndex = getItemIndex(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    int scrollX = getScrollX();
                    int deltaX = (int) (lastTouchX - event.getX());

                    // Clamps the step to the range. Right to left: range 200, scrollX 190, delta
                    // 30 gives 10. Left to right: range -200, scrollX -190, delta -30 gives -10.
                    if (rtl) {
                        if (scrollX + deltaX > scrollRange) {
                            deltaX = scrollRange - scrollX;
                        } else if (scrollX + deltaX < 0) {
                            deltaX = -scrollX;
                        }
                    } else {
                        if (scrollX + deltaX < scrollRange) {
                            deltaX = scrollRange - scrollX;
                        } else if (scrollX + deltaX > 0) {
                            deltaX = -scrollX;
                        }
                    }
                    scrollBy(deltaX, 0);
                    lastTouchX = event.getX();

                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    double distance = Math.sqrt(dx * dx + dy * dy);
                    // Once the finger has moved past the slop, the far-away sentinel keeps later
                    // moves outside it, so the press stays cleared for the rest of the gesture.
                    if (suppressTap || distance > touchSlop) {
                        pressedIndex = -1;
                        downX = -1000;
                        downY = -1000;
                    } else {
                        pressedIndex = getItemIndex(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000); // 1秒内的速度
                // The velocity is negated because scroll offsets grow opposite to finger movement,
                // and the fling is limited to the same range as dragging.
                if (!dragging) {
                    if (rtl) {
                        scroller.fling(getScrollX(), getScrollY(), -(int) velocityTracker.getXVelocity(),
                                (int) velocityTracker.getYVelocity(), 0, scrollRange, 0, 0);
                    } else {
                        scroller.fling(getScrollX(), getScrollY(), -(int) velocityTracker.getXVelocity(),
                                (int) velocityTracker.getYVelocity(), scrollRange, 0, 0, 0);
                    }
                }
                lastTouchX = 0;
                pressedIndex = -1;
                suppressTap = false;
                candidateListener.onTouchEnd(event.getX(), event.getY(), dragging);
                dragging = false;
                break;
        }

        // Reached only when the gesture did not start on a button; if a row button reports the
        // event as handled, the press highlight is dropped.
        boolean touchButton = !isEmpty && (emojiButton.handleTouch(event)
                || expandButton.handleTouch(event)
                || showingPredicts && closeButton.handleTouch(event));
        if (touchButton) {
            pressedIndex = -1;
        }

        invalidate();

        // Every event is consumed, so parent views never receive touches from this strip.
        return true;
    }

    public void refreshColors() {
        textColor = SkinManager.getColor("color_candidates_text", 0xFF54606F);
        // The divider is the text color at 60 percent of its alpha; for example, alpha 255 becomes
        // 153.
        lineColor = Color.argb((int) (Color.alpha(textColor) * 0.6), Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        autoCorrectColor = SkinManager.getColor("color_auto_correct", Color.RED);

        pressedBackground = SkinManager.getDrawable(context, "bkg_candidates_pressed.png",
                com.lorrelix.emojicon.R.drawable.bkg_candidates_pressed);

        candidateRow.applySkin();

        Drawable resetDrawable = SkinManager.getDrawable(context, "ic_emoji.png",
                com.lorrelix.softkeyboard.iran.R.drawable.ic_emoji);
        emojiButton.setIcon(resetDrawable);
        resetDrawable = SkinManager.getDrawable(context, "ic_close.png",
                com.lorrelix.softkeyboard.iran.R.drawable.ic_close);
        closeButton.setIcon(resetDrawable);
    }

    private Drawable correctIcon;

    /**
     * clearData also empties the list; in every case the cached geometry, scroll position, fling
     * and drag state are reset so the next draw measures again.
     */
    public void reset(boolean clearData) {
        if (clearData) {
            candidates.clear();
        }
        Arrays.fill(itemWidths, 0);
        Arrays.fill(itemOffsets, 0);
        setScrollX(0);
        scroller.forceFinished(true);
        suppressTap = false;
        dragging = false;
    }

    /**
     * Uses the same clip as drawCandidates, except that with isRtl true it does not reserve room
     * for the expand button. The drawables keep the bounds set in this frame's onDraw, so this has
     * to run after it.
     */
    public void drawPendingDrawables(Canvas canvas) {
        if (isEmpty || candidates == null || candidates.isEmpty() || pendingDrawables.isEmpty()) {
            return;
        }

        int stx = getPaddingLeft();
        int rowEnd = getPaddingRight();
        int cHeight = getHeight();

        int owStart = stx;
        int owEnd = getWidth() - rowEnd;
        int xPos = owStart;

        if (showingPredicts) {
            xPos += buttonWidth;
        }

        int clip = canvas.save();
        int scrollX = getScrollX();
        if (isRtl()) {
            canvas.clipRect(xPos + scrollX, 0,
                    owEnd - buttonWidth + scrollX, cHeight);
        } else {
            canvas.clipRect(owStart + buttonWidth + scrollX, 0,
                    owEnd - xPos + owStart + scrollX, cHeight);
        }

        // Bounds are not changed here; each drawable is painted where drawCandidates placed it.
        for (Drawable drawable : pendingDrawables) {
            drawable.draw(canvas);
        }
        canvas.restoreToCount(clip);
    }


    /** Shows the toolbar button with this id as selected. */
    public void setSelectedButton(int id) {
        candidateRow.setSelectedButton(id);
        invalidate();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** The bar follows the Persian keyboards (right to left, Persian auto-correct switch). */
    public void selectFarsi() {
        setImeCode(8);
    }

    /** The bar follows the English keyboards. */
    public void selectEnglish() {
        setImeCode(2);
    }

    /** The bar follows no particular language: left to right, the global auto-correct switch. */
    public void selectOther() {
        setImeCode(0);
    }

    public CandidateToolbar getCandidateRowView() {
        return candidateRow;
    }
}
