/*
 * Static helpers for a soft keyboard. They build the ordered list of keyboard layout configs from
 * stored preferences, map integer IME codes to keyboard names, labels, dictionary names and
 * language button ids, and swap the delete and enter key icons for Arabic-script layouts using the
 * current skin. One piece of shared state links two methods: updateImeActionState stores the
 * result of shouldShowEnterKey in a static flag, and applyKeyIconCompat reads that flag before it
 * replaces the enter icon. For a given editor, updateImeActionState therefore has to run before
 * the enter icon is applied. Codes 2 and 8 are handled directly, other codes go to
 * GlobalKeyboardManager, and most lookups fall back to the Persian code or name.
 */
package com.lorrelix.ime.area;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lantarex.ime.PredictionController;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.DimenUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.hand.HandWriteConfig;
import com.lorrelix.ime.enfr.EnFrLayout;
import com.lorrelix.ime.lang.GlobalKeyboardManager;
import com.lorrelix.keyboard.config.KeyboardConfig;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.softkeyboard.SoftKeyboard2;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.softkeyboard.skin.SkinSpec;
import com.lorrelix.softkeyboard.view.ArabicNumeralSettings;
import com.lorrelix.view.common.IconButton;

import java.util.ArrayList;
import java.util.List;

public class KeyboardLayoutUtils {
    /**
     * Written only by updateImeActionState and read only by applyKeyIconCompat. It starts false,
     * so no enter icon is replaced until updateImeActionState has run at least once.
     */
    private static boolean imeActionEnabled;

    /**
     * Acts only on the persian, number_arabic and symbolA layouts and returns early for every
     * other layout. With the default skin, the bundled delete drawable is tinted with the skin's
     * function-key text colour, or white if the skin has none. Any other skin supplies its own
     * delete asset instead.
     */
    public static void setDeleteKeyIcon(SoftKeyboard2 softKeyboard) {
        String currentLayout = softKeyboard.getKeyboardName();
        boolean isArabic = "persian".equals(currentLayout)
                || "number_arabic".equals(currentLayout)
                || "symbolA".equals(currentLayout);
        if (!isArabic) {
            return;
        }
        try{
            if (SkinManager.isDefaultSkin()) {
                Drawable drawable =  ResourcesCompat.getDrawable(BaseApp.appContext.getResources(), R.drawable.sym_keyboard_delete_after, null);
                DrawableCompat.setTint(drawable, SkinManager.getColor("color_func_key_text",
                        Color.WHITE));
                softKeyboard.setDeleteIcon(drawable);
            } else {
                try{
                    // This inner catch swallows any failure to load the skin asset, so the
                    // keyboard keeps whatever delete icon it already had.
                    softKeyboard.setDeleteIcon(SkinManager.getDrawable(BaseApp.appContext,"ic_key_delete_iran.png",0));
                }catch (Exception e){

                }
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the screen width minus the side padding on both edges, scales it by a fixed factor and
     * divides by the full width. For example, with width 1080 and padding 20: (1040 × 0.8305…) /
     * 1080 ≈ 0.7998. The padding is truncated to an int before it is subtracted.
     */
    private static float computeKeyWidthRatio(Context context) {
        int padding = (int) DimenUtils.getDimension(com.lorrelix.sound.R.dimen.keyboard_side_padding);
        return (float) (((context.getResources().getDisplayMetrics().widthPixels - padding - padding)
                * 0.8305084611519562) / context.getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * Calls applyKeyIconCompat without fallback drawables. So when the skin already ships the
     * named Arabic asset, this call changes nothing.
     */
    public static void applyKeyIcon(SoftKeyboard2 softKeyboard, String type) {
        applyKeyIconCompat(softKeyboard, type, false);
    }

    /**
     * Only the two type names ic_key_delete_arabic.png and ic_key_enter_arabic.png have any
     * effect. If the skin lacks that asset, an icon is derived by flipping the skin's regular
     * backspace or enter icon horizontally. If the skin has the asset, it is applied only when
     * fallbackDrawables is true.
     */
    public static void applyKeyIconCompat(SoftKeyboard2 softKeyboard, String type,
                                           boolean fallbackDrawables) {
        if (!SkinManager.hasDrawableAsset(BaseApp.appContext,type))
        {
            if ("ic_key_delete_arabic.png".equals(type)) {
                Drawable drawable;
                if (SkinManager.useTintedIcons) {
                    // mirrorDrawable returns null when the loaded drawable is not a
                    // BitmapDrawable, for example a vector resource. In that case the null check
                    // below leaves the current icon unchanged.
                    drawable = mirrorDrawable(SkinManager.getDrawable(BaseApp.appContext, "ic_key_backspace.png", R.drawable.sym_keyboard_delete_before));
                    if (drawable != null) {
                        // The tint is applied after mirroring, so the flipped copy is the drawable
                        // that receives the skin's key text colour.
                        drawable = SkinManager.tintDrawable(drawable, SkinManager.getCurrentSkin().getKeyTextColor());
                    }
                } else {
                    // When icons are not tinted, the raw skin bitmap is mirrored as it is. No
                    // bundled default is passed here, so a missing bitmap gives null and no icon
                    // is set.
                    Bitmap bitmap = SkinManager.getSkinBitmap(BaseApp.appContext, "ic_key_backspace.png");
                    drawable = mirrorBitmapToDrawable(bitmap);
                }
                if (drawable != null) {
                    softKeyboard.setDeleteIcon(drawable);
                }
            }
            // The enter icon is replaced only when imeActionEnabled is true, which means
            // shouldShowEnterKey reported true for the last editor passed to updateImeActionState.
            if ("ic_key_enter_arabic.png".equals(type) && imeActionEnabled) {
                Drawable drawable;
                if (SkinManager.useTintedIcons) {
                    drawable = mirrorDrawable(SkinManager.getDrawable(BaseApp.appContext, "ic_key_enter.png", R.drawable.sym_keyboard_return));
                    if (drawable != null) {
                        drawable = SkinManager.tintDrawable(drawable, SkinManager.getCurrentSkin().getKeyTextColor());
                    }
                } else {
                    Bitmap bitmap = SkinManager.getSkinBitmap(BaseApp.appContext, "ic_key_enter.png");
                    drawable = mirrorBitmapToDrawable(bitmap);
                }
                if (drawable != null) {
                    softKeyboard.setEnterIcon(drawable);
                }
            }

        }
        else if (fallbackDrawables)
        {
            if ("ic_key_enter_arabic.png".equals(type) && imeActionEnabled) {
                Drawable drawable = SkinManager.getDrawable(BaseApp.appContext, "ic_key_enter_arabic.png",
                        R.drawable.sym_keyboard_return);
                if (drawable != null) {
                    softKeyboard.setEnterIcon(drawable);
                }
            }
            if ("ic_key_delete_arabic.png".equals(type)) {
                Drawable drawable = SkinManager.getDrawable(BaseApp.appContext, "ic_key_delete_arabic.png",
                        R.drawable.sym_keyboard_delete_after);
                if (drawable != null) {
                    softKeyboard.setDeleteIcon(drawable);
                }
            }
        }

    }

    /**
     * preScale(-1, 1) mirrors across the vertical axis. createBitmap then draws the source through
     * that matrix into a new filtered bitmap of the same width and height. Any exception is
     * reported to Crashlytics and null is returned, so every caller must handle null.
     */
    public static Drawable mirrorBitmapToDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            Matrix matrix = new Matrix();
            matrix.preScale(-1, 1);
            Bitmap mirrorBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            return new BitmapDrawable(BaseApp.appContext.getResources(), mirrorBitmap);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * If the drawable is null or not a BitmapDrawable, the cast or getBitmap throws. The exception
     * is caught and null is returned without being reported, unlike failures inside
     * mirrorBitmapToDrawable.
     */
    public static Drawable mirrorDrawable(Drawable drawable){
        try{
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return mirrorBitmapToDrawable(bitmap);
            }catch(Exception e){
                return null;
            }
    }

    public static boolean isSupported() {
        return true;
    }

    public static int getDefaultKeyboardHeight() {
        return 165;
    }

    /**
     * Builds the list in a fixed order: the Persian layout, English, number, symbolA, symbolB,
     * number_arabic, symbolANormal, then the current global keyboard and its symbol layouts, and
     * finally the handwriting configs. The Persian XML is chosen by the number-row preference and
     * EnFrLayout's layout type. A layout type outside 0 to 3 adds no Persian config at all.
     */
    public static List<KeyboardConfig> buildKeyboardConfigs(Context context) {
        // Defaults to false when the preference was never saved. The same value is passed to
        // reloadKeyboardList, so global keyboards follow the same number-row choice.
        boolean numberRow = PreferenceUtils.getBoolean(context,"IS_NUMBER_ROW",false);
        List<KeyboardConfig> list = new ArrayList<>();
        final float keyWidthRatio = computeKeyWidthRatio(context);

        // With a number row, the Persian choice also depends on ArabicNumeralSettings: when
        // enabled, the _ar variant for the current layout type is used. Without a number row, that
        // setting is not consulted.
        if (numberRow){
            if(EnFrLayout.getInstance().getLayoutType()==0)
            {
                if(ArabicNumeralSettings.getInstance().isEnabled())
                list.add(KeyboardConfig.builder()
                        .name("persian")
                        .xmlRes(R.xml.keyboard_persian_swift_with_row_ar)
                        .build());
                else
                    list.add(KeyboardConfig.builder()
                            .name("persian")
                            .xmlRes(R.xml.keyboard_persian_swift_with_row)
                            .build());
            }
            else if(EnFrLayout.getInstance().getLayoutType()==1)
            {
                if(ArabicNumeralSettings.getInstance().isEnabled())
                    list.add(KeyboardConfig.builder()
                            .name("persian")
                            .xmlRes(R.xml.keyboard_persian_swift_with_row_10_ar)
                            .build());
                else
                    list.add(KeyboardConfig.builder()
                            .name("persian")
                            .xmlRes(R.xml.keyboard_persian_swift_with_row_10)
                            .build());
            }
            else  if(EnFrLayout.getInstance().getLayoutType()==2)
            {
                if(ArabicNumeralSettings.getInstance().isEnabled())
                list.add(KeyboardConfig.builder()
                        .name("persian")
                        .xmlRes(R.xml.keyboard_persian_google_row_ar)
                        .build());
                else
                    list.add(KeyboardConfig.builder()
                            .name("persian")
                            .xmlRes(R.xml.keyboard_persian_google_row_nor)
                            .build());
            }
            else if(EnFrLayout.getInstance().getLayoutType()==3)
                {
                    if(ArabicNumeralSettings.getInstance().isEnabled())
                        list.add(KeyboardConfig.builder()
                                .name("persian")
                                .xmlRes(R.xml.keyboard_persian_samsung_row_ar)
                                .build());
                    else
                        list.add(KeyboardConfig.builder()
                                .name("persian")
                                .xmlRes(R.xml.keyboard_persian_samsung_row_nor)
                                .build());
                }

            // English is added after the Persian config whatever the layout type, and uses the
            // with-row XML to match the preference.
            list.add(KeyboardConfig.builder()
                    .name("english")
                    .xmlRes(R.xml.keyboard_english_with_row)
                    .build());
        }
        else{
            // Without a number row, each layout type maps to a single Persian XML, and type 1
            // selects the 10-column variant.
            if(EnFrLayout.getInstance().getLayoutType()==0)
                list.add(KeyboardConfig.builder()
                        .name("persian")
                        .xmlRes(R.xml.keyboard_persian_swift)
                        .build());
            else  if(EnFrLayout.getInstance().getLayoutType()==1)
                list.add(KeyboardConfig.builder()
                        .name("persian")
                        .xmlRes(R.xml.keyboard_persian_swift_10)
                        .build());

            else if(EnFrLayout.getInstance().getLayoutType()==2)
            {
                list.add(KeyboardConfig.builder()
                        .name("persian")
                        .xmlRes(R.xml.keyboard_persian_google)
                        .build());
            }
            else if(EnFrLayout.getInstance().getLayoutType()==3)
            {
                list.add(KeyboardConfig.builder()
                        .name("persian")
                        .xmlRes(R.xml.keyboard_persian_samsung)
                        .build());
            }

            list.add(KeyboardConfig.builder()
                    .name("english")
                    .xmlRes(R.xml.keyboard_english)
                    .build());
        }


        // Only the two number keyboards receive the width ratio, which is computed once at the top
        // of the method. Symbol configs are only flagged as symbol.
        list.add(KeyboardConfig.builder()
                        .name("number")
                        .number(true)
                        .xmlRes(R.xml.keyboard_number)
                        .widthRatio(keyWidthRatio)
                        .build());

        list.add(KeyboardConfig.builder()
                .name("symbolA")
                .symbol(true)
                .xmlRes(R.xml.keyboard_symbol_type_a)
                .build());
        list.add(KeyboardConfig.builder()
                .name("symbolB")
                .symbol(true)
                .xmlRes(R.xml.keyboard_symbol_type_b)
                .build());

        list.add(KeyboardConfig.builder()
                .name("number_arabic")
                .number(true)
                .xmlRes(R.xml.keyboard_number_o)
                .widthRatio(keyWidthRatio)
                .build());

        list.add(KeyboardConfig.builder()
                .name("symbolANormal")
                .symbol(true)
                .xmlRes(R.xml.keyboard_symbol_type_a_normal)
                .build());


        final GlobalKeyboardManager manager = GlobalKeyboardManager.INSTANCE;
        // The manager's list is reloaded before the current global keyboard is read, so the info
        // reflects the current number-row setting.
        manager.reloadKeyboardList(numberRow);
        KeyboardConfig globalKeyboard = manager.getCurrentKeyboardInfo();
        // An empty name means no global keyboard is selected, so nothing is added for it.
        if(!TextUtils.isEmpty(globalKeyboard.getName())) {
            list.add(globalKeyboard);
        }

        // Symbol layouts are looked up by the global keyboard's name even when that name is empty.
        // A null result adds nothing.
        List<KeyboardConfig> symbols = manager.getSymbolList().get(globalKeyboard.getName());
        if(symbols != null) {
            list.addAll(symbols);
        }

        // Handwriting configs are appended into the same list last, after all the keyboard and
        // symbol layouts.
        HandWriteConfig.INSTANCE.appendConfigs(list);
        return list;
    }

    /**
     * The mask keeps the action bits together with IME_FLAG_NO_ENTER_ACTION. So DONE (6) with that
     * flag becomes 0x40000006, matches no branch, and returns true. For SEND, NEXT, DONE and
     * SEARCH, the result is true only when the skin lacks the matching icon. A null editor, any
     * other action, or an exception all give true.
     */
    public static boolean shouldShowEnterKey(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return true;
        }
        try {
            int imeOptions = editorInfo.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            if (imeOptions == EditorInfo.IME_ACTION_SEND) {
                return !SkinManager.hasDrawableAsset(BaseApp.appContext,"ic_key_send.png");
            }
            if (imeOptions == EditorInfo.IME_ACTION_NEXT) {
                return !SkinManager.hasDrawableAsset(BaseApp.appContext,"ic_key_next.png");
            }
            if (imeOptions == EditorInfo.IME_ACTION_DONE) {
                return !SkinManager.hasDrawableAsset(BaseApp.appContext,"ic_key_done.png");
            }
            if (imeOptions == EditorInfo.IME_ACTION_SEARCH) {
                return !SkinManager.hasDrawableAsset(BaseApp.appContext,"ic_key_search.png");
            }
        } catch (Exception ignore) {

        }
        return true;
    }

    public static String getPersianKeyboardName() {
        return "persian";
    }

    /**
     * language_1 maps to 2 and language_2 maps to 8. language_global falls into the default case
     * and is then overwritten with the current global keyboard's code. Any result of -1, including
     * -1 from the global config, becomes the Persian code 8.
     */
    public static int getImeCodeForLanguageButton(int buttonId) {
        int imeCode;
        switch (buttonId) {
            case R.id.language_1:
                imeCode = 2;
                break;
            case R.id.language_2:
                imeCode = 8;
                break;
            default:
                imeCode = -1;
                break;
        }
        if (buttonId == R.id.language_global) {
            KeyboardConfig config = GlobalKeyboardManager.INSTANCE.getCurrentKeyboardInfo();
            imeCode = config.getImeCode();
        }
        return imeCode == -1 ? getPersianImeCode() : imeCode;
    }

    /**
     * Codes 2 and 8 are resolved here. Every other code is passed to
     * GlobalKeyboardManager.getImeCode, and a null or empty answer falls back to "persian".
     */
    public static String getKeyboardNameForImeCode(int imeCode) {
        String keyboardName = null;
        switch (imeCode) {
            case 2:
                keyboardName = "english";
                break;
            case 8:
                keyboardName = "persian";
                break;
        }
        if (keyboardName == null) {
            keyboardName = GlobalKeyboardManager.INSTANCE.getImeCode(imeCode);
        }
        return TextUtils.isEmpty(keyboardName) ? getPersianKeyboardName() : keyboardName;
    }

    public static int getPersianImeCode() {
        return 8;
    }

    /**
     * Only codes 2 and 8 have labels. Every other code, including global keyboards, gets an empty
     * string.
     */
    public static String getKeyboardLabel(int imeCode) {
        switch (imeCode) {
            case 2:
                return DimenUtils.getString(R.string.english_keyboard);
            case 8:
                return DimenUtils.getString(R.string.persian_keyboard);
            default:
                return "";
        }
    }

    /**
     * The global check runs first, so a code that the manager reports as current maps to
     * language_global even when it is 2 or 8. Unknown codes give 0.
     */
    public static int getLanguageButtonId(int imeCode) {
        final GlobalKeyboardManager globalManager = GlobalKeyboardManager.INSTANCE;
        if (globalManager.isCurrentKeyboard(imeCode)) {
            return R.id.language_global;
        }
        switch (imeCode) {
            case 2:
                return R.id.language_1;
            case 8:
                return R.id.language_2;
            default:
                return 0;
        }
    }

    public static int getPersianButtonId() {
        return R.id.language_2;
    }

    /**
     * Toggles between 2 and 8. Any other current code moves to Persian (8).
     */
    public static int getNextImeCode(int currentCode, boolean leftScroll) {
        int nextCode = -1;
        switch (currentCode) {
            case 2:
                nextCode = 8;
                break;
            case 8:
                nextCode = 2;
                break;
        }
        return nextCode == -1 ? getPersianImeCode() : nextCode;
    }

    /**
     * Maps an IME code to the layout or dictionary name. Codes 0 and 13 pick the no-dot Arabic
     * variant when EnFrLayout reports isNoDot. Code 8 gives "persianios", which is not the
     * keyboard name "persian". Any unmatched code uses the current global keyboard's dictionary.
     */
    public static String getLayoutNameForCode(int currentCode) {
        String inputTypeStr = "";
        switch (currentCode) {
            case 2:
                inputTypeStr = "english";
                break;
            case 3:
                inputTypeStr = "latin";
                break;
            case 11:
                inputTypeStr = "indonesia";
                break;
            case 10:
                inputTypeStr = "turkmen";
                break;
            case 7:
                inputTypeStr = "uzbek";
                break;
            case 6:
                inputTypeStr = "russian";
                break;
            case 15:
                inputTypeStr = "french";
                break;
            case 0:
            case 13:
                if (EnFrLayout.getInstance().isNoDot()) {
                    inputTypeStr = "arabicNodot";
                } else {
                    inputTypeStr = "arabic";
                }
                break;
            case 8:
                inputTypeStr = "persianios";
                break;
            case 14:
                inputTypeStr = "kzlatin2";
                break;
        }
        return TextUtils.isEmpty(inputTypeStr)
                ? GlobalKeyboardManager.INSTANCE.getCurrentKeyboardInfo().getDictionary() : inputTypeStr;
    }

    public static boolean isKeyboardVisible(KeyboardConfig config) {
        return resolveKeyboardVisibility(config, true);
    }

    /**
     * Returns a prediction flag, checked in this order: always-on configs give true, global
     * configs read globalPredictOpen, "english" reads enPredictOpen, and every other config,
     * including number and symbol layouts, reads persianPredictOpen.
     */
    public static boolean resolveKeyboardVisibility(KeyboardConfig config, boolean numberRowEnabled) {
        String name = config.getName();
        if (config.isPredictAlwaysOn()) {
            return true;
        }
        if (config.isGlobal()) {
            return PredictionController.globalPredictOpen;
        }
        if ("english".equals(name)) {
            return PredictionController.enPredictOpen;
        }
        return PredictionController.persianPredictOpen;
    }

    /**
     * The first two buttons get state drawables for English and Iran. Each state has a selected
     * spec and a spec with an empty state set, and each spec names a skin asset and a bundled
     * drawable. The last two buttons use INVISIBLE rather than GONE, so they still take up their
     * layout space.
     */
    public static void setLanguageButtonIcons(Context context, IconButton language1,
                                               IconButton language2, IconButton language3,
                                               IconButton language4) {
        language1.setIcon(SkinManager.createStateDrawable(context,
                new SkinSpec<>(new int[]{android.R.attr.state_selected},
                        "ic_english_selected.png",
                        R.drawable.ic_english_selected),
                new SkinSpec<>(new int[0], "ic_english.png",
                        R.drawable.ic_english)));
        language2.setIcon(SkinManager.createStateDrawable(context,
                new SkinSpec<>(new int[]{android.R.attr.state_selected},
                        "ic_iran_selected.png",
                        R.drawable.ic_iran_selected),
                new SkinSpec<>(new int[0], "ic_iran.png",
                        R.drawable.ic_iran)));
        language3.setVisibility(View.INVISIBLE);
        language4.setVisibility(View.INVISIBLE);
    }

    /**
     * Only refreshes the static flag. applyKeyIconCompat reads it the next time an enter icon is
     * applied, so call this first whenever the input field changes.
     */
    public static void updateImeActionState(SoftKeyboard2 softKeyboard, EditorInfo attribute) {
        imeActionEnabled = shouldShowEnterKey(attribute);
    }
}
