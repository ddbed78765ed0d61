package com.lorrelix.ime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.emojicon.EmojiconRecentsManager;
import android.view.emojicon.bean.ComboInfo;
import android.view.emojicon.bean.EmojiSearchEvent;
import android.view.emojicon.emoji.Emojicon;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.res.ResourcesCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lantarex.ime.Engine;
import com.lantarex.ime.EngineLayoutBridge;
import com.lantarex.ime.ImeStatus;
import com.lantarex.ime.PredictionController;
import com.lantarex.ime.TaskExecutor;
import com.lantarex.ime.exotic.dict.ExoticDictManager;
import com.lorrelix.api.ApiClient;
import com.lorrelix.api.LatencyUtils;
import com.lorrelix.api.OnlineParams;
import com.lorrelix.api.model.GifTypeEntity;
import com.lorrelix.api.model.InputHelperItem;
import com.lorrelix.api.model.ResourceLoadEvent;
import com.lorrelix.areatype.util.AreaTypeUtil;
import com.lorrelix.baseapp.AppInitializer;
import com.lorrelix.baseapp.BackEffectManager;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baseapp.EffectController;
import com.lorrelix.baseapp.EffectHelper;
import com.lorrelix.baseapp.ScreenConfig;
import com.lorrelix.baseapp.SkinApplier;
import com.lorrelix.baseapp.TouchPointTracker;
import com.lorrelix.baselibrary.base.BaseObserver;
import com.lorrelix.baselibrary.utils.CharUtils;
import com.lorrelix.baselibrary.utils.CleanupUtils;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.FeedInfoUtils;
import com.lorrelix.keyboard.config.KeyboardApp;
import com.lorrelix.baselibrary.utils.NetworkUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.utils.ScreenUtils;
import com.lorrelix.baselibrary.utils.ThemeUtils;
import com.lorrelix.baselibrary.utils.toast.ToastUtil;
import com.lorrelix.baselibrary.widgets.NightPopupWindow;
import com.lorrelix.common.util.BackgroundHelper;
import com.lorrelix.common.util.ColorUtils;
import com.lorrelix.gifts.SubscriptionHelper;
import com.lorrelix.gifts.TaskAccountUtil;
import com.lorrelix.gleffect.GlEffectManager;
import com.lorrelix.gleffect.GlEffects;
import com.lorrelix.hand.HandWriteConfig;
import com.lorrelix.imagelibrary.ImageCache;
import com.lorrelix.imagelibrary.ImageLoader;
import com.lorrelix.ime.area.AreaManager;
import com.lorrelix.ime.area.InputAreaHelper;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.correct.CorrectHelper;
import com.lorrelix.ime.cursor.CharClassifier;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.ime.cursor.InputTypeUtils;
import com.lorrelix.ime.cursor.KeyboardCursorSync;
import com.lorrelix.ime.cursor.SymbolPairs;
import com.lorrelix.ime.enfr.EnFrLayout;
import com.lorrelix.ime.font.FontManager;
import com.lorrelix.ime.lang.GlobalKeyboardManager;
import com.lorrelix.ime.lang.GlobalLangDownload;
import com.lorrelix.ime.lang.GlobalLangPopup;
import com.lorrelix.ime.lang.LanguageManager;
import com.lorrelix.ime.pic.PicPanel;
import com.lorrelix.ime.statistics.SuggestionStatistics;
import com.lorrelix.ime.t9.T9Manager;
import com.lorrelix.ime.util.ImageSendKt;
import com.lorrelix.ime.util.KeyPairParser;
import com.lorrelix.ime.view.CandidatePopupWindow;
import com.lorrelix.ime.view.HelperTypeHolder;
import com.lorrelix.ime.view.InputHelperReporter;
import com.lorrelix.ime.view.InputHelperView;
import com.lorrelix.ime.view.KeyboardViewContainerView;
import com.lorrelix.ime.view.LayoutSelectView;
import com.lorrelix.ime.view.LayoutSelectViewFactory;
import com.lorrelix.ime.view.ScrollInfo;
import com.lorrelix.ime.view.CandidateTouchInfo;
import com.lorrelix.ime.view.SuggestionDeleteLayout;
import com.lorrelix.ime.view.TranslateCandidateView;
import com.lorrelix.keyboard.KeyEffectManager;
import com.lorrelix.keyboard.KeyIconCache;
import com.lorrelix.keyboard.Keyboard;
import com.lorrelix.keyboard.KeyboardView;
import com.lorrelix.keyboard.PointerTracker;
import com.lorrelix.keyboard.config.ConfigFlags;
import com.lorrelix.keyboard.config.ConfigManager;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.keyboard.config.KeyboardMetrics;
import com.lorrelix.keyboard.floating.FloatingKeyboard;
import com.lorrelix.keyboard.led.LedController;
import com.lorrelix.keyboard.led.LedManager;
import com.lorrelix.keyboard.slide.SlideDataBuilder;
import com.lorrelix.keyboard.slide.SlideManager;
import com.lorrelix.pic.EmojiManager;
import com.lorrelix.pic.ToolPopupHost;
import com.lorrelix.pic.combine.EmojiCombineLayout;
import com.lorrelix.pic.emoji.EmojiSearchView;
import com.lorrelix.pic.expression.ad.ExpressionAdHelper;
import com.lorrelix.pic.gif.GifBoardFactory;
import com.lorrelix.pic.gif.GifBoardView;
import com.lorrelix.pic.model.Gif;
import com.lorrelix.pic.tenor.GifSearchView;
import com.lorrelix.pic.tenor.GifSearchViewFactory;
import com.lorrelix.pic.tenor.TenorUtil;
import com.lorrelix.puick.lock.LockManager;
import com.lorrelix.quicktext.QuickLayout;
import com.lorrelix.setting.StringCallback;
import com.lorrelix.softkeyboard.GuideManager;
import com.lorrelix.softkeyboard.LatinKeyboardLayout;
import com.lorrelix.softkeyboard.LatinKeyboardView;
import com.lorrelix.softkeyboard.MiniSettingAdTools;
import com.lorrelix.softkeyboard.PopupManager;
import com.lorrelix.softkeyboard.SettingsPopup;
import com.lorrelix.softkeyboard.SoftKeyboard2;
import com.lorrelix.softkeyboard.ToolbarState;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.replacefont.FontHelperView;
import com.lorrelix.softkeyboard.skin.ExpressSkin;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinAnimDrawable;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.toolbar.QuickToolContainer;
import com.lorrelix.softkeyboard.translate.FloatTranslateActivity;
import com.lorrelix.softkeyboard.translate.TranslateHelper;
import com.lorrelix.softkeyboard.translate.TranslateManager;
import com.lorrelix.softkeyboard.view.ArLayoutView;
import com.lorrelix.softkeyboard.view.ArLayoutViewFactory;
import com.lorrelix.softkeyboard.view.CalculateView;
import com.lorrelix.softkeyboard.view.CalculateViewFactory;
import com.lorrelix.softkeyboard.view.CursorRowView;
import com.lorrelix.softkeyboard.view.CursorRowViewFactory;
import com.lorrelix.softkeyboard.view.EnFrView;
import com.lorrelix.softkeyboard.view.EnFrViewFactory;
import com.lorrelix.softkeyboard.view.HintPopupWindow;
import com.lorrelix.softkeyboard.view.KeyboardPopup;
import com.lorrelix.softkeyboard.view.KeyboardTipManager;
import com.lorrelix.softkeyboard.view.KzRowGuideFactory;
import com.lorrelix.softkeyboard.view.KzRowGuideView;
import com.lorrelix.softkeyboard.view.KzRowView;
import com.lorrelix.softkeyboard.view.KzRowViewBuilder;
import com.lorrelix.softkeyboard.view.MiniSettingClickHandler;
import com.lorrelix.softkeyboard.view.MiniSettingFactory;
import com.lorrelix.softkeyboard.view.MiniSettingPopup;
import com.lorrelix.softkeyboard.view.MiniSettingViews;
import com.lorrelix.softkeyboard.view.NightAdjustView;
import com.lorrelix.softkeyboard.view.NightAdjustViewBuilder;
import com.lorrelix.softkeyboard.view.NumberRowView;
import com.lorrelix.softkeyboard.view.NumberRowViewBuilder;
import com.lorrelix.softkeyboard.view.QuickToolPopup;
import com.lorrelix.softkeyboard.view.TextSettingView;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.update.UpdateChecker;
import com.lorrelix.util.AnimationUtil;
import com.lorrelix.util.ClipboardUtil;
import com.lorrelix.common.util.info.DeviceInfo;
import com.lorrelix.util.ExpressionCalculator;
import com.lorrelix.util.GameModelUtil;
import com.lorrelix.util.InputSessionUtil;
import com.lorrelix.util.KeyFeedbackUtil;
import com.lorrelix.util.LogUtil;
import com.lorrelix.util.ObjectFileUtils;
import com.lorrelix.util.TextMatcher;
import com.lorrelix.util.WordCountUtils;
import com.lorrelix.util.report.LorrelixRemoteConfigManager;
import com.lorrelix.view.KeyboardEditText;
import com.lorrelix.view.ViewHost;
import com.lorrelix.view.candidate.CustomCandidateView;
import com.lorrelix.view.common.ButtonInfo;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.keyboard.label.LabelHandler;
import app.keyboard.layout.KeyboardLayoutUpdater;
import boomtext.CloseBoomTextEvent;
import effect.EffectRenderer;
import event.ClipChangeEvent;
import event.ImeChangeEvent;
import event.KeyboardChangeEvent;
import event.KeyboardHideEvent;
import guard.KeyGuard;
import keypreview.KeyPreviewHelper;
import app.keyboard.layout.ChangeInfo;
import popupstate.PopupStateManager;
import report.CandidateReporter;
import stats.EmojiReporter;
import stats.EmojiStats;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Abstract keyboard service layer that manages the panels shown over the keyboard: pasted text,
 * quick tools, GIF search, translate, font helper, mini settings and the composing text bubble.
 * <p>
 * Base input service for the panels, popups and touch feedback shown around the keyboard: emoji
 * search, font helper, calculator, quick text and emoji combine.
 * <p>
 * Base input method service that wires keyboard, candidate bar, skins, effects and guides to the
 * window lifecycle, and subscribes to EventBus events.
 * <p>
 * Base input service for this keyboard: keeps the engine's layout data, the auxiliary panels in
 * the input view container, and the commit paths in step with the current keyboard.
 */
public abstract class LorrelixSoftKeyboard extends SoftKeyboardSwipeListener
        implements ToolPopupHost, ViewHost, StringCallback, EmojiManager, PopupStateManager.Listener {

    /**
     * Log tag returned by accessTag and used when onCandidateItemClick or the auto-hide timer logs
     * a failure; applySkin logs under TAG3 instead.
     */
    private static final String TAG = "com.lorrelix.ime.LorrelixSoftKeyboard";

    /**
     * Text from the last ExpressMkrEvent that carried non-empty text; commitPendingPic hands it to
     * the emoji panel once and then sets it back to null.
     */
    private String expressMkrText;
    public boolean isTemporaryDisabledAnim;
    /**
     * Input helper type last set by onEmojiSelected; onInputHelperItemClick uses it to decide how
     * to treat a tapped item (1 remembers emails, 6 and 7 expand repeat counts), and
     * resumeEmojiCombine and onNumberHelperDismiss go back to type 3 when it is 7.
     */
    private int currentHelperType;
    /**
     * Drag-to-delete overlay added to keyboardRoot by showSuggestionDelete; null whenever no
     * overlay is attached, which removeSuggestRoot and removeSuggestionDeleteLayoutFromRoot
     * restore.
     */
    public SuggestionDeleteLayout suggestionDeleteLayout;
    private Handler pasteContainerHandler;
    private Dialog tipDialog;
    /**
     * Set by commitFontText just before commitCandidateText runs, so later code can tell whether
     * the commit came from the font helper.
     */
    private boolean isFromFontHelper;
    private PopupWindow pastePopup;
    /**
     * Holds the platform short animation time after onCreate clamps it into 100..300 ms
     * (out-of-range values become 200); getLastCandidateY returns it as the delay before the
     * preview effects are applied on window show.
     */
    private int ignoreCount;
    private PopupWindow numberPopup;
    private TextView numberTxt1;
    private FrameLayout suggestionLayoutContainer;
    private View suggestionLayout;
    private boolean backFromPersonDict;
    private boolean fontHelperStyledShown;
    private boolean fontHelperRestoreFlag;
    private boolean showTipInput;
    private boolean recordFlag;
    /**
     * Expression board panel created once in onCreate; commitPendingPic, updateLayoutPosition and
     * resumeEmojiCombine drive it, and its isShowing state blocks the pasted bar in
     * checkClipboard.
     */
    private PicPanel emojiCombineHelper;
    /**
     * Candidate controller created in onCreate; most key, candidate and composing work in this
     * class is delegated to it.
     */
    protected CandidateController candidateController;
    private AlertDialog alertDialog;
    /**
     * Hint popup checked by canShowKeyboardPopup and isPopupShowing; dismissHintPopup dismisses it
     * and sets it to null.
     */
    private HintPopupWindow boardView;
    private int currentLockNumber;
    private int currentLockNumber2;
    /**
     * Boom text guide popup; the dismiss listener resets it to null through setBoomTextPopup, and
     * onKeyDown consumes a key while it shows.
     */
    private PopupWindow boomGuidePopup;
    /**
     * Font helper guide popup; releaseFontHelperAnimation sets it to null when it is dismissed.
     */
    private PopupWindow fontHelperGuidePopup;
    private ConnectivityManager connectivityManager;
    /**
     * Read through isFontDialogOpen in onDismiss to decide whether the font helper guide or the
     * boom text guide is shown next; dismissing either guide clears it.
     */
    private boolean fontHelperGuideShown;
    private boolean handlingKeyDown;
    private boolean inlinePop;
    private int defaultTipCount = 0;
    /**
     * Raw list filled by initPunctuationList from onCreate with nine punctuation strings.
     */
    private List punctuationList = new ArrayList<>();
    /**
     * Read through getCurrentKeyboardType in the first pre-draw after a window show; the swipe
     * guide is offered only when it is greater than 4.
     */
    private int currentKeyboardType2 = 0;
    private int introduceKeyIndex = -1;
    private int startListeningExtra = -1;
    private int lastCandidateIndex = -1;
    /**
     * Code from the last ExpressMkrEvent; -1 means none, and commitPendingPic passes it to the
     * emoji panel and then puts -1 back.
     */
    private int expressMkrCode = -1;
    private boolean languageSwitchSuccess = true;
    /**
     * Auto-hide timer for the pasted-text bar: 4000 ms total with 1000 ms ticks that do nothing;
     * showPastedView starts it and removePastedView cancels it when it removes the bar.
     */
    private CountDownTimer autoHideTimer = new CountDownTimer(4000, 1000) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            try {
                // Runs when the four seconds end without a cancel; a failure while removing the
                // bar is logged and not rethrown.
                removePastedView();
            } catch (Exception e) {
                LogUtil.e(LorrelixSoftKeyboard.accessTag(), e.getMessage());
            }
        }
    };

    /**
     * Ime code seen by the previous refreshTranslateCandidate call; a different current code means
     * the language changed and the translation result is cleared and redone.
     */
    private int lastKeyboardType;
    /**
     * Expanded candidate popup, created on first use by showCandidatePopup and reused afterwards;
     * isCandidatePopupShowing reports on this one, not on candidatePopup.
     */
    private CandidatePopupWindow candidatePopup2;
    /**
     * Transliteration controller created lazily by getPopupHelper; handwriting and Finglish input
     * are routed to it instead of the candidate controller.
     */
    private TransliterationController pendingHelper;
    /**
     * "TYPE_AR" or "TYPE_EN", chosen by setTranslateMode from the selected ime and the
     * English-translate flag.
     */
    private String translateType;
    private boolean enTranslateEnabled;
    private boolean translateDirty;
    private MiniSettingViews miniSettingView;
    private boolean boomGuideShown;
    private boolean isAdShown;
    /**
     * Time the font helper was last opened, set in openFontHelper and read by
     * reportFontHelperTime.
     */
    private Long fontHelperStartMillis;
    /**
     * The chained assignment sets both fontHelperStartMillis and lastEventTime to 0; lastEventTime
     * then holds the moment translate opened, which reportTransliterateTime measures from.
     */
    private Long lastEventTime = fontHelperStartMillis = 0L;
    private int pendingAction = -1;

    public boolean keyboardStateFlag;
    private Dialog secondaryDialog;
    private boolean toolbarStateFlag;
    private int savedState;
    /**
     * composingTextView, composingContainer and anchorView form the composing bubble that
     * showComposingText inflates once; onCreateInputView sets the first two to null so a new
     * bubble is built for the new container.
     */
    private TextView composingTextView;
    private FrameLayout composingContainer;
    private View anchorView;
    private boolean viewStateFlag;
    private int showCount = 0;
    /**
     * Font helper open counter: filled from FONT_HELPER_OPEN_TIME the first time the font button
     * opens the helper, then incremented on each open.
     */
    private int activeKeyboardIndex = -1;

    /**
     * Created lazily by refreshEditorAction; its queue is cleared before each post so only the
     * latest key redraw is pending.
     */
    private Handler handler;
    public boolean isTemporarilyHidden;
    /**
     * Transliterate open counter: filled from TRANSLITERATE_OPEN_TIME on first English-translate
     * open, then incremented on each open.
     */
    private int pendingSelectionIndex = -1;
    /**
     * Auto-correct dialog; onConfigurationChanged dismisses a showing one and recreates it through
     * CorrectHelper, and releaseDialog drops the reference.
     */
    private Dialog dialog;
    private boolean emojiCombineOpen;
    /**
     * candidatePopup holds the global language popup while it is open (showGlobalLangPopup assigns
     * it) and is what both dismissCandidatePopup overloads dismiss; boomTextPopup is the short
     * "not available" popup.
     */
    private PopupWindow candidatePopup, boomTextPopup;
    /**
     * onConfigurationChanged sets this to false before calling super and onWindowShown sets it to
     * true; if the window is shown during that call, the SVGA animation restart after super is
     * skipped.
     */
    private boolean configChangeHandled;
    /**
     * Set by onExpressMkrEvent; onStartInputView consumes it to post resetPanels, and
     * commitCandidateText consumes it in transliterate mode to skip one commit.
     */
    private boolean expressMkrPending;

    private static final String TAG3 = "LorrelixSoftKeyboard";

    private int lastSelectionIndex;
    public boolean pendingRefresh;
    private int popupOffset;
    private KeyboardPopup keyboardPopup;
    private int currentMode;
    private PopupWindow guidePopup;
    private boolean guideShown;
    private boolean layoutReady;
    private int selectedPosition = -1;

    /**
     * Gate for the visibility listener: when false, onPause and onResume leave the background
     * effect alone and onKeyboardConfigsBuilt returns at once.
     */
    public static boolean quickLockEnabled;

    /**
     * Popup state manager that records which top panel opened or closed; getCurrent, getLastView
     * and pendingView are read to reopen the panel a user last had.
     */
    private PopupStateManager eventTracker;
    private PopupWindow globalLangPopup;
    private KeyboardVisibilityListener keyboardVisibilityListener;
    /**
     * fontHelperPending, fontHelperStyledShown and fontHelperRestoreFlag are written by
     * saveViewState and read by onRestoreFontHelperEvent to rebuild the same top bar.
     */
    private boolean fontHelperPending;
    /**
     * One-hand layout popup created by showOneHandLayout; dismissQuickToolPopup dismisses it,
     * applies any pending mode and sets it to null.
     */
    private QuickToolPopup oneHandKeyboard;
    /**
     * Keep last screen width and height to check keyboard need reload or not when configuration changed.
     */
    private int lastScreenWidthDp;
    private int lastScreenHeightDp;
    private PopupWindow popupWindow;
    /**
     * Last orientation handled by onConfigurationChanged; it starts at 0, which is
     * Configuration.ORIENTATION_UNDEFINED, so the first portrait or landscape configuration counts
     * as a change. showSuggestionDelete also passes it to the overlay.
     */
    private int candidateMode = 0;

    public static boolean windowShown;
    /**
     * Tip popup that onCreateInputView dismisses if it is still showing when a new input view is
     * made.
     */
    private PopupWindow tipPopup;
    private int popupCount;
    /**
     * Session helper released in onDestroy when present.
     */
    private ImeSessionHelper sessionHelper;
    /**
     * When this popup is showing, onKeyDown closes the mini settings and reloads the keyboard
     * instead of handling the key.
     */
    private MiniSettingPopup miniSettingPopup;
    /**
     * Effect renderer for key touches; onCreateInputView destroys the old one and asks
     * EffectHelper for a new one, which may be null.
     */
    public effect.EffectRenderer backgroundView;
    private boolean guidePending;
    private int lastHeight = 0;
    /**
     * Count of window hides, raised by onWindowHidden but never past 20.
     */
    private int hiddenCount = 0;
    private Long lastUpdateTime = lastEventTime = 0L;
    /**
     * Window show count written to WINDOWN_SHOW_TIME by onWindowShown.
     */
    private int windowShowCount = -1;
    private int savedPosition = -1;
    /**
     * True until the first onWindowShown after creation or after a hide; that show runs the
     * one-time pre-draw work and resets it to false.
     */
    private boolean firstPreDrawPending = true;
    /**
     * Skin applier shared with the keyboard container; applySkin, onCreateInputView, onWindowShown
     * and onWindowHidden each notify it.
     */
    private SkinApplier skinApplier = new SkinApplier();

    private int currentImeId;
    private boolean transliterateToastShown;
    private boolean popupEnabled;
    /**
     * Key preview view taken from the keyboard view by showKeyPreview; resetKeyPreview does
     * nothing while it is null.
     */
    private View previewView;

    /**
     * Handles a pick in the layout chooser: the view id maps to a stored keyboard type (left 0,
     * mid 1, right 2, qwerty 3, multi 4), the chooser is removed, and keyboards are rebuilt so the
     * new type shows. Tapping multi stores 4, for example.
     */
    private void applyKeyboardType(LayoutSelectView v, View view) {
        // Starts from the stored type, so an id outside the switch writes the same value back.
        int type = PreferenceUtils.getInt(BaseApp.appContext, "CURRENT_KEYBOARD_TYPE", 0);
        switch (view.getId()) {
            case com.lorrelix.sound.R.id.left:
                type = 0;
                break;
            case com.lorrelix.softkeyboard.iran.R.id.mid:
                type = 1;
                break;
            case com.lorrelix.softkeyboard.iran.R.id.multi:
                type = 4;
                break;
            case com.lorrelix.softkeyboard.iran.R.id.qwerty:
                type = 3;
                break;
            case com.lorrelix.sound.R.id.right:
                type = 2;
                break;
            default:
                break;
        }
        // The chooser is removed before the reload so the rebuilt container no longer holds it.
        keyboardContainer.removeView(v);
        PreferenceUtils.putInt(BaseApp.appContext, "CURRENT_KEYBOARD_TYPE", type);
        removeMiniSettingView();
        HandWriteConfig.INSTANCE.update(20);
        ((BaseApp) BaseApp.appContext).onKeyboardTypeChanged();
        getKeyboardSwitcher().reload();
        refreshKeyboardType();
        if (candidateController != null) {
            candidateController.reset();
        }
    }

    /**
     * Opens the expression board above the keyboard, sized to the container height minus a visible
     * GIF search bar, and passes it any pending ExpressMkr code and text.
     */
    private void commitPendingPic() {
        if (emojiCombineHelper != null) {
            resetKeyboardView();
            refreshKeyboardLayout();

            int keyboardHeight = keyboardContainer.getHeight();

            View gifSearchView = keyboardContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.search_root);
            // The search bar height counts only when the view exists and is not GONE; e.g. a 900
            // px container with a visible 120 px search bar gives the board 780 px.
            int adHeight = gifSearchView == null ? 0 : gifSearchView.getVisibility() == View.GONE ? 0 : gifSearchView.getHeight();
            int height = keyboardHeight - adHeight;
            // The height is measured before the search bar is hidden, so the board is sized as if
            // the bar were still there.
            if (isGifSearchShowing()) {
                hideGifSearch();
            }
            emojiCombineHelper.show(LorrelixSoftKeyboard.this, keyboardContainer, height, expressMkrCode, expressMkrText);
            // The pending code and text are cleared right after use, so a later open shows the
            // board without them.
            expressMkrCode = -1;
            expressMkrText = null;
            // The expression ad helper is told the board was shown.
            ExpressionAdHelper.getInstance().onShow();
        }
    }

    /**
     * The size list is drawn in the current font.
     */
    private void loadTextSizeCandidates() {
        // Reads the text size labels from resources and shows each as a candidate, drawn with the
        // typeface the font manager holds.
        String[] stringArray = getResources().getStringArray(com.lorrelix.softkeyboard.iran.R.array.text_size_change_candidate);
        ArrayList<Candidate> candidates = new ArrayList<>();
        for (String candidate : stringArray) {
            candidates.add(new Candidate(candidate, false));
        }
        getCandidateView().setCandidates(candidates, FontManager.getInstance().getTypeface(), false, false);
    }

    /**
     * Sets up the input helper list and wires its item taps to onInputHelperItemClick and its
     * close button to onInputHelperDismiss; callers call it only when the view is not yet
     * initialized or has no preset items.
     */
    private void bindInputHelper() {
        if (inputHelperView != null) {
            inputHelperView.init();
            inputHelperView.setOnItemClickListener((adapter, view, position) -> onInputHelperItemClick(adapter, view, position));
            inputHelperView.setCloseListener((view) -> onInputHelperDismiss(view));
        }
    }

    /**
     * Waits 100 ms on the container's queue before filling the candidate bar with text sizes.
     */
    private void postLoadTextSize() {
        keyboardContainer.postDelayed(() -> loadTextSizeCandidates(), 100);
    }

    /**
     * Clearing first means repeated calls leave exactly nine entries; the list mixes ASCII marks,
     * the fullwidth exclamation mark and the Arabic comma, question mark and semicolon.
     */
    private void initPunctuationList() {
        punctuationList.clear();
        punctuationList.add(".");
        punctuationList.add(",");
        punctuationList.add("!");
        punctuationList.add("\uFF01");
        punctuationList.add("?");
        punctuationList.add(";");
        punctuationList.add("\u060C"); // 逗号
        punctuationList.add("\u061F"); // 问号
        punctuationList.add("\u061B"); //分号
    }

    /**
     * Called from TaskExecutor in showTextSettingDialog; container.post moves the work to the
     * view's thread, where postLoadTextSize adds another 100 ms before the candidates are set.
     */
    private void scheduleTextSizeLoad() {
        keyboardContainer.post(() -> postLoadTextSize());
    }

    @Nullable
    private Keyboard.Key getCurrentKey() {
        // Returns null with no switcher, and also when the keyboard view tracks pointers
        // separately (distinct multitouch); otherwise the current keyboard's current key.
        if (getKeyboardSwitcher() == null) return null;
        SoftKeyboard2 softKeyboard = getKeyboardSwitcher().getCurrentKeyboard();
        return softKeyboard.getKeyboardView().hasDistinctMultitouch()
                ? null
                : softKeyboard.getCurrentKey();
    }

    private void bindSuggestionView() {
        // The translate view gets this service as both its callbacks; the close button and list
        // taps go to onCloseTranslate and onCandidateItemClick, then the view's language is
        // brought up to date.
        translateCandidateView.bind(this, this);
        translateCandidateView.setOnCloseClickListener((view) -> onCloseTranslate(view));
        translateCandidateView.setOnItemClickListener((adapter, view, position) -> onCandidateItemClick(adapter, view, position));
        refreshTranslateCandidate();
    }

    /**
     * Writes the fetched GIF type list to "gifType" in the cache directory; a failed write is
     * ignored and the entity is returned either way, so the stream still completes.
     */
    private GifTypeEntity cacheGifEntity(GifTypeEntity cache) throws Exception {
        try {
            ObjectFileUtils.writeObject(cache, getCacheDir().getAbsolutePath() + "/gifType");
        } catch (Exception ignored) {
        }
        return cache;
    }

    /**
     * True only when the input window's decor view has a token whose binder is alive; any
     * exception while reaching it gives false.
     */
    private boolean isWindowTokenAlive() {
        try {
            IBinder token = getWindow().getWindow().getDecorView().getWindowToken();
            return token != null && token.isBinderAlive();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes whatever view with id suggest_root sits in keyboardRoot and always clears
     * suggestionDeleteLayout, even when nothing was found.
     */
    private void removeSuggestRoot() {
        if (keyboardRoot != null) {
            View view = keyboardRoot.findViewById(com.lorrelix.softkeyboard.iran.R.id.suggest_root);
            if (view != null) {
                keyboardRoot.removeView(view);
            }
        }

        suggestionDeleteLayout = null;
    }

    /**
     * Visible here means the helper has data and its visibility is VISIBLE; an empty helper counts
     * as hidden.
     */
    private boolean isInputHelperVisible() {
        return inputHelperView != null
                && inputHelperView.hasData()
                && inputHelperView.getVisibility() == View.VISIBLE;
    }

    /**
     * Stops the skin's background animation, which can be either a SkinAnimDrawable background or
     * an SVGADrawable image; the view is hidden only when one of those is found.
     */
    private void hideSvgaBackground() {
        if (keyboardContainer == null) {
            return;
        }

        SVGAImageView svgaImageView = keyboardContainer.getSvgaView();
        if (svgaImageView != null) {
            if (svgaImageView.getBackground() instanceof SkinAnimDrawable) {
                SkinAnimDrawable player = (SkinAnimDrawable) svgaImageView.getBackground();
                player.stop();
                svgaImageView.setVisibility(View.GONE);
            } else {
                if (svgaImageView.getDrawable() != null &&
                        svgaImageView.getDrawable() instanceof SVGADrawable) {
                    svgaImageView.stopAnimation(false);
                    svgaImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Like getCurrentKey but for the next key, with a null check on the current keyboard;
     * SettingsPopup and the key guide use it as their anchor.
     */
    @Nullable
    private Keyboard.Key getNextKey() {
        if (getKeyboardSwitcher() == null) return null;
        SoftKeyboard2 softKeyboard = getKeyboardSwitcher().getCurrentKeyboard();
        if (softKeyboard == null) return null;
        return softKeyboard.getKeyboardView().hasDistinctMultitouch()
                ? null
                : softKeyboard.getNextKey();
    }

    /**
     * Decides whether the settings popup may open: never while the hint, font helper guide or boom
     * text guide shows or without a container. It then looks at the child ten places from the end
     * and allows the popup only when that child is the Latin keyboard layout.
     */
    private boolean canShowKeyboardPopup() {
        if (boardView != null && boardView.isShowing()) return false;
        if (fontHelperGuidePopup != null && fontHelperGuidePopup.isShowing()) return false;
        if (boomGuidePopup != null && boomGuidePopup.isShowing()) return false;
        if (keyboardContainer == null) return false;
        int keyboardIdToUse = 0;
        try {
            // ViewGroup.getChildAt returns null for an index out of range, so with fewer than ten
            // children getId throws and the catch allows the popup.
            keyboardIdToUse = keyboardContainer.getChildAt(keyboardContainer.getChildCount() - 10).getId();
        } catch (Exception e) {
            return true;
        }
        return keyboardIdToUse == com.lorrelix.softkeyboard.iran.R.id.latin_keyboard_layout;
    }

    /**
     * Turning caps on toggles shift only from state 0. Turning it off resets shift only when the
     * keyboard is shifted.
     */
    private void updateCapsState(boolean isCapsLockOn) {
        if (getKeyboardSwitcher() == null)
            return;
        SoftKeyboard2 softKeyboard = getKeyboardSwitcher().getCurrentKeyboard();
        if (softKeyboard == null)
            return;
        if (isCapsLockOn) {
            if (softKeyboard.getShiftState() == 0) {
                // Going through the controller's toggle keeps its shift bookkeeping and the
                // keyboard in step.
                candidateController.toggleShift();
            }
        } else {
            if (softKeyboard.isShifted()) {
                // Both the keyboard's own state and the switcher's shifted flag are reset so
                // neither keeps showing capitals.
                softKeyboard.resetShiftState();
                getKeyboardSwitcher().setShifted(false);
            }
        }
    }

    /**
     * Reports which candidate was committed; index -1 means nothing was picked and nothing is
     * sent.
     */
    private void submitCandidate(int index, String candidate) {
        if (index == -1) return;
        if (isHandwritingMode()) { //手写
            new EventTracker(this).event("On_HandWrite_Arb").param("submit", index + "").send();
        } else { //键盘
            // Reports are sent only when the controller allows them; in mode 1 the first candidate
            // and other positions use separate reports (weight versus rank), and other modes send
            // a plain word report.
            if (candidateController != null && candidateController.isReportEnabled()) {
                if (candidateController.getMode() == 1) {
                    if (candidateController.isFirstCandidate()) { //首位标记
                        CandidateReporter.getInstance(LorrelixSoftKeyboard.this).reportFirstCandidate(candidateController.getComposing(),
                                candidateController.getCandidate(0),
                                candidate,
                                candidateController.getCandidateSource(index),
                                candidateController.getCandidateWeight(index),
                                "candidate");
                    } else { //非首位
                        CandidateReporter.getInstance(LorrelixSoftKeyboard.this).reportCandidate(candidateController.getComposing(),
                                candidateController.getCandidate(0),
                                candidate,
                                candidateController.getCandidateSource(index),
                                candidateController.getCandidateRank(index),
                                "candidate");
                    }
                } else {
                    CandidateReporter.getInstance(LorrelixSoftKeyboard.this).reportWord(candidateController.getComposing(), candidate,
                            candidateController.getCandidateSource(index));
                }
            }
        }
    }

    /**
     * A skin has an effect when its skin directory holds an "effect" entry; a missing skin or one
     * without a name gives false.
     */
    private boolean hasSkinEffect() {
        boolean hasEffect = false;
        Skin skin = SkinManager.getCurrentSkin();
        if (skin != null
                && !TextUtils.isEmpty(skin.getName())) {
            String dir = SkinManager.getSkinDir(this, skin) + "effect";
            File file = new File(dir);
            hasEffect = file.exists();
        }
        return hasEffect;
    }

    /**
     * Static accessors like this one let the anonymous classes read or change private state of the
     * service through the class.
     */
    static boolean isFontDialogOpen(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.fontHelperGuideShown;
    }

    /** Latin mode: the selected language is the English keyboard. */
    private boolean isLatinMode() {
        return imeSettings != null
                && "english".equals(KeyboardLayoutUtils.getKeyboardNameForImeCode(imeSettings.selectedIme));
    }

    /**
     * In password or non-Latin mode, any key other than shift releases a shift that is in state 1.
     */
    private void handleSpecialKey(int keyCode) {
        if ((isPasswordMode || !isLatinMode()) && keyCode != Keyboard.KEYCODE_SHIFT) {
            if (getKeyboardSwitcher() == null)
                return;
            SoftKeyboard2 softKeyboard = getKeyboardSwitcher().getCurrentKeyboard();
            if (softKeyboard != null && softKeyboard.getShiftState() == 1) {
                candidateController.toggleShift();
            }
        }
    }

    /**
     * Removes the overlay held in suggestionDeleteLayout and then any other view with id
     * suggest_root; nothing happens without a root.
     */
    private void removeSuggestionDeleteLayoutFromRoot() {
        if (keyboardRoot != null) {
            if (suggestionDeleteLayout != null) {
                keyboardRoot.removeView(suggestionDeleteLayout);
                suggestionDeleteLayout = null;
            }
            removeSuggestRoot();
        }
    }

    /**
     * Chooses where the skin's effect plays: when the effect directory has a "back" entry, the
     * back effect manager plays that directory and the background renderer gets an empty path;
     * otherwise the renderer gets the directory. The renderer is then shown only when it reports
     * an effect.
     */
    private void refreshSkinEffect() {
        String dir = "";
        Skin skin = SkinManager.getCurrentSkin();
        if (skin != null
                && !TextUtils.isEmpty(skin.getName())) {
            dir = SkinManager.getSkinDir(BaseApp.appContext, skin) + "effect";
        }

        File file = new File(dir, "back");
        BackEffectManager.INSTANCE.setHasBackEffect(file.exists());
        String svgaDir = "";
        String backDir = dir;

        if (BackEffectManager.INSTANCE.hasBackEffect()) {
            svgaDir = dir;
            backDir = "";
        }

        // Applied before the null check, so the back effect is updated even when no background
        // renderer exists.
        BackEffectManager.INSTANCE.apply(svgaDir, keyboardContainer);
        // A device below EffectHelper's year class has no background effect view.
        if (backgroundView == null) {
            return;
        }
        backgroundView.setEffectDir(backDir);

        EffectHelper.getImageSize(dir);
        if (backgroundView.hasEffect()) {
            backgroundView.getView().setVisibility(View.VISIBLE);
        } else {
            backgroundView.getView().setVisibility(View.GONE);
        }
        // The GL effect manager refreshes after the renderer's directory and visibility are set.
        GlEffectManager.refresh();
    }

    static MiniSettingViews miniSettingViewsOf(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.miniSettingView;
    }

    /**
     * Sends one orientation event whose package parameter name carries the orientation, e.g.
     * "landscapePackage" when the current package is used in landscape.
     */
    private void reportOrientationChange(Configuration config) {
        String currentPackageName = getCurrentPackageName();
        String orientationV1 = "undefined";
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationV1 = "landscape";
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationV1 = "portrait";
        }

        new EventTracker(this)
                .event("orientationChange")
                .param("orientationV1", orientationV1)
                .param(orientationV1 + "Package", currentPackageName)
                .send();
    }

    static int getCurrentKeyboardType(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.currentKeyboardType2;
    }

    /**
     * TYPE_AR is chosen when ime 13 is selected, or when ime 2 is selected while English translate
     * is on; in the second case the English-translate flag is also cleared. Every other
     * combination gives TYPE_EN.
     */
    private void setTranslateMode(boolean translate3) {
        if ((translate3 && imeSettings.selectedIme == 2) || imeSettings.selectedIme == 13) {
            translateType = "TYPE_AR";
            if (translate3)
                enTranslateEnabled = false;
        } else {
            translateType = "TYPE_EN";
        }
    }

    /**
     * Returns ignoreCount, which onWindowShown uses as the delay in milliseconds before
     * applyPreviewEffects.
     */
    static int getLastCandidateY(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.ignoreCount;
    }

    /**
     * Replaces suggestions only when the view is empty or already shows a result. Both entries carry the result's
     * type: the plain value first, then its toString form.
     */
    private static void bindCandidateTranslation(CustomCandidateView candidateView,
                                                 ExpressionCalculator.Result translation) {
        // A view with other candidates is left alone, so a calculation never replaces typed
        // suggestions.
        if ((candidateView.isEmptyCandidates()) || (candidateView.calculating)) {
            List<Candidate> candidates = new ArrayList<>();
            Candidate left = new Candidate(translation.value + "", false);
            left.setType(translation.getType());
            Candidate rigth = new Candidate(translation.toString(), false);
            rigth.setType(translation.getType());
            candidates.add(left);
            candidates.add(rigth);
            candidateView.setCalculatedCandidates(candidates, true);
        }
    }

    /// 字体智能匹配去除已过期的文字
    private void clearInputHelperText() {
        if (fontHelperView != null && fontHelperView.getVisibility() == View.VISIBLE) {
            if (fontHelperView.hasPendingInput()) {
                fontHelperView.prepare();
            }
        }
    }

    /**
     * Refreshes the cached GIF type list at most once per 24 hours (86,400,000 ms), and not at all
     * once AppInitializer reports it is initialized.
     */
    private void checkGifTypeUpdate() {
        if (AppInitializer.getInstance().isInitialized()) {
            return;
        }
        long time = PreferenceUtils.getLong(this, "GIF_TYPE_UPDATE_TIME", 0L);
        if (System.currentTimeMillis() - time > 1000L * 3600 * 24) {
            // The request and the cache write run on the io scheduler; the observer runs on the
            // main thread.
            ApiClient.getApi().getGifSeriesList(701)
                    .subscribeOn(Schedulers.io())
                    .map(e -> cacheGifEntity(e))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<GifTypeEntity>() {
                        // The stamp is written on both completion and error, so a failed fetch
                        // also waits a full day before the next try.
                        @Override
                        public void onComplete() {
                            PreferenceUtils.putLong(BaseApp.appContext, "GIF_TYPE_UPDATE_TIME", System.currentTimeMillis());
                        }

                        @Override
                        public void onError(Throwable e) {
                            PreferenceUtils.putLong(BaseApp.appContext, "GIF_TYPE_UPDATE_TIME", System.currentTimeMillis());
                        }
                    });
        }
    }

    static void setBoomTextPopup(LorrelixSoftKeyboard lorrelixSoftKeyboard, PopupWindow popupWindow) {
        lorrelixSoftKeyboard.boomGuidePopup = popupWindow;
    }

    /**
     * Safe to call repeatedly: the reference is cleared whether or not a popup existed.
     */
    private void dismissHintPopup() {
        if (boardView != null) {
            boardView.dismiss();
        }
        boardView = null;
    }

    /**
     * Commits the tapped helper item. An email item longer than one character that starts with "@"
     * or "." is stored as INPUT_HELPER_EMAIL so onEmojiSelected lists it first next time; for
     * types 6 and 7 the text is either repeated by the count after "×" in its rate or has its
     * commas removed.
     */
    private void onInputHelperItemClick(BaseQuickAdapter adapter, View view, int position) {
        SoundManager.getInstance().playClickSound(keyboardContainer);
        // Key state is reset only when nothing is composing, so a running composition keeps its
        // keys.
        if (!CandidateController.isComposing(this, candidateController)) {
            resetKeyState();
        }
        InputHelperItem item = (InputHelperItem) adapter.getData().get(position);
        String text = item.getText();
        InputHelperReporter.reportClick(text, currentHelperType);
        if (currentHelperType == 1) {
            if (text.length() > 1 && (text.startsWith("@") || text.startsWith("."))) {
                PreferenceUtils.putString(BaseApp.appContext, "INPUT_HELPER_EMAIL", text);
            }
        } else if (currentHelperType == 6 || currentHelperType == 7) {
            if (!TextUtils.isEmpty(item.getRate())) {
                // The number after "×" is the repeat count; a rate of "×5" makes five copies of
                // the text.
                int sum = Integer.parseInt(item.getRate().split("×")[1]);
                StringBuilder txt = new StringBuilder();
                for (int i = 0; i < sum; i++) {
                    txt.append(item.getText());
                }
                text = txt.toString();
            } else {
                // Without a rate, commas are stripped, so "1,000" is committed as "1000".
                text = text.replace(",", "");
            }
        }
        CharSequence before = getCurrentInputConnection().getTextBeforeCursor(1, 0);
        String completion = before == null ? null : before.toString();
        // Avoids doubling the separator: with "@" just before the cursor, an item "@gmail.com" is
        // committed as "gmail.com"; the same holds for ".".
        if (!TextUtils.isEmpty(completion)
                && ((".".equals(completion) && text.startsWith(".")) || ("@".equals(completion) && text.startsWith("@")))) {
            text = text.substring(1);
        }
        commitTextKeepingComposing(text);
    }

    static Keyboard.Key currentKeyOf(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.getCurrentKey();
    }

    /**
     * Closing the helper reports it, records the closed type in ImeSettings, and goes through
     * setKeyboardType(3), which hides the helper and reopens the top panel recorded before it.
     */
    private void onInputHelperDismiss(View view) {
        InputHelperReporter.reportClose(currentHelperType);
        com.lorrelix.ime.setting.ImeSettings.getInstance().closeInputHelper(this, currentHelperType);
        setKeyboardType(3);
    }

    /**
     * Called when the screen returns to portrait: reopens the panel the state manager saw last, or
     * else restores its pending panel and reopens that unless the input helper is visible.
     */
    private void dismissFloatingView() {
        String event = eventTracker.getLastView();
        if ("FontHelperView".equals(event)) {
            openFontHelper();
        } else if ("QuickToolContainer".equals(event)) {
            showQuickTool();
        } else if ("TranslateCandidateView".equals(event)) {
            showTranslateView();
        } else if (!TextUtils.isEmpty(eventTracker.pendingView)) {
            eventTracker.restore();
            if (!isInputHelperVisible()) {
                if ("FontHelperView".equals(eventTracker.pendingView)) {
                    openFontHelper();
                } else if ("QuickToolContainer".equals(eventTracker.pendingView)) {
                    showQuickTool();
                } else if ("TranslateCandidateView".equals(eventTracker.pendingView)) {
                    showTranslateView();
                }
            }
        }
    }

    static Keyboard.Key nextKeyOf(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.getNextKey();
    }

    /**
     * Resets the transliteration composition first so no half-typed text is left, then closes
     * translate (only if its flag is set), clears candidates and the controller's translate state,
     * and reports the close.
     */
    private void onCloseTranslate(View view) {
        if (pendingHelper != null) {
            pendingHelper.resetComposing();
        }
        closeTranslate(false, true);
        clearCandidates();
        candidateController.clearTranslate();
        TranslateManager.getInstance().report("Close");
    }

    /**
     * ConfigManager runs applyKeyboardPadding when it processes this post; onWindowShown schedules
     * the call 300 ms after a show.
     */
    private void registerConfigCallback() {
        ConfigManager.INSTANCE.post(() -> applyKeyboardPadding());
    }

    static void runAutoHide(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        lorrelixSoftKeyboard.removePastedView();
    }

    /**
     * The tapped translate candidate is committed through the transliteration controller; any
     * failure is logged.
     */
    private void onCandidateItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            if (pendingHelper != null) {
                pendingHelper.commitWord((String) adapter.getItem(position), position, "from_candidate");
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage());
        }
    }

    static boolean isWindowAlive(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        return lorrelixSoftKeyboard.isWindowTokenAlive();
    }

    /**
     * Redraws every key; posted by refreshEditorAction after the enter key is updated. A missing
     * container or keyboard view only prints the stack trace.
     */
    private void refreshKeyboardView2() {
        try {
            keyboardContainer.getKeyboardView().invalidateAllKeys();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the boom text guide as a popup that covers the keyboard container, starts its frame
     * animation, and arranges cleanup on dismiss; tapping anywhere on it dismisses it and turns
     * the guide off.
     */
    private void showBoomTextGuide() {
        boomGuidePopup = new NightPopupWindow(this);
        boomGuidePopup.setClippingEnabled(false);
        boomGuidePopup.setBackgroundDrawable(null);
        boomGuidePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(com.lorrelix.softkeyboard.iran.R.layout.boom_text_guide_popup, null);
        ConfigManager.INSTANCE.applyTo(relativeLayout);
        ImageView boomTextGif = relativeLayout.findViewById(com.lorrelix.softkeyboard.iran.R.id.boom_text_gif);
        boomGuidePopup.setHeight(keyboardContainer.getHeight());
        boomGuidePopup.setWidth(keyboardContainer.getWidth());
        boomGuidePopup.setContentView(relativeLayout);
        boomGuidePopup.setOutsideTouchable(true);
        int[] location = new int[2];
        keyboardContainer.getLocationInWindow(location);
        relativeLayout.setOnClickListener((view) -> dismissBoomTextGuide(view));
        // Placed at x 0 and at the container's top in window coordinates, so the popup lies
        // exactly over the keyboard.
        boomGuidePopup.showAtLocation(keyboardContainer,
                Gravity.LEFT | Gravity.TOP, 0, location[1]);
        try {
            ((AnimationDrawable) boomTextGif.getBackground()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On dismiss the field is cleared and the animation frames are released so the drawable
        // does not outlive the popup.
        boomGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LorrelixSoftKeyboard.setBoomTextPopup(LorrelixSoftKeyboard.this, null);
                AnimationUtil.release((AnimationDrawable) boomTextGif.getBackground());
                boomTextGif.setBackground(null);
            }
        });

        // 400 ms later the font helper view is told its guide has been shown.
        getCandidateView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fontHelperView != null) {
                    fontHelperView.setGuideShown(true);
                }
            }
        }, 400);
    }

    static void showBoomTextGuideOf(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        lorrelixSoftKeyboard.showBoomTextGuide();
    }

    /**
     * This helper and slideKeyCodeFirst through slideKeyCodeFifth each return the prediction
     * controller's handleKeyCodeSlide result for the code with true; onKeyboardChanged passes them
     * as key filters to SlideDataBuilder.
     */
    private static boolean isKeyEnabled(int keyCode) {
        return PredictionController.getInstance(BaseApp.appContext).handleKeyCodeSlide(keyCode, true);
    }

    /**
     * Shows the font helper guide popup; the runnable posted by onDismiss calls it when the font
     * dialog flag is set.
     */
    static void resetKeyboardStateOf(LorrelixSoftKeyboard lorrelixSoftKeyboard) {
        lorrelixSoftKeyboard.showFontHelperGuide();
    }

    /**
     * Removes the GIF board, marks no panel as shown in the cursor controller, and clears the
     * image cache's memory.
     */
    private void closeGifBoard() {
        View container = keyboardContainer;
        if (container == null) {
            return;
        }
        GifBoardView view = container.findViewById(com.lorrelix.softkeyboard.iran.R.id.gif_board_root);
        if (view != null) {
            keyboardContainer.removeView(view);
        }
        CursorController.getInstance().setPanelShown(false);
        ImageCache.clearMemory(BaseApp.appContext);
    }

    // Removes the emoji panel (id expression_board) from the container
    private void removeExpressionBoard() {
        View container = keyboardContainer;
        if (container == null) {
            return;
        }
        View view = container.findViewById(com.lorrelix.softkeyboard.iran.R.id.expression_board);
        if (view != null) {
            keyboardContainer.removeView(view);
        }
        // The expression board's panel object is told it is no longer showing so isGifBoardVisible
        // and checkClipboard see it as closed.
        PicPanel panel = this.emojiCombineHelper;
        if (panel != null) {
            panel.setShowing(false);
        }
        CursorController.getInstance().setPanelShown(false);
    }

    private static boolean slideKeyCodeFirst(int keyCode) {
        return PredictionController.getInstance(BaseApp.appContext).handleKeyCodeSlide(keyCode, true);
    }

    static void accessShowMiniSetting(LorrelixSoftKeyboard keyboard) {
        keyboard.showMiniSettingView();
    }

    private static boolean slideKeyCodeSecond(int keyCode) {
        return PredictionController.getInstance(BaseApp.appContext).handleKeyCodeSlide(keyCode, true);
    }

    /** Dismisses the popups the popup manager shows over the keyboard (top popup, bubble, hint, guide, tip, badge). */
    private void dismissPopups() {
        PopupManager.getInstance(this).dismissTopPopup();
        PopupManager.getInstance(this).dismissBubble();
        PopupManager.getInstance(this).dismissHint();
        PopupManager.getInstance(this).dismissGuide();
        PopupManager.getInstance(this).dismissTip();
        PopupManager.getInstance(this).dismissBadge();
    }

    /**
     * Opens the expanded candidate list over the candidate bar after closing the manager's popups.
     */
    private void showCandidatePopup() {
        dismissPopups();
        // Built once with the container width and the candidate container height, on a fully
        // transparent background; its dismiss listener refreshes the candidate bar.
        if (candidatePopup2 == null) {
            (candidatePopup2 = new CandidatePopupWindow(this, keyboardContainer.getWidth(),
                    keyboardContainer.getCandidateContainer().getHeight()))
                    .setBackgroundDrawable(new ColorDrawable(0));
            candidatePopup2.init(getApplicationContext());
            LorrelixSoftKeyboard keyboard = this;
            candidatePopup2.setOnDismissListener(() -> keyboard.onCandidatePopupDismiss());
        }
        try {
            int[] location = new int[2];
            keyboardContainer.getCandidateContainer().getLocationInWindow(location);
            View toolbar = topCandidate;
            // Place the popup below the toolbar when it is showing outside floating mode
            if (toolbar != null && toolbar.getVisibility() == 0 && !FloatingKeyboard.isFloating()) {
                // Visibility 0 is View.VISIBLE; e.g. a candidate bar at window y 1200 with a 100
                // px toolbar puts the popup at y 1300.
                location[1] += topCandidate.getHeight();
            }
            // Gravity 51 is Gravity.TOP | Gravity.LEFT (48 | 3), so the offsets are taken from the
            // window's top-left corner.
            candidatePopup2.showAtLocation(keyboardContainer, 51, location[0], location[1]);
            keyboardContainer.updateCandidateBar();
        } catch (Exception e) {
            LogUtil.e("CandidateViewContainer", e.getMessage());
        }
    }

    static String accessTag() {
        return TAG;
    }

    /**
     * Removes the number row, the cursor row and the kz row in that order; each is looked up by id
     * and skipped when absent.
     */
    private void removeRowViews() {
        removeNumberRow();
        removeCursorRow();
        removeKzRow();
    }

    private static boolean slideKeyCodeThird(int keyCode) {
        return PredictionController.getInstance(BaseApp.appContext).handleKeyCodeSlide(keyCode, true);
    }

    private static boolean slideKeyCodeFourth(int keyCode) {
        return PredictionController.getInstance(BaseApp.appContext).handleKeyCodeSlide(keyCode, true);
    }

    // Toggle floating mode so that it matches the stored floating setting
    private void syncFloatingState() {
        // In alternate mode the wanted state is isAlternateFloating, otherwise isDefaultFloating;
        // refreshFloating(false) is called only when the visible state differs from it.
        if (FloatingKeyboard.isAlternateMode()) {
            if (FloatingKeyboard.isAlternateFloating()) {
                if (!isFloatingVisible()) {
                    refreshFloating(false);
                }
            } else if (isFloatingVisible()) {
                refreshFloating(false);
            }
        } else if (FloatingKeyboard.isDefaultFloating()) {
            if (!isFloatingVisible()) {
                refreshFloating(false);
            }
        } else if (isFloatingVisible()) {
            refreshFloating(false);
        }
    }

    private static boolean slideKeyCodeFifth(int keyCode) {
        return PredictionController.getInstance(BaseApp.appContext).handleKeyCodeSlide(keyCode, true);
    }

    /**
     * Sends how long the font helper stayed open as a bucket label; 45 seconds, for example, is
     * sent as "30 <= time < 60".
     */
    private void reportFontHelperTime() {
        long seconds = (System.currentTimeMillis() - fontHelperStartMillis) / 1000L;
        String range = seconds < 10L ? "time < 10"
                : seconds < 30L ? "10 <= time < 30"
                : seconds < 60L ? "30 <= time < 60"
                : seconds < 120L ? "60 <= time < 120"
                : seconds < 180L ? "120 <= time < 180"
                : seconds < 240L ? "180 <= time < 240" : seconds < 300L ? "240 <= time < 300" : ">= 300";
        new EventTracker(this).setEvent("FontHelper").addParam("timeRange", range).send();
    }

    private void onApplyPendingLayout() {
        updateWindowLayout();
    }

    /**
     * Offline, a warning is shown and nothing else; online, the feature hint is shown once and
     * EMOJI_COMBINE_FUNC_TOAST keeps it from showing again.
     */
    private void showEmojiCombineHint() {
        if (!NetworkUtils.isConnected(BaseApp.appContext)) {
            ToastUtil.showWarning(BaseApp.appContext, com.lorrelix.softkeyboard.iran.R.string.emoji_combine_net_hint);
            return;
        }
        if (!PreferenceUtils.getBoolean("EMOJI_COMBINE_FUNC_TOAST", false)) {
            ToastUtil.showHint(BaseApp.appContext, com.lorrelix.softkeyboard.iran.R.string.emoji_combine_func_hint);
            PreferenceUtils.putBoolean("EMOJI_COMBINE_FUNC_TOAST", true);
        }
    }

    /**
     * Keeps the translate bar in step with the selected ime; it does nothing unless the layout is
     * supported and the translate view is active.
     */
    private void refreshTranslateCandidate() {
        if (KeyboardLayoutUtils.isSupported()) {
            TranslateCandidateView view = translateCandidateView;
            if (view != null && view.isActive()) {
                SoftKeyboardSwitchedListener.ImeSettings keyboardInfo = imeSettings;
                if (keyboardInfo != null) {
                    translateCandidateView.setLanguage(imeSettings.selectedIme);
                }
                SoftKeyboardSwitchedListener.ImeSettings switchedInfo = imeSettings;
                // The old result is cleared when the ime changed since the last call or when the
                // view has no language yet.
                if (switchedInfo != null && (lastKeyboardType != switchedInfo.selectedIme || !translateCandidateView.hasLanguage())) {
                    translateCandidateView.clearResult();
                    translateCandidateView.updateLanguage();
                }
                SoftKeyboardSwitchedListener.ImeSettings currentInfo = imeSettings;
                // Translation is restarted on an ime change when the row's translate button is on,
                // or in any case when the view is already translating, so the result follows the
                // new language.
                if (currentInfo != null && lastKeyboardType != currentInfo.selectedIme && getCandidateView() != null
                        && getCandidateView().getCandidateRowView() != null && getCandidateView().getCandidateRowView().isTranslateOn()) {
                    translateCandidateView.startTranslate(KeyboardEditText.getEditText());
                } else if (translateCandidateView.isTranslating()) {
                    translateCandidateView.startTranslate(KeyboardEditText.getEditText());
                }
                if (currentInfo != null) {
                    lastKeyboardType = currentInfo.selectedIme;
                }
            }
        }
    }

    /**
     * Buckets the time since translate opened; e.g. 8 seconds is sent as "7 <= time < 10".
     */
    private void reportTransliterateTime() {
        long seconds = (System.currentTimeMillis() - lastEventTime) / 1000L;
        String range = seconds < 3L ? "time < 3"
                : seconds < 7L ? "3 <= time < 7"
                : seconds < 10L ? "7 <= time < 10"
                : seconds < 30L ? "10 <= time < 30"
                : seconds < 60L ? "30 <= time < 60" : seconds < 120L ? "60 <= time < 120" : ">= 120";
        new EventTracker(this).setEvent("transliterate").addParam("timeRange", range).send();
    }

    /**
     * Initialization meant to run off the main thread: app initializer, game package list, latency
     * checks and remote config fetch followed by activate.
     */
    private static void initOnBackground() {
        AppInitializer.getInstance().init(BaseApp.appContext);
        AppInitializer.getInstance().markStarted(BaseApp.appContext);
        GameModelUtil.INSTANCE.setGamePkg();
        LatencyUtils.getInstance().start();
        LorrelixRemoteConfigManager.getInstance().fetch();
        LorrelixRemoteConfigManager.getInstance().activate();
    }

    /**
     * Shows a calculation result in the candidate bar when the text before the cursor is an
     * expression; password and number editors are skipped.
     */
    private void onSelectionUpdate(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd) {
        EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
        int inputType;
        if (currentInputEditorInfo != null) {
            inputType = currentInputEditorInfo.inputType;
        } else {
            inputType = 0;
        }
        if (!InputTypeUtils.isPassword(inputType) && !InputTypeUtils.isNumber(inputType)) {
            CustomCandidateView view = getCandidateView();
            if (view == null) {
                return;
            }
            // The first test matches the values resetSelection passes (0,0 to 1,MAX_VALUE);
            // together with an unchanged selection or an open panel it clears any calculated
            // candidates instead of matching.
            if (oldSelStart == 0 && oldSelEnd == 0 && newSelStart == 1 && newSelEnd == Integer.MAX_VALUE
                    || oldSelStart == newSelStart && oldSelEnd == newSelEnd || CursorController.getInstance().isPanelShown()) {
                if (view.calculating) {
                    view.setCalculatedCandidates(new ArrayList<>(), false);
                }
            } else {
                InputConnection ic = getCurrentInputConnection();
                // Up to 100 characters before the cursor are matched; no connection or no text
                // counts as no match.
                CharSequence before = ic == null ? null : ic.getTextBeforeCursor(100, 0);
                TextMatcher.Result result = before == null ? null : TextMatcher.match(before.toString());
                if (result == null) {
                    if (view.calculating) {
                        view.setCalculatedCandidates(new ArrayList<>(), false);
                    }
                } else {
                    // Posting binds the result on the view's queue, after the current selection
                    // update has finished.
                    view.post(() -> bindCandidateTranslation(view, result.value));
                }
            }
        }
    }

    private static void stopLatencyCheck() {
        LatencyUtils.getInstance().stop();
    }

    private void noOp() {}

    /**
     * Refreshes the candidate bar when AreaTypeUtil answers, and always returns false.
     */
    private boolean handleAreaTypeMessage(Message message) {
        keyboardContainer.updateCandidateBar();
        return false;
    }

    /**
     * Shows the font helper guide over the keyboard container in the same way as the boom text
     * guide; input method mode 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED.
     */
    private void showFontHelperGuide() {
        (fontHelperGuidePopup = new NightPopupWindow(this)).setClippingEnabled(false);
        fontHelperGuidePopup.setBackgroundDrawable(null);
        fontHelperGuidePopup.setInputMethodMode(2);
        View view = (RelativeLayout) getLayoutInflater()
                .inflate(com.lorrelix.softkeyboard.iran.R.layout.font_helper_guide_popup, null);
        ImageView gifView = view.findViewById(com.lorrelix.softkeyboard.iran.R.id.font_helper_guide_gif);
        fontHelperGuidePopup.setHeight(keyboardContainer.getHeight());
        fontHelperGuidePopup.setWidth(keyboardContainer.getWidth());
        fontHelperGuidePopup.setContentView(view);
        fontHelperGuidePopup.setOutsideTouchable(true);
        int[] location = new int[2];
        keyboardContainer.getLocationInWindow(location);
        LorrelixSoftKeyboard keyboard = this;
        // A tap goes to dismissFontHelperGuide, which turns the guide off and then shows the boom
        // text guide, so the two guides appear one after the other.
        view.setOnClickListener(clicked -> keyboard.dismissFontHelperGuide(clicked));
        fontHelperGuidePopup.showAtLocation(keyboardContainer, 51, 0, location[1]);
        try {
            ((AnimationDrawable) gifView.getBackground()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fontHelperGuidePopup.setOnDismissListener(() -> keyboard.releaseFontHelperAnimation(gifView));
    }

    /**
     * Removes the mini settings view and drops the reference, so showMiniSettingView builds a new
     * one next time; the cursor controller is told no panel is shown even when none existed.
     */
    private void removeMiniSettingView() {
        MiniSettingViews settingView = this.miniSettingView;
        if (settingView != null) {
            ViewGroup container = keyboardContainer;
            if (container != null) {
                container.removeView(settingView);
            }
            this.miniSettingView = null;
        }
        CursorController.getInstance().setPanelShown(false);
    }

    /**
     * Asks AreaTypeUtil about the content area's window; its reply refreshes the candidate bar.
     */
    private void checkAreaType() {
        KeyboardViewContainerView container = keyboardContainer;
        if (container != null && container.getContentArea() != null) {
            LorrelixSoftKeyboard keyboard = this;
            AreaTypeUtil.check(this, keyboardContainer.getContentArea().getWindowToken(), message -> keyboard.handleAreaTypeMessage(message));
        }
    }

    private void onPaddingApplied() {
        updateWindowLayout();
    }

    /**
     * Replaces the current panels with the GIF board: other panels close, GIF search state and
     * candidates are reset, and the board is sized to the container minus a toolbar that is not
     * GONE (visibility 8).
     */
    private void showGifBoard() {
        if (keyboardContainer == null) {
            return;
        }
        closePanels();
        TenorUtil.clear();
        candidateController.reset();
        int height = keyboardContainer.getHeight();
        View toolbar = topCandidate;
        if (toolbar != null && toolbar.getVisibility() != 8) {
            height -= topCandidate.getHeight();
        }
        if (isGifSearchShowing()) {
            hideGifSearch();
        }
        // The factory gets the computed height; init then binds the board to this service as its
        // host.
        GifBoardView view = GifBoardFactory.create(getApplicationContext(), keyboardContainer, height);
        view.init(view, this, height);
        keyboardContainer.addView(view);
        // The skin background animation is stopped while the board covers the keyboard.
        hideSvgaBackground();
        CursorController.getInstance().setPanelShown(true);
    }

    // Closes the board view matching the given root; returns whether one was closed
    private boolean closeBoardView(View view) {
        int id = view.getId();
        boolean handled = true;
        boolean closed;
        check: {
            if (id == com.lorrelix.softkeyboard.iran.R.id.quick_text_root) {
                removeQuickText();
            } else if (id == com.lorrelix.softkeyboard.iran.R.id.mini_setting_view_root) {
                removeMiniSettingView();
            } else if (id == com.lorrelix.softkeyboard.iran.R.id.pasted_view_root) {
                removePastedView();
            } else if (id == com.lorrelix.softkeyboard.iran.R.id.expression_board) {
                removeExpressionBoard();
            } else if (id == com.lorrelix.softkeyboard.iran.R.id.cal_root) {
                removeCalculator();
            } else {
                // For the last three ids closed starts false; an unknown id breaks out of the
                // block before closed becomes true.
                closed = false;
                if (id == com.lorrelix.softkeyboard.iran.R.id.arabic_swap_root) {
                    removeArabicSwap(false);
                } else if (id == com.lorrelix.softkeyboard.iran.R.id.en_fr_root) {
                    removeEnFrRow(false);
                } else {
                    if (id != com.lorrelix.softkeyboard.iran.R.id.gif_board_root) {
                        break check;
                    }
                    closeGifBoard();
                }
            }
            closed = true;
        }
        Object tag = view.getTag();
        // The layout chooser is matched by tag, not id, and counts as handled whatever closed
        // holds.
        if (tag != null && "LayoutSelect".equals(tag)) {
            removeLayoutSelect();
        } else {
            handled = closed;
        }
        return handled;
    }

    /**
     * Applies side and bottom padding for the current mode: none while floating, bottom only when
     * side padding is ignored, otherwise left, right and bottom from ConfigManager. The keyboard
     * layout and handwriting get the bottom padding, while the outer frame gets only the sides.
     */
    private void applyKeyboardPadding() {
        try {
            KeyboardViewContainerView view = getKeyboardContainer();
            LatinKeyboardLayout layout = view.getKeyboardLayout();
            View frame = view.getKeyboardFrame();
            int paddingLeft = frame.getPaddingLeft();
            int paddingRight = frame.getPaddingRight();
            if (FloatingKeyboard.isFloating()) {
                layout.setPadding(0, 0, 0, 0);
                HandWriteConfig.INSTANCE.setPadding(view, 0, 0, 0);
                frame.setPadding(0, 0, 0, 0);
                // applyPadding passes the same values to the bars above the keyboard so they line
                // up with the keys.
                applyPadding(0, 0, 0);
            } else if (ConfigFlags.getInstance().ignoreSidePadding()) {
                int bottom = ConfigManager.INSTANCE.getBottomPadding();
                layout.setPadding(0, 0, 0, bottom);
                HandWriteConfig.INSTANCE.setPadding(view, 0, 0, bottom);
                frame.setPadding(0, 0, 0, 0);
                applyPadding(0, 0, bottom);
            } else {
                ConfigManager config = ConfigManager.INSTANCE;
                int left = config.getLeftPadding();
                int right = config.getRightPadding();
                int bottom = config.getBottomPadding();
                layout.setPadding(left, 0, right, bottom);
                HandWriteConfig.INSTANCE.setPadding(view, left, right, bottom);
                frame.setPadding(left, 0, right, 0);
                applyPadding(left, right, bottom);
            }
            // Only left and right are compared, so a change to the bottom padding alone does not
            // reload the keyboard.
            if (paddingLeft != frame.getPaddingLeft() || paddingRight != frame.getPaddingRight()) {
                getKeyboardSwitcher().reload();
            }
            // A relayout is requested, and onPaddingApplied runs after it on the container's queue
            // to update the window layout.
            keyboardContainer.requestLayout();
            LorrelixSoftKeyboard keyboard = this;
            keyboardContainer.post(() -> keyboard.onPaddingApplied());
        } catch (Exception e) {
            // Failures are recorded with Firebase Crashlytics rather than thrown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the pasted-text bar for a new clipboard text; any old bar is removed first so at most
     * one is shown.
     */
    private void checkClipboard() {
        try {
            if (getKeyboardContainer() != null && getKeyboardContainer().findViewById(com.lorrelix.softkeyboard.iran.R.id.pasted_view_root) != null) {
                removePastedView();
            }
            if (!isInputViewShown()) {
                return;
            }
            String packageName = getCurrentPackageName();
            // Nothing is offered while the editor belongs to this keyboard's own package or a
            // package shouldSkipPackage names.
            if (!packageName.equals("com.lorrelix.softkeyboard.iran") && !shouldSkipPackage(packageName)) {
                String clipText = ClipboardUtil.getCurrent().getLastText();
                boolean hasNewText = ClipboardUtil.getCurrent().isIgnoring();
                View container = keyboardContainer;
                QuickLayout layout = container != null
                        ? container.findViewById(com.lorrelix.softkeyboard.iran.R.id.quick_text_root) : null;
                PicPanel panel = this.emojiCombineHelper;
                int panelShown = panel != null && panel.isShowing() ? 1 : 0;
                // All must hold: clip text is non-empty and not the literal "null", ClipboardUtil
                // reports isIgnoring, no quick text board is open, and the expression board is not
                // showing.
                if (!TextUtils.isEmpty(clipText) && !clipText.equals("null") && hasNewText && layout == null && panelShown == 0) {
                    showPastedView(clipText);
                    new EventTracker(this).setEvent("PastedEvent")
                            .addParam("name", "\u663e\u793a\u7c98\u8d34\u5019\u9009\u680f").send();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeNightAdjustView() {
        View container = keyboardContainer;
        if (container == null) {
            return;
        }
        NightAdjustView view = container.findViewById(com.lorrelix.softkeyboard.iran.R.id.night_adjust_root_view);
        if (view != null) {
            keyboardContainer.removeView(view);
        }
    }

    /**
     * Dismisses the boom text guide and stores IS_SHOW_BOOM_TEXT_GUIDE as false so it is not
     * offered again.
     */
    private void dismissBoomTextGuide(View view) {
        PopupWindow popup = this.boomGuidePopup;
        if (popup != null && popup.isShowing()) {
            this.boomGuidePopup.dismiss();
        }
        boomGuideShown = false;
        PreferenceUtils.putBoolean(BaseApp.appContext, "IS_SHOW_BOOM_TEXT_GUIDE", false);
    }

    // Checks for updates at most once a day
    private void checkUpdate() {
        long lastUpdateTime = PreferenceUtils.getLong(this, "last_update_time", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // The comparison is strict, so exactly 86,400,000 ms after the stamp is still too early.
        // The stamp is written before the network is checked, so a disallowed attempt still
        // starts a new day-long wait.
        if (currentTimeMillis - lastUpdateTime > TimeUnit.DAYS.toMillis(1L)) {
            PreferenceUtils.putLong(this, "last_update_time", currentTimeMillis);
            if (NetworkUtils.isConnected(BaseApp.appContext)) {
                UpdateChecker.checkUpdate();
            }
        }
    }

    /**
     * Dismisses the "not available" popup on tap but keeps the reference; dismissBoomTextPopup,
     * posted 3000 ms after showing, clears it.
     */
    private void onBoomTextClick(View view) {
        PopupWindow window = boomTextPopup;
        if (window != null && window.isShowing()) {
            boomTextPopup.dismiss();
        }
    }

    private void dismissBoomTextPopup() {
        PopupWindow window = boomTextPopup;
        if (window != null && window.isShowing()) {
            boomTextPopup.dismiss();
            boomTextPopup = null;
        }
    }

    /**
     * Posted by onStartInputView after an ExpressMkr event: removes the row views and settings
     * panels, resets candidates, refreshes the keyboard type and removes the layout chooser, EN-FR
     * row and Arabic swap view.
     */
    private void resetPanels() {
        if (keyboardContainer == null) {
            return;
        }
        removeNumberRow();
        removeMiniSettingView();
        removeNightAdjustView();
        resetCandidates();
        refreshKeyboardType();
        CursorController.getInstance().setPanelShown(false);
        removeLayoutSelect();
        removeEnFrRow(false);
        removeArabicSwap(false);
    }

    private void onCandidatePopupDismiss() {
        keyboardContainer.updateCandidateBar();
    }

    /**
     * Undoes showPastedView: the candidate view becomes visible again (0 is View.VISIBLE); the
     * timer is cancelled only when a bar is actually removed.
     */
    private void removePastedView() {
        if (getCandidateView() != null) {
            getCandidateView().setVisibility(0);
        }
        if (getKeyboardContainer() != null) {
            View view = getKeyboardContainer().findViewById(com.lorrelix.softkeyboard.iran.R.id.pasted_view_root);
            if (view != null) {
                CountDownTimer timer = autoHideTimer;
                if (timer != null) {
                    timer.cancel();
                }
                getKeyboardContainer().removeView(view);
            }
        }
    }

    /**
     * Dismisses the font helper guide, stores IS_SHOW_FONT_HELPER_GUIDE as false, and chains into
     * the boom text guide.
     */
    private void dismissFontHelperGuide(View view) {
        PopupWindow popup = this.fontHelperGuidePopup;
        if (popup != null && popup.isShowing()) {
            this.fontHelperGuidePopup.dismiss();
        }
        fontHelperGuideShown = false;
        PreferenceUtils.putBoolean(this, "IS_SHOW_FONT_HELPER_GUIDE", false);
        showBoomTextGuide();
    }

    /**
     * Shows the kz row guide while IS_SHOW_KZ_ROW_GUIDE is true (the default), sized to the input
     * view's height.
     */
    private void showKzRowGuide() {
        if (keyboardContainer == null) {
            return;
        }
        if (PreferenceUtils.getBoolean(this, "IS_SHOW_KZ_ROW_GUIDE", true)) {
            int height = getInputView().getHeight();
            KzRowGuideView view = KzRowGuideFactory.create(getApplicationContext(), keyboardContainer, height);
            view.init(view, this);
            keyboardContainer.addView(view);
        }
    }

    /**
     * Runs on dismiss of the font helper guide: clears the field, detaches the background and
     * stops it when it is a frame animation.
     */
    private void releaseFontHelperAnimation(ImageView view) {
        fontHelperGuidePopup = null;
        Drawable background = view.getBackground();
        view.setBackground(null);
        if (background instanceof AnimationDrawable) {
            AnimationUtil.stop((AnimationDrawable) background);
        }
    }

    /**
     * Opens the mini settings panel on top of the container after closing other panels and the
     * expression board.
     */
    private void showMiniSettingView() {
        if (keyboardContainer != null && getInputView() != null) {
            closePanels();
            removeExpressionBoard();
            // Built only once; later calls reuse the same view.
            if (miniSettingView == null) {
                MiniSettingViews views = MiniSettingFactory.create(getApplicationContext(), keyboardContainer, getInputView());
                miniSettingView = views;
                views.init(views, this, new MiniSettingClickHandler());
                ViewGroup container = keyboardContainer;
                container.addView(miniSettingView, container.getChildCount());
            }
            // The view is taken out of any parent and re-added as the last child, so repeated
            // calls bring it to the front instead of adding it twice.
            ViewParent parent = miniSettingView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(miniSettingView);
            }
            ViewGroup container = keyboardContainer;
            if (container != null) {
                container.addView(miniSettingView, container.getChildCount());
            }
            hideSvgaBackground();
            CursorController.getInstance().setPanelShown(true);
            new EventTracker(getApplicationContext()).setEvent("onClickButtonToMiniSetting").send();
            new EventTracker(getApplicationContext()).setEvent("OpenMiniSettingView").send();
        }
    }

    private void showToolbar() {
        topCandidate.setVisibility(0);
    }

    /**
     * Both pasted-bar text taps commit the clip after finishing the current composition, then
     * remove the bar and clear ClipboardUtil's stored text.
     */
    private void onPastedClick(String text, View view) {
        new EventTracker(BaseApp.appContext).setEvent("PastedEvent")
                .addParam("name", "\u70b9\u51fb\u60ac\u6d6e\u63d0\u793a").send();
        if (!TextUtils.isEmpty(text)) {
            candidateController.finishComposing();
            commitText(text);
        }
        removePastedView();
        ClipboardUtil.getCurrent().clearText();
    }

    private void onPastedTipClick(String text, View view) {
        new EventTracker(BaseApp.appContext).setEvent("PastedEvent")
                .addParam("name", "\u70b9\u51fb\u60ac\u6d6e\u63d0\u793a").send();
        if (!TextUtils.isEmpty(text)) {
            candidateController.finishComposing();
            commitText(text);
        }
        removePastedView();
        ClipboardUtil.getCurrent().clearText();
    }

    /**
     * Opens the floating translate activity with the clip, removes the bar, resets
     * TranslateHelper, turns auto translate off and clears the stored clip text.
     */
    private void onPastedTranslateClick(String text, View view) {
        FloatTranslateActivity.start(BaseApp.appContext, text);
        removePastedView();
        TranslateHelper.reset();
        new EventTracker(BaseApp.appContext).setEvent("PastedEvent").addParam("name", "Translate").send();
        TranslateManager.getInstance().setAutoTranslate(false);
        ClipboardUtil.getCurrent().clearText();
    }

    @Subscribe
    public void onTextEvent(events.TextEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.isEmpty(event.getText())) {
            return;
        }
        if ("com.lorrelix.softkeyboard.iran".equals(getCurrentPackageName())) {
            return;
        }
        TranslateHelper.getInstance(BaseApp.appContext).translate(event.getText());
    }

    /**
     * Closing the bar removes it and resets ClipboardUtil's ignore count instead of clearing the
     * text.
     */
    private void closePastedView(View view) {
        new EventTracker(BaseApp.appContext)
                .event("PastedEvent")
                .param("name", "关闭")
                .send();
        removePastedView();
        ClipboardUtil.getCurrent().resetIgnoreCount();
    }

    /**
     * Builds the pasted-text bar with skin colors and puts it in the candidate view's slot; the
     * candidate view becomes INVISIBLE so it keeps its space while the bar covers it.
     */
    private void showPastedView(String text) {
        if (getKeyboardContainer() == null) {
            return;
        }
        // The ignore count drops by one for each bar shown; onClipChangeEvent sets it to 2 or 1
        // before calling checkClipboard.
        ClipboardUtil.getCurrent().decrementIgnoreCount();
        View pastedView = getLayoutInflater().inflate(com.lorrelix.softkeyboard.iran.R.layout.pasted_view, getKeyboardContainer(), false);
        ConfigManager.INSTANCE.applyPadding(pastedView);
        TextView title = pastedView.findViewById(com.lorrelix.softkeyboard.iran.R.id.pasted_title);
        TextView pastedStr = pastedView.findViewById(com.lorrelix.softkeyboard.iran.R.id.pasted_str);
        TextView pastedTranslate = pastedView.findViewById(com.lorrelix.softkeyboard.iran.R.id.pasted_translate);
        ImageView close = pastedView.findViewById(com.lorrelix.softkeyboard.iran.R.id.pasted_close);

        BackgroundHelper.setBackgroundKeepBounds(pastedView,
                SkinManager.getDrawable(this, "bkg_panel.png",
                        com.lorrelix.softkeyboard.iran.R.drawable.sg_candidate_view_bkg));

        close.setImageDrawable(SkinManager.getDrawable(this, "ic_close.png", com.lorrelix.softkeyboard.iran.R.drawable.ic_close));
        // -11247505 is the text color used when the skin defines no "color_candidates_text".
        int candidateTxtColor = SkinManager.getColor("color_candidates_text", -11247505);
        int alphaCandidateTxtColor = ColorUtils.withAlpha(candidateTxtColor, 153f);
        title.setTextColor(alphaCandidateTxtColor);
        pastedStr.setTextColor(candidateTxtColor);
        pastedTranslate.setTextColor(candidateTxtColor);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_16));
        // The translate button gets a rounded outline with a 2 px stroke in the dimmed text color.
        drawable.setStroke(2, alphaCandidateTxtColor);
        pastedTranslate.setBackground(drawable);
        pastedStr.setText(DeviceInfo.getDisplayText(text));
        title.setOnClickListener(v -> {
            onPastedClick(text, v);
        });
        pastedStr.setOnClickListener(v -> {
            onPastedTipClick(text, v);
        });
        pastedTranslate.setOnClickListener(v -> {
            onPastedTranslateClick(text, v);
        });
        close.setOnClickListener(v -> {
            closePastedView(v);
        });
        // The bar is added only when the candidate view exists, using its layout params, and the
        // four-second auto-hide timer starts then.
        if (getCandidateView() != null) {
            getCandidateView().setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layoutParams = getCandidateView().getLayoutParams();
            if (keyboardContainer != null) {
                keyboardContainer.addView(pastedView, layoutParams);
                autoHideTimer.start();
            }
        }
    }

    /**
     * Any topCandidate that is not GONE, including an INVISIBLE one, is subtracted. For example, a
     * 900 px container with a 120 px topCandidate leaves 780 px.
     */
    private void updateLayoutPosition() {
        int keyboardViewHeight = keyboardContainer.getHeight();
        if (topCandidate != null && topCandidate.getVisibility() != View.GONE) {
            keyboardViewHeight = keyboardViewHeight - topCandidate.getHeight();
        }
        emojiCombineHelper.show(this, keyboardContainer, keyboardViewHeight);
    }

    @Override
    public void hideKeyboardView() {
        requestHideSelf(0);
    }

    /**
     * Sends a key down and up for the code, but only when an editor connection exists.
     */
    public void sendKeyCode(int code) {
        final InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            sendDownUpKeyEvents(code);
        }
    }

    /**
     * Dismisses the text setting dialog if showing and clears candidates; errors are only printed.
     */
    public void dismissDialogs() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }
            getCandidateView().clearCandidates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In handwriting mode there is no candidate list and null is returned.
     */
    public List<Candidate> getCandidateList() {
        if (isHandwritingMode()) {
            return null;
        } else {
            return candidateController.getCandidates();
        }
    }


    /**
     * Closes the translate bar. With isCheckStatus the call returns at once when
     * IS_TRANSLATE_OPEN_V10 is false; otherwise the bar is hidden and cleared, the flag stored as
     * off, the close recorded and timed, and the keyboard redrawn for the selected ime.
     */
    public void closeTranslate(boolean isTemporary, boolean isCheckStatus) {
        if (isCheckStatus && !com.lorrelix.baselibrary.utils.PreferenceUtils.getBoolean(this, "IS_TRANSLATE_OPEN_V10", false)) {
            return;
        }
        if (topCandidate != null) {

            topCandidate.setVisibility(View.GONE);
        }
        if (translateCandidateView != null) {
            translateCandidateView.setVisibility(View.GONE);
            translateCandidateView.clear();
        }

        // The candidate row's right button is unchecked so it no longer shows translate as active.
        if (getCandidateView() != null && getCandidateView().getRightButton() != null) {
            getCandidateView().getRightButton().setChecked(false);
        }

        com.lorrelix.baselibrary.utils.PreferenceUtils.putBoolean(this, "IS_TRANSLATE_OPEN_V10", false);

        eventTracker.onViewClosed("TranslateCandidateView", isTemporary);
        reportTransliterateTime();
        if (translateCandidateView != null) {
            // The translate mode is recomputed from the view's English flag, and a running request
            // is cancelled so no late result arrives.
            setTranslateMode(translateCandidateView.isEnTranslate());
            if (translateCandidateView.isRequesting()) {
                translateCandidateView.cancelRequest();
            }
        }
        if (getCandidateView() != null) getCandidateView().setTransliterate(false);
        // The selected ime is passed as the shown ime, so the candidate bar goes back to that
        // language.
        refreshKeyboardState(
                imeSettings.selectedIme,
                getKeyboardSwitcher().getCurrentKeyboard().getLayoutType(),
                imeSettings.selectedIme,
                false,
                getKeyboardSwitcher().getCurrentKeyboard().getConfig().isSymbolLayout());

        // A visible mini settings panel is refreshed so its translate switch shows the new state.
        if (miniSettingView != null && miniSettingView.getVisibility() == View.VISIBLE) {
            miniSettingView.refresh();
        }
    }

    /**
     * Turns the floating translate output off (kept in FLOAT_TRANSLATE_OUTPUT_V1); with
     * isCheckStatus true, the call does nothing if it is already off.
     */
    public void closeFloatingTranslate(boolean isTemporary, boolean isCheckStatus) {
        if (isCheckStatus && !PreferenceUtils.getBoolean(this, "FLOAT_TRANSLATE_OUTPUT_V1", false)) {
            return;
        }
        PreferenceUtils.putBoolean(this, "FLOAT_TRANSLATE_OUTPUT_V1", false);
        eventTracker.onViewClosed("FloatTranslate", isTemporary);
    }


    /**
     * Dismisses the language popup, reloads the keyboard layout, hides GIF search and then posts
     * updateLayoutPosition so the expression board is sized after the new layout.
     */
    public void showCandidateLayout() {
        dismissCandidatePopup();
        if (null != emojiCombineHelper) {
            refreshKeyboardLayout();
            if (isGifSearchShowing()) {
                hideGifSearch();
            }
            keyboardContainer.post(this::updateLayoutPosition);
        }

    }

    /**
     * Handles toolbar buttons. It releases keyboard view resources and dismisses the manager's
     * popups, handles the global language button, lets LabelHandler and the superclass act, and
     * then dispatches on the button id.
     */
    @Override
    public void onButtonClicked(ButtonInfo buttonInfo) {
        resetKeyboardView();
        PopupManager.getInstance(this).dismissTopPopup();
        PopupManager.getInstance(this).dismissBubble();
        PopupManager.getInstance(this).dismissHint();
        PopupManager.getInstance(this).dismissGuide();
        PopupManager.getInstance(this).dismissTip();
        PopupManager.getInstance(this).dismissBadge();
        // With no current global keyboard name, the language button always opens the language
        // popup at the button's screen position.
        if (buttonInfo.getId() == com.lorrelix.softkeyboard.iran.R.id.language_global
                && GlobalKeyboardManager.INSTANCE.getCurrentKeyboardInfo().getName().isEmpty()) {
            Rect rect = buttonInfo.getBounds();
            // Bounds are relative to the candidate view, so its screen location is added; a button
            // at left 40 on a view at screen x 0 opens the popup at x 40.
            final int[] loc = new int[2];
            getCandidateView().getLocationOnScreen(loc);
            showGlobalLangPopup(rect.left + loc[0], rect.top + loc[1], "click");
            return;
        }

        // A selected language button also opens the popup, unless the current config has a single
        // language or is language-locked.
        if (buttonInfo.getId() == com.lorrelix.softkeyboard.iran.R.id.language_global && buttonInfo.isSelected()) {
            KeyboardConfig config = getKeyboardConfig();
            if (!config.isSingleLanguage() && !config.isLanguageLocked()) {
                Rect rect = buttonInfo.getBounds();
                final int[] loc = new int[2];
                getCandidateView().getLocationOnScreen(loc);
                showGlobalLangPopup(rect.left + loc[0], rect.top + loc[1], "click");
                return;
            }
        }
        // A label handler that consumes the click stops all further handling.
        if (LabelHandler.INSTANCE.onLabelClicked(this, buttonInfo)) {
            return;
        }
        super.onButtonClicked(buttonInfo);
        switch (buttonInfo.getId()) {
            case com.lorrelix.softkeyboard.iran.R.id.candidate_paste:
                logPanelClick("剪切板");
                showQuickLayout(true);
                break;
            case com.lorrelix.softkeyboard.iran.R.id.close_button:
                logPanelClick("close_btn");
                if (candidateController != null) {
                    candidateController.onCloseClicked();
                }
                getCandidateView().clearCandidates();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.left_button:
            case com.lorrelix.softkeyboard.iran.R.id.left_emoji:
            case com.lorrelix.softkeyboard.iran.R.id.right_button:
                logPanelClick("candidate_emoji");
                //从第一个开始上屏
                if (!CandidateController.handleCandidateEmoji(this, candidateController)) {
                    if (candidateController.hasCandidates()) {
                        candidateController.commitCandidate("from_first");
                    }
                    candidateController.finishComposing();
                }
                getCandidateView().clearCandidates();
                showCandidateLayout();
                EmojiReporter.report(this, "候选");
                break;
            case com.lorrelix.softkeyboard.iran.R.id.calculate:
                logPanelClick("计算器");
                showCalculator();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.transliterate:
                logPanelClick("Translate");
                if (com.lorrelix.baselibrary.utils.PreferenceUtils.getBoolean(this, "IS_TRANSLATE_OPEN_V10", false)) {
                    closeTranslate(false, true);
                    com.lorrelix.softkeyboard.translate.TranslateManager.getInstance().setOpen(false);
                } else {
                    if (com.lorrelix.softkeyboard.translate.TranslateManager.getInstance().isCurrentNotAvailable()) {
                        ToastUtil.show(this, com.lorrelix.softkeyboard.iran.R.string.translate_current_not_available);
                    } else {
                        showTranslateView();
                        com.lorrelix.softkeyboard.translate.TranslateManager.getInstance().setOpen(true);
                        com.lorrelix.softkeyboard.translate.TranslateManager.getInstance().onOpen(false, getCurrentPackageName());
                    }
                    new EventTracker(this)
                            .event("transliterate")
                            .param("startPackage", getCurrentPackageName())
                            .send();
                }
                break;
            case com.lorrelix.softkeyboard.iran.R.id.emoji:
                logPanelClick("表情");
                refreshKeyboardLayout();
                noOp();
                removeNumberRow();
                removeCursorRow();

                // With the language popup open, it is dismissed and the board is added on a later
                // pass of the container's queue.
                if (isCandidatePopupShowing()) {
                    dismissCandidatePopup();
                    //退出弹窗再加表情图片
                    keyboardContainer.post(this::commitPendingPic);
                } else {
                    commitPendingPic();
                }
                EmojiReporter.report(this, "按钮");
                break;
            case com.lorrelix.softkeyboard.iran.R.id.gif:
                logPanelClick("gif");
                refreshKeyboardLayout();
                removeNumberRow();
                removeCursorRow();
                showGifBoard();
                new EventTracker(this)
                        .event("GifEvent")
                        .param("from", "gifboard")
                        .send();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.pinyin_expand:
                showCandidatePopup();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.font_helper_icon:
                logPanelClick("fontHelper");
                //如果已经打开，走关闭的逻辑
                if (com.lorrelix.baselibrary.utils.PreferenceUtils.getBoolean(this, "IS_FONT_HELPER_OPEN", false)) {
                    closeFontHelper(false, true);
                    new EventTracker(this).event("FontHelper").param("openStatus", "关闭").send();
                } else {
                    if (activeKeyboardIndex == -1) {
                        activeKeyboardIndex = com.lorrelix.baselibrary.utils.PreferenceUtils.getInt(this, "FONT_HELPER_OPEN_TIME", 0);
                    }
                    activeKeyboardIndex++;
                    // Any failure in openFontHelper is swallowed, so the "打开" event is still sent.
                    try {
                        openFontHelper();
                    } catch (Throwable throwable) {
                        // ignored
                    }

                    new EventTracker(this).event("FontHelper").param("openStatus", "打开").send();
                }
                break;
            case com.lorrelix.softkeyboard.iran.R.id.collapse:
                logPanelClick("收起键盘");
                hideKeyboardView();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.setting:
                logPanelClick("设置");
                noOp();
                removeNumberRow();
                removeCursorRow();
                removeNightAdjustView();
                dismissHintPopup();
                hideAllPanels();
                removeArabicSwap(false);
                dismissHintPopup();
                if (keyboardContainer != null) {
                    // The mini settings open only after the panel removals above have been laid
                    // out; the listener removes itself so it runs once, and when a settings view
                    // already exists the layout is refreshed instead.
                    keyboardContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            keyboardContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (miniSettingViewsOf(LorrelixSoftKeyboard.this) == null) {
                                accessShowMiniSetting(LorrelixSoftKeyboard.this);
                                getCandidateView().setSelectedButton(com.lorrelix.softkeyboard.iran.R.id.setting);
                                MiniSettingAdTools.Companion.getInstance().preload();
                            } else {
                                refreshKeyboardLayout();
                            }
                            return true;
                        }
                    });
                }

                break;
            default:
                break;
        }
    }

    public View getExtraView() {
        return topCandidate;
    }

    public void showLayoutSelect() {
        showLayoutSelectView(false);
    }

    /**
     * Returns the first candidate's text, or "" when there are no candidates or anything fails.
     */
    public String getFirstCandidateText() {
        String result = "";
        try {
            result = candidateController.getCandidates().get(0).getText();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Creates the layout chooser with a height of the candidate container minus the
     * candidate_height dimension; e.g. 180 px minus 120 px gives 60 px. A pick goes to
     * applyKeyboardType.
     */
    public void showLayoutSelectView(boolean fromGuide) {
        final LayoutSelectView view = LayoutSelectViewFactory.create(this, keyboardContainer, (int) (getCandidateContainerHeight() - getResources().getDimension(com.lorrelix.softkeyboard.iran.R.dimen.candidate_height)));
        view.setFromGuide(fromGuide);
        // Opened from the guide, the chooser first closes all panels and popups.
        if (fromGuide) {
            prepareLayoutGuide();
        }
        view.setOnItemSelectedListener(target -> applyKeyboardType(view, target));
    }

    public void onFinishInput2() {

    }

    public void showQuickText() {
        showQuickLayout(false);
    }

    @Nullable
    public FontHelperView getFontHelperView() {
        return fontHelperView;
    }

    /**
     * Opens the quick text board (in paste mode when isPaste is true) after finishing composing,
     * reloading the keyboard and removing any old board, sized to the container minus a toolbar
     * that is not GONE.
     */
    public void showQuickLayout(boolean isPaste) {
        if (keyboardContainer == null) {
            return;
        }
        resetKeyboardView();
        if (candidateController != null) {
            candidateController.finishComposing();
        }
        reloadKeyboard();
        removeQuickText();
        refreshKeyboardLayout();
        int keyboardViewHeight = keyboardContainer.getHeight();
        if (topCandidate != null && topCandidate.getVisibility() != View.GONE) {
            keyboardViewHeight = keyboardViewHeight - topCandidate.getHeight();
        }
        final QuickLayout quickLayout = com.lorrelix.quicktext.QuickLayoutFactory.create(getApplicationContext(), keyboardViewHeight, isPaste);

        keyboardContainer.addView(quickLayout);
        quickLayout.bind(this);
        // The paste state is applied only to an already initialized tool container.
        if (quickToolContainer != null && quickToolContainer.isInitialized()) {
            quickToolContainer.setPasteState(isPaste);
        }
    }

    /**
     * Removes the overlay only from the keyboard container; removeSuggestionDeleteLayoutFromRoot
     * handles the copy in keyboardRoot.
     */
    protected void removeSuggestionDeleteLayout() {
        if (keyboardContainer != null && suggestionDeleteLayout != null) {
            keyboardContainer.removeView(suggestionDeleteLayout);
            suggestionDeleteLayout = null;
        }
    }

    /**
     * Commits a text face with surrounding spaces: a space is added in front unless the text
     * before the cursor already ends with one. After "hi" the face is committed as " face ", after
     * "hi " as "face ".
     */
    @Override
    public void onFaceSelected(String face) {
        SoundManager.getInstance().playClickSound(keyboardContainer);
        CharSequence lastText = getCurrentInputConnection().getTextBeforeCursor(2, 0);
        if (TextUtils.isEmpty(lastText) || !lastText.toString().endsWith(" ")) {
            commitTextKeepingComposing(" " + face + " ");
        } else {
            commitTextKeepingComposing(face + " ");
        }
    }


    /**
     * The other panels close with the temporary flag. The container is initialized before
     * resetToolbar, and the method stops after resetToolbar when there is no container.
     */
    // Closes the emoji search and the input helper, the panels its callers do not close one by one
    private void closeTemporaryViews(boolean isTemporary) {
        // Emoji search closes only if its open flag is set, and the input helper is always hidden.
        closeEmojiSearch(isTemporary, true);
        hideInputHelper(isTemporary);
    }

    /**
     * Shows the quick tool bar above the keyboard; GIF search closes for good, while the font
     * helper, translate, emoji search and input helper close with isTemporary true.
     */
    public void showQuickTool() {
        if (isGifSearchShowing()) {
            closeGifSearch(false);
        }

        closeFontHelper(true, true);
        closeTranslate(true, true);
        closeTemporaryViews(true);
        dismissCandidatePopup();
        // The container is initialized on first use only.
        if (quickToolContainer != null && !quickToolContainer.isInitialized()) {
            quickToolContainer.init(this);
        }
        resetToolbar();
        if (quickToolContainer == null) {
            return;
        }
        quickToolContainer.setVisibility(View.VISIBLE);
        if (null != topCandidate) {
            topCandidate.setVisibility(View.VISIBLE);
        }
        ConfigManager.INSTANCE.applyPadding(quickToolContainer);
        quickToolContainer.refresh();
        // IS_QUICK_TOOL_OPEN_V1 is what hideQuickTool checks when isCheckStatus is set.
        com.lorrelix.baselibrary.utils.PreferenceUtils.putBoolean(this, "IS_QUICK_TOOL_OPEN_V1", true);
        eventTracker.onViewOpened("QuickToolContainer");
        if (keyboardContainer != null) {
            // The guide popup for the quick tool is offered once the bar is visible.
            PopupManager.getInstance(this).showQuickToolGuide(keyboardContainer, getCandidateContainerHeight());
        }
    }

    /**
     * 0 when there is no keyboard container.
     */
    public int getCandidateContainerHeight() {
        int result = 0;
        if (keyboardContainer != null) {
            result = keyboardContainer.getCandidateContainer().getHeight();
        }
        return result;
    }

    public CandidateController getCandidateManager() {
        return candidateController;
    }

    public int getKeyboardType() {
        return imeSettings.selectedIme;
    }

    public boolean isExtraViewVisible() {
        boolean result = false;
        if (topCandidate != null && topCandidate.getVisibility() == View.VISIBLE) {
            result = true;
        }
        return result;
    }

    public boolean isCandidateExpanded() {
        CustomCandidateView candidateView = getCandidateView();

        if (candidateView == null)
            return false;
        else
            return candidateView.isExpanded();
    }

    public boolean isCandidatePopupShowing() {
        return candidatePopup2 != null && candidatePopup2.isShowing();
    }

    /**
     * Feeds onUpdateSelection a fixed selection (0,0 to 1,MAX_VALUE) that onSelectionUpdate treats
     * as a reset, clearing calculated candidates.
     */
    public void resetSelection() {
        onUpdateSelection(0, 0, 1, Integer.MAX_VALUE, -1, -1);
    }

    /**
     * Shows the T9 composing bubble above the candidate bar, but only when ime 40 is selected;
     * empty text hides it and clears its text.
     */
    public void showComposingText(String text) {
        if (imeSettings.selectedIme != 40) {
            return;
        }
        if (getCandidateView() == null) {
            return;
        }
        // The action key is dimmed while text is empty and restored to its default otherwise.
        updateTextState(text);
        if (TextUtils.isEmpty(text)) {
            if (composingContainer != null) {
                if (composingContainer.getVisibility() == View.VISIBLE) {
                    composingContainer.setVisibility(View.GONE);
                }
            }
            onComposingCleared();
        } else {
            // Non-empty text is shown only while the input view is on screen.
            if (!isInputViewShown()) return;
            // Created once and inserted at index 1 of keyboardContainer. Child 0 of the layout is
            // the text and child 1 is the anchor.
            if (composingContainer == null) {
                composingContainer = (FrameLayout) LayoutInflater.from(this).inflate(com.lorrelix.softkeyboard.iran.R.layout.t9_composing_container, null);
                composingTextView = (TextView) composingContainer.getChildAt(0);
                anchorView = composingContainer.getChildAt(1);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                composingContainer.setLayoutParams(lp);
                keyboardContainer.addView(composingContainer, 1);
            }

            // 4 dp of right padding on the text; the left padding matches the keyboard's side
            // padding unless floating.
            int dp4x = (int) ScreenUtils.dpToPx(this, 4);

            if (com.lorrelix.keyboard.floating.FloatingKeyboard.isFloating()) {
                composingTextView.setPadding(0, 0, dp4x, 0);
            } else {
                composingTextView.setPadding(ConfigManager.INSTANCE.getHorizontalPadding(), 0, dp4x, 0);
            }

            String alpha = com.lorrelix.baselibrary.utils.ThemeUtils.toAlphaHex(com.lorrelix.baselibrary.utils.ThemeUtils.getNightAlpha());
            // The anchor is tinted black at the night alpha; with "80" the color is "#80000000",
            // and with "00" the anchor is hidden instead.
            anchorView.setBackgroundColor(Color.parseColor("#" + alpha + "000000"));
            if ("00".equals(alpha)) {
                anchorView.setVisibility(View.GONE);
            } else {
                anchorView.setVisibility(View.VISIBLE);
            }
            ExpressSkin.resolveFile(BaseApp.appContext);
            ExpressSkin skin = SkinManager.getExpressSkin();

            // An express skin gives the bubble its pressed and text colors; otherwise the default
            // key-down drawable and black text are used.
            if (skin != null) {
                BackgroundHelper.setBackgroundKeepBounds(composingTextView, new ColorDrawable(skin.parse(skin.midPress)));
                composingTextView.setTextColor(skin.parse(skin.midColor));
            } else {
                BackgroundHelper.setBackgroundKeepBounds(composingTextView, ResourcesCompat.getDrawable(getResources(), com.lorrelix.emojicon.R.drawable.sg_key_down_ios, null));
                composingTextView.setTextColor(Color.BLACK);
            }
            composingTextView.setText(text);
            // measure(0, 0) uses UNSPECIFIED specs, so measured sizes are available to
            // positionComposingContainer before the next layout.
            composingContainer.measure(0, 0);

            // The bubble is made visible before it is positioned so positionComposingContainer
            // works with a shown view.
            if (composingContainer.getVisibility() != View.VISIBLE) {
                composingContainer.setVisibility(View.VISIBLE);
            }
            positionComposingContainer();
        }
    }

    /**
     * The GIF board is closed whenever candidates update.
     */
    public void onCandidateUpdate() {
        closeGifBoard();
    }

    /**
     * Every other panel closes non-temporarily before the search view is added. topCandidate is
     * INVISIBLE so it keeps its space at the search header height.
     */
    public void showGifSearch() {
        if (keyboardContainer == null) {
            return;
        }
        resetKeyboardView();
        candidateController.finishComposing();
        // The state manager is told all views closed before the panels below close without the
        // temporary flag.
        eventTracker.onAllViewsClosed();
        closeTranslate(false, false);
        closeTemporaryViews(false);
        closeFontHelper(false, false);
        closeQuickTool(false, false);
        dismissCandidatePopup();
        topCandidate.setVisibility(View.INVISIBLE);
        // The toolbar's height is set to the search header height; closeGifSearch puts
        // WRAP_CONTENT back.
        topCandidate.getLayoutParams().height = (int) getResources().getDimension(com.lorrelix.softkeyboard.iran.R.dimen.tenor_upper_height);
        GifSearchView gifSearchView = GifSearchViewFactory.create(getApplicationContext(), this);
        keyboardContainer.addView(gifSearchView);
        gifSearchView.show();
        hideSvgaBackground();
        // Search mode in the cursor controller marks that typing goes to the search field;
        // resetSelection then clears any calculated candidates.
        CursorController.getInstance().setSearchMode(true);
        resetSelection();
    }

    @Override
    protected void onLanguageChanged() {
        refreshKeyboardLayout();
        removeNumberRow();
        removeCursorRow();
        CursorController.getInstance().setSearchMode(false);
    }

    @VisibleForTesting
    public PopupWindow getPopupWindow() {
        return candidatePopup;
    }

    /**
     * True only when the keyboard view's keyboard has a language-locked config.
     */
    public boolean isLayoutLocked() {
        if (getKeyboardView() != null) {
            SoftKeyboard2 softKeyboard2 = (SoftKeyboard2) getKeyboardView().getKeyboard();
            if (softKeyboard2 != null) {
                return softKeyboard2.getConfig().isLanguageLocked();
            }
        }
        return false;
    }

    protected void onKeyboardChanged(String keyboardId) {
    }

    /**
     * Shows the text size dialog attached to the keyboard window; the dialog cannot be cancelled
     * by touching outside or back.
     */
    public void showTextSettingDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            android.view.LayoutInflater inflater = LayoutInflater.from(this);
            TextSettingView layout = (TextSettingView) inflater.inflate(com.lorrelix.softkeyboard.iran.R.layout.view_text_setting, null);
            layout.init(this);

            builder.setView(layout);
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = builder.create();
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Attaching to the keyboard view's window token with TYPE_APPLICATION_ATTACHED_DIALOG
            // lets an input method show the dialog over its own window.
            lp.token = getKeyboardView().getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            lp.gravity = Gravity.BOTTOM;
            // The dialog sits just above the keyboard: y is the container height, plus d_42 when
            // the toolbar takes space.
            lp.y = keyboardContainer.getHeight();
            if (isOptionViewVisible()) {
                lp.y += DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_42);
            }
            window.setAttributes(lp);
            // FLAG_ALT_FOCUSABLE_IM keeps the dialog from becoming the editor the keyboard types
            // into.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            removeMiniSettingView();
            // The selected ime is switched to the area's default type before the keyboard type is
            // refreshed.
            imeSettings.selectedIme = AreaManager.getDefaultType();
            refreshKeyboardType();
            alertDialog.show();
            com.lorrelix.baselibrary.utils.ThemeUtils.applyTheme(layout);
            // The text size candidates are loaded after the dialog shows, through TaskExecutor and
            // two container posts.
            TaskExecutor.getInstance().execute(this::scheduleTextSizeLoad);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the enter key action: search while GIF search has focus, 6 (EditorInfo.IME_ACTION_DONE)
     * while the translate bar is initialized and not in English mode, otherwise the editor's own
     * imeOptions.
     */
    public void refreshEditorAction(boolean focus) {
        try {
            SoftKeyboard2 keyboard = getKeyboardSwitcher().getCurrentKeyboard();
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            int options = 0;
            if (focus && isGifSearchShowing()) {
                options = EditorInfo.IME_ACTION_SEARCH;
            } else if (focus && translateCandidateView != null && translateCandidateView.isInitialized() && !translateCandidateView.isEnTranslate()) {
                options = 6;
            } else {
                int oldOptions = editorInfo == null ? 0 : editorInfo.imeOptions;
                options = oldOptions;
            }
            int inputType = editorInfo == null ? 0 : editorInfo.inputType;
            keyboard.updateEnterKey(getResources(), options, getLanguageSuffix(), inputType);
            if (handler == null) {
                handler = new Handler();
            }
            // Pending redraws are dropped so only one full-key redraw follows a burst of calls.
            handler.removeCallbacksAndMessages(null);
            handler.post(() -> refreshKeyboardView2());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    public QuickLayout getQuickLayout() {
        return keyboardContainer.findViewById(R.id.quick_text_root);
    }

    /**
     * Sends a PanelClickEvent with the given name as its click parameter.
     */
    public void logPanelClick(String name) {
        new EventTracker(BaseApp.appContext).event("PanelClickEvent").param("click", name).send();
    }

    @Override
    protected void onModeReset() {

    }

    /**
     * Opens the translate bar: GIF search closes for good, the font helper, quick tool and input
     * helper close with isTemporary true, and the view is bound on first use.
     */
    public void showTranslateView() {
        if (isGifSearchShowing()) {
            closeGifSearch(false);
        }
        resetKeyboardView();
        closeFontHelper(true, true);
        closeQuickTool(true, true);
        hideInputHelper(true);
        if (translateCandidateView != null && !translateCandidateView.isInitialized()) {
            bindSuggestionView();
        }
        if (translateCandidateView == null) {
            return;
        }
        translateCandidateView.setCallback(this);
        translateCandidateView.setVisibility(View.VISIBLE);
        translateCandidateView.setShown(true);
        refreshTranslateCandidate();
        ConfigManager.INSTANCE.applyTo(topCandidate);
        if (topCandidate != null) {
            topCandidate.setVisibility(View.VISIBLE);
        }
        // In English-translate mode the transliteration controller is enabled.
        if (getKeyboardView() != null && translateCandidateView.isEnTranslate()) {
            getPopupHelper().setEnabled(true);
        }
        PreferenceUtils.putBoolean(this, "IS_TRANSLATE_OPEN_V10", true);
        eventTracker.onViewOpened("TranslateCandidateView");
        // Start time for reportTransliterateTime, read when translate closes.
        lastEventTime = System.currentTimeMillis();
        if (getKeyboardView() != null) {
            if (translateCandidateView.isEnTranslate()) {
                lastEventTime = System.currentTimeMillis();
                // The open counter is loaded once from TRANSLITERATE_OPEN_TIME and then counts
                // opens in memory.
                if (pendingSelectionIndex == -1) {
                    pendingSelectionIndex = PreferenceUtils.getInt(this, "TRANSLITERATE_OPEN_TIME", 0);
                }
                pendingSelectionIndex++;
                // Shown ime -1 clears the candidate bar's language while English input is
                // transliterated.
                refreshKeyboardState(-1, getKeyboardSwitcher().getCurrentKeyboard().getLayoutType(), imeSettings.getSelectedIme(), translateCandidateView.isEnTranslate(), getKeyboardSwitcher().getCurrentKeyboard().getConfig().isSymbolLayout());
            }
            setTranslateMode(translateCandidateView.isEnTranslate());
            updateShiftState(false);
            translateDirty = false;
            translateCandidateView.refreshState(true);
        }
        if (miniSettingView != null && miniSettingView.getVisibility() == View.VISIBLE) {
            miniSettingView.refresh();
        }
    }

    /**
     * StringCallback result. "settings" opens the settings popup only when canShowKeyboardPopup,
     * the window token and the config allow it; any other non-null name, while the language popup
     * shows, picks a global keyboard.
     */
    @Override
    public void onResult(@Nullable String name) {
        if ("settings".equals(name) && keyboardContainer != null && canShowKeyboardPopup() && isWindowTokenAlive() && !getKeyboardConfig().isRestricted()) {
            try {
                SettingsPopup.getInstance(this).show(keyboardContainer, getNextKey());
            } catch (Exception e) {
                FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                firebaseCrashlytics.recordException(e);
            }
        } else if (name != null && globalLangPopup != null && globalLangPopup.isShowing()) {
            // A keyboard picked in the language popup becomes the current global keyboard; one
            // whose data is missing is fetched first.
            GlobalKeyboardManager.INSTANCE.selectKeyboardByName(name);
            KeyboardConfig picked = GlobalKeyboardManager.INSTANCE.getCurrentKeyboardInfo();
            if (GlobalLangDownload.INSTANCE.isPending(picked)) {
                // dismissCandidatePopup(true) applies the picked keyboard; when its data is
                // pending, the apply waits for the download callback.
                GlobalLangDownload.INSTANCE.download(picked, () -> dismissCandidatePopup(true));
            } else {
                dismissCandidatePopup(true);
            }
        }
    }

    /**
     * Returns the controller's suggestion count.
     */
    public int getSuggestionCount() {
        isHandwritingMode();
        return candidateController.getSuggestionCount();
    }

    public boolean isPopupShowing() {
        return boardView != null && boardView.isShowing();
    }

    public void resetCandidates() {
        candidateController.reset();
    }

    @Override
    public void onGifSelected(Gif gif) {
        sendGif(gif, false);
    }

    /**
     * Gives the LED layer the keyboard's drawable size: layout width and layout plus candidate bar
     * height, minus side padding when docked and not full width, minus bottom padding when docked.
     * A 1080 px layout with 40 px sides becomes 1000 px wide.
     */
    public void updateFloatingSize() {
        View keyboard = keyboardContainer.getKeyboardLayout();
        View topBar = keyboardContainer.getCandidateContainer();
        float keyboardWidth = keyboard.getWidth();
        float keyboardHeight = keyboard.getHeight() + topBar.getHeight();
        if (!FloatingKeyboard.isFloating()) {
            if (!ConfigFlags.getInstance().isFullWidth()) {
                keyboardWidth = keyboardWidth - ConfigManager.INSTANCE.getLeftPadding() - ConfigManager.INSTANCE.getRightPadding();
            }
            keyboardHeight -= ConfigManager.INSTANCE.getBottomPadding();
        }
        LedManager.INSTANCE.setSize(keyboardWidth, keyboardHeight);
    }

    @Override
    public boolean isHandwritingMode() {
        getKeyboardSwitcher();
        return false;
    }

    public boolean isGifBoardVisible() {
        if (emojiCombineHelper != null) {
            return emojiCombineHelper.isShowing();
        }
        return false;
    }

    /**
     * Deletes a suggestion dropped on the delete area and counts it per layout: type 1 adds to
     * "BadWordsCount" plus the layout name, other types to "IncorrectWordsCount" plus it.
     */
    public void onSuggestionDeleted(int position, String word, int type) {
        removeSuggestionDeleteLayoutFromRoot();
        candidateController.deleteSuggestion(position, type);
        String mode = KeyboardLayoutUtils.getLayoutNameForCode(imeSettings.selectedIme);
        SuggestionStatistics.reportDelete(word, mode, String.valueOf(type));
        WordCountUtils.increase((type == 1 ? "BadWordsCount" : "IncorrectWordsCount") + mode);
        ToastUtil.show(this, R.string.suggestion_delete_tips);
    }

    public void switchLanguage() {
        applyLanguage(true);
    }

    /**
     * After super toggles floating, the keyboard is rebuilt for the new mode and the docked
     * offsets are saved or restored.
     */
    @Override
    public void refreshFloating(boolean fromClick) {
        super.refreshFloating(fromClick);
        onLanguageChanged();
        ConfigManager.INSTANCE.reset();
        if (FloatingKeyboard.isFloating()) {
            // Going floating saves the docked offsets and clears them so the floating keyboard
            // starts without them.
            FloatingKeyboard.saveOffsets(ConfigFlags.getInstance().getHorizontalOffset(), ConfigFlags.getInstance().getVerticalOffset());
            ConfigFlags.getInstance().clearOffsets();
            reloadKeyboard();
        } else {
            int verticalOffset = FloatingKeyboard.getSavedVerticalOffset();
            int horizontalOffset = FloatingKeyboard.getSavedHorizontalOffset();
            // Going docked restores saved offsets and reloads only when either is non-zero; e.g.
            // saved 0 and 0 leaves the keyboard as it is.
            boolean shouldChange = verticalOffset != 0 || horizontalOffset != 0;
            if (shouldChange) {
                ConfigFlags.getInstance().setOffsets(horizontalOffset, verticalOffset);
                reloadKeyboard();
            }
        }
        // Only user toggles are logged, with the editor's package under on_package or off_package.
        if (fromClick) {
            EventTracker logger = new EventTracker(this).event("floating");
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            if (FloatingKeyboard.isFloating()) {
                logger.param("on_package", editorInfo.packageName);
            } else {
                logger.param("off_package", editorInfo.packageName);
            }
            logger.send();
        }
    }

    public void resetComposingText() {
        isHandwritingMode();
        candidateController.resetComposing();
    }

    /**
     * Resets the GIF search view found under search_root.
     */
    public void clearGifSearch() {
        GifSearchView gifSearchView = keyboardContainer.findViewById(R.id.search_root);
        gifSearchView.reset();
    }

    /**
     * Toggles the EN-FR layout (storing the choice when sync is true) and selects ime 15 when it
     * is on or ime 2 when it is off, then rebuilds the keyboards.
     */
    public void applyLanguage(boolean sync) {
        EnFrLayout.getInstance().setEnabled(!EnFrLayout.getInstance().isEnabled());
        if (sync) EnFrLayout.getInstance().saveEnabled(EnFrLayout.getInstance().isEnabled());
        boolean isEnFr = EnFrLayout.getInstance().isEnabled();
        imeSettings.selectedIme = isEnFr ? 15 : 2;
        ((BaseApp) BaseApp.appContext).onKeyboardTypeChanged();
        getKeyboardSwitcher().clear();
        refreshKeyboardType();
    }

    public void onTwoFingerSwipe(boolean twoFingers) {

    }

    /**
     * Sets KeyboardEditText active to match isNeedChange and returns true only when that changed
     * its state.
     */
    public boolean setKeyboardEditTextMode(boolean isNeedChange) {
        if (!isNeedChange) {
            if (KeyboardEditText.isActive()) {
                KeyboardEditText.setActive(false);
                return true;
            }
        } else {
            if (!KeyboardEditText.isActive()) {
                KeyboardEditText.setActive(true);
                return true;
            }

        }
        return false;
    }

    protected boolean isOptionViewVisible() {
        // Unlike isExtraViewVisible, an INVISIBLE toolbar counts here because it still takes
        // space.
        return topCandidate != null && topCandidate.getVisibility() != View.GONE;
    }

    public void resetKeyState() {
        candidateController.resetKeyState();
    }

    /**
     * Toggles game mode, shows a toast for the new state, and reloads the layout.
     */
    public void toggleGameMode() {
        FloatingKeyboard.setGameMode(!FloatingKeyboard.isGameMode());
        if (FloatingKeyboard.isGameMode()) {
            ToastUtil.show(this, R.string.game_mode_active);
        } else {
            ToastUtil.show(this, R.string.game_mode_closed);
        }
        onLanguageChanged();

    }

    public void refreshCandidateView() {
        if (getKeyboardView() != null) {
            keyboardContainer.refreshSkin();
        }
    }

    public void commitPending() {
        candidateController.commitPending();
    }

    /**
     * Delegates to isSystemUiPackage for the current editor's package.
     */
    public boolean isPackageAllowed() {
        String currentPkgName = getCurrentPackageName();
        return isSystemUiPackage(currentPkgName);
    }

    /**
     * Commits a word picked from a popup through the transliteration controller in handwriting
     * mode, otherwise through the candidate controller.
     */
    public void commitPopupWord(String text, int position) {
        if (isHandwritingMode()) {
            getPopupHelper().commitWord(text, position, "from_popup");
            return;
        }
        candidateController.commitWord(text, position, "from_popup");
    }

    /**
     * Stores the auto-cap setting in the cursor controller after reloading the layout, then
     * updates shift for the current cursor.
     */
    public void setAutoCapital(boolean auto) {
        refreshKeyboardLayout();
        CursorController.getInstance().setAuto(auto);
        updateShiftState(false);
    }

    @Override
    public boolean canHandleKey(Keyboard.Key key) {
        if (candidateController == null) {
            return false;
        }
        if (key == null) {
            return false;
        }
        // The enter key goes to the controller's enter handling, and the key counts
        // as handled.
        if (key.codes[0] == Keyboard.KEYCODE_ENTER) {
            candidateController.onEnter();
            key.pressed = false;
        } else {
            // A language key opens the global language popup at the key's screen position.
            if (key.isLanguageKey) {
                int[] location = new int[2];
                keyboardContainer.getKeyboardView().getLocationOnScreen(location);
                key.pressed = false;
                showGlobalLangPopup(key.x + location[0], key.y + location[1], "longPress");
                return true;
            } else if (key.showSpaceVoiceIcon) {
                // The space key with the voice icon starts voice input on a long press.
                key.pressed = false;
                handleVoiceKey(key);
                return true;
            } else if (key.isLayoutToggle) {
                candidateController.commitFirst("from_first");
                resetKeyState();
                key.pressed = false;
                KeyboardConfig config = key.getKeyboard().getConfig();
                config.setAlternateLayout(!config.isAlternateLayout());
                getKeyboardSwitcher().switchKeyboard(getCurrentInputEditorInfo(), config.getKeyboardName());
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onHeightChanged(int currentHeight) {
        if (keyboardContainer == null) {
            return;
        }
        releaseKeyBufferCache();
        SoftKeyboard2[] keyboards = getKeyboardSwitcher().getMainKeyboards();
        for (SoftKeyboard2 keyboard : keyboards) {
            if (keyboard != null) {
                keyboard.updateHeight(currentHeight, keyboard.getHeightMode());
            }
        }
        keyboards = getKeyboardSwitcher().getExtraKeyboards();
        for (SoftKeyboard2 keyboard : keyboards) {
            if (keyboard != null) {
                keyboard.updateHeight(currentHeight, keyboard.getHeightMode());
            }
        }
        refreshKeyboardLayout();
        removeQuickText();
        closeGifBoard();
        keyboardContainer.getKeyboardView().requestLayout();
    }

    @Override
    protected void setKeyboardType(int type) {
        // Type 0 is ignored while the editor belongs to this keyboard's own package; other types
        // go to onEmojiSelected with no emoji.
        if (type == 0 && "com.lorrelix.softkeyboard.iran".equals(getCurrentPackageName())) {
            return;
        }
        onEmojiSelected(type, null);
    }

    /**
     * Rebuilds the current keyboard in place: the ime code and shift state are saved, the switcher
     * cleared and switched back to the same code, and the shift state restored.
     */
    public void reloadKeyboard() {
        if (getKeyboardSwitcher() != null) {
            String currentType = getKeyboardSwitcher().getCurrentImeCode();
            int shiftState = getKeyboardSwitcher().getCurrentKeyboard().getShiftState();
            EditorInfo attribute = getCurrentInputEditorInfo();
            getKeyboardSwitcher().clear();
            getKeyboardSwitcher().switchKeyboard(attribute, currentType);
            removeMiniSettingView();
            applyKeyboardMode(imeSettings.selectedIme);
            if (candidateController != null) {
                candidateController.setSelection(0, false);
            }
            setFeatureEnabled(ConfigFlags.getInstance().isEnabled());
            // A non-zero shift state is set again on the new keyboard and the keys redrawn, so
            // capitals survive the reload.
            if (shiftState != 0) {
                getKeyboardSwitcher().getCurrentKeyboard().setShiftState(shiftState);
                if (getKeyboardView() != null) {
                    getKeyboardView().invalidateAllKeys();
                }
            }
        }
    }

    /**
     * True when the active network is connected and in state CONNECTED; a SecurityException while
     * asking is treated as connected.
     */
    public boolean isNetworkConnected() {
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            return true;
        }
        return false;
    }

    /**
     * Redraws all keys; a missing container or keyboard view is only printed.
     */
    public void refreshKeyboardView() {
        try {
            keyboardContainer.getKeyboardView().invalidateAllKeys();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens or closes the input helper bar for a helper type. A disabled type and type 0 with the
     * number row on both become 3, which hides the helper and reopens the panel the state manager
     * has on top.
     */
    @Override
    public void onEmojiSelected(int type, Emojicon emojicon) {
        if (isGifSearchShowing()) {
            closeGifSearch(false);
        }
        if (inputHelperView == null || topCandidate == null) return;
        if (!com.lorrelix.ime.setting.ImeSettings.getInstance().isHelperEnabled(type)) {
            // 面板未开关
            type = 3;
        }
        if (type == 0 && PreferenceUtils.getBoolean(this, "IS_NUMBER_ROW", false)) {
            type = 3;
        }
        currentHelperType = type;
        HelperTypeHolder.setCurrentType(type);
        if (type == 3) {
            hideInputHelper(false);
            String topWindow = eventTracker.getCurrent();
            if ("FontHelperView".equals(topWindow)) {
                openFontHelper();
            } else if ("QuickToolContainer".equals(topWindow)) {
                showQuickTool();
            } else if ("TranslateCandidateView".equals(topWindow)) {
                showTranslateView();
            }
            return;
        }
        // Type 4 shows the helper with whatever data it already holds.
        if (type == 4) {
            if (!inputHelperView.isInitialized()) {
                bindInputHelper();
            }
            topCandidate.setVisibility(View.VISIBLE);
            inputHelperView.setVisibility(View.VISIBLE);
            return;
        }
        // Type 5 closes every top panel and returns with nothing shown.
        if (type == 5) {
            closeQuickTool(true, false);
            closeTranslate(true, false);
            closeFontHelper(true, false);
            closeEmojiSearch(false, false);
            hideInputHelper(true);
            return;
        } else {
            // Other types close the rival panels, passing isFromEmoji as true for type 7 so
            // hideQuickTool keeps the keyboard layout.
            hideQuickTool(true, true, type == 7, false);
            closeFontHelper(true, true);
            closeTranslate(true, true);
            closeEmojiSearch(false, true);
        }

        List<String> stringList = new ArrayList<>();
        String[] labels = new String[0];
        if (type == 1) {
            labels = getResources().getStringArray(R.array.input_helper_email);
        } else if (type == 2) {
            labels = getResources().getStringArray(R.array.input_helper_url);
        } else if (type == 0) {
            labels = getResources().getStringArray(R.array.input_helper_password);
        } else if (type == 6) {
            labels = new String[0];
        } else if (type == 7) {
            String label = emojicon.getEmoji();
            // Type 7 offers four repeat labels for the long-pressed emoji.
            labels = new String[]{label + "×3", label + "×5", label + "×10", label + "×20"};
        }
        if (type == 6) {
            if (inputHelperView.getPresetItems() == null) {
                bindInputHelper();
            }
            stringList.addAll(inputHelperView.getPresetItems());
        } else {
            stringList.addAll(Arrays.asList(labels));
        }
        // An email stored earlier moves to the front when it is in the list; e.g. a stored entry
        // at index 2 becomes index 0. Entries not in the list are not added.
        if (type == 1) {
            String addedEmail = PreferenceUtils.getString(BaseApp.appContext, "INPUT_HELPER_EMAIL", "");
            if (!TextUtils.isEmpty(addedEmail)) {
                int index = stringList.indexOf(addedEmail);
                if (index != -1) {
                    stringList.remove(index);
                    stringList.add(0, addedEmail);
                }
            }
        }
        if (!inputHelperView.isInitialized()) {
            bindInputHelper();
        }
        topCandidate.setVisibility(View.VISIBLE);
        inputHelperView.setData(stringList, type);
        inputHelperView.setVisibility(View.VISIBLE);
        // The tip is posted so it is shown after the toolbar has been laid out visible.
        topCandidate.post(() -> showTipView());
        ConfigManager.INSTANCE.applyTo(topCandidate);
        eventTracker.onViewOpened("InputHelperView");
    }

    public void onKeyboardConfigsBuilt(KeyboardConfig config) {
        // Runs only with quick lock on and only for the current keyboard's config;
        // onKeyboardChanged is repeated with the current keyboard as both new and old, so the
        // old-keyboard reset is skipped.
        if (!quickLockEnabled) return;
        if (getKeyboardConfig() != config) return;
        try {
            SoftKeyboard2 softKeyboard = getKeyboardSwitcher().getCurrentKeyboard();
            onKeyboardChanged(softKeyboard, softKeyboard);
        } catch (Exception e) {
        }
    }

    /**
     * Dims the action key while the composing text is empty and restores its default otherwise;
     * only that key is redrawn.
     */
    public void updateTextState(String text) {
        if (getKeyboardView() == null) {
            return;
        }
        SoftKeyboard2 keyboard2 = (SoftKeyboard2) getKeyboardView().getKeyboard();
        if (keyboard2 == null) return;
        if (TextUtils.isEmpty(text)) {
            keyboard2.setActionKeyDimmed(true);
        } else {
            keyboard2.setActionKeyDimmed(keyboard2.isActionKeyDimmedByDefault());
        }
        Keyboard.Key actionKey = keyboard2.getActionKey();
        if (actionKey != null) {
            getKeyboardView().invalidateKey(actionKey);
        }
    }

    @Override
    public void onNumberKey(String text) {
        SoundManager.getInstance().playClickSound(keyboardContainer);
        // The number is committed without clearing the composing candidates.
        commitTextKeepingComposing(text);
        EventTracker logger = new EventTracker(getApplication());
        logger.event("On_Number_Key").param("labelText", text).send();
    }

    public boolean hasLayoutSelect() {
        return keyboardContainer.findViewWithTag("LayoutSelect") != null;
    }

    @Override
    public void onDeleteKey() {
        isHandwritingMode();
        candidateController.onDelete();
    }

    /**
     * Notifies the app, clears the switcher's keyboards and refreshes the keyboard type so
     * keyboards are rebuilt.
     */
    @Override
    public void onKeyboardTypeChanged() {
        ((BaseApp) BaseApp.appContext).onKeyboardTypeChanged();
        getKeyboardSwitcher().clear();
        refreshKeyboardType();
    }

    /**
     * Removes the Arabic swap view; with changed the ime becomes 8 and keyboards are rebuilt,
     * otherwise the selected ime's mode is applied again. Errors are ignored.
     */
    public void removeArabicSwap(boolean changed) {
        try {
            if (keyboardContainer == null) {
                return;
            }
            ArLayoutView view = keyboardContainer.findViewById(R.id.arabic_swap_root);
            if (view != null) {
                view.setVisibility(View.GONE);
                keyboardContainer.removeView(view);
            }
            if (changed) {
                imeSettings.selectedIme = 8;
                onKeyboardTypeChanged();
            } else {
                restoreKeyboardState();
            }
        } catch (Exception e) {

        }
    }

    public boolean isSplitKeyboard() {
        return false;
    }

    /**
     * Commits font helper text only while the controller has active input and is not busy.
     */
    public void commitFontText(String text, boolean fromFontHelper) {
        if (candidateController == null || !candidateController.isInputActive() || candidateController.isBusy()) {
            return;
        }
        isFromFontHelper = fromFontHelper;
        commitCandidateText(text, 1);
    }

    public void onNumberHelperDismiss() {
        if (currentHelperType == 7) {
            setKeyboardType(3);
        }
    }

    public void removeCalculator() {
        if (keyboardContainer == null) return;
        try {
            CalculateView calculateView = keyboardContainer.findViewById(R.id.cal_root);
            if (calculateView != null) {
                calculateView.setVisibility(View.GONE);
                keyboardContainer.removeView(calculateView);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Compares ignoreCount with 1.
     */
    public boolean isMultiTap() {
        return ignoreCount > 1;
    }

    /**
     * Created on first use and kept for the life of the service.
     */
    public TransliterationController getPopupHelper() {
        if (pendingHelper == null) {
            pendingHelper = new TransliterationController(this, getApplicationContext());
        }
        return pendingHelper;
    }

    public void removeCursorRow() {
        try {
            if (keyboardContainer == null) return;
            CursorRowView cursorRowView = keyboardContainer.findViewById(R.id.cursor_row);
            if (cursorRowView != null) {
                cursorRowView.setVisibility(View.GONE);
                keyboardContainer.removeView(cursorRowView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears shift states 1 and 2 on every main keyboard, then redraws; called on input view start
     * when the current keyboard is a main one.
     */
    public void resetTemporaryKeys() {
        if (getKeyboardSwitcher() == null || getKeyboardView() == null) {
            return;
        }
        SoftKeyboard2[] keyboards = getKeyboardSwitcher().getMainKeyboards();
        for (SoftKeyboard2 keyboard2 : keyboards) {
            if (keyboard2 != null) {
                int shiftState = keyboard2.getShiftState();
                if (shiftState == 1 || shiftState == 2) {
                    keyboard2.resetShiftState();
                    keyboard2.setShifted(false);
                }
            }
        }
        getKeyboardView().invalidateAllKeys();
    }

    public void restoreKeyboardState() {
        applyKeyboardMode(imeSettings.selectedIme);
    }

    public void onTwoFingerRelease(boolean twoFingers) {

    }

    /**
     * Stale font helper input is cleared and T9 turned off before the text goes to super.
     */
    @Override
    public void onTextChanged(CharSequence text, int newCursorPosition) {
        clearInputHelperText();
        T9Manager.getInstance().setActive(false);
        super.onTextChanged(text, newCursorPosition);
    }

    /**
     * Closes the emoji combine bar; does nothing unless it is open and a container exists.
     */
    public void hideEmojiCombine(boolean isTemporary, boolean isCheckStatus) {
        if (!emojiCombineOpen) return;
        if (keyboardContainer == null) return;
        if (topCandidate != null) {
            topCandidate.setVisibility(View.GONE);
        }
        if (emojiCombineLayout != null) {
            emojiCombineLayout.setVisibility(View.GONE);
            emojiCombineLayout.clear();
        }
        emojiCombineOpen = false;
        eventTracker.onViewClosed("EmojiCombineView", isTemporary);
        if (emojiCombineHelper != null) {
            emojiCombineHelper.setShowing(false);
        }
        updateShiftState(false);
        // The keyboard is redrawn for the selected ime with translate off.
        refreshKeyboardState(imeSettings.getSelectedIme(), getKeyboardSwitcher().getCurrentKeyboard().getLayoutType(), imeSettings.getSelectedIme(), false, getKeyboardSwitcher().getCurrentKeyboard().getConfig().isSymbolLayout());
    }

    public void refreshLatinKeyboard() {
        if (getKeyboardView() != null) {
            ((LatinKeyboardView) getKeyboardView()).refreshLayout();
        }
    }


    /**
     * PopupStateManager callback that reopens a panel by its recorded name; an unknown name does
     * nothing.
     */
    @Override
    public void showNamedView(String name) {
        if ("FontHelperView".equals(name)) {
            openFontHelper();
        } else if ("QuickToolContainer".equals(name)) {
            showQuickTool();
        } else if ("TranslateCandidateView".equals(name)) {
            showTranslateView();
        } else if ("InputHelperView".equals(name)) {
            setKeyboardType(4);
        } else if ("EmojiCombineView".equals(name)) {
            showEmojiCombine();
        }
    }

    /**
     * Closes the emoji search bar and resets composing; with isCheckStatus it returns when
     * IS_EMOJI_SEARCH_OPEN is false.
     */
    public void closeEmojiSearch(boolean isTemporary, boolean isCheckStatus) {
        if (isCheckStatus && !PreferenceUtils.getBoolean(this, "IS_EMOJI_SEARCH_OPEN", false)) {
            return;
        }
        if (keyboardContainer == null) {
            return;
        }
        if (topCandidate != null) {
            topCandidate.setVisibility(View.GONE);
        }
        if (emojiSearchView != null) {
            emojiSearchView.setVisibility(View.GONE);
            emojiSearchView.clearSearch();
            emojiSearchView.resetState();
        }
        candidateController.resetComposing(0, false);
        PreferenceUtils.putBoolean(this, "IS_EMOJI_SEARCH_OPEN", false);
        updateShiftState(false);
        refreshKeyboardState(imeSettings.getSelectedIme(), getKeyboardSwitcher().getCurrentKeyboard().getLayoutType(),
                imeSettings.getSelectedIme(), false, getKeyboardSwitcher().getCurrentKeyboard().isNumberRowOn());
    }

    /**
     * Refreshes the mini settings view when it is in the container.
     */
    public void updateMiniSettingView() {
        if (keyboardContainer == null) {
            return;
        }
        MiniSettingViews views = keyboardContainer.findViewById(R.id.mini_setting_view_root);
        if (views != null) {
            views.refresh();
        }
    }

    /**
     * Moves touch effects to a pressed key; presses from a mini keyboard are ignored.
     */
    public void onKeyPressed(Keyboard.Key key, int x, int y, boolean fromMiniKeyboard) {
        View view = getKeyboardView();
        if (view == null) {
            return;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (fromMiniKeyboard) {
            return;
        }
        TouchPointTracker tracker = TouchPointTracker.INSTANCE;
        // With the touch tracker on, an offset is given in percent of the key; a key at x 100 and
        // 80 px wide with offset 50 gives x 140.
        if (tracker.isEnabled()) {
            int left = view.getLeft() + keyboardContainer.getKeyboardLayout().getLeft();
            Point offset = tracker.getOffset();
            if (offset != null) {
                x = (int) (key.x + key.width * offset.x / 100.0F);
                y = (int) (key.y + key.height * offset.y / 100.0F);
            }
            tracker.onTouch(left + x, getCandidateView().getHeight() + y);
        } else if (backgroundView != null && backgroundView.isEnabled() && keyboardRoot != null) {
            View effect = backgroundView.getView();
            if (effect != null) {
                // The background effect view is hidden while the GL effect runs and shown again
                // when it stops.
                if (effect.getVisibility() == View.VISIBLE && GlEffects.isGlActive()) {
                    effect.setVisibility(View.GONE);
                } else if (effect.getVisibility() != View.VISIBLE && !GlEffects.isGlActive()) {
                    effect.setVisibility(View.VISIBLE);
                }
            }
            if (!GlEffects.isGlActive()) {
                Point offset = backgroundView.getOffset();
                if (offset != null) {
                    x = (int) (key.x + key.width * offset.x / 100.0F);
                    y = (int) (key.y + key.height * offset.y / 100.0F);
                }
                // When the screen is flipped vertically the y is measured from the bottom of
                // keyboardRoot.
                backgroundView.showAt(location[0] + x,
                        ScreenConfig.isFlippedY() ? keyboardRoot.getHeight() - location[1] - y : location[1] + y, 0);
            }
        }
        // 侧边栏显示时, LED 横坐标要加上其宽度
        View sideView = keyboardContainer.getSidePanel();
        // LED x is shifted right by the side panel's width while that panel is visible.
        int ledX = sideView != null && sideView.getVisibility() == View.VISIBLE ? x + sideView.getWidth() : x;
        LedController.INSTANCE.onTouch(ledX, y + getCandidateView().getHeight());
    }

    /**
     * 关闭表情搜索后显示候选词
     */
    public void showCandidatesDelayed() {
        // Emoji search closes without the status check before the expression board is reopened on
        // the toolbar's queue.
        closeEmojiSearch(false, false);
        topCandidate.post(this::showCandidateLayout);
    }

    /**
     * Adds the Arabic swap layout at the container's height after removing the mini settings.
     */
    public void addArLayout() {
        removeMiniSettingView();
        if (keyboardContainer == null) {
            return;
        }
        int vScreen = getKeyboardContainer().getHeight();
        ArLayoutView arLayoutView = ArLayoutViewFactory.create(getApplicationContext(), keyboardContainer, vScreen);
        arLayoutView.setup(arLayoutView, this);
        keyboardContainer.addView(arLayoutView);
    }

    /**
     * Rebuilds keyboards after a type change and refreshes the candidate controller.
     */
    public void refreshKeyboard(int type) {
        BaseApp baseApp = (BaseApp) BaseApp.appContext;
        baseApp.onKeyboardTypeChanged();
        getKeyboardSwitcher().reload();
        refreshKeyboardType();
        if (candidateController != null) {
            candidateController.refresh();
        }
    }

    /**
     * Commits a tapped emoji into the field that has focus: the translate field through the
     * current connection, emoji search through the editor connection, otherwise through super. The
     * emoji is then also added to a visible emoji combine bar.
     */
    @Override
    public void onEmojiKey(Emojicon emoji) {
        String emojiText = emoji.getEmoji();
        if (fontHelperView != null && fontHelperView.isShowing() && fontHelperView.isEditFocused()) {
            super.commitText(emojiText, 1);
        } else if (translateCandidateView != null && translateCandidateView.isShowing() && translateCandidateView.isEditFocused()) {
            getCurrentInputConnection().commitText(emojiText, 1);
        } else if (emojiSearchView != null && emojiSearchView.isShowing() && emojiSearchView.isEditFocused()) {
            getEditorConnection().commitText(emojiText, 1);
        } else {
            super.commitText(emojiText, 1);
        }
        if (emojiCombineLayout != null && emojiCombineLayout.isInitialized()
                && emojiCombineLayout.getVisibility() == View.VISIBLE) {
            emojiCombineLayout.addEmoji(emoji);
        }
        new EventTracker(this)
                .setEvent("onEmojiconKey")
                .addParam("package", getCurrentPackageName())
                .addParam("key", emojiText)
                .send();
    }

    @Override
    public void onMotion(int primaryCode, int x, int y) {
        // Plays key feedback for the code and hides the key preview.
        KeyFeedbackUtil.perform(primaryCode, keyboardContainer);
        KeyPreviewHelper.setShowing(false);
    }

    @Override
    public void handleKeyEvent(int keyEventCode) {
        if (keyEventCode == KeyEvent.KEYCODE_DEL) {
            // A delete while the font helper holds pending input also refreshes its preview after
            // the character is removed.
            if (isFontHelperOpen() && fontHelperView.hasPendingInput()) {
                super.handleKeyEvent(keyEventCode);
                fontHelperView.refreshPreview();
            } else {
                super.handleKeyEvent(keyEventCode);
            }
        } else {
            super.handleKeyEvent(keyEventCode);
        }
    }

    /**
     * Removes the EN-FR row; with changed the keyboard is reloaded, otherwise just redrawn. Errors
     * are ignored.
     */
    public void removeEnFrRow(boolean changed) {
        try {
            if (keyboardContainer == null) {
                return;
            }
            EnFrView enFrView = keyboardContainer.findViewById(R.id.en_fr_root);
            if (enFrView != null) {
                enFrView.setVisibility(View.GONE);
                keyboardContainer.removeView(enFrView);
            }
            if (changed) {
                reloadKeyboard();
            } else {
                refreshKeyboardView();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies a number row, cursor row or language change: KeyboardLayoutUpdater rewrites the
     * layout, keyboards reload, and the type is refreshed only when a keyboard is current.
     */
    public void applyKeyboardChange(boolean isNumRowChanged, boolean isCursorRowChanged,
                                    boolean isCursorRowOpen, boolean changedKeyboard) {
        releaseKeyBufferCache();
        ChangeInfo request = new ChangeInfo(this, isNumRowChanged,
                isCursorRowChanged, isCursorRowOpen, true);
        KeyboardLayoutUpdater.updateLayout(request);
        BaseApp baseApp = (BaseApp) BaseApp.appContext;
        baseApp.onKeyboardTypeChanged();
        getKeyboardSwitcher().reload();
        if (changedKeyboard) {
            refreshKeyboardType();
        }

    }

    @Override
    public void onViewClick(View view) {
        resumeEmojiCombine();
    }

    /**
     * Hides the key preview when a key is released.
     */
    public void onKeyReleased(int primaryCode) {
        KeyPreviewHelper.setShowing(false);
    }

    /** Set by openFontHelper and cleared by closeFontHelper. */
    private boolean fontHelperShown;

    public boolean isFontHelperOpen() {
        return fontHelperShown;
    }

    /**
     * Closes the font helper; with isCheckStatus it returns when IS_FONT_HELPER_OPEN is false. The
     * helper is reset and cleared and the open time is reported.
     */
    public void closeFontHelper(boolean isTemporary, boolean isCheckStatus) {
        if (isCheckStatus && !PreferenceUtils.getBoolean(this, "IS_FONT_HELPER_OPEN", false)) {
            return;
        }
        if (topCandidate != null) {
            topCandidate.setVisibility(View.GONE);
        }
        if (fontHelperView != null) {
            fontHelperView.setVisibility(View.GONE);
            fontHelperView.reset();
            fontHelperView.clear();
        }
        if (getCandidateView() != null && getCandidateView().getCandidateRowView() != null) {
            // The candidate row's font button is shown as not selected.
            getCandidateView().getCandidateRowView().setFontSelected(false);
        }
        fontHelperShown = false;
        PreferenceUtils.putBoolean(this, "IS_FONT_HELPER_OPEN", false);
        eventTracker.onViewClosed("FontHelperView", isTemporary);
        reportFontHelperTime();
        if (miniSettingView != null && miniSettingView.getVisibility() == View.VISIBLE) {
            miniSettingView.update();
        }
    }

    /**
     * 显示 boom text 不可用的提示弹窗
     */
    public void showBoomTextNotAvailable() {
        // Shows a "not available" popup at the top of the keyboard container when the window token
        // is alive, and dismisses it 3000 ms later.
        IBinder binder = getWindow().getWindow().getDecorView().getWindowToken();
        if (keyboardContainer == null) {
            return;
        }
        if (binder != null && binder.isBinderAlive()) {
            boomTextPopup = new NightPopupWindow(LorrelixSoftKeyboard.this);
            boomTextPopup.setClippingEnabled(false);
            boomTextPopup.setBackgroundDrawable(null);
            boomTextPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            View contentView = getLayoutInflater().inflate(R.layout.boom_text_not_avaliable_popup, null);
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            boomTextPopup.setContentView(contentView);
            boomTextPopup.setOutsideTouchable(true);
            int[] locationS = new int[2];
            keyboardContainer.getLocationInWindow(locationS);
            contentView.setOnClickListener(this::onBoomTextClick);
            boomTextPopup.showAtLocation(keyboardContainer, Gravity.TOP | Gravity.LEFT, 0, locationS[1]);

            keyboardContainer.postDelayed(this::dismissBoomTextPopup, 3000);
        }
    }

    /**
     * Toggles the quick text board's mode: asking for the mode it already has closes it, otherwise
     * it switches and a showing tool container follows.
     */
    public void updatePasteLayout(boolean isPaste) {
        if (keyboardContainer == null) {
            return;
        }
        QuickLayout view = keyboardContainer.findViewById(R.id.quick_text_root);
        if (view != null) {
            if (isPaste == view.isPasteMode()) {
                removeQuickText();
            } else {
                view.setPasteMode(isPaste);
                QuickToolContainer toolContainer = quickToolContainer;
                if (toolContainer != null && toolContainer.isShowing()) {
                    quickToolContainer.setPasteState(isPaste);
                }
            }
        }
    }

    /**
     * Cleans up panels when the window hides; when called from anywhere but hideWindow and the
     * keyboard view is shown, it also hides the keyboard and posts KeyboardHideEvent.
     */
    public void onWindowHidden(boolean isFromWindowHidden) {
        // Without a keyboard view the input view counts as shown.
        boolean isInputViewShown = true;
        if (getKeyboardView() != null) {
            isInputViewShown = getKeyboardView().isShown();
        }
        if (isGifSearchShowing()) {
            hideGifSearch();
        }
        removeQuickText();
        resumeEmojiCombine();
        refreshKeyboardLayout();
        removeNumberRow();
        dismissQuickToolPopup();
        removeCursorRow();
        resetComposingText();
        removeKzRow();
        resetSelection();
        if (isInputViewShown && !isFromWindowHidden) {
            requestHideSelf(0);
            EventBus.getDefault().post(new KeyboardHideEvent());
        }
        dismissCandidatePopup(false);
        removeCalculator();
    }

    /**
     * Adds the calculator only when none is present, sized to the container minus a toolbar that
     * is not GONE.
     */
    public void showCalculator() {
        if (keyboardContainer == null) {
            return;
        }
        resetKeyboardView();
        refreshKeyboardLayout();
        CalculateView calView = keyboardContainer.findViewById(R.id.cal_root);
        if (calView == null) {
            int vScreen = keyboardContainer.getHeight();
            if (topCandidate != null && topCandidate.getVisibility() != View.GONE) {
                vScreen -= topCandidate.getHeight();
            }
            CalculateView arLayoutView = CalculateViewFactory.create(this, keyboardContainer, vScreen);
            arLayoutView.setListener(this);
            keyboardContainer.addView(arLayoutView);
        }
    }

    /**
     * Passes the paste state only to a tool container that is showing.
     */
    public void updateQuickToolPaste(boolean isPaste) {
        if (keyboardContainer == null) {
            return;
        }
        QuickToolContainer toolContainer = quickToolContainer;
        if (toolContainer != null && toolContainer.isShowing()) {
            quickToolContainer.setPasteState(isPaste);
        }
    }

    /**
     * Popup dismiss callback: when docked and the boom guide is pending, a post shows the font
     * helper guide or the boom text guide once the window token is alive.
     */
    @Override
    public void onDismiss() {
        if (FloatingKeyboard.isFloating()) {
            return;
        }
        if (boomGuideShown && keyboardContainer != null) {
            keyboardContainer.post(new Runnable() {
                @Override
                public void run() {
                    IBinder binder = getWindow().getWindow().getDecorView().getWindowToken();
                    if (keyboardContainer == null || getCandidateView() == null) {
                        return;
                    }
                    if (binder != null && binder.isBinderAlive()) {
                        if (isFontDialogOpen(LorrelixSoftKeyboard.this)) {
                            resetKeyboardStateOf(LorrelixSoftKeyboard.this);
                        } else {
                            showBoomTextGuideOf(LorrelixSoftKeyboard.this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets the candidate controller.
     */
    public void onResetInput() {
        isHandwritingMode();
        candidateController.reset();
    }

    /**
     * 首先判断是不是表情搜索界面
     * 1.如果不是,判断是不是导航键的GIF搜索界面
     * 2.如果不是, 判断是不是字体转换界面
     * 3.如果不是,判断是不是translate界面
     * 4.如果都不是,返回 null
     *
     * @return 前台显示的对应的view的输入连接
     */
    @Override
    protected InputConnection getInputConnection() {
        // Priority is emoji search, then GIF search, then font helper (only while its edit field
        // is focused), then translate while it shows. Translate wins even when not focused. Returns null outside
        // internal input or when none of these apply.
        if (InputAreaHelper.isInternalInput()) {
            if (emojiSearchView != null && isEmojiSearchShowing()) {
                return emojiSearchView.getInputConnection();
            }
            if (GifSearchView.isSearchShowing()) {
                GifSearchView gifSearchView = keyboardContainer.findViewById(R.id.search_root);
                if (gifSearchView != null) {
                    return gifSearchView.getInputConnection();
                }
            }
            if (fontHelperView != null && fontHelperView.isEditFocused()) {
                return fontHelperView.getInputConnection();
            }
            if (translateCandidateView != null && translateCandidateView.isShowing()) {
                if (translateCandidateView.useEditorConnection()) {
                    return getEditorConnection();
                }
                return translateCandidateView.getInputConnection();
            }
        }
        return null;
    }

    /**
     * Dismisses the language popup; with changed the picked global keyboard's ime code becomes
     * selected and keyboards are rebuilt.
     */
    public void dismissCandidatePopup(boolean changed) {
        if (candidatePopup != null && candidatePopup.isShowing()) {
            candidatePopup.dismiss();
            candidatePopup = null;
            if (changed) {
                resetKeyState();
                candidateController.clear();
                imeSettings.selectedIme = GlobalKeyboardManager.INSTANCE.getCurrentKeyboardInfo().getImeCode();
                BaseApp baseApp = (BaseApp) BaseApp.appContext;
                baseApp.onKeyboardTypeChanged();
                getKeyboardSwitcher().reload();
                refreshKeyboardType();
                onKeyboardTypeChanged();
            }
        }
    }

    /**
     * 设置大写状态
     * @param isCaps true : 大写; false : 小写
     */
    public void setCapsState(boolean isCaps) {

        if (getKeyboardView() == null) {
            return;
        }
        SoftKeyboard2 keyboard = (SoftKeyboard2) (getKeyboardView().getKeyboard());
        if (keyboard == null) {
            return;
        }
        if (isCaps && !keyboard.isShifted()) {
            keyboard.setShiftState(1);
            getKeyboardView().setShifted(true);
        } else if (!isCaps && keyboard.isShifted()) {
            keyboard.setShiftState(0);
            getKeyboardView().setShifted(false);
        }
    }

    /**
     * Ends a touch: a drag to the delete area deletes the word when its type is not -1, and the
     * overlay is removed either way.
     */
    @Override
    public void onTouchEnd(float rawX, float rawY, boolean hasSuggestionDeleteViewShow) {

        if (hasSuggestionDeleteViewShow) {
            if (suggestionDeleteLayout != null) {
                if (suggestionDeleteLayout.getType() != -1) {
                    onSuggestionDeleted(suggestionDeleteLayout.getPosition(), suggestionDeleteLayout.getWord(),
                            suggestionDeleteLayout.getType());
                }
                removeSuggestionDeleteLayoutFromRoot();
            }
        }
        float touchX = rawX;
        // Docked, non-split keyboards subtract the layout's left offset so the LED x is relative
        // to the keys.
        if (!FloatingKeyboard.isFloating() && !ConfigFlags.getInstance().isSplitMode()) {
            float offset = KeyboardMetrics.INSTANCE.getLeftOffset();
            touchX -= offset;
        }
        LedController.INSTANCE.onTouch(touchX, rawY);
    }

    /**
     * Adds the cursor row and removes the mini settings.
     */
    public void addCursorRow() {
        if (keyboardContainer == null || getKeyboardContainer() == null) {
            return;
        }
        CursorRowView cursorRowView = CursorRowViewFactory.create(this, getKeyboardContainer());
        cursorRowView.setListener(this);
        keyboardContainer.addView(cursorRowView);
        removeMiniSettingView();
    }

    public void updateShiftState(boolean isFromKeyboardSet) {
        // Computed before the null check; shouldAutoCapitalize asks the editor's caps mode at the
        // cursor.
        boolean autoCapitalize = shouldAutoCapitalize() && !isHandwritingMode();
        if (getKeyboardView() == null) {
            return;
        }
        SoftKeyboard2 keyboard = (SoftKeyboard2) (getKeyboardView().getKeyboard());
        if (keyboard != null) {
            // Number layouts have no shift and are left alone.
            if (keyboard.getConfig().isNumberLayout()) {
                return;
            }
            // Auto-shift is turned on only for an auto-capitalising, unshifted keyboard. It is cleared
            // only when already shifted, not called from keyboard setup, and resetKeyboardState
            // accepts it.
            if (autoCapitalize && !keyboard.isShifted()) {
                keyboard.setShiftState(1);
                getKeyboardView().setShifted(true);
                keyboard.setAutoShift(true);
            } else if (keyboard.isShifted() && !isFromKeyboardSet && resetKeyboardState(keyboard)) {
                keyboard.setAutoShift(false);
            }
        }
    }

    /**
     * Whether the keyboard shifts by itself here: auto-capitalisation is on and the editor asks for
     * a capital at the cursor (e.g. at the start of a sentence).
     */
    private boolean shouldAutoCapitalize() {
        if (!CursorController.getInstance().isAutoCap()) {
            return false;
        }
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        InputConnection ic = getCurrentInputConnection();
        return editorInfo != null && ic != null && editorInfo.inputType != 0
                && ic.getCursorCapsMode(editorInfo.inputType) != 0;
    }

    @Override
    public void onCandidateSelected(int index, String originText) {
        // A candidate pick is reported and committed through the controller; a single bracket or
        // quote goes through onCursorSymbol and is committed with an empty source.
        if (!isHandwritingMode() && !isFinglishTyping()) {
            submitCandidate(index, originText);
            if (originText != null
                    && originText.length() == 1
                    && (SymbolPairs.getInstance().isPairOpen(originText.codePointAt(0))
                            || SymbolPairs.getInstance().isPairClose(originText.codePointAt(0)))) {
                onCursorSymbol(originText.codePointAt(0));
                SoundManager.getInstance().playClickSound(keyboardContainer);
                candidateController.onCandidatePicked(originText, index, "");
            } else {
                candidateController.onCandidatePicked(originText, index, "from_candidate");
            }
        } else {
            // Handwriting and Finglish picks go to the transliteration controller.
            getPopupHelper().onCandidatePicked(originText, index, "from_candidate");
        }
    }

    /**
     * 重新设置应用皮肤, 比如设置皮肤
     */
    protected void applySkin() {
        // Runs only when forceApply is set or no current skin exists.
        if (!SkinManager.forceApply) {
            if (SkinManager.getCurrentSkin() != null) {
                return;
            }
        }

        // The LED and keyboards are cleared first so the keyboards are rebuilt with the new skin
        // by onStartInput below.
        LedController.INSTANCE.reset();
        getKeyboardSwitcher().clear();
        try {
            if (FloatingKeyboard.isFloating()) {
                ensureFloatingLayout();
                updateFloatingColors();
            }
            getKeyboardView().applySkin(this);
            KeyEffectManager.reloadEffects();
            keyboardContainer.refreshSkin();
            getKeyboardSwitcher().onStartInput(getCurrentInputEditorInfo());
            QuickToolContainer toolContainer = quickToolContainer;
            if (toolContainer != null && toolContainer.isShowing()) {
                quickToolContainer.applySkin();
            }
            if (emojiSearchView != null && emojiSearchView.isShowing()) {
                emojiSearchView.applySkin();
            }
            if (emojiCombineLayout != null && emojiCombineLayout.isInitialized()) {
                emojiCombineLayout.applySkin();
            }
            if (translateCandidateView != null && translateCandidateView.isShowing()) {
                translateCandidateView.applySkin(this);
            }
            if (inputHelperView != null) {
                inputHelperView.applySkin(this);
            }
            // The skin applier updates the container last, after each panel that shows has taken
            // the skin.
            skinApplier.apply(keyboardContainer, false, null);
            // 更新效果皮肤
            if (backgroundView != null && backgroundView.hasSkinEffect()) {
                refreshSkinEffect();
            }
            KeyIconCache.clear();
            if (ConfigFlags.getInstance().isSplitMode()) {
                startMusicThread();
            }
            // Low-memory devices redraw the keys and candidate bar; others reset the key preview
            // with the new skin.
            if (DeviceInfo.isLowMemory()) {
                refreshKeyboardView();
                refreshCandidateView();
            } else {
                resetKeyPreview(true);
            }
            // forceApply is cleared only after every step succeeds, so a failure leaves it set and
            // the next start applies again.
            SkinManager.forceApply = false;
        } catch (Exception e) {
            LogUtil.error(TAG3, "applySkin: " + e.getMessage());
        }
    }

    /**
     * Dismisses the one-hand popup; a pending mode is applied with a reload only when the popup
     * reports a change and the mode is non-zero, and the pending mode is reset either way.
     */
    public void dismissQuickToolPopup() {
        if (oneHandKeyboard != null && oneHandKeyboard.isShowing()) {
            oneHandKeyboard.dismiss();
            if (oneHandKeyboard.isChanged() && ConfigFlags.getPendingMode() != 0) {
                ConfigFlags.getInstance().setMode(ConfigFlags.getPendingMode());
                ConfigFlags.setPendingMode(0);
                reloadKeyboard();
            } else {
                ConfigFlags.setPendingMode(0);
            }
            oneHandKeyboard = null;
        }
    }

    /**
     * Shows the keyboard popup over the content area's window position, then removes the mini
     * settings; failures are logged.
     */
    public void showKeyboardPopup() {
        if (keyboardContainer == null || getKeyboardContainer() == null) {
            return;
        }
        keyboardPopup = new KeyboardPopup(this, this, getKeyboardContainer().getWidth(),
                getKeyboardContainer().getHeight());
        try {
            int[] location = new int[2];
            keyboardContainer.getContentArea().getLocationInWindow(location);
            keyboardPopup.showAtLocation(keyboardContainer, Gravity.TOP | Gravity.LEFT, location[0], location[1]);
            removeMiniSettingView();
        } catch (Exception e) {
            LogUtil.debug(TAG3, e.getMessage());
        }
    }

    /**
     * Places the composing bubble just above the candidate bar: its top margin is the bar's window
     * y minus the bubble height, minus the toolbar height when it is visible. A bar at 1400 with a
     * 60 px bubble and 100 px toolbar gives 1240.
     */
    public void positionComposingContainer() {
        if (imeSettings.selectedIme != 40) {
            return;
        }
        if (composingContainer == null) {
            return;
        }
        int[] locationS = new int[2];
        getCandidateView().getLocationInWindow(locationS);
        int margin = locationS[1] - composingContainer.getMeasuredHeight();
        if (topCandidate != null && topCandidate.getVisibility() == View.VISIBLE) {
            margin -= topCandidate.getHeight();
        }
        int marginLeft = locationS[0];
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) composingContainer.getLayoutParams();
        params.leftMargin = marginLeft;
        params.topMargin = margin;
        params.width = composingContainer.getMeasuredWidth();
        // While floating, the bubble is not wider than the container.
        if (FloatingKeyboard.isFloating()) {
            if (params.width > keyboardContainer.getWidth()) {
                params.width = keyboardContainer.getWidth();
            }
        }
        params.height = composingContainer.getMeasuredHeight();
        composingContainer.setLayoutParams(params);
    }

    @Override
    public void onViewClickDelete(View view) {
        // The delete goes through handleKeyEvent, and a visible emoji combine bar removes its last
        // emoji too.
        handleKeyEvent(KeyEvent.KEYCODE_DEL);
        if (emojiCombineLayout != null && emojiCombineLayout.getVisibility() == View.VISIBLE) {
            emojiCombineLayout.onDelete();
        }
    }

    /**
     * Hides the helper and toolbar and records the close with the given temporary flag.
     */
    public void hideInputHelper(boolean isTemporary) {
        if (inputHelperView != null) {
            inputHelperView.setVisibility(View.GONE);
        }
        if (topCandidate != null) {
            topCandidate.setVisibility(View.GONE);
        }
        eventTracker.onViewClosed("InputHelperView", isTemporary);
    }

    /**
     * Opens the emoji combine bar, closing GIF search for good and translate, the input helper,
     * the font helper and the quick tool with isTemporary true.
     */
    public void showEmojiCombine() {
        if (keyboardContainer == null) {
            return;
        }
        if (isGifSearchShowing()) {
            closeGifSearch(false);
        }
        closeTranslate(true, true);
        hideInputHelper(true);
        closeFontHelper(true, true);
        hideQuickTool(true, true, true, false);
        if (emojiCombineLayout != null && !emojiCombineLayout.isInitialized()) {
            emojiCombineLayout.init(this);
        }
        if (emojiCombineLayout == null) {
            return;
        }
        emojiCombineLayout.setVisibility(View.VISIBLE);
        if (topCandidate != null) {
            topCandidate.setVisibility(View.VISIBLE);
        }
        hideSvgaBackground();
        // Cursor control is turned off while combining, and the expression board is put in combine
        // mode.
        CursorController.getInstance().setEnabled(false);
        emojiCombineOpen = true;
        eventTracker.onViewOpened("EmojiCombineView");
        if (emojiCombineHelper != null) {
            emojiCombineHelper.setCombineMode(true);
        }
    }

    /**
     * Passes the side padding to each bar above the keyboard, and the side and bottom insets to
     * GIF search and emoji search when they show.
     */
    public void applyPadding(int left, int right, int bottom) {
        if (topCandidate != null) {
            topCandidate.setPadding(left, 0, right, 0);
        }

        if (translateCandidateView != null) {
            translateCandidateView.setPadding(left, 0, right, 0);
        }

        if (fontHelperView != null) {
            fontHelperView.setHorizontalPadding(left, right);
        }
        if (quickToolContainer != null) {
            quickToolContainer.setPadding(left, 0, right, 0);
        }
        if (isGifSearchShowing()) {
            GifSearchView gifSearchRoot = keyboardContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.search_root);
            if (gifSearchRoot != null) {
                gifSearchRoot.applyInsets(left, right, bottom);
            }
        }
        if (emojiSearchView != null) {
            if (isEmojiSearchShowing()) {
                emojiSearchView.applyInsets(left, right, bottom);
            }
        }
    }

    public void onKeyboardRefresh() {
    }

    @Override
    public void hideWindow() {
        // After super hides the window, onWindowHidden(true) cleans up without asking to hide
        // again.
        super.hideWindow();
        onWindowHidden(true);
    }

    /**
     * Marks the font helper view hidden when it exists.
     */
    public void setFontHelperHidden() {
        if (fontHelperView != null) fontHelperView.setHidden(true);
    }

    public void onStartInputHook() {

    }

    /**
     * Removes the kz row; errors are ignored.
     */
    public void removeKzRow() {
        try {
            if (keyboardContainer == null) {
                return;
            }
            View kzRowView = (KzRowView) keyboardContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.kz_row_root);
            if (kzRowView != null) {
                kzRowView.setVisibility(View.GONE);
                keyboardContainer.removeView(kzRowView);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Opens the emoji search bar after closing GIF search, translate, the input helper, the font
     * helper and the quick tool without the temporary flag.
     */
    public void openEmojiSearch() {
        if (keyboardContainer == null) {
            return;
        }
        // Close other panels if open
        if (isGifSearchShowing()) {
            closeGifSearch(false);
        }
        closeTranslate(false, false);
        hideInputHelper(false);
        closeFontHelper(false, false);
        closeQuickTool(false, false);

        if (emojiSearchView != null && !emojiSearchView.isShowing()) {
            emojiSearchView.attach(this);
        }
        if (emojiSearchView == null) {
            return;
        }
        emojiSearchView.setVisibility(View.VISIBLE);
        emojiSearchView.prepare();
        emojiSearchView.show();
        if (topCandidate != null) {
            topCandidate.setVisibility(View.VISIBLE);
        }
        hideSvgaBackground();
        // Cursor control is enabled for the search field and calculated candidates are cleared.
        CursorController.getInstance().setEnabled(true);
        resetSelection();
        PreferenceUtils.putBoolean(this, "IS_EMOJI_SEARCH_OPEN", true);
        new EventTracker(BaseApp.appContext).event("EmojiSearch").param("action", "open").send();
    }

    /**
     * Commits an empty candidate text through super; onConfigurationChanged uses it before closing
     * a shown translate bar.
     */
    public void commitEmptyText() {
        super.commitCandidateText("", 1);
    }

    /**
     * Starts dragging a candidate to the delete area: any old overlay is removed and a new one
     * fills keyboardRoot (-1 is MATCH_PARENT) with its height set to the root minus the candidate
     * container.
     */
    public void showSuggestionDelete(ScrollInfo startScrollInfo) {
        if (keyboardRoot == null) {
            return;
        }
        removeSuggestionDeleteLayoutFromRoot();
        (suggestionDeleteLayout = (SuggestionDeleteLayout) LayoutInflater.from(this)
                .inflate(com.lorrelix.softkeyboard.iran.R.layout.suggestion_delete_layout, null))
                .init(keyboardRoot.getHeight() - getCandidateContainerHeight(), candidateMode);
        suggestionDeleteLayout.startScroll(startScrollInfo);
        keyboardRoot.addView(suggestionDeleteLayout, new ViewGroup.LayoutParams(-1, -1));
    }

    public void removeKzRowGuide() {
        try {
            if (keyboardContainer == null) {
                return;
            }
            View kzRowView = keyboardContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.kz_row_guide_root);
            if (kzRowView != null) {
                kzRowView.setVisibility(View.GONE);
                keyboardContainer.removeView(kzRowView);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Rebuilds the EN-FR row at the keyboard view's height.
     */
    public void showEnFrView() {
        removeEnFrRow(false);
        if (keyboardContainer == null) {
            return;
        }
        int height = getKeyboardView().getHeight();
        EnFrView view = EnFrViewFactory.create(getApplicationContext(), keyboardContainer, height);
        view.bind(view, this);
        keyboardContainer.addView(view);
    }

    @Override
    public void onComboClick(ComboInfo comboInfo, int position) {
        super.commitText(comboInfo.emoji.replaceAll(",", ""), 1);
    }

    /**
     * Releases the keyboard view's resources; a missing container or view is ignored.
     */
    public void resetKeyboardView() {
        try {
            keyboardContainer.getKeyboardView().releaseResources();
        } catch (Exception ignored) {

        }
    }

    /**
     * Records whether the font helper and the toolbar are visible, and the helper's styled mode,
     * for onRestoreFontHelperEvent.
     */
    public void saveViewState() {
        if (fontHelperView != null) {
            fontHelperPending = fontHelperView.getVisibility() == View.VISIBLE;
            fontHelperStyledShown = fontHelperView.isStyledShown();
        }
        if (topCandidate != null) {
            fontHelperRestoreFlag = topCandidate.getVisibility() == View.VISIBLE ? true : false;
        }
    }

    /**
     * Sets the candidate bar language: "fa" and "en" select those, and any other code, null
     * included, selects the other mode.
     */
    public void updateCandidateLanguage(String code) {
        CustomCandidateView view = getCandidateView();
        if (view == null) {
            return;
        }
        if ("fa".equals(code)) {
            view.selectFarsi();
            return;
        }
        if ("en".equals(code)) {
            view.selectEnglish();
            return;
        }
        view.selectOther();
    }

    /**
     * Opens the font helper, closing GIF search for good and translate, the quick tool, the input
     * helper and emoji search with temporary flags.
     */
    public void openFontHelper() {
        if (isGifSearchShowing()) {
            closeGifSearch(false);
        }
        closeTranslate(true, true);
        closeQuickTool(true, true);
        hideInputHelper(true);
        closeEmojiSearch(false, true);
        if (fontHelperView != null && !fontHelperView.isShowing()) {
            fontHelperView.attach(this, inputHelperView);
        }
        if (fontHelperView == null) {
            return;
        }
        fontHelperView.setVisibility(View.VISIBLE);
        fontHelperView.prepare();
        if (topCandidate != null) {
            topCandidate.setVisibility(View.VISIBLE);
        }
        if (fontHelperView != null) {
            fontHelperView.show();
        }
        fontHelperShown = true;
        PreferenceUtils.putBoolean(this, "IS_FONT_HELPER_OPEN", true);
        if (getCandidateView() != null && getCandidateView().getCandidateRowView() != null) {
            getCandidateView().getCandidateRowView().setFontSelected(true);
        }
        // Landscape, one-hand and floating keyboards get the compact layout.
        if (isCompactMode()) {
            fontHelperView.applyCompactLayout();
        } else {
            fontHelperView.applyNormalLayout();
        }
        if (getKeyboardSwitcher() != null) {
            onKeyboardChanged(getKeyboardSwitcher().getCurrentImeCode());
        }
        eventTracker.onViewOpened("FontHelperView");
        // Start time for reportFontHelperTime, and a visible mini settings panel is hidden.
        fontHelperStartMillis = System.currentTimeMillis();
        if (miniSettingView != null && miniSettingView.getVisibility() == View.VISIBLE) {
            miniSettingView.hide();
        }
    }

    /**
     * Dismisses the language popup without applying a pick.
     */
    public void dismissCandidatePopup() {
        PopupWindow window = candidatePopup;
        if (window != null) {
            window.dismiss();
            candidatePopup = null;
        }
    }

    protected boolean isCandidateActive() {
        if (candidateController != null) {
            return candidateController.isActive();
        }
        return false;
    }

    /**
     * The old keyboard loses its shift and the current one its highlight.
     */
    public void resetOldKeyboard(SoftKeyboard2 oldKeyboard) {
        oldKeyboard.setShiftState(0);
        if (getKeyboardSwitcher().getCurrentKeyboard() != null) {
            getKeyboardSwitcher().getCurrentKeyboard().setHighlighted(false);
        }
    }

    /** Shows the keyboard of the given ime code in the current editor. */
    private void loadKeyboard(int imeCode) {
        if (getKeyboardSwitcher() != null) {
            getKeyboardSwitcher().switchKeyboard(getCurrentInputEditorInfo(),
                    KeyboardLayoutUtils.getKeyboardNameForImeCode(imeCode));
        }
    }

    /**
     * Reloads the keyboard for the selected ime after removing guides, the EN-FR row, quick text,
     * the translate bar (when its flag is set) and floating popups, then refreshes the toolbar and
     * candidate bar.
     */
    public void refreshKeyboardLayout() {
        if (keyboardContainer == null) {
            return;
        }
        removeGuideViews();
        removeEnFrRow(false);
        removeQuickText();
        removeTranslateViews();
        dismissCandidatePopup();
        loadKeyboard(imeSettings.selectedIme);
        CursorController.getInstance().setEnabled(false);
        removeFloatViews();
        updateCandidateState(false);
        updateToolbarState(false);
        refreshCandidateView();
    }

    /**
     * Commits an emoji candidate; stats are reported only while composing, and the two try blocks
     * keep a stats failure from stopping the commit.
     */
    public void onCandidateEmojiClick(int index, Emojicon emojicon) {
        try {
            if (candidateController.hasComposing()) {
                EmojiStats.getInstance(this).report(candidateController.getInputText(), emojicon.getEmoji(),
                        candidateController.getCandidateSource(), getCurrentPackageName());
            }
        } catch (Exception ignored) {
        }
        try {
            candidateController.clearComposing();
            commitText(emojicon.getEmoji());
            candidateController.updateCandidates(0, false);
            SoundManager.getInstance().playClickSound(keyboardContainer);
            EmojiconRecentsManager.getInstance(BaseApp.appContext).addRecentFromCandidate(emojicon);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same steps as refreshKeyboardLayout except that the translate bar stays and the candidate
     * view is not refreshed.
     */
    public void refreshKeyboardPanels() {
        if (keyboardContainer == null) {
            return;
        }
        removeGuideViews();
        removeEnFrRow(false);
        removeQuickText();
        dismissCandidatePopup();
        loadKeyboard(imeSettings.selectedIme);
        CursorController.getInstance().setEnabled(false);
        removeFloatViews();
        updateCandidateState(false);
        updateToolbarState(false);
    }

    /**
     * Opens the global language popup at screen x and y; keeping it in candidatePopup as well lets
     * dismissCandidatePopup(true) apply the pick.
     */
    public void showGlobalLangPopup(int x, int y, String entry) {
        updateShiftState(false);
        if (keyboardContainer != null) {
            (globalLangPopup = new GlobalLangPopup(this, this)).showAtLocation(keyboardContainer, 51, x, y);
            // The language popup is the candidate popup whose dismissal applies a picked keyboard.
            candidatePopup = globalLangPopup;
            new EventTracker(getApplication()).event("On_Global_Key").param("Entry", entry).send();
        }
    }

    /**
     * A long-pressed emoji opens the repeat helper (type 7), unless the expression board is
     * visible or translate or the font helper is on top.
     */
    public void onEmojiLongPress(Emojicon emojicon) {
        View mediaPanel = keyboardContainer == null ? null : keyboardContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.expression_board);
        if (mediaPanel != null && mediaPanel.getVisibility() == View.VISIBLE) {
            return;
        }
        if (eventTracker != null) {
            String current = eventTracker.getCurrent();
            if ("TranslateCandidateView".equals(current) || "FontHelperView".equals(current)) {
                return;
            }
        }
        onEmojiSelected(7, emojicon);
    }

    protected boolean isEmojiSearchShowing() {
        return emojiSearchView != null && emojiSearchView.isShowing();
    }

    /**
     * Shows the one-hand popup; when one-hand mode is on, the layout is saved and turned off with
     * a reload first, and the popup is offset by a toolbar that is not GONE.
     */
    public void showOneHandLayout() {
        boolean showOneHand = ConfigFlags.getInstance().isOneHandEnabled();
        if (showOneHand) {
            ConfigFlags.saveOneHandLayout(ConfigFlags.getInstance().getOneHandLayout());
            ConfigFlags.getInstance().setOneHandLayout(ConfigFlags.ONE_HAND_NONE);
            reloadKeyboard();
        }
        loadKeyboard(imeSettings.selectedIme);
        try {
            int heightOffset;
            if (topCandidate != null && topCandidate.getVisibility() != View.GONE) {
                heightOffset = topCandidate.getHeight();
            } else {
                heightOffset = 0;
            }
            oneHandKeyboard = new QuickToolPopup(this, keyboardContainer, heightOffset,
                    this.getResources().getConfiguration().orientation);
            oneHandKeyboard.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAppPrivateCommand(String action, Bundle data) {
        // A null bundle is replaced with an empty one before super sees it.
        if (data == null) {
            data = new Bundle();
        }
        super.onAppPrivateCommand(action, data);
    }

    @Override
    public void onCancel() {
    }

    @Subscribe
    public void onChangeImeEvent(final ImeChangeEvent event) {
        if (event != null) {
            imeSettings.selectedIme = event.imeCode;
        }
    }

    /**
     * Applies a keyboard change event: an ime code of -1 keeps the selected ime, and changes to
     * rows or language rebuild the layout while any other change rebuilds keyboards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeKeyboardEvent(KeyboardChangeEvent event) {
        if (event == null) {
            return;
        }
        if (event.imeCode != -1) {
            imeSettings.selectedIme = event.imeCode;
            getCandidateView().refreshButtons();
        }
        if (event.fontChanged || event.skinChanged || event.emojiChanged
                || event.cursorChanged || event.imeChanged) {
            getCandidateView().refreshButtons();
        }
        // A changed ime that is the current global keyboard selects the Persian ime code instead.
        if (event.imeChanged && GlobalKeyboardManager.INSTANCE.isCurrentKeyboard(imeSettings.selectedIme)) {
            imeSettings.selectedIme = KeyboardLayoutUtils.getPersianImeCode();
        }

        if (event.numRowChanged
                || event.cursorRowChanged
                || event.languageChanged) {
            KeyboardManager keyboardManager = getKeyboardSwitcher();
            if (keyboardManager == null) {
                return;
            }
            SoftKeyboard2 currentKeyboard = keyboardManager.getCurrentKeyboard();
            applyKeyboardChange(event.numRowChanged,
                    event.cursorRowChanged,
                    event.cursorRowOpen,
                    currentKeyboard != null);
        } else {
            onKeyboardTypeChanged();
        }
    }

    /**
     * One-hand bar buttons: full, left or right layout, each after closing panels and followed by
     * a reload and a hidden composing bubble.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.lorrelix.softkeyboard.iran.R.id.leftFull:
            case com.lorrelix.softkeyboard.iran.R.id.rightFull:
                SoundManager.getInstance().playClickSound(keyboardContainer);
                refreshViews();
                ConfigFlags.getInstance().setOneHandLayout(ConfigFlags.ONE_HAND_NONE);
                reloadKeyboard();
                showComposingText(null);
                new EventTracker(BaseApp.appContext).event("oneHand").param("click", "full").send();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.leftNav:
                SoundManager.getInstance().playClickSound(keyboardContainer);
                refreshViews();
                ConfigFlags.getInstance().setOneHandLayout(ConfigFlags.ONE_HAND_LEFT);
                reloadKeyboard();
                showComposingText(null);
                new EventTracker(BaseApp.appContext).event("oneHand").param("click", "left").send();
                break;
            case com.lorrelix.softkeyboard.iran.R.id.rightNav:
                SoundManager.getInstance().playClickSound(keyboardContainer);
                refreshViews();
                ConfigFlags.getInstance().setOneHandLayout(ConfigFlags.ONE_HAND_RIGHT);
                reloadKeyboard();
                showComposingText(null);
                new EventTracker(BaseApp.appContext).event("oneHand").param("click", "right").send();
                break;
        }
    }

    @Subscribe
    public void onClipChangeEvent(ClipChangeEvent event) {
        // The ignore count is 2 while the input view shows and 1 otherwise, before the clipboard
        // is checked.
        if (isInputViewShown()) {
            ClipboardUtil.getCurrent().setIgnoreCount(2);
        } else {
            ClipboardUtil.getCurrent().setIgnoreCount(1);
        }
        checkClipboard();
        // With tap translate on the copied text is translated, otherwise TranslateHelper is reset.
        if (PreferenceUtils.getBoolean(this, "IS_TAP_TRANSLATE_ENABLE", false)) {
            handleTranslateEvent(event);
        } else {
            TranslateHelper.reset();
        }
    }

    @Subscribe
    public void onCloseBoomTextEvent(CloseBoomTextEvent event) {
        if (event != null) {
            try {
                if (fontHelperView != null && fontHelperView.isShowing()) {
                    fontHelperView.dismiss();
                    closeFontHelper(false, true);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Handles orientation and size changes around super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (KeyboardLayoutUtils.isSupported() && translateCandidateView != null) {
            // 动态刷新 candidateView 的 Layout
            translateCandidateView.refreshLayout();
        }
        // Leaving portrait dismisses the state manager's panels unless GIF search shows.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT
                && !isGifSearchShowing()) {
            eventTracker.dismiss();
        }
        configChangeHandled = false;
        // On an orientation change the SVGA skin animation is freed before super rebuilds views.
        if (newConfig.orientation != candidateMode) {
            if (keyboardContainer != null) {
                SVGAImageView iv = keyboardContainer.getSvgaView();
                if (iv != null) {
                    if (iv.getBackground() instanceof SkinAnimDrawable) {
                        ((SkinAnimDrawable) iv.getBackground()).recycle();
                        iv.setBackground(null);
                    }
                    if (iv.isAnimating()) {
                        iv.stopAnimation();
                    }
                    iv.setImageDrawable(null);
                }
            }

        }
        super.onConfigurationChanged(newConfig);
        // The animation restarts after super only when onWindowShown did not run during it.
        if (!configChangeHandled && newConfig.orientation != candidateMode) {
            if (keyboardContainer != null) {
                SVGAImageView iv = keyboardContainer.getSvgaView();
                if (iv != null) {
                    if (iv.getBackground() instanceof SkinAnimDrawable) {
                        SkinAnimDrawable drawable = (SkinAnimDrawable) iv.getBackground();
                        drawable.start();
                    } else if (iv.getDrawable() != null && iv.getDrawable() instanceof SVGADrawable) {
                        iv.startAnimation();
                    }
                }
            }
        }
        // A new orientation rebuilds the keyboards and records the orientation in candidateMode.
        if (newConfig.orientation != candidateMode) {
            refreshKeyboardLayout();
            candidateMode = newConfig.orientation;
            getKeyboardSwitcher().clear();
            try {
                // A mismatch between the new orientation and the resources' orientation is logged
                // as both digits joined, e.g. "21".
                if (getResources().getConfiguration().orientation != newConfig.orientation) {
                    new EventTracker(this).event("vov_error")
                            .param("orien_err",
                                    "" + newConfig.orientation + getResources().getConfiguration().orientation)
                            .send();
                }
            } catch (Exception ignored) {
            }

            String keyboardId = getKeyboardSwitcher().getCurrentImeCode();
            getKeyboardSwitcher().switchKeyboard(getCurrentInputEditorInfo(), keyboardId);
            reloadKeyboardViews();
            TranslateHelper.attach(this);
            updateShiftState(false);
            String state;
            // Landscape closes every top panel and stores each open flag as false; portrait
            // reopens the last panel.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                eventTracker.clear();
                if (KeyboardLayoutUtils.isSupported()) {
                    if (translateCandidateView != null && translateCandidateView.isShowing()) {
                        commitEmptyText();
                    }
                    closeTranslate(false, false);
                }
                closeQuickTool(false, false);
                closeEmojiSearch(false, false);
                hideEmojiCombine(false, false);
                PreferenceUtils.putBoolean(this, "IS_TRANSLATE_OPEN_V10", false);
                PreferenceUtils.putBoolean(this, "IS_FONT_HELPER_OPEN", false);
                PreferenceUtils.putBoolean(this, "IS_QUICK_TOOL_OPEN_V1", false);
                PreferenceUtils.putBoolean(this, "IS_TRANSLATE_OPEN_V1", false);
                PreferenceUtils.putBoolean(this, "IS_EMOJI_SEARCH_OPEN", false);
                state = "landscape";
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                dismissFloatingView();
                state = "portrait";
            } else {
                state = "undefined";
            }
            new EventTracker(this).event("orientationChange").param("orientation", state).send();
            // A showing auto-correct dialog is dismissed and rebuilt for the new layout, with
            // HAS_SHOW_AUTO_CORRECT_COMMIT set to 1.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                PreferenceUtils.putInt(this, "HAS_SHOW_AUTO_CORRECT_COMMIT", 1);
                dialog = CorrectHelper.createDialog(this, imeSettings.selectedIme);
            }
        } else {
            // Same orientation: keyboards are rebuilt only when width or height changed by more
            // than 1.5 times. 360 to 600 dp (1.67) triggers it, 360 to 400 dp does not, and the
            // first call only stores the size.
            int nw = newConfig.screenWidthDp;
            int nh = newConfig.screenHeightDp;
            if (lastScreenWidthDp != 0 && lastScreenHeightDp != 0
                    && ((lastScreenWidthDp > nw
                    && (float) lastScreenWidthDp / nw > 1.5f) || (lastScreenWidthDp < nw
                    && (float) nw / lastScreenWidthDp > 1.5f) || (lastScreenHeightDp
                    > nh && (float) lastScreenHeightDp / nh > 1.5f)
                    || (lastScreenHeightDp < nh && (float) nh / lastScreenHeightDp
                    > 1.5f))) {
                onKeyboardTypeChanged();
            }
            lastScreenWidthDp = nw;
            lastScreenHeightDp = nh;
        }
    }

    @Override
    public void onCreate() {
        // The app context is set before super so code run by super can use it.
        if (BaseApp.appContext == null) {
            BaseApp.appContext = getApplicationContext();
        }
        super.onCreate();
        EventBus.getDefault().register(this);
        emojiCombineHelper = new PicPanel();
        candidateController = new CandidateController(this, getApplicationContext());
        (eventTracker = new PopupStateManager(this)).setListener(this);
        initPunctuationList();
        new EventTracker(this).setInterval(60000L);
        isAdShown = PreferenceUtils.getBoolean(this, "IS_EN_TRANSLITERATE_ENABLE", false);

        // Out-of-range platform values (over 300 or under 100) become 200; e.g. 400 gives 200 and
        // 150 stays.
        ignoreCount = getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        if (ignoreCount > 300 || ignoreCount < 100) {
            ignoreCount = 200;
        }
        keyboardVisibilityListener = new KeyboardVisibilityListener(this);
        keyboardVisibilityListener.setCallback(new KeyboardVisibilityListener.Callback() {
            @Override
            public void onPause() {
                // With quick lock on and the lock manager enabled and not in state 1, a pause
                // dismisses the quick text board.
                if (quickLockEnabled && (1 != LockManager.INSTANCE.getState()) && LockManager.INSTANCE.isEnabled()) {
                    QuickLayout quickLayout = null;
                    if (keyboardContainer != null) {
                        quickLayout = keyboardContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.quick_text_root);
                    }
                    if (quickLayout != null) {
                        quickLayout.dismiss();
                    }
                }
                if (!quickLockEnabled) {
                    return;
                }
                // The background effect pauses and resumes only with quick lock on and an active
                // renderer.
                if (backgroundView == null || !backgroundView.isActive()) {
                    return;
                }
                backgroundView.onPause();
            }

            @Override
            public void onResume() {
                if (!quickLockEnabled) {
                    return;
                }
                if (backgroundView == null || !backgroundView.isActive()) {
                    return;
                }
                backgroundView.onResume();
            }

            @Override
            public void onLock() {
                // In lock state 2 with the manager enabled, the lock is set.
                if (2 == LockManager.INSTANCE.getState() && LockManager.INSTANCE.isEnabled()) {
                    LockManager.INSTANCE.setLocked(true);
                }
            }
        });
    }

    /**
     * Creates the input view and then sets up what depends on the new container.
     */
    @Override
    public View onCreateInputView() {
        View view = super.onCreateInputView();
        keyboardContainer.setSkinApplier(skinApplier);
        if (KeyboardApp.instance.isKeyPreviewEnabled()) {
            showKeyPreview();
        } else {
            resetKeyPreview(false);
        }
        // Bubble views of an old container are dropped so showComposingText builds them again.
        composingContainer = null;
        composingTextView = null;
        contentView = getWindow().getWindow().findViewById(android.R.id.content);
        // The old effect renderer is destroyed and a new one made; it is added to the content view
        // only when it needs attaching.
        effect.EffectRenderer oldEffectView = this.backgroundView;
        if (oldEffectView != null) {
            oldEffectView.onDestroy();
        }
        effect.EffectRenderer effectView = EffectHelper.createEffectRenderer(this);
        this.backgroundView = effectView;
        if (effectView != null && effectView.needsAttach()) {
            contentView.addView(this.backgroundView.getView());
        }
        EffectController.INSTANCE.onCreateView();
        skinApplier.onInputViewCreated();
        PopupWindow window = tipPopup;
        if (window != null && window.isShowing()) {
            tipPopup.dismiss();
            tipPopup = null;
        }
        refreshInputView();
        HandWriteConfig.INSTANCE.update(this);
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases shared resources, stops EventBus delivery and releases the session helper
        // before super.
        CleanupUtils.release();
        EventBus.getDefault().unregister(this);
        ImeSessionHelper helper = sessionHelper;
        if (helper != null) {
            helper.release();
        }
        HandWriteConfig.INSTANCE.update(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEmojiSearchClick(EmojiSearchEvent event) {
        // Opens or closes emoji search as the event asks; closing checks the open flag.
        if (event.isOpen()) {
            openEmojiSearch();
        } else {
            closeEmojiSearch(false, true);
        }
    }

    /**
     * Never fullscreen while floating or when the editor sets IME_FLAG_NO_FULLSCREEN or
     * IME_FLAG_NO_EXTRACT_UI; otherwise fullscreen only in landscape.
     */
    @Override
    public boolean onEvaluateFullscreenMode() {
        if (FloatingKeyboard.isFloating()) {
            return false;
        }
        if (getCurrentInputEditorInfo() != null) {
            int imeOptions = getCurrentInputEditorInfo().imeOptions;
            if ((imeOptions & EditorInfo.IME_FLAG_NO_FULLSCREEN) != 0) {
                return false;
            }
            if ((imeOptions & EditorInfo.IME_FLAG_NO_EXTRACT_UI) != 0) {
                return false;
            }
        }
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Subscribe
    public void onExpressMkrEvent(messages.ExpressMkrEvent event) {
        // Only non-empty text replaces the stored text, so an event without text keeps the earlier
        // one.
        if (event != null) {
            expressMkrPending = true;
            if (!TextUtils.isEmpty(event.text)) {
                expressMkrText = event.text;
            }
            expressMkrCode = event.code;
        }
    }

    @Override
    public void onFinishInput() {
        // Ends input: the controller finishes and resets, the composing bubble hides, and the
        // language popup is dismissed.
        super.onFinishInput();
        candidateController.onFinishInput();
        candidateController.resetPanel(0, false);
        showComposingText(null);
        candidateController.reset();
        dismissCandidatePopup();
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        if (isHandwritingMode()) {
            getPopupHelper().onFinishInputView();
        }
        // The candidate panel goes back to 0 and the bubble hides before super finishes the view.
        candidateController.switchPanel(0, false);
        showComposingText(null);
        candidateController.reset();
        super.onFinishInputView(finishingInput);
        dismissCandidatePopup();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeMemory(events.FreeMemoryEvent event) {
        hideSvgaBackground();
        LedController.INSTANCE.reset();
        KeyboardViewContainerView container = keyboardContainer;
        if (container != null && container.getSvgaView() != null) {
            keyboardContainer.getSvgaView().stopAnimation(true);
        }
    }

    /**
     * Back and other keys close overlays first: the mini settings popup, then the font helper
     * guide, then the boom text guide each consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            PopupWindow settingPopup = miniSettingPopup;
            if (settingPopup != null && settingPopup.isShowing()) {
                removeMiniSettingView();
                dismissHintPopup();
                reloadKeyboard();
                return true;
            }
            PopupWindow fontGuidePopup = this.fontHelperGuidePopup;
            if (fontGuidePopup != null && fontGuidePopup.isShowing()) {
                this.fontHelperGuidePopup.dismiss();
                fontHelperGuideShown = false;
                PreferenceUtils.putBoolean(BaseApp.appContext, "IS_SHOW_FONT_HELPER_GUIDE", false);
                return true;
            }
            PopupWindow boomPopup = this.boomGuidePopup;
            if (boomPopup != null && boomPopup.isShowing()) {
                this.boomGuidePopup.dismiss();
                boomGuideShown = false;
                PreferenceUtils.putBoolean(BaseApp.appContext, "IS_SHOW_BOOM_TEXT_GUIDE", false);
                return true;
            }
            // GIF search is hidden but the key still goes on.
            if (isGifSearchShowing()) {
                hideGifSearch();
            }
            if (event != null && keyCode == KeyEvent.KEYCODE_BACK) {
                ViewGroup container = keyboardContainer;
                if (container != null) {
                    int childCount = container.getChildCount();
                    View lastChild = keyboardContainer.getChildAt(childCount - 1);
                    // the night overlay sits on top, so the view below it handles back
                    if (lastChild.getId() == com.lorrelix.softkeyboard.iran.R.id.nightFrame) {
                        if (childCount <= 1) {
                            return super.onKeyDown(keyCode, event);
                        }
                        ViewGroup parent = keyboardContainer;
                        childCount -= 2;
                        if (closeBoardView(parent.getChildAt(childCount))) {
                            reloadKeyboard();
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    }
                    if (closeBoardView(lastChild)) {
                        reloadKeyboard();
                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                }
            }
            return super.onKeyDown(keyCode, event);
        } catch (Throwable e) {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key release posts BackKeyEvent after super handles it.
        boolean upValue = super.onKeyUp(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new events.BackKeyEvent());
        }
        return upValue;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderChange(messages.OrderChangeEvent event) {
        // A stored subscription purchase is applied once and cleared, then the account is fetched
        // and tasks refreshed on success.
        String subs = PreferenceUtils.getString(BaseApp.appContext, "LAST_BUY_SUBS", "");
        if (!TextUtils.isEmpty(subs)) {
            SubscriptionHelper.INSTANCE.onSubscriptionBought(subs);
            PreferenceUtils.putString(BaseApp.appContext, "LAST_BUY_SUBS", "");
        }
        TaskAccountUtil.getInstance().fetchAccount(null, new TaskAccountUtil.TaskCallBack() {
            @Override
            public void onSuccess(@Nullable Object data) {
                TaskAccountUtil.getInstance().refreshTasks(null);
            }

            @Override
            public void onFail() {}
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResourceLoadEnd(ResourceLoadEvent event) {
        // Clears calculated candidates when loading ends, unless input is blocked.
        if (!KeyGuard.isBlocked()) {
            resetSelection();
        }
    }

    /**
     * Rebuilds the top bar saved by saveViewState: the font helper in its styled or plain mode, or
     * else the quick tool when the toolbar was visible.
     */
    @Subscribe
    public void onRestoreFontHelperEvent(fonthelper.RestoreFontHelperEvent event) {
        if (event != null) {
            try {
                if (fontHelperPending) {
                    closeQuickTool(false, true);
                    openFontHelper();
                    FontHelperView view = fontHelperView;
                    if (view != null && view.isShowing()) {
                        if (fontHelperStyledShown) {
                            fontHelperView.showStyled();
                        } else {
                            fontHelperView.showPlain();
                        }
                    }
                } else {
                    closeFontHelper(false, true);
                    if (fontHelperRestoreFlag) {
                        showQuickTool();
                    } else {
                        closeQuickTool(false, true);
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        candidateController.onStartInput(attribute, restarting);
        if (isHandwritingMode()) {
            getPopupHelper().onStartInput(attribute, restarting);
        }
        showComposingText(null);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        // Cached skin drawables are dropped so applySkin below loads them again.
        SkinManager.cachedBackground = null;
        SkinManager.cachedForeground = null;
        SkinManager.cachedPreview = null;
        FloatingKeyboard.onStartInputView(contentView, info);
        android.view.emojicon.EmojiManager.setPackageName(info.packageName);
        InputSessionUtil.INSTANCE.reset();
        super.onStartInputView(info, restarting);
        applySkin();
        this.candidateController.onStartInputView(info, restarting);
        if (isHandwritingMode()) {
            getPopupHelper().onStartInputView(info, restarting);
        }
        syncFloatingState();
        updateInputState();
        FontManager.getInstance().applyFont(this, getKeyboardView(), imeSettings.selectedIme);
        // Main keyboards lose temporary shift at each start; a field-only keyboard keeps it.
        if (!isTemporaryKeyboard()) {
            resetTemporaryKeys();
        }
        updateShiftState(false);
        View container = keyboardContainer;
        // A pending ExpressMkr event resets the panels once the container has been laid out.
        if (container != null && expressMkrPending) {
            expressMkrPending = false;
            LorrelixSoftKeyboard keyboard = this;
            container.post(() -> keyboard.resetPanels());
        }
        removeSuggestRoot();
        FeedInfoUtils.obtainInstance().logInput(info);
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart,
            int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // cursor did not move and there is no composing region
        if (oldSelStart == oldSelEnd && oldSelStart == newSelStart && oldSelStart == newSelEnd && candidatesEnd == -1
                && candidatesStart == -1) {
            return;
        }
        updateShiftState(false);
        onSelectionUpdate(oldSelStart, oldSelEnd, newSelStart, newSelEnd);
    }

    /**
     * When the keyboard's own edit text is active, a tap in the editor closes GIF search, emoji
     * search or an unpinned translate bar and restores the normal candidate panel.
     */
    @Override
    public void onViewClicked(boolean focusChanged) {
        super.onViewClicked(focusChanged);
        if (KeyboardEditText.isActive() && isGifSearchShowing()) {
            closeGifSearch(true);
            candidateController.switchPanel(0, false);
            candidateController.refresh();
            resetSelection();
        }
        if (KeyboardEditText.isActive() && isToolPanelShowing()) {
            closeEmojiSearch(false, false);
            candidateController.switchPanel(0, false);
            candidateController.refresh();
            resetSelection();
        }
        if (KeyboardLayoutUtils.isSupported() && translateCandidateView != null && KeyboardEditText.isActive() && !isTranslatePinned()) {
            translateCandidateView.close();
            candidateController.switchPanel(0, false);
            candidateController.refresh();
            resetSelection();
        }
    }

    /**
     * Pauses effects and releases state when the window hides; firstPreDrawPending is set so the
     * next show repeats its first-show work.
     */
    @Override
    public void onWindowHidden() {
        ToastUtil.setWindowToken(null);
        effect.EffectRenderer effectView = this.backgroundView;
        if (effectView != null && effectView.isActive()) {
            this.backgroundView.onPause();
        }
        HandWriteConfig.INSTANCE.onHidden(this);
        EffectController.INSTANCE.onWindowHidden();
        skinApplier.onHidden();
        LedController.INSTANCE.reset();
        super.onWindowHidden();
        windowShown = false;
        int count = this.hiddenCount;
        if (count < 20) {
            this.hiddenCount = count + 1;
        }
        firstPreDrawPending = true;
        GuideManager.getInstance(this).dismissCandidateGuide();
        GuideManager.getInstance(this).dismissKeyGuide();
        GuideManager.getInstance(this).dismissSwipeGuide();
        GuideManager.getInstance(this).dismissEditorGuide();
        GuideManager.getInstance(this).dismissPopupGuide();
        GuideManager.getInstance(this).dismissTipGuide();
        // The daily update check and dictionary save run on each hide.
        checkUpdate();
        ExoticDictManager.getInstance().save();
        hideSvgaBackground();
        removePastedView();
        closeSymbolPanel(false);
        TranslateManager.getInstance();
        TranslateManager.clearCache();
        closeEmojiSearch(false, false);
        OnlineParams.getInstance().refresh();
        new EventTracker(this).trackHide(this);
        View container = keyboardContainer;
        if (container != null) {
            // Buffers are released 100 ms later, and latency checks stop after a random delay of
            // up to 60 seconds.
            container.postDelayed(() -> releaseSharedResources(), 100L);
            long delay = (long) (Math.random() * 60000.0);
            keyboardContainer.postDelayed(() -> stopLatencyCheck(), delay);
        }
        EventBus.getDefault().post(new events.WindowStateEvent());
        if (getKeyboardSwitcher() != null) {
            SoftKeyboard2 softKeyboard = getKeyboardSwitcher().getCurrentKeyboard();
            if (softKeyboard != null) {
                // The current keyboard's shift state is reset so the next show starts unshifted.
                resetKeyboardState(softKeyboard);
            }
        }
        candidateController.reset();
    }

    /**
     * Resumes effects and, once per show after a hide, runs the guide and logging work.
     */
    @Override
    public void onWindowShown() {
        View container = keyboardContainer;
        if (container != null) {
            ToastUtil.setWindowToken(container.getWindowToken());
        }
        GlEffectManager.onWindowShown();
        super.onWindowShown();
        windowShown = true;
        // Set before the null return so onConfigurationChanged sees the show.
        configChangeHandled = true;
        if (keyboardContainer == null) {
            return;
        }
        CustomCandidateView candidateView = getCandidateView();
        if (candidateView != null) {
            candidateView.refreshToolbar();
        }
        if (firstPreDrawPending) {
            firstPreDrawPending = false;
            checkGifTypeUpdate();
            keyboardContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                // Positions touch effects for the content area and starts the skin's SVGA
                // animation.
                private void applyPreviewEffects() {
                    View view = LorrelixSoftKeyboard.this.keyboardContainer.getContentArea();
                    EffectController controller = EffectController.INSTANCE;
                    if (controller.isEnabled()) {
                        Point point = EffectHelper.getCandidateSize(view.getWidth(), view.getHeight(), view.getHeight());
                        controller.setPosition(point.x, point.y);
                    } else {
                        effect.EffectRenderer effectView = LorrelixSoftKeyboard.this.backgroundView;
                        if (effectView != null && effectView.supportsPosition()) {
                            View effectContent = LorrelixSoftKeyboard.this.backgroundView.getView();
                            if (effectContent != null) {
                                // the GL effect replaces the background effect while it runs
                                if (effectContent.getVisibility() == View.VISIBLE && GlEffectManager.isEffectActive()) {
                                    effectContent.setVisibility(View.GONE);
                                } else if (effectContent.getVisibility() != View.VISIBLE && !GlEffectManager.isEffectActive()) {
                                    effectContent.setVisibility(View.VISIBLE);
                                }
                            }
                            if (!GlEffectManager.isEffectActive()) {
                                int[] location = new int[2];
                                View keyboardView = LorrelixSoftKeyboard.this.getKeyboardView();
                                if (keyboardView != null) {
                                    keyboardView.getLocationInWindow(location);
                                }
                                int height = LorrelixSoftKeyboard.this.contentView.getHeight();
                                Point point = EffectHelper.getCandidateSize(view.getWidth(), height, view.getHeight());
                                // The space below the keyboard view; e.g. a 2400 px content height
                                // with the view at y 1500 and 800 px tall leaves 100 px.
                                int bottomSpace = height - location[1] - view.getHeight();
                                LorrelixSoftKeyboard.this.backgroundView.moveTo(location[0] + point.x, point.y - bottomSpace, 2);
                            }
                        }
                    }
                    SVGAImageView svgaView = LorrelixSoftKeyboard.this.keyboardContainer.getSvgaView();
                    if (svgaView != null) {
                        if (svgaView.getBackground() instanceof SkinAnimDrawable) {
                            ((SkinAnimDrawable) svgaView.getBackground()).play();
                            svgaView.setVisibility(View.VISIBLE);
                        } else if (svgaView.getDrawable() != null && svgaView.getDrawable() instanceof SVGADrawable) {
                            if (!svgaView.isAnimating()) {
                                svgaView.startAnimation();
                            }
                            svgaView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Without an effect view (none made for this keyboard) there is no effect to refresh.
                    if (LorrelixSoftKeyboard.this.backgroundView != null) {
                        LorrelixSoftKeyboard.this.refreshSkinEffect();
                    }
                }

                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so it runs once; without a current keyboard
                    // nothing else happens.
                    LorrelixSoftKeyboard.this.keyboardContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (LorrelixSoftKeyboard.this.getKeyboardSwitcher().getCurrentKeyboard() == null) {
                        return true;
                    }
                    // Effects are applied after the ignoreCount delay so layout has settled.
                    LorrelixSoftKeyboard.this.keyboardContainer.postDelayed(() -> applyPreviewEffects(),
                            LorrelixSoftKeyboard.getLastCandidateY(LorrelixSoftKeyboard.this));
                    KeyboardTipManager.getInstance().check(LorrelixSoftKeyboard.this);
                    if (candidateView != null && LorrelixSoftKeyboard.isWindowAlive(LorrelixSoftKeyboard.this)) {
                        GuideManager.getInstance(BaseApp.appContext).showCandidateGuide(candidateView);
                    }
                    KeyboardConfig keyboardConfig = LorrelixSoftKeyboard.this.getKeyboardConfig();
                    // The key guide is not shown when the editor belongs to the package
                    // "com.lorrelix.softkeyboard.iran".
                    if (!"com.lorrelix.softkeyboard.iran".equals(LorrelixSoftKeyboard.this.getCurrentPackageName())) {
                        LorrelixSoftKeyboard keyboard = LorrelixSoftKeyboard.this;
                        if (keyboard.keyboardContainer != null && LorrelixSoftKeyboard.isWindowAlive(keyboard) && !keyboardConfig.isGuideDisabled()) {
                            GuideManager guideManager = GuideManager.getInstance(BaseApp.appContext);
                            LorrelixSoftKeyboard current = LorrelixSoftKeyboard.this;
                            guideManager.showKeyGuide(current.keyboardContainer, current, LorrelixSoftKeyboard.nextKeyOf(current));
                        }
                    }
                    // The swipe guide needs a keyboard type over 4 and neither guides nor tips
                    // disabled.
                    if (LorrelixSoftKeyboard.getCurrentKeyboardType(LorrelixSoftKeyboard.this) > 4 && LorrelixSoftKeyboard.this.keyboardContainer != null
                            && !keyboardConfig.isGuideDisabled() && !keyboardConfig.isTipDisabled()) {
                        GuideManager.getInstance(BaseApp.appContext).showSwipeGuide(LorrelixSoftKeyboard.this.keyboardContainer);
                    }
                    LorrelixSoftKeyboard keyboard = LorrelixSoftKeyboard.this;
                    if (keyboard.keyboardContainer != null && editor.EditorChecker.isSupported(keyboard.getCurrentInputEditorInfo())) {
                        GuideManager guideManager = GuideManager.getInstance(BaseApp.appContext);
                        LorrelixSoftKeyboard current = LorrelixSoftKeyboard.this;
                        guideManager.showEditorGuide(current.keyboardContainer, LorrelixSoftKeyboard.currentKeyOf(current));
                    }
                    LorrelixSoftKeyboard.this.setFeatureEnabled(ConfigFlags.getInstance().isEnabled());
                    return true;
                }
            });
            try {
                String pkg = "" + getCurrentPackageName();
                new EventTracker(this).event("windowShowApp").param("package", pkg).send();
                TranslateCandidateView translate = translateCandidateView;
                if (translate != null && translate.isTranslating()) {
                    TranslateManager.getInstance().onWindowShown(true, pkg);
                }
            } catch (Exception ignored) {}
            // Each show adds one to the stored count, which the daily report sends and resets to -1.
            windowShowCount = Math.max(PreferenceUtils.getInt(this, "WINDOWN_SHOW_TIME", 0), 0) + 1;
            PreferenceUtils.putInt(this, "WINDOWN_SHOW_TIME", windowShowCount);
            reportOrientationChange(getResources().getConfiguration());
            View parent = keyboardContainer;
            if (parent != null) {
                LorrelixSoftKeyboard keyboard = this;
                // Padding is applied 300 ms after the show through ConfigManager.
                parent.postDelayed(() -> keyboard.registerConfigCallback(), 300L);
            }
            effect.EffectRenderer effectView = this.backgroundView;
            if (effectView != null && effectView.isActive()) {
                this.backgroundView.onResume();
            }
            EffectController.INSTANCE.onWindowShown();
            skinApplier.onShown();
            checkClipboard();
            if (FloatingKeyboard.isFloating()) {
                new EventTracker(this).event("floating")
                        .param("inuse_package", getCurrentInputEditorInfo().packageName).send();
            }
            EventBus.getDefault().post(new events.WindowStateEvent(true));
        }
        new EventTracker(this).trackShow(this);
    }

    public void onLabelClicked(com.lorrelix.view.common.LabelItem label) {}

    /**
     * Hides the preview, dismisses the language popup, and reapplies the preview background (when
     * asked and one exists) and text color; -10971404 is the color used without
     * "color_preview_text".
     */
    public void resetKeyPreview(boolean needApplySkin) {
        View preview = this.previewView;
        if (preview == null) {
            return;
        }
        preview.setVisibility(View.GONE);
        dismissCandidatePopup();
        if (getKeyboardView() != null) {
            if (needApplySkin && getKeyboardView().getKeyboardBackground() != null) {
                getKeyboardView().setKeyboardBackground(SkinManager.getDrawable(this, "bkg_preview.png",
                        com.lorrelix.emojicon.R.drawable.keyboard_key_feedback));
            }
            getKeyboardView().setPreviewTextColor(SkinManager.getColor("color_preview_text", -10971404));
        }
    }

    public void onPanelChanged() {}

    /**
     * A key with text tells the controller, counts its characters, and commits it; a key without
     * text only tells the controller.
     */
    @Override
    public void onText(Keyboard.Key key, CharSequence text) {
        if (!TextUtils.isEmpty(key.text)) {
            candidateController.onKeyText(key, text);
            onTextInput(key.text, 0);
            commitText(key.text, 0);
        } else {
            candidateController.onKeyText(key, text);
        }
    }

    /**
     * Returns false in this class.
     */
    protected boolean hasCustomCandidateBar() {
        return false;
    }

    public void clearCandidates() {
        CandidateController controller = this.candidateController;
        if (controller != null) {
            controller.clear();
        }
    }

    /**
     * Removes the number row; errors are printed.
     */
    public void removeNumberRow() {
        try {
            ViewGroup container = keyboardContainer;
            if (container == null) {
                return;
            }
            View view = container.findViewById(com.lorrelix.softkeyboard.iran.R.id.number_row_root);
            if (view != null) {
                view.setVisibility(View.GONE);
                keyboardContainer.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the "latin" keyboard and redraws the keys.
     */
    public void setLatinKeyboardVisible(boolean isShow) {
        if (getKeyboardSwitcher() == null) {
            return;
        }
        Keyboard keyboard = getKeyboardSwitcher().getKeyboard("latin");
        if (keyboard != null) {
            keyboard.setShowing(isShow);
            if (getKeyboardView() != null) {
                getKeyboardView().invalidateAllKeys();
            }
        }
    }

    /**
     * Returns false in this class, so sendKeyChar and commitCandidateText take their plain paths
     * here.
     */
    public boolean isTransliterateMode() {
        return false;
    }

    public void releaseDialog() {
        dialog = null;
    }

    /**
     * Adds the kz row at the root's height and removes the mini settings.
     */
    public void addKzRow() {
        if (keyboardContainer == null) {
            return;
        }
        int height = keyboardRoot.getHeight();
        KzRowView view = KzRowViewBuilder.create(getApplicationContext(), keyboardContainer, height);
        view.bind(view, this);
        keyboardContainer.addView(view);
        removeMiniSettingView();
    }

    /** Whether suggestions show; turned off for handwriting or while the translate bar shows. */
    protected boolean suggestionEnabled = true;

    /**
     * Syncs everything that depends on the new keyboard: shift, handwriting config, toolbar state,
     * candidate language and the engine's layout data.
     */
    @Override
    public void onKeyboardChanged(@NonNull SoftKeyboard2 keyboard, @Nullable SoftKeyboard2 oldKeyboard) {
        super.onKeyboardChanged(keyboard, oldKeyboard);
        isHandwritingMode();
        // The old keyboard is reset only when its id differs from the new one.
        if (oldKeyboard != null && !keyboard.getId().equals(oldKeyboard.getId())) {
            resetOldKeyboard(oldKeyboard);
        }
        HandWriteConfig.INSTANCE.applyToKeyboard(getKeyboardView(), keyboard, this);
        candidateController.onKeyboardChanged();
        ImeStatus.currentKeyboardId = keyboard.getId();
        SlideManager.getInstance().setSlideSupported(keyboard.getLayoutInfo().isSlideSupported());
        setSlideEnabled(SlideManager.getInstance().isSlideEnabled());
        ToolbarState.get(this).updateToolbar();
        ToolbarState.get(this).updateSuggestionBar();
        ToolbarState.get(this).updateNumberRow();
        ToolbarState.get(this).updateBackground();
        onKeyboardChanged(keyboard.getId());
        getCandidateView().refreshToolbar();
        SoftKeyboardSwitchedListener.ImeSettings entry = imeSettings;
        if (entry != null) {
            currentImeId = entry.selectedIme;
        }
        KeyboardConfig config = keyboard.getConfig();
        GlobalLangDownload.INSTANCE.checkLanguage(config);
        // Letter keyboards report the selected ime (or -1 in handwriting) and update shift; number
        // layouts report -10 and symbol layouts -1.
        if (!config.isNumberLayout() && !config.isSymbolLayout()) {
            if (imeSettings != null) {
                if (isHandwritingMode()) {
                    onImeSwitched(-1, keyboard.getId(), imeSettings.getSelectedIme(), true, keyboard.isSecure());
                } else {
                    onImeSwitched(imeSettings.getSelectedIme(), keyboard.getId(), imeSettings.getSelectedIme(), false, keyboard.isSecure());
                }
            }
            updateShiftState(true);
        } else if (imeSettings != null) {
            onImeSwitched(config.isNumberLayout() ? -10 : -1, keyboard.getId(), imeSettings.getSelectedIme(), isHandwritingMode(), keyboard.isSecure());
        }
        boolean areaSupported = KeyboardLayoutUtils.isSupported();
        int pairIndex = 0;
        // Suggestions turn off for handwriting or while the translate bar shows on a supported
        // layout.
        if (areaSupported) {
            if (!isHandwritingMode()) {
                TranslateCandidateView view = translateCandidateView;
                if (view != null && view.isShowing()) {
                    this.suggestionEnabled = false;
                }
            } else {
                this.suggestionEnabled = false;
            }
        }
        KeyboardLayoutUtils.updateImeActionState(keyboard, getCurrentInputEditorInfo());
        if (keyboard.hasCursorKeys()) {
            KeyboardCursorSync.bind(keyboard);
        }
        EngineLayoutBridge bridge = EngineLayoutBridge.getInstance(this);
        bridge.setLayoutType(keyboard.getLayoutType());
        // 多击布局：把每个按键的候选字符同步给引擎
        if (keyboard.getLayoutType() == 2) {
            for (Keyboard.Key key : keyboard.getKeys()) {
                if (CharUtils.isLetter(key.codes[0])) {
                    // Each letter key sends its popup characters, then upper case under the upper
                    // code; popup "àá" on 'a' also sends "ÀÁ" for 'A'.
                    bridge.setKeyChars((short) key.codes[0], key.popupCharacters.toString().toCharArray());
                    // For "latin9" the uppercase candidates come from CharUtils.toUpperChars
                    // instead of String.toUpperCase.
                    if ("latin9".equals(keyboard.getId())) {
                        bridge.setKeyChars((short) CharUtils.toUpperCode(key.codes[0]),
                                CharUtils.toUpperChars(key.popupCharacters.toString().toCharArray()));
                        continue;
                    }
                    bridge.setKeyChars((short) CharUtils.toUpperCode(key.codes[0]), key.popupCharacters.toString().toUpperCase().toCharArray());
                    continue;
                }
                if (!TextUtils.isEmpty(key.popupCharacters)) {
                    int code = key.codes[0];
                    // Code 46 is '.', the one non-letter key whose popup characters are sent.
                    if (code == 46) {
                        bridge.setSymbolChars((short) code, key.popupCharacters.toString().toCharArray());
                    }
                }
            }
        }
        // 滑行输入：把按键布局数据同步给引擎
        if (SlideManager.getInstance().isSlideEnabled()) {
            // Slide data is either characters with coordinates and codes or labels with
            // coordinates and codes, each filtered by a handleKeyCodeSlide helper.
            if (candidateController.useCharSlideData()) {
                char[] cs = SlideDataBuilder.collectChars(keyboard, code -> slideKeyCodeFirst(code));
                double[] ds = SlideDataBuilder.collectCharCoordinates(keyboard, code -> slideKeyCodeSecond(code));
                short[] ss = SlideDataBuilder.collectCharCodes(keyboard, code -> slideKeyCodeThird(code));
                EngineLayoutBridge.getInstance(this).setSlideCharData(cs, ss, ds);
            } else {
                String[] ss = SlideDataBuilder.collectLabels(keyboard, code -> slideKeyCodeFourth(code));
                double[] ds = SlideDataBuilder.collectLabelCoordinates(keyboard, code -> slideKeyCodeFifth(code));
                int[] is = SlideDataBuilder.collectLabelCodes(keyboard, code -> isKeyEnabled(code));
                EngineLayoutBridge.getInstance(this).setSlideLabelData(ss, is, ds);
            }
            // Each parsed pair is a short key code and its alternative characters.
            List list = KeyPairParser.parse(config.getKeyMappings());
            for (; pairIndex < list.size(); pairIndex++) {
                EngineLayoutBridge.getInstance(this).addKeyAlternatives((Short) ((Pair) list.get(pairIndex)).first, (char[]) ((Pair) list.get(pairIndex)).second);
            }
        }
        SoftKeyboardSwitchedListener.ImeSettings selected = imeSettings;
        if (selected != null) {
            // The selected ime is stored, or the Persian code when none exists.
            PreferenceUtils.putInt("SELECTED_IME", selected.selectedIme);
        } else {
            PreferenceUtils.putInt("SELECTED_IME", KeyboardLayoutUtils.getPersianImeCode());
        }
        // Layout is applied before config, after all data above is set.
        EngineLayoutBridge.getInstance(this).applyLayout();
        EngineLayoutBridge.getInstance(this).applyConfig();
    }

    public void removeCombineMenu() {
        PicPanel helper = this.emojiCombineHelper;
        if (helper != null) {
            helper.removeCombineMenu();
        }
    }

    /**
     * In transliterate mode the character is also added to the font helper.
     */
    @Override
    public void sendKeyChar(char charCode) {
        if (isTransliterateMode()) {
            super.sendKeyChar(charCode);
            fontHelperView.appendChar(charCode);
        } else {
            super.sendKeyChar(charCode);
        }
    }

    @Override
    public void onDragMove(int x, int y, boolean isIcon) {
        // Moves the delete overlay during a drag; icon drags are ignored.
        View suggestion = this.keyboardRoot;
        if (suggestion == null) {
            return;
        }
        if (isIcon) {
            return;
        }
        View view = suggestion.findViewById(com.lorrelix.softkeyboard.iran.R.id.suggest_root);
        if (view == null) {
            return;
        }
        ((SuggestionDeleteLayout) view).onDragMove(x, y - getResources().getDisplayMetrics().heightPixels + this.keyboardRoot.getHeight());
    }

    /**
     * Releases the keyboard view's key buffer cache when a view exists.
     */
    public void releaseKeyBufferCache() {
        KeyboardView keyboardView = getKeyboardView();
        if (keyboardView != null) {
            keyboardView.releaseBufferCache();
        }
    }

    /**
     * Resumes the expression board, closes a visible combine bar, and leaves type 7 for type 3.
     */
    public void resumeEmojiCombine() {
        PicPanel helper = this.emojiCombineHelper;
        if (helper != null) {
            helper.resume(keyboardContainer);
            View combineView = this.emojiCombineLayout;
            if (combineView != null && combineView.getVisibility() == View.VISIBLE) {
                hideEmojiCombine(true, false);
            }
            if (currentHelperType == 7) {
                setKeyboardType(3);
            }
        }
    }

    /**
     * With IS_EMOJI_COMBINE_OPEN set, the bar hides while the font helper has pending input or the
     * combine is not valid, and shows otherwise; the panel status is then updated.
     */
    public void onInputViewUpdate() {
        if (PreferenceUtils.getBoolean("IS_EMOJI_COMBINE_OPEN", false)) {
            FontHelperView view = fontHelperView;
            if (view != null && view.isShowing() && fontHelperView.hasPendingInput()) {
                hideEmojiCombine(true, true);
            } else {
                PicPanel helper = this.emojiCombineHelper;
                if (helper != null && !helper.isValidCombine()) {
                    hideEmojiCombine(true, true);
                } else {
                    showEmojiCombine();
                }
            }
        }
        PicPanel helper = this.emojiCombineHelper;
        if (helper != null) {
            helper.updateStatus(emojiCombineOpen);
        }
    }

    public void closePanels() {
        hideAllPanels();
    }

    /** Closes every panel above the candidates, so the board that opens next shows alone. */
    private void hideAllPanels() {
        if (isGifSearchShowing()) {
            closeGifSearch(false);
        }
        closeTranslate(false, false);
        closeFontHelper(false, false);
        closeQuickTool(false, false);
        closeTemporaryViews(false);
        dismissCandidatePopup();
    }

    /**
     * Removes the view tagged "LayoutSelect"; removeView ignores null.
     */
    public void removeLayoutSelect() {
        ViewGroup container = keyboardContainer;
        if (container != null) {
            View viewLayout = container.findViewWithTag("LayoutSelect");
            keyboardContainer.removeView(viewLayout);
        }
    }

    /**
     * Adds the night adjust view once, at the top, and removes the mini settings.
     */
    public void addNightAdjustView() {
        ViewGroup container = keyboardContainer;
        if (container == null) {
            return;
        }
        if (container.findViewById(com.lorrelix.softkeyboard.iran.R.id.night_adjust_root_view) == null) {
            int height = keyboardRoot.getHeight();
            NightAdjustView view = NightAdjustViewBuilder.create(getApplicationContext(), keyboardContainer, height);
            view.bind(view, this);
            removeMiniSettingView();
            ViewGroup parent = keyboardContainer;
            parent.addView(view, parent.getChildCount());
        }
    }

    @Override
    public void onKey(int primaryCode, Keyboard.Key key, int multiTapIndex, int[] nearByKeyCodes, boolean fromUI) {
        // Code -10086 is ignored before anything else.
        if (primaryCode == -10086) {
            return;
        }
        onKeyPressStart();
        // Blocked or busy states return after onKeyPressStart, so onKeyHandled and the shift update
        // are skipped for that key.
        if (KeyGuard.isBlocked()) {
            return;
        }
        if (Engine.busyState != 0) {
            return;
        }
        // Handwriting keys go to the controller in transliterate mode, with a one-time toast and
        // flag, otherwise to the transliteration controller; Finglish keys go there too; all
        // others to the candidate controller, followed by a translate refresh.
        if (isHandwritingMode() && !isTranslateCandidateShown()) {
            if (isTransliterateMode()) {
                candidateController.onKey(primaryCode, key, multiTapIndex, nearByKeyCodes, fromUI);
                if (!transliterateToastShown) {
                    ToastUtil.show(BaseApp.appContext, com.lorrelix.softkeyboard.iran.R.string.transliterate_not_enable);
                    transliterateToastShown = true;
                    PreferenceUtils.putBoolean(this, "IS_EN_TRANSLITERATE_ENABLE", true);
                }
            } else {
                getPopupHelper().onKey(primaryCode, key, multiTapIndex, nearByKeyCodes, fromUI);
            }
        } else if (isFinglishTyping()) {
            getPopupHelper().onKey(primaryCode, key, multiTapIndex, nearByKeyCodes, fromUI);
        } else {
            candidateController.onKey(primaryCode, key, multiTapIndex, nearByKeyCodes, fromUI);
            refreshTranslateCandidate();
        }
        onKeyHandled(primaryCode);
        // Exceptions from the shift update are ignored so the key still counts as handled.
        try {
            updateShiftState(primaryCode == Keyboard.KEYCODE_SHIFT);
        } catch (Exception ignored) {
        }
    }

    /**
     * same as commitText, but won't clear composing candidate, won't set cursor
     */
    public void commitTextKeepingComposing(String text) {
        onTextChanged(text, 1);
        candidateController.refreshSuggestions(0, false);
    }

    /**
     * Dismisses a showing tool container and removes the quick text board.
     */
    public void removeQuickText() {
        if (keyboardContainer == null) {
            return;
        }
        QuickToolContainer quickTool = quickToolContainer;
        if (quickTool != null && quickTool.isShowing()) {
            quickToolContainer.dismiss();
        }
        QuickLayout quickText = keyboardContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.quick_text_root);
        if (quickText != null) {
            keyboardContainer.removeView(quickText);
        }
    }

    /**
     * Tints the night frame black at the night alpha (hidden at "00") and applies the preview
     * color filter; failures are recorded with Crashlytics.
     */
    public void updatePreviewColor() {
        if (nightFrame == null) {
            return;
        }
        try {
            String hex = ThemeUtils.toAlphaHex(ThemeUtils.getNightAlpha());
            nightFrame.setBackgroundColor(Color.parseColor("#" + hex + "000000"));
            if ("00".equals(hex)) {
                nightFrame.setVisibility(View.GONE);
            } else {
                nightFrame.setVisibility(View.VISIBLE);
            }
            if (getKeyboardView() != null) {
                Drawable previewDrawable = SkinManager.getDrawable(this,
                        "bkg_preview.png",
                        com.lorrelix.emojicon.R.drawable.keyboard_key_feedback);
                previewDrawable.setColorFilter(ThemeUtils.getPreviewColorFilter());
                getKeyboardView().setKeyboardBackground(previewDrawable);
                getKeyboardView().setPreviewTextColor(SkinManager.getColor("color_preview_text",
                        -10971404));
            }
            refreshKeyboardView();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the combine bar with its hint when hidden; hides and clears it when visible.
     */
    public void toggleEmojiCombine() {
        View combineView = this.emojiCombineLayout;
        if (combineView != null) {
            if (combineView.getVisibility() != View.VISIBLE) {
                showEmojiCombine();
                showEmojiCombineHint();
            } else {
                hideEmojiCombine(false, false);
                emojiCombineLayout.clear();
            }
        }
    }

    /**
     * Finglish: with the translate bar open on the English keyboard (its field not focused) the Latin
     * letters go to the transliteration, and its Persian candidates to the bars.
     */
    private boolean isFinglishTyping() {
        return isTranslateCandidateShown() && translateCandidateView.useEditorConnection();
    }

    /**
     * True only for a supported layout with a showing translate bar.
     */
    protected boolean isTranslateCandidateShown() {
        if (KeyboardLayoutUtils.isSupported()) {
            TranslateCandidateView view = translateCandidateView;
            if (view != null && view.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the GIF through ImageSendKt with the board flag.
     */
    public void sendGif(Gif gif, boolean isFromGifBoard) {
        ImageSendKt.sendGif(gif, this, isFromGifBoard);
    }

    /**
     * Closes the quick tool without the emoji or quick-tool flags.
     */
    public void closeQuickTool(boolean isTemporary, boolean isCheckStatus) {
        hideQuickTool(isTemporary, isCheckStatus, false, false);
    }

    /**
     * Adds the number row and removes the mini settings; needs both container and root.
     */
    public void addNumberRow() {
        if (keyboardContainer != null && keyboardRoot != null) {
            keyboardRoot.getHeight();
            NumberRowView numberRowView = NumberRowViewBuilder.create(this, keyboardContainer, keyboardRoot);
            numberRowView.bind(numberRowView, this);
            keyboardContainer.addView(numberRowView);
            removeMiniSettingView();
        }
    }

    /**
     * same as commitTextKeepingComposing, but clear composing candidates
     */
    public void commitWord(String text) {
        // A single symbol character is committed trimmed, so " , " becomes ","; other text is
        // committed as given.
        if (!TextUtils.isEmpty(text) && text.trim().toCharArray().length == 1
                && CharClassifier.getInstance().isSymbolChar(text.trim().charAt(0))) {
            super.onTextChanged(text.trim(), 1);
        } else {
            super.onTextChanged(text, 1);
        }
        candidateController.resetComposing(0, false);
    }

    /**
     * Hides the quick tool; with isCheckStatus it returns when IS_QUICK_TOOL_OPEN_V1 is false, and
     * the layout reloads unless the call came from the emoji path.
     */
    public void hideQuickTool(boolean isTemporary, boolean isCheckStatus, boolean isFromEmoji, boolean isFromQuickTool) {
        if (isCheckStatus && !PreferenceUtils.getBoolean(this, "IS_QUICK_TOOL_OPEN_V1", false)) {
            return;
        }
        if (isFromQuickTool) {
            refreshKeyboardLight();
        }
        if (!isFromEmoji) {
            refreshKeyboardLayout();
        }
        View toolPanel = topCandidate;
        if (toolPanel != null) {
            toolPanel.setVisibility(View.GONE);
        }
        View quickTool = quickToolContainer;
        if (quickTool != null) {
            quickTool.setVisibility(View.GONE);
        }
        PreferenceUtils.putBoolean(this, "IS_QUICK_TOOL_OPEN_V1", false);
        eventTracker.onViewClosed("QuickToolContainer", isTemporary);
        if (keyboardContainer != null) {
            ToolbarState.get(this).restoreLayout(keyboardContainer);
        }
    }

    /**
     * Resets composing at start; a shown preview is reported from the first candidate and emptied
     * first.
     */
    public void onStartInput2() {
        if (getKeyboardView() == null) {
            return;
        }
        if (candidateController.shouldShowPreview()) {
            candidateController.reportSource("from_first");
            candidateController.setComposingText("");
        }
        candidateController.reset();
        candidateController.resetComposing(0, false);

        if (isHandwritingMode()) {
            getPopupHelper().onStartInput();
        }
    }

    @Override
    public void commitCandidateText(CharSequence text, int newCursorPosition) {
        // Nothing is committed while the input view is hidden.
        if (!isInputViewShown()) {
            return;
        }
        // In transliterate mode one commit is skipped while an ExpressMkr event is pending, and
        // the flag is cleared either way.
        if (isTransliterateMode()) {
            if (!expressMkrPending) {
                super.commitCandidateText(text, newCursorPosition);
                fontHelperView.appendText(text.toString());
            }
            expressMkrPending = false;
        } else {
            super.commitCandidateText(text, newCursorPosition);
        }
    }

    /** Cursor positions kept for the Arabic and the English text, set together. */
    private int arabicCursorPos, englishCursorPos;

    public void setCursorPositions(int arPos, int enPos) {
        arabicCursorPos = arPos;
        englishCursorPos = enPos;
    }

    public void hideGifSearch() {
        closeGifSearch(true);
    }

    /**
     * Replaces the expression before the cursor with the chosen text in one batch edit; "12+3" (4
     * characters) becomes "15". Index 0 is reported as "result".
     */
    @Override
    public void onCalculate(int index, String text, String express) {
        InputConnection currentInputConnection = getCurrentInputConnection();
        if (currentInputConnection == null) {
            return;
        }
        currentInputConnection.beginBatchEdit();
        currentInputConnection.deleteSurroundingText(express.length(), 0);
        commitTextKeepingComposing(text);
        currentInputConnection.endBatchEdit();
        String position = index == 0 ? "result" : "expression";
        new EventTracker(getApplicationContext()).setEvent("On_Calculator_Key").addParam("Suggestion", position).report();
    }

    /**
     * Adds a trailing space when missing; on failure the text is committed as given.
     */
    public void commitWordWithSpace(String text) {
        try {
            if (!text.endsWith(" ")) {
                text = text + " ";
            }
            commitWord(text);
        } catch (Exception e) {
            commitWord(text);
        }
    }

    /** Whether the GIF search panel (R.id.search_root) is in the keyboard container. */
    public boolean isGifSearchShowing() {
        return keyboardContainer != null
                && keyboardContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.search_root) != null;
    }

    /**
     * Removes GIF search and returns the toolbar to GONE with WRAP_CONTENT height; with
     * restoreCandidateState the normal candidate panel returns.
     */
    public void closeGifSearch(boolean restoreCandidateState) {
        if (keyboardContainer == null) {
            return;
        }
        hideGifPreview();
        GifSearchView view = keyboardContainer.findViewById(com.lorrelix.softkeyboard.iran.R.id.search_root);
        if (view != null) {
            view.release();
            keyboardContainer.removeView(view);
        }
        topCandidate.setVisibility(View.GONE);
        topCandidate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        CursorController.getInstance().setEnabled(false);
        ImageLoader.trimMemory(BaseApp.appContext);
        if (restoreCandidateState) {
            restoreCandidateView();
        }
    }

    public void updateExtraView() {
    }

    // ---- Members the pieces call under these names; each does what its callers and name ask.

    /**
     * Redraws the keyboard for a mode change: shownIme is the ime whose letters show (-1 while
     * translating to English), selectedIme the chosen one; the candidate bar follows the language
     * and the transliterate flag, and the keys are drawn again.
     */
    private void refreshKeyboardState(int shownIme, int layoutType, int selectedIme, boolean translate, boolean symbolOrNumberRow) {
        updateCandidateLanguage(shownIme < 0 ? null : getLanguageSuffix());
        if (getCandidateView() != null) getCandidateView().setTransliterate(translate);
        refreshKeyboardView();
    }

    /**
     * The keyboard shown changed: shownIme is the ime whose letters show, -1 for symbols or
     * handwriting and -10 for numbers. The candidate bar's language follows it.
     */
    private void onImeSwitched(int shownIme, String keyboardId, int selectedIme, boolean handwriting, boolean secure) {
        updateCandidateLanguage(shownIme < 0 ? null : getLanguageSuffix());
    }

    /** The layout choice opened from the setup guide shows over a plain keyboard. */
    private void prepareLayoutGuide() {
        hideAllPanels();
        dismissPopups();
    }

    /**
     * Refreshes the candidate view's toolbar when a view exists.
     */
    private void resetToolbar() {
        if (getCandidateView() != null) getCandidateView().refreshToolbar();
    }

    /**
     * Empties the bubble's text when it exists.
     */
    private void onComposingCleared() {
        if (composingTextView != null) composingTextView.setText("");
    }

    /** The tip over the input helper: the candidate guide, which the guide manager shows once. */
    private void showTipView() {
        if (topCandidate != null) GuideManager.getInstance(this).showCandidateGuide(topCandidate);
    }

    /** A bracket or quote picked from the candidates ends the word: the next input starts afresh. */
    private void onCursorSymbol(int codePoint) {
        candidateController.resetComposing();
        updateShiftState(false);
    }

    /** Loads the chosen key sound ("selected_music") off the main thread. */
    private void startMusicThread() {
        new Thread(() -> SoundManager.getInstance().load(this, PreferenceUtils.getString(this, "selected_music", "keyclick"), false)).start();
    }

    /** Landscape, one-handed or floating keyboards leave the font helper a compact layout. */
    private boolean isCompactMode() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || ConfigFlags.getInstance().isOneHandEnabled() || FloatingKeyboard.isFloating();
    }

    /**
     * Dismisses every guide the guide manager shows except the candidate guide, and the kz row
     * guide.
     */
    private void removeGuideViews() {
        GuideManager guides = GuideManager.getInstance(this);
        guides.dismissKeyGuide();
        guides.dismissSwipeGuide();
        guides.dismissEditorGuide();
        guides.dismissPopupGuide();
        guides.dismissTipGuide();
        removeKzRowGuide();
    }

    /**
     * Closes translate only when its open flag is set.
     */
    private void removeTranslateViews() {
        closeTranslate(false, true);
    }

    /**
     * Dismisses the manager's popups and the hint popup.
     */
    private void removeFloatViews() {
        dismissPopups();
        dismissHintPopup();
    }

    /**
     * Refreshes the candidate bar's buttons; force is not read.
     */
    private void updateCandidateState(boolean force) {
        if (getCandidateView() != null) getCandidateView().refreshButtons();
    }

    /**
     * Refreshes the toolbar; force is not read.
     */
    private void updateToolbarState(boolean force) {
        ToolbarState.get(this).updateToolbar();
    }

    /** Before the one-hand layout changes, the panels sized for the old width close. */
    private void refreshViews() {
        hideAllPanels();
        dismissPopups();
    }

    /** Tap translate: the copied text goes to the translator. */
    private void handleTranslateEvent(ClipChangeEvent event) {
        if (event != null && !TextUtils.isEmpty(event.text)) TranslateHelper.getInstance(this).translate(event.text);
    }

    /**
     * Redraws the keys and refreshes the candidate view's skin.
     */
    private void reloadKeyboardViews() {
        refreshKeyboardView();
        refreshCandidateView();
    }

    /**
     * Turns key preview on and keeps its view for resetKeyPreview.
     */
    private void showKeyPreview() {
        if (getKeyboardView() != null) {
            getKeyboardView().setPreviewEnabled(true);
            previewView = getKeyboardView().getPreviewView();
        }
    }

    /**
     * Updates floating colors and redraws the keys.
     */
    private void refreshInputView() {
        updateFloatingColors();
        refreshKeyboardView();
    }

    /**
     * Updates shift for the current cursor.
     */
    private void updateInputState() {
        updateShiftState(false);
    }

    /** A keyboard shown for this field only (numbers, symbols), not one of the main keyboards. */
    private boolean isTemporaryKeyboard() {
        SoftKeyboard2 current = getKeyboardSwitcher() == null ? null : getKeyboardSwitcher().getCurrentKeyboard();
        return current != null && !Arrays.asList(getKeyboardSwitcher().getMainKeyboards()).contains(current);
    }

    /**
     * True while emoji search shows.
     */
    private boolean isToolPanelShowing() {
        return emojiSearchView != null && emojiSearchView.isShowing();
    }

    /** With tap translate on, the translate bar stays open while the editor is tapped. */
    private boolean isTranslatePinned() {
        return PreferenceUtils.getBoolean(this, "IS_TAP_TRANSLATE_ENABLE", false);
    }

    /** A symbol keyboard left open goes back to the selected ime's letters. */
    private void closeSymbolPanel(boolean isTemporary) {
        SoftKeyboard2 current = getKeyboardSwitcher() == null ? null : getKeyboardSwitcher().getCurrentKeyboard();
        if (current != null && current.getConfig().isSymbolLayout()) loadKeyboard(imeSettings.selectedIme);
    }

    /**
     * Releases the key cache and trims image memory.
     */
    private void releaseSharedResources() {
        releaseKeyBufferCache();
        ImageLoader.trimMemory(BaseApp.appContext);
    }

    /** The laid-out keyboard is other than normal (split, full width, one hand): its one-hand mode is applied. */
    private void setFeatureEnabled(boolean enabled) {
        setOneHandMode(enabled ? ConfigFlags.getInstance().getOneHandLayout() : ConfigFlags.ONE_HAND_NONE);
    }

    /**
     * Counts the typed characters in the session.
     */
    private void onTextInput(CharSequence text, int newCursorPosition) {
        InputSessionUtil.INSTANCE.onCharTyped(text.length());
    }

    /**
     * Dismisses the hint popup at the start of a key press.
     */
    private void onKeyPressStart() {
        dismissHintPopup();
    }

    /**
     * Counts one character for positive codes.
     */
    private void onKeyHandled(int primaryCode) {
        if (primaryCode > 0) InputSessionUtil.INSTANCE.onCharTyped(1);
    }

    /**
     * Resets the LED controller.
     */
    private void refreshKeyboardLight() {
        LedController.INSTANCE.reset();
    }

    /**
     * Dismisses the manager's top popup.
     */
    private void hideGifPreview() {
        PopupManager.getInstance(this).dismissTopPopup();
    }

    /**
     * Returns the candidate controller to panel 0 and refreshes it.
     */
    private void restoreCandidateView() {
        candidateController.switchPanel(0, false);
        candidateController.refresh();
    }

    /** A long press on a toolbar button acts as its tap. */
    @Override
    public void onButtonLongPressed(ButtonInfo info) {
        onButtonClicked(info);
    }

    // ---- CustomCandidateView.CandidateListener

    /** A candidate with a description is picked like any other candidate. */
    /** An emoji candidate (the word list's emoji for the word typed): the word stays, the emoji follows it. */
    @Override
    public void onEmojiCandidateSelected(int index, Emojicon emojicon) {
        // The pending word is committed before the emoji is added after it.
        candidateController.commitPending();
        onEmojiKey(emojicon);
    }

    @Override
    public void onCandidateWithTip(int index, String text, String tip) {
        // A candidate with a tip is committed like any other.
        onCandidateSelected(index, text);
    }

    /** A long press on a candidate starts dragging it to the delete area. */
    @Override
    public void onLongPressDrag(CandidateTouchInfo info) {
        // A long press on a candidate opens the delete overlay at the touch position.
        showSuggestionDelete(new ScrollInfo(info.text, info.index, 0, info.xPos, info.yPos));
    }

    @Override
    public void onCandidatesShown() {
    }

    @Override
    public void onCandidatesCleared() {
    }

    // ---- KeyboardActionListener: gestures on the main keyboard

    /** A fling to the right on a key (the space bar: next language). */
    @Override
    public void onKeyPressed(Keyboard.Key key) {
        // Passes the key to onSpaceSwipeRight.
        onSpaceSwipeRight(key);
    }

    @Override
    public void onKeyUp(Keyboard.Key key) {
    }

    @Override
    public void onShiftChanged(boolean shiftOn) {
        // Updates shift for the cursor.
        updateShiftState(false);
    }

    /** canHandleKey has already acted on the long press. */
    @Override
    public void onKeyLongPress(Keyboard.Key key, int curX, int curY, boolean longKeyPressFromActionDown) {
    }

    @Override
    public void onFunctionKey(int functionCode) {
        // Sends the function code as a UI key with itself as its only nearby code.
        onKey(functionCode, null, 0, new int[]{functionCode}, true);
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onTouchEnd() {
    }

    @Override
    public boolean isRepeatable(Keyboard.Key key) {
        return false;
    }

    @Override
    public void onKeyHighlight(Keyboard.Key key) {
    }

    @Override
    public void dismissPopup() {
        // Dismisses the manager's popups.
        dismissPopups();
    }

    /** A fling to the left on a key (the space bar: previous language). */
    @Override
    public void onKeyCancel(Keyboard.Key key) {
        // Passes the key to onSpaceSwipeLeft.
        onSpaceSwipeLeft(key);
    }

    @Override
    public void setSlideEnabled(boolean startSlideEnabled) {
        // Sets slide input on or off in PointerTracker.
        PointerTracker.setSlideEnabled(startSlideEnabled);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void hideKeyboard() {
        // Hides the keyboard through requestHideSelf.
        hideKeyboardView();
    }
}
