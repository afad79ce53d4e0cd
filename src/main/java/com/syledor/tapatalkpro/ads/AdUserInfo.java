package com.syledor.tapatalkpro.ads;

import android.app.Activity;
import android.location.Location;

import com.syledor.tapatalkpro.bean.AccountHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class AdUserInfo {

	/**
	 * Returns the stored birthday, or an estimate from the age range, or null when neither is set
	 * or parsing fails.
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
		// An empty string and both 1970 placeholder dates all count as unset.
		if ((birthday.equals("")) || (birthday.equals("1970-01-01"))
				|| (birthday.equals("1970-01-02"))) {
			// no real birthday: estimate one from the middle of the age range
			if ((!ageFrom.equals("")) && (!ageEnd.equals(""))) {
				// Example: bounds 18 and 25 give 21 by integer division, so the estimate is
				// February 1 of the current year minus 21. Non-numeric bounds throw an uncaught
				// NumberFormatException.
				age = (Integer.parseInt(ageFrom) + Integer.parseInt(ageEnd)) / 2;
				int yaer = now.get(Calendar.YEAR);
				String dateString = (yaer - age) + "-02-01";

				try {
					date = sdf.parse(dateString);
				} catch (ParseException e) {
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

	public static Location getUserLocation(Activity activity) {
		Location location = null;
		AccountHelper accountHelper = AccountHelper.getInstance(activity);
		long lg = accountHelper.getLatitude();
		long la = accountHelper.getLongitude();
		if (lg != 0 && la != 0) {
			location = new Location("");
			location.setLatitude(lg);
			location.setLongitude(la);
		}

		return null;
	}
}
