/*
 * Popup that lets a moderator globally mute the focused user. The duration is chosen in days and
 * hours with minus and plus buttons, and a written comment is required. init builds every widget
 * once. open lays the widgets out relative to the popup bounds for the current orientation and
 * resets the duration to 0 days 3 hours. updateInput adjusts and clamps the counts, refreshes the
 * labels through updateTimeLabel, and validates the duration and comment. If both pass, it closes
 * the popup and sends the total hours with the comment to netManager.modMuteUser. setMuteReason
 * can prefill the comment, and open never clears it.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.input.InputField;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;

public class MuteModFragment extends PopupFragmentBase {

	/**
	 * removePic and removeUpload act as the day minus and plus buttons; muteHoursMinus and
	 * muteHoursPlus adjust hours.
	 */
	Button close;
	Button removePic;
	Button removeUpload;
	Button muteHoursPlus;
	Button muteHoursMinus;
	Button mute;
	Label muteLabel;
	Label muteDaysLabel;
	Label muteHoursLabel;
	InputField inputField;
	
	boolean blockChecked;
	/**
	 * dayCount stays within 0 to 10 and hourCount within 0 to 24, enforced by the clamps in
	 * updateInput; open resets both.
	 */
	int dayCount;
	int hourCount;
	
	public MuteModFragment(EngineController c, EngineController.FragmentStateType t) {
		super(c, t);
	}
	
	@Override
	public void init() {
		super.init();
		
		inputField = new InputField(engine);
		inputField.setBackgroundTextureRegion(engine.game.assetProvider.buttonShaded);
		// These starting bounds are replaced by the layout in open.
		inputField.set(engine.width*0.1f, engine.height*0.56f, engine.width*0.5f, engine.mindim*0.14f);
		
		inputField.setPlaceholderContent("Additional information");
		inputField.setMaxChars(244);
		inputField.setNormalFontColor(new Color(0.9f, 0.9f, 0.9f, 1.0f));
		inputField.setPlaceholderFontColor(new Color(0.9f, 0.9f, 0.9f, 0.4f));
		inputField.setBackgroundColor(new Color(0.45f, 0.45f, 0.45f, 1.0f));
		inputField.setUseShapeBackground(true);
		
		Color grey = new Color(0.7f, 0.7f, 0.7f, 1.0f);
		
		muteDaysLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium*0.9f);
		muteDaysLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.7f);
		muteDaysLabel.setColor(Color.BLACK);
		muteDaysLabel.setBackgroundColor(grey);
		muteDaysLabel.setSingleLine(false);
		muteDaysLabel.setAlign(Align.center);
		// The starting texts match the defaults open sets, and updateTimeLabel overwrites them.
		muteDaysLabel.setContent("0 days");
		muteDaysLabel.setCenterVertically(true);
		
		muteHoursLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium*0.9f);
		muteHoursLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.7f);
		muteHoursLabel.setColor(Color.BLACK);
		muteHoursLabel.setBackgroundColor(grey);
		muteHoursLabel.setSingleLine(false);
		muteHoursLabel.setAlign(Align.center);
		muteHoursLabel.setContent("3 hours");
		muteHoursLabel.setCenterVertically(true);
		
		muteLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium*0.9f);
		muteLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.7f);
		muteLabel.setColor(Color.WHITE);
		muteLabel.setSingleLine(false);
		muteLabel.setAlign(Align.topLeft);
		muteLabel.setContent("Global Mute");
		muteLabel.setCenterVertically(true);
		
		Color red = new Color(1.0f, 0.1f, 0.1f, 1.0f);
		
		removePic = new Button(engine, 0, 0, 1, 1, false);
		removePic.setTexture(engine.game.assetProvider.buttonShaded);
		removePic.setColor(grey);
		removePic.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		removePic.setWobbleReact(true);
		removePic.setTextAlignment(1);
		removePic.setLabel("-");
		removePic.setSound(engine.game.assetProvider.buttonSound);
		
		removeUpload = new Button(engine, 0, 0, 1, 1, false);
		removeUpload.setTexture(engine.game.assetProvider.buttonShaded);
		removeUpload.setColor(grey);
		removeUpload.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		removeUpload.setWobbleReact(true);
		removeUpload.setTextAlignment(1);
		removeUpload.setLabel("+");
		removeUpload.setSound(engine.game.assetProvider.buttonSound);
		
		muteHoursPlus = new Button(engine, 0, 0, 1, 1, false);
		muteHoursPlus.setTexture(engine.game.assetProvider.buttonShaded);
		muteHoursPlus.setColor(grey);
		muteHoursPlus.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		muteHoursPlus.setWobbleReact(true);
		muteHoursPlus.setTextAlignment(1);
		muteHoursPlus.setLabel("+");
		muteHoursPlus.setSound(engine.game.assetProvider.buttonSound);
		
		muteHoursMinus = new Button(engine, 0, 0, 1, 1, false);
		muteHoursMinus.setTexture(engine.game.assetProvider.buttonShaded);
		muteHoursMinus.setColor(grey);
		muteHoursMinus.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		muteHoursMinus.setWobbleReact(true);
		muteHoursMinus.setTextAlignment(1);
		muteHoursMinus.setLabel("-");
		muteHoursMinus.setSound(engine.game.assetProvider.buttonSound);
		
		// The mute button carries only an icon; muteLabel is drawn over its right-hand part to
		// give it its text.
		mute = new Button(engine, 0, 0, 1, 1, false);
		mute.setTexture(engine.game.assetProvider.buttonShaded);
		mute.setColor(red);
		mute.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		mute.setWobbleReact(true);
		mute.setTextAlignment(1);
		mute.setLabel("");
		mute.setIcon(engine.game.assetProvider.modMute);
		mute.setIconShrinker(0.12f);
		mute.setSound(engine.game.assetProvider.buttonSound);
		
		close = new Button(engine, 0, 0, 1, 1, true);
		close.setTexture(engine.game.assetProvider.xmark);
		close.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
		close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		close.setWobbleReact(true);
		close.setSound(engine.game.assetProvider.buttonSound);
	}
	
	@Override
	public void open(boolean playSound) {
		super.open(playSound);
		
		// fontHeight is 7.8% of the smaller screen dimension and sizes and places the close
		// button.
		float fontHeight = engine.mindim*0.078f;
		
		// Landscape uses a centred box 60% wide; portrait uses one 90% wide and placed higher.
		if (engine.landscape == true) {
			currentBounds.set(engine.width*0.2f, engine.height*0.12f, engine.width*0.6f, engine.height*0.78f);
		}
		else {
			currentBounds.set(engine.width*0.05f, engine.height*0.22f, engine.width*0.9f, engine.height*0.64f);
		}
		
		// The days row sits at 27% of the height and the hours row at 42%. The minus buttons start
		// at 20% of the width, the plus buttons at 65%, each 15% wide. With a width of 1000 that
		// gives minus 200–350, label 350–650, plus 650–800.
		removePic.set(currentBounds.x + currentBounds.width*0.2f, currentBounds.y + currentBounds.height*0.27f, currentBounds.width*0.15f, currentBounds.height*0.14f, false);
		removeUpload.set(currentBounds.x + currentBounds.width*0.65f, currentBounds.y + currentBounds.height*0.27f, currentBounds.width*0.15f, currentBounds.height*0.14f, false);
		
		muteHoursMinus.set(currentBounds.x + currentBounds.width*0.2f, currentBounds.y + currentBounds.height*0.42f, currentBounds.width*0.15f, currentBounds.height*0.14f, false);
		muteHoursPlus.set(currentBounds.x + currentBounds.width*0.65f, currentBounds.y + currentBounds.height*0.42f, currentBounds.width*0.15f, currentBounds.height*0.14f, false);
		
		// Each label is 92% of its button's height and offset 4% from the button's bottom, which
		// centres it vertically on that row.
		muteDaysLabel.setSize(currentBounds.width*0.3f, removeUpload.bounds.height*0.92f);
		muteDaysLabel.setPosition(currentBounds.x + currentBounds.width*0.35f, removeUpload.bounds.y + removeUpload.bounds.height*0.04f);
		
		muteHoursLabel.setSize(currentBounds.width*0.3f, muteHoursPlus.bounds.height*0.92f);
		muteHoursLabel.setPosition(currentBounds.x + currentBounds.width*0.35f, muteHoursPlus.bounds.y + muteHoursPlus.bounds.height*0.04f);
		
		mute.set(currentBounds.x + currentBounds.width*0.2f, currentBounds.y + currentBounds.height*0.06f, currentBounds.width*0.6f, currentBounds.height*0.12f, false);
		
		// muteLabel starts a quarter of the way into the mute button, leaving that left quarter
		// uncovered.
		muteLabel.setSize(mute.bounds.width*0.7f, mute.bounds.height*0.8f);
		muteLabel.setPosition(mute.bounds.x + mute.bounds.width*0.25f, mute.bounds.y + mute.bounds.height*0.10f);
		
		close.set(currentBounds.x + currentBounds.width*1.0f - fontHeight, (currentBounds.y + currentBounds.height*1.0f) - (0.95f * fontHeight), fontHeight*0.9f, fontHeight*0.9f, true);
		
		close.setWobbleReact(true);
		removePic.setWobbleReact(true);
		removeUpload.setWobbleReact(true);
		mute.setWobbleReact(true);
		
		inputField.set(currentBounds.x + currentBounds.width*0.05f, currentBounds.y + currentBounds.height*0.64f, currentBounds.width*0.9f, currentBounds.height*0.22f);
		
		// The counts are reset on every open, so a duration never carries over from an earlier
		// opening; the default total is 3 hours.
		blockChecked = false;
		
		dayCount = 0;
		hourCount = 3;
		
		// updateTimeLabel runs after the reset so the labels show the reset values rather than
		// those left from the last use.
		updateTimeLabel();
	}
	
	@Override
	public void close() {
		super.close();
	}

	@Override
	public void preload() {
		super.preload();
	}
	
	@Override
	public void render(SpriteBatch batch, float delta) {
		super.render(batch, delta);
		
		// Buttons are drawn first, then titles and labels, and the input field last, so the field
		// draws over anything beneath it.
		batch.begin();

		batch.setColor(1.0f, 1.0f, 1.0f, 0.7f);
		
		batch.setColor(1.0f, 1.0f, 1.0f, 0.7f);
		
		engine.game.assetProvider.fontMain.setColor(0.0f, 0.0f, 0.0f, 1.0f);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
		
		removePic.render(batch, delta);
		removeUpload.render(batch, delta);
		
		removePic.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge);
		removeUpload.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge);
		
		muteHoursPlus.render(batch, delta);
		muteHoursPlus.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge);
		
		muteHoursMinus.render(batch, delta);
		muteHoursMinus.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge);
		
		mute.render(batch, delta);
		
		// The font is switched to white before the close button and titles, after the black used
		// for the counter button text.
		engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		close.render(batch, delta);
		
		engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium*0.9f);
		engine.game.assetProvider.fontMain.draw(batch, "Report this user", currentBounds.x + currentBounds.width*0.15f, currentBounds.y + currentBounds.height*0.94f, currentBounds.width*0.70f, Align.center, true);
		
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall*0.9f);
		engine.game.assetProvider.fontMain.draw(batch, "Select Global Mute Duration", currentBounds.x + currentBounds.width*0.15f, currentBounds.y + currentBounds.height*0.61f, currentBounds.width*0.70f, Align.center, true);
		engine.game.assetProvider.fontMain.draw(batch, "No more than 10 days", currentBounds.x + currentBounds.width*0.15f, currentBounds.y + currentBounds.height*0.23f, currentBounds.width*0.70f, Align.center, true);
		
		muteDaysLabel.renderBg(batch, delta, 1.0f);
		muteDaysLabel.render(batch, delta, 1.0f);
		
		muteHoursLabel.renderBg(batch, delta, 1.0f);
		muteHoursLabel.render(batch, delta, 1.0f);
		
		muteLabel.render(batch, delta, 1.0f);
		
		inputField.render(batch, engine.game.assetProvider.fontInput, delta);
		
		batch.end();
	}
	
	@Override
	public void updateInput(float delta) {		
		super.updateInput(delta);
		
		boolean interested = true;
		
		// The input field receives input every frame before any button is checked.
		if (inputField.updateInput(delta, false) == true) {
			
		}
		
		// Pressing close clears interested, so no other button is handled in that frame.
		if (close.checkInputWide() == true) {
			interested = false;
			close();
		}
		
		// The decrement clamps at 0 days.
		if (interested == true && removePic.checkInput() == true) {
			dayCount--;
			if (dayCount < 0) {
				dayCount = 0;
			}
			updateTimeLabel();
		}
		
		// The increment clamps at 10 days.
		if (interested == true && removeUpload.checkInput() == true) {
			dayCount++;
			if (dayCount > 10) {
				dayCount = 10;
			}
			updateTimeLabel();
		}
		
		if (interested == true && muteHoursMinus.checkInput() == true) {
			hourCount--;
			if (hourCount < 0) {
				hourCount = 0;
			}
			updateTimeLabel();
		}
		
		// Hours clamp at 24 and never roll over into days, so a further press at 24 hours leaves 0
		// days 24 hours.
		if (interested == true && muteHoursPlus.checkInput() == true) {
			hourCount++;
			if (hourCount > 24) {
				hourCount = 24;
			}
			
			updateTimeLabel();
		}
		
		// The total is dayCount*24 + hourCount; for example, 2 days 5 hours sends 53. A total of 0
		// raises an alert, and so does a comment shorter than 3 characters. Otherwise the popup
		// closes before the request is sent.
		if (interested == true && mute.checkInput() == true) {
			
			if (dayCount*24 + hourCount < 1) {
				engine.alertManager.alert("Must mute for at least 1 hour!");
			}
			else if (inputField.getContent().length() < 3) {
				engine.alertManager.alert("Comments needed to mute user");
			}
			else {
				close();
				engine.netManager.modMuteUser(engine.state.focusUser, dayCount*24 + hourCount, inputField.getContent());
			}
		}
		
	}
	
	/**
	 * Both labels are rewritten from the counts on every change, always with the plural unit.
	 */
	private void updateTimeLabel() { 
		muteDaysLabel.setContent(dayCount + " days");
		muteHoursLabel.setContent(hourCount + " hours");
	}
	
	/**
	 * Because open does not reset the field's content, a reason set here stays in place when the
	 * popup opens.
	 */
	public void setMuteReason(String reason) {
		inputField.setContent(reason);
	}
}
