/*
 * Is reached from AllLanguagesSection through EnglishSection. Its private helpers write static
 * PredictionController switches, and only the auto-commit helper also touches the cursor.
 */
package app.settings;

import com.lantarex.ime.PredictionController;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.view.EngineSettingView;

/**
 * 委托链的末端，不添加任何段落
 */
public class BasicSection implements SettingSection {
    /**
     * 设置自动上屏状态。
     *
     * @param enable 开关状态
     */
    private static void setAutoCommit(final boolean enable) {
        PredictionController.autoCommitOpen = enable;
        // This is the only setter in the class that marks the CursorController singleton as
        // needing a refresh after its flag changes.
        CursorController.getInstance().setNeedRefresh(true);
    }

    /**
     * 设置快捷回复状态。
     *
     * @param enable 开关状态
     */
    private static void setShortcut(final boolean enable) {
        PredictionController.shortcutOpen = enable;
    }

    /**
     * 设置纠错状态。
     *
     * @param enable 开关状态
     */
    private static void setCorrection(final boolean enable) {
        PredictionController.correctionOpen = enable;
    }

    /**
     * Because this is empty, a chain that ends here, such as the one from EnglishSection, adds no
     * views and never scrolls.
     */
    @Override
    public void addSection(final SectionInfo sectionInfo) {
        // Empty implement
    }

    // 滚动到指定视图
    private static void scrollToView(final SectionInfo sectionInfo,
                                     final EngineSettingView engineSettingView) {
        // getTop is the offset within the parent after layout, so calling this before layout
        // scrolls to 0.
        sectionInfo.scrollView.scrollTo(0, engineSettingView.getTop());
    }
}
