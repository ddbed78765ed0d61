/*
 * Inflates the translate language picker and configures it with a source code, a target code and
 * which side it picks for. Listener callbacks are recorded as text in events. Tests then check
 * which radio buttons are checked, enabled or hidden, and that a click reports the language and
 * then dismisses. Each test gets a new instance, so events starts empty.
 */
package com.lorrelix.softkeyboard.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorrelix.softkeyboard.iran.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The translate bar's language picker. */
@RunWith(RobolectricTestRunner.class)
public class TranslateLangViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each entry is "code=name" for a selection or "dismiss", so the order of the callbacks can be
     * asserted.
     */
    private final List<String> events = new ArrayList<>();

    private TranslateLangView picker(String from, String to, boolean isSource) {
        // Inflated with no parent, so the layout's root must be a TranslateLangView for the cast
        // to hold.
        TranslateLangView view = (TranslateLangView) LayoutInflater.from(context).inflate(R.layout.translate_lang_view, null);
        view.configure(from, to, isSource, 0);
        view.setLanguageListener(new TranslateLangView.LanguageSelectionListener() {
            @Override
            public void onLanguageSelected(String language, String selector) {
                events.add(language + "=" + selector);
            }

            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        });
        return view;
    }

    @Test
    public void pickingATargetReportsItsCodeAndNameThenCloses() {
        TranslateLangView view = picker("en", "fa", false);
        // On the target side, the button for the current target fa is the checked one.
        assertEquals(R.id.persian_radio_button, ((RadioGroup) view.findViewById(R.id.translate_radio_group)).getCheckedRadioButtonId());
        view.findViewById(R.id.arabic_radio_button).performClick();
        // The part after "=" is the display name from translate_arabic, not the code.
        assertEquals("ar=" + context.getString(R.string.translate_arabic), events.get(0));
        // The dismiss comes after the selection, in that order.
        assertEquals("dismiss", events.get(1));
    }

    @Test
    public void theSourceLanguageCannotBeTheTarget() {
        TranslateLangView view = picker("en", "fa", false);
        // With en as the source, English is disabled as a target rather than hidden, while franco
        // and bulgaria are hidden.
        assertFalse(view.findViewById(R.id.english_radio_button).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.franco_radio_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.bulgaria_radio_button).getVisibility());
    }

    @Test
    public void francoSourceLeavesOnlyArabicTurkmenAndQazaqTargets() {
        // A franco source narrows the enabled targets to three, and every other button shown stays
        // disabled.
        TranslateLangView view = picker("franco", "ar", false);
        assertTrue(view.findViewById(R.id.arabic_radio_button).isEnabled());
        assertTrue(view.findViewById(R.id.turkmen_radio_button).isEnabled());
        assertTrue(view.findViewById(R.id.qazaq_radio_button).isEnabled());
        assertFalse(view.findViewById(R.id.english_radio_button).isEnabled());
        assertFalse(view.findViewById(R.id.persian_radio_button).isEnabled());
    }

    @Test
    public void sourceSideOffersEnglishPersianAndQazaq() {
        // On the source side, the checked button follows the from argument rather than to, and
        // Arabic is not offered.
        TranslateLangView view = picker("en", "fa", true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.english_radio_button).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.persian_radio_button).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.qazaq_radio_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.arabic_radio_button).getVisibility());
        assertTrue(((RadioButton) view.findViewById(R.id.english_radio_button)).isChecked());
    }
}
