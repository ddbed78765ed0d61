package com.lorrelix.view.candidate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lorrelix.api.model.ToolbarInfo;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.model.MiniSettingItem;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.view.common.ButtonInfo;
import com.lorrelix.view.common.CandidateContainer;
import com.lorrelix.view.common.IconButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The candidate bar's button row, drawn when there are no candidates: the candidate-emoji button
 * at the reading start (left, or right for a right-to-left language), the toolbar buttons the
 * user chose (ToolbarInfo names are the buttons' ids), the transliterate button and the settings
 * button. A touch on the bar outside every button finds the bar itself.
 */
public class CandidateToolbar extends ButtonInfo {
    private final CandidateContainer container = new CandidateContainer();
    private final IconButton leftButton;
    private final IconButton rightButton;
    private final IconButton transliterateButton;
    private final IconButton settingButton;
    private final List<IconButton> toolButtons = new ArrayList<>();
    private final Map<ButtonInfo, Drawable> icons = new HashMap<>();
    private final Paint redPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ToolbarInfo> toolbarInfos = defaultInfos();
    private int buttonPadding;
    private int imeCode;
    private boolean settingRedPoint;
    private ButtonInfo highlightedButton;
    private int textRes;

    public CandidateToolbar(Context context) {
        super(context, R.id.candidate_toolbar);
        leftButton = createButton(R.id.left_button, R.drawable.ic_emoji);
        rightButton = createButton(R.id.right_button, R.drawable.ic_emoji);
        transliterateButton = createButton(R.id.transliterate, R.drawable.ic_transliterate);
        settingButton = createButton(R.id.setting, R.drawable.sg_to_setting);
        redPointPaint.setColor(Color.RED);
        updateButtons();
    }

    public static List<ToolbarInfo> defaultInfos() {
        List<ToolbarInfo> infos = new ArrayList<>();
        infos.add(new ToolbarInfo("emoji", "sg_emoji", true, false));
        infos.add(new ToolbarInfo("gif", "sg_gif", true, false));
        infos.add(new ToolbarInfo("candidate_paste", "sg_quick_text", true, false));
        infos.add(new ToolbarInfo("calculate", "sg_calculator", true, false));
        infos.add(new ToolbarInfo("collapse", "ic_collapse", true, false));
        return infos;
    }

    private IconButton createButton(int id, int iconRes) {
        IconButton button = new IconButton(context, id);
        Drawable icon = ContextCompat.getDrawable(context, iconRes);
        button.setIcon(icon);
        icons.put(button, icon);
        button.setPadding(buttonPadding);
        return button;
    }

    private boolean isRtl() {
        return imeCode == 8 || imeCode == 13;
    }

    /** Rebuilds the row from the toolbar infos: the enabled ones, in their order. */
    public void updateButtons() {
        for (IconButton button : toolButtons) {
            icons.remove(button);
        }
        toolButtons.clear();
        for (ToolbarInfo info : toolbarInfos) {
            int id = context.getResources().getIdentifier(info.getName(), "id", context.getPackageName());
            if (info.getEnable() && id != 0 && info.getIcon() != 0) {
                toolButtons.add(createButton(id, info.getIcon()));
            }
        }
        List<ButtonInfo> buttons = container.getButtons();
        buttons.clear();
        // In reading order: layoutButtons mirrors it for a right-to-left language, so the emoji
        // button that shows for it comes first too.
        buttons.add(leftButton);
        buttons.add(rightButton);
        buttons.addAll(toolButtons);
        buttons.add(transliterateButton);
        buttons.add(settingButton);
        leftButton.setVisibility(isRtl() ? View.GONE : View.VISIBLE);
        rightButton.setVisibility(isRtl() ? View.VISIBLE : View.GONE);
    }

    /** Spreads the visible buttons evenly over the bar, in reading order. */
    public void layoutButtons() {
        List<ButtonInfo> visible = new ArrayList<>();
        for (ButtonInfo button : container.getButtons()) {
            if (button.getVisibility() != View.GONE) {
                visible.add(button);
            }
        }
        if (visible.isEmpty() || bounds.isEmpty()) {
            return;
        }
        float width = (float) bounds.width() / visible.size();
        for (int i = 0; i < visible.size(); i++) {
            int slot = isRtl() ? visible.size() - 1 - i : i;
            int left = bounds.left + Math.round(slot * width);
            visible.get(i).setBounds(left, bounds.top, Math.round(left + width), bounds.bottom);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        layoutButtons();
    }

    public void setButtonPadding(int padding) {
        buttonPadding = padding;
        for (ButtonInfo button : container.getButtons()) {
            ((IconButton) button).setPadding(padding);
        }
    }

    public void setImeCode(int imeCode) {
        this.imeCode = imeCode;
        updateButtons();
        layoutButtons();
    }

    public void setToolbarInfos(List<ToolbarInfo> toolbarInfos) {
        this.toolbarInfos = toolbarInfos == null ? defaultInfos() : new ArrayList<>(toolbarInfos);
        updateButtons();
        layoutButtons();
    }

    /** The text size choice the bar's labels follow (kept for the next skin refresh). */
    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }

    public void setSettingRedPoint(boolean show) {
        settingRedPoint = show;
    }

    public boolean hasSettingRedPoint() {
        return settingRedPoint;
    }

    /** The button under the touch, the bar itself when no button is there, or null off the bar. */
    public ButtonInfo findButton(MotionEvent event) {
        for (ButtonInfo button : container.getButtons()) {
            if (button.contains(event.getX(), event.getY())) {
                return button;
            }
        }
        return bounds.contains((int) event.getX(), (int) event.getY()) ? this : null;
    }

    public CandidateContainer getButtonContainer() {
        return container;
    }

    public ButtonInfo getHighlightedButton() {
        return highlightedButton;
    }

    private ButtonInfo toolButton(int index) {
        return index < toolButtons.size() ? toolButtons.get(index) : null;
    }

    public ButtonInfo getFirstButton() {
        return toolButton(0);
    }

    public ButtonInfo getSecondButton() {
        return toolButton(1);
    }

    public ButtonInfo getThirdButton() {
        return toolButton(2);
    }

    public ButtonInfo getTransliterateButton() {
        return transliterateButton;
    }

    /** Marks the button with this id as selected, e.g. the setting button while the mini setting shows. */
    public void setSelectedButton(int id) {
        for (ButtonInfo button : container.getButtons()) {
            if (button.getId() == id) {
                button.setSelected(true);
            }
        }
    }

    /** Turns the font helper button's selected state on while the font helper shows, off when it closes. */
    public void setFontSelected(boolean selected) {
        for (ButtonInfo button : container.getButtons()) {
            if (button.getId() == R.id.font_helper_icon) {
                button.setSelected(selected);
            }
        }
    }

    /** Whether the transliterate/translate switch on the toolbar is on. */
    public boolean isTranslateOn() {
        return transliterateButton != null && transliterateButton.isSelected();
    }

    public ButtonInfo getLeftButton() {
        return leftButton;
    }

    public ButtonInfo getRightButton() {
        return rightButton;
    }

    /** Keeps the bar's place on screen for the panels that open from it. */
    public void updateLocation(int keyboardHeight, int screenHeight, int[] coords) {
        layoutButtons();
    }

    /**
     * Highlights the toolbar button of a mini-settings item (by its index among {@code size}
     * items); returns whether there is such a button.
     */
    public boolean handleSettingItem(int itemIndex, int size, int[] coords, MiniSettingItem item) {
        highlightedButton = itemIndex >= 0 && itemIndex < size ? toolButton(itemIndex) : null;
        return highlightedButton != null;
    }

    /** Tints the icons with the skin's candidate text colour. */
    public void applySkin() {
        int color = SkinManager.getColor("color_candidates_text", 0xFF54606F);
        for (Drawable icon : icons.values()) {
            if (icon != null) {
                icon.mutate().setTint(color);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        for (ButtonInfo button : container.getButtons()) {
            button.draw(canvas);
        }
        if (settingRedPoint && settingButton.getVisibility() == View.VISIBLE) {
            float radius = settingButton.getBounds().height() / 12f;
            canvas.drawCircle(settingButton.getBounds().right - 3 * radius,
                    settingButton.getBounds().top + 3 * radius, radius, redPointPaint);
        }
    }
}
