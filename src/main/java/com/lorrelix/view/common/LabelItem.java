package com.lorrelix.view.common;

/** A label of the candidate bar, passed to the keyboard when it is clicked. */
public class LabelItem {
}
