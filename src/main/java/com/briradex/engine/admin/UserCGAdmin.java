/*
 * Wraps a UserCG with the state a moderation screen needs: a selection flag, counters for each
 * flag category and a user tracker. Selecting the wrapper makes the user's avatar wobble.
 * getActionTracker hands out a new inner action record and keeps it as the last focused one.
 */
package com.briradex.engine.admin;

import com.briradex.engine.orm.UserCG;
import com.briradex.engine.orm.UserTrackerWrapper;

import java.util.Date;

public class UserCGAdmin {

	public UserCG user;
	
	boolean isSelected;
	
	public ModUserActionTracker lastFocusedAction;
	public int flags_pic, flags_copy, flags_expl, flags_rude, flags_underage, flags_spam, flags_all, unique_flags;

	public UserTrackerWrapper userTracker;
	
	public UserCGAdmin(UserCG user) {
		this.user = user;
		initAdmin();
	}
	
	public void initAdmin() {
		
		isSelected = false;
		
		flags_pic = 0;
		flags_expl = 0;
		flags_rude = 0;
		flags_all = 0;
		
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean selected) {
		isSelected = selected;
		
		// Only selecting makes the avatar wobble, and user.avatar must be non-null when it does;
		// clearing the selection leaves the avatar alone.
		if (selected) {
			user.avatar.doWobble();
		}
	}

	/* Always starts a fresh tracker; the given id is not used. */
	public ModUserActionTracker getActionTracker(long actionTry) {

		lastFocusedAction = new ModUserActionTracker();

		return lastFocusedAction;
	}

	public class ModUserActionTracker{

		public int user_id_target, user_id_mod;
		public long action_time;
		public String action, mod_comments, pretty_action_time, pretty_mute_time_left;
		public int value;
		public ModUserActionTracker(){

		}

		public void setActionTime(long time) {
			action_time = time;
			// Date treats the value as milliseconds since the epoch, and toString renders it in
			// the JVM's default time zone.
			pretty_action_time = new Date(action_time).toString();
		}

	}
}
