/*
 * Stores a gesture's points in three parallel arrays (x, y, time) indexed by point order.
 */
package com.lorrelix.keyboard.slide;

import java.util.Arrays;

/** The points of one slide (gesture) over the keyboard, in keyboard view coordinates. */
public class SlideGesture {
    private int[] xs = new int[64];
    private int[] ys = new int[64];
    private long[] times = new long[64];
    private int size;

    public void addPoint(int x, int y, long time) {
        // All three arrays grow together by doubling: adding the 65th point grows them from 64 to
        // 128.
        if (size == xs.length) {
            xs = Arrays.copyOf(xs, size * 2);
            ys = Arrays.copyOf(ys, size * 2);
            times = Arrays.copyOf(times, size * 2);
        }
        xs[size] = x;
        ys[size] = y;
        times[size] = time;
        size++;
    }

    public void reset() {
        // Only the count is cleared; the arrays keep their capacity for the next slide.
        size = 0;
    }

    public int getPointCount() {
        return size;
    }

    public int getX(int index) {
        return xs[index];
    }

    public int getY(int index) {
        return ys[index];
    }

    public long getTime(int index) {
        return times[index];
    }
}
