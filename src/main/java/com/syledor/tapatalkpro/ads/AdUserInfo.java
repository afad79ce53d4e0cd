/*
 * Builds ad-targeting data from the saved account: a birthday, and a Location made from stored
 * coordinates. refresh downloads the account's profile, basic and settings objects and hands them
 * to AccountHelper.saveProfile. getBirthday and getUserLocation return null when nothing usable is
 * stored.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;
import android.location.Location;

import com.syledor.tapatalkpro.bean.AccountHelper;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public final class AdUserInfo {

	/**
	 * Returns null when there is no usable birthday and no complete age range, or when parsing
	 * fails.
	 */
	public static Date getBirthday(Activity activity) {
		AccountHelper accountHelper = AccountHelper.getInstance(activity);
		Date date = null;
		String birthday = accountHelper.getBirthday();
		String ageFrom = accountHelper.getAgeFrom();
		String ageEnd = accountHelper.getAgeEnd();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		int age = 0;
		Calendar now = Calendar.getInstance();
		if ((birthday.equals("")) || (birthday.equals("1970-01-01"))
				|| (birthday.equals("1970-01-02"))) {
			// no real birthday: estimate one from the middle of the age range
			if ((!ageFrom.equals("")) && (!ageEnd.equals(""))) {
				// Integer.parseInt throws on non-numeric range values, and nothing here catches
				// that. Example: a range of 25 to 34 gives (25+34)/2 = 29 by integer division, so
				// the estimated birth year is the current year minus 29.
				age = (Integer.parseInt(ageFrom) + Integer.parseInt(ageEnd)) / 2;
				int yaer = now.get(Calendar.YEAR);
				// Month and day are fixed to February 1, so only the year carries information.
				String dateString = (yaer - age) + "-02-01";

				try {
					date = sdf.parse(dateString);
				} catch (ParseException e) {
					// A parse failure is printed and leaves date null.
					e.printStackTrace();
				}
			}
		} else {
			try {
				date = sdf.parse(birthday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
 
		return date;
	}

	/**
	 * Fetches the account's profile (gender, birthday or age range) from the directory for the
	 * next ad requests; a guest has none.
	 */
	public static void refresh(final Activity activity) {
		// Guests return before any request is made.
		UserSession session = UserSession.getInstance(activity);
		if (session.isGuest()) {
			return;
		}
		String url = TapatalkApiUrls.getForumConfigUrl(activity, session.getTapatalkId(), false, false, false, false, false);
		new TapatalkAjaxAction(activity).getObject(url, new AjaxCallback() {
			@Override
			public void onResponse(Object result) {
				// A null parse result, missing data or a missing profile object leaves the saved
				// profile untouched.
				ApiResponse response = ApiResponse.parse(result);
				JSONObject data = response == null ? null : response.getData();
				if (data != null && data.optJSONObject("profile") != null) {
					AccountHelper.getInstance(activity).saveProfile(data.optJSONObject("profile"),
							data.optJSONObject("basic"), data.optJSONObject("settings"));
				}
			}
		});
	}

	public static Location getUserLocation(Activity activity) {
		Location location = null;
		AccountHelper accountHelper = AccountHelper.getInstance(activity);
		long lg = accountHelper.getLatitude();
		long la = accountHelper.getLongitude();
		// A zero in either coordinate counts as not set and yields null.
		if (lg != 0 && la != 0) {
			// The Location is created with an empty provider name and only these two values set.
			location = new Location("");
			location.setLatitude(lg);
			location.setLongitude(la);
		}

		return location;
	}
}
