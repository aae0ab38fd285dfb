/*
 * Holds moderation-view state for one WallResponse: flag counts per category, totals and trust
 * figures, a likes-to-flags ratio, and selection and hidden switches that callers set
 * independently.
 */
package com.briradex.engine.admin;

import com.badlogic.gdx.graphics.Color;
import com.briradex.engine.orm.WallResponse;

public class WallResponseAdmin {

	public WallResponse wallResponse;
	public int flags_pic, flags_expl, flags_rude, flags_copyright, flags_spam, flags_underage, flags_all;
	public String create_time;
	public int flagCount, uniqueFlagCount, trust;
	public float likesOverFlags;
	
	Color color;
	
	boolean isSelected;
	
	public WallResponseAdmin(WallResponse wallResponse) {
		this.wallResponse = wallResponse;
		initAdmin();
	}
	
	/**
	 * Clears the selection and zeroes each category counter and flags_all. hidden, flagCount,
	 * uniqueFlagCount, trust and likesOverFlags are left as they are.
	 */
	public void initAdmin() {
		
		isSelected = false;
		
		flags_pic = 0;
		flags_expl = 0;
		flags_rude = 0;
		flags_all = 0;
		flags_copyright = 0;
		flags_spam = 0;
		flags_underage = 0;
		
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean selected) {
		isSelected = selected;
	}
	
	private boolean hidden;
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public boolean isHidden() {
		return hidden;
	}

}
