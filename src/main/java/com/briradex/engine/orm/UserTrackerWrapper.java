/*
 * Plain holder of account and moderation data for one tracked user; calculateMuteTime derives
 * mutedForHours from the two mute expiry stamps.
 */
package com.briradex.engine.orm;

import java.math.BigDecimal;
import java.util.List;

public class UserTrackerWrapper {
	public String id;
	public String username;
	public String email;
	public String create_time;
	public String uuid;
	public String last_login;
	public String locale;
	public String facebook_id;
	public int loginDays;
	public String last_platform;
	public int trust;
	public int trust_content;
	
	public String lastAppName;
	public float lastAppVersion;
	public String regAppName;
	public float regAppVersion;
	
	public int flagCount;
	public int uniqueFlagCount;
	public int blockedByCount;
	public int blockedByCountTemp;
	public String reportinUsernamesPretty;
	public List<String> reportingUserNames;
	public int friendsCount;
	public int friendedByCount;
	
	public float mutedForHours;
	public int age;
	
	
	public int likes;
	public float likesOverFlags;
	public String fingerprint;
	public String ip;
	
	public String deviceModel;
	public String serial;
	public String imei;
	public String deviceEmail;
	
	public long soft_mute_exp;
	public long full_mute_exp;
	
	/**
	 * Takes the later of the two expiries, in epoch milliseconds since each is subtracted from
	 * System.currentTimeMillis, and converts the remainder to hours rounded half-up to two places.
	 * For example, an expiry 90 minutes away gives 1.5. When both are zero the result is 0, and an
	 * expiry already past gives a negative value.
	 */
	public void calculateMuteTime() {
		mutedForHours = 0;
		if (full_mute_exp > 0 || soft_mute_exp > 0) {
			
			if (full_mute_exp > soft_mute_exp) {
				mutedForHours = (float)(full_mute_exp - System.currentTimeMillis()) / 1000 / 60 / 60;	
			}
			else {
				mutedForHours = (float)(soft_mute_exp - System.currentTimeMillis()) / 1000 / 60 / 60;	
			}
			
			BigDecimal bDC = new BigDecimal(mutedForHours).setScale(2, BigDecimal.ROUND_HALF_UP);
			mutedForHours = bDC.floatValue();
			
		}
	}
}
