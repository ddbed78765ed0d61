/*
 * Runs a horizontal strip of quick-input items with a close button, backed by a multi-type
 * RecyclerView adapter. init builds the views, the adapter and a preset list of strings, then
 * applies the skin; before it the adapter is null, so setData does nothing, hasData returns false
 * and applySkin returns at once. setData turns caller strings into items, splitting entries around
 * MULTIPLY_SIGN into a text part and a rate part when the code is 6 or 7. Colors and backgrounds
 * come from SkinManager, with fallbacks when skin lookups throw.
 */
package com.lorrelix.ime.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.api.model.InputHelperItem;
import com.lorrelix.baselibrary.utils.ThemeUtils;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinAware;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.util.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class InputHelperView extends FrameLayout implements SkinAware{
    /**
     * Separator for repeat entries; setData keeps it in the rate part, so "A×3" gives text "A" and
     * rate "×3".
     */
    public static final String MULTIPLY_SIGN = "×";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HelperAdapter adapter;
    private ImageView closeButton;
    private Context context;
    private int textColor = Color.BLACK;

    /**
     * Initial capacity of the preset list; fillPresetItems adds 24 entries.
     */
    private int presetCapacity = 32;
    private List<String> presetItems;
    private List<InputHelperItem> items;

    private boolean initialized;

    public InputHelperView(@NonNull Context context) {
        this(context, null);
    }

    public InputHelperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputHelperView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Entries are either single strings, comma-joined groups or strings ending in "×3"; nothing
     * here splits on commas, so a group stays one item whose text is the whole string.
     */
    private void fillPresetItems() {
        presetItems = new ArrayList<>(presetCapacity);
        presetItems.add("#");
        presetItems.add("@");
        presetItems.add("\u2764,\uD83D\uDC9C,\uD83D\uDC9A,\uD83D\uDC99,\uD83D\uDC9B");
        presetItems.add("\uD83D\uDC9E,\uD83D\uDE0D,\uD83D\uDE18,\uD83D\uDC9E");
        presetItems.add("\uD83C\uDF39,\uD83C\uDF38,\uD83C\uDF37,\uD83D\uDC90");

        presetItems.add("\uD83D\uDE02×3");
        presetItems.add("\uD83D\uDE0D×3");
        presetItems.add("\uD83D\uDE18×3");
        presetItems.add("\u2764×3");
        presetItems.add("\uD83D\uDC9C×3");
        presetItems.add("\uD83D\uDC9A×3");
        presetItems.add("\uD83D\uDC99×3");
        presetItems.add("\uD83D\uDC9B×3");
        presetItems.add("\uD83C\uDF38×3");
        presetItems.add("\uD83D\uDC90×3");
        presetItems.add("\uD83C\uDF39×3");
        presetItems.add("\uD83D\uDC4D×3");
        presetItems.add("\uD83D\uDC4F×3");
        presetItems.add("\uD83D\uDE4C×3");
        presetItems.add("\uD83D\uDD25×3");
        presetItems.add("\uD83C\uDF89×3");
        presetItems.add("\uD83C\uDF8A×3");
        presetItems.add("\uD83D\uDC8B×3");
        presetItems.add("\uD83D\uDCAF×3");

    }

    /**
     * Null until init has run fillPresetItems.
     */
    @Nullable
    public List<String> getPresetItems() {
        return presetItems;
    }

    /**
     * The flag is set first because applySkin, called last, returns unless it is true and also
     * needs closeButton. The layout is inflated without attaching and added by addView; the list
     * runs horizontally and reverses when LayoutUtils reports right-to-left.
     */
    public void init() {
        initialized = true;
        items = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.input_helper_container, this, false);
        closeButton = view.findViewById(R.id.input_helper_close);
        recyclerView = view.findViewById(R.id.input_helper_recyclerView);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, LayoutUtils.isRtl());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HelperAdapter(items);
        recyclerView.setAdapter(adapter);

        addView(view);

        fillPresetItems();

        applySkin(context);

    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Whether the strip holds any item. */
    public boolean hasData() {
        return adapter != null && !adapter.getData().isEmpty();
    }

    /**
     * The int parameter hides the adapter field, hence this.adapter. Old items are always cleared;
     * a null or empty list only notifies, leaving the strip empty. For codes 6 or 7, "#" and "@"
     * become text items, other strings without "×" emoji items, and the rest an emoji with its
     * rate; other codes make only text items. The list scrolls back to its start.
     */
    public void setData(List<String> list, int adapter) {
        if (this.adapter != null) {
            this.adapter.getData().clear();
            if (list != null && list.size() > 0) {
                List<InputHelperItem> data = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    String text = list.get(i);
                    if (adapter == 7 || adapter == 6) {
                        int index = text.indexOf(MULTIPLY_SIGN);
                        if (index == -1) {
                            if ("#".equals(text) || "@".equals(text)) {
                                data.add(new InputHelperItem(text));
                            } else {
                                data.add(new InputHelperItem(text, HelperAdapter.TYPE_EMOJI));
                            }
                        } else {
                            String emoji = text.substring(0, index);
                            String rate = text.substring(index);
                            data.add(new InputHelperItem(emoji, rate));
                        }
                    } else {
                        data.add(new InputHelperItem(text));
                    }
                }
                this.adapter.getData().addAll(data);
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter.notifyDataSetChanged();
            }

            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }

    }

    /**
     * A null listener, or a call before init, is dropped and any earlier listener stays.
     */
    public void setCloseListener(View.OnClickListener clickListener) {
        if (clickListener != null && closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        if (listener != null && adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }


    /**
     * Maps each item type to its row layout and fills rows in convert; textColor is read when each
     * row is bound.
     */
    private class HelperAdapter extends BaseMultiItemQuickAdapter<InputHelperItem, BaseViewHolder> {

        public static final int TYPE_TEXT = 1;
        public static final int TYPE_EMOJI = 5;

        public HelperAdapter(List<InputHelperItem> data) {
            super(data);
            addItemType(TYPE_TEXT, R.layout.input_helper_item);
            addItemType(TYPE_EMOJI, R.layout.input_helper_emoji_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, InputHelperItem item) {
            if (item.getItemType() == TYPE_TEXT) {
                String text = item.getText();
                helper.setText(R.id.input_helper_text, text);
                helper.setTextColor(R.id.input_helper_text, textColor);
            } else if (item.getItemType() == TYPE_EMOJI) {
                helper.setText(R.id.emoji_rate, item.getRate());
                helper.setText(R.id.emoji_input, item.getText());
                helper.setTextColor(R.id.emoji_rate, textColor);
            }
        }
    }

    @Override
    public void applySkin(Context context) {
        if (!initialized) {
            return;
        }
        try {
            setBackground(SkinManager.getDrawable(this.context, "bkg_font_help_title.png", 0));
        } catch (Exception e) {
            try {
                setBackground(SkinManager.getDrawable(this.context, "key_tool_bar", 0));
            } catch (Exception e1) {
                setBackgroundResource(R.drawable.key_tool_bar);
            }
        }
        textColor = SkinManager.getColor("color_font_help_title", "color_tool_bar_tint", Color.BLACK);
        if (ThemeUtils.isDarkMode()) {
            textColor = Color.BLACK;
        }

        try {
            closeButton.setImageDrawable(SkinManager.getDrawable(this.context, "boom_text_image_close.png", 0));
        } catch (Exception e) {
            if (textColor != Color.BLACK && !ThemeUtils.isDarkMode()) {
                SkinManager.tintImage(closeButton, textColor);
            } else {
                closeButton.setImageResource(R.drawable.font_helper_close);
                SkinManager.resetImageTint(closeButton);
            }
        }

    }
}
