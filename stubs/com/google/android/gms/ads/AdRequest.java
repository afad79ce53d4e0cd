// Stand-in for the Google Mobile Ads SDK (play-services-ads) AdRequest and its Builder: only the
// members the app calls. The request only carries what the app set; no ad network is reached.
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AdRequest {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    final AdMobExtras networkExtras;
    final List<String> testDevices;
    final int gender;
    final Date birthday;

    AdRequest(Builder builder) {
        networkExtras = builder.networkExtras;
        testDevices = builder.testDevices;
        gender = builder.gender;
        birthday = builder.birthday;
    }

    public static final class Builder {
        private AdMobExtras networkExtras;
        private final List<String> testDevices = new ArrayList<String>();
        private int gender = GENDER_UNKNOWN;
        private Date birthday;

        public Builder addNetworkExtras(AdMobExtras extras) {
            networkExtras = extras;
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
