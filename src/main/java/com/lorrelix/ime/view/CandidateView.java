/*
 * Runs a candidate bar that switches between a toolbar of icon buttons and a scrolling candidate
 * list held by a CandidateRecyclerView. bindViews has to run first: it looks up every child view
 * from the given root, reads the text size, wires clicks, restores the settings red dot and
 * applies padding, and the other methods use those fields. setCandidates drives the switch: an
 * empty list shows the toolbar through showDefaultLayout, while a non-empty one hides it through
 * updateVisibility, which picks side buttons from whether imeCode is right-to-left. Clicks pass
 * through onClick, which plays a sound, records the icon id, handles transliterate and settings,
 * then forwards to the extra listener.
 */
package com.lorrelix.ime.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.emojicon.emoji.Emojicon;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrelix.ime.Candidate;
import com.lorrelix.ime.area.KeyboardLayoutUtils;
import com.lorrelix.ime.statistics.StatisticsReporter;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.ScreenUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.common.util.BackgroundHelper;
import com.lorrelix.keyboard.floating.FloatingKeyboard;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinSpec;
import com.lorrelix.sound.SoundManager;
import com.lorrelix.view.CandidateRecyclerView;
import com.lorrelix.view.candidate.CandidateIcons;

import java.util.ArrayList;
import java.util.List;

public class CandidateView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Callbacks to the host; this class itself fires only onPredictHidden and onRedPointUpdate,
     * and setCandidateListener hands the same listener to the recycler view.
     */
    public interface CandidateListener {
        void onPredictHidden();

        void onRedPointUpdate();

        void onCandidateSelected(CandidateTouchInfo candidateTouchInfo);

        void onCollapse();

        void onEmojiSelected(int id, Emojicon emoji);

        void onItemAction(int candidatePos, String candidate);

        void onLanguageChanged(int inputCode, int lastInputCode);

        void onSwipe(float proportionX, float proportionY, boolean vertical);
    }

    /**
     * Input code that decides right-to-left layout and the highlighted language button; bindViews
     * seeds it with the Persian code and setInputCode replaces it.
     */
    private int imeCode;
    private ImageView collapseButton;
    private ImageView settingsButton;
    private ImageView emojiButton;
    private ImageView transliterateButton;
    private ImageView gifButton;
    private ImageView fontHelperIcon;
    /**
     * The five buttons selectLanguage walks; the settings button is among them, so it can be shown
     * as selected like a language.
     */
    private ImageView[] languageButtons;
    private ImageView language1Button;
    private ImageView language2Button;
    private ImageView language3Button;
    private ImageView language4Button;
    private ImageView leftButton;
    private ImageView leftEmojiButton;
    private ImageView rightButton;
    private ImageView closeButton;
    private ImageView adIcon;
    private View baseline;
    private View leftBaseline;

    private View settingRedPoint;

    private int candidateTextColor = Color.BLACK;
    /**
     * Copy of the last non-empty candidate list; it is cleared and refilled, never reassigned, and
     * an empty list leaves the previous contents in place.
     */
    private List<Candidate> candidateItems;
    private CandidateListener candidateListener;
    private CandidateRecyclerView candidateRecyclerView;
    private boolean pendingUpdate;

    /**
     * Extra listener that onClick calls for every click after its own handling.
     */
    private View.OnClickListener clickListener;

    /**
     * Mirrors the "SETTING_RED_POINT_V1" preference; the first settings click sets it to false.
     */
    private boolean redPointShown;

    /**
     * Text size handed to the recycler view: the stored preference (default 22), or 22 times the
     * floating scale when the keyboard floats.
     */
    private long candidateSize;

    private Context context;

    /**
     * Child views are not looked up here; bindViews must be called with the inflated root before
     * any other method.
     */
    public CandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CandidateView(Context context) {
        this(context, null);
    }

    /**
     * Routes clicks of these ten buttons to onClick; transliterate, the font helper and languages
     * 3 and 4 are not registered here.
     */
    private void bindClickListeners() {
        collapseButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        gifButton.setOnClickListener(this);
        language1Button.setOnClickListener(this);
        language2Button.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        leftEmojiButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * The preference defaults to true, so the dot shows until a settings click stores false; the
     * second key only triggers onRedPointUpdate, and only when a listener is already set.
     */
    private void initRedPoint() {
        redPointShown = PreferenceUtils.getBoolean(getContext(), "SETTING_RED_POINT_V1", true);
        settingRedPoint.setVisibility(redPointShown ? VISIBLE : GONE);

        if (PreferenceUtils.getBoolean(getContext(), "BOOM_TEXT_RED_POINT_V1", true)) {
            if (candidateListener != null) {
                candidateListener.onRedPointUpdate();
            }
        }
    }

    // Shows the emoji and close buttons and anchors them to opposite parent edges
    private void updateButtonLayout(boolean isRtl) {
        // The two branches are mirror images: one LayoutParams field gets PARENT_ID and the other
        // UNSET, and clearing the unused one keeps a view from being tied to both parent edges at
        // once.
        if (!isRtl) {
            leftButton.setVisibility(GONE);
            leftBaseline.setVisibility(VISIBLE);
            rightButton.setVisibility(GONE);
            baseline.setVisibility(VISIBLE);
            leftEmojiButton.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            // The params object is changed in place and then passed back through setLayoutParams
            // so the layout is redone with the new anchor.
            LayoutParams leftEmojiLp = (LayoutParams) leftEmojiButton.getLayoutParams();
            leftEmojiLp.e = ConstraintLayout.LayoutParams.PARENT_ID;
            leftEmojiLp.h = ConstraintLayout.LayoutParams.UNSET;
            leftEmojiButton.setLayoutParams(leftEmojiLp);
            LayoutParams closeLp = (LayoutParams) closeButton.getLayoutParams();
            closeLp.e = ConstraintLayout.LayoutParams.UNSET;
            closeLp.h = ConstraintLayout.LayoutParams.PARENT_ID;
            closeButton.setLayoutParams(closeLp);
        } else {
            leftButton.setVisibility(GONE);
            leftBaseline.setVisibility(VISIBLE);
            rightButton.setVisibility(GONE);
            baseline.setVisibility(VISIBLE);
            leftEmojiButton.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            LayoutParams leftEmojiLp = (LayoutParams) leftEmojiButton.getLayoutParams();
            leftEmojiLp.e = ConstraintLayout.LayoutParams.UNSET;
            leftEmojiLp.h = ConstraintLayout.LayoutParams.PARENT_ID;
            leftEmojiButton.setLayoutParams(leftEmojiLp);
            LayoutParams closeLp = (LayoutParams) closeButton.getLayoutParams();
            closeLp.e = ConstraintLayout.LayoutParams.PARENT_ID;
            closeLp.h = ConstraintLayout.LayoutParams.UNSET;
            closeButton.setLayoutParams(closeLp);
        }
    }

    /**
     * Each drawable is fetched by a skin asset name together with a bundled resource id; the
     * settings icon is a state list, so toggling its selected state in selectLanguage swaps its
     * picture.
     */
    public void refreshSkin() {
        collapseButton.setImageDrawable(SkinManager.getDrawable(context, "ic_collapse.png", R.drawable.ic_collapse));
        settingsButton.setImageDrawable(SkinManager.createStateDrawable(context, new SkinSpec<>(new int[]{android.R.attr.state_selected}, "ic_settings_selected.png", R.drawable.ic_settings_selected), new SkinSpec<>(new int[]{}, "ic_settings.png", R.drawable.ic_settings)));
        // One emoji drawable object is fetched once and placed on the emoji button and all three
        // side buttons.
        final Drawable emojiDrawable = SkinManager.getDrawable(context, "ic_emoji.png", R.drawable.ic_emoji);
        emojiButton.setImageDrawable(emojiDrawable);
        gifButton.setImageDrawable(SkinManager.getDrawable(context, "ic_gif.png", R.drawable.ic_gif));

        leftButton.setBackground(null);
        leftEmojiButton.setBackground(null);
        rightButton.setBackground(null);
        closeButton.setBackground(null);
        leftEmojiButton.setImageDrawable(emojiDrawable);
        leftButton.setImageDrawable(emojiDrawable);
        rightButton.setImageDrawable(emojiDrawable);
        closeButton.setImageDrawable(SkinManager.getDrawable(context, "ic_close.png", R.drawable.ic_close));

        // Skin text color with a fixed grey-blue fallback; it is only stored, not pushed to the
        // list.
        setCandidateTextColor(SkinManager.getColor("color_candidates_text", 0xFF54606F));
        BackgroundHelper.setBackgroundKeepBounds(this, SkinManager.getDrawable(context, "bkg_panel.png", R.drawable.sg_candidate_view_bkg));
        Drawable redPointDrawable = CandidateIcons.getSettingRedPoint(context);
        settingRedPoint.setBackground(redPointDrawable);

        // The transliterate and font helper icons change only when CandidateIcons returns a
        // drawable; on null the old image stays.
        Drawable transDrawable = CandidateIcons.getTransliterateIcon(context);
        if (transDrawable != null) {
            transliterateButton.setImageDrawable(transDrawable);
        }

        Drawable fontHelperDrawable = CandidateIcons.getFontHelperIcon(context);
        if (fontHelperDrawable != null) {
            fontHelperIcon.setImageDrawable(fontHelperDrawable);
        }

        // Lets the candidate list redraw with the new skin.
        candidateRecyclerView.refresh();
    }

    public ImageView getFontHelperIcon() {
        return fontHelperIcon;
    }

    public ImageView getLanguage1Button() {
        return language1Button;
    }

    public ImageView getLanguage2Button() {
        return language2Button;
    }

    public ImageView getLanguage3Button() {
        return language3Button;
    }

    public ImageView getLanguage4Button() {
        return language4Button;
    }

    public ImageView getSettingsButton() {
        return settingsButton;
    }

    public ImageView getTransliterateButton() {
        return transliterateButton;
    }

    public boolean isScrolling() {
        return candidateRecyclerView.isScrolling();
    }

    /**
     * Candidate mode: the list shows and toolbar buttons become INVISIBLE, keeping their space,
     * while side buttons switch with GONE. For a prediction the host is told via onPredictHidden
     * and updateButtonLayout shows emoji and close; otherwise one side button appears, for example
     * the right button with baseline for a right-to-left code, or the left button with
     * leftBaseline for a left-to-right one.
     */
    public void updateVisibility(boolean isPredictCandidate) {
        boolean isRtl = CandidateIcons.isRtlLanguage(imeCode);
        candidateRecyclerView.setVisibility(VISIBLE);
        collapseButton.setVisibility(INVISIBLE);
        settingsButton.setVisibility(INVISIBLE);
        emojiButton.setVisibility(INVISIBLE);
        gifButton.setVisibility(INVISIBLE);
        transliterateButton.setVisibility(INVISIBLE);
        fontHelperIcon.setVisibility(INVISIBLE);
        language1Button.setVisibility(INVISIBLE);
        language2Button.setVisibility(INVISIBLE);
        language3Button.setVisibility(INVISIBLE);
        language4Button.setVisibility(INVISIBLE);

        // The dot is hidden whatever redPointShown holds; showDefaultLayout shows it again from
        // that flag.
        settingRedPoint.setVisibility(INVISIBLE);
        adIcon.setVisibility(GONE);
        if (isPredictCandidate) {
            if (candidateListener != null) candidateListener.onPredictHidden();
            updateButtonLayout(isRtl);
        } else {
            if (isRtl) {
                leftButton.setVisibility(GONE);
                leftEmojiButton.setVisibility(GONE);
                leftBaseline.setVisibility(GONE);
                rightButton.setVisibility(VISIBLE);
                closeButton.setVisibility(GONE);
                baseline.setVisibility(VISIBLE);
            } else {
                leftButton.setVisibility(VISIBLE);
                leftEmojiButton.setVisibility(GONE);
                leftBaseline.setVisibility(VISIBLE);
                rightButton.setVisibility(GONE);
                closeButton.setVisibility(GONE);
                baseline.setVisibility(GONE);
            }
        }
    }

    /**
     * Looks up every child from root and sets up defaults; the other methods rely on these fields
     * being filled.
     */
    public void bindViews(ViewGroup root) {
        collapseButton = root.findViewById(R.id.collapse);
        settingsButton = root.findViewById(R.id.setting);
        emojiButton = root.findViewById(R.id.emoji);
        gifButton = root.findViewById(R.id.gif);
        transliterateButton = root.findViewById(R.id.transliterate);
        fontHelperIcon = root.findViewById(R.id.font_helper_icon);

        language1Button = root.findViewById(R.id.language_1);
        language2Button = root.findViewById(R.id.language_2);
        language3Button = root.findViewById(R.id.language_3);
        language4Button = root.findViewById(R.id.language_4);
        leftButton = root.findViewById(R.id.left_button);
        leftEmojiButton = root.findViewById(R.id.left_emoji);
        rightButton = root.findViewById(R.id.right_button);
        closeButton = root.findViewById(R.id.close_button);
        // The baseline id comes from another module's R class, unlike its neighbours.
        baseline = root.findViewById(com.lorrelix.sound.R.id.baseline);
        leftBaseline = root.findViewById(R.id.left_baseline);
        settingRedPoint = root.findViewById(R.id.setting_red);
        adIcon = root.findViewById(R.id.ad_icon);
        imeCode = KeyboardLayoutUtils.getPersianImeCode();
        // Order fixes which button selectLanguage checks first; only these five can carry the
        // selected background.
        languageButtons = new ImageView[]{settingsButton, language1Button, language2Button, language3Button, language4Button};
        candidateItems = new ArrayList<>();
        // Floating mode overrides the stored size with the scaled default, truncated by the long
        // cast: a scale of 0.8 gives 22 × 0.8 = 17.6, stored as 17.
        candidateSize = PreferenceUtils.getLong(context, "DEFAULT_CANDIDATE_SIZE", 22L);
        if (FloatingKeyboard.isFloating()) {
            candidateSize = 22;
            candidateSize = (long) (22 * FloatingKeyboard.getScale());
        } else {
            candidateSize = PreferenceUtils.getLong(context, "DEFAULT_CANDIDATE_SIZE", 22L);
        }
        // Must be looked up before updateSizeAndPadding below, which calls setCompact and
        // setTextSize on it.
        candidateRecyclerView = root.findViewById(R.id.custom_candidate);
        bindClickListeners();
        initRedPoint();
        updateSizeAndPadding();
    }

    public void onLayoutChanged(boolean  floating) {
    }

    public void setExtraClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Besides storing the code, forwards it to the list and highlights the matching language
     * button; ids of non-language buttons are ignored by selectLanguage.
     */
    public void setInputCode(int code) {
        imeCode = code;
        candidateRecyclerView.setInputCode(imeCode);
        selectLanguage(KeyboardLayoutUtils.getLanguageButtonId(imeCode));
    }

    /**
     * Shares one listener with the recycler view, so bindViews must have run or the recycler is
     * still null.
     */
    public void setCandidateListener(CandidateListener listener) {
        candidateListener = listener;
        candidateRecyclerView.setCandidateListener(listener);
    }

    @Override
    public void onClick(View view) {
        // Emoji and the three side buttons get no click sound here; every other click plays one.
        if (view.getId() != R.id.emoji && view.getId() != R.id.left_button && view.getId() != R.id.right_button && view.getId() != R.id.left_emoji) {
            SoundManager.getInstance().playClick(view);
        }
        // The icon id is recorded for statistics before any handling, for every click.
        StatisticsReporter.setIconResId(view.getId());
        switch (view.getId()) {
            case R.id.transliterate:
                // Asks for the opposite of the view's current selected state; this method does not
                // change that state itself.
                candidateRecyclerView.setTransliterateMode(!view.isSelected());
                break;
            case R.id.setting:
                // Only the first press does work: the dot is hidden and false is saved, so
                // initRedPoint keeps it hidden later.
                if (redPointShown) {
                    redPointShown = false;
                    settingRedPoint.setVisibility(View.GONE);
                    PreferenceUtils.putBoolean(getContext(), "SETTING_RED_POINT_V1", false);
                }
                break;
            default:
                break;
        }
        // Runs after the cases above, so the host sees settings and transliterate clicks too.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public void setCandidateTextColor(final int color) {
        candidateTextColor = color;
    }

    /**
     * Toolbar mode: the list becomes INVISIBLE, all toolbar and language buttons show, the dot
     * follows redPointShown, every side button and leftBaseline is GONE, and the host gets
     * onPredictHidden.
     */
    public void showDefaultLayout() {
        candidateRecyclerView.setVisibility(INVISIBLE);

        collapseButton.setVisibility(VISIBLE);
        settingsButton.setVisibility(VISIBLE);
        emojiButton.setVisibility(VISIBLE);
        gifButton.setVisibility(VISIBLE);
        setTransliterateVisible(true);
        fontHelperIcon.setVisibility(VISIBLE);

        adIcon.setVisibility(INVISIBLE);
        language1Button.setVisibility(VISIBLE);
        language2Button.setVisibility(VISIBLE);
        language3Button.setVisibility(VISIBLE);
        language4Button.setVisibility(VISIBLE);

        settingRedPoint.setVisibility(redPointShown ? VISIBLE : INVISIBLE);
        leftEmojiButton.setVisibility(GONE);
        leftButton.setVisibility(GONE);
        rightButton.setVisibility(GONE);
        closeButton.setVisibility(GONE);
        leftEmojiButton.setVisibility(GONE);
        leftBaseline.setVisibility(GONE);

        if (candidateListener != null) candidateListener.onPredictHidden();
    }

    /**
     * The recycler gets the list in both cases; items must be non-null because size() is called.
     * Empty switches to the toolbar, otherwise the list is copied and updateVisibility lays out
     * the side buttons.
     */
    public void setCandidates(List<Candidate> items, Typeface font, boolean isPredict) {
        candidateRecyclerView.setCandidates(items, font, isPredict);
        if (items.size() <= 0) {
            showDefaultLayout();
        } else {
            candidateItems.clear();
            candidateItems.addAll(items);
            updateVisibility(isPredict);
        }
    }

    /**
     * Outside floating mode ratio stays 1, so padding is the full d_6 dimension.
     */
    public void updateSizeAndPadding() {

        int currentOrientation = getContext().getResources().getConfiguration().orientation;//获取屏幕方向
        boolean vertical = currentOrientation == Configuration.ORIENTATION_PORTRAIT;
        float ratio = 1;

        if (FloatingKeyboard.isFloating()) {
            // Portrait divides the floating width, landscape the floating height, by screen
            // height, capped at 1; for example 540 / 1920 = 0.28125.
            if (vertical) {
                ratio = FloatingKeyboard.getFloatingWidth() / (float) ScreenUtils.getScreenHeight(getContext());
            } else {
                ratio = FloatingKeyboard.getFloatingHeight() / (float) ScreenUtils.getScreenHeight(getContext());
            }
            ratio = ratio > 1 ? 1 : ratio;
            candidateSize = (long) (22 * FloatingKeyboard.getScale());
        }
        // The inner cast truncates the dimension, the outer one the product: 18 px × 0.28125 =
        // 5.06, so 5 px.
        int padding = (int) ((int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_6) * ratio);
        collapseButton.setPadding(padding, padding, padding, padding);
        settingsButton.setPadding(padding, padding, padding, padding);
        emojiButton.setPadding(padding, padding, padding, padding);
        gifButton.setPadding(padding, padding, padding, padding);
        fontHelperIcon.setPadding(padding, padding, padding, padding);
        transliterateButton.setPadding(padding, padding, padding, padding);
        language1Button.setPadding(padding, padding, padding, padding);
        language2Button.setPadding(padding, padding, padding, padding);
        language3Button.setPadding(padding, padding, padding, padding);
        language4Button.setPadding(padding, padding, padding, padding);
        candidateRecyclerView.setCompact(false);
        // Applies candidateSize, which floating mode has just recomputed above.
        setCandidateTextSize(candidateSize);
    }

    /**
     * Clicks on emoji, collapse, gif or side buttons return early so the current highlight stays.
     * Otherwise the button with that id gets the selected background and the rest lose theirs; an
     * id outside languageButtons clears all five.
     */
    public void selectLanguage(int buttonId) {
        if (buttonId == emojiButton.getId() || buttonId == collapseButton.getId() || buttonId == gifButton.getId() ||
                buttonId == leftButton.getId() || buttonId == rightButton.getId() || buttonId == closeButton.getId()) {
            return;
        }
        for (ImageView button : languageButtons) {
            boolean selected = button.getId() == buttonId;
            button.setSelected(selected);
            if (selected) {
                BackgroundHelper.setBackgroundKeepBounds(button, SkinManager.getDrawable(context, "bkg_panel_button_selected.png", R.drawable.bkg_panel_selected));
            } else {
                button.setBackground(null);
            }
        }
    }

    /**
     * In floating mode this returns at once, leaving the ratio-scaled padding from
     * updateSizeAndPadding; otherwise it sets fixed d_3 or d_6 padding, not scaled by any ratio.
     */
    public void setOneHandMode(boolean isOneHandMode) {
        if (FloatingKeyboard.isFloating()) {
            return;
        }
        int normalPadding = (int)DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_6);
        int oneHandPadding = (int)DimenUtils.getDimension(com.lorrelix.sound.R.dimen.d_3);
        if (isOneHandMode) {
            collapseButton.setPadding(oneHandPadding, oneHandPadding, oneHandPadding, oneHandPadding);
            settingsButton.setPadding(oneHandPadding, oneHandPadding, oneHandPadding, oneHandPadding);
            emojiButton.setPadding(oneHandPadding, oneHandPadding, oneHandPadding, oneHandPadding);
            gifButton.setPadding(oneHandPadding, oneHandPadding, oneHandPadding, oneHandPadding);
            fontHelperIcon.setPadding(oneHandPadding, oneHandPadding, oneHandPadding, oneHandPadding);
            transliterateButton.setPadding(oneHandPadding, oneHandPadding, oneHandPadding, oneHandPadding);
            language1Button.setPadding(oneHandPadding, oneHandPadding, oneHandPadding, oneHandPadding);
            language2Button.setPadding(oneHandPadding, oneHandPadding, oneHandPadding, oneHandPadding);
            language3Button.setPadding(oneHandPadding, oneHandPadding, oneHandPadding, oneHandPadding);
            language4Button.setPadding(oneHandPadding, oneHandPadding, oneHandPadding, oneHandPadding);
        } else {
            collapseButton.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
            settingsButton.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
            emojiButton.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
            gifButton.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
            fontHelperIcon.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
            transliterateButton.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
            language1Button.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
            language2Button.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
            language3Button.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
            language4Button.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
        }
    }

    public void setCandidateTextSize(long size) {
        candidateRecyclerView.setTextSize(size);
    }

    /**
     * GONE, not INVISIBLE, so the hidden button gives up its space; showDefaultLayout always
     * passes true.
     */
    public void setTransliterateVisible(boolean transliterateVisible) {
        if (transliterateVisible) {
            transliterateButton.setVisibility(VISIBLE);
        } else {
            transliterateButton.setVisibility(GONE);
        }
    }

}
