/*
 * Environment is a process-wide singleton, so the English style set in a test stays for later
 * tests; tearDown sets it back to "defaultEn". The tests switch the style, convert a label,
 * restore it, and check which keyboard names shouldConvert accepts.
 */
package com.lorrelix.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The English letter styles (font skin): converting labels to the chosen style and back. */
public class EnvironmentTest {
    private final Environment environment = Environment.getInstance();

    @After
    public void tearDown() {
        environment.setEnglishFont("defaultEn");
    }

    @Test
    public void theChosenEnglishStyleConvertsLettersOnlyAndRestoresThem() {
        environment.setEnglishFont("defaultEn");
        // The default style leaves the flag off and the text unchanged.
        assertFalse(environment.isFlagOn());
        assertEquals("Ab1", environment.convertText("Ab1"));

        environment.setEnglishFont("EnReplaceFont0");
        assertTrue(environment.isFlagOn());
        String bold = environment.convertText("Ab1");
        // A and b each become a two-char surrogate pair while the digit stays, so three chars
        // become five.
        assertEquals("\uD835\uDC00\uD835\uDC1B1", bold);
        // restoreText undoes convertText for this style.
        assertEquals("Ab1", environment.restoreText(bold));

        // Italic small h is the one letter outside its block.
        environment.setEnglishFont("EnReplaceFont1");
        String italic = environment.convertText("hi");
        // Three chars in all: one char for h and a pair for i, and restoreText still gives back
        // "hi".
        assertEquals("\u210E\uD835\uDC56", italic);
        assertEquals("hi", environment.restoreText(italic));
    }

    @Test
    public void onlyLatinKeyboardsFollowTheStyle() {
        // Only "english" converts; "arabic" with true does not, and the calls with false or a null
        // name return false.
        assertTrue(environment.shouldConvert("english", true));
        assertFalse(environment.shouldConvert("arabic", true));
        assertFalse(environment.shouldConvert("persian", false));
        assertFalse(environment.shouldConvert(null, false));
    }
}
