package app.expandable;

import androidx.annotation.IdRes;

/**
 * An Expandable that also carries an id hint, which is annotated @IdRes on both setter and getter.
 */
public interface ExpandableComponent extends Expandable {
    void setExpandedComponentId(@IdRes int id);

    @IdRes
    int getExpandedComponentIdHint();
}
