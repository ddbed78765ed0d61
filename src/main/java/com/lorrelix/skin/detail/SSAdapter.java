package com.lorrelix.skin.detail;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.subscription.SubscriptionManager;

import java.util.List;

/**
 * A grid of server skins (layout skin_list_item): preview, title, the installed mark (selected for
 * the skin in use), the VIP mark, and a lock on a VIP skin an unpaid user has not installed.
 */
public class SSAdapter extends BaseQuickAdapter<Skin, BaseViewHolder> {

    public SSAdapter(int layoutResId, @Nullable List<Skin> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Skin item) {
        helper.setText(R.id.skin_title, TextUtils.isEmpty(item.getTitle()) ? item.getName() : item.getTitle());
        ImageView preview = helper.getView(R.id.skin_preview);
        if (!TextUtils.isEmpty(item.getPreview_url())) {
            Glide.with(preview).load(item.getPreview_url()).placeholder(R.drawable.skin_preview_placeholder).into(preview);
        } else {
            preview.setImageResource(R.drawable.skin_preview_placeholder);
        }
        Skin current = SkinManager.getCurrentSkin();
        helper.setGone(R.id.skin_selected, item.isInstalled());
        helper.getView(R.id.skin_selected).setSelected(current != null && item.getName() != null && item.getName().equals(current.getName()));
        helper.setGone(R.id.skin_vip, item.isVip_only());
        helper.setGone(R.id.skin_lock, item.isVip_only() && !item.isInstalled() && !SubscriptionManager.getInstance().isPremium());
    }
}
