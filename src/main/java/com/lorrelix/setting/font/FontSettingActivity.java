/*
 * Lists keyboard fonts in a two-column grid: a title row spanning both columns, then one cell per
 * font. FontAdapter marks the fonts saved in preferences and reports taps. The activity then saves
 * the tapped font as the English or the main font, pushes it to Environment, refreshes the grid
 * and opens InputTestActivity. Each tap, and leaving with back, sends an EventTracker event under
 * IME_Font.
 */
package com.lorrelix.setting.font;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.baselibrary.RtlGridLayoutManager;
import com.lorrelix.baselibrary.widgets.LorrelixToolbar;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventTracker;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.ime.theme.ThemeManager;
import com.lorrelix.keyboard.Environment;
import com.lorrelix.setting.model.FontItem;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.view.InputTestActivity;

import java.util.ArrayList;
import java.util.List;

public class FontSettingActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LorrelixToolbar toolbar;
    private List<FontItem> fonts;
    private FontAdapter adapter;
    /**
     * Item type codes 0 and 1. FontAdapter keeps its own copies with the same values, and both
     * pairs must stay equal for the span lookup and the view types to agree.
     */
    private int titleType = 0;
    private int fontType = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_setting);
        initViews();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.font_setting);
        toolbar.applyTheme(ThemeManager.getInstance().getToolbarTheme());
        toolbar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FontSettingActivity.this.finish();
            }
        });
        fonts = new ArrayList<>();
        populateFonts();
        adapter = new FontAdapter(this, fonts);
        // Two columns with setRtl(true). The span lookup gives a title item both columns and a
        // font item one, so the list built here shows a full-width header followed by 19 fonts,
        // two per row.
        final RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(this, 2);
        layoutManager.setRtl(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return fonts.get(position).getType() == titleType ? 2 : 1;
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnFontClickListener(new FontAdapter.OnFontClickListener() {
            @Override
            public void onFontClick(String font) {
                // Names starting with EnReplaceFont, or exactly defaultEn, count as English fonts
                // and replace only DEFAULT_EN_FONT. Every other name is written to both
                // DEFAULT_FONT and CURRENT_GLOBAL_FONT.
                if (font.startsWith("EnReplaceFont") || "defaultEn".equals(font)){
                    PreferenceUtils.putString(BaseApp.appContext, "DEFAULT_EN_FONT", font);
                    Environment.getInstance().setEnglishFont(font);
                }else {
                    PreferenceUtils.putString(FontSettingActivity.this, "DEFAULT_FONT", font);
                    PreferenceUtils.putString(FontSettingActivity.this, "CURRENT_GLOBAL_FONT", font);
                    Environment.getInstance().setFont(font);
                }
                // A full refresh is needed because the adapter re-reads both saved fonts on every
                // bind, which moves the selection mark to the new font.
                adapter.notifyDataSetChanged();
                Intent i = new Intent(FontSettingActivity.this, InputTestActivity.class);
                // Only file fonts such as irsans.ttf add font_extra=dialog; default, defaultEn and
                // the replace-font names open the test screen without it.
                if (!font.startsWith("EnReplaceFont") && !font.startsWith("ReplaceFont")
                        && !"defaultEn".equals(font) && !"default".equals(font)) {
                    i.putExtra("font_extra", "dialog");
                }
                startActivity(i);
                //统计
                new EventTracker(BaseApp.appContext)
                        .setCategory("IME_Font")
                        .addParam("click", font)
                        .send();
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            // Both reads default to an empty string, so a font that was never saved is simply left
            // out of the event.
            String enSaved = PreferenceUtils.getString(BaseApp.appContext, "DEFAULT_EN_FONT", "");
            String ifSaved = PreferenceUtils.getString(BaseApp.appContext, "DEFAULT_FONT", "");
            EventTracker b =  new EventTracker(BaseApp.appContext).setCategory("IME_Font");
            if (!TextUtils.isEmpty(enSaved)){
                b.addParam("enSaved", enSaved);
            }
            if (!TextUtils.isEmpty(ifSaved)){
                // The arabicSaved parameter carries the value of DEFAULT_FONT.
                b.addParam("arabicSaved", ifSaved);
            }
            b.send();
        }catch (Exception e){

        }

        // Any exception from tracking is swallowed above, so super is reached and the back press
        // still closes the screen.
        super.onBackPressed();
    }

    /**
     * Order matters: position 0 is the title, whose span size is 2. Each font item's name is the
     * key matched in onBindViewHolder and saved on click.
     */
    private void populateFonts() {
        fonts.add(new FontItem(titleType, getString(R.string.keyboard_font),
                getString(R.string.keyboard_font_hint)));
        fonts.add(new FontItem(fontType, "default"));
        fonts.add(new FontItem(fontType, "irsans.ttf"));
        fonts.add(new FontItem(fontType, "irsansbold.ttf"));
        fonts.add(new FontItem(fontType, "amir.ttf"));
        fonts.add(new FontItem(fontType, "dastnevis.ttf"));
        fonts.add(new FontItem(fontType, "elham.ttf"));
        fonts.add(new FontItem(fontType, "goldan.ttf"));
        fonts.add(new FontItem(fontType, "IranNastaliq.ttf"));
        fonts.add(new FontItem(fontType, "iransens.ttf"));
        fonts.add(new FontItem(fontType, "IREntezar.ttf"));
        fonts.add(new FontItem(fontType, "IRMehr.ttf"));
        fonts.add(new FontItem(fontType, "IRShiraz.ttf"));
        fonts.add(new FontItem(fontType, "IRYekan.ttf"));
        fonts.add(new FontItem(fontType, "KamranBold.ttf"));
        fonts.add(new FontItem(fontType, "KoodakBold.ttf"));
        fonts.add(new FontItem(fontType, "phalls_digital.ttf"));
        fonts.add(new FontItem(fontType, "Roya.ttf"));
        fonts.add(new FontItem(fontType, "yekan.ttf"));
        fonts.add(new FontItem(fontType, "zeytoon.ttf"));
    }

    /**
     * Binds FontItem entries as title rows or font cells, chosen by each item's type code.
     */
    public static class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int titleType = 0;
        private int fontType = 1;
        private Context context;
        private List<FontItem> items;
        private OnFontClickListener clickListener;
        private String defaultFont, defaultEnFont;

        public FontAdapter(Context context, List<FontItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Any view type other than fontType gets the title layout and a TitleViewHolder.
            if (viewType == fontType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_list_item, parent, false);
                holder = new FontViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_title_item, parent, false);
                holder = new TitleViewHolder(view);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Both saved fonts are read again on every bind, defaulting to default and defaultEn.
            // With nothing saved, the default cell and any defaultEn cell show the selection mark.
            defaultFont = PreferenceUtils.getString(context, "DEFAULT_FONT", "default");
            defaultEnFont = PreferenceUtils.getString(context, "DEFAULT_EN_FONT", "defaultEn");
            final String fontName = items.get(position).getName();
            int type = items.get(position).getType();
            if (type == fontType) {
                FontViewHolder fontViewHolder = (FontViewHolder) holder;
                if ("default".equals(fontName)){
                    fontViewHolder.previewImage.setVisibility(View.GONE);
                    fontViewHolder.nameText.setVisibility(View.VISIBLE);
                    fontViewHolder.nameText.setText(R.string.font_display);
                }else if (fontName.startsWith("ReplaceFont")){
                    fontViewHolder.previewImage.setVisibility(View.GONE);
                    fontViewHolder.nameText.setVisibility(View.VISIBLE);
                    // The text after the prefix must be an integer: ReplaceFont2 passes index 2 to
                    // Environment, and a non-numeric suffix makes parseInt throw a
                    // NumberFormatException.
                    int index = Integer.parseInt(fontName.replace("ReplaceFont", ""));
                    String display = Environment.getInstance().getReplaceFontText(index, context.getString(R.string.font_display));
                    fontViewHolder.nameText.setText(display);
                }else if (fontName.startsWith("EnReplaceFont") || fontName.equals("defaultEn")){
                    fontViewHolder.previewImage.setVisibility(View.GONE);
                    fontViewHolder.nameText.setVisibility(View.VISIBLE);
                    // defaultEn shows the fixed sample abcd. An EnReplaceFont name is parsed like
                    // ReplaceFont, with abcd as the fallback text.
                    if ("defaultEn".equals(fontName)){
                        fontViewHolder.nameText.setText("abcd");
                    }else {
                        int index = Integer.parseInt(fontName.replace("EnReplaceFont", ""));
                        String display = Environment.getInstance().getEnReplaceFontText(index, "abcd");
                        fontViewHolder.nameText.setText(display);
                    }
                }else {
                    // File fonts show a preview image instead of text. Each file name maps to a
                    // string resource whose value names the preview drawable, resolved by
                    // getFontDrawableId.
                    fontViewHolder.previewImage.setVisibility(View.VISIBLE);
                    fontViewHolder.nameText.setVisibility(View.GONE);
                    if ("irsans.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.irsans), null));
                    }else if ("irsansbold.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.irsansbold), null));
                    }else if ("amir.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.amir), null));
                    }else if ("dastnevis.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.dastNevis), null));
                    }else if ("elham.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.elham), null));
                    }else if ("goldan.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.goldan), null));
                    }else if ("IranNastaliq.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.iranNastaliq), null));
                    }else if ("iransens.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.iransens), null));
                    }else if ("IREntezar.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.irEntezar), null));
                    }else if ("IRMehr.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.irMehr), null));
                    }else if ("IRShiraz.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.irShiraz), null));
                    }else if ("IRYekan.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.irYekan), null));
                    }else if ("KamranBold.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.kamranBold), null));
                    }else if ("KoodakBold.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.koodakBold), null));
                    }else if ("phalls_digital.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.phalls_digital), null));
                    }else if ("Roya.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.roya), null));
                    }else if ("yekan.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.yekan), null));
                    }else if ("zeytoon.ttf".equals(fontName)){
                        fontViewHolder.previewImage.setImageDrawable(ResourcesCompat.
                                getDrawable(context.getResources(), getFontDrawableId(R.string.zeytoon), null));
                    }
                }
                // The mark shows when the cell's name equals either saved font, so one English
                // font and one main font can be marked at the same time.
                if (defaultFont.equals(fontName) || defaultEnFont.equals(fontName)){
                    fontViewHolder.selectedMark.setVisibility(View.VISIBLE);
                }else {
                    fontViewHolder.selectedMark.setVisibility(View.GONE);
                }
                // The listener captures this position's fontName and is replaced on each bind, so
                // a recycled holder reports the font it currently shows.
                fontViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onFontClick(fontName);
                        }
                    }
                });
            } else if (type == titleType) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                // For a title item, the name field holds the title text, and the hint row appears
                // only when the hint is non-empty.
                titleViewHolder.titleText.setText(fontName);
                String hint = items.get(position).getHint();
                if (TextUtils.isEmpty(hint)) {
                    titleViewHolder.hintText.setVisibility(View.GONE);
                } else {
                    titleViewHolder.hintText.setVisibility(View.VISIBLE);
                    titleViewHolder.hintText.setText(hint);
                }
            }
        }

        // the string resource holds the name of the preview drawable
        private int getFontDrawableId(int stringId) {
            // getIdentifier returns 0 when no drawable with that name exists in the app's package.
            return context.getResources().getIdentifier(context.getString(stringId),
                    "drawable", "com.lorrelix.softkeyboard.iran");
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        public void setOnFontClickListener(OnFontClickListener listener) {
            clickListener = listener;
        }

        /**
         * nameText and previewImage are toggled on each bind so that only one of them shows per
         * cell; selectedMark shows the saved-font state.
         */
        static class FontViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView nameText, selectedMark;
            private ImageView previewImage;

            public FontViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                nameText = itemView.findViewById(R.id.text);
                previewImage = itemView.findViewById(R.id.keyboard_image);
                selectedMark = itemView.findViewById(R.id.item_selected);
            }
        }

        static class TitleViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private TextView titleText, hintText;

            public TitleViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                titleText = itemView.findViewById(R.id.font_title);
                hintText = itemView.findViewById(R.id.font_title_hint);
            }
        }

        /**
         * Receives the name of the tapped font cell, which the activity uses as the preference
         * value.
         */
        interface OnFontClickListener {
            void onFontClick(String name);
        }
    }
}
