/*
 * Builds a two-column grid from a copy of SkinManager's local skin list, taken once in onCreate,
 * so a deletion changes only this copy. The adapter reads the current skin on every bind, so each
 * change ends with notifyDataSetChanged to move the selected marker. The name saved under
 * current_skin_name follows the applied skin, and becomes "default" after the current skin is
 * deleted. A sticky DeleteFromSpaceEvent tells other listeners that a skin is gone.
 */
package com.lorrelix.fragment.skin;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrelix.api.model.DeleteFromSpaceEvent;
import com.lorrelix.areatype.widget.AlertDialogBuilder;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.Skin;
import com.lorrelix.softkeyboard.skin.SkinManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * My skins: the skins installed on the device. A tap applies one; a long press offers to delete
 * it (the one in use gives way to the default skin). The result is OK once anything changed, so
 * the skin list that opened this screen reloads.
 */
public class MySkinActivity extends BaseActivity {
    private SkinAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_skin);
        RecyclerView recyclerView = findViewById(R.id.my_skin_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new SkinAdapter(new ArrayList<>(SkinManager.getLocalSkins(this)));
        // applySkin returns early when the item is null.
        adapter.setOnItemClickListener((a, view, position) -> applySkin(adapter.getItem(position)));
        recyclerView.setAdapter(adapter);
    }

    private void applySkin(Skin skin) {
        if (skin == null) {
            return;
        }
        // The name is saved after the skin is applied. The whole grid is redrawn because both the
        // old and the new tile's marker depend on isCurrent.
        SkinManager.applySkin(this, skin, true);
        PreferenceUtils.putString(this, "current_skin_name", skin.getName());
        adapter.notifyDataSetChanged();
        setResult(RESULT_OK);
    }

    private void confirmDelete(Skin skin) {
        // The message uses the title, or the name when the title is null; an empty title is used
        // as is here, while the tile text falls back on empty too.
        new AlertDialogBuilder(this)
                .builder()
                .setMessage(getString(R.string.my_skin_delete, skin.getTitle() == null ? skin.getName() : skin.getTitle()))
                .setNegativeButton(getString(R.string.my_skin_cancel), null)
                .setPositiveButton(getString(R.string.my_skin_delete_ok), (dialog, v) -> {
                    deleteSkin(skin);
                    return false;
                })
                .show();
    }

    private void deleteSkin(Skin skin) {
        // Only the skin in use is switched to null before its files go, with "default" saved as
        // its name.
        if (isCurrent(skin)) {
            SkinManager.applySkin(this, null, true);
            PreferenceUtils.putString(this, "current_skin_name", "default");
        }
        // Removes the folder tree, then drops the tile from this copy of the list by equals on the
        // Skin object.
        deleteDir(new File(SkinManager.getSkinDir(this, skin)));
        adapter.getData().remove(skin);
        adapter.notifyDataSetChanged();
        // Posted sticky, so a subscriber that registers later still receives it.
        EventBus.getDefault().postSticky(new DeleteFromSpaceEvent());
        setResult(RESULT_OK);
    }

    /**
     * Deletes the children first because File.delete removes only empty folders; failed deletes
     * are ignored.
     */
    private static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    /**
     * Names are compared without case; a null current skin or a null name never counts as current.
     */
    private static boolean isCurrent(Skin skin) {
        Skin current = SkinManager.getCurrentSkin();
        return current != null && skin.getName() != null && skin.getName().equalsIgnoreCase(current.getName());
    }

    private class SkinAdapter extends BaseQuickAdapter<Skin, BaseViewHolder> {

        SkinAdapter(List<Skin> data) {
            super(R.layout.skin_list_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Skin item) {
            helper.setText(R.id.skin_title, TextUtils.isEmpty(item.getTitle()) ? item.getName() : item.getTitle());
            ImageView preview = helper.getView(R.id.skin_preview);
            // The preview comes from preview.png in the skin folder, with a placeholder drawable
            // when that file is missing.
            File file = new File(SkinManager.getSkinDir(preview.getContext(), item), "preview.png");
            if (file.exists()) {
                Glide.with(preview).load(file).into(preview);
            } else {
                preview.setImageResource(R.drawable.skin_preview_placeholder);
            }
            // setGone shows the view when given true and hides it when given false, so only the
            // current skin's tile shows the marker. The VIP and lock badges are always hidden.
            helper.setGone(R.id.skin_selected, isCurrent(item));
            helper.getView(R.id.skin_selected).setSelected(true);
            helper.setGone(R.id.skin_vip, false);
            helper.setGone(R.id.skin_lock, false);
            // Set again on every bind, so a recycled view always deletes the skin it now shows.
            helper.itemView.setOnLongClickListener(v -> {
                confirmDelete(item);
                return true;
            });
        }
    }
}
