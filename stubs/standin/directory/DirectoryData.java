// Part of the directory stand-in (see DirectoryServer): its in-memory data, seeded from
// directory-data.json beside this file.
package standin.directory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class DirectoryData {

    /** Accounts: au_id, username, email, password (as the app sends it), token, ... */
    public final JSONArray accounts;
    /** Forums of the directory: id, name, description, url, ... */
    public final JSONArray forums;
    /** Interest tags: tag, tag_display. */
    public final JSONArray tags;
    public final JSONObject seed;

    private DirectoryData(JSONObject seed) {
        this.seed = seed;
        accounts = seed.optJSONArray("accounts");
        forums = seed.optJSONArray("forums");
        tags = seed.optJSONArray("tags");
    }

    static DirectoryData seed() throws IOException {
        InputStream in = DirectoryData.class.getResourceAsStream("directory-data.json");
        try {
            return new DirectoryData(new JSONObject(new String(DirectoryServer.readAll(in), StandardCharsets.UTF_8)));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    public JSONObject accountByToken(String auId, String token) {
        if (auId == null || token == null) {
            return null;
        }
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (auId.equals(account.optString("au_id")) && token.equals(account.optString("token"))) {
                return account;
            }
        }
        return null;
    }

    public JSONObject forumById(String id) {
        for (int i = 0; i < forums.length(); i++) {
            JSONObject forum = forums.optJSONObject(i);
            if (forum.optString("id").equals(id)) {
                return forum;
            }
        }
        return null;
    }
}
