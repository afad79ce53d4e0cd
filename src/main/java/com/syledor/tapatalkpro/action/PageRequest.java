package com.syledor.tapatalkpro.action;

/**
 * The page a forum user info report is sent for; ForumUserSubmitter hands it to the listener of
 * the report (its callers send none).
 */
public interface PageRequest {
}
