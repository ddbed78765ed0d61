package com.lorrelix.softkeyboard.model;

/** One item of the mini settings panel that opens from the candidate bar. */
public class MiniSettingItem {
}
