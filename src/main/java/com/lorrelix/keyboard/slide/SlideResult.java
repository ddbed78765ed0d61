package com.lorrelix.keyboard.slide;

/**
 * One key met by a slide: its codes (the key's own code first) and its state: 1 the start key,
 * 0 a key passed over, 2 the last key, 3 the entry to commit.
 */
public class SlideResult {
    public int[] codes;
    public int state;
    public int extra;

    public SlideResult(int[] codes, int state) {
        this.codes = codes;
        this.state = state;
    }
}
