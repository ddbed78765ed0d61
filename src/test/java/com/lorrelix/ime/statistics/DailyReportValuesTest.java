package com.lorrelix.ime.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.data.AppDatabase;
import com.lorrelix.ime.setting.ImeSettings;
import com.lorrelix.ime.util.ImageSendKt;
import com.lorrelix.pic.expression.ExpressionStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/** Values the daily report reads: recent GIFs, the input-helper switches, the shared-image cleanup. */
@RunWith(RobolectricTestRunner.class)
public class DailyReportValuesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PreferenceUtils.init(context);
    }

    @Test
    public void recentGifCountIsTheRowsOfGifRecord() throws Exception {
        AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase()
                .execSQL("INSERT INTO GifRecord (id, timeStamp) VALUES (?, ?), (?, ?)", new Object[]{7, 100L, 9, 200L});
        // Room refuses queries on the main thread; the report runs on an io thread.
        AtomicInteger count = new AtomicInteger(-1);
        Thread thread = new Thread(() -> count.set(ExpressionStats.INSTANCE.getRecentCount()));
        thread.start();
        thread.join();
        assertEquals(2, count.get());
    }

    @Test
    public void closingAHelperTurnsOnlyItsSwitchOff() {
        ImeSettings settings = ImeSettings.getInstance();
        assertTrue(settings.isEmailEnabled());
        settings.closeInputHelper(context, 1);
        assertFalse(settings.isEmailEnabled());
        assertTrue(settings.isUrlEnabled());
        assertTrue(settings.isPswEnabled());
    }

    @Test
    public void sharedImageCopiesAreCleared() throws Exception {
        File dir = new File(context.getFilesDir(), "Images");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "1.png").createNewFile());
        ImageSendKt.clearTempImages();
        assertFalse(dir.exists());
    }
}
