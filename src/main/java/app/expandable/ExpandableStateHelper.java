/*
 * Keeps expanded state and an id hint for a view that implements Expandable, and saves or restores
 * both through a Bundle. When the state becomes expanded on restore, or changes in setExpanded, it
 * asks a CoordinatorLayout parent to dispatch a change to dependent views so they can react; other
 * parents are not notified.
 */
package app.expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableStateHelper {

    @IdRes
    private int expandedComponentIdHint = 0;

    private boolean expanded = false;

    @NonNull
    private final View view;

    public ExpandableStateHelper(Expandable expandable) {
        // The Expandable must itself be a View; any other implementation fails here with a
        // ClassCastException.
        view = (View) expandable;
    }

    private void notifyParentLayout() {
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout parentLayout = (CoordinatorLayout) parent;
            parentLayout.dispatchDependentViewsChanged(view);
        }
    }

    @IdRes
    public int getExpandedComponentIdHint() {
        return this.expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void restoreState(@NonNull Bundle bundle) {
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        if (this.expanded) {
            notifyParentLayout();
        }
    }

    @NonNull
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentIdHint);
        return bundle;
    }

    public boolean setExpanded(boolean expanded) {
        // Returns false and notifies nobody when the value is unchanged; e.g. calling
        // setExpanded(true) twice gives true, then false.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            notifyParentLayout();
            return true;
        }
        return false;
    }

    public void setExpandedComponentId(@IdRes int id) {
        this.expandedComponentIdHint = id;
    }
}
