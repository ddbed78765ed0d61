/*
 * Turns a tapped item index from the mini settings grid into one call on the keyboard host, hiding
 * the panel first.
 */
package com.lorrelix.softkeyboard.view;

import com.lorrelix.view.ViewHost;

/** Handles a tap on an item of the mini settings panel: each item opens its keyboard feature. */
public class MiniSettingClickHandler {

    /**
     * item is one of MiniSettingViews' ITEM_ constants, which equal the grid positions 0 to 7 in
     * label order.
     */
    public void onItemClick(ViewHost ime, MiniSettingViews views, int item) {
        // The panel is hidden before the switch, so an index that matches no case still closes it.
        views.hide();
        switch (item) {
            case MiniSettingViews.ITEM_LAYOUT:
                ime.showLayoutSelect();
                break;
            case MiniSettingViews.ITEM_TEXT_SIZE:
                ime.showTextSettingDialog();
                break;
            case MiniSettingViews.ITEM_ONE_HAND:
                ime.showOneHandLayout();
                break;
            case MiniSettingViews.ITEM_QUICK_TOOL:
                ime.showQuickTool();
                break;
            case MiniSettingViews.ITEM_NIGHT:
                ime.addNightAdjustView();
                break;
            case MiniSettingViews.ITEM_GAME_MODE:
                ime.toggleGameMode();
                break;
            case MiniSettingViews.ITEM_FLOATING:
                ime.refreshFloating(true);
                break;
            case MiniSettingViews.ITEM_HEIGHT:
                ime.showKeyboardPopup();
                break;
            default:
                break;
        }
    }
}
