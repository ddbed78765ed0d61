package popupstate;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps which of the keyboard's panels (by name: "FontHelperView", "QuickToolContainer",
 * "TranslateCandidateView", "InputHelperView", "EmojiCombineView") are open, the last one opened
 * on top. When the top panel closes for good, the one under it is shown again through the
 * listener. A panel closed only for a while (isTemporary) is kept as the pending one, and a
 * dismiss (rotation) keeps the top panel as the last view, so both can be reopened later.
 */
public class PopupStateManager {

    /** Shows a panel again by its name. */
    public interface Listener {
        void showNamedView(String name);
    }

    private final List<String> openViews = new ArrayList<>();
    private Listener listener;
    private String lastView;
    /** The panel closed for a while, waiting to be reopened. */
    public String pendingView;

    /** Made by the keyboard service for its own panels. */
    public PopupStateManager(Context context) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onViewOpened(String name) {
        openViews.remove(name);
        openViews.add(name);
        if (name.equals(pendingView)) {
            pendingView = null;
        }
    }

    public void onViewClosed(String name, boolean isTemporary) {
        boolean wasTop = name.equals(getCurrent());
        openViews.remove(name);
        if (isTemporary) {
            pendingView = name;
        } else if (wasTop && getCurrent() != null && listener != null) {
            listener.showNamedView(getCurrent());
        }
    }

    /** Every panel closed by the user's choice; none is reopened. */
    public void onAllViewsClosed() {
        openViews.clear();
    }

    /** The top panel, or null. */
    public String getCurrent() {
        return openViews.isEmpty() ? null : openViews.get(openViews.size() - 1);
    }

    /** The top panel when the panels were last dismissed, or null. */
    public String getLastView() {
        return lastView;
    }

    /** Closes every panel for a while (a rotation), keeping the top one as the last view. */
    public void dismiss() {
        lastView = getCurrent();
        openViews.clear();
    }

    /** Puts the pending panel back as the top one. */
    public void restore() {
        if (pendingView != null) {
            openViews.remove(pendingView);
            openViews.add(pendingView);
        }
    }

    /** Forgets every panel, the last view and the pending one. */
    public void clear() {
        openViews.clear();
        lastView = null;
        pendingView = null;
    }
}
