/*
 * Handles the sign-in card that PeopleFragment puts above the list for guests on phones. The login
 * action opens the login screen with request code 1027, and the cancel action removes the card
 * from the list's headers.
 */
package com.syledor.tapatalkpro.forum.home.people;

final class LoginCardListener implements com.syledor.tapatalkpro.forum.home.OnActionClickListener {
    final PeopleFragment fragment;

    LoginCardListener(PeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoginOrRegisterClick() {
        com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper.openLogin(fragment.activity, 1027);
    }

    @Override
    public final void onCancelClick() {
        fragment.listView.removeHeaderView(fragment.loginCard);
    }
}
