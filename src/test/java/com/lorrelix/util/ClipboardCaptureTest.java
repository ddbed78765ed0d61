package com.lorrelix.util;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Copied text is captured for the keyboard's paste bar; non-text clips are not. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardCaptureTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void copiedTextIsCapturedAndOtherClipsAreIgnored() {
        // The singleton outlives the application of an earlier test: this test's clipboard gets its own.
        ReflectionHelpers.setStaticField(ClipboardUtil.class, "instance", null);
        ClipboardUtil util = ClipboardUtil.getInstance(context);
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        manager.setPrimaryClip(ClipData.newPlainText("label", "copied words"));
        assertEquals("copied words", util.getLastText());

        manager.setPrimaryClip(new ClipData(new ClipDescription("img", new String[]{"image/png"}),
                new ClipData.Item(Uri.parse("content://x/1"))));
        assertEquals("copied words", util.getLastText());
    }
}
