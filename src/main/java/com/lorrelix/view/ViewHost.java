package com.lorrelix.view;

/**
 * Host of the keyboard's extra views (number, cursor, Kazakh and EN/FR rows, calculator, Arabic
 * swap, night adjuster, mini settings, text size, quick text and clipboard): what those views ask of the keyboard.
 */
public interface ViewHost {
    void sendKeyCode(int code);

    void commitTextKeepingComposing(String text);

    void onNumberKey(String text);

    void onDeleteKey();

    void onCalculate(int index, String text, String express);

    void applyLanguage(boolean sync);

    void removeEnFrRow(boolean changed);

    void removeArabicSwap(boolean changed);

    void removeKzRowGuide();

    void removeCalculator();

    void updatePreviewColor();

    void dismissDialogs();

    void showLayoutSelect();

    void showTextSettingDialog();

    void showOneHandLayout();

    void showQuickTool();

    void addNightAdjustView();

    void toggleGameMode();

    void updatePasteLayout(boolean isPaste);

    void refreshFloating(boolean isFromClick);

    void showKeyboardPopup();
}
