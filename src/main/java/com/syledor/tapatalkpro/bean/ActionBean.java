/*
 * Holds the parsed outcome of an online-users request. A parser fills it through the setters, and
 * a view reads back the success flag, the people list and the summed count.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * The result of a forum action that lists people (get_online_users): whether it succeeded, its
 * error text, the people and the member and guest counts.
 */
public class ActionBean {

    /**
     * A new bean reads as failed, with an empty error text and zero counts, until the setters are
     * called.
     */
    private boolean success = false;
    private String errorMessage = "";
    /**
     * Stays null until setPeople is called, so getList returns null before then.
     */
    private ArrayList<PeopleBean> people;
    private int memberCount = 0;
    private int guestCount = 0;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setPeople(ArrayList<PeopleBean> people) {
        this.people = people;
    }

    /** The people listed; the same list setPeople took. */
    public ArrayList<PeopleBean> getList() {
        return people;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    /** Members and guests online together. */
    public int getTotalCount() {
        // Example: 5 members and 12 guests give 17.
        return memberCount + guestCount;
    }
}
