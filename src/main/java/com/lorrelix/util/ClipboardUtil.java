/*
 * Watches the system clipboard through a process-wide singleton. Whenever the primary clip changes
 * to content with a text MIME type, it records the first item as text, passes it to
 * PasteUtilKt.savePasteFromClip with the current listener, and posts a ClipChangeEvent on the
 * default EventBus. getInstance must be called once with a Context to register the clipboard
 * callback; getCurrent only returns that instance and is null before then. The ignore counter is
 * plain state that other callers set, read and clear. lastText is written by the callback and by
 * clearText.
 */
package com.lorrelix.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lorrelix.puick.paste.PasteUtilKt;

import org.greenrobot.eventbus.EventBus;

import event.ClipChangeEvent;

public class ClipboardUtil {


    public static final String TAG = "ClipboardUtil";
    private static ClipboardUtil instance;
    private String lastText;
    /**
     * The context from the first getInstance call is kept for the life of the singleton and is
     * used to coerce clip items to text.
     */
    private Context context;
    private ClipboardManager clipboardManager;
    /**
     * Read at each clipboard change, so setListener or clearListener affects the next paste
     * dispatch.
     */
    private onClipBoardChange listener;
    /**
     * isIgnoring is true only while this is positive; decrementIgnoreCount can drive it below
     * zero, which also reads as not ignoring.
     */
    private int ignoreCount = 0;


    private ClipboardUtil(final Context context) {
        this.context = context;
        // Any failure while getting the service or registering the callback is swallowed, so
        // construction does not throw; in that case no clipboard callback is registered.
        try {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    try {
                        //剪切板更新后，通知上层
                        if (hasPrimaryClip()) {
                            //ClipData：剪切板保存的数据
                            //getPrimaryClip:返回主剪切数据为空如果没有主剪辑。
                            ClipData p = clipboardManager.getPrimaryClip();
                            if (p != null && p.getItemCount() > 0) {
                                // flag ends true if any MIME type contains "text" or "Text", or if
                                // there are no MIME types, or if reading them throws. It is false
                                // only when every listed type lacks it, e.g. a clip described only
                                // as "image/png" is skipped.
                                boolean flag = true;
                                try {
                                    int itemCount = p.getDescription().getMimeTypeCount();
                                    for (int i = 0; i < itemCount; i++) {
                                        String mimeType = p.getDescription().getMimeType(i);
                                        if (mimeType.startsWith("Text") || mimeType.startsWith("text")
                                                || mimeType.contains("text") || mimeType.contains("Text")) {
                                            flag = true;
                                            break;
                                        }
                                        flag = false;
                                    }
                                    if (itemCount == 0)
                                        flag = true;
                                } catch (Exception e) {
                                    flag = true;
                                }
                                if (!flag)
                                    return;
                                //返回剪贴板中的第一个项目
                                String text = p.getItemAt(0).coerceToText(context).toString();
                                lastText = text;
                                dispatchPasteText(context, text, listener);
                                EventBus.getDefault().post(new ClipChangeEvent(text));
                            }
                        }
                    } catch (Exception e) {
                        // An error while handling one change is printed and dropped, so the
                        // callback stays registered for later changes.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Hands storage of the pasted text to PasteUtilKt, together with the listener that was current
     * when the clip changed.
     */
    private void dispatchPasteText(final Context context, String text, final onClipBoardChange listener) {
        PasteUtilKt.savePasteFromClip(text,listener);
    }


    public static ClipboardUtil getCurrent() {
        return instance;
    }


    public static ClipboardUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardUtil(context);
        }
        return instance;
    }

    public void setListener(onClipBoardChange listener) {
        this.listener = listener;
    }

    public interface onClipBoardChange {

        void onTextChanged();

    }

    /**
     * Also zeroes the ignore counter, so afterwards isIgnoring returns false and getLastText
     * returns an empty string.
     */
    public void clearText() {
        lastText = "";
        resetIgnoreCount();
    }


    public void decrementIgnoreCount(){
        ignoreCount--;
    }

    public String getLastText() {
        return lastText;
    }


    public boolean hasPrimaryClip() {
        return clipboardManager.hasPrimaryClip();
    }

    public boolean isIgnoring(){
        return ignoreCount > 0;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void resetIgnoreCount() {
        this.ignoreCount = 0;
    }

    public void setIgnoreCount(int time) {
        this.ignoreCount = time;
    }
}
