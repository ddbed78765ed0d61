package app.expandable;

import androidx.annotation.d0_2;

/**
 * An Expandable that also carries an id hint, which is annotated d0_2 on both setter and getter.
 */
public interface ExpandableComponent extends Expandable {
    void setExpandedComponentId(@d0_2 int id);

    @d0_2
    int getExpandedComponentIdHint();
}
