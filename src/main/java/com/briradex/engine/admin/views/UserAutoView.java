/*
 * Shows an admin grid of users, each with an avatar, a username and one flag count, and lets the
 * admin page through results, select users and act on them through a right-click context menu. The
 * constructor only creates the two user lists, so init must run before render or updateInput,
 * because both dereference the buttons and menu bounds that init builds. Each frame updateInput
 * reads the mouse: it toggles or focuses users, requests pages with
 * engine.actionResolver.adminUserAutoPicsLookup(currentPage), and opens or closes the menu. render
 * then draws the controls, the grid and, last, the menu. The grid is replaced wholesale through
 * updateUserPicSelection, and selectedUsers is always rebuilt from the selected flags of the users
 * in gridUsers.
 */
package com.briradex.engine.admin.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.admin.AdminController;
import com.briradex.engine.admin.AdminController.FlagType;
import com.briradex.engine.admin.AdminController.ObjectType;
import com.briradex.engine.admin.UserCGAdmin;
import com.briradex.engine.input.InputField;
import com.briradex.engine.ui.element.Button;

import java.util.ArrayList;
import java.util.List;

public class UserAutoView 
{
	EngineController engine;
	AdminController admin;
	
	/**
	 * Recreated empty by init; init's styling loop applies the font scale and background only to
	 * fields already in the list when it runs.
	 */
	List<InputField> inputFields;
	
	Button search;
	Button picsButton;
	Button selectAll;
	
	Button last;
	Button next;
	
	/**
	 * Zero-based page index; it is shown as currentPage + 1, reset to 0 by picsButton, and never
	 * lowered below 0 by the last button.
	 */
	int currentPage;
	
	public boolean deleteUserOpen;
	Button deleteUserYes;
	Button deleteUserNo;
	
	/**
	 * The users currently drawn and hit-tested. updateUserPicSelection swaps in the caller's list
	 * reference here.
	 */
	List<UserCGAdmin> gridUsers;
	/**
	 * Derived from gridUsers by updateSelectedList, in grid order, so get(0) in the Focus action
	 * is the first selected user in grid order.
	 */
	List<UserCGAdmin> selectedUsers;
	
	 /**
	  * Flipped by each selectAll press and not reset when the page changes, so after a page change
	  * the next press applies the opposite of the last value.
	  */
	 boolean allSelected;
	
	 boolean fieldClearScheduled;	
				
	Button menuFocus;
	Button menuBan;
	Button menuDeletePic;
	Button menuDeleteReport;
	Button menudeleteAllReports;
	Button menuBanIMEI;
	Button menuBanUUID;
	Button menuBanEmail;
	boolean menuVisible;
	boolean menuBanVisible;
	boolean menuBanCheckVisible;
	
	/**
	 * Latch that makes a held right button act once per press; it is set after handling a press
	 * and cleared only when the button is released.
	 */
	boolean rightClickDown;
	
	/**
	 * Chooses which flag count render prints beside each avatar; GENERAL matches no case in
	 * render's switch, so nothing is printed until picsButton sets PICTURE.
	 */
	AdminController.FlagType focusFlagType;
	
	/**
	 * Pane area of the context menu; a left press outside it closes the menu.
	 */
	Rectangle menuBounds;
	
	/**
	 * Side length of each grid avatar, e.g. mindim 1000 gives 70.
	 */
	float gridAvatarWidth;
	
	/**
	 * Only the lists are created here, so gridUsers and selectedUsers exist even before init.
	 */
	public UserAutoView(EngineController engine, AdminController admin)
	{
		this.engine  = engine;
		this.admin  = admin;
		
		this.gridUsers = new ArrayList<UserCGAdmin>();
		this.selectedUsers = new ArrayList<UserCGAdmin>();	
	}
	
	
	/**
	 * Rebuilds every button and resets page, menu flags and flag type, so calling it again
	 * discards the previous UI state.
	 */
	public void init()
	{	
		gridAvatarWidth = engine.mindim * 0.07f;
		
		inputFields = new ArrayList<InputField>();	
		
		allSelected = false;
		
		menuVisible = false;
		menuBanVisible = false;
		menuBanCheckVisible = false;
		
		currentPage = 0;
		
		initMenu();
		
		// Button positions and sizes are fractions of the screen, e.g. on a 1600 by 900 screen
		// this one sits at (1120, 369) with size 320 by 72.
		search = new Button(engine, engine.width * 0.7f, engine.height * 0.41f, engine.width*0.2f, engine.height * 0.08f, false);
		search.setTexture(engine.game.assetProvider.buttonShaded);
		search.setIconShrinker(0.2f);
		search.setColor(new Color(0.1f, 1.0f, 0.1f, 1.0f));
		search.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		search.setWobbleReact(true);
		search.setLabel("search");
		search.setSound(engine.game.assetProvider.buttonSound);
		search.setTextAlignment(Align.center);
		
		picsButton = new Button(engine, engine.width * 0.05f, engine.height * 0.88f, engine.width*0.13f, engine.height * 0.05f, false);
		picsButton.setTexture(engine.game.assetProvider.buttonShaded);
		picsButton.setIconShrinker(0.2f);
		picsButton.setColor(Color.WHITE);
		picsButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		picsButton.setWobbleReact(true);
		picsButton.setLabel("pic removed/low trust");
		picsButton.setSound(engine.game.assetProvider.buttonSound);
		picsButton.setTextAlignment(Align.center);
		// Although togglable, updateInput sets depressed back to false after each click, so it
		// behaves as a one-shot button.
		picsButton.setTogglable(true);
		
		selectAll = new Button(engine, engine.width * 0.05f, engine.height * 0.82f, engine.width*0.1f, engine.height * 0.05f, false);
		selectAll.setTexture(engine.game.assetProvider.buttonShaded);
		selectAll.setIconShrinker(0.2f);
		selectAll.setColor(Color.WHITE);
		selectAll.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		selectAll.setWobbleReact(true);
		selectAll.setLabel("select all");
		selectAll.setSound(engine.game.assetProvider.buttonSound);
		selectAll.setTextAlignment(Align.center);
		
		last = new Button(engine, engine.width * 0.16f, engine.height * 0.82f, engine.width*0.1f, engine.height * 0.05f, false);
		last.setTexture(engine.game.assetProvider.buttonShaded);
		last.setIconShrinker(0.2f);
		last.setColor(Color.WHITE);
		last.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		last.setWobbleReact(true);
		last.setLabel("last");
		last.setSound(engine.game.assetProvider.buttonSound);
		last.setTextAlignment(Align.center);
		
		next = new Button(engine, engine.width * 0.27f, engine.height * 0.82f, engine.width*0.1f, engine.height * 0.05f, false);
		next.setTexture(engine.game.assetProvider.buttonShaded);
		next.setIconShrinker(0.2f);
		next.setColor(Color.WHITE);
		next.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		next.setWobbleReact(true);
		next.setLabel("next");
		next.setSound(engine.game.assetProvider.buttonSound);
		next.setTextAlignment(Align.center);

		
		float x =   (engine.width * 0.63f);
				
		float fontScale = engine.game.assetProvider.fontScaleXSmall;
			
		for(InputField inputField : inputFields)
		{
			inputField.setFontScale(fontScale);
			inputField.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
		}
		
		this.focusFlagType = AdminController.FlagType.GENERAL;
		
		picsButton.depressed = false;
		
	}
	
	/**
	 * Menu buttons start with 1 by 1 bounds; openRightClickMenu gives them real positions each
	 * time the menu opens.
	 */
	private void initMenu() 
	{
		this.menuBounds = new Rectangle(0, 0,  engine.mindim * 0.2f,  engine.mindim * 0.35f);
		Color color = new Color(0.92f, 0.92f, 0.92f, 1.0f);
		// Lighter red tint that sets the three ban buttons apart from the main column.
		Color color2 = new Color(1.0f, 0.9f, 0.9f, 1.0f);
		
		this.menuFocus = new Button(engine,0, 0, 1 , 1, false);
		this.menuFocus.setTexture(engine.game.assetProvider.button);
		this.menuFocus.setIconShrinker(0.2f);
		this.menuFocus.setColor(color);
		this.menuFocus.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		this.menuFocus.setWobbleReact(true);
		this.menuFocus.setLabel("Focus");
		this.menuFocus.setSound(engine.game.assetProvider.buttonSound);
		this.menuFocus.setTextAlignment(Align.topLeft);
		
		this.menuBan = new Button(engine,0, 0, 1 , 1, false);
		this.menuBan.setTexture(engine.game.assetProvider.button);
		this.menuBan.setIconShrinker(0.2f);
		this.menuBan.setColor(color);
		this.menuBan.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		this.menuBan.setWobbleReact(true);
		this.menuBan.setLabel("Ban");
		this.menuBan.setSound(engine.game.assetProvider.buttonSound);
		this.menuBan.setTextAlignment(Align.topLeft);
		
		this.menuDeletePic = new Button(engine,0, 0, 1 , 1, false);
		this.menuDeletePic.setTexture(engine.game.assetProvider.button);
		this.menuDeletePic.setIconShrinker(0.2f);
		this.menuDeletePic.setColor(color);
		this.menuDeletePic.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		this.menuDeletePic.setWobbleReact(true);
		this.menuDeletePic.setLabel("Delete Picture");
		this.menuDeletePic.setSound(engine.game.assetProvider.buttonSound);
		this.menuDeletePic.setTextAlignment(Align.topLeft);
		
		this.menuDeleteReport = new Button(engine,0, 0, 1 , 1, false);
		this.menuDeleteReport.setTexture(engine.game.assetProvider.button);
		this.menuDeleteReport.setIconShrinker(0.2f);
		this.menuDeleteReport.setColor(color);
		this.menuDeleteReport.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		this.menuDeleteReport.setWobbleReact(true);
		this.menuDeleteReport.setLabel("Delete Report");
		this.menuDeleteReport.setSound(engine.game.assetProvider.buttonSound);
		this.menuDeleteReport.setTextAlignment(Align.topLeft);
		
		this.menudeleteAllReports = new Button(engine,0, 0, 1 , 1, false);
		this.menudeleteAllReports.setTexture(engine.game.assetProvider.button);
		this.menudeleteAllReports.setIconShrinker(0.2f);
		this.menudeleteAllReports.setColor(color);
		this.menudeleteAllReports.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		this.menudeleteAllReports.setWobbleReact(true);
		this.menudeleteAllReports.setLabel("Delete All Reports");
		this.menudeleteAllReports.setSound(engine.game.assetProvider.buttonSound);
		this.menudeleteAllReports.setTextAlignment(Align.topLeft);
		
		
		
		this.menuBanIMEI = new Button(engine,0, 0, 1 , 1, false);
		this.menuBanIMEI.setTexture(engine.game.assetProvider.button);
		this.menuBanIMEI.setIconShrinker(0.2f);
		this.menuBanIMEI.setColor(color2);
		this.menuBanIMEI.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		this.menuBanIMEI.setWobbleReact(true);
		this.menuBanIMEI.setLabel("Ban IMEI");
		this.menuBanIMEI.setSound(engine.game.assetProvider.buttonSound);
		this.menuBanIMEI.setTextAlignment(Align.topLeft);
		
		this.menuBanUUID = new Button(engine,0, 0, 1 , 1, false);
		this.menuBanUUID.setTexture(engine.game.assetProvider.button);
		this.menuBanUUID.setIconShrinker(0.2f);
		this.menuBanUUID.setColor(color2);
		this.menuBanUUID.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		this.menuBanUUID.setWobbleReact(true);
		this.menuBanUUID.setLabel("Ban UUID");
		this.menuBanUUID.setSound(engine.game.assetProvider.buttonSound);
		this.menuBanUUID.setTextAlignment(Align.topLeft);
		
		this.menuBanEmail = new Button(engine,0, 0, 1 , 1, false);
		this.menuBanEmail.setTexture(engine.game.assetProvider.button);
		this.menuBanEmail.setIconShrinker(0.2f);
		this.menuBanEmail.setColor(color2);
		this.menuBanEmail.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
		this.menuBanEmail.setWobbleReact(true);
		this.menuBanEmail.setLabel("Ban Email");
		this.menuBanEmail.setSound(engine.game.assetProvider.buttonSound);
		this.menuBanEmail.setTextAlignment(Align.topLeft);
		
		
		
		
	}

	/**
	 * Places the menu so its top edge is at the click point in y-up screen coordinates, with a
	 * main column and a ban column. Example with mindim 1000 and a click at (500, 800): button 190
	 * by 40, bounds (500, 550, 418, 250), left column x 520.9, right column x 748.9, and rows
	 * start from 787.5.
	 */
	private void openRightClickMenu(float x, float y)
	{	
		this.menuVisible = true;
				
		
		float buttonWidth = engine.mindim * 0.19f;
		float buttonHeight = engine.mindim * 0.04f;
		
		float menuHeight = engine.mindim * 0.25f;
		
		this.menuBounds.set(x, y -  menuHeight, 2.2f * buttonWidth, menuHeight);
		
		float leftColX = this.menuBounds.x + (this.menuBounds.width * 0.05f);
		float rightColX = leftColX + (1.2f * buttonWidth);
		
		float yPlace1 = this.menuBounds.y + this.menuBounds.height * 0.95f;
		float yPlace2 = this.menuBounds.y + this.menuBounds.height * 0.95f;
		
		// yPlace1 is lowered before it is passed, so each button's bottom edge sits one height
		// below the running top: Focus at 747.5 in the example, then 707.5, 667.5, 627.5 and
		// 587.5.
		this.menuFocus.set(leftColX, yPlace1-=buttonHeight, buttonWidth, buttonHeight, false);
		
		// Indents the buttons after Focus slightly, e.g. 7 pixels at mindim 1000.
		leftColX+=(engine.mindim * 0.007f);
		
		this.menuBan.set(leftColX, yPlace1-=buttonHeight, buttonWidth, buttonHeight, false);
		this.menuDeletePic.set(leftColX, yPlace1-=buttonHeight, buttonWidth, buttonHeight, false);
		this.menuDeleteReport.set(leftColX, yPlace1-=buttonHeight, buttonWidth, buttonHeight, false);
		this.menudeleteAllReports.set(leftColX, yPlace1-=buttonHeight, buttonWidth, buttonHeight, false);
		
		
		// The ban column uses its own counter from the same start height, so its rows line up with
		// Focus, Ban and Delete Picture.
		this.menuBanIMEI.set(rightColX, yPlace2-=buttonHeight, buttonWidth, buttonHeight, false);
		this.menuBanUUID.set(rightColX, yPlace2-=buttonHeight, buttonWidth, buttonHeight, false);
		this.menuBanEmail.set(rightColX, yPlace2-=buttonHeight, buttonWidth, buttonHeight, false);
		
	}
	
	/**
	 * Only sets the flag; renderMenu then draws the three ban buttons while the main menu is
	 * visible.
	 */
	private void openMenuBan()
	{
		this.menuBanVisible = true;
	}
	
	private void openMenuBanCheck()
	{
		this.menuBanCheckVisible = true;
	}
	
	/**
	 * Clears all three flags together, so any sub-menu closes with the main menu.
	 */
	public void hideMenu()
	{
		this.menuVisible = false;
		this.menuBanVisible = false;
		this.menuBanCheckVisible = false;
	}
	
	/**
	 * Draws in a fixed order: pending field clear, mode controls, grid, then the menu last so it
	 * overlays the grid. fontMain is shared, so each part sets its own color and scale before
	 * drawing.
	 */
	public void render(SpriteBatch batch, float delta)
	{				
		if(this.fieldClearScheduled)
		{
			clearInputFields();
		}
		
		engine.game.assetProvider.fontMain.setColor(1.0f,  1.0f,  1.0f,  1.0f);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
		
		
		
		renderMod(batch, delta);
		
		int i = 0;
		for(UserCGAdmin userCG : gridUsers)
		{
			engine.game.assetProvider.fontMain.setColor(1.0f,  1.0f,  1.0f,  1.0f);
			engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.65f);

			
			float avatarSize = engine.mindim * 0.054f;
			
			batch.setColor(Color.WHITE);
			
			// grid of 8 avatars per row
			float x =   (engine.width * 0.03f) + (((avatarSize) + this.gridAvatarWidth) *  (i%8));		
			float y = (	(engine.height * 0.69f) - this.gridAvatarWidth * 1.33f * (i/8));
			
			// Input bounds are refreshed here each frame, so updateInput hit-tests against the
			// positions from the previous render.
			userCG.user.avatar.setInputBounds(x, y, this.gridAvatarWidth);
			
			
			userCG.user.avatar.render(batch, delta, x, y, this.gridAvatarWidth);
			
			engine.game.assetProvider.fontMain.draw(batch, userCG.user.username, x, y - engine.mindim * 0.005f, engine.mindim * 0.08f, Align.center, true);
						
		    i++;
		    
		    String number = "";
		    
		    // Picks the count matching focusFlagType; any other type leaves the string empty.
		    switch(this.focusFlagType)
		    {
		    	case PICTURE :
		    		number = "" + userCG.flags_pic;
		    		break;
		    	case EXPLICIT :
		    		number = "" + userCG.flags_expl;
		    		break;
		    	case RUDE :
		    		number = "" + userCG.flags_rude;
		    		break;
		    	case ALL :
		    		number = "" + userCG.flags_all;
		    		break;		
		    	default : 
		    		break;
		    }
		    
			engine.game.assetProvider.fontMain.setColor(Color.GREEN);
			engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);
			engine.game.assetProvider.fontMain.draw(batch, number, x + (this.gridAvatarWidth * 1.05f),  y + (this.gridAvatarWidth * 0.5f), engine.mindim * 0.08f, Align.topLeft, true);
			
		    
			// The check mark is 1.4 avatar widths wide and shifted 0.2 widths left and down, so it
			// is centred on the avatar.
			if(userCG.isSelected())
			{
				batch.setColor(Color.GREEN);
				batch.draw(engine.game.assetProvider.checkNo, x - (this.gridAvatarWidth * 0.2f), y - (this.gridAvatarWidth * 0.2f), this.gridAvatarWidth * 1.4f, this.gridAvatarWidth * 1.4f);
			}
			    
		}
		
		renderMenu(batch, delta);
		
	}
	
	/**
	 * Draws nothing unless menuVisible; the ban buttons also need menuBanVisible.
	 */
	private void renderMenu(SpriteBatch batch, float delta) 
	{
		if(this.menuVisible)
		{
			batch.setColor(Color.WHITE);
			batch.draw(engine.game.assetProvider.pane, this.menuBounds.x, this.menuBounds.y, this.menuBounds.width, this.menuBounds.height);
			engine.game.assetProvider.fontMain.setColor(Color.BLACK);
			engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
			
			this.menuFocus.render(batch, delta);
			this.menuFocus.renderText(batch,  engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
			
			this.menuBan.render(batch, delta);
			this.menuBan.renderText(batch,  engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
			
			this.menuDeletePic.render(batch, delta);
			this.menuDeletePic.renderText(batch,  engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
			
			
			this.menuDeleteReport.render(batch, delta);
			this.menuDeleteReport.renderText(batch,  engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
			
			
			this.menudeleteAllReports.render(batch, delta);
			this.menudeleteAllReports.renderText(batch,  engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
			
			if(this.menuBanVisible)
			{
				this.menuBanIMEI.render(batch, delta);
				this.menuBanIMEI.renderText(batch,  engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
				
				this.menuBanUUID.render(batch, delta);
				this.menuBanUUID.renderText(batch,  engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
				
				this.menuBanEmail.render(batch, delta);
				this.menuBanEmail.renderText(batch,  engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
				
			}
		
		}
	}


	private void clearInputFields()
	{
		
	}


	/**
	 * The earlier color calls are overwritten, so button labels are drawn in black; the status
	 * line afterwards switches to yellow.
	 */
	public void renderMod(SpriteBatch batch, float delta) 
	{
		engine.game.assetProvider.fontMain.setColor(1.0f,  1.0f,  1.0f,  1.0f);
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
		
		
		
		engine.game.assetProvider.fontMain.setColor(1.0f,  1.0f,  1.0f,  1.0f);
		
		engine.game.assetProvider.fontMain.setColor(0.0f,  0.0f,  0.0f,  1.0f);

		
		this.picsButton.render(batch, delta);
		this.picsButton.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXXSmall * 0.8f);
		
		this.selectAll.render(batch, delta);
		this.selectAll.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXSmall);
		
		this.last.render(batch, delta);
		this.last.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXSmall);
		
		this.next.render(batch, delta);
		this.next.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXSmall);
		
		engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
		engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 0.0f, 1.0f);
		
		// Count comes from selectedUsers, so it reflects the last updateSelectedList call.
		engine.game.assetProvider.fontMain.draw(batch, "users selected: " + this.selectedUsers.size(),  0.05f * engine.width, engine.height * 0.04f, engine.width * 0.25f, Align.topLeft, true);
		
		
		engine.game.assetProvider.fontMain.draw(batch,  "page: " + (currentPage+1),  engine.width * 0.25f, engine.height * 0.04f, engine.width * 0.25f, Align.topLeft, true);
	
		
	
	}
	
	/**
	 * Gdx reports y from the top, so every hit test flips it with Gdx.graphics.getHeight() -
	 * getY() to match the y-up drawing coordinates.
	 */
	public void updateInput(float delta)
	{
		if(Gdx.input.isTouched() && Gdx.input.isButtonPressed(Buttons.RIGHT))
		{				
			// Leaving here keeps a held right button from toggling users or reopening the menu on
			// every frame.
			if(rightClickDown)
			{
				return;
			}
			
			boolean found = false;
			
			// Every avatar whose bounds contain the pointer is toggled, so overlapping bounds
			// would toggle more than one user.
			for(UserCGAdmin userCG : gridUsers)
			{
				if(userCG.user.avatar.avatarBounds.contains((Gdx.input.getX()), (Gdx.graphics.getHeight()-Gdx.input.getY())))
				{	
					found =true;
					
					userCG.setSelected(!userCG.isSelected());
					
					updateSelectedList();
				}
			}
			
			// A right click on empty space opens the menu at the pointer instead of changing the
			// selection.
			if(!found)
			{					
				openRightClickMenu(Gdx.input.getX(), Gdx.graphics.getHeight()-Gdx.input.getY());
			}
			
			rightClickDown = true;											
		}
				
		if(!Gdx.input.isButtonPressed(Buttons.RIGHT))
		{
			rightClickDown = false;
		}
		
		// Left presses inside the menu are left for updateInputMenu; a press outside closes it.
		if(Gdx.input.isButtonPressed(Buttons.LEFT) && this.menuVisible && !this.menuBounds.contains(Gdx.input.getX(), Gdx.graphics.getHeight()-Gdx.input.getY()))
		{
			hideMenu();
		}
		
		
		// While the menu is open, the grid and page controls ignore input.
		if(menuVisible)
		{	
			this.updateInputMenu(delta);
		}
		else if(!admin.keyboardFocusGrabbed)
		{						
			// Starts a new lookup from page 0 in PICTURE mode; the grid keeps showing the old
			// users until gridUsers is replaced.
			if(picsButton.checkInput())
			{
				clearSelectedList();
				
				currentPage=0;
				
				focusFlagType = FlagType.PICTURE;					
				engine.actionResolver.adminUserAutoPicsLookup(currentPage);
				
				picsButton.depressed = false;
			}
			
			if(selectAll.checkInput())
			{
				allSelected =!allSelected;
				
				for(UserCGAdmin userCG : gridUsers)
				{
					userCG.setSelected(allSelected);
				}
				
				updateSelectedList();
			}
			
			// There is no upper bound, so the page keeps increasing even if a lookup returns no
			// users.
			if(next.checkInput())
			{
				currentPage++;
				
				clearSelectedList();
				
				engine.actionResolver.adminUserAutoPicsLookup(currentPage);		
				
			}
			
			// Page 0 is the floor; pressing here shows an alert instead of requesting page -1.
			if(last.checkInput())
			{
				if(currentPage <= 0)
				{
					engine.alertManager.alert("no previous pages, you are on the first"); 
				}
				else
				{
					currentPage--;
					
					clearSelectedList();
					
					engine.actionResolver.adminUserAutoPicsLookup(currentPage);	
				}
				
			}
		
			// Skips left-click handling while the right-button latch is set, so a right-click
			// toggle is not also handled as a focus click.
			if(!rightClickDown)
			{
				for(UserCGAdmin userCG : gridUsers)
				{
								
					
					// Selects only this user and points the admin focus at its id as a USER
					// object.
					if(userCG.user.avatar.checkInput())
					{	
						clearSelectedList();
						userCG.setSelected(true);
						updateSelectedList();
				
						admin.idUpdate("" + userCG.user.id);
						admin.setFocusObject(ObjectType.USER, false);
						
					}
				}
			}
		}
	}
	
	/**
	 * Unselects the users in selectedUsers, which can still be objects from the previous grid,
	 * then rebuilds the list from the current grid.
	 */
	private void clearSelectedList() 
	{
		for(UserCGAdmin userCG : selectedUsers)
		{
			userCG.setSelected(false);
		}
		
		updateSelectedList();
		
	}

	/**
	 * Cleared first and refilled by one pass over gridUsers, so the result never holds users from
	 * a replaced grid. Since the list is empty at the start, the else branch finds nothing to
	 * remove unless gridUsers holds a duplicate.
	 */
	private void updateSelectedList()
	{
		selectedUsers.clear();
		for(UserCGAdmin userCG : gridUsers)
		{					
			if(userCG.isSelected())
			{
				selectedUsers.add(userCG);
			}
			else
			{
				if(selectedUsers.contains(userCG))
				{
					selectedUsers.remove(userCG);
				}
			}
		}
		
	}


	/**
	 * Focus uses the first selected user and closes the menu; the two delete actions leave the
	 * menu open and run their work on new threads.
	 */
	private void updateInputMenu(float delta) 
	{
		if(this.menuFocus.checkInput())
		{
			if(selectedUsers.size() > 0)
			{
				UserCGAdmin userCG = selectedUsers.get(0);
				
				if(userCG != null)
				{
					admin.idUpdate("" + userCG.user.id);
					admin.setFocusObject(ObjectType.USER, false);
				}
			}
			
			hideMenu();
		}
		
		// Needs at least one selected user; with an empty selection the click has no effect.
		if(this.menuDeleteReport.checkInput() && selectedUsers.size() > 0)
		{					
			if(selectedUsers != null)
			{
				new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						engine.alertManager.alert("does nothing");
					}
				}).start();
				
			}
		}
		
		// Runs whatever the selection, calling the action resolver on a new thread so this frame
		// does not wait for it.
		if(this.menudeleteAllReports.checkInput())
		{	
			FlagType flagType = focusFlagType;
			
			new Thread(new Runnable() 
			{
				
				@Override
				public void run() 
				{
					engine.actionResolver.adminDeleteAllAutoPicRemovals();
				}
			}).start();
		}
	}
	
	
	/**
	 * Inside the loop, the variable named admin shadows the admin field.
	 */
	protected void deleteReport(List<UserCGAdmin> selectedUsers) 
	{
		
		for(UserCGAdmin admin : selectedUsers)
		{
		}
		
	}

	/**
	 * Stores the caller's list without rebuilding selectedUsers, so the selection count and Focus
	 * target keep referring to the previous grid until the next updateSelectedList call.
	 */
	public void updateUserPicSelection(List<UserCGAdmin> users) 
	{
		this.gridUsers = users;
		
		
	}
}
