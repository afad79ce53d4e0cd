// Part of the directory stand-in (see DirectoryServer): the account endpoints (area ACCOUNT):
// sign-up (binding a silent account that signs it), sign-in, the email and username checks,
// Google/Facebook connect, forgot password, the confirmation email and email change, the avatar upload and the account sync. They work on DirectoryData's accounts; passwords arrive
// and are kept as the app sends them (lower-case hex MD5). Sign-up and connect may come as a
// multipart form with the avatar image, which is kept with the account.
package standin.directory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Registers handlers for the account endpoints on the server, each under one or two paths sharing
 * one instance, all reading and changing the same account JSONObjects in data.accounts in place.
 * Lookups go through find, a case-insensitive scan in list order, and most replies go through
 * account, which leaves the password out. AVATARS is static, so uploaded images are shared by
 * every server in the process. On multipart requests parseMultipart must run before any r.get of a
 * form field, because only it copies the text fields into r.params.
 */
public final class AccountEndpoints {

    /**
     * These three messages go out with codes 101, 102 and 103, and several endpoints reuse them.
     */
    static final String EMAIL_TAKEN = "This email is already registered.";
    static final String USERNAME_TAKEN = "This username is already taken.";
    static final String WRONG_PASSWORD = "Incorrect username, email or password.";

    /** The avatar images uploaded, by account id; DirectoryServer serves them at /avatars/<au_id>.jpg. */
    static final Map<String, byte[]> AVATARS = new HashMap<String, byte[]>();

    private AccountEndpoints() {
    }

    public static void register(final DirectoryServer server) {
        final DirectoryData data = server.data;

        // EmailCheck: refused when the email has an account; data tells whether the username is
        // taken and a free one to use instead.
        DirectoryServer.Endpoint emailCheck = new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                // With no username, taken is false and available_username comes back as the empty
                // string.
                String username = r.get("username", "");
                // An empty or missing email finds no account, so it passes this check.
                if (find(data, "email", r.get("email", "")) != null) {
                    throw new DirectoryServer.ApiError(101, EMAIL_TAKEN);
                }
                // Example: "anna" and "anna1" both exist, so freeName answers "anna2".
                boolean taken = !username.isEmpty() && find(data, "username", username) != null;
                return new JSONObject().put("username_exists", taken)
                        .put("available_username", taken ? freeName(data, username) : username);
            }
        };
        server.register("/api/email_check", emailCheck);
        server.register("/api/check_email", emailCheck);

        server.register("/api/username_check", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                // An empty username finds nothing and gets an empty object rather than an error.
                if (find(data, "username", r.get("username", "")) != null) {
                    throw new DirectoryServer.ApiError(102, USERNAME_TAKEN);
                }
                return new JSONObject();
            }
        });

        DirectoryServer.Endpoint signUp = new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                // Called first so that multipart text fields such as email and username reach
                // r.params before the r.get calls below.
                Map<String, byte[]> files = parseMultipart(r);
                String email = r.get("email", "");
                String username = r.get("username", "");
                // a silent account signing the request (BindTapatalkIdFragment) is bound: it gets these
                JSONObject silent = r.account() != null && r.account().optBoolean("silent") ? r.account() : null;
                // The silent account may already hold this email or username; it is not counted as
                // a conflict with itself.
                JSONObject owner = find(data, "email", email);
                if (owner != null && owner != silent) {
                    throw new DirectoryServer.ApiError(101, EMAIL_TAKEN);
                }
                owner = find(data, "username", username);
                if (owner != null && owner != silent) {
                    throw new DirectoryServer.ApiError(102, USERNAME_TAKEN);
                }
                if (silent != null) {
                    // The silent account is changed in place and loses its silent flag, so it is
                    // bound only once; the password is stored exactly as sent.
                    silent.put("username", username).put("email", email).put("password", r.get("password", "")).put("silent", false);
                    // The avatar is replaced only when a non-empty file came with the form.
                    if (files.get("avatar") != null && files.get("avatar").length > 0) {
                        keepAvatar(server, silent, files.get("avatar"));
                    }
                    return reply(silent, true);
                }
                JSONObject account = create(server, data, username, email, r.get("password", ""), files.get("avatar"));
                return reply(account, true);
            }
        };
        server.register("/api/sign_up", signUp);
        server.register("/api/register", signUp);

        server.register("/api/sign_in", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                // When an email parameter is present, even empty, only the email is tried; an
                // empty one finds nothing and fails without trying the username.
                JSONObject account = r.get("email") != null ? find(data, "email", r.get("email"))
                        : find(data, "username", r.get("username", ""));
                // An unknown account and a wrong password give the same error; the lookup ignores
                // case but the password must match exactly.
                if (account == null || !account.optString("password").equals(r.get("password", ""))) {
                    throw new DirectoryServer.ApiError(103, WRONG_PASSWORD);
                }
                return reply(account, false);
            }
        });

        // The token names the social account ("fb-<id>" from the Facebook stand-in); the account
        // that once connected with it, else the one with the email, else a new one.
        DirectoryServer.Endpoint connect = new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                Map<String, byte[]> files = parseMultipart(r);
                String token = r.get("oauth_token", "");
                if (token.isEmpty()) {
                    throw new DirectoryServer.ApiError(104, "No sign-in token.");
                }
                // The path picks the field: any path containing "google" uses google_token, every
                // other path facebook_token.
                String key = r.path.contains("google") ? "google_token" : "facebook_token";
                JSONObject account = find(data, key, token);
                boolean created = false;
                if (account == null) {
                    // Without an account that connected with this token, one with the same email
                    // is linked instead; an empty email matches none.
                    account = find(data, "email", r.get("email", ""));
                }
                if (account == null) {
                    String username = r.get("username", "");
                    // Both an empty username and a taken one are reported as code 102.
                    if (username.isEmpty() || find(data, "username", username) != null) {
                        throw new DirectoryServer.ApiError(102, USERNAME_TAKEN);
                    }
                    // The new account gets an empty password.
                    account = create(server, data, username, r.get("email", ""), "", files.get("avatar"));
                    created = true;
                }
                // Storing the token lets the next connect with it find this account by token, even
                // if its email changes.
                account.put(key, token);
                return reply(account, created);
            }
        };
        server.register("/api/google_connect", connect);
        server.register("/api/facebook_connect", connect);

        server.register("/api/forget_password", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject account = r.get("email") != null ? find(data, "email", r.get("email"))
                        : find(data, "username", r.get("username", ""));
                if (account == null) {
                    throw new DirectoryServer.ApiError(105, "No account has that email or username.");
                }
                // Nothing is sent; the reply only echoes the account's stored email.
                return new JSONObject().put("email", account.optString("email"));
            }
        });

        // EmailResendDialog / RegisterFragment: the confirmation email goes out again.
        server.register("/api/feedback", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject account = r.requireAccount();
                // optInt gives 0 when the counter is missing, so the first resend stores 1.
                account.put("confirmation_sent", account.optInt("confirmation_sent") + 1);
                return new JSONObject().put("email", account.optString("email"));
            }
        });

        // RegisterFragment with update: the account's new email, unconfirmed until confirmed.
        server.register("/api/update_email", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject account = r.requireAccount();
                // Keeping one's own email is allowed; an empty email finds no owner and is stored.
                JSONObject owner = find(data, "email", r.get("email", ""));
                if (owner != null && owner != account) {
                    throw new DirectoryServer.ApiError(101, EMAIL_TAKEN);
                }
                // Any new email, even the same one, leaves the account unconfirmed.
                account.put("email", r.get("email", "")).put("email_confirmed", false);
                return account(account);
            }
        });

        // UploadImageAction: the account's new avatar; data.avatar is its address.
        server.register("/api/upload", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                Map<String, byte[]> files = parseMultipart(r);
                JSONObject account = r.requireAccount();
                byte[] image = files.get("avatar");
                // A missing file and an empty one both give code 106.
                if (image == null || image.length == 0) {
                    throw new DirectoryServer.ApiError(106, "No image was sent.");
                }
                keepAvatar(server, account, image);
                return new JSONObject().put("avatar", account.optString("avatar"));
            }
        });

        // AccountSyncer: the account ("basic"), its settings, followed forums (with the account's
        // user on each), interest tags and the app's function config of the data.
        server.register("/api/forum_config", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject account = r.requireAccount();
                JSONArray forums = new JSONArray();
                JSONArray accounts = new JSONArray();
                JSONArray followings = account.optJSONArray("followings");
                for (int i = 0; followings != null && i < followings.length(); i++) {
                    JSONObject following = followings.getJSONObject(i);
                    JSONObject forum = data.forumById(following.optString("fid"));
                    // Followings whose fid names no known forum are skipped in both lists, so
                    // forums and accounts stay aligned by index.
                    if (forum == null) {
                        continue;
                    }
                    forums.put(forum);
                    // list_order falls back to the index; for example the third following with no
                    // position gets 2.
                    accounts.put(new JSONObject().put("fid", following.optInt("fid"))
                            .put("uid", following.optString("uid")).put("username", following.optString("username", ""))
                            .put("display_name", following.optString("username", "")).put("status", following.optInt("status", 0))
                            .put("hide", false).put("list_order", following.optInt("position", i)));
                }
                // org.json drops a key whose value is null, so function_config is left out when
                // the data has none.
                JSONObject result = new JSONObject().put("basic", account(account))
                        .put("settings", account.optJSONObject("settings") == null ? new JSONObject() : account.optJSONObject("settings"))
                        .put("forums", forums).put("accounts", accounts).put("function_config", data.seed.optJSONObject("function_config"));
                // each tag with its feed switch
                JSONArray tags = FollowEndpoints.list(account, "tags");
                JSONArray synced = new JSONArray();
                for (int i = 0; i < tags.length(); i++) {
                    // The tag is copied through its text, so show_in_feed is written onto the copy
                    // and not onto the stored tag.
                    JSONObject tag = new JSONObject(tags.getJSONObject(i).toString());
                    synced.put(tag.put("show_in_feed", FollowEndpoints.tagInFeed(account, tag.optString("tag"))));
                }
                result.put("tags", synced);
                return result;
            }
        });
    }

    /**
     * Returns the first account, in list order, whose field equals the value ignoring case; a null
     * or empty value returns null at once, so a missing field (optString gives "") never matches.
     */
    static JSONObject find(DirectoryData data, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (int i = 0; i < data.accounts.length(); i++) {
            JSONObject account = data.accounts.optJSONObject(i);
            if (value.equalsIgnoreCase(account.optString(field))) {
                return account;
            }
        }
        return null;
    }

    /**
     * Always appends a number, starting at 1, even when the bare name is free.
     */
    static String freeName(DirectoryData data, String username) {
        int n = 1;
        while (find(data, "username", username + n) != null) {
            n++;
        }
        return username + n;
    }

    static JSONObject create(DirectoryServer server, DirectoryData data, String username, String email, String password,
                             byte[] avatar) throws Exception {
        // The new id is one above the highest existing au_id, with 1000 as the floor: the first
        // account gets "1001", and with ids 1001 and 1005 the next is "1006"; optInt reads the
        // stored strings as numbers.
        int auId = 1000;
        for (int i = 0; i < data.accounts.length(); i++) {
            auId = Math.max(auId, data.accounts.optJSONObject(i).optInt("au_id"));
        }
        JSONObject account = new JSONObject().put("au_id", String.valueOf(auId + 1)).put("username", username)
                .put("email", email).put("password", password).put("token", "tok-" + UUID.randomUUID());
        // The account joins the list before its avatar is kept, so find sees it even if keepAvatar
        // throws.
        data.accounts.put(account);
        if (avatar != null && avatar.length > 0) {
            keepAvatar(server, account, avatar);
        }
        return account;
    }

    static void keepAvatar(DirectoryServer server, JSONObject account, byte[] image) throws Exception {
        // A new upload replaces the image under the same id, and the avatar address stays the
        // same.
        String auId = account.optString("au_id");
        AVATARS.put(auId, image);
        account.put("avatar", server.baseUrl() + "/avatars/" + auId + ".jpg");
    }

    /** What the app keeps of an account (UserSession.saveUserInfo): no password. */
    static JSONObject account(JSONObject account) throws Exception {
        // au_id is read back as a number; missing flags default to false and a missing avatar to
        // "".
        return new JSONObject().put("au_id", account.optInt("au_id")).put("username", account.optString("username"))
                .put("email", account.optString("email")).put("token", account.optString("token"))
                .put("avatar", account.optString("avatar", "")).put("vip", account.optBoolean("vip", false))
                .put("email_confirmed", account.optBoolean("email_confirmed", false))
                .put("silent", account.optBoolean("silent", false));
    }

    static JSONObject reply(JSONObject account, boolean register) throws Exception {
        // register is true for a new sign-up, a bound silent account and a connect that created an
        // account, and false otherwise.
        return account(account).put("register", register);
    }

    /**
     * For a multipart form: its text fields go into the request's params, its files are returned
     * by field name. Other requests give no files.
     */
    static Map<String, byte[]> parseMultipart(DirectoryServer.Request r) {
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        byte[] body = r.body;
        // ISO-8859-1 maps each byte to exactly one char, so string indices here and below equal
        // byte offsets in body, which lets the arraycopy take bytes at text positions.
        String head = new String(body, 0, Math.min(body.length, 200), StandardCharsets.ISO_8859_1);
        if (!head.startsWith("--")) {
            return files;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        // The boundary is the whole first line, leading dashes included, so each later delimiter
        // matches it as written.
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int pos = 0;
        while (true) {
            int start = text.indexOf(boundary, pos);
            if (start < 0) {
                break;
            }
            start += boundary.length();
            // A boundary followed by "--" is the closing delimiter and ends the parse.
            if (text.startsWith("--", start)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            // The CRLF in front of the next boundary belongs to the delimiter, not to the value.
            int next = text.indexOf("\r\n" + boundary, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            String name = attribute(headers, "name");
            // The value runs from past the blank line to the CRLF: for example headersEnd 50 and
            // next 60 give the 6 bytes at offsets 54 to 59.
            byte[] value = new byte[next - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, value, 0, value.length);
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    files.put(name, value);
                } else {
                    // Text fields are decoded as UTF-8 and replace any param of the same name.
                    r.params.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
            // Skipping the CRLF makes the next search find the boundary at next + 2.
            pos = next + 2;
        }
        return files;
    }

    private static String attribute(String headers, String key) {
        // The first match counts, and "name=\"" also matches inside "filename=\"", so a part's
        // name must come before its filename in the headers.
        int i = headers.indexOf(key + "=\"");
        if (i < 0) {
            return null;
        }
        i += key.length() + 2;
        return headers.substring(i, headers.indexOf('"', i));
    }
}
