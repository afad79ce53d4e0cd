// Stand-in for the Google+ API entry points (com.google.android.gms:play-services-plus): only the
// members the app calls, answering for the Google account a connected GoogleApiClient signed in as.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.a.b.a;

public final class Plus {

    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private Plus() {
    }

    public static final class People {
        /** The signed-in person (its image), or null when the client is not connected. */
        public a getCurrentPerson(GoogleApiClient client) {
            // Answers from the static ACCOUNT, not from this client's own sign-in as the library
            // does, so changing ACCOUNT after connect() changes the answer.
            return client.isConnected() ? new a(GoogleApiClient.ACCOUNT.optString("image", "")) : null;
        }
    }

    public static final class Account {
        /** The signed-in account's name (its email), or null when the client is not connected. */
        public String getAccountName(GoogleApiClient client) {
            return client.isConnected() ? GoogleApiClient.ACCOUNT.optString("email") : null;
        }
    }
}
