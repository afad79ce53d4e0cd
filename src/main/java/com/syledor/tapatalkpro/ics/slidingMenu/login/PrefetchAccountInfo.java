/*
 * Carries AccountInfoFetcher's parsed prefetch_account reply to its callback; being Serializable,
 * it can be put in an Intent or Bundle.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a forum tells about the Tapatalk ID's email before signing in (prefetch_account): whether
 * it already has a user for it (and that user's name), and the custom fields its registration
 * asks for, with the values it could fill in.
 */
public class PrefetchAccountInfo implements Serializable {
    private static final long serialVersionUID = -1906386021783466352L;

    /**
     * The defaults stand for a forum that reported no user: false and an empty name, not null.
     */
    public boolean hasUser = false;
    public String userName = "";
    /** Null when the forum asks for no custom fields. */
    public ArrayList<CustomRegisterField> customFields;
}
