/*
 * Holds moderation-view state for one WallThread, with the same counters as the response wrapper
 * plus a creator name and creator trust. Its colour is parsed from the thread's hex string on
 * first request and then cached.
 */
package com.briradex.engine.admin;

import com.badlogic.gdx.graphics.Color;
import com.briradex.engine.orm.WallThread;

public class WallThreadAdmin {

	public WallThread wallThread;
	public int flags_pic, flags_expl, flags_rude, flags_copyright, flags_underage, flags_spam, flags_all,unique_flags, trust_creator;
	public float likesOverFlags;
	public String create_time, creator_username;
	public int flagCount, uniqueFlagCount, trust;
	
	Color color;
	
	boolean isSelected;
	
	public WallThreadAdmin(WallThread wallThread) {
		this.wallThread = wallThread;
		initAdmin();
	}
	
	public void initAdmin() {
		
		isSelected = false;
		
		flags_pic = 0;
		flags_expl = 0;
		flags_rude = 0;
		flags_all = 0;
		flags_copyright = 0;
		flags_underage = 0;
		flags_spam = 0;
		
		// The text fields start as empty strings rather than null.
		create_time = "";
		creator_username = "";
		
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean selected) {
		isSelected = selected;
	}
	
	
	public Color getColor() {
		// Once the colour has been parsed it is kept, so a later change to the thread's hex value
		// is not picked up.
		if (color != null) {
			return color;
		}
		
		color = Color.valueOf(wallThread.getColorHex());
		return color;
	}
	
	private boolean hidden;
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public boolean isHidden() {
		return hidden;
	}

}
