/*
 * Shows a popup that lists every supported language as a checkbox in a two-column grid, where
 * picking a language applies it at once as a preview. init builds a checkbox and a label for each
 * language, in lists that share their indices with languages. open lays the grid out, finds the
 * index of the current language and, while opening, remembers the language in use. The close
 * button and the back press restore that remembered language, while the save button persists the
 * current one, shows an alert and closes. updateCheckboxes keeps the checked texture on the
 * selected index only.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.LanguageManager;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;

import java.util.ArrayList;
import java.util.List;

public class LanguagePickerListFragment extends PopupFragmentBase {

	Button yep;
	Button close;
	List<LanguageManager.Language> languages;
	List<Button> langCheckboxes;
	List<Label> langLabels;
	/**
	 * Index shared by languages, langCheckboxes and langLabels; it keeps its previous value,
	 * initially 0, if open finds no match for the current language.
	 */
	int currentlySelectedIndex;

	Label titleLabel;

	/**
	 * The language to restore when the popup is dismissed without saving.
	 */
	LanguageManager.Language languageAtOpen;

	public LanguagePickerListFragment(EngineController engine, EngineController.FragmentStateType fragmentStateType) {
		super(engine, fragmentStateType);
	}


	@Override
	public void init() {
		super.init();

		// The three lists must stay in the same order, since every other method pairs them by
		// index.
		languages = engine.languageManager.getSupportedLanguages();
		langLabels = new ArrayList<>();
		langCheckboxes = new ArrayList<>();

		titleLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium * .99f);
		titleLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*.7f);
		titleLabel.setColor(Color.WHITE);
		titleLabel.setSingleLine(false);
		titleLabel.setAlign(Align.center);
		// The title text is taken once here, so it stays in the language that was active at init
		// even while a preview changes the language.
		titleLabel.setContent(engine.languageManager.getLang("POPUP_PICK_LANGUAGE"));

		yep = new Button(engine, 0, 0, 1, 1, false);
		yep.setTexture(engine.game.assetProvider.buttonShaded);
		yep.setColor(Colors.get("buttonBlue"));
		yep.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
		yep.setWobbleReact(true);
		yep.setTextAlignment(Align.center);
		yep.setLabel(engine.languageManager.getLang("GENERAL_SAVE"));
		yep.setSound(engine.game.assetProvider.buttonSound);

		close = new Button(engine, 0, 0, 1, 1, true);
		close.setTexture(engine.game.assetProvider.xmark);
		close.setColor(new Color(1, 1, 1, 1));
		close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
		close.setWobbleReact(true);
		close.setSound(engine.game.assetProvider.buttonSound);

		for (LanguageManager.Language language : languages) {
			Button button = new Button(engine, 0,  0, 1, 1, false);
			button.setTexture(engine.game.assetProvider.checkNo);
			button.setColor(new Color(0.9f, 0.9f, 0.9f, 1));
			button.setWobbleReact(true);
			button.setLabel("");
			button.setSound(engine.game.assetProvider.buttonSound);
			Label label = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium * .99f);
			label.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*.7f);
			label.setColor(Color.WHITE);
			label.setSingleLine(false);
			label.setAlign(Align.right);
			label.setCenterVertically(true);
			label.setContent(language.getSelfName());
			langLabels.add(label);
			langCheckboxes.add(button);
		}
	}

	@Override
	public void open(boolean isTransition) {
		super.open(isTransition);

		float closeSideSize = engine.mindim*0.078f;
		float checkSize = engine.mindim*0.05f;
		// The popup spans 90% of the screen width and 58% of its height, starting 5% from the left
		// and 22% from the bottom.
		currentBounds.set(0 + engine.width*0.05f, 0 + engine.height*0.22f, engine.width*0.9f, engine.height*.58f);

		yep.set(currentBounds.x + currentBounds.width * 0.3f, currentBounds.y + currentBounds.height * 0.11f, currentBounds.width * 0.4f, engine.mindim * 0.1f, false);
		close.set(currentBounds.x + currentBounds.width * 1.0f - closeSideSize, currentBounds.y + currentBounds.height * 1.f - 0.95f * (closeSideSize), 0.9f * closeSideSize, 0.9f * closeSideSize, true);

		float y = currentBounds.y + currentBounds.height*0.6f;
		// Row height splits 45% of the popup height over half the language count: with six
		// languages and a height of 580, that is 261 / 3 = 87. With five languages the divisor is
		// 2.5, giving taller rows of 104.4.
		float yOffset = (currentBounds.height*.45f)/(languages.size()/(float)2);

		// two columns: labels left of their checkbox, a new row after every second language
		int count = 0;
		for (LanguageManager.Language language : languages) {
			float x;
			// Even indices get their checkbox at 43% of the width and odd indices at 89%; each
			// right-aligned label is 35% of the width wide and ends 5% of its own width before the
			// checkbox's left edge.
			if (count % 2 == 1) {
				x =  currentBounds.x + currentBounds.width*.89f;
			} else {
				x =  currentBounds.x + currentBounds.width*.43f;
			}
			float labelWidth = currentBounds.width*.35f;
			Label label = langLabels.get(count);
			label.setPosition(x - labelWidth*1.05f, y);
			label.setSize(labelWidth, 1*yOffset);

			Button button = langCheckboxes.get(count);
			// Centers the checkbox vertically within its row.
			button.set(x, y + yOffset*.5f - checkSize*.5f, checkSize, checkSize, true);
			button.setWobbleReact(true);

			if (language == engine.languageManager.getCurrentLanguage()) {
				currentlySelectedIndex = count;
			}

			// The row moves down only after the second column, so languages 0 and 1 share a row,
			// then 2 and 3, and so on.
			if (count % 2 == 1) {
				y -= yOffset;
			}

			count++;
		}

		titleLabel.setSize(currentBounds.width*.8f, currentBounds.height*.13f);
		titleLabel.setPosition(currentBounds.x + currentBounds.width*.1f, currentBounds.y + currentBounds.height*.77f);

		close.setWobbleReact(true);
		yep.setWobbleReact(true);

		// languageAtOpen is captured only while opening is set, so later calls to open keep the
		// language to revert to.
		if (opening) {
			languageAtOpen = languages.get(currentlySelectedIndex);
		}

		updateCheckboxes();
	}



	/**
	 * Clears every checkbox before marking the selected one; get throws when the language list is
	 * empty.
	 */
	private void updateCheckboxes() {
		for (Button button : langCheckboxes) {
			button.setTexture(engine.game.assetProvider.checkNo);
		}

		langCheckboxes.get(currentlySelectedIndex).setTexture(engine.game.assetProvider.checkYes);
	}

	@Override
	public boolean onBackPressed() {
		// Undoes any unsaved preview before the base class handles the back press.
		if (engine.languageManager.getCurrentLanguage() != languageAtOpen) {
			engine.languageManager.onUserSetsLang(languageAtOpen);
		}
		return super.onBackPressed();
	}

	/**
	 * Draws the save button, the checkboxes, the language labels and the title, with the close
	 * button last so it is drawn over the rest.
	 */
	@Override
	public void render(SpriteBatch batch, float delta) {
		super.render(batch, delta);

		batch.begin();

		batch.setColor(1, 1, 1, 0.7f);
		batch.setColor(1, 1, 1, 0.7f);

		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

		yep.render(batch, delta);
		yep.renderTextLabel(batch, engine.game.assetProvider.fontMain, 0.8f*engine.game.assetProvider.fontScaleMedium, 1, delta);

		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

		for (Button button : langCheckboxes) {
			button.render(batch, delta);
		}

		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
		for (Label label : langLabels) {
			label.render(batch, delta, 1);
		}

		titleLabel.render(batch, delta, 1);
		float wrapWidth = currentBounds.width*.65f;

		close.render(batch, delta);

		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXLarge);

		batch.end();
	}

	@Override
	public void updateInput(float delta) {
		super.updateInput(delta);

		boolean runCheck = true;

		// Close restores languageAtOpen before closing, and runCheck stops the checkboxes and the
		// save button from acting in the same frame.
		if (close.checkInputWide()) {
			SmartLog.log("LangPicker close button pressed");
			SmartLog.log("current lang: " + engine.languageManager.getCurrentLanguage().name());
			SmartLog.log("orig lang: " + languageAtOpen.name());
			if (engine.languageManager.getCurrentLanguage() != languageAtOpen) {
				engine.languageManager.onUserSetsLang(languageAtOpen);
			}
			close();

			runCheck = false;
		}

		if (runCheck) {

			int modifiedLang = -1;
			int count = 0;
			for (Button button : langCheckboxes) {
				// Every checkbox is polled; if more than one reports a hit, the highest index wins
				// because each later hit overwrites modifiedLang.
				if (button.checkInputWide(3f, 1.4f)) {
					modifiedLang = count;
				}
				count++;
			}

			if (modifiedLang > -1) {
				currentlySelectedIndex = modifiedLang;
				// Applies the language immediately as a preview; only the save button persists it.
				engine.languageManager.onUserSetsLang(languages.get(currentlySelectedIndex));
				updateCheckboxes();
			}

			if (runCheck) {
				if (yep.checkInput()) {
					// The alert text is looked up in the newly chosen language, since
					// onUserSetsLang already switched to it.
					engine.languageManager.persistCurrentLang();
					engine.alertManager.alert(engine.languageManager.getLang("ALERT_LANGUAGE_UPDATED"));
					close();
				}
			}
		}
	}
}
