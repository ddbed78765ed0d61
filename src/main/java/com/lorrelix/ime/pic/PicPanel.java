package com.lorrelix.ime.pic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.emojicon.bean.EmojiSearchEvent;
import android.view.emojicon.emoji.Emojicon;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.stream.Collectors;

import com.lorrelix.pic.EmojiManager;

import java.util.ArrayList;
import java.util.List;

import app.emojicon.ActivityEmojiSet;
import app.emojicon.AnimalEmojiSet;
import app.emojicon.FlagEmojiSet;
import app.emojicon.FoodEmojiSet;
import app.emojicon.HappyEmojiSet;
import app.emojicon.ObjectEmojiSet;
import app.emojicon.PeopleEmojiSet;
import app.emojicon.SymbolEmojiSet;
import app.emojicon.TravelEmojiSet;

/**
 * The emoji / picture panel shown over the keys (id expression_board, so the keyboard's BACK and
 * close handling find it): a row of emoji categories and a grid of the chosen category's emojis; a tap types the emoji through the keyboard (onEmojiKey), ⌫ deletes,
 * ✕ closes. 🔍 opens the emoji search bar, the kaomoji tab types faces (onFaceSelected), ⊕ turns combining on or off
 * (toggleEmojiCombine); in combine mode the picked emojis also feed the emoji combine panel. An emoji the style pack in
 * use (EmojiManager.getCurrentEmoji()) has a picture for (files/emoji/NAME/HEX.png) is drawn as that picture.
 */
public class PicPanel {

    private LinearLayout panel;
    private boolean showing;
    private boolean combineMode;
    private boolean combineOpen;

    /** Opens the panel over the container, height px tall. */
    public void show(EmojiManager host, ViewGroup container, int height) {
        show(host, container, height, -1, null);
    }

    /**
     * Opens the panel; code is the category the expression maker asks for (-1: the first one), text
     * its label.
     */
    public void show(EmojiManager host, ViewGroup container, int height, int code, String text) {
        if (panel != null && panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        panel = build(host, container.getContext(), code);
        container.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        showing = true;
    }

    private LinearLayout build(EmojiManager host, Context context, int firstCategory) {
        LinearLayout column = new LinearLayout(context);
        column.setId(com.lorrelix.softkeyboard.iran.R.id.expression_board);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(0xFFECEFF1);
        column.setClickable(true);
        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        List<List<Emojicon>> categories = categories(context);
        HorizontalScrollView tabsScroll = new HorizontalScrollView(context);
        LinearLayout tabs = new LinearLayout(context);
        for (List<Emojicon> category : categories) {
            if (category == null || category.isEmpty()) {
                continue;
            }
            tabs.addView(button(context, category.get(0).getEmoji(), v -> fill(host, grid, category)));
        }
        tabs.addView(button(context, "🔍", v -> {
            dismiss();
            EventBus.getDefault().post(new EmojiSearchEvent(true));
        }));
        tabs.addView(button(context, "(^_^)", v -> fillFaces(host, grid)));
        tabs.addView(button(context, "⊕", v -> host.toggleEmojiCombine()));
        tabs.addView(button(context, "⌫", host::onViewClickDelete));
        tabs.addView(button(context, "✕", v -> dismiss()));
        tabsScroll.addView(tabs);
        column.addView(tabsScroll, new LinearLayout.LayoutParams(-1, -2));
        column.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        if (firstCategory >= 0 && firstCategory < categories.size() && categories.get(firstCategory) != null) {
            fill(host, grid, categories.get(firstCategory));
        } else {
            for (List<Emojicon> category : categories) {
                if (category != null && !category.isEmpty()) {
                    fill(host, grid, category);
                    break;
                }
            }
        }
        return column;
    }

    private static List<List<Emojicon>> categories(Context context) {
        List<List<Emojicon>> categories = new ArrayList<>();
        categories.add(HappyEmojiSet.getInstance(context).getHappyEmojis());
        categories.add(PeopleEmojiSet.getInstance(context).getPeopleEmojis());
        categories.add(AnimalEmojiSet.getInstance(context).getAnimalEmojis());
        categories.add(FoodEmojiSet.getInstance(context).getFoodEmojis());
        categories.add(ActivityEmojiSet.getInstance(context).getActivityEmojis());
        categories.add(TravelEmojiSet.getInstance(context).getTravelEmojis());
        categories.add(ObjectEmojiSet.getInstance(context).getObjectEmojis());
        categories.add(SymbolEmojiSet.getInstance(context).getSymbolEmojis());
        categories.add(FlagEmojiSet.getInstance(context).getFlagEmojis());
        return categories;
    }

    private void fill(EmojiManager host, GridView grid, List<Emojicon> emojis) {
        grid.setNumColumns(8);
        grid.setAdapter(new android.widget.BaseAdapter() {
            @Override
            public int getCount() {
                return emojis.size();
            }

            @Override
            public Object getItem(int position) {
                return emojis.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                File picture = packPicture(parent.getContext(), emojis.get(position).getEmoji());
                if (picture != null) {
                    ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                    image.setMinimumHeight(96);
                    try (InputStream in = new FileInputStream(picture)) {
                        image.setImageBitmap(BitmapFactory.decodeStream(in));
                        return image;
                    } catch (IOException ignored) {
                        // Unreadable: the emoji is drawn as text.
                    }
                }
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                view.setText(emojis.get(position).getEmoji());
                view.setTextSize(24);
                view.setGravity(Gravity.CENTER);
                view.setPadding(0, 12, 0, 12);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            host.onEmojiKey(emojis.get(position));
            if (combineMode && combineOpen) {
                host.onViewClick(view);
            }
        });
    }

    /** The style pack's picture of this emoji, or null (the default pack, or none in the pack). */
    private static File packPicture(Context context, String emoji) {
        String pack = android.view.emojicon.EmojiManager.getCurrentEmoji();
        String hex = emoji.codePoints().mapToObj(Integer::toHexString).collect(Collectors.joining("_"));
        File file = new File(context.getFilesDir(), "emoji/" + pack + "/" + hex + ".png");
        return "default".equals(pack) || !file.isFile() ? null : file;
    }

    /** The kaomoji tab: the faces of R.array.kaomoji, a tap types one. */
    private void fillFaces(EmojiManager host, GridView grid) {
        List<String> faces = Arrays.asList(grid.getResources().getStringArray(com.lorrelix.softkeyboard.iran.R.array.kaomoji));
        grid.setNumColumns(3);
        grid.setAdapter(new android.widget.ArrayAdapter<>(grid.getContext(), android.R.layout.simple_list_item_1, faces));
        grid.setOnItemClickListener((parent, view, position, id) -> host.onFaceSelected(faces.get(position)));
    }

    private static TextView button(Context context, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(20);
        button.setGravity(Gravity.CENTER);
        button.setPadding(24, 12, 24, 12);
        button.setOnClickListener(listener);
        return button;
    }

    private void dismiss() {
        if (panel != null && panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        setShowing(false);
    }

    /** Shows the panel built last over the container again, at the height it was opened with. */
    public void resume(ViewGroup container) {
        if (panel == null || container == null) {
            return;
        }
        if (panel.getParent() != container) {
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            container.addView(panel);
        }
        showing = true;
    }

    public boolean isShowing() {
        return showing && panel != null && panel.getParent() != null;
    }

    /** Marks the panel closed (the keyboard removed it with the other panels). */
    public void setShowing(boolean showing) {
        this.showing = showing;
        if (!showing) {
            setCombineMode(false);
        }
    }

    /** The emoji combine panel opened (true) or closed over the emoji panel. */
    public void setCombineMode(boolean combineMode) {
        this.combineMode = combineMode;
    }

    /** Whether the emoji combine panel is open, as the keyboard's state says. */
    public void updateStatus(boolean combineOpen) {
        this.combineOpen = combineOpen;
    }

    /** Leaves combine mode: the combine menu over the panel goes away. */
    public void removeCombineMenu() {
        combineMode = false;
    }

    /** Whether picking emojis can still feed a combination: the panel is open in combine mode. */
    public boolean isValidCombine() {
        return isShowing() && combineMode;
    }
}
