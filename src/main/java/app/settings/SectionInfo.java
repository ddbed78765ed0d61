/*
 * The fields are public and mutable, so the caller fills them in before calling addSection, and
 * sections read them directly.
 */
package app.settings;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lorrelix.view.EngineSettingItem;

/**
 * The data passed to each setting section.
 */
public class SectionInfo {
    public Context context;
    public ViewGroup container;
    public ScrollView scrollView;
    /**
     * When true, CorrectPredictSection scrolls to its prediction card.
     */
    public boolean shouldScroll;
    /**
     * May be null; the helpers check it before calling it.
     */
    public EngineSettingItem.OnSwitchListener listener;
}
