package com.syledor.tapatalkpro.follow2;

/**
 * Marker interface.
 */
public interface FollowMarker {

}
