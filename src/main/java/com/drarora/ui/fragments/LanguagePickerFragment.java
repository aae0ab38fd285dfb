/*
 * Shows a full-screen popup where the player switches between English and one alternative
 * language, then confirms with a continue button. init builds the buttons and fetches the
 * localized strings. open sizes and positions everything against the screen and labels the two
 * language buttons. render draws them each frame, and updateInput applies a choice to the language
 * manager at once, after which resetLang refreshes the popup's own texts. The language is
 * persisted only when continue is pressed, and init has to run before open because open relabels
 * buttons created in init.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.LanguageManager;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;

/**
 * The two language buttons work as a radio pair: English starts depressed, and each press in
 * updateInput sets one button depressed and the other not.
 */
public class LanguagePickerFragment extends PopupFragmentBase {

	Button englishButton;
	Button otherLangButton;
	Button continueButton;
	Button close;

	/**
	 * Depressed buttons take the white tint and the others the grey, so the selected language
	 * stands out.
	 */
	Color whiteButtonColor;
	Color greyButtonColor;

	/**
	 * Localized title and hint texts, fetched again by resetLang whenever the language changes so
	 * they follow the new choice.
	 */
	String exitString;
	String configString;

	public LanguagePickerFragment(EngineController engine, EngineController.FragmentStateType fragmentStateType) {
		super(engine, fragmentStateType);
	}


	@Override
	public void init() {
		super.init();
		whiteButtonColor = new Color(1, 1, 1, 1);
		greyButtonColor = new Color(0.55f, 0.55f, 0.55f, 1);

		englishButton = new Button(engine, 0, 0, 1, 1, false);
		englishButton.setTexture(engine.game.assetProvider.button);
		englishButton.setColor(greyButtonColor);
		englishButton.setColorDepressed(whiteButtonColor);
		englishButton.setWobbleReact(true);
		englishButton.setTextAlignment(Align.center);
		englishButton.setSound(engine.game.assetProvider.buttonSound);
		englishButton.setFontColor(Color.WHITE);
		englishButton.setTogglable(true);
		// open does not touch this flag, so reopening the popup keeps whichever button updateInput
		// last selected.
		englishButton.depressed = true;

		otherLangButton = new Button(engine, 0, 0, 1, 1, false);
		otherLangButton.setTexture(engine.game.assetProvider.button);
		otherLangButton.setColor(greyButtonColor);
		otherLangButton.setColorDepressed(whiteButtonColor);
		otherLangButton.setWobbleReact(true);
		otherLangButton.setTextAlignment(Align.center);
		otherLangButton.setSound(engine.game.assetProvider.buttonSound);
		otherLangButton.setFontColor(Color.WHITE);
		otherLangButton.setTogglable(true);

		continueButton = new Button(engine, 0, 0, 1, 1, false);
		continueButton.setTexture(engine.game.assetProvider.button);
		continueButton.setColor(new Color(0, 0.7f, 0, 1));
		continueButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
		continueButton.setWobbleReact(true);
		continueButton.setTextAlignment(Align.center);
		continueButton.setSound(engine.game.assetProvider.buttonSound);

		close = new Button(engine, 0, 0, 1, 1, true);
		close.setTexture(engine.game.assetProvider.xmark);
		close.setColor(new Color(1, 1, 1, 1));
		close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
		close.setWobbleReact(true);
		close.setSound(engine.game.assetProvider.buttonSound);

		background = engine.game.assetProvider.pane;
		setBgColor(new Color(0, 0, 0, 0.45f));

		// Runs after continueButton exists, since resetLang sets its label.
		resetLang();
	}

	@Override
	public void open(boolean isTransition) {
		super.open(isTransition);

		// set draw size of box background + fixed positions

		float closeSideSize = engine.mindim * 0.078f;

		// Both orientations compute the same layout. Positions are fractions of the bounds: with a
		// width of 1000, English spans x 100 to 470, the other language 530 to 900, leaving a
		// 60-unit gap, and continue spans 200 to 800 below them.
		if (engine.landscape) {
			currentBounds.set(0, 0, engine.width, engine.height * 0.999f);

			englishButton.set(currentBounds.x + currentBounds.width * 0.1f, currentBounds.y + currentBounds.height * 0.53f, currentBounds.width * 0.37f, engine.mindim * 0.14f, false);
			otherLangButton.set(currentBounds.x + currentBounds.width * 0.53f, currentBounds.y + currentBounds.height * 0.53f, currentBounds.width * 0.37f, engine.mindim * 0.14f, false);
			continueButton.set(currentBounds.x + currentBounds.width * 0.2f, currentBounds.y + currentBounds.height * 0.37f, currentBounds.width * 0.6f, engine.mindim * 0.14f, false);
			// The close box is 90% of closeSideSize, which is 7.8% of the smaller screen side; for
			// a side of 1000 it is about 70 units wide and inset 78 from the right edge.
			close.set(currentBounds.x + currentBounds.width * 1.0f - closeSideSize, currentBounds.y + currentBounds.height * 1.f - 0.95f*closeSideSize, closeSideSize * 0.9f, closeSideSize * 0.9f, true);
		} else {
			currentBounds.set(0, 0, engine.width, engine.height * 0.999f);

			englishButton.set(currentBounds.x + currentBounds.width * 0.1f, currentBounds.y + currentBounds.height * 0.53f, currentBounds.width * 0.37f, engine.mindim * 0.14f, false);
			otherLangButton.set(currentBounds.x + currentBounds.width * 0.53f, currentBounds.y + currentBounds.height * 0.53f, currentBounds.width * 0.37f, engine.mindim * 0.14f, false);
			continueButton.set(currentBounds.x + currentBounds.width * 0.2f, currentBounds.y + currentBounds.height * 0.37f, currentBounds.width * 0.6f, engine.mindim * 0.14f, false);
			close.set(currentBounds.x + currentBounds.width * 1.0f - closeSideSize, currentBounds.y + currentBounds.height * 1.f - 0.95f*closeSideSize, closeSideSize * 0.9f, closeSideSize * 0.9f, true);
		}

		// Both labels use each language's own name and are set on every open, so the second button
		// follows whatever getOverlayAlternativeLanguage returns at that moment.
		otherLangButton.setLabel(engine.languageManager.getOverlayAlternativeLanguage().getSelfName());
		englishButton.setLabel(LanguageManager.Language.ENGLISH.getSelfName());

		close.setWobbleReact(true);
		englishButton.setWobbleReact(true);
		otherLangButton.setWobbleReact(true);

		showCrescent = false;
	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public void preload() {
		super.preload();
	}

	/**
	 * All text shares one font, so its scale and color are set right before each draw.
	 */
	@Override
	public void render(SpriteBatch batch, float delta) {
		super.render(batch, delta);

		batch.begin();

		batch.setColor(1, 1, 1, 0.7f);


		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
		// A depressed button is tinted white, so its label switches to black to stay readable.
		if (englishButton.depressed) {
			engine.game.assetProvider.fontMain.setColor(0,0,0,1);
		} else {
			engine.game.assetProvider.fontMain.setColor(1,1,1,1);
		}

		englishButton.render(batch, delta);
		englishButton.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge);


		if (otherLangButton.depressed) {
			engine.game.assetProvider.fontMain.setColor(0,0,0,1);
		} else {
			engine.game.assetProvider.fontMain.setColor(1,1,1,1);
		}

		otherLangButton.render(batch, delta);
		otherLangButton.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge);

		// Resets the font to white so the continue label is not left black by the previous button.
		engine.game.assetProvider.fontMain.setColor(1,1,1,1);
		continueButton.render(batch, delta);
		continueButton.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge);






		// Header

		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

		// The title is drawn at extra-large scale and the hint at the smallest scale, both
		// centered and wrapped within 70% of the width starting at 15%.
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXLarge);
		engine.game.assetProvider.fontMain.draw(batch, exitString, currentBounds.x + currentBounds.width * 0.15f,
				 currentBounds.y + currentBounds.height * 0.72f, currentBounds.width * 0.7f, Align.center, true);
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
		engine.game.assetProvider.fontMain.draw(batch, configString, currentBounds.x + currentBounds.width * 0.15f,
				currentBounds.y + currentBounds.height * 0.35f, currentBounds.width * 0.7f, Align.center, true);

		batch.end();
	}

	/**
	 * Handles at most one button per frame: displayAlert turns false once a language button fires,
	 * so the later buttons' checkInput is skipped for that frame.
	 */
	@Override
	public void updateInput(float delta) {
		super.updateInput(delta);

		boolean displayAlert = true;

		if (englishButton.checkInput()) {
			otherLangButton.depressed = false;
			englishButton.depressed = true;
			displayAlert = false;
			// The change takes effect immediately, before continue is pressed, and resetLang then
			// reloads this popup's texts in English.
			engine.languageManager.onUserSetsLang(LanguageManager.Language.ENGLISH);
			resetLang();
		}

		if (displayAlert) {

			if (otherLangButton.checkInput()) {
				otherLangButton.depressed = true;
				englishButton.depressed = false;
				displayAlert = false;

				engine.languageManager.onUserSetsLang(engine.languageManager.getOverlayAlternativeLanguage());
				resetLang();
			}

			if (displayAlert) {
				if (continueButton.checkInput()) {
					// Closes the popup first, then persists whatever language is current.
					close();
					engine.languageManager.persistCurrentLang();
				}
			}

		}
	}

	/**
	 * Looks up the three popup texts in the current language, so it must run after every
	 * onUserSetsLang call to keep the popup in step with it.
	 */
	private void resetLang() {

		exitString = engine.languageManager.getLang("POPUP_PICK_LANGUAGE");
		configString = engine.languageManager.getLang("POPUP_PICK_LANGUAGE_CONFIG");
		continueButton.setLabel(engine.languageManager.getLang("POPUP_PICK_LANGUAGE_CONTINUE"));
	}



}
