/*
 * Builds two setting cards into sectionInfo.container. The auto-correct card has switches bound to
 * preference keys that report to sectionInfo.listener. The prediction card has switches that call
 * the static setters here to update PredictionController flags. Each card gets a Persian row and
 * an English row, plus a row for other languages when AreaUtils.isGlobalEnabled() is true. When
 * shouldScroll is set, the scroll view is then moved to the prediction card.
 */
package app.settings;

import android.content.Context;

import com.lantarex.ime.PredictionController;
import com.lorrelix.ime.area.AreaUtils;
import com.lorrelix.ime.cursor.CursorController;
import com.lorrelix.softkeyboard.iran.R;
import com.lorrelix.view.EngineSettingItem;
import com.lorrelix.view.EngineSettingView;

public class CorrectPredictSection implements SettingSection {

    // 设置波斯语预测
    private static void setPersianPredict(final boolean enable) {
        PredictionController.persianPredictOpen = enable;
        // Persian prediction also flags the CursorController for refresh, which the English and
        // global setters do not.
        CursorController.getInstance().setNeedRefresh(true);
    }

    // 设置英文预测
    private static void setEnPredict(final boolean enable) {
        PredictionController.enPredictOpen = enable;
    }

    // 设置多国预测
    private static void setGlobalPredict(final boolean enable) {
        PredictionController.globalPredictOpen = enable;
    }

    /**
     * 滚动到设置段落
     *
     * @param sectionInfo       段落信息
     * @param engineSettingView 设置段落
     */
    private static void scrollToView(final SectionInfo sectionInfo,
                                     final EngineSettingView engineSettingView) {
        // getTop is read when the posted task runs, after the card has been added; read earlier it
        // would be 0 and the scroll would stay at the top.
        sectionInfo.scrollView.scrollTo(0, engineSettingView.getTop());
    }

    /**
     * 添加段落。
     * 纠错和预测分别是不同的段落
     *
     * @param sectionInfo 段落信息
     */
    @Override
    public void addSection(final SectionInfo sectionInfo) {
        final Context context = sectionInfo.context;

        // Correct section 纠错段落
        EngineSettingView engineSettingView = new EngineSettingView(context);
        engineSettingView.setTitle(R.string.correct_tip_commit_model_title);
        engineSettingView.setIcon(R.drawable.correct_tip);

        // PERSIAN 波斯语
        EngineSettingItem engineSettingItem = new EngineSettingItem(context);
        // Correction rows pass sectionInfo.listener to the item, which may be null, while the
        // prediction rows below pass a setter from this class instead.
        engineSettingItem.bindSwitch(
                // 设置纠错状态
                "IS_AUTO_CORRECT_COMMIT_OPEN_AR",
                true, // 默认开启
                "correctAr", "", sectionInfo.listener);
        engineSettingItem.setTitle(R.string.persian_keyboard);
        // Only the first row of each card is flagged as first, here and again for the Persian
        // prediction row.
        engineSettingItem.setFirstItem(true);
        engineSettingView.addItem(engineSettingItem);

        // ENGLISH 英语
        engineSettingItem = new EngineSettingItem(context);
        engineSettingItem.bindSwitch(
                // 设置纠错状态
                "IS_AUTO_CORRECT_COMMIT_OPEN_EN",
                true, // 默认开启
                "correctEn", "", sectionInfo.listener);
        engineSettingItem.setTitle(R.string.english_keyboard);
        engineSettingView.addItem(engineSettingItem);

        // The same check guards the third prediction row below, so both cards list the same
        // languages as long as it returns the same value both times.
        if (AreaUtils.isGlobalEnabled()) { // 如果需要添加多语言
            // 其他语言
            engineSettingItem = new EngineSettingItem(context);
            engineSettingItem.bindSwitch(
                    // 设置纠错状态
                    "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL",
                    true, // 默认开启
                    "correctGlobal", "", sectionInfo.listener);
            engineSettingItem.setTitle(R.string.global_keyboard);
            engineSettingView.addItem(engineSettingItem);
        }

        // The correction card is added first, so it is placed before the prediction card among the
        // container's children.
        sectionInfo.container.addView(engineSettingView);

        // Predict section 预测段落
        engineSettingView = new EngineSettingView(context);
        engineSettingView.setTitle(R.string.predict_hint);
        engineSettingView.setIcon(R.drawable.predict_placeholder);
        // 波斯语
        engineSettingItem = new EngineSettingItem(context);
        // The key names the stored switch state, and the method reference is the callback that
        // sets the matching PredictionController flag; no listener is passed here.
        engineSettingItem.bindActionSwitch(
                "IS_PERSIAN_PREDICT_OPEN",
                "action",
                "波斯联想",
                CorrectPredictSection::setPersianPredict);
        engineSettingItem.setTitle(R.string.persian_keyboard);
        engineSettingItem.setFirstItem(true);
        engineSettingView.addItem(engineSettingItem);
        // 英语
        engineSettingItem = new EngineSettingItem(context);
        engineSettingItem.bindActionSwitch(
                // 设置英文预测状态
                "IS_EN_PREDICT_OPEN",
                "action",
                "英语联想",
                CorrectPredictSection::setEnPredict);
        engineSettingItem.setTitle(R.string.english_keyboard);
        engineSettingView.addItem(engineSettingItem);

        if (AreaUtils.isGlobalEnabled()) { // 如果需要添加多语言
            // 其他语言
            engineSettingItem = new EngineSettingItem(context);
            engineSettingItem.bindActionSwitch(
                    "IS_GLOBAL_PREDICT_OPEN",
                    "action",
                    "多语言联想",
                    CorrectPredictSection::setGlobalPredict);
            engineSettingItem.setTitle(R.string.global_keyboard);
            engineSettingView.addItem(engineSettingItem);
        }

        // Adding the prediction card second makes it the last child in the container, and that is
        // the view the optional scroll targets.
        sectionInfo.container.addView(engineSettingView);
        if (sectionInfo.shouldScroll) {
            // engineSettingView is reassigned above, so the lambda cannot capture it directly and
            // needs this final copy.
            final EngineSettingView predictView = engineSettingView;
            // Posting runs the scroll later on the UI thread, after this method returns, so that
            // layout can position the new card before its getTop is read.
            sectionInfo.scrollView.post(
                    () -> scrollToView(sectionInfo, predictView));
        }
    }
}
