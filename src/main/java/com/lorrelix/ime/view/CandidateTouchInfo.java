package com.lorrelix.ime.view;

/**
 * A candidate pressed for dragging: its place on screen (x, y, width, height), its text and
 * index, and where in it the finger is.
 */
public class CandidateTouchInfo {
    public int xPos;
    public int yPos;
    public int keyWidth;
    public int height;
    public String text;
    public int index;
    public int offsetX;
    public int touchY;
}
