// Part of the directory stand-in (see DirectoryServer): the ad server and the VIP purchase check
// (area VIP-ADS).
// - /ads/topic_ad (TopicAdLoader) and /ads/topic_ads (TopicAdRequester) decide whether a list
//   slot gets an ad and which: none for a VIP account, none when the user is in one of the forum's
//   ads-disabled user groups (no_ad_usergroup against in_usergroup); otherwise the first slot of
//   "ad_slots" in directory-data.json whose network the app can show (can_dfp, can_admob,
//   can_gemini), its unit going in Body. The reply is bare (no envelope): "Sys" with the visitor
//   id, and "Ad" only when there is an ad.
// - /api/purchase_verify (VipValidator) checks a purchase receipt: the purchase token must be one
//   the billing stand-in issued (com.android.vending.billing.util.b.isIssued) for the VIP sku, and
//   not bound to another account; the account then becomes VIP.
package standin.directory;

import com.android.vending.billing.util.b;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AdsEndpoints {

    static final String VIP_SKU = "vip_99cents_per_month";

    /** Purchase tokens already verified, with the account each made VIP. */
    static final Map<String, String> VERIFIED_TOKENS = new HashMap<String, String>();

    private static int visitors = 0;

    private AdsEndpoints() {
    }

    public static void register(final DirectoryServer server) {
        final DirectoryData data = server.data;

        DirectoryServer.Endpoint topicAd = new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject reply = new JSONObject();
                reply.put("Sys", new JSONObject().put("VisitorID", visitor(r)));
                JSONObject slot = adSlot(data, r);
                if (slot != null) {
                    reply.put("Ad", ad(slot));
                }
                return new DirectoryServer.Raw(reply);
            }
        };
        server.register("/ads/topic_ad", topicAd);
        server.register("/ads/topic_ads", topicAd);

        server.register("/api/purchase_verify", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject account = r.requireAccount();
                JSONObject receipt;
                try {
                    receipt = new JSONObject(r.get("receipt", ""));
                } catch (Exception e) {
                    receipt = new JSONObject();
                }
                String token = receipt.optString("purchaseToken", "");
                String owner = VERIFIED_TOKENS.get(token);
                String auId = account.optString("au_id");
                boolean valid = VIP_SKU.equals(receipt.optString("productId")) && b.isIssued(token)
                        && (owner == null || owner.equals(auId));
                if (valid) {
                    VERIFIED_TOKENS.put(token, auId);
                    account.put("vip", true);
                }
                return new JSONObject().put("validate_success", valid)
                        .put("vip_status", account.optBoolean("vip", false) ? 1 : 0);
            }
        });
    }

    /** The visitor id the app sent back, or a new one. */
    private static String visitor(DirectoryServer.Request r) {
        String visitor = r.get("prx_visitor", "");
        if (visitor.isEmpty()) {
            visitors++;
            visitor = "visitor-" + visitors;
        }
        return visitor;
    }

    /** The ad slot for the request, or null when the user gets no ad. */
    static JSONObject adSlot(DirectoryData data, DirectoryServer.Request r) {
        JSONObject account = accountById(data, r.get("au_id", ""));
        if (account != null && account.optBoolean("vip", false)) {
            return null;
        }
        Set<String> disabled = groups(r.get("no_ad_usergroup", ""));
        for (String group : groups(r.get("in_usergroup", ""))) {
            if (disabled.contains(group)) {
                return null;
            }
        }
        JSONArray slots = data.seed.optJSONArray("ad_slots");
        for (int i = 0; slots != null && i < slots.length(); i++) {
            JSONObject slot = slots.optJSONObject(i);
            if ("1".equals(r.get("can_" + slot.optString("network"), ""))) {
                return slot;
            }
        }
        return null;
    }

    private static JSONObject ad(JSONObject slot) throws Exception {
        String network = slot.optString("network");
        return new JSONObject().put("Title", slot.optString("title", ""))
                .put("Author", slot.optString("author", ""))
                .put("Body", slot.optString("unit"))
                .put("isDFP", "dfp".equals(network))
                .put("isAdmob", "admob".equals(network))
                .put("isGemini", "gemini".equals(network))
                .put("isTest", false);
    }

    private static JSONObject accountById(DirectoryData data, String auId) {
        for (int i = 0; !auId.isEmpty() && i < data.accounts.length(); i++) {
            JSONObject account = data.accounts.optJSONObject(i);
            if (auId.equals(account.optString("au_id"))) {
                return account;
            }
        }
        return null;
    }

    private static Set<String> groups(String commaList) {
        Set<String> groups = new HashSet<String>();
        for (String group : commaList.split(",")) {
            if (!group.trim().isEmpty()) {
                groups.add(group.trim());
            }
        }
        return groups;
    }
}
