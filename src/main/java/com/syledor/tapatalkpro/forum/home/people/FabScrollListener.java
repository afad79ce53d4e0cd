/*
 * Shows or hides the fragment's floating action menu, with the animate flag set, whenever the
 * scroll callback of the attached list asks for it.
 */
package com.syledor.tapatalkpro.forum.home.people;

final class FabScrollListener implements com.syledor.tapatalkpro.view.FabScrollCallback {
    final PeopleFragment fragment;

    FabScrollListener(PeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShow() {
        fragment.floatingMenu.showMenu(true);
    }

    @Override
    public final void onHide() {
        fragment.floatingMenu.hideMenu(true);
    }
}
