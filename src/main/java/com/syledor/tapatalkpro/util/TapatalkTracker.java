/*
 * Funnels every tracking call, through many alias overloads, into send or trackProperties, which
 * turn a property map into a JSONObject for Amplitude and into key=value text for Google
 * Analytics. Both paths call init first, so callers need no setup call of their own. init runs
 * once on the application context obtained from TapatalkApp, and it is tried again on later calls
 * if it threw. The only shared state is the initialized flag, guarded by the class lock. The
 * login, sign-up, search and feed helpers fix the event names and property keys, so callers pass
 * only values.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.amplitude.api.Amplitude;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tools.analytics.AnalyticsTracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Product analytics: named events with properties, and user properties. TrackerType.ALL events go
 * to Amplitude and to Google Analytics (as an event whose category is the event name and whose
 * action lists the properties); TrackerType.Flurry events go to Google Analytics only, as this
 * build has no Flurry analytics. All methods are static (callers reach them through
 * getInstance() too); a tracking failure never reaches the caller.
 */
public final class TapatalkTracker {

    /**
     * Chooses the destinations: ALL reaches Amplitude and Google Analytics, and Flurry reaches
     * only Google Analytics; for user properties, Flurry reaches nothing.
     */
    public enum TrackerType {
        ALL, Flurry
    }

    /** Amplitude project key, a placeholder as UrlBuilder's app keys are. */
    private static final String AMPLITUDE_API_KEY = "YOUR_AMPLITUDE_API_KEY";

    private static final TapatalkTracker instance = new TapatalkTracker();
    /**
     * Set only after Amplitude.initialize returns normally, so a failed start leaves it false and
     * the next tracking call tries again.
     */
    private static boolean initialized = false;

    private TapatalkTracker() {
    }

    /**
     * Runs init before handing out the instance, though every method is static and works without
     * it.
     */
    public static TapatalkTracker getInstance() {
        init();
        return instance;
    }

    /** Starts Amplitude on the application context; later calls do nothing. */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        // Both the application lookup and the Amplitude startup sit in the try, so a failure in
        // either is swallowed and never marks the tracker started.
        try {
            Context context = TapatalkApp.getInstance().getApplicationContext();
            Amplitude.getInstance().initialize(context, AMPLITUDE_API_KEY);
            initialized = true;
        } catch (Exception e) {
        }
    }

    public static void initialize() {
        init();
    }

    public static void trackEvent(String event, TrackerType type) {
        send(event, null, type);
    }

    public static void trackSimpleEvent(String event, TrackerType type) {
        trackEvent(event, type);
    }

    /** The event with one "Type" property, e.g. ("ForumHome", "SubForum"). */
    public static void trackEvent(String event, String value, TrackerType type) {
        trackEvent(event, "Type", value, type);
    }

    public static void logEvent(String event, String value, TrackerType type) {
        trackEvent(event, value, type);
    }

    public static void trackEvent(String event, String key, Object value, TrackerType type) {
        // Wraps the one pair in a map so that every single-property overload ends in send with the
        // same shape as the multi-property ones.
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put(key, value);
        send(event, properties, type);
    }

    public static void trackEventWithProperty(String event, String key, Object value, TrackerType type) {
        trackEvent(event, key, value, type);
    }

    public static void trackSingleParamEvent(String event, String key, String value, TrackerType type) {
        trackEvent(event, key, value, type);
    }

    public static void trackEvent(String event, Map<String, ?> properties, TrackerType type) {
        send(event, properties, type);
    }

    public static void trackEventWithProperties(String event, Map<String, ?> properties, TrackerType type) {
        trackEvent(event, properties, type);
    }

    public static void trackEventWithParams(String event, Map<String, ?> properties, TrackerType type) {
        trackEvent(event, properties, type);
    }

    /** How a sign-in went through ("Normal", "EmailMatch"). */
    public static void trackLoginType(String loginType, TrackerType type) {
        trackEvent("Login", "LoginType", loginType, type);
    }

    public static void trackLoginResult(boolean success, TrackerType type) {
        // The flag goes out as the text "True" or "False", not as a JSON boolean, matching
        // trackSignUp.
        trackEvent("Login", "Result", success ? "True" : "False", type);
    }

    /** How a sign-up went through ("Normal", "EmailMatch"). */
    public static void trackSignUpType(String signUpType, TrackerType type) {
        trackEvent("Sign Up", "SignUpType", signUpType, type);
    }

    /** The sign-up method chosen ("Email", "Facebook", "Google Plus"). */
    public static void trackSignUpMethod(String method, TrackerType type) {
        trackEvent("Sign Up", "Method", method, type);
    }

    /** A sign-up result; a non-empty error is sent with it. */
    public static void trackSignUp(boolean success, String error, TrackerType type) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Result", success ? "True" : "False");
        // A null or empty error adds no key, so a success without an error sends only Result=True.
        if (!StringUtil.isEmpty(error)) {
            properties.put("Error", error);
        }
        send("Sign Up", properties, type);
    }

    public static void trackSearchClick(String searchType, TrackerType type) {
        trackEvent("Search Click", "Type", searchType, type);
    }

    /** A click on a feed item: its type, 1-based position, page, and the part clicked. */
    public static void track(String itemType, int position, int page, String area, TrackerType type) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Type", itemType);
        // position and page are autoboxed Integers, so they reach Amplitude as JSON numbers and
        // Google Analytics as their decimal text, e.g. Position=3.
        properties.put("Position", position);
        properties.put("Page", page);
        properties.put("Area", area);
        send("Feed Click", properties, type);
    }

    public static void trackCardClick(String cardType, int position, int page, String area, TrackerType type) {
        track(cardType, position, page, area, type);
    }

    /** The account type as a user property. */
    public static void trackUserProperty(String accountType, TrackerType type) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("AccountType", accountType);
        trackProperties(properties, type);
    }

    /** User properties: to Amplitude for ALL; Google Analytics has no user properties. */
    public static void trackProperties(Map<String, ?> properties, TrackerType type) {
        // Flurry returns before init, so it neither starts Amplitude nor sends anything.
        if (type != TrackerType.ALL) {
            return;
        }
        try {
            init();
            Amplitude.getInstance().setUserProperties(toJson(properties));
        } catch (Exception e) {
        }
    }

    private static void send(String event, Map<String, ?> properties, TrackerType type) {
        try {
            init();
            // Amplitude is called before Google Analytics inside one try, so an exception from
            // Amplitude also skips the Google Analytics event for that call.
            if (type == TrackerType.ALL) {
                Amplitude.getInstance().logEvent(event, toJson(properties));
            }
            // Runs for both types; with no properties, describe yields null, so a bare trackEvent
            // sends only the event name.
            AnalyticsTracker.sendTrackingEvent(TapatalkApp.getInstance().getApplicationContext(), null, event,
                    describe(properties), null);
        } catch (Exception e) {
        }
    }

    private static JSONObject toJson(Map<String, ?> properties) throws JSONException {
        JSONObject json = new JSONObject();
        // A null map gives an empty JSONObject, so Amplitude always receives a properties object.
        if (properties != null) {
            for (Map.Entry<String, ?> entry : properties.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
        return json;
    }

    /** "key=value,key=value", or null without properties. */
    private static String describe(Map<String, ?> properties) {
        if (properties == null || properties.isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        // HashMap iteration order is not fixed, so the pairs may come out in either order, e.g.
        // Result=True,Error=taken or Error=taken,Result=True; a null value appears as the text
        // null.
        for (Map.Entry<String, ?> entry : properties.entrySet()) {
            // A comma goes before every pair but the first, so no trailing separator is left.
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return text.toString();
    }
}
