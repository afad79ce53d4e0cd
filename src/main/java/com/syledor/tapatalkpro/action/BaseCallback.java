package com.syledor.tapatalkpro.action;

/**
 * Empty base type that callbacks extend so they can be passed around under one type.
 */
public interface BaseCallback {
    // marker interface
}
