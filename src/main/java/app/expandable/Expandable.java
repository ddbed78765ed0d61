/*
 * Contract for reading and setting an expanded flag; the setter returns a boolean.
 */
package app.expandable;

public interface Expandable {
    boolean setExpanded(boolean expanded);

    boolean isExpanded();
}
