package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonPreferences;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONObject;

/**
 * Handles the profile response: puts the token and profile into the result and either finishes or
 * asks again for email.
 */
final class FacebookOauthActivity$1 implements Request.GraphUserCallback {

    final FacebookOauthActivity activity;
    final Session session;

    FacebookOauthActivity$1(FacebookOauthActivity facebookoauthactivity, Session session1) {
        activity = facebookoauthactivity;
        session = session1;
    }

    @Override
    public final void onCompleted(GraphUser graphuser, Response response) {
        try {
            // Responses that come from a different session are ignored, leaving the activity open;
            // a failed profile request shows an error and finishes.
            if (graphuser != null && response != null &&
                    response.getRequest().getSession() == session) {
                JSONObject jsonobject = graphuser.getInnerJSONObject();
                JsonPreferences jsonpreferences = new JsonPreferences(jsonobject);
                String token = session.getAccessToken();
                String email = jsonpreferences.getString("email", "");
                String json = jsonobject.toString();
                String name = jsonpreferences.getString("name", "");
                String id = jsonpreferences.getString("id", "");
                // Throws if picture or data is missing; the catch below then shows an error and
                // finishes.
                String img = jsonpreferences.getJsonObject("picture").optJSONObject("data")
                        .optString("url");
                boolean silhouette =jsonpreferences.getJsonObject("picture").optJSONObject("data").optBoolean("is_silhouette",false);
                // A default silhouette picture is sent as an empty avatar so no placeholder is
                // used.
                if(silhouette)
                    img = "";
                Intent resultIntent = new Intent();
                resultIntent.putExtra("token", token);
                resultIntent.putExtra("email", email);
                resultIntent.putExtra("name", name);
                resultIntent.putExtra("data", json);
                resultIntent.putExtra("id", id);
                resultIntent.putExtra("avatar",img);
                // The OK result is set before the email check, so even after a dialog it still
                // carries the token and profile.
                activity.setResult(Activity.RESULT_OK, resultIntent);
                // Without an email, the first miss offers a retry and a later miss points to email
                // login instead.
                if (email != null && !email.equals(""))
                    activity.finish();
                else
                if (!activity.emailRequired)
                {
                    activity.showRequireEmailDialog();
                } else {
                    activity.showUseEmailLoginDialog();
                }
            } else if (graphuser == null && (response == null
                    || response.getRequest().getSession() == session)) {
                StringUtil.showToast((Context) activity, activity.getString(R.string.unknown_error));
                activity.finish();
            }

        } catch (Exception e) {
            StringUtil.showToast((Context) activity, activity.getString(R.string.unknown_error));
            activity.finish();
        }

    }
}
