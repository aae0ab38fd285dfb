/*
 * Helpers for trimming strings, easing a rectangle toward a target one step per call until it
 * reports arrival, and wording the gap between two millisecond timestamps.
 */
package com.briradex.engine;

import com.badlogic.gdx.math.Rectangle;

public class Utils {

	public static String shortenStringSafely(String str, int maxLen, boolean appendCharacter) {

		if(str == null){
			str = "";
			return str;
		}
		
		// Keeps maxLen-1 characters plus a hyphen so the result is exactly maxLen long, e.g.
		// "abcdef" with maxLen 4 gives "abc-".
		if(str.length() > maxLen){
			str = str.substring(0, maxLen-1);
			str = str + "-";
		}

		return str;
	}

	public static boolean tweenRectangleToTarget(Rectangle from,
			Rectangle to, float tweenStep, float threshold) {

		float xdif = to.x - from.x;
		float ydif = to.y - from.y;
		float wdif = to.width - from.width;
		float hdif = to.height - from.height;
		
		if(tweenStep > 1){
			tweenStep = 1;
		}

		// Each field moves a fraction of its remaining gap, e.g. x going from 0 toward 100 with
		// step 0.25 becomes 25.
		from.x += xdif * tweenStep;
		from.y += ydif * tweenStep;
		from.width += wdif * tweenStep;
		from.height += hdif * tweenStep;
		
		// Arrival is judged on the x and y gaps measured before this step, so width and height can
		// still differ when true is returned.
		if((float)tweenStep == 1 || (Math.abs(xdif)<threshold*0.001 && Math.abs(ydif)<threshold*0.001)){
			return true;
		}

		return false;
	}
	
	public static String getPrettyTimeDif(long published, long now) {
		long diff = now - published; 
		if(diff < 0)
			diff *= -1;
		
		long min = diff / (60 * 1000);
		long hour = diff / (60 * 60 * 1000);
		long day = diff / (24 * 60 * 60 * 1000);
		
		String uploadTimeString;
		
		if(day > 1)
			uploadTimeString = Long.toString(day) + " days";
		else if(day > 0)
		    uploadTimeString = Long.toString(day) + " day";
		else{
			if(hour > 1)
				uploadTimeString = Long.toString(hour) + " hours";
			else if(hour > 0)
			    uploadTimeString = Long.toString(hour) + " hour";
			else{
				if(min > 1)
					uploadTimeString = Long.toString(min) + " minutes";
				else if(min > 0)
				    uploadTimeString = Long.toString(min) + " minute";
				else{
					uploadTimeString =  " less than a minute";
				}
			}
		}
		
		return uploadTimeString;
	}

}
