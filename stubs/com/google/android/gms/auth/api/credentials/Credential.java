// Stand-in for Smart Lock's Credential (com.google.android.gms:play-services-auth): only the
// members the app calls (a() = getId, e() = getPassword, EXTRA_KEY).
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

public final class Credential implements Parcelable {

    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    private final String id;
    private final String password;

    /**
     * The library makes credentials through Credential.Builder and rejects a null id; this public
     * constructor takes any id and password.
     */
    public Credential(String id, String password) {
        this.id = id;
        this.password = password;
    }

    public String a() {
        return id;
    }

    public String e() {
        return password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(password);
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString(), in.readString());
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };
}
