/*
 * Derives every address from one base string read from TapatalkApiUrls when the class is
 * initialised. The endpoint and page fields are the base followed by a fixed path. The three
 * DOMAIN fields are the base cut down to scheme and host, and the backup host is read from its own
 * system property at the same moment. All of them are static finals, so changing either property
 * later has no effect until the process restarts.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tools.api.TapatalkApiUrls;

import java.net.URI;

/**
 * Fixed addresses of the account, action and ads endpoints and of the web pages the app links
 * to. They are built when the class loads on the same ONE base address as TapatalkApiUrls (the
 * system property "directory.api.base", default http://127.0.0.1:8765): set it before the app
 * starts.
 *
 * Path -> field (all POST with the caller's signed form parameters unless marked):
 * <pre>
 * /api/check_email       CHECK_EMAIL_URL       (EmailCheckAction)
 * /api/email_check       emailCheckUrl         (EmailCheck: email, username)
 * /api/username_check    usernameCheckUrl      (UsernameCheck: username)
 * /api/register          REGISTER_URL          (AuthActionHelper.signUp)
 * /api/sign_up           SIGN_UP_URL           (SignUpAction)
 * /api/google_connect    GOOGLE_CONNECT_URL    (AuthActionHelper)
 * /api/facebook_connect  FACEBOOK_CONNECT_URL  (AuthActionHelper)
 * /api/post_action       POST_ACTION_URL       (PostActionHelper.submitPostAction)
 * /api/feed_action       FEED_ACTION_URL       (PostActionHelper.submitFeedAction)
 * /api/user_data         USER_DATA             (UserDataSubmitter)
 * /api/sync_subforums    SYNC_SUBFORUMS_URL    (ForumSubscribeAction: fid, subforums)
 * /ads/topic_ad          TOPIC_AD_URL          GET, the caller adds ?fid=&tfid=&can_dfp=... (TopicAdLoader)
 * /ads/topic_ads         topicAdsUrl           GET, the caller adds ?tfid=&fid=... (TopicAdRequester)
 * /eula                  EULA_URL              web page
 * /privacy               PRIVACY_URL           web page
 * /privacy_policy        PRIVACY_POLICY_URL    web page
 * </pre>
 */
public final class AdsUrls {

    /**
     * The base is used as given, so a base ending in a slash yields a doubled slash in every path
     * below.
     */
    private static final String BASE = TapatalkApiUrls.getBaseUrl();

    /**
     * The hosts ("scheme://host", no port) of the directory API, the account endpoints and the
     * ads endpoints. With one base address they are one host. TapatalkAjaxAction retries a failed
     * request to any of them on BACKUP_DOMAIN, keeping the port and the path.
     */
    public static final String DOMAIN_ONE = schemeAndHost(BASE);
    /**
     * All three domains are computed from the same base, so they are always equal.
     */
    public static final String DOMAIN_TWO = schemeAndHost(BASE);
    public static final String DOMAIN_THREE = schemeAndHost(BASE);

    /**
     * The same machine under another name: the setting "directory.api.backup", default
     * http://localhost. It must name another host than the base address, or a failed request
     * would be retried on itself.
     */
    public static final String BACKUP_DOMAIN = System.getProperty("directory.api.backup", "http://localhost");

    public static final String CHECK_EMAIL_URL = BASE + "/api/check_email";
    public static final String emailCheckUrl = BASE + "/api/email_check";
    public static final String usernameCheckUrl = BASE + "/api/username_check";
    public static final String REGISTER_URL = BASE + "/api/register";
    public static final String SIGN_UP_URL = BASE + "/api/sign_up";
    public static final String GOOGLE_CONNECT_URL = BASE + "/api/google_connect";
    public static final String FACEBOOK_CONNECT_URL = BASE + "/api/facebook_connect";
    public static final String POST_ACTION_URL = BASE + "/api/post_action";
    public static final String FEED_ACTION_URL = BASE + "/api/feed_action";
    public static final String USER_DATA = BASE + "/api/user_data";
    public static final String SYNC_SUBFORUMS_URL = BASE + "/api/sync_subforums";
    public static final String TOPIC_AD_URL = BASE + "/ads/topic_ad";
    public static final String topicAdsUrl = BASE + "/ads/topic_ads";
    /**
     * The web pages share the API base, so they open on the same host as the endpoints.
     */
    public static final String EULA_URL = BASE + "/eula";
    public static final String PRIVACY_URL = BASE + "/privacy";
    public static final String PRIVACY_POLICY_URL = BASE + "/privacy_policy";

    /**
     * The addresses are static; SubscribedForumsLoader still keeps an instance made for its screen
     * and its response callback, which holds neither.
     */
    public AdsUrls(android.content.Context context, Object owner) {
    }

    private static String schemeAndHost(String url) {
        URI uri = URI.create(url);
        // For a base with no host, getHost returns null, and the text null takes the host's place.
        return uri.getScheme() + "://" + uri.getHost();
    }
}
