// Stand-in for the Google Mobile Ads SDK (play-services-ads) PublisherAdRequest (DFP) and its
// Builder: only the members the app calls. The request only carries what the app set; no ad
// network is reached.
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each built request holds the builder's own targeting map and test-device list rather than
 * copies, so later calls on the same builder also show in requests it already built.
 */
public final class PublisherAdRequest {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    final AdMobExtras networkExtras;
    final Map<String, String> customTargeting;
    final List<String> testDevices;
    final int gender;
    final Date birthday;
    final boolean manualImpressions;

    PublisherAdRequest(Builder builder) {
        networkExtras = builder.networkExtras;
        customTargeting = builder.customTargeting;
        testDevices = builder.testDevices;
        gender = builder.gender;
        birthday = builder.birthday;
        manualImpressions = builder.manualImpressions;
    }

    public static final class Builder {
        private AdMobExtras networkExtras;
        private final Map<String, String> customTargeting = new HashMap<String, String>();
        private final List<String> testDevices = new ArrayList<String>();
        private int gender = GENDER_UNKNOWN;
        private Date birthday;
        private boolean manualImpressions;

        public Builder addNetworkExtras(AdMobExtras extras) {
            networkExtras = extras;
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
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

        public Builder setManualImpressionsEnabled(boolean enabled) {
            manualImpressions = enabled;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
