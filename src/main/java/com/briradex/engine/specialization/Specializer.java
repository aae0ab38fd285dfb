/*
 * Holds the app's theme colors and store links, and loads two palettes of hex colors from internal
 * asset files. The constructor sets the fixed colors; init fills the links, reads the background
 * palette and the "00-Colors-01" palette, then may reverse the background palette. Lookups fall
 * back to a fixed orange when a palette is missing or empty, and to its first entry when the index
 * is too large. setColorsBasedOnStateSeed reseeds the shared Random so getRandomColor repeats its
 * sequence for a given state type within one run.
 */
package com.briradex.engine.specialization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.constants.Constants;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Specializer {
	public TextureRegion icon;
	EngineController game;
	Random generator;

	public Color primaryThemeColor, secondaryThemeColor, tertiaryThemeColor,
			softXColor, vipYellow;

	// color screens
	public Color defaultBGColor, // screen bg
			darkGreyFontColor, messageDarkGreyFontColor,
			subMessageDarkGreyFontColor;

	// color popovers
	public Color popoverTileColor,
		popoverPostColor,
		popoverResponseColor,
		popoverPrivateMessage,
		popoverLikedColor,
		popoverGiftVipColor, // purple
		popoverFriendedColor; // light pink

	// color screens
	public Color favPostSectionColor,
			favTileSectionColor,
			tileLikeCountColor,
			grayBgColor;
	public Color settingsSlideColor;

	public String linkForSharing, linkForRating, marketBuild, deeplinkForRating,
			packageName;
	/**
	 * Static, so every new Specializer overwrites it for all users.
	 */
	public static Color fadedFavColor;
	/**
	 * Per-run offset added to the state seed; drawn in init as 0 to 998.
	 */
	int colorUpsetter;

	public Specializer(EngineController game) {
		this.game = game;
		generator = new Random();
		primaryThemeColor = Color.valueOf("f5f5f5");
		secondaryThemeColor = Color.valueOf("2fadf8");
		tertiaryThemeColor = Color.valueOf("fc507d");
		softXColor = Color.valueOf("fc6c6c");
		vipYellow = Color.valueOf("ffcb00");

		// bg color
		defaultBGColor = new Color(0.1f, 0.46f, 0.75f, 1f);
		darkGreyFontColor = new Color(0.1f, 0.1f, 0.1f, 1f);
		messageDarkGreyFontColor = new Color(.35f, .35f, .35f, 1);
		subMessageDarkGreyFontColor = new Color(.4f, .4f, .4f, 1);

		fadedFavColor = new Color(1f, 1f, 1f, 0.35f);
		popoverTileColor = Color.valueOf("32de83");
		popoverPostColor = Color.valueOf("32de83");
		popoverResponseColor = Color.valueOf("32de83");
		popoverPrivateMessage = Color.valueOf("31e1df");
		popoverLikedColor = Color.valueOf("dfe147");
		popoverGiftVipColor = Color.valueOf("902ed8");
		popoverFriendedColor = Color.valueOf("e59acc");

		settingsSlideColor = Color.valueOf("3199e6");

		favPostSectionColor = Color.valueOf("10daff");
		favTileSectionColor = Color.valueOf("0ff1b4");
		tileLikeCountColor = Color.valueOf("f6ff00");

		grayBgColor = new Color(Color.valueOf("4e4e4e"));
	}
	List<Color> colors;
	public List<Color> specializedColors;
	/**
	 * Must run before palette lookups; the lists are created before the reads because makeColor
	 * and makeSpecializedColor append to them.
	 */
	public void init() {
		packageName = game.actionResolver.getAndroidPackageName();

		linkForSharing = Constants.getSharingLink();
		deeplinkForRating = "market://details?id=" + packageName;
		linkForRating = "https://play.google.com/store/apps/details?id="
				+ packageName;
		marketBuild = "google_play";

		colorUpsetter = generator.nextInt(999);

		colors = new ArrayList<Color>();
		specializedColors = new ArrayList<Color>();
		readBGColorFile();
		readSpecializedColorFile("00-Colors-01");
		randomlyFlipColorOrder();
	}

	/**
	 * Reads one color per line; any exception is printed and swallowed, so colors read before a
	 * failing line are kept.
	 */
	public void readBGColorFile() {
		FileHandle file = Gdx.files.internal("data/colors/bgColors.txt");
		int count = 0;

		try {

			long start = new Date().getTime();
			BufferedReader reader = new BufferedReader(file.reader());

			String line = null;

			// one hex color per line
			while (true) {
				line = reader.readLine();
				if (line == null)
					break;

				count++;

				makeColor(line, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same line-by-line reading as readBGColorFile, filling specializedColors from the named file
	 * under data/colors.
	 */
	public void readSpecializedColorFile(String base) {
		SmartLog.logMethod();
		FileHandle file = Gdx.files.internal("data/colors/" + base + ".txt");
		SmartLog.log("color file exists? " + file.exists());

		int count = 0;

		try {

			BufferedReader reader = new BufferedReader(file.reader());

			String line = null;

			// one hex color per line
			while (true) {
				line = reader.readLine();
				if (line == null)
					break;

				count++;

				makeSpecializedColor(line, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void makeColor(String hex, int count) {
		// Each line is expected as six-digit RRGGBB; appending FF makes it fully opaque, e.g.
		// "2fadf8" becomes "2fadf8FF".
		colors.add(new Color(Color.valueOf(hex + "FF")));
	}

	public void makeSpecializedColor(String hex, int count) {
		SmartLog.log("makeSpecializedColor: " + hex);
		specializedColors.add(new Color(Color.valueOf(hex + "FF")));
	}

	/**
	 * Returns the palette's own Color object, so changing it changes the palette entry. With 4
	 * colors, nextInt(4) picks index 0 to 3.
	 */
	public Color getRandomColor() {
		if (colors == null)
			return new Color(0.8f, 0.3f, 0f, 1f);
		if (colors.size() < 1)
			return new Color(0.8f, 0.3f, 0f, 1f);
		int rand = generator.nextInt(colors.size());
		return colors.get(rand);
	}

	/**
	 * With 5 colors, index 7 returns entry 0 and index 3 returns entry 3; index must not be
	 * negative.
	 */
	public Color getSpecializedColor(int index) {
		if (specializedColors == null) {
			return new Color(0.8f, 0.3f, 0f, 1f);
		} else if (specializedColors.size() < 1) {
			return new Color(0.8f, 0.3f, 0f, 1f);
		} else if (index >= specializedColors.size()) {
			return specializedColors.get(0);
		} else {
			return specializedColors.get(index);
		}
	}

	public Color getOrderedColor(int index) {
		if (colors == null) {
			return new Color(0.8f, 0.3f, 0f, 1f);
		} else if (colors.size() < 1) {
			return new Color(0.8f, 0.3f, 0f, 1f);
		} else if (index >= colors.size()) {
			return colors.get(0);
		} else {
			return colors.get(index);
		}
	}

	/**
	 * Needs init to have run first, since colors is null until then.
	 */
	public int getColorListSize() {
		return colors.size();
	}

	/**
	 * Reverses the background palette with even odds, which changes what getOrderedColor returns
	 * for each index.
	 */
	public void randomlyFlipColorOrder() {
		if (generator.nextBoolean()) {
			Collections.reverse(colors);
		}
	}

	public void setColorsBasedOnStateSeed() {
		// Seed is the state type's ordinal plus colorUpsetter, e.g. ordinal 2 with offset 417
		// gives seed 419.
		generator.setSeed(game.state.stateType.ordinal() + colorUpsetter);
	}

	public Color getDefaultBGColor() {
		return defaultBGColor;
	}
}
