// Stands in for a forum site's CMS config page (GET <cms_url>/?tapatalk=config, also under
// /index.php), which CmsConfigChecker asks before a forum's screen opens.
package standin.forum;

import org.json.JSONObject;

final class ForumCmsConfig {
    private ForumCmsConfig() {}

    /** The forum path a config request names ("garden" for /garden/index.php), or null. */
    static String forumPath(String method, String path, String query) {
        if (!"GET".equals(method) || query == null || !query.contains("tapatalk=config")) {
            return null;
        }
        return path.replaceAll("/index\\.php$", "").replaceAll("^/+|/+$", "");
    }

    /** {"result": {"version": ...}} from the forum's seeded config. */
    static String answer(ForumData.Forum forum) {
        try {
            return new JSONObject().put("result", new JSONObject()
                    .put("version", forum.config().optString("version"))).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
