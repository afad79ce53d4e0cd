/*
 * Issues JSON GET and POST requests through AQuery. When backup is enabled, a request that
 * returned nothing is repeated against a backup domain before the result reaches the caller's
 * AjaxCallback. Each request method wraps the caller's callback in one whose callback casts the
 * parsed body and passes it to retryWithBackupDomain. That method either reissues the request on a
 * rewritten URL or calls onResponse. getObjectForForum also picks a user agent and socket factory
 * per forum and can retry once after an SSL failure, both set through static setters.
 */
package com.syledor.tools.net;

import android.content.Context;

import com.androidquery.AQuery;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.AdsUrls;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TrustedSocketFactory;
import com.syledor.tapatalkpro.util.UserAgentUtil;

import java.io.IOException;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import javax.net.ssl.SSLException;

import org.apache.http.conn.scheme.SocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public final class TapatalkAjaxAction {
    /**
     * AQuery bound to the constructor's context. retryWithBackupDomain also uses it directly for
     * the POST-array, delete and put retries.
     */
    AQuery query = null;
    /**
     * Read by retryWithBackupDomain; while it is false, every response goes straight to the
     * caller's callback.
     */
    boolean useBackupDomain = false;
    private Context context;

    public TapatalkAjaxAction(Context context) {
        query = new AQuery(context);
        this.context = context;
    }

    public final void enableBackupDomain(boolean enabled) {
        useBackupDomain = true;
    }

    /** A silent request is given no progress dialog (AQuery shows one only when given one). */
    public final void setSilent(boolean silent) {
        query.progress((android.app.Dialog) null);
    }

    public final void getObject(String url, final AjaxCallback callback) {
        BaseAjaxCallback ajaxCallback = new BaseAjaxCallback() {

            @Override
            public void callback(String url, Object json, com.androidquery.callback.AjaxStatus status) {
                // Null when AQuery obtained no JSONObject, which is what retryWithBackupDomain
                // treats as the trigger for a backup attempt.
                JSONObject obj = (JSONObject) json;
                super.callback(url, obj, status);
                retryWithBackupDomain(TapatalkAjaxAction.this, url, obj,
                        null, Action.GetObject, callback);
            }

        };
        query.ajax(url, JSONObject.class, ajaxCallback);
    }

    public final void getObjectForForum(final String url, final AjaxCallback callback, final ForumStatus status) {
        final ForumStatus forumStatus = status;
        SslAjaxCallback ajaxCallback = new SslAjaxCallback() {
            // This flag lives on the callback instance, and the retry hands the same instance back
            // to AQuery, so at most one SSL retry happens per call.
            private boolean sslRetried = false;

            @Override
            public void callback(String requestUrl, Object json, com.androidquery.callback.AjaxStatus ajaxStatus) {
                JSONObject obj = (JSONObject) json;
                super.callback(requestUrl, obj, ajaxStatus);
                if (ajaxStatus instanceof AjaxErrorStatus) {
                    // Retries only for an AjaxErrorStatus caused by an SSLException on a forum
                    // whose site type is 3. Marking the ForumStatus makes later calls with it
                    // install the TrustedSocketFactory before sending.
                    if (!sslRetried && forumStatus != null && ((AjaxErrorStatus) ajaxStatus).getException() instanceof SSLException && forumStatus.tapatalkForum.getSiteType() == 3) {
                        forumStatus.setNeedUseBack(true);
                        try {
                            trustDefaultKeyStore();
                            ((AjaxErrorStatus) ajaxStatus).setError(null);
                            // retry the original request once the socket factory has been replaced
                            sslRetried = true;
                            // Reissues the original url, not requestUrl, and returns without
                            // calling the caller's callback; the response to the retry delivers
                            // the result instead.
                            query.ajax(url, JSONObject.class, this);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A backup-domain retry from here goes through getObject, so it gets neither the
                // SSL retry nor a fresh user agent.
                retryWithBackupDomain(TapatalkAjaxAction.this, requestUrl, obj, null, Action.GetObject, callback);
            }

        };
        // The static socket factory is set on every call, so a factory installed for a marked
        // forum is replaced with null for the next unmarked one.
        if (status != null && status.isNeedUseBack()) {
            try {
                trustDefaultKeyStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            SslAjaxCallback.setSocketFactory((SocketFactory) null);

        String mobiquoVersion = StringUtil.getAppVersion(this.context);
        String ua = null;

        // The agent is chosen in this order. No status gives a fixed mobile-browser string, and a
        // forum with a non-blank agent of its own uses that. Otherwise isAgent() selects
        // UserAgentUtil's agent, and anything else gets a fixed desktop-browser string ending in
        // the app version.
        if (status == null) {
            ua = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16";
            // setAgent is static, so the chosen agent also applies to later AQuery requests until
            // it is set again.
            com.androidquery.callback.AjaxCallback.setAgent(ua);
        } else {
            if (status instanceof ForumStatus) {
                ForumStatus forumstatus = status;
                TapatalkForum tapatalkForum = forumstatus.tapatalkForum;
                if (tapatalkForum != null && !StringUtil.isBlank(tapatalkForum.getUserAgent())) {
                    ua = tapatalkForum.getUserAgent();
                    com.androidquery.callback.AjaxCallback.setAgent(ua);
                } else {
                    if (status.isAgent()) {
                        ua = UserAgentUtil.getUserAgent(context);
                        com.androidquery.callback.AjaxCallback.setAgent(ua);
                    }
                    else {
                        ua = "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 Tapatalk/" + mobiquoVersion;
                        com.androidquery.callback.AjaxCallback.setAgent(ua);
                    }
                }
            } else {
                if (status.isAgent()) {
                    ua = UserAgentUtil.getUserAgent(context);
                    com.androidquery.callback.AjaxCallback.setAgent(ua);
                }
                else {
                    ua = "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 Tapatalk/" + mobiquoVersion;
                    com.androidquery.callback.AjaxCallback.setAgent(ua);
                }
            }
        }

        query.ajax(url, JSONObject.class, ajaxCallback);
    }

    public final void getArray(String url, final AjaxCallback callback) {
        BaseAjaxCallback ajaxCallback = new BaseAjaxCallback() {

            @Override
            public void callback(String url, Object json, com.androidquery.callback.AjaxStatus status) {
                JSONArray obj = (JSONArray) json;
                super.callback(url, obj, status);
                retryWithBackupDomain(TapatalkAjaxAction.this, url, obj, null, Action.GetArray, callback);
            }

        };
        query.ajax(url, JSONArray.class, ajaxCallback);
    }

    public final void postObject(String url, final HashMap<String, Object> params, final AjaxCallback callback) {
        BaseAjaxCallback ajaxCallback = new BaseAjaxCallback() {

            @Override
            public void callback(String url, Object json, com.androidquery.callback.AjaxStatus status) {
                JSONObject obj = (JSONObject) json;
                super.callback(url, obj, status);
                retryWithBackupDomain(TapatalkAjaxAction.this, url, obj, params, Action.PostObject, callback);
            }

        };
        query.ajax(url, params, JSONObject.class, ajaxCallback);
    }

    /**
     * The request kind, passed to retryWithBackupDomain so it can reissue the same kind of call on
     * the backup URL.
     */
    enum Action {
        GetObject, GetArray, PostObject, PostArray, DeleteObject, PutObject
    }

    private static void retryWithBackupDomain(
            final TapatalkAjaxAction action,
            String url,
            Object json,
            final HashMap params,
            final Action action1,
            final AjaxCallback callback) {
        // Only a null body with backup enabled leads to a retry. Any non-null body goes straight
        // to the callback, and so does any URL whose scheme and host are not among the three
        // mapped keys.
        if (json == null && action.useBackupDomain) {
            HashMap<String, String> lookup = new HashMap<String, String>();
            lookup.put(AdsUrls.DOMAIN_ONE, AdsUrls.BACKUP_DOMAIN);
            lookup.put(AdsUrls.DOMAIN_TWO, AdsUrls.BACKUP_DOMAIN);
            lookup.put(AdsUrls.DOMAIN_THREE, AdsUrls.BACKUP_DOMAIN);

            URI uri = URI.create(url);
            // The key is the scheme plus the host only, so the port, path and query survive the
            // swap; a URL with an explicit port keeps it after the new domain. URI.create throws
            // IllegalArgumentException for a malformed URL.
            String key = uri.getScheme() + "://" + uri.getHost();
            String domain = lookup.get(key);
            if (domain != null) {
                // String.replace swaps every occurrence of the key, including any copy of it
                // inside the path or query.
                String newUrl = url.replace(key, domain);
                switch (action1) {
                    case GetObject: {
                        // The retry's callback runs this method again with the new URL. A further
                        // retry happens only if that body is also null and the new URL's scheme
                        // and host are in the lookup too.
                        action.getObject(newUrl, callback);
                        return;
                    }
                    case GetArray: {
                        action.getArray(newUrl, callback);
                        return;
                    }
                    case PostObject: {
                        action.postObject(newUrl, params, callback);
                        return;
                    }
                    case PostArray: {
                        // These kinds have no wrapper method to call, so each one builds its own
                        // callback and calls the AQuery directly, then re-enters this method with
                        // the same kind.
                        BaseAjaxCallback c = new BaseAjaxCallback() {

                            @Override
                            public void callback(String url1, Object json1, com.androidquery.callback.AjaxStatus status) {
                                JSONArray obj = (JSONArray) json1;
                                super.callback(url1, obj, status);
                                retryWithBackupDomain(action, url1, obj, params, Action.PostArray, callback);
                            }

                        };
                        action.query.ajax(newUrl, params, JSONArray.class, c);
                        return;
                    }
                    case DeleteObject: {
                        BaseAjaxCallback c = new BaseAjaxCallback() {

                            @Override
                            public void callback(String url1, Object json1, com.androidquery.callback.AjaxStatus status) {
                                JSONObject obj = (JSONObject) json1;
                                super.callback(url1, obj, status);
                                retryWithBackupDomain(action, url1, obj, null, Action.DeleteObject, callback);
                            }

                        };
                        // The number passed to method() selects the HTTP method AQuery uses for
                        // this request.
                        action.query.ajax(newUrl, JSONObject.class, (com.androidquery.callback.AjaxCallback) c.method(2));
                        return;
                    }
                    case PutObject: {
                        BaseAjaxCallback c = new BaseAjaxCallback() {

                            @Override
                            public void callback(String url, Object json, com.androidquery.callback.AjaxStatus status) {
                                JSONObject obj = (JSONObject) json;
                                super.callback(url, obj, status);
                                retryWithBackupDomain(action, url, obj, null, Action.PutObject, callback);
                            }

                        };
                        action.query.ajax(newUrl, JSONObject.class, (com.androidquery.callback.AjaxCallback) c.method(3));
                        return;
                    }
                }
            }
        }

        // Reached on success, on failure without a backup, and when no retry applies; json may be
        // null here. With no callback, the result is dropped.
        if (callback != null) {
            callback.onResponse(json);
        }
    }

    /**
     * Creates a KeyStore of the platform default type and initialises it with no input stream or
     * password. It wraps the store in a TrustedSocketFactory and installs that as
     * SslAjaxCallback's static socket factory, which affects every later SslAjaxCallback request
     * until it is replaced.
     */
    static void trustDefaultKeyStore() throws IOException,
            KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);

        TrustedSocketFactory sslSocketFactory = new TrustedSocketFactory(
                trusted);
        SslAjaxCallback.setSocketFactory(sslSocketFactory);
    }

}
