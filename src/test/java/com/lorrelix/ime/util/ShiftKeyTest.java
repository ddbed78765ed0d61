/*
 * Checks sendWithShift with an InputConnection whose sendKeyEvent logs each event as "down N" or
 * "up N" and whose selected text comes from a field the test sets. The service is created through
 * Robolectric and bound to the connection with ImeHost.startInput. The key is sent once with no
 * selection and once with a selection, and the event order is compared.
 */
package com.lorrelix.ime.util;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorrelix.ime.ImeHost;
import com.lorrelix.ime.SoftKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A key sent while text is selected is wrapped in shift (extends the selection); otherwise it goes alone. */
@RunWith(RobolectricTestRunner.class)
public class ShiftKeyTest {

    private final List<String> sent = new ArrayList<>();
    /**
     * getSelectedText returns this field, so changing it between calls changes what sendWithShift
     * sees.
     */
    private CharSequence selection = "";

    @Test
    public void shiftWrapsTheKeyOnlyWhileTextIsSelected() {
        InputConnection connection = new BaseInputConnection(new EditText(RuntimeEnvironment.getApplication()), true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Android key codes: 21 is KEYCODE_DPAD_LEFT and 59 is KEYCODE_SHIFT_LEFT.
                sent.add((event.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + event.getKeyCode());
                return true;
            }

            @Override
            public CharSequence getSelectedText(int flags) {
                return selection;
            }
        };
        SoftKeyboard ime = Robolectric.buildService(SoftKeyboard.class).create().get();
        ImeHost.startInput(ime, connection, new EditorInfo());

        ShiftKeyKtKt.sendWithShift(ime, KeyEvent.KEYCODE_DPAD_LEFT);
        // The selection is empty, so only the key itself is sent.
        assertEquals("[down 21, up 21]", sent.toString());

        sent.clear();
        selection = "word";
        ShiftKeyKtKt.sendWithShift(ime, KeyEvent.KEYCODE_DPAD_LEFT);
        // Shift goes down first and up last, around the key's own down and up.
        assertEquals("[down 59, down 21, up 21, up 59]", sent.toString());
    }
}
