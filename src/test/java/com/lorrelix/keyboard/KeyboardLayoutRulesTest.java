/*
 * Loads keyboards from the app's XML layouts, using Robolectric's display width and the key_height
 * dimension, and checks key geometry, special keys, shift state, and popup keyboards built from a
 * string of characters. It also checks hit-testing with NearestKeyDetector and
 * ProximityKeyboardLayout, whose getNearestKey returns an index into the key array given by
 * setKeyboard and fills a code buffer.
 */
package com.lorrelix.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The XML layouts' rows and keys, the popup keyboard made of characters, and key hit-testing. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutRulesTest {
    private Context context;
    private int width;
    private int keyHeight;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Key widths are fractions of this width and row heights are multiples of key_height, so
        // the expected numbers below are computed from these two values.
        width = context.getResources().getDisplayMetrics().widthPixels;
        keyHeight = context.getResources().getDimensionPixelSize(R.dimen.key_height);
    }

    /**
     * Matches a key on its first code; throws so a missing key fails the test with that code.
     */
    private static Keyboard.Key find(Keyboard keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    @Test
    public void rowsAndKeysArePlacedByTheirFractionsOfTheWidth() {
        Keyboard keyboard = new Keyboard(context, R.xml.keyboard_english);
        assertEquals(4, keyboard.rowInfo.getRowCount());
        assertEquals(10, keyboard.rowInfo.getRow(0).size());
        // The height is exactly four key heights, so the rows have no gaps between them.
        assertEquals(4 * keyHeight, keyboard.getHeight());

        Keyboard.Key q = find(keyboard, 'q');
        Keyboard.Key w = find(keyboard, 'w');
        Keyboard.Key a = find(keyboard, 'a');
        assertEquals(0, q.x);
        // Integer division: for example, a width of 1080 gives keys 108 px wide.
        assertEquals(width / 10, q.width);
        // w starts where q ends, so keys in a row have no gap between them.
        assertEquals(q.width, w.x);
        // The second row starts after a gap of half a key.
        assertEquals(width / 20, a.x);
        assertEquals(keyHeight, a.y);

        // Special keys by code: -1 is shift, -5 repeats while held, -7 spans half the width, 10 is
        // the action key, and the comma key is the language key.
        Keyboard.Key shift = find(keyboard, -1);
        assertTrue(shift.isModifier());
        assertTrue(find(keyboard, -5).repeatable);
        assertEquals(width / 2, find(keyboard, -7).width);
        assertEquals(find(keyboard, 10), keyboard.getActionKey());
        // The popup characters come from the layout as one string, in order.
        assertEquals("3éèêë", find(keyboard, 'e').popupCharacters.toString());
        assertTrue(find(keyboard, ',').isLanguageKey);
    }

    @Test
    public void everyLayoutParsesIntoKeysWithinTheWidth() throws Exception {
        // Goes through every XML resource by reflection; templates are skipped, and so is any name
        // that neither contains "keyboard" nor starts with "global_symbol".
        for (java.lang.reflect.Field field : R.xml.class.getFields()) {
            String name = field.getName();
            if (name.endsWith("_template") || !(name.contains("keyboard") || name.startsWith("global_symbol"))) {
                continue;
            }
            Keyboard keyboard = new Keyboard(context, field.getInt(null));
            assertTrue(field.getName(), keyboard.getKeys().size() > 0);
            for (Keyboard.Key key : keyboard.getKeys()) {
                // Every key needs a first code other than 0.
                assertTrue(field.getName() + " " + key.label, key.codes.length > 0 && key.codes[0] != 0);
                // The 2 px allowance absorbs rounding when fractional widths become whole pixels.
                assertTrue(field.getName() + " " + key.label, key.x + key.width <= width + 2);
            }
        }
    }

    @Test
    public void shiftTurnsTheShiftKeyOnAndOff() {
        Keyboard keyboard = new Keyboard(context, R.xml.keyboard_english);
        // setShifted returns true only when the state changes, and the shift key's draw state
        // follows it: checked when on, empty when off.
        assertTrue(keyboard.setShifted(true));
        assertArrayEquals(new int[]{android.R.attr.state_checked}, keyboard.getShiftKey().getDrawState());
        // Setting the same state again changes nothing.
        assertEquals(false, keyboard.setShifted(true));
        assertTrue(keyboard.setShifted(false));
        assertEquals(0, keyboard.getShiftKey().getDrawState().length);
    }

    @Test
    public void popupCharactersMakeOneRowOfKeysSkippingSpaces() {
        // Built from the popup template with a string of characters; the space between them is
        // skipped, so the popup gets two keys.
        Keyboard popup = new Keyboard(context, R.xml.keyboard_popup_template, "\u0F3A \u0F3B", -1);
        List<Keyboard.Key> keys = popup.getKeys();
        assertEquals(2, keys.size());
        // The key's code is the character's own value.
        assertEquals(0x0F3A, keys.get(0).codes[0]);
        assertEquals("\u0F3B", keys.get(1).label);
        // The second key starts where the first one ends.
        assertEquals(keys.get(0).width, keys.get(1).x);
        assertEquals(1, popup.rowInfo.getRowCount());
        // A popup keyboard has no language, so a view does not stretch it to its own width.
        assertNull(popup.getLanguage());
    }

    @Test
    public void nearestKeyTakesTheViewPaddingAndAWiderReachAboveTheKeyboard() {
        Keyboard keyboard = new Keyboard(context, R.xml.keyboard_english);
        // A radius of 10 gives a squared radius of 100; above the keyboard the allowed squared
        // distance is doubled to 200.
        NearestKeyDetector detector = new NearestKeyDetector(10);
        Keyboard.Key[] keys = detector.setKeyboard(keyboard);
        int q = Arrays.asList(keys).indexOf(find(keyboard, 'q'));
        // getNearestKey writes the codes it finds into this buffer, with the nearest key's code
        // first.
        int[] codes = detector.getKeyIndexBuffer();

        assertEquals(q, detector.getNearestKey(2, 2, codes));
        assertEquals('q', codes[0]);
        // 12 px above the keyboard: beyond the radius of 10, within the doubled squared radius.
        assertEquals(q, detector.getNearestKey(2, -12, null));
        // 12 px up gives at least 144, which is within 200; 15 px up gives at least 225, which is
        // over 200, so no key is found.
        assertEquals(-1, detector.getNearestKey(2, -15, null));

        // With 20 px of padding on the view, the view's (22, 22) is the keyboard's (2, 2).
        detector.setOffset(-20, -20);
        assertEquals(q, detector.getNearestKey(22, 22, null));
    }

    @Test
    public void proximityLayoutListsTheTouchedKeyFirstThenItsNeighbours() {
        Keyboard keyboard = new Keyboard(context, R.xml.keyboard_english);
        ProximityKeyboardLayout layout = new ProximityKeyboardLayout();
        Keyboard.Key[] keys = layout.setKeyboard(keyboard);
        // Keys within half a key height of the touch count as neighbours.
        layout.setSlop(keyHeight / 2);
        Keyboard.Key w = find(keyboard, 'w');
        int[] codes = layout.getKeyIndexBuffer();

        // The touch is 2 px inside w's left edge, so q, to the left, falls within the slop, while
        // p, at the far end of the row, does not.
        int index = layout.getNearestKey(w.x + 2, w.y + w.height / 2, codes);
        assertEquals(w, keys[index]);
        assertEquals('w', codes[0]);
        assertEquals('q', codes[1]);
        assertTrue(Arrays.stream(codes).noneMatch(c -> c == 'p'));
    }
}
