/*
 * Builds a keyboard panel that lists saved quick-text phrases. setup finds the child views under a
 * given root, fills the phrase list from preferences and hands it to a QuickTextAdapter shown in a
 * vertical RecyclerView. Tapping a phrase commits it through the keyboard and hides the panel. The
 * edit, add and settings actions hide the panel and open QuickTextEditActivity or
 * QuickTextSortActivity as a new task. Each user action also sends an EventTracker event under the
 * QuickInput category. The constructors only keep the context, so setup must run before any other
 * method, since they all read the fields it fills.
 */
package com.lorrelix.quicktext;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrelix.common.util.BackgroundHelper;
import com.lorrelix.common.view.ViewHelper;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class QuickTextView extends RelativeLayout implements View.OnClickListener{

    private ImageView cancelButton, settingButton;
    private TextView tipsText;
    private LorrelixSoftKeyboard keyboard;
    private Context context;
    /**
     * Raw list of phrase strings, filled by loadQuickTexts and passed to the adapter in setup; it
     * must exist before loadQuickTexts runs, because that method calls clear on it.
     */
    private List quickTexts;
    private QuickTextAdapter adapter;
    private RecyclerView recyclerView;
    private FrameLayout addButton;
    private View topArea, rootView;
    private TextView textLabel, addText;
    private ImageView addImage;

    public QuickTextView(Context context) {
        super(context);
        this.context = context;
    }

    public QuickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Views are looked up under root, not under this layout, so root must contain every listed id;
     * otherwise a later call on the missing field fails with a NullPointerException.
     */
    public void setup(View root, LorrelixSoftKeyboard keyboard){
        this.keyboard = keyboard;
        rootView = root.findViewById(R.id.quick_text_root);
        ViewHelper.applyDefault(rootView);
        cancelButton = root.findViewById(R.id.cancel);
        settingButton = root.findViewById(R.id.setting);
        addButton = root.findViewById(R.id.add);
        tipsText = root.findViewById(R.id.quick_tips);
        textLabel = root.findViewById(R.id.text);
        topArea = root.findViewById(R.id.quick_text_top_area);
        addImage = root.findViewById(R.id.add_image);
        addText = root.findViewById(R.id.add_text);

        // The list is created before loadQuickTexts, which clears and fills it in place, and
        // before the adapter is built, so the adapter receives the filled list.
        quickTexts = new ArrayList();
        loadQuickTexts();
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new QuickTextAdapter(context, quickTexts);
        recyclerView.setAdapter(adapter);

        // Choosing a phrase commits exactly the stored string to the keyboard and then hides the
        // panel; the position argument is not used here.
        adapter.setOnItemClickListener((position, str) -> {
            this.keyboard.commitText(str);
            this.keyboard.hideQuickText();
            //统计
            new EventTracker(BaseApp.appContext)
                    .setCategory("QuickInput")
                    .addParam("click", "commit")
                    .send();
        });

        adapter.setOnItemEditListener(new QuickTextAdapter.OnItemEditListener() {
            @Override
            public void onItemEdit(int oldPosition, String oldStr) {
                QuickTextView.this.keyboard.hideQuickText();
                Intent intent = new Intent(context, QuickTextEditActivity.class);
                // The edit screen receives the old text and its list position under the keys
                // QuickTextStr and QuickTextPosition.
                intent.putExtra("QuickTextStr", oldStr);
                intent.putExtra("QuickTextPosition", oldPosition);
                // Both branches start a new task without animation. When the keyboard reports the
                // app's own package id as the current package, CLEAR_TASK is left out; for any
                // other package it is added as well.
                if("com.lorrelix.softkeyboard.iran".equals(QuickTextView.this.keyboard.getCurrentPackageName())){
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                }else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                QuickTextView.this.context.startActivity(intent);
                //统计
                new EventTracker(BaseApp.appContext)
                        .setCategory("QuickInput")
                        .addParam("click", "edit")
                        .send();
            }
        });

        cancelButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // Visibility is decided from the list loaded above, and skin colors and backgrounds are
        // applied last, once every view field is bound.
        updateEmptyState();
        applySkin();
    }



    /**
     * A null or empty list shows the tips text in place of the list; a single entry is enough to
     * swap them back.
     */
    private void updateEmptyState(){
        if (quickTexts == null || quickTexts.isEmpty()){
            tipsText.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        }else {
            tipsText.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        }
    }

    /**
     * Reads the phrases saved under QUICK_TEXT_STRING. When nothing is saved, it falls back to the
     * default resource array, joined with the same two-character separator used for splitting
     * below.
     */
    private void loadQuickTexts(){
        quickTexts.clear();
        String[] defaultArray = context.getResources().getStringArray(R.array.quick_text_array);
        String defaultStr = "";
        for (int i = 0; i < defaultArray.length; i++) {
            // Each entry is prefixed by the separator. For a default array {"a","b"} this builds
            // SEP a SEP b, so the split below yields "", "a", "b".
            defaultStr += "\u00f4\u00ac" + defaultArray[i];
        }
        String result = PreferenceUtils.getString(context, "QUICK_TEXT_STRING",
                defaultStr
        );
        // An empty value leaves the list empty, which updateEmptyState then shows as the tips
        // text.
        if (!TextUtils.isEmpty(result)){
            // stored entries are read newest first, without duplicates, at most 50
            String[] items = result.split("\u00f4\u00ac");
            int length = items.length;
            int count = 0;
            result ="";
            // Tracing the reverse walk: the split {"", "a", "b"} gives the list b, a, and the
            // empty leading piece is dropped. A stored x, y, x gives x, y, because the second x is
            // already contained. Once 50 entries are added, the loop still runs to the end but
            // adds nothing more.
            for (int i = 0; i < length; i++) {
                if (count < 50){
                    String str = items[length - i - 1];
                    if (!TextUtils.isEmpty(str) && !quickTexts.contains(str) ){
                        quickTexts.add(str);
                        result += "\u00f4\u00ac" + str;
                        count++;
                    }
                }
            }
        }
    }




    /**
     * Each background comes from the current skin by file name, with a bundled drawable as the
     * fallback; the list and the tips text use the same skin image.
     */
    private void applySkin(){
        BackgroundHelper.setBackgroundKeepBounds(topArea,SkinManager.getDrawable(context, "bkg_panel.png", R.drawable.sg_candidate_view_bkg));
        BackgroundHelper.setBackgroundKeepBounds(rootView,SkinManager.getDrawable(context, "bkg_keyboard.png", R.drawable.sg_inputview_bkg));
        BackgroundHelper.setBackgroundKeepBounds(recyclerView, SkinManager.getDrawable(context, "bkg_candidates_mid.png", R.drawable.sg_key_up));
        BackgroundHelper.setBackgroundKeepBounds(tipsText, SkinManager.getDrawable(context, "bkg_candidates_mid.png", R.drawable.sg_key_up));
        BackgroundHelper.setBackgroundKeepBounds(addButton, SkinManager.getDrawable(context, "bkg_candidates_pressed.png", R.drawable.quick_text_add_bkg));


        // Icons are loaded from resources and tinted with the skin's popup text color. The same
        // color is then used for the add icon and for all three text views.
        Drawable cancelDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_paste_back, null);
        Drawable settingDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_settings, null);

        // -11247505 is the fallback value used when the skin defines no
        // color_candidates_popup_text.
        int color = SkinManager.getColor("color_candidates_popup_text", -11247505);

        DrawableCompat.setTint(cancelDrawable, color);
        DrawableCompat.setTint(settingDrawable, color);
        cancelButton.setImageDrawable(cancelDrawable);
        settingButton.setImageDrawable(settingDrawable);
        SkinManager.tintImage(addImage, color);
        addText.setTextColor(color);
        tipsText.setTextColor(color);
        textLabel.setTextColor(color);

    }

    /**
     * Every branch hides the panel before starting anything and then reports its action; ids other
     * than the three registered in setup do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                    keyboard.hideQuickText();
                    //统计
                new EventTracker(BaseApp.appContext)
                        .setCategory("QuickInput")
                        .addParam("click", "cancel")
                        .send();
                break;

            case R.id.add:
                    // Adding opens the edit screen with no extras, using the same flag choice as
                    // editing an entry.
                    keyboard.hideQuickText();
                    Intent intent = new Intent(context, QuickTextEditActivity.class);
                    if("com.lorrelix.softkeyboard.iran".equals(keyboard.getCurrentPackageName())){
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    context.startActivity(intent);
                    //统计
                    new EventTracker(BaseApp.appContext)
                            .setCategory("QuickInput")
                            .addParam("click", "add")
                            .send();
                break;

            case R.id.setting:
                    // The sort screen is started with NEW_TASK and NO_ANIMATION whatever package
                    // is current.
                    keyboard.hideQuickText();
                    Intent intent2 = new Intent(context, QuickTextSortActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent2);
                    //统计
                    new EventTracker(BaseApp.appContext)
                            .setCategory("QuickInput")
                            .addParam("click", "setting")
                            .send();
                break;
        }
    }
}
