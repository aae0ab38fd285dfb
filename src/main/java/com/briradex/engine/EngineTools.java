/*
 * Static helpers that build NPC usernames and filler chat lines from weighted random word slots,
 * directory paths that bucket numeric ids by integer division, and filenames with a "_Lg" suffix
 * or a mapped extension. The methods share no state; the constructor does nothing, and every
 * method except getFileExtension is static.
 */
package com.briradex.engine;

import java.util.Random;

public class EngineTools {

	public EngineTools () {
		
	}
	
	/**
	 * Seeding Random with yetId makes a given id always yield the same name, so callers can
	 * regenerate it instead of storing it.
	 */
	static public String getRandomYetIDPredictableUsername(int yetId) {
		// The name depends on the exact order and number of nextFloat calls below, so adding,
		// removing or reordering any branch changes the name produced for every existing id.
		Random random = new Random(yetId);
		
		String uname = "";
		
		// Each else-if draws a fresh float instead of reusing one, so a later branch needs every
		// earlier check to fail: "Robert" has chance 0.08, "Julie" 0.92 × 0.13 ≈ 0.12.
		if ( random.nextFloat() > 0.92f ) {
			uname += "npc" + "Robert ";
		} 
		else if ( random.nextFloat() > 0.87f ) {
			uname += "npc" + "Julie ";
		}
		else if ( random.nextFloat() > 0.87f ) {
			uname += "npc" + "Steven ";
		}
		else if ( random.nextFloat() > 0.87f ) {
			uname += "npc" + "Tod ";
		}
		else if ( random.nextFloat() > 0.82f ) {
			uname += "npc" + "Nadia ";
		}
		else if ( random.nextFloat() > 0.72f ) {
			uname += "npc" + "Sancha ";
		}
		else if ( random.nextFloat() > 0.62f ) {
			uname += "npc" + "Jerry ";
		}
		else if ( random.nextFloat() > 0.62f ) {
			uname += "npc" + "Manu ";
		}
		else if ( random.nextFloat() > 0.52f ) {
			uname += "npc" + "Natahlhiya ";
		}
		else {
			uname += "npc" + "Ali ";	
		}		
		
		if ( random.nextFloat() > 0.87f ) {
			uname += "Howard";
		} 
		else if ( random.nextFloat() > 0.85f ) {
			uname += "Stevenson-Borrows";
		}
		else if ( random.nextFloat() > 0.84f ) {
			uname += "Josef";
		}
		else if ( random.nextFloat() > 0.72f ) {
			uname += "Alladin";
		}
		else if ( random.nextFloat() > 0.72f ) {
			uname += "Thor";
		}
		else if ( random.nextFloat() > 0.72f ) {
			uname += "Jasper-Huygens";
		}
		else if ( random.nextFloat() > 0.72f ) {
			uname += "Cosmo Kramer";
		}
		else if ( random.nextFloat() > 0.62f ) {
			uname += "Kruschevenstein";
		}
		else {
			uname += "van Alibastersvenson";	
		}
		
		// Twelve independent checks each append their letter with chance 0.28, so the suffix runs
		// from empty to all twelve letters, always in this fixed order.
		if ( random.nextFloat() > 0.72f ) {
			uname += "a";
		}
		if ( random.nextFloat() > 0.72f ) {
			uname += "b";
		}
		if ( random.nextFloat() > 0.72f ) {
			uname += "c";
		}
		if ( random.nextFloat() > 0.72f ) {
			uname += "d";
		}
		if ( random.nextFloat() > 0.72f ) {
			uname += "e";
		}
		if ( random.nextFloat() > 0.72f ) {
			uname += "f";
		}
		if ( random.nextFloat() > 0.72f ) {
			uname += "b";
		}
		if ( random.nextFloat() > 0.72f ) {
			uname += "z";
		}
		if ( random.nextFloat() > 0.72f ) {
			uname += "m";
		}
		if ( random.nextFloat() > 0.72f ) {
			uname += "m";
		}
		if ( random.nextFloat() > 0.72f ) {
			uname += "l";
		}
		if ( random.nextFloat() > 0.72f ) {
			uname += "b";
		}
		
		// nextInt(900) gives 0 to 899, and "3" is appended as text rather than added, so a draw of
		// 42 ends the name with "423".
		uname += random.nextInt(900) + "3";
		
		return uname;
	}

	/**
	 * Unseeded, so each call gives a different message; the first and third slots have no else and
	 * may add nothing.
	 */
	static public String getRandomChatMessage() {
		Random random = new Random();
		
		String msg = "";
		
		if ( random.nextFloat() > 0.82f ) {
			msg += "fun ";
		} 
		else if ( random.nextFloat() > 0.72f ) {
			msg += "like ";
		}
		else if ( random.nextFloat() > 0.67f ) {
			msg += "playing ";
		}
		else if ( random.nextFloat() > 0.57f ) {
			msg += "she ";
		}
		else if ( random.nextFloat() > 0.47f ) {
			msg += "when ";
		}
		else if ( random.nextFloat() > 0.47f ) {
			msg += "dick ";
		}
		else if ( random.nextFloat() > 0.47f ) {
			msg += "ass ";
		}
		else if ( random.nextFloat() > 0.17f ) {
			msg += "we ";	
		}		
		
		if ( random.nextFloat() > 0.72f ) {
			msg += "chats ";
		} 
		else if ( random.nextFloat() > 0.47f ) {
			msg += "really ";
		}
		else {
			msg += "u ";	
		}	
		
		if ( random.nextFloat() > 0.72f ) {
			msg += "lol ";
		} 
		else if ( random.nextFloat() > 0.67f ) {
			msg += "when ";
		}
		else if ( random.nextFloat() > 0.67f ) {
			msg += "sick! ";
		}
		else if ( random.nextFloat() > 0.67f ) {
			msg += "haha ";
		}
		else if ( random.nextFloat() > 0.47f ) {
			msg += "fuck ";
		}	
		
		if ( random.nextFloat() > 0.89f ) {
			msg += "my username ";
		} 
		else if ( random.nextFloat() > 0.85f ) {
			msg += "met some friends ";
		}
		else if ( random.nextFloat() > 0.77f ) {
			msg += "hanging out ";
		}		
		else if ( random.nextFloat() > 0.67f ) {
			msg += "on xbox ";
		}	
		else if ( random.nextFloat() > 0.67f ) {
			msg += "message ";
		}		
		else if ( random.nextFloat() > 0.67f ) {
			msg += "sayin ";
		}		
		else if ( random.nextFloat() > 0.47f ) {
			msg += "bitch ";
		}	
		else if ( random.nextFloat() > 0.67f ) {
			msg += "rofl ";
		}
		else {
			msg += "I ";	
		}				
		
		// Each repetition copies the message as it stands at that point, so a message that passes
		// all three checks holds eight copies of the original words.
		if ( random.nextFloat() > 0.84f ) {
			msg += " and " + msg;
		}
		if ( random.nextFloat() > 0.91f ) {
			msg += " to " + msg;
		}
		if ( random.nextFloat() > 0.96f ) {
			msg += " of the " + msg;
		}
		// '?' has chance 0.09; '!' is tried only when '?' fails, giving 0.91 × 0.09 ≈ 0.08.
		if ( random.nextFloat() > 0.91f ) {
			msg += "?";
		}
		else if ( random.nextFloat() > 0.91f ) {
			msg += "!";
		}
		
		return msg;
	}
	
	/**
	 * Integer division groups ids into nested buckets: profId 123456789 gives "b0/m123/t123456/".
	 */
	public static String getProfPicSubDirs(int profId) {
		String dir = "";
		dir += "b" + profId/1000000000 + "/";
		dir += "m" + profId/1000000 + "/";
		dir += "t" + profId/1000 + "/";
		
		return dir;		
	}
	
	// build the subdirectory path
	public static String getThreadFeatureSubDirs(int wgId, int threadId) {
		String dir = "";
		// The "wg" level groups 1000 consecutive wgIds before the full id: wgId 4321 and threadId
		// 7654321 give "wg4/w4321/b0/m7/t7654/".
		dir += "wg" + wgId/1000 + "/";
		dir += "w" + wgId + "/";
		dir += "b" + threadId/1000000000 + "/";
		dir += "m" + threadId/1000000 + "/";
		dir += "t" + threadId/1000 + "/";
		
		return dir;	
	}

	// build the subdirectory path
	public static String getPostFeatureSubDirs(int wgId, int threadId, int post_id) {
			// The first five steps repeat getThreadFeatureSubDirs line for line, so the two must
			// change together for post paths to stay under their thread's path.
			String dir = "";
			dir += "wg" + wgId/1000 + "/";
			dir += "w" + wgId + "/";
			dir += "b" + threadId/1000000000 + "/";
			dir += "m" + threadId/1000000 + "/";
			dir += "t" + threadId/1000 + "/";
			dir += "pt" + post_id/1000 + "/";

		return dir;	
	}	
	
	// build the subdirectory path
	public static String getResponseFeatureSubDirs(int wgId, int threadId, int post_id, int response_id) {
			// Adds an "rt" bucket of 1000 response ids after the post bucket, so response_id 2500
			// adds "rt2/".
			String dir = "";
			dir += "wg" + wgId/1000 + "/";
			dir += "w" + wgId + "/";
			dir += "b" + threadId/1000000000 + "/";
			dir += "m" + threadId/1000000 + "/";
			dir += "t" + threadId/1000 + "/";
			dir += "pt" + post_id/1000 + "/";
			dir += "rt" + response_id/1000 + "/";

		return dir;	
	}
	
	/**
	 * Inserts "_Lg" before the last dot anywhere in the string: "pic.jpg" becomes "pic_Lg.jpg",
	 * while "pic" becomes "pic_Lg".
	 */
	public static String getLargePath(String original) {
		
		if ( !original.contains(".") ) {
			return original + "_Lg";
		}
		else {
			//find extension
			int start = original.lastIndexOf(".");
			String extension = original.substring(start);
			String base = original.substring(0, start);
			base += "_Lg";
			
			return base + extension;
		}
	}
	
	/**
	 * Returns the extension with its dot, or "" without one, after mapping ".nqpng" to ".png" and
	 * ".nqjpg" to ".jpg", so "a.nqjpg" gives ".jpg".
	 */
	private String getFileExtension(String original) {
		
		if ( !original.contains(".") ) {
			return "";
		}
		else {
			//find extension
			int start = original.lastIndexOf(".");
			String extension = original.substring(start);
			
			// map .nq* extensions to their plain forms
			extension = extension.replace(".nqpng", ".png");
			extension = extension.replace(".nqjpg", ".jpg");
			
			return extension;
		}
	}
	
}
