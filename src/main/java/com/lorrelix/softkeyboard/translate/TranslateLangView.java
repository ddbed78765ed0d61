/*
 * Shows a radio-button list of translation languages and reports the user's pick through
 * LanguageSelectionListener. The caller calls configure once the children exist, passing the
 * current source and target codes and whether the source or the target is being chosen. configure
 * looks up the buttons, checks the current language, and hides or disables buttons for that mode.
 * Only after that does it register itself as the group's listener and as each button's click
 * listener. A tap moves the group's check, which sends the language code and its localized name
 * through onLanguageSelected, and then reaches onClick, which asks the listener to dismiss. The
 * same language codes are matched in several switches here, so a new language has to be added to
 * each of them.
 */
package com.lorrelix.softkeyboard.translate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrelix.ime.area.AreaUtils;
import com.lorrelix.ime.lang.GlobalKeyboardManager;
import com.lorrelix.keyboard.config.HintInfo;
import com.lorrelix.softkeyboard.iran.R;

/**
 * One instance plays both roles: the group's check listener reports a selection, and each button's
 * click listener reports a dismissal.
 */
public class TranslateLangView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Kept so that onCheckedChanged can resolve localized names and configure can read the
     * disabled color.
     */
    private Context context;
    /**
     * Null until setLanguageListener is called; every callback checks it, so events that arrive
     * earlier are dropped.
     */
    private LanguageSelectionListener listener;
    /**
     * This and every view field below stay null until configure runs findViewById, so no other
     * method may use them before configure has run.
     */
    private RadioGroup radioGroup;
    private RadioButton arabicButton;
    private RadioButton francoButton;
    private RadioButton englishButton;
    private RadioButton frenchButton;
    private RadioButton germanButton;
    private RadioButton italyButton;
    private RadioButton turkeyButton;
    private RadioButton spanishButton;
    private RadioButton japanButton;
    private RadioButton koreaButton;
    private RadioButton chineseButton;
    private RadioButton portugalButton;
    private RadioButton greeceButton;
    private RadioButton russianButton;
    private RadioButton persianButton;
    private RadioButton philippinesButton;
    private RadioButton azerbaijanButton;
    private RadioButton kazakhButton;
    private RadioButton uzbekButton;
    private RadioButton kyrgyzstanButton;
    private RadioButton turkmenButton;
    private RadioButton qazaqButton;
    private RadioButton indonesiaButton;
    private RadioButton urduButton;
    private RadioButton indiaButton;
    private RadioButton georgiaButton;
    private RadioButton bulgariaButton;
    private TextView hintView;
    /**
     * Resolved from a color resource inside configure; it is applied as the text color of each
     * button that configure disables, alongside setEnabled(false).
     */
    private int disabledColor;

    public TranslateLangView(@NonNull Context context) {
        this(context, null);
    }

    public TranslateLangView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only stores the context and does not look up any children, which is why configure has to run
     * after the layout's children are in place.
     */
    public TranslateLangView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Maps a language code to its radio button id and checks it through the group, which unchecks
     * whichever button was checked before. A code with no branch, such as null or "none", leaves
     * the current check alone. The codes must match those sent by onCheckedChanged: for example,
     * "hi" checks india_radio_button, and that button reports "hi" back.
     */
    private void checkLanguageButton(String language) {
        if ("ar".equals(language)) {
            radioGroup.check(R.id.arabic_radio_button);
        } else if ("franco".equals(language)) {
            radioGroup.check(R.id.franco_radio_button);
        } else if ("en".equals(language)) {
            radioGroup.check(R.id.english_radio_button);
        } else if ("fr".equals(language)) {
            radioGroup.check(R.id.french_radio_button);
        } else if ("de".equals(language)) {
            radioGroup.check(R.id.german_radio_button);
        } else if ("it".equals(language)) {
            radioGroup.check(R.id.italy_radio_button);
        } else if ("tr".equals(language)) {
            radioGroup.check(R.id.turkey_radio_button);
        } else if ("es".equals(language)) {
            radioGroup.check(R.id.spanish_radio_button);
        } else if ("ja".equals(language)) {
            radioGroup.check(R.id.japan_radio_button);
        } else if ("ko".equals(language)) {
            radioGroup.check(R.id.korea_radio_button);
        } else if ("zh".equals(language)) {
            radioGroup.check(R.id.chinese_radio_button);
        } else if ("pt".equals(language)) {
            radioGroup.check(R.id.portugal_radio_button);
        } else if ("el".equals(language)) {
            radioGroup.check(R.id.greece_radio_button);
        } else if ("ru".equals(language)) {
            radioGroup.check(R.id.russian_radio_button);
        } else if ("fa".equals(language)) {
            radioGroup.check(R.id.persian_radio_button);
        } else if ("fil".equals(language)) {
            radioGroup.check(R.id.philippines_radio_button);
        } else if ("az".equals(language)) {
            radioGroup.check(R.id.azerbaijan_radio_button);
        } else if ("kk".equals(language)) {
            radioGroup.check(R.id.kazakh_radio_button);
        } else if ("uz".equals(language)) {
            radioGroup.check(R.id.uzbek_radio_button);
        } else if ("ky".equals(language)) {
            radioGroup.check(R.id.kyrgyzstan_radio_button);
        } else if ("tk".equals(language)) {
            radioGroup.check(R.id.turkmen_radio_button);
        } else if ("qazaq".equals(language)) {
            radioGroup.check(R.id.qazaq_radio_button);
        } else if ("hi".equals(language)) {
            radioGroup.check(R.id.india_radio_button);
        } else if ("ur".equals(language)) {
            radioGroup.check(R.id.urdu_radio_button);
        } else if ("id".equals(language)) {
            radioGroup.check(R.id.indonesia_radio_button);
        } else if ("ka".equals(language)) {
            radioGroup.check(R.id.georgia_radio_button);
        } else if ("bg".equals(language)) {
            radioGroup.check(R.id.bulgaria_radio_button);
        }
    }

    /**
     * Looks up the child views, sets the hint, pre-checks the current language, and adjusts which
     * buttons are shown or enabled. from and to are language codes, and isSource decides both
     * which side is being picked and which of the two codes is pre-checked. Every lookup goes
     * through findViewById, so the children must already exist.
     */
    public void configure(String from, String to,
                          boolean isSource, int imeCode) {
        // The group, the 27 buttons and the hint are looked up again on each call, so the fields
        // always refer to this view's current children.
        radioGroup = findViewById(R.id.translate_radio_group);
        arabicButton = findViewById(R.id.arabic_radio_button);
        francoButton = findViewById(R.id.franco_radio_button);
        englishButton = findViewById(R.id.english_radio_button);
        frenchButton = findViewById(R.id.french_radio_button);
        germanButton = findViewById(R.id.german_radio_button);
        italyButton = findViewById(R.id.italy_radio_button);
        turkeyButton = findViewById(R.id.turkey_radio_button);
        spanishButton = findViewById(R.id.spanish_radio_button);
        japanButton = findViewById(R.id.japan_radio_button);
        koreaButton = findViewById(R.id.korea_radio_button);
        chineseButton = findViewById(R.id.chinese_radio_button);
        portugalButton = findViewById(R.id.portugal_radio_button);
        greeceButton = findViewById(R.id.greece_radio_button);
        russianButton = findViewById(R.id.russian_radio_button);
        persianButton = findViewById(R.id.persian_radio_button);
        philippinesButton = findViewById(R.id.philippines_radio_button);
        azerbaijanButton = findViewById(R.id.azerbaijan_radio_button);
        kazakhButton = findViewById(R.id.kazakh_radio_button);
        uzbekButton = findViewById(R.id.uzbek_radio_button);
        kyrgyzstanButton = findViewById(R.id.kyrgyzstan_radio_button);
        turkmenButton = findViewById(R.id.turkmen_radio_button);
        qazaqButton = findViewById(R.id.qazaq_radio_button);
        indonesiaButton = findViewById(R.id.indonesia_radio_button);
        urduButton = findViewById(R.id.urdu_radio_button);
        indiaButton = findViewById(R.id.india_radio_button);
        georgiaButton = findViewById(R.id.georgia_radio_button);
        bulgariaButton = findViewById(R.id.bulgaria_radio_button);
        hintView = findViewById(R.id.hint);
        disabledColor = context.getResources().getColor(R.color.lang_disable_color);
        // The hint text tells the user whether the list picks the source language or the target
        // language.
        if (isSource) {
            hintView.setText(R.string.translate_select_source_language);
        } else {
            hintView.setText(R.string.translate_select_target_language);
        }

        // On a first call this runs before setOnCheckedChangeListener further down, so the
        // pre-check reaches no callback and does not echo the current choice back as a new
        // selection. On a repeated call, the group still holds this view as its listener from the
        // earlier call.
        checkLanguageButton(isSource ? from : to);

        // Source mode hides every button except English and Qazaq, then shows Persian again, so
        // those three are the only source choices not hidden here.
        if (isSource) {
            germanButton.setVisibility(GONE);
            italyButton.setVisibility(GONE);
            turkeyButton.setVisibility(GONE);
            spanishButton.setVisibility(GONE);
            japanButton.setVisibility(GONE);
            koreaButton.setVisibility(GONE);
            chineseButton.setVisibility(GONE);
            portugalButton.setVisibility(GONE);
            greeceButton.setVisibility(GONE);
            russianButton.setVisibility(GONE);
            persianButton.setVisibility(GONE);
            philippinesButton.setVisibility(GONE);
            azerbaijanButton.setVisibility(GONE);
            kazakhButton.setVisibility(GONE);
            uzbekButton.setVisibility(GONE);
            kyrgyzstanButton.setVisibility(GONE);
            indonesiaButton.setVisibility(GONE);
            urduButton.setVisibility(GONE);
            indiaButton.setVisibility(GONE);
            georgiaButton.setVisibility(GONE);
            bulgariaButton.setVisibility(GONE);
            francoButton.setVisibility(GONE);
            frenchButton.setVisibility(GONE);
            arabicButton.setVisibility(GONE);
            turkmenButton.setVisibility(GONE);
            // Persian is also in the GONE list just above, so this call must stay after it or
            // Persian disappears from the source list.
            persianButton.setVisibility(VISIBLE);
        } else {
            // In target mode, Franco is never offered as a target.
            francoButton.setVisibility(GONE);
            // With Franco as the source, every target except Arabic, Turkmen and Qazaq is disabled
            // and greyed, so only those three stay selectable.
            if ("franco".equals(from)) {
                englishButton.setEnabled(false);
                frenchButton.setEnabled(false);
                germanButton.setEnabled(false);
                italyButton.setEnabled(false);
                turkeyButton.setEnabled(false);
                spanishButton.setEnabled(false);
                japanButton.setEnabled(false);
                koreaButton.setEnabled(false);
                chineseButton.setEnabled(false);
                portugalButton.setEnabled(false);
                greeceButton.setEnabled(false);
                russianButton.setEnabled(false);
                persianButton.setEnabled(false);
                philippinesButton.setEnabled(false);
                azerbaijanButton.setEnabled(false);
                kazakhButton.setEnabled(false);
                uzbekButton.setEnabled(false);
                kyrgyzstanButton.setEnabled(false);
                indonesiaButton.setEnabled(false);
                urduButton.setEnabled(false);
                indiaButton.setEnabled(false);
                georgiaButton.setEnabled(false);
                bulgariaButton.setEnabled(false);

                // The custom disabled color is not applied by setEnabled, so each disabled button
                // is also recolored explicitly.
                englishButton.setTextColor(disabledColor);
                frenchButton.setTextColor(disabledColor);
                germanButton.setTextColor(disabledColor);
                italyButton.setTextColor(disabledColor);
                turkeyButton.setTextColor(disabledColor);
                spanishButton.setTextColor(disabledColor);
                japanButton.setTextColor(disabledColor);
                koreaButton.setTextColor(disabledColor);
                chineseButton.setTextColor(disabledColor);
                portugalButton.setTextColor(disabledColor);
                greeceButton.setTextColor(disabledColor);
                russianButton.setTextColor(disabledColor);
                persianButton.setTextColor(disabledColor);
                philippinesButton.setTextColor(disabledColor);
                azerbaijanButton.setTextColor(disabledColor);
                kazakhButton.setTextColor(disabledColor);
                uzbekButton.setTextColor(disabledColor);
                kyrgyzstanButton.setTextColor(disabledColor);
                indonesiaButton.setTextColor(disabledColor);
                urduButton.setTextColor(disabledColor);
                indiaButton.setTextColor(disabledColor);
                georgiaButton.setTextColor(disabledColor);
                bulgariaButton.setTextColor(disabledColor);

            }

            // The source's own button is disabled and greyed in the target list, but only for
            // these seven codes. For example, from = "en" greys out English, while from = "de"
            // leaves German selectable.
            if ("en".equals(from)) {
                englishButton.setEnabled(false);
                englishButton.setTextColor(disabledColor);
            } else if ("fr".equals(from)) {
                frenchButton.setEnabled(false);
                frenchButton.setTextColor(disabledColor);
            } else if ("ar".equals(from)) {
                arabicButton.setEnabled(false);
                arabicButton.setTextColor(disabledColor);
            } else if ("tr".equals(from)) {
                turkeyButton.setEnabled(false);
                turkeyButton.setTextColor(disabledColor);
            } else if ("kk".equals(from)) {
                kazakhButton.setEnabled(false);
                kazakhButton.setTextColor(disabledColor);
            } else if ("ru".equals(from)) {
                russianButton.setEnabled(false);
                russianButton.setTextColor(disabledColor);
            } else if ("fa".equals(from)) {
                persianButton.setEnabled(false);
                persianButton.setTextColor(disabledColor);
            }
        }
        // Registered after the pre-check and the visibility changes. Each button also gets a click
        // listener, which is separate from the group's check listener.
        radioGroup.setOnCheckedChangeListener(this);
        arabicButton.setOnClickListener(this);
        francoButton.setOnClickListener(this);
        englishButton.setOnClickListener(this);
        frenchButton.setOnClickListener(this);
        germanButton.setOnClickListener(this);
        italyButton.setOnClickListener(this);
        turkeyButton.setOnClickListener(this);
        spanishButton.setOnClickListener(this);
        japanButton.setOnClickListener(this);
        koreaButton.setOnClickListener(this);
        chineseButton.setOnClickListener(this);
        portugalButton.setOnClickListener(this);
        greeceButton.setOnClickListener(this);
        russianButton.setOnClickListener(this);
        persianButton.setOnClickListener(this);
        philippinesButton.setOnClickListener(this);
        azerbaijanButton.setOnClickListener(this);
        kazakhButton.setOnClickListener(this);
        uzbekButton.setOnClickListener(this);
        kyrgyzstanButton.setOnClickListener(this);
        turkmenButton.setOnClickListener(this);
        qazaqButton.setOnClickListener(this);
        indonesiaButton.setOnClickListener(this);
        indiaButton.setOnClickListener(this);
        urduButton.setOnClickListener(this);
        georgiaButton.setOnClickListener(this);
        bulgariaButton.setOnClickListener(this);

        // Bulgaria is hidden in both modes, and the special-area switch below has no case that
        // shows it again.
        bulgariaButton.setVisibility(View.GONE);
        // In the special area, the source list also shows the language from the current keyboard's
        // hint info, in addition to the three buttons source mode leaves visible.
        if (isSource && AreaUtils.isSpecialArea()) {
            // 对于该区域来说 source 需要根据 current 的键盘来显示语种
            HintInfo hintInfo = GlobalKeyboardManager.INSTANCE.getCurrentKeyboardInfo().getHintInfo();
            // Fallback for a keyboard without hint info; "none" matches no case, so no extra
            // button is shown.
            String hintLanguage = "none";
            if (hintInfo != null) {
                hintLanguage = hintInfo.getLanguage();
            }
            // Only makes a button visible; it neither checks it nor hides any others. Codes
            // without a case here, such as "qazaq", "ur" or "bg", reveal nothing. Example: a
            // keyboard hinted "ru" shows Russian next to English, Qazaq and Persian.
            switch (hintLanguage) {
                case "en":
                    englishButton.setVisibility(View.VISIBLE);
                    break;
                case "fr":
                    frenchButton.setVisibility(View.VISIBLE);
                    break;
                case "ar":
                    arabicButton.setVisibility(View.VISIBLE);
                    break;
                case "tr":
                    turkeyButton.setVisibility(View.VISIBLE);
                    break;
                case "kk":
                    kazakhButton.setVisibility(View.VISIBLE);
                    break;
                case "ru":
                    russianButton.setVisibility(View.VISIBLE);
                    break;
                case "de":
                    germanButton.setVisibility(View.VISIBLE);
                    break;
                case "it":
                    italyButton.setVisibility(View.VISIBLE);
                    break;
                case "es":
                    spanishButton.setVisibility(View.VISIBLE);
                    break;
                case "ja":
                    japanButton.setVisibility(View.VISIBLE);
                    break;
                case "ko":
                    koreaButton.setVisibility(View.VISIBLE);
                    break;
                case "zh":
                    chineseButton.setVisibility(View.VISIBLE);
                    break;
                case "pt":
                    portugalButton.setVisibility(View.VISIBLE);
                    break;
                case "el":
                    greeceButton.setVisibility(View.VISIBLE);
                    break;
                case "fa":
                    persianButton.setVisibility(View.VISIBLE);
                    break;
                case "fil":
                    philippinesButton.setVisibility(View.VISIBLE);
                    break;
                case "az":
                    azerbaijanButton.setVisibility(View.VISIBLE);
                    break;
                case "uz":
                    uzbekButton.setVisibility(View.VISIBLE);
                    break;
                case "ky":
                    kyrgyzstanButton.setVisibility(View.VISIBLE);
                    break;
                case "tk":
                    turkmenButton.setVisibility(View.VISIBLE);
                    break;
                case "id":
                    indonesiaButton.setVisibility(View.VISIBLE);
                    break;
                case "hi":
                    indiaButton.setVisibility(View.VISIBLE);
                    break;
                case "ka":
                    georgiaButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Can be called before or after configure, because the callbacks read the field only when an
     * event arrives.
     */
    public void setLanguageListener(LanguageSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the newly checked button id into a language code and its localized name, then passes
     * both to the listener. It fires on user taps and on any programmatic check made after
     * registration. A checkedId of -1, produced when the group is cleared, matches no case and
     * sends nothing. Example: tapping Persian sends "fa" together with the text of
     * translate_persian.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.arabic_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("ar", context.getString(R.string.translate_arabic));
                }
                break;
            case R.id.franco_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("franco", context.getString(R.string.translate_franco));
                }
                break;
            case R.id.english_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("en", context.getString(R.string.translate_english));
                }
                break;
            case R.id.french_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("fr", context.getString(R.string.translate_french));
                }
                break;
            case R.id.german_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("de", context.getString(R.string.translate_german));
                }
                break;
            case R.id.italy_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("it", context.getString(R.string.translate_italian));
                }
                break;
            case R.id.turkey_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("tr", context.getString(R.string.translate_turkish));
                }
                break;
            case R.id.spanish_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("es", context.getString(R.string.translate_spanish));
                }
                break;
            case R.id.japan_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("ja", context.getString(R.string.translate_japan));
                }
                break;
            case R.id.korea_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("ko", context.getString(R.string.translate_korea));
                }
                break;
            case R.id.chinese_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("zh", context.getString(R.string.translate_chinese));
                }
                break;
            case R.id.portugal_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("pt", context.getString(R.string.translate_portugal));
                }
                break;
            case R.id.greece_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("el", context.getString(R.string.translate_greece));
                }
                break;
            case R.id.russian_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("ru", context.getString(R.string.translate_russian));
                }
                break;
            case R.id.persian_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("fa", context.getString(R.string.translate_persian));
                }
                break;
            case R.id.philippines_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("fil", context.getString(R.string.translate_philippines));
                }
                break;
            case R.id.azerbaijan_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("az", context.getString(R.string.translate_azerbaijan));
                }
                break;
            case R.id.kazakh_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("kk", context.getString(R.string.translate_kazakh));
                }
                break;
            case R.id.uzbek_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("uz", context.getString(R.string.translate_uzbek));
                }
                break;
            case R.id.kyrgyzstan_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("ky", context.getString(R.string.translate_kyrgyzstan));
                }
                break;
            case R.id.turkmen_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("tk", context.getString(R.string.translate_turkmen));
                }
                break;
            case R.id.qazaq_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("qazaq", context.getString(R.string.translate_qazaq));
                }
                break;
            case R.id.india_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("hi", context.getString(R.string.translate_india));
                }
                break;
            case R.id.urdu_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("ur", context.getString(R.string.translate_urdu));
                }
                break;
            case R.id.indonesia_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("id", context.getString(R.string.translate_indonesia));
                }
                break;
            case R.id.georgia_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("ka", context.getString(R.string.translate_georgia));
                }
                break;
            case R.id.bulgaria_radio_button:
                if (listener != null) {
                    listener.onLanguageSelected("bg", context.getString(R.string.translate_bulgaria));
                }
                break;
        }
    }

    /**
     * Any language button asks the listener to dismiss. A RadioButton changes its check before
     * calling its click listener, so a tap on a new language delivers onLanguageSelected first and
     * onDismiss second. A tap on the button that is already checked leaves the group unchanged, so
     * only onDismiss arrives. Disabled buttons get no clicks, so they neither select nor dismiss.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arabic_radio_button:
            case R.id.franco_radio_button:
            case R.id.english_radio_button:
            case R.id.french_radio_button:
            case R.id.german_radio_button:
            case R.id.italy_radio_button:
            case R.id.turkey_radio_button:
            case R.id.spanish_radio_button:
            case R.id.japan_radio_button:
            case R.id.korea_radio_button:
            case R.id.chinese_radio_button:
            case R.id.portugal_radio_button:
            case R.id.greece_radio_button:
            case R.id.russian_radio_button:
            case R.id.persian_radio_button:
            case R.id.philippines_radio_button:
            case R.id.azerbaijan_radio_button:
            case R.id.kazakh_radio_button:
            case R.id.uzbek_radio_button:
            case R.id.kyrgyzstan_radio_button:
            case R.id.turkmen_radio_button:
            case R.id.qazaq_radio_button:
            case R.id.indonesia_radio_button:
            case R.id.urdu_radio_button:
            case R.id.india_radio_button:
            case R.id.georgia_radio_button:
            case R.id.bulgaria_radio_button:
                if (listener != null) {
                    listener.onDismiss();
                }
        }
    }

    /**
     * Receives the picked language code with its localized name as the second argument, and a
     * dismiss request after any tap on a language button.
     */
    public interface LanguageSelectionListener {
        void onLanguageSelected(String language, String selector);

        void onDismiss();
    }
}
