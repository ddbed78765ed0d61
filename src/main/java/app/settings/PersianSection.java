/*
 * Passes addSection to CorrectPredictSection, which builds the correction and prediction cards.
 * The private helpers each set one static PredictionController flag, and the emoji helper also
 * asks the CursorController singleton to refresh.
 */
package app.settings;

import com.lantarex.ime.PredictionController;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.view.EngineSettingView;

public class PersianSection implements SettingSection {
    // 设置表情预测状态
    private static void setEmojiPredict(final boolean enable) {
        PredictionController.emojiPredictOpen = enable;
        CursorController.getInstance().setNeedRefresh(true);
    }

    // 设置下一词预测状态
    private static void setNextWord(final boolean enable) {
        PredictionController.nextWordOpen = enable;
    }

    // 设置多语言联想状态
    private static void setGlobalPredict(final boolean enable) {
        PredictionController.globalPredictOpen = enable;
    }

    private static void scrollToView(final SectionInfo sectionInfo,
                                     final EngineSettingView engineSettingView) {
        // Scrolls only vertically, to the view's top within its parent, which reads 0 before
        // layout.
        sectionInfo.scrollView.scrollTo(0, engineSettingView.getTop());
    }

    /**
     * 委托给{@link CorrectPredictSection}
     *
     * @param sectionInfo 段落信息
     */
    @Override
    public void addSection(final SectionInfo sectionInfo) {
        new CorrectPredictSection().addSection(sectionInfo);
    }
}
