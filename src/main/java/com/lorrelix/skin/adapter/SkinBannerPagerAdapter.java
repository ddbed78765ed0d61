/*
 * Feeds a ViewPager one full-size ImageView page per skin from its own copy of the list; setData
 * swaps the copy and, since every page reports POSITION_NONE, the pager drops and recreates all
 * pages, while each page's tap passes its skin to whatever listener is set at that moment.
 */
package com.lorrelix.skin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.Skin;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner pages of the skin home: one preview image per skin (or ad); a tap hands the skin to
 * the listener.
 */
public class SkinBannerPagerAdapter extends PagerAdapter {

    public interface OnSkinClickListener {
        void onSkinClick(Skin skin);
    }

    /**
     * The adapter holds its own copy, so changes to the caller's list show only after setData.
     */
    private final List<Skin> skins = new ArrayList<>();
    private OnSkinClickListener listener;

    public SkinBannerPagerAdapter(Context context, List<Skin> skins, int type) {
        if (skins != null) {
            this.skins.addAll(skins);
        }
    }

    public void setData(List<Skin> data) {
        skins.clear();
        if (data != null) {
            skins.addAll(data);
        }
        notifyDataSetChanged();
    }

    public Skin getItem(int position) {
        // Out-of-range positions give null instead of throwing, e.g. position 3 of a 3-skin list.
        return position >= 0 && position < skins.size() ? skins.get(position) : null;
    }

    public void setOnSkinClickListener(OnSkinClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return skins.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so key and view are the
        // same object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Skin skin = skins.get(position);
        // An empty or missing preview URL shows the placeholder without calling Glide.
        if (!TextUtils.isEmpty(skin.getPreview_url())) {
            Glide.with(imageView).load(skin.getPreview_url()).placeholder(R.drawable.skin_preview_placeholder).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.skin_preview_placeholder);
        }
        // The skin is captured when the page is made; because every data change recreates the
        // pages, it stays in step with the current list.
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSkinClick(skin);
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt when the list changes. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
