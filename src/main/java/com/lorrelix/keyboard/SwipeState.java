package com.lorrelix.keyboard;

/** Whether a fling (swipe) over the keyboard is being taken as a gesture. */
final class SwipeState {
    static boolean swiping;

    private SwipeState() {
    }

    static void reset() {
        swiping = false;
    }
}
