/*
 * Builds the prediction settings rows with ExtendedSection into a bare LinearLayout. It checks
 * that unchecking the second switch of the predict group clears both
 * PredictionController.enPredictOpen and the stored IS_EN_PREDICT_OPEN preference.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.lantarex.ime.PredictionController;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The prediction settings rows: the section chain adds the correct and predict groups, and a switch drives its engine flag. */
@RunWith(RobolectricTestRunner.class)
public class CorrectPredictSectionTest {

    /**
     * Collects every Switch under view in depth-first, child-index order, so an index into out
     * follows the order in which switches appear in the layout. A Switch's own children are not
     * searched.
     */
    private static void switches(View view, List<Switch> out) {
        if (view instanceof Switch) {
            out.add((Switch) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                switches(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void englishPredictionSwitchTurnsEnglishPredictionOff() {
        Context context = RuntimeEnvironment.getApplication();
        SectionInfo info = new SectionInfo();
        info.context = context;
        info.container = new LinearLayout(context);
        new ExtendedSection().addSection(info);

        // Two children: index 0 holds the correct group and index 1 the predict group.
        assertEquals(2, info.container.getChildCount());
        List<Switch> predict = new ArrayList<>();
        switches(info.container.getChildAt(1), predict);
        // The flag is set true before the switch is read, and the switch must then show checked.
        // The preference is read with a default of true, so the test fails if unchecking never
        // writes false.
        PredictionController.enPredictOpen = true;
        assertTrue(predict.get(1).isChecked());
        predict.get(1).setChecked(false);

        assertFalse(PredictionController.enPredictOpen);
        assertFalse(PreferenceUtils.getBoolean(context, "IS_EN_PREDICT_OPEN", true));
    }
}
