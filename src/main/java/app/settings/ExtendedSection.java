/*
 * Hands addSection to PersianSection, which passes it on to CorrectPredictSection, so this section
 * ends up adding the correction and prediction cards. The private helpers set static
 * PredictionController flags, and one of them sets English and next-word prediction to the same
 * value.
 */
package app.settings;

import com.lantarex.ime.PredictionController;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.view.EngineSettingView;

public class ExtendedSection implements SettingSection {
    // 设置表情预测状态
    private static void setEmojiPredict(final boolean enable) {
        PredictionController.emojiPredictOpen = enable;
        // This is the only setter here that flags the CursorController for refresh.
        CursorController.getInstance().setNeedRefresh(true);
    }

    // 设置英文预测和下一词预测状态
    private static void setEnPredictAndNextWord(final boolean enable) {
        PredictionController.enPredictOpen = enable;
        // Next-word prediction always follows the English prediction value set on the line above.
        PredictionController.nextWordOpen = enable;
    }

    // 设置多语言联想状态
    private static void setGlobalPredict(final boolean enable) {
        PredictionController.globalPredictOpen = enable;
    }

    private static void scrollToView(final SectionInfo sectionInfo,
                                      final EngineSettingView engineSettingView) {
        sectionInfo.scrollView.scrollTo(0, engineSettingView.getTop());
    }

    /**
     * 委托给{@link PersianSection}
     *
     * @param sectionInfo 段落信息
     */
    @Override
    public void addSection(final SectionInfo sectionInfo) {
        new PersianSection().addSection(sectionInfo);
    }
}
