/*
 * Holds no fields of its own; the fixed serialVersionUID keeps cached instances deserializable.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A category of the directory's explore page, kept in ExploreCache.
 */
public class TapatalkCategory implements Serializable {
    private static final long serialVersionUID = 5327319470287430214L;
}
