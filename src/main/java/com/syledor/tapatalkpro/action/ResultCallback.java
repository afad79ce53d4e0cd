package com.syledor.tapatalkpro.action;

/**
 * Empty base type for the result callbacks, so one field can hold any of them.
 */
public interface ResultCallback { // marker interface
}
