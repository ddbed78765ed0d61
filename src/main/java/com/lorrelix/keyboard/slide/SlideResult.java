package com.lorrelix.keyboard.slide;

import java.util.ArrayList;
import java.util.List;

/**
 * One key met by a slide: its codes (the key's own code first) and its state: 1 the start key,
 * 0 a key passed over, 2 the last key, 3 the entry to commit; extra holds more letters to try
 * with the key (none by default).
 */
public class SlideResult {
    public int[] codes;
    public int state;
    public List<Character> extra = new ArrayList<>();

    public SlideResult(int[] codes, int state) {
        this.codes = codes;
        this.state = state;
    }
}
