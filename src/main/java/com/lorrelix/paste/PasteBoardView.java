/*
 * A clipboard-history panel for the keyboard. bind finds the views in a given layout and loads
 * saved entries from a preference string into a list that a RecyclerView shows. It also hooks up
 * item taps, item deletes and the back and clear buttons. Entries are stored as one string joined
 * by a separator and shown in reverse stored order, without repeats. A tap commits the entry's
 * text and returns to the keyboard, and a delete updates both the list and the stored string. The
 * shared PanelManager can trigger a reload through the listener registered here.
 */
package com.lorrelix.paste;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrelix.common.util.BackgroundHelper;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.panel.PanelManager;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class PasteBoardView extends RelativeLayout implements View.OnClickListener {
    private View rootView;
    private ImageView deleteButton, cancelButton;
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView emptyTips;
    private PasteAdapter adapter;
    private View topArea;
    /**
     * Raw list of String entries shared with the adapter. It is cleared and refilled in place, so
     * the adapter always sees the same instance.
     */
    private List pasteList;
    private LorrelixSoftKeyboard keyboard;

    private Context context;

    public PasteBoardView(Context context) {
        super(context);
        this.context = context;
    }


    public PasteBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Must run before any other method, since it creates the list, adapter and view references
     * they all read. The list is filled before the adapter is built, and the adapter gets that
     * filled list.
     */
    public void bind(final View view, LorrelixSoftKeyboard keyboard, int keyboardHeight) {
        this.keyboard = keyboard;
        rootView = view.findViewById(R.id.paste_board_root);
        emptyTips = view.findViewById(R.id.paste_empty_tips);
        cancelButton = view.findViewById(R.id.cancel);
        deleteButton = view.findViewById(R.id.delete);
        titleView = view.findViewById(R.id.text);
        topArea = view.findViewById(R.id.paste_top_area);
        pasteList = new ArrayList();
        loadHistory();

        recyclerView = view.findViewById(R.id.recyclerView);
        // An unreversed vertical list, so position 0 holds the last stored piece as ordered by
        // loadHistory.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL, false));
        adapter = new PasteAdapter(context, pasteList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new PasteAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, String item) {
                //上屏
                new EventTracker(context).setEvent("PasteBoard")
                        .addArgument("position", "" + position).send();
                keyboard.commitText(item);
                keyboard.returnToKeyboard();
            }
        });

        adapter.setOnItemDeleteListener(new PasteAdapter.ItemDeleteListener() {
            @Override
            public void onItemDelete(int position, String item) {
                new EventTracker(context).setEvent("PasteBoard")
                        .addArgument("event", "删除单条").send();
                // The position indexes the shown list, but the stored string is filtered by value,
                // so every stored copy equal to the item is dropped.
                pasteList.remove(position);
                removeHistoryItem(position, item);
                adapter.notifyDataSetChanged();
                updateEmptyState(view);
            }
        });

        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        applySkin();

        // On refresh the list is rebuilt from preferences, the empty state is updated and the
        // adapter is notified. Exceptions thrown here are caught and ignored.
        PanelManager.getInstance().setPanelListener(new PanelManager.PanelListener() {
            @Override
            public void onRefresh() {
                try {
                    loadHistory();
                    updateEmptyState(view);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }

            }
        });

        updateEmptyState(view);
    }

    /**
     * Decides only from pasteList: a null or empty list shows the tips text and hides the list,
     * otherwise the reverse.
     */
    private void updateEmptyState(View view) {
        if (pasteList == null || pasteList.isEmpty()) {
            emptyTips.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        } else {
            emptyTips.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
    }

    private void removeHistoryItem(int position, String item) {
        String itemS = PreferenceUtils.getString(context, "PASTE_STRING", "");
        if (!TextUtils.isEmpty(itemS)) {
            // Splits on the same separator used for saving, then rebuilds the string from the
            // pieces that differ from the item.
            String[] strings = itemS.split("ô¬");
            String targetSt = "";
            for (int i = 0; i < strings.length; i++) {
                if (!item.equals(strings[i])) {
                    // If the first piece is the removed one, later pieces start with the
                    // separator. That leaves a leading empty piece, which loadHistory skips.
                    if (i == 0) {
                        targetSt = strings[i];
                    } else {
                        targetSt += "ô¬" + strings[i];
                    }
                }
            }
            PreferenceUtils.putString(context, "PASTE_STRING", targetSt);
        }
    }

    /**
     * Reads the pieces from last to first, skipping empty ones and repeats, and adds at most 50.
     * For stored pieces a, b, a, c it visits c, a, b and then skips the second a. The list becomes
     * c, a, b, and targetSt is rebuilt in the order b, a, c, each piece preceded by the separator.
     */
    private void loadHistory() {
        pasteList.clear();
        String targetSt = "";
        int flag = 0;
        String itemS = PreferenceUtils.getString(context, "PASTE_STRING", "");
        if (!itemS.isEmpty()) {
            String[] strings = itemS.split("ô¬");
            for (int i = 0, strLen = strings.length; i < strLen; i++) {
                if (flag < 50) {
                    String itemSt = strings[strLen - i - 1];
                    if (!TextUtils.isEmpty(itemSt) && !pasteList.contains(itemSt)) {
                        flag++;
                        pasteList.add(itemSt);
                        targetSt = "ô¬" + itemSt + targetSt;
                    }
                }
            }
        }
        // The store is rewritten only when the 50-entry cap was reached, trimming it to the kept
        // entries. Below the cap the stored string stays as it was read.
        if (flag == 50) {
            PreferenceUtils.putString(context, "PASTE_STRING", targetSt);
        }
    }

    private void applySkin() {

        // Each background comes from the skin by file name, with a bundled drawable as fallback.
        BackgroundHelper.setBackgroundKeepBounds(topArea, SkinManager.getDrawable(context, "bkg_panel.png", R.drawable.sg_candidate_view_bkg));
        BackgroundHelper.setBackgroundKeepBounds(rootView, SkinManager.getDrawable(context, "bkg_keyboard.png", R.drawable.sg_inputview_bkg));
        BackgroundHelper.setBackgroundKeepBounds(recyclerView, SkinManager.getDrawable(context, "bkg_candidates_mid.png", R.drawable.sg_key_up));
        BackgroundHelper.setBackgroundKeepBounds(emptyTips, SkinManager.getDrawable(context, "bkg_candidates_mid.png", R.drawable.sg_key_up));
        Drawable cancelDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_paste_back, null);
        Drawable deleteDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_paste_delete, null);

        // One skin color tints both button icons and colors the title and empty-tips text. It
        // defaults to 0xFF54606F when the skin lacks it.
        int titleColor = SkinManager
                .getColor("color_candidates_popup_text", 0xFF54606F);
        DrawableCompat.setTint(cancelDrawable, titleColor);
        DrawableCompat.setTint(deleteDrawable, titleColor);
        cancelButton.setImageDrawable(cancelDrawable);
        deleteButton.setImageDrawable(deleteDrawable);
        titleView.setTextColor(titleColor);
        emptyTips.setTextColor(titleColor);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                new EventTracker(context).setEvent("PasteBoard")
                        .addArgument("event", "返回").send();
                // Backs out of the panel through PanelManager, then returns to the keyboard.
                PanelManager.getInstance().handleBack();
                keyboard.returnToKeyboard();

                break;
            case R.id.delete:
                // Empties both the in-memory list and the stored string, so a later reload finds
                // nothing.
                pasteList.clear();
                new EventTracker(context).setEvent("PasteBoard")
                        .addArgument("event", "清空").send();
                PreferenceUtils.putString(context, "PASTE_STRING", "");
                adapter.notifyDataSetChanged();
                updateEmptyState(view);
                break;
        }
    }


}
