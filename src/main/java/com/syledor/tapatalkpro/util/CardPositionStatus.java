/*
 * Holds one constant, middle, the only card position this enum can express.
 */
package com.syledor.tapatalkpro.util;

/**
 * Where a card stands in its list; StringUtil.applyCardPosition sets its margins from it.
 */
public enum CardPositionStatus {
    middle
}
