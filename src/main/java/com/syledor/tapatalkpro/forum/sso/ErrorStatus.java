package com.syledor.tapatalkpro.forum.sso;

/**
 * Each constant carries an int code: zero or below means pending, above zero means signed in (1
 * member, 2 mod, 3 admin).
 */
public enum ErrorStatus {
    /**
     * Sign In Forum required
     */
    SINGIN_REQUIRED(0),

    /**
     * Forum email confirmation is required
     */
    CONFIRM_FORUM_EMAIL(-1),


    /**
     * Forum approval is required
     */
    FORUM_APPROVAL_REQUIRED(-2),

    /**
     * User has no Tapatalk account.
     */
    REGISTER_FOR_TAPATALK(-3),

    /**
     * User's tapatalk email is not verified
     */
    CONFIRM_TAPATALK_EMAIL(-4),

    /**
     * Authentication is required for the Forum.
     */
    FORUM_AUTHENTICATION_REQUIRED(-5),


    /**
     * Banned still counts as a member in isMember, yet with value -6 it is also pending.
     */
    FORUM_ACCOUNT_BANNED(-6),

    /**
     * Silent sso error. Some error occurred during sso flow.
     */
    ISSUE_SSO(-7),

    /**
     * Other errors. The errors that we don't distinguish.
     */
    OTHERS(-8),

    FORUM_VALIDATING_REQUIRED(-9),

    FORUM_DISABLE_SSO_REGISTER(-10),


    /**
     * Successfully signed in the forum.
     */
    SSO_SUCCESS_MEMBER(1),

    /**
     * This status is now treated same as #SSO_SUCCESS_MEMBER.
     * Moderator is the special member of board.
     */
    SSO_SUCCESS_MOD(2),

    /**
     * This status is now treated same as #SSO_SUCCESS_MEMBER.
     * Administrator is member of board too
     */
    SSO_SUCCESS_ADMIN(3);

    /**
     * Codes must stay unique and must match the cases in valueOf, which is kept by hand.
     */
    ErrorStatus(int value) {
        this.value = value;
    }

    public final int value() {
        return this.value;
    }

    /**
     * Returns null for any code not listed, for example 4 or -11; callers must handle null.
     */
    public static ErrorStatus valueOf(int value) {
        ErrorStatus ret = null;
        switch (value) {
            case 0:
                ret = SINGIN_REQUIRED;
                break;
            case -1:
                ret = CONFIRM_FORUM_EMAIL;
                break;
            case -2:
                ret = FORUM_APPROVAL_REQUIRED;
                break;
            case -3:
                ret = REGISTER_FOR_TAPATALK;
                break;
            case -4:
                ret = CONFIRM_TAPATALK_EMAIL;
                break;
            case -5:
                ret = FORUM_AUTHENTICATION_REQUIRED;
                break;
            case -6:
                ret = FORUM_ACCOUNT_BANNED;
                break;
            case -7:
                ret = ISSUE_SSO;
                break;
            case -8:
                ret = OTHERS;
                break;
            case -9:
                ret = FORUM_VALIDATING_REQUIRED;
                break;
            case -10:
                ret = FORUM_DISABLE_SSO_REGISTER;
                break;
            case 1:
                ret = SSO_SUCCESS_MEMBER;
                break;
            case 2:
                ret = SSO_SUCCESS_MOD;
                break;
            case 3:
                ret = SSO_SUCCESS_ADMIN;
                break;
        }
        return ret;
    }

    /**
     * True for SINGIN_REQUIRED (0) and for every negative code; isFollow is exactly its opposite.
     */
    public final boolean isPending() {
        return value <= 0;
    }

    public final boolean isFollow() {
        return 0 < value;
    }

    /**
     * SSO or permission issues need be diagonised in Profile Page
     */
    public final boolean shouldShowPendingInProfile() {
        // Only the listed account-level or flow problems return true; every forum-side status
        // returns false.
        boolean ret = true;
        switch (this) {
            case ISSUE_SSO:
            case CONFIRM_TAPATALK_EMAIL:
            case OTHERS:
            case REGISTER_FOR_TAPATALK:
            case SINGIN_REQUIRED:
            case FORUM_DISABLE_SSO_REGISTER:
                break;
            default:
                ret = false;
        }
        return ret;
    }

    /**
     * When you are member of the Forum
     */
    public final boolean isMember() {
        // Approval, validation and ban still count as membership, since an account already exists
        // on the forum.
        boolean ret = false;
        switch (this) {
            case FORUM_APPROVAL_REQUIRED:
            case SSO_SUCCESS_MEMBER:
            case SSO_SUCCESS_MOD:
            case SSO_SUCCESS_ADMIN:
            case FORUM_ACCOUNT_BANNED:
            case FORUM_VALIDATING_REQUIRED:

                ret = true;
        }
        return ret;
    }

    ///////////////////////////////////////////////////////////////////////////
    // private
    ///////////////////////////////////////////////////////////////////////////

    private int value = 0;
}
