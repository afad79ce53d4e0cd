/*
 * Queue states a forum can be in during SSO processing.
 */
package com.syledor.tapatalkpro.forum.sso;

/**
 * Where a forum stands in the SSO queue of SsoProcessor.
 */
public enum ProcessStatus {
    NAN, WAITING, PROCESSING, DELETING
}
