/*
 * Binds each home-list row by its view type: skin rows (server and local share one layout) show
 * title, preview and state marks, category headers show a title and an optional more button wired
 * as a child click, the subscribe row depends on premium status, and ad rows show a preview.
 * Previews fall back from the server URL to the skin folder's preview.png to the placeholder.
 */
package com.lorrelix.skin.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.api.model.SkinMultipleItem;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.subscription.SubscriptionManager;

import java.io.File;
import java.util.List;

/**
 * The rows of the skin home list, by item type: 1 a server skin, 2 a category header, 3 a
 * special category header, 4 a divider, 5 a category's end, 6 a local skin, 7 the subscribe
 * entry, 8 a list ad, 10 an ad placeholder.
 */
public class SkinMultipleItemAdapter extends BaseMultiItemQuickAdapter<SkinMultipleItem, BaseViewHolder> {
    public static final int TYPE_SKIN = 1;
    public static final int TYPE_CATEGORY = 2;
    public static final int TYPE_SPECIAL_CATEGORY = 3;
    public static final int TYPE_DIVIDER = 4;
    public static final int TYPE_CATEGORY_END = 5;
    public static final int TYPE_LOCAL_SKIN = 6;
    public static final int TYPE_SUBSCRIBE = 7;
    public static final int TYPE_AD = 8;
    public static final int TYPE_AD_PLACEHOLDER = 10;

    public SkinMultipleItemAdapter(List<SkinMultipleItem> data) {
        super(data);
        addItemType(TYPE_SKIN, R.layout.skin_list_item);
        addItemType(TYPE_LOCAL_SKIN, R.layout.skin_list_item);
        addItemType(TYPE_CATEGORY, R.layout.skin_category_title);
        addItemType(TYPE_SPECIAL_CATEGORY, R.layout.skin_big_category_title);
        addItemType(TYPE_DIVIDER, R.layout.skin_divider);
        addItemType(TYPE_CATEGORY_END, R.layout.skin_divider);
        addItemType(TYPE_SUBSCRIBE, R.layout.skin_subscribe_item);
        addItemType(TYPE_AD, R.layout.skin_ad_item);
        // The three divider-like types reuse one layout and fall to the default branch below, so
        // they bind nothing.
        addItemType(TYPE_AD_PLACEHOLDER, R.layout.skin_divider);
    }

    @Override
    protected void convert(BaseViewHolder helper, SkinMultipleItem item) {
        switch (helper.getItemViewType()) {
            case TYPE_SKIN:
            case TYPE_LOCAL_SKIN:
                convertSkin(helper, item.getSkin(), item.getItemType() == TYPE_LOCAL_SKIN);
                break;
            case TYPE_CATEGORY:
                helper.setText(R.id.category_title, item.getContent());
                // With this holder, setGone shows the view when the flag is true and hides it when
                // false, so the more button appears only for categories marked as having more.
                helper.setGone(R.id.more, item.isMore());
                // Routes a tap on the button to the adapter's child-click listener rather than the
                // row's item click.
                helper.addOnClickListener(R.id.more);
                break;
            case TYPE_SPECIAL_CATEGORY:
                helper.setText(R.id.category_title, item.getContent());
                helper.setGone(R.id.big_category_more, item.isMore());
                helper.addOnClickListener(R.id.big_category_more);
                break;
            case TYPE_SUBSCRIBE:
                // The subscribe entry is shown only while the user is not premium.
                helper.setGone(R.id.subscribe_entry, !SubscriptionManager.getInstance().isPremium());
                break;
            case TYPE_AD:
                loadPreview(helper.getView(R.id.ad_image), item.getSkin());
                break;
            default:
                break;
        }
    }

    /**
     * A local skin is marked when it is the current one; a server skin shows whether it is
     * installed, and a lock while it is VIP only and the user is not premium.
     */
    private void convertSkin(BaseViewHolder helper, Skin skin, boolean local) {
        String title = skin == null ? null : skin.getTitle();
        // The title falls back to the skin name when empty, and to an empty string when there is
        // no skin.
        helper.setText(R.id.skin_title, TextUtils.isEmpty(title) ? (skin == null ? "" : skin.getName()) : title);
        loadPreview(helper.getView(R.id.skin_preview), skin);
        boolean current = isCurrent(skin);
        // Local rows show the mark only on the current skin; server rows show it on every
        // installed skin, and the selected state below highlights the one in use.
        helper.setGone(R.id.skin_selected, local ? current : skin != null && skin.isInstalled());
        helper.getView(R.id.skin_selected).setSelected(current);
        helper.setGone(R.id.skin_vip, !local && skin != null && skin.isVip_only());
        // Example: a VIP-only server skin, not installed, for a user without premium gets both the
        // VIP mark and the lock; once installed or premium, only the VIP mark.
        helper.setGone(R.id.skin_lock, !local && skin != null && skin.isVip_only() && !skin.isInstalled()
                && !SubscriptionManager.getInstance().isPremium());
    }

    private static boolean isCurrent(Skin skin) {
        Skin current = SkinManager.getCurrentSkin();
        // A missing skin and the default skin both count as current exactly when no skin is set.
        if (skin == null || skin == SkinManager.defaultSkin) {
            return current == null;
        }
        // Otherwise names match ignoring case, so "Ocean" is current while "ocean" is in use.
        return current != null && skin.getName() != null && skin.getName().equalsIgnoreCase(current.getName());
    }

    /** The server preview, else the skin folder's preview image, else the placeholder. */
    private void loadPreview(ImageView view, Skin skin) {
        if (skin != null && !TextUtils.isEmpty(skin.getPreview_url())) {
            Glide.with(view).load(skin.getPreview_url()).placeholder(R.drawable.skin_preview_placeholder).into(view);
            return;
        }
        // The default skin has no folder, so it goes straight to the placeholder.
        File preview = skin == null || skin == SkinManager.defaultSkin ? null
                : new File(SkinManager.getSkinDir(view.getContext(), skin), "preview.png");
        if (preview != null && preview.exists()) {
            Glide.with(view).load(preview).placeholder(R.drawable.skin_preview_placeholder).into(view);
        } else {
            view.setImageResource(R.drawable.skin_preview_placeholder);
        }
    }
}
