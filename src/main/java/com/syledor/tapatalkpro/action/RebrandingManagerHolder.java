/*
 * Holds the single RebrandingManager, created when this class is first loaded.
 */
package com.syledor.tapatalkpro.action;

final class RebrandingManagerHolder {
    static RebrandingManager instance = new RebrandingManager((byte) 0);
}
