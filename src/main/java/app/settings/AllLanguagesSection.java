/*
 * Implements SettingSection by handing the SectionInfo to EnglishSection, which hands it on to
 * BasicSection, whose addSection is empty, so this section adds no views. The private helpers
 * either write static PredictionController switches or store auto-correct preference keys. They
 * take a SectionInfo only when they need its listener or its scroll view.
 */
package app.settings;

import com.lantarex.ime.PredictionController;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.view.EngineSettingItem;
import com.lorrelix.view.EngineSettingView;

public class AllLanguagesSection implements SettingSection {

    /** 忽略 */
    private static void ignore(final boolean enable) {}

    /**
     * Notifies the listener first, when one is set, and then writes the same value to four
     * auto-correct keys, so all four keys end up equal.
     */
    private static void setAutoCorrectAll(
            final SectionInfo sectionInfo, final boolean enable) {
        // SectionInfo.listener is a public field that can be left null, which is why it is checked
        // before the call.
        EngineSettingItem.OnSwitchListener listener = sectionInfo.listener;
        if (listener != null) {
            listener.onSwitch(enable);
        }

        // 设置所有类型的自动纠错状态
        PreferenceUtils.putBoolean("IS_AUTO_CORRECT_COMMIT_OPEN_FR",
                enable);
        PreferenceUtils.putBoolean("IS_AUTO_CORRECT_COMMIT_OPEN_EN",
                enable);
        PreferenceUtils.putBoolean("IS_AUTO_CORRECT_COMMIT_OPEN_FOUR",
                enable);
        PreferenceUtils.putBoolean(
                "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL", enable);
    }

    // 设置自动上屏状态
    private static void setAutoCommit(final boolean enable) {
        PredictionController.autoCommitOpen = enable;
    }

    // 设置错词状态
    private static void setCorrection(final boolean enable) {
        PredictionController.correctionOpen = enable;
    }

    // 设置英文预测状态
    private static void setEnPredict(final boolean enable) {
        PredictionController.enPredictOpen = enable;
    }

    // 设置快捷回复状态
    private static void setShortcut(final boolean enable) {
        PredictionController.shortcutOpen = enable;
    }

    // 设置多语言联想状态
    private static void setGlobalPredict(final boolean enable) {
        PredictionController.globalPredictOpen = enable;
    }

    private static void scrollToView(final SectionInfo sectionInfo,
                                     final EngineSettingView engineSettingView) {
        // Scrolls only vertically: x stays 0 and y is the view's top offset within its parent,
        // which is 0 until layout has run.
        sectionInfo.scrollView.scrollTo(0, engineSettingView.getTop());
    }

    /**
     * 委托给{@link EnglishSection}
     *
     * @param sectionInfo 段落信息
     */
    @Override
    public void addSection(final SectionInfo sectionInfo) {
        // The chain stops at BasicSection, so nothing reaches sectionInfo.container from here.
        new EnglishSection().addSection(sectionInfo);
    }
}
