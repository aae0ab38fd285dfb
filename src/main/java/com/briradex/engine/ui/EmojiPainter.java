/*
 * Keeps a registry of emoji images keyed by text codes and draws them over laid-out text with a
 * grow-in, a fading wobble and random periodic wiggles. init must run before any registration or
 * lookup, since it creates the maps. submitAsset creates each emoji once,
 * registerEmojiExtraAcceptor adds more codes for an existing emoji, and getEmoji resolves a code,
 * falling back to defaultEmoji. findEmojis walks a GlyphLayout, picks glyphs by id, and sizes and
 * places one EmojiDraw per emoji in the caller's list, reusing its slots in order. Each EmojiDraw
 * then animates itself in render, or hands drawing to an EmojiAnimListener built from the emoji's
 * anim class.
 */
package com.briradex.engine.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.GlyphLayout.GlyphRun;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.element.EmojiAnimListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiPainter {
	EngineController engine;

	public EmojiPainter(EngineController engine) {
		this.engine = engine;
	}

	/**
	 * Maps every registered code to its Emoji; several codes may share one Emoji.
	 */
	Map<String, Emoji> emojiMaster;
	/**
	 * Holds one entry per emoji made by submitAsset; codes added through
	 * registerEmojiExtraAcceptor are not listed here.
	 */
	List<Emoji> emojiBaseList;
	public Emoji defaultEmoji;

	public void init() {
		emojiMaster = new HashMap<String, Emoji>();
		emojiCharMaster = new HashMap<Character, Boolean>();
		emojiBaseList = new ArrayList<Emoji>();
	}

	public void dispose() {
	}

	public void submitAssetAnim() {
	}

	/**
	 * A code that is already mapped is logged and its existing Emoji is returned, so the new
	 * region and animClass are ignored. Otherwise every character of the code is recorded for
	 * hasCharMappedToEmoji.
	 */
	public Emoji submitAsset(TextureRegion region, String code, Class animClass) {
		Emoji emoji;

		for (char c : code.toCharArray()) {
		}

		if (emojiMaster.containsKey(code)) {
			SmartLog.log("EmojiPainter submitAsset ALREADY MAPPED! " + code);
			emoji = emojiMaster.get(code);
		} else {

			emoji = new Emoji(region);
			emoji.setCode(code);
			if (animClass != null) {
				emoji.setAnimClass(animClass);
			}
			emojiMaster.put(code, emoji);

			for (char c : code.toCharArray()) {
				if (!emojiCharMaster.containsKey(c)) {
					emojiCharMaster.put(c, true);
				}
			}

			if (!emojiBaseList.contains(emoji)) {
				emojiBaseList.add(emoji);
			}
		}

		return emoji;
	}

	/**
	 * Maps an extra code to an existing emoji without adding it to the base list. If the code is
	 * taken, the emoji already mapped to it is returned rather than the one passed in.
	 */
	public Emoji registerEmojiExtraAcceptor(Emoji emoji, String code) {
		Emoji emo;

		if (emojiMaster.containsKey(code)) {
			SmartLog.log("EmojiPainter registerEmojiExtraAcceptor ALREADY MAPPED! "
					+ code);
			emo = emojiMaster.get(code);
		} else {

			emojiMaster.put(code, emoji);

			for (char c : code.toCharArray()) {
				if (!emojiCharMaster.containsKey(c)) {
					emojiCharMaster.put(c, true);
				}
			}
			emo = emojiMaster.get(code);
		}

		return emo;
	}

	/**
	 * Holds every character that appears in any registered code.
	 */
	Map<Character, Boolean> emojiCharMaster;
	public boolean hasCharMappedToEmoji(char c) {
		return emojiCharMaster.containsKey(c);
	}

	/**
	 * Returns whatever defaultEmoji holds when the code is unknown, so the result may be null if
	 * that field was never set.
	 */
	public Emoji getEmoji(String code) {
		if (!emojiMaster.containsKey(code)) {
			SmartLog.log("EmojiPainter getEmoji NOT FOUND! " + code);
			return defaultEmoji;
		} else {
			return emojiMaster.get(code);
		}
	}

	public Emoji getEmojiNoDefault(String code) {
		for (char c : code.toCharArray()) {
		}
		if (!emojiMaster.containsKey(code)) {
			return null;
		} else {
			return emojiMaster.get(code);
		}
	}

	public class Emoji {
		TextureRegion region;
		boolean isSurrogate;
		int charVal1, charVal2;
		private Class animClass;

		public Emoji(TextureRegion region) {
			this.region = region;
		}

		public TextureRegion getRegion() {
			return region;
		}

		String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
		public void setAnimClass(Class clazz) {
			animClass = clazz;
		}
	}

	public List<Emoji> getEmojiList() {
		return emojiBaseList;
	}

	/**
	 * Keeps one emoji's on-screen bounds and animation state. findEmojis updates the bounds and
	 * render advances the animation each frame.
	 */
	public class EmojiDraw {
		public EmojiDraw(Emoji emoji) {
			this.emoji = emoji;
			sprite = new Sprite(emoji.getRegion());

			wobbleIntensity = 1f;
			// Random phase, from 0 up to 6.28, so emojis that appear together do not wobble in
			// step.
			wobbleRandomizer = engine.generator.nextFloat() * 6.28f;
			resetWiggle();
			// Overrides the zero set by resetWiggle so the first wiggle begins between 1 and
			// wiggleRandomTime + 1 seconds after creation.
			wiggleAge = engine.generator.nextFloat() * wiggleRandomTime - 1f;

			// The anim class needs a public constructor taking (Emoji, EngineController) and must
			// implement EmojiAnimListener. On failure the error is logged, animListener stays
			// null, and the built-in animation is used.
			if (emoji.animClass != null) {
				try {
					animListener = (EmojiAnimListener) emoji.animClass
							.getConstructor(Emoji.class, EngineController.class)
							.newInstance(emoji, engine);
				} catch (Exception e) {
					try {
						SmartLog.logError("emoji", e);
					} catch (Exception e2) {
						SmartLog.logError("emoji", e2);
					}
				}
			}
		}

		Rectangle bounds = new Rectangle(0, 0, 1, 1);

		public void updateBounds(float x, float y, float width, float height) {
			bounds.set(x, y, width, height);
			sprite.setBounds(x, y, width, height);
		}

		Sprite sprite;
		Emoji emoji;
		float age;
		float ageAlpha;
		float wiggleAge;

		float wobbleIntensity;

		float wobbleRandomizer, rotation;

		float wiggleAlpha;
		float wigglePeakingAlpha;

		float wiggleGraphX, wiggleGraphY, wiggleRandomTime, thisWiggleDegrees,
				thisWiggleAmplitude;

		boolean wiggling, thisWiggleCubic, rotDirectionRandomizer,
				yDirectionRandomizer, widthCompressionRandomizer;
				
				EmojiAnimListener animListener;

		public void render(SpriteBatch spriteBatch, float delta, float alpha) {

			age += delta;
			// Grow-in factor: at 4.5 per second it reaches 1 after about 0.22 s and then stays
			// clamped.
			ageAlpha = age * 4.5f;
			if (ageAlpha > 1)
				ageAlpha = 1f;

			if (animListener != null) {
				animListener.render(spriteBatch, delta, ageAlpha, alpha,
						bounds, sprite, engine);
			} else {
				////////////////////////////////////////////////
				/// BOUNCE SPRING WOBBLE
				///////////////////////////////////////////////
				wobbleIntensity -= delta * 0.9f;
				// Intensity starts at 1 and drops 0.9 per second, so the wobble ends after about
				// 1.1 s. Its swing is 15 degrees times intensity squared, e.g. 3.75 degrees at
				// intensity 0.5.
				if (wobbleIntensity < 0) {
					wobbleIntensity = 0f;
					rotation = 0f;
				} else {
					rotation = (float) Math.cos((age + wobbleRandomizer) * 9f)
							* 15f * wobbleIntensity * wobbleIntensity;
				}

				////////////////////////////////////////////////
				// Make each emoji wiggle periodically
				// with random timing, amplitude and rotation
				////////////////////////////////////////////////

				wiggleAge += delta;
				// At 0.5 per second wiggleAlpha spans a wiggle of 2 seconds. Any rotation from the
				// wobble is replaced while the wiggle runs.
				if (wiggleAge > wiggleRandomTime) {

					wiggling = true;

					wiggleAlpha += delta * 0.5f;

					// Triangle envelope rising to 1 at wiggleAlpha 0.5 and back to 0 at 1. At
					// wiggleAlpha 0.25 it is 0.5, which becomes 0.25 when squared or 0.125 when
					// cubed.
					wigglePeakingAlpha = wiggleAlpha * 2f;
					if (wiggleAlpha > 0.5f) {
						wigglePeakingAlpha = (1f - wiggleAlpha) * 2f;
					}

					if (thisWiggleCubic) {
						wigglePeakingAlpha = wigglePeakingAlpha
								* wigglePeakingAlpha * wigglePeakingAlpha;
					} else {
						wigglePeakingAlpha = wigglePeakingAlpha
								* wigglePeakingAlpha;
					}

					// two full cosine periods over the wiggle
					wiggleGraphX = 12.566371f * wiggleAlpha;
					wiggleGraphY = (float) Math.cos(wiggleGraphX)
							* wigglePeakingAlpha * thisWiggleAmplitude;
					rotation = wiggleGraphY * thisWiggleDegrees;
					if (rotDirectionRandomizer) {
						rotation *= -1f;
					}
					if (wiggleAlpha > 1f) {
						resetWiggle();
					}
				}

				try {

					spriteBatch.setColor(1f, 1f, 1f, alpha);
					if (emoji == null) {
						SmartLog.log("emoji null!");
						SmartLog.logStackTrace("emoji draw render");
					} else {
						if (emoji.getRegion() == null) {
							SmartLog.log("emoji null!");
							SmartLog.logStackTrace("emoji draw render");
						} else {
							if (wiggling) {

								if (widthCompressionRandomizer) {
									// Squash and stretch in opposite directions. With wiggleGraphY
									// 0.05 on 40x40 bounds the sprite becomes 38x42, or 42x38 in
									// the other branch.
									sprite.setSize(bounds.width - wiggleGraphY
											* bounds.width, bounds.height
											+ wiggleGraphY * bounds.height);
								} else {

									sprite.setSize(bounds.width + wiggleGraphY
											* bounds.width, bounds.height
											- wiggleGraphY * bounds.height);
								}

								if (yDirectionRandomizer) {
									sprite.setPosition(bounds.x + wiggleGraphY
											* bounds.width * 0.5f, bounds.y
											+ wiggleGraphY * bounds.height);
								} else {
									sprite.setPosition(bounds.x + wiggleGraphY
											* bounds.width * 0.5f, bounds.y
											- wiggleGraphY * bounds.height);
								}
							} else {

								// Outside a wiggle the sprite grows from its bottom-left corner
								// until ageAlpha reaches 1.
								sprite.setSize(bounds.width * ageAlpha,
										bounds.height * ageAlpha);
								sprite.setPosition(bounds.x, bounds.y);
							}

							sprite.draw(spriteBatch, alpha * ageAlpha);
							sprite.setCenter(sprite.getWidth() * 0.5f,
									sprite.getHeight() * 0.5f);
							sprite.setRotation(rotation);

						}
					}
				} catch (Exception e) {
					SmartLog.logError("EmojiDraw render error", e);
				}
			}
		}

		/**
		 * Picks a random pause of 1.6 to 14.6 s before the next wiggle, up to 168 degrees of
		 * rotation scale, an amplitude of 0.045 to 0.11, the envelope shape, and the flip
		 * directions.
		 */
		private void resetWiggle() {
			wiggleAge = 0f;
			wiggleAlpha = 0f;
			rotation = 0f;
			wiggling = false;
			wiggleRandomTime = 1.6f + engine.generator.nextFloat() * 13f;
			thisWiggleDegrees = engine.generator.nextFloat() * 84f
					* engine.generator.nextFloat() * 2f;
			thisWiggleAmplitude = 0.045f + engine.generator.nextFloat()
					* 0.065f;
			thisWiggleCubic = engine.generator.nextBoolean();

			rotDirectionRandomizer = engine.generator.nextBoolean();
			yDirectionRandomizer = engine.generator.nextBoolean();
			widthCompressionRandomizer = engine.generator.nextBoolean();
		}

		public Emoji getEmoji() {
			return emoji;
		}

		/**
		 * Moves only bounds. The built-in path copies bounds into the sprite on the next render,
		 * and a listener receives bounds directly.
		 */
		public void translate(float x, float y) {
			bounds.x = bounds.x + x;
			bounds.y = bounds.y + y;
		}
	}

	/**
	 * Slot n of emojiList receives the nth emoji found. Entries past the last emoji found are
	 * removed at the end, so the list matches the text afterwards.
	 */
	public void findEmojis(GlyphLayout layoutLabel, Rectangle bounds,
			BitmapFont f, String content, List<EmojiDraw> emojiList,
			boolean emojiZoomMode, boolean centered, boolean rightAligned) {
		// Index of the current run, used as its line number when computing the vertical position.
		int l = 0;
		int totalEmoji = emojiList.size();
		int emojiOutputCount = 0;

		for (GlyphRun myRun : layoutLabel.runs) {

			float myHeight = f.getLineHeight();
			// Unscaled x advance of the glyphs before the current one in this run; it is scaled by
			// f.getScaleX() when used.
			float myWidth = 0f;

			int i = 0;

			boolean eatNextCharacter = false;

			for (Glyph nextEmoticonGlyph : myRun.glyphs) {

				// second half of a surrogate pair was consumed with the previous glyph
				if (eatNextCharacter) {
					myWidth += nextEmoticonGlyph.xadvance;
					i++;
					eatNextCharacter = false;
					continue;
				}

				boolean hasEmoticon = false;

				// Only glyph ids inside these fixed ranges, or equal to the single fixed value,
				// are drawn as emojis; all other glyphs just advance myWidth.
				if (nextEmoticonGlyph.id > 55000
						&& nextEmoticonGlyph.id < 59000) {
					hasEmoticon = true;
				} else if (nextEmoticonGlyph.id > 9500
						&& nextEmoticonGlyph.id < 10000) {
					hasEmoticon = true;
				} else if (nextEmoticonGlyph.id == 11088) {
					hasEmoticon = true;
				}

				if (hasEmoticon) {

					try {

						// The emoji fills 80% of the glyph's scaled advance and is shifted by 10%
						// of its size. For example, an advance of 50 at scale 1 gives size 40 and
						// an x offset of 4.
						float emoticonSize = nextEmoticonGlyph.xadvance
								* f.getScaleX() * 0.8f;

						float px;

						if (centered) {
							px = bounds.x
									+ 0.5f * bounds.width
									- myRun.width
									* 0.5f
									+ f.getScaleX() * myWidth + emoticonSize
									* 0.1f;
						} else if (rightAligned) {
							px = bounds.x + bounds.width - myRun.width
									+ f.getScaleX() * myWidth + emoticonSize
									* 0.1f;
						} else {
							px = bounds.x + f.getScaleX() * myWidth
									+ emoticonSize * 0.1f;
						}
						// Centres the emoji vertically at 0.65 line heights above the bottom of
						// line l. With bounds y 0, height 100, line height 30, l 0 and size 20, py
						// = 100 - 30 + 19.5 - 10 = 79.5.
						float py = bounds.y + bounds.height - ((1 + l))
								* myHeight + 0.65f * myHeight - 0.5f
								* emoticonSize;

						String glString = nextEmoticonGlyph.toString();

						// When this glyph and the next form a surrogate pair, both are joined into
						// the lookup code. The next glyph is then skipped at the top of the loop,
						// though its advance is still counted.
						if (i < myRun.glyphs.size - 1) {
							Glyph peekGlyph = myRun.glyphs.get(i + 1);
							eatNextCharacter = Character.isSurrogatePair(
									(char) nextEmoticonGlyph.id,
									(char) peekGlyph.id);

							if (eatNextCharacter) {
								glString += peekGlyph.toString();
							}
						}

						// reuse existing draws before creating new ones
						if (emojiList.size() > emojiOutputCount) {
							try {
								Emoji emoji = getEmoji(glString);
								// The draw is replaced only when its emoji differs by identity, so
								// a draw for the same emoji keeps its age and wiggle state across
								// calls.
								if (emojiList.get(emojiOutputCount).getEmoji() != emoji) {
									emojiList.set(emojiOutputCount,
											new EmojiDraw(emoji));
								}
								emojiList.get(emojiOutputCount)
										.updateBounds(px, py, emoticonSize,
												emoticonSize);
								emojiOutputCount++;
							} catch (Exception e) {
								SmartLog.logError("", e);
							}

						} else {

							Emoji emoji = getEmoji(glString);
							EmojiDraw emojiDraw = new EmojiDraw(emoji);
							emojiDraw.updateBounds(px, py, emoticonSize,
									emoticonSize);
							emojiList.add(emojiDraw);
							emojiOutputCount++;
						}
					} catch (Exception e) {
						SmartLog.logError("emoticon label error ", e);
					}
				}

				myWidth += nextEmoticonGlyph.xadvance;

				i++;
			}

			l++;
		}

		// Removing at emojiOutputCount each pass drops the trailing entries from the end back to
		// that index.
		while (emojiList.size() > emojiOutputCount) {
			emojiList.remove(emojiOutputCount);
			SmartLog.log("REMOVING EMOJI " + emojiOutputCount);
		}
	}

	/**
	 * Counts only characters that form a registered code on their own, so codes of two or more
	 * characters are not counted. The result is only logged.
	 */
	public void filterOutExtraEmojis(String content) {
		int emojiCount = 0;
		for (char c : content.toCharArray()) {
			Emoji emo = getEmojiNoDefault("" + c);
			if (emo != null) {
				emojiCount++;
			}
		}
		SmartLog.log("EmojiPainter filterOutExtraExmojis emojiFoundCount: "
				+ emojiCount);
	}

}
