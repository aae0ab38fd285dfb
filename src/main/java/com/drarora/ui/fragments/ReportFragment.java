/*
 * A popup dialog that lets the player report a user, thread, post or response under one of six
 * reasons, and block or unblock a user. The engine calls init once to load localized text and
 * build the buttons. Each open then reads the target from the transition manager, clears any
 * earlier selection and lays out the dialog. After that, render and updateInput run every frame
 * and share the pressed flags and somethingChecked. The checkbox handlers keep at most one flag
 * set, and updateInput maps that flag to the reason string sent through netManager.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;

/**
 * The popup's shape depends on target. USER shows three reasons plus the block controls, and the
 * other targets show all six reasons in a shorter box with no block controls.
 */
public class ReportFragment extends PopupFragmentBase {
	
	/** What is being reported */
	ReportTarget target;

	/** Block button */
	Button block;
	
	/**
	 * Localized prompt drawn above the block button, and only for the USER target.
	 */
	String blockQuestion;

	/** Main banner and close button */
	Button banner;
	Button close;

	/** 6 checkbox buttons for 6 types of offense */
	Button checkPicture;
	Button checkExplicit;
	Button checkRude;
	
	// Only shown for threads, posts and responses
	Button checkCopyright;
	Button checkSpam;
	Button checkUnderage;

	/** Currently depressed buttons */
	boolean checkPicturePressed;
	/**
	 * At most one of these six flags is true at a time, because each toggle handler clears the
	 * other five when it switches its own flag on.
	 */
	boolean checkExplicitPressed;
	boolean checkRudePressed;
	boolean checkCopyrightPressed;
	boolean checkSpamPressed;
	boolean checkUnderagePressed;

	/** Report button to activate after selecting */
	Button report;
	
	/** True if any offense is selected */
	boolean somethingChecked;

	/** All the offense titles */
	String picString;
	String sexString;
	String rudeString;
	
	String copyString;
	String spamString;
	String underString;
	
	/** Main dialogue title strings */
	String titleUser;
	String titleTile;
	String titlePost;
	String titleResponse;

	/**
	 * Set fresh each render to a fraction of engine.mindim and used both to shrink the box passed
	 * to super.render and to place the report button for non-user targets.
	 */
	float nonBlockingReportShrinkingHack;

	/**
	 * USER is the only target with the block controls. The other three share the same layout and
	 * the six-reason set.
	 */
	public enum ReportTarget { USER, THREAD, RESPONSE, POST };

	/**
	 * All setup happens in init and open, so a fragment built here has null buttons and strings
	 * until init runs.
	 */
	public ReportFragment(EngineController engine, EngineController.FragmentStateType state) {
		super(engine, state);

	}
	
	@Override
	public void init() {
		// Fills every field that render and updateInput read. It must run before the first open,
		// because open calls set on these buttons.
		super.init();
		
		// Each caption and title is looked up once here, so a language change takes effect only
		// after init runs again.
		picString = engine.languageManager.getLang("POPUP_REPORT_PIC");
		sexString = engine.languageManager.getLang("POPUP_REPORT_SEX");
		rudeString = engine.languageManager.getLang("POPUP_REPORT_RUDE");
		
		copyString = engine.languageManager.getLang("POPUP_REPORT_COPY");
		spamString = engine.languageManager.getLang("POPUP_REPORT_SPAM");
		underString = engine.languageManager.getLang("POPUP_REPORT_UNDERAGE");
		
		titleUser = engine.languageManager.getLang("POPUP_REPORT_USER_TITLE");
		titleTile = engine.languageManager.getLang("POPUP_REPORT_TILE_TITLE");
		titlePost = engine.languageManager.getLang("POPUP_REPORT_POST_TITLE");
		titleResponse = engine.languageManager.getLang("POPUP_REPORT_RESPONSE_TITLE");
		
		blockQuestion = engine.languageManager.getLang("POPUP_REPORT_BLOCK_QUESTION");
		
		/** Initialize all buttons */
		banner = new Button(engine, 0, 0, 1, 1, false);
		// The banner is placed and drawn with wobble, but its input has no action in updateInput.
		banner.setTexture(engine.game.assetProvider.reviewBanner);
		banner.setIcon(engine.game.assetProvider.roomHome);
		banner.setIconShrinker(0.2f);
		banner.setIgnoreIconForText(false);
		banner.setColor(new Color(1, 1, 1, 1));
		banner.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
		banner.setWobbleReact(true);
		banner.setTextAlignment(Align.center);
		banner.setSound(engine.game.assetProvider.buttonSound);
		
		// Drawn and clickable only while somethingChecked is true. Its vertical position is
		// recomputed every frame in render.
		report = new Button(engine, 0, 0, 1, 1, false);
		report.setColor(new Color(1f, 0.3f, 0.3f, 1));
		report.setColorDepressed(new Color(0.65f, 0.35f, 0.35f, 1));
		report.setTexture(engine.game.assetProvider.buttonShaded);
		report.setIcon(engine.game.assetProvider.reportProf);
		report.setIconShrinker(0.13f);
		report.setWobbleReact(true);
		report.setTextAlignment(Align.center);
		report.setLabel(engine.languageManager.getLang("GENERAL_REPORT"));
		report.setSound(engine.game.assetProvider.buttonSound);
		
		// The label set here is replaced by updateBlockButtonDisplay on every open.
		block = new Button(engine, 0, 0, 1, 1, false);
		block.setColor(new Color(1f, 0.3f, 0.3f, 1));
		block.setColorDepressed(new Color(0.65f, 0.35f, 0.35f, 1));
		block.setTexture(engine.game.assetProvider.buttonShaded);
		block.setIcon(engine.game.assetProvider.blockFriend);
		block.setIconShrinker(0.13f);
		block.setWobbleReact(true);
		block.setTextAlignment(Align.center);
		block.setLabel(engine.languageManager.getLang("GENERAL_BLOCK"));
		block.setSound(engine.game.assetProvider.buttonSound);
		
		close = new Button(engine, 0, 0, 1, 1, true);
		close.setTexture(engine.game.assetProvider.xmark);
		close.setColor(new Color(1, 1, 1, 1));
		close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
		close.setWobbleReact(true);
		close.setSound(engine.game.assetProvider.buttonSound);
		
		// All six checkboxes start with the checkNo texture, and updateCheckButtons swaps it for
		// checkYes when the matching flag is set.
		checkPicture = new Button(engine, 0, 0, 1, 1, true);
		checkPicture.setTexture(engine.game.assetProvider.checkNo);
		checkPicture.setColor(Color.WHITE);
		checkPicture.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
		checkPicture.setWobbleReact(true);
		checkPicture.setSound(engine.game.assetProvider.buttonSound);
		
		checkExplicit = new Button(engine, 0, 0, 1, 1, true);
		checkExplicit.setTexture(engine.game.assetProvider.checkNo);
		checkExplicit.setColor(Color.WHITE);
		checkExplicit.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
		checkExplicit.setWobbleReact(true);
		checkExplicit.setSound(engine.game.assetProvider.buttonSound);

		checkRude = new Button(engine, 0, 0, 1, 1, true);
		checkRude.setTexture(engine.game.assetProvider.checkNo);
		checkRude.setColor(Color.WHITE);
		checkRude.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
		checkRude.setWobbleReact(true);
		checkRude.setSound(engine.game.assetProvider.buttonSound);
		
		// These three take input and are drawn only for THREAD, POST and RESPONSE targets.
		checkCopyright = new Button(engine, 0, 0, 1, 1, true);
		checkCopyright.setTexture(engine.game.assetProvider.checkNo);
		checkCopyright.setColor(Color.WHITE);
		checkCopyright.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
		checkCopyright.setWobbleReact(true);
		checkCopyright.setSound(engine.game.assetProvider.buttonSound);
		
		checkSpam = new Button(engine, 0, 0, 1, 1, true);
		checkSpam.setTexture(engine.game.assetProvider.checkNo);
		checkSpam.setColor(Color.WHITE);
		checkSpam.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
		checkSpam.setWobbleReact(true);
		checkSpam.setSound(engine.game.assetProvider.buttonSound);
		
		checkUnderage = new Button(engine, 0, 0, 1, 1, true);
		checkUnderage.setTexture(engine.game.assetProvider.checkNo);
		checkUnderage.setColor(Color.WHITE);
		checkUnderage.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
		checkUnderage.setWobbleReact(true);
		checkUnderage.setSound(engine.game.assetProvider.buttonSound);
	}

	
	@Override
	public void open(boolean animate) {
		// The target is read before any layout because it decides the box size, the checkbox
		// columns and which captions appear.
		super.open(animate);

		// Grab report target
		target = engine.transitionManager.getReportTarget();

		// Every open starts with no reason selected, so a selection from an earlier report never
		// carries over.
		checkRudePressed = false;
		checkPicturePressed = false;
		checkExplicitPressed = false;
		checkCopyrightPressed = false;
		checkSpamPressed = false;
		checkUnderagePressed = false;

		somethingChecked = false;

		// bounds is the base size for the banner height and the close button. For example, with
		// engine.mindim at 1080 it is 0.078 × 1080 ≈ 84.2, which makes the close button about 75.8
		// square.
		float heightDim = 0.078f;
		float bounds = heightDim * engine.mindim;

		/** Size of overall dialogue depends on the report target */
		if(engine.landscape) {
			// The box is given as x, y, width and height. Both landscape cases keep the top edge
			// at 0.93 of the height (0.12 + 0.81 = 0.32 + 0.61), so the shorter non-user box loses
			// space only at the bottom.
			currentBounds.set(engine.width * 0.25f, engine.height * 0.12f, engine.width * 0.5f, engine.height * 0.81f);	
			if(target == ReportTarget.THREAD || target == ReportTarget.POST || target == ReportTarget.RESPONSE) {
				currentBounds.set(engine.width * 0.25f, engine.height * 0.32f, engine.width * 0.5f, engine.height * 0.61f);	
			}
			// Banner and close sit against the top edge, each offset down by a multiple of bounds.
			// Report and block are centred over 60% of the width, starting at 20%.
			banner.set(currentBounds.x + (currentBounds.width * 0.55f), currentBounds.y + (currentBounds.height * 1f) - bounds * 1.1f, engine.mindim * 0.59f, bounds, true);
			report.set(currentBounds.x + (currentBounds.width * 0.2f), currentBounds.y + (currentBounds.height * 0.36f), currentBounds.width * 0.6f, engine.mindim * 0.1f, false);
			block.set(currentBounds.x + (currentBounds.width * 0.2f), currentBounds.y + (currentBounds.height * 0.06f), currentBounds.width * 0.6f, engine.mindim * 0.1f, false);
			close.set(currentBounds.x + (currentBounds.width * 1f) - bounds, currentBounds.y + (currentBounds.height * 1f) - bounds * 0.95f, bounds * 0.9f, bounds * 0.9f, true);
		}
		else {
			// In portrait the box spans 90% of the width. The non-user version keeps roughly the
			// same top, 0.42 + 0.43 = 0.85 against 0.22 + 0.62 = 0.84, and is shorter.
			currentBounds.set(engine.width * 0.05f, engine.height * 0.22f, engine.width * 0.9f, engine.height * 0.62f);	
			if(target == ReportTarget.THREAD || target == ReportTarget.POST || target == ReportTarget.RESPONSE) {
				currentBounds.set(engine.width * 0.05f, engine.height * 0.42f, engine.width * 0.9f, engine.height * 0.43f);	
			}
			banner.set(currentBounds.x + (currentBounds.width * 0.23f), currentBounds.y + (currentBounds.height * 1f) - bounds * 1.1f, currentBounds.width * 0.57f, bounds, true);
			report.set(currentBounds.x + (currentBounds.width * 0.2f), currentBounds.y + (currentBounds.height * 0.37f), currentBounds.width * 0.6f, engine.mindim * 0.1f, false);
			block.set(currentBounds.x + (currentBounds.width * 0.2f), currentBounds.y + (currentBounds.height * 0.06f), currentBounds.width * 0.6f, engine.mindim * 0.1f, false);
			close.set(currentBounds.x + (currentBounds.width * 1f) - bounds, currentBounds.y + (currentBounds.height * 1f) - bounds * 0.95f, bounds * 0.9f, bounds * 0.9f, true);
		}
		
		// These are the x positions of the two checkbox columns. On a 1920×1080 landscape screen
		// with a THREAD target the box is x 480 and width 960, which gives mid1 = 480 + 0.45 × 960
		// = 912 and mid2 = 480 + 0.85 × 960 = 1296. USER moves mid1 to 0.65 of the width because
		// its second column is never drawn.
		float mid1 = 0, mid2 = 0;
		if(target == ReportTarget.THREAD || target == ReportTarget.POST || target == ReportTarget.RESPONSE) {
			mid1 = currentBounds.x + (currentBounds.width * 0.45f);	
			mid2 = currentBounds.x + (currentBounds.width * 0.85f);
		}
		else {
			mid1 = currentBounds.x + (currentBounds.width * 0.65f);	
			mid2 = currentBounds.x + (currentBounds.width * 0.85f);	
		}
		
		/** Set checkbox locations */
		checkPicture.set(mid1, currentBounds.y + (currentBounds.height * 0.72f), currentBounds.height * 0.07f, currentBounds.height * 0.07f, true);
		checkExplicit.set(mid1, currentBounds.y + (currentBounds.height * 0.6f), currentBounds.height * 0.07f, currentBounds.height * 0.07f, true);
		checkRude.set(mid1, currentBounds.y + (currentBounds.height * 0.48f), currentBounds.height * 0.07f, currentBounds.height * 0.07f, true);
		
		checkCopyright.set(mid2, currentBounds.y + (currentBounds.height * 0.72f), currentBounds.height * 0.07f, currentBounds.height * 0.07f, true);
		checkSpam.set(mid2, currentBounds.y + (currentBounds.height * 0.6f), currentBounds.height * 0.07f, currentBounds.height * 0.07f, true);
		checkUnderage.set(mid2, currentBounds.y + (currentBounds.height * 0.48f), currentBounds.height * 0.07f, currentBounds.height * 0.07f, true);
		
		// Wobble is set again on each open, after the buttons have been repositioned.
		close.setWobbleReact(true);
		banner.setWobbleReact(true);
		report.setWobbleReact(true);
		block.setWobbleReact(true);
		
		// Checkbox textures and somethingChecked are refreshed from the flags that were just
		// cleared, and the block button is synced with the focused user's current blocked state.
		updateCheckButtons();
		updateBlockButtonDisplay();
	}

	@Override
	public void close() {
		// Only the base class behaviour runs. Selections are cleared on the next open, not here.
		super.close();
		
	}

	@Override
	public void preload() {
		super.preload();

	}

	@Override
	public void render(SpriteBatch batch, float delta) {
		
		// USER gets the full box. For other targets the base class is drawn with a smaller box,
		// and the fields are restored afterwards.
		if(target == ReportTarget.USER) {
			super.render(batch, delta);
		}
		else {
			// Raising y and cutting height by the same amount moves the bottom edge up and keeps
			// the top edge in place.
			nonBlockingReportShrinkingHack = engine.mindim * 0.11f;
			currentBounds.height -= nonBlockingReportShrinkingHack;
			currentBounds.y += nonBlockingReportShrinkingHack;
			
			super.render(batch, delta);
			
			// Undoing the change right after super.render keeps currentBounds equal to the layout
			// from open. Without this the box would lose 0.11 × mindim on every frame.
			currentBounds.height += nonBlockingReportShrinkingHack;
			currentBounds.y -= nonBlockingReportShrinkingHack;
		}
		
		// Grab target again
		target = engine.transitionManager.getReportTarget();
		
		batch.begin();

		batch.setColor(1, 1, 1, 0.7f);

		batch.setColor(1, 1, 1, 0.7f);
		
		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		// Small scale for any text drawn before the captions. The report and block buttons pass
		// their own scales to renderText.
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

		// For non-user targets the report button sits 0.08 × mindim above the raised bottom edge.
		// For USER it stays at 36% of the box height, which overrides the 37% portrait value set
		// in open.
		if(target == ReportTarget.THREAD || target == ReportTarget.POST || target == ReportTarget.RESPONSE) {
			report.setY(currentBounds.y + nonBlockingReportShrinkingHack + (engine.mindim * 0.08f));
		}
		else {
			report.setY(currentBounds.y + (currentBounds.height * 0.36f));
		}
		
		// Both branches draw the same way. The button shows up only once a reason is checked,
		// which matches the somethingChecked guard in updateInput.
		if(somethingChecked) {
			if(target == ReportTarget.USER) {
				report.render(batch, delta);
				report.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleMedium);				
			}
			else {
				report.render(batch, delta);
				report.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleMedium);				
			}
		}

		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

		close.render(batch, delta);

		checkPicture.render(batch, delta);
		checkExplicit.render(batch, delta);
		checkRude.render(batch, delta);

		// Each caption is right-aligned in a box 32% of the dialog width that ends 5% of that
		// width short of its checkbox. With width 960 that box is 307.2 wide and starts 322.56
		// left of the checkbox, so the text ends about 15 units before it.
		float allowedWidth = 0.32f * currentBounds.width;

		/** Render all captions for 6 (or 3) types of report */
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall * 0.93f);

		engine.game.assetProvider.fontMain.draw(batch,  picString,
				checkPicture.drawBounds.x - (allowedWidth * 1.05f), checkPicture.drawBounds.y + (checkPicture.drawBounds.height * 0.69f), allowedWidth, Align.topRight, true);

		allowedWidth = 0.32f * currentBounds.width;
		engine.game.assetProvider.fontMain.draw(batch,  sexString,
				checkExplicit.drawBounds.x - (allowedWidth * 1.05f), checkExplicit.drawBounds.y + (checkExplicit.drawBounds.height * 0.69f), allowedWidth, Align.topRight, true);

		allowedWidth = 0.32f * currentBounds.width;
		engine.game.assetProvider.fontMain.draw(batch,  rudeString,
				checkRude.drawBounds.x - (allowedWidth * 1.05f), checkRude.drawBounds.y + (checkRude.drawBounds.height * 0.69f), allowedWidth, Align.topRight, true);
		
		// The second column's checkboxes and captions are drawn only for targets that accept the
		// extra reasons.
		if(target == ReportTarget.THREAD || target == ReportTarget.RESPONSE || target == ReportTarget.POST) {
			checkCopyright.render(batch, delta);
			allowedWidth = 0.32f * currentBounds.width;
			engine.game.assetProvider.fontMain.draw(batch,  copyString,
					checkCopyright.drawBounds.x - (allowedWidth * 1.05f), checkCopyright.drawBounds.y + (checkCopyright.drawBounds.height * 0.69f), allowedWidth, Align.topRight, true);

			checkSpam.render(batch, delta);
			allowedWidth = 0.32f * currentBounds.width;
			engine.game.assetProvider.fontMain.draw(batch,  spamString,
					checkSpam.drawBounds.x - (allowedWidth * 1.05f), checkSpam.drawBounds.y + (checkSpam.drawBounds.height * 0.69f), allowedWidth, Align.topRight, true);

			checkUnderage.render(batch, delta);
			allowedWidth = 0.32f * currentBounds.width;
			engine.game.assetProvider.fontMain.draw(batch,  underString,
					checkUnderage.drawBounds.x - (allowedWidth * 1.05f), checkUnderage.drawBounds.y + (checkUnderage.drawBounds.height * 0.69f), allowedWidth, Align.topRight, true);
		}

		engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
		

		// Title text uses a larger scale than the captions. Each title is centred over 90% of the
		// width at 91% of the height.
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.82f);
		
		if(target == ReportTarget.USER) {

			// A label is drawn at the top right when the local user's moderatorLevel is above
			// zero.
			if(engine.userPrefs.moderatorLevel > 0) {
				engine.game.assetProvider.fontMain.draw(batch, "MOD",
						currentBounds.x + (currentBounds.width * 0.85f),
						currentBounds.y + (currentBounds.height * 0.94f), currentBounds.width * 0.9f,
						Align.left, true);
			}
			
			engine.game.assetProvider.fontMain.draw(batch, titleUser,
					currentBounds.x + (currentBounds.width * 0.05f),
					currentBounds.y + (currentBounds.height * 0.91f), currentBounds.width * 0.9f,
					Align.center, true);	
		}
		else if(target == ReportTarget.THREAD) {

			engine.game.assetProvider.fontMain.draw(batch, titleTile,
					currentBounds.x + (currentBounds.width * 0.05f),
					currentBounds.y + (currentBounds.height * 0.91f), currentBounds.width * 0.9f,
					Align.center, true);
		}
		else if(target == ReportTarget.POST) {

			engine.game.assetProvider.fontMain.draw(batch, titlePost,
					currentBounds.x + (currentBounds.width * 0.05f),
					currentBounds.y + (currentBounds.height * 0.91f), currentBounds.width * 0.9f,
					Align.center, true);
		}
		else if(target == ReportTarget.RESPONSE) {

			engine.game.assetProvider.fontMain.draw(batch, titleResponse,
					currentBounds.x + (currentBounds.width * 0.05f),
					currentBounds.y + (currentBounds.height * 0.91f), currentBounds.width * 0.9f,
					Align.center, true);
		}

		// The block prompt and button are drawn only for USER, matching the USER check on block
		// input in updateInput.
		if(target == ReportTarget.USER) {

			engine.game.assetProvider.fontMain.draw(batch, blockQuestion,
					currentBounds.x + (currentBounds.width * 0.05f),
					currentBounds.y + (currentBounds.height * 0.34f), currentBounds.width * 0.9f,
					Align.center, true);
			
			block.render(batch, delta);
			block.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleMedium);
		}

		// Every draw in this method falls between this begin and end call, apart from
		// super.render, which runs before begin.
		batch.end();
	}
	
	@Override
	public void updateInput(float delta) {
		// Controls are checked in a fixed priority order: close, report, block, then the
		// checkboxes. blockInput goes false as soon as one of them acts, so a single frame
		// triggers at most one of them up to the rude checkbox.
		super.updateInput(delta);
		
		boolean blockInput = true;

		// checkInputWide is used for close only. Once close fires, no other control is checked
		// this frame.
		if(close.checkInputWide()) {
			blockInput = false;
			close();
		}

		if (blockInput) {
			if(banner.checkInput()) {
			}

			if(blockInput) {
				// Because somethingChecked is tested first, report.checkInput is never called
				// while the button is hidden.
				if(somethingChecked && report.checkInput()) {
					
					// Only the first three flags can be set for USER. Since at most one flag is
					// true, the first match gives the only reason. With none set the string stays
					// empty, though somethingChecked rules that out here.
					if(target == ReportTarget.USER) {
						String reason = "";
						if(checkPicturePressed) {
							reason = "image";
						}
						else if(checkExplicitPressed) {
							reason = "language";
						}
						else if(checkRudePressed) {
							reason = "behavior";
						}
						
						// A user report leaves the dialog open, unlike the three branches below,
						// which call close.
						engine.netManager.reportUser(engine.state.focusUser, reason);
						blockInput = false;
					}
					else if(target == ReportTarget.THREAD) {
						// Thread, post and response reports share the same six-way mapping and
						// differ only in which netManager call is made and which focused object
						// from wallManager is passed.
						String reason = "";
						if(checkPicturePressed) {
							reason = "image";
						}
						else if(checkExplicitPressed) {
							reason = "language";
						}
						else if(checkRudePressed) {
							reason = "behavior";
						}
						else if(checkCopyrightPressed) {
							reason = "copyright";
						}
						else if(checkSpamPressed) {
							reason = "spam";
						}
						else if(checkUnderagePressed) {
							reason = "underage";
						}
						
						engine.netManager.reportThread(engine.wallManager.getFocusWallThread(), reason);
						close();
						blockInput = false;
					}
					else if(target == ReportTarget.POST) {
						String reason = "";
						if(checkPicturePressed) {
							reason = "image";
						}
						else if(checkExplicitPressed) {
							reason = "language";
						}
						else if(checkRudePressed) {
							reason = "behavior";
						}
						else if(checkCopyrightPressed) {
							reason = "copyright";
						}
						else if(checkSpamPressed) {
							reason = "spam";
						}
						else if(checkUnderagePressed) {
							reason = "underage";
						}
						
						engine.netManager.reportPost(engine.wallManager.getFocusWallPost(), reason);
						close();
						blockInput = false;
					}
					else if(target == ReportTarget.RESPONSE) {
						String reason = "";
						if(checkPicturePressed) {
							reason = "image";
						}
						else if(checkExplicitPressed) {
							reason = "language";
						}
						else if(checkRudePressed) {
							reason = "behavior";
						}
						else if(checkCopyrightPressed) {
							reason = "copyright";
						}
						else if(checkSpamPressed) {
							reason = "spam";
						}
						else if(checkUnderagePressed) {
							reason = "underage";
						}
						
						engine.netManager.reportResponse(engine.wallManager.getFocusWallResponse(), reason);
						close();
						blockInput = false;
					}
				}

				if (blockInput) {
					// Block acts only for USER and toggles on the focused user's isBlocked flag.
					if(target == ReportTarget.USER && block.checkInput()) {
						
						UserCG focus = engine.state.focusUser;
						// User is currently not blocked - block them
						if(!focus.isBlocked) {
							// Block function
							engine.netManager.deleteCorrespondenceHistory(focus);
							// The contains check keeps the local blocked list free of duplicates.
							if(!engine.initializer.getSelf().blocked.contains(focus)) {
								engine.initializer.getSelf().blocked.add(focus);
							}
							
							engine.netManager.blockUser(focus);
							// The blocked list is fetched again from the server after the change,
							// on top of the local edit above.
							engine.netManager.getBlocked(engine.initializer.getSelf(), false);
							
							focus.setIsBlocked(true);
							
							close();
						}
						// User is already blocked - unblock them
						else {
							
							// Unblocking removes the user locally, tells the server and refreshes
							// the list. Unlike blocking, it leaves the dialog open.
							if(engine.initializer.getSelf().blocked.contains(focus)) {
								engine.initializer.getSelf().blocked.remove(focus);
							}
							
							engine.netManager.unblockUser(focus);
							engine.netManager.getBlocked(engine.initializer.getSelf(), false);
							
							focus.setIsBlocked(false);
						}

						// The toggle flips the label and icon at once, so a second press in a
						// later frame does the opposite action.
						updateBlockButtonDisplay();
						
						blockInput = false;
					}

					if (blockInput) {
						// Checking the first three checkboxes stops at the first one that reacts
						// in a frame.
						if(checkPicture.checkInput()) {
							onCheckPicturePressed();
							blockInput = false;
						}

						if(blockInput) {
							if(checkExplicit.checkInput()) {
								onCheckExplicitPressed();
								blockInput = false;
							}

							if(blockInput) {
								if(checkRude.checkInput()) {
									onCheckRudePressed();
									blockInput = false;
								}
								
								if(blockInput) {
									// The last three are ignored for USER, where they are never
									// drawn.
									if(target == ReportTarget.THREAD || target == ReportTarget.POST || target == ReportTarget.RESPONSE) {
										
										if(checkCopyright.checkInput()) {
											onCheckCopyrightPressed();
										}
										
										if(checkSpam.checkInput()) {
											onCheckSpamPressed();
										}
										
										if(checkUnderage.checkInput()) {
											onCheckUnderagePressed();
										}
									}	
								}
							}
						}	
					}
				}
			}
		}
	}

	/**
	 * Each toggle handler flips its own flag and, only when switching it on, clears the other
	 * five. For example, with picture checked, pressing rude leaves only rude set. Pressing rude
	 * again clears everything and hides the report button.
	 */
	private void onCheckRudePressed() {
		checkRudePressed = !checkRudePressed;
		
		if(checkRudePressed) {
			checkExplicitPressed = false;
			checkPicturePressed = false;
			checkCopyrightPressed = false;
			checkSpamPressed = false;
			checkUnderagePressed = false;
		}
		
		updateCheckButtons();
	}
	
	private void onCheckCopyrightPressed() {
		checkCopyrightPressed = !checkCopyrightPressed;
		
		if(checkCopyrightPressed) {
			checkExplicitPressed = false;
			checkPicturePressed = false;
			checkRudePressed = false;
			checkSpamPressed = false;
			checkUnderagePressed = false;
		}
		
		updateCheckButtons();
	}
	
	/**
	 * This is the same exclusive toggle applied to the spam reason.
	 */
	private void onCheckSpamPressed() {
		checkSpamPressed = !checkSpamPressed;
		
		if(checkSpamPressed) {
			checkExplicitPressed = false;
			checkPicturePressed = false;
			checkRudePressed = false;
			checkCopyrightPressed = false;
			checkUnderagePressed = false;
		}
		
		updateCheckButtons();
	}
	
	/**
	 * This is the same exclusive toggle applied to the explicit reason, which updateInput sends as
	 * "language".
	 */
	private void onCheckExplicitPressed() {
		checkExplicitPressed = !checkExplicitPressed;
		
		if(checkExplicitPressed) {
			checkRudePressed = false;
			checkPicturePressed = false;
			checkCopyrightPressed = false;
			checkSpamPressed = false;
			checkUnderagePressed = false;
		}
		
		updateCheckButtons();
	}

	/**
	 * This is the same exclusive toggle applied to the picture reason, which updateInput sends as
	 * "image".
	 */
	public void onCheckPicturePressed() {
		checkPicturePressed = !checkPicturePressed;
		
		if(checkPicturePressed) {
			checkExplicitPressed = false;
			checkRudePressed = false;
			checkCopyrightPressed = false;
			checkSpamPressed = false;
			checkUnderagePressed = false;
		}
		
		updateCheckButtons();
	}
	
	/**
	 * This is the same exclusive toggle applied to the underage reason.
	 */
	public void onCheckUnderagePressed() {
		checkUnderagePressed = !checkUnderagePressed;
		
		if(checkUnderagePressed) {
			checkExplicitPressed = false;
			checkRudePressed = false;
			checkCopyrightPressed = false;
			checkSpamPressed = false;
			checkPicturePressed = false;
		}
		
		updateCheckButtons();
	}
	
	/**
	 * Recomputes somethingChecked from all six flags and sets each checkbox texture to match.
	 * Every handler and open call it, so the drawn state and the report gate never drift from the
	 * flags.
	 */
	private void updateCheckButtons() {
		if(checkPicturePressed || checkExplicitPressed || checkRudePressed || checkCopyrightPressed || checkSpamPressed || checkUnderagePressed) {
			somethingChecked = true;
		}
		else {
			somethingChecked = false;
		}
		
		if(checkPicturePressed) {
			checkPicture.setTexture(engine.game.assetProvider.checkYes);
		}
		else {
			checkPicture.setTexture(engine.game.assetProvider.checkNo);
		}
		
		if(checkExplicitPressed) {
			checkExplicit.setTexture(engine.game.assetProvider.checkYes);
		}
		else {
			checkExplicit.setTexture(engine.game.assetProvider.checkNo);	
		}
		
		if(checkRudePressed) {
			checkRude.setTexture(engine.game.assetProvider.checkYes);
		}
		else {
			checkRude.setTexture(engine.game.assetProvider.checkNo);		
		}
		
		if(checkCopyrightPressed) {
			checkCopyright.setTexture(engine.game.assetProvider.checkYes);
		}
		else {
			checkCopyright.setTexture(engine.game.assetProvider.checkNo);		
		}
		
		if(checkSpamPressed) {
			checkSpam.setTexture(engine.game.assetProvider.checkYes);
		}
		else {
			checkSpam.setTexture(engine.game.assetProvider.checkNo);		
		}
		
		if(checkUnderagePressed) {
			checkUnderage.setTexture(engine.game.assetProvider.checkYes);
		}
		else {
			checkUnderage.setTexture(engine.game.assetProvider.checkNo);		
		}
	}
	
	/**
	 * Reads engine.state.focusUser on every call, so a focused user must be set whenever the
	 * dialog opens. The label becomes fixed text rather than a localized string.
	 */
	public void updateBlockButtonDisplay() {
		if(!engine.state.focusUser.isBlocked) {
			block.setIcon(engine.game.assetProvider.blockFriend);
			block.setLabel("Block");
		}
		else {
			block.setIcon(engine.game.assetProvider.addFriend);
			block.setLabel("Unblock");
		}
	}
}
