/*
 * One-method contract; the caller passes true when a row is selected and false when none is.
 */
package com.syledor.tapatalkpro.adapter.misc;

/**
 * A content fragment that shows a row picked from a list beside it (dual pane) and marks that a
 * row is selected.
 */
public interface ISelectState {
    void setSelectedState(boolean selected);
}
