/*
 * Passes addSection to BasicSection, so it adds no views of its own. Its private helpers group
 * several switches: one writes the English and global auto-correct keys after notifying the
 * listener. Another sets shortcut, English prediction and global prediction together and stores
 * two of them.
 */
package app.settings;

import com.lantarex.ime.PredictionController;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.view.EngineSettingItem;
import com.lorrelix.view.EngineSettingView;

public class EnglishSection implements SettingSection {
    /** 忽略 */
    private static void ignore(final boolean enable) {}

    private static void setEnAutoCorrect(
            final SectionInfo sectionInfo, final boolean enable) {
        // The listener may be null, so it is notified only when it is present.
        EngineSettingItem.OnSwitchListener listener = sectionInfo.listener;
        if (listener != null) {
            listener.onSwitch(enable);
        }
        // 设置英语和多语言的自动纠错状态
        PreferenceUtils.putBoolean(
                // 设置纠错状态
                "IS_AUTO_CORRECT_COMMIT_OPEN_EN", enable);
        PreferenceUtils.putBoolean(
                "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL", enable);
    }

    private static void setEnPredictAll(final boolean enable) {
        // The refresh is requested before the flags change. shortcutOpen changes only in memory,
        // while the two prediction flags are also written to preferences.
        CursorController.getInstance().setNeedRefresh(true);
        // 设置快捷回复、英文预测和多语言预测状态
        PredictionController.shortcutOpen = enable;
        PredictionController.enPredictOpen = enable;
        PredictionController.globalPredictOpen = enable;
        PreferenceUtils.putBoolean(
                // 设置英文预测状态
                "IS_EN_PREDICT_OPEN", enable);
        PreferenceUtils.putBoolean(
                "IS_GLOBAL_PREDICT_OPEN", enable);
    }

    private static void scrollToView(final SectionInfo sectionInfo,
                                     final EngineSettingView engineSettingView) {
        sectionInfo.scrollView.scrollTo(0, engineSettingView.getTop());
    }

    /**
     * 委托给{@link BasicSection}
     *
     * @param sectionInfo 段落信息
     */
    @Override
    public void addSection(final SectionInfo sectionInfo) {
        // BasicSection adds nothing, so this section puts no rows into the container.
        new BasicSection().addSection(sectionInfo);
    }
}
