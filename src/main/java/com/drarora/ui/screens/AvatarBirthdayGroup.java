/*
 * Shows a sign-up screen where the user picks a birth date with plus and minus buttons and chooses
 * a generic avatar from an animated left/right carousel. From there the user either saves, which
 * creates the account from stored registration details, or starts a Facebook sign-up. init builds
 * the strings and buttons and then calls open, which lays everything out for the current
 * orientation and primes the carousel. render reads currentAvatarImage and the side indices that
 * open sets, so it must not run before init. updateInput and render share the randomizer fields:
 * input starts a carousel move and render advances it each frame.
 */
package com.drarora.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.network.ConnectionManager;
import com.briradex.engine.ui.base.ScreenBase;
import com.briradex.engine.ui.element.AvatarImage;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Glitterer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AvatarBirthdayGroup extends ScreenBase {
    
    EngineController game;
    /**
     * Length in seconds of one carousel cycle, set to 0.6 in open: fade out, switch image, fade
     * in.
     */
    float randomizerStepTime;
    /**
     * Position within the current cycle. It counts up for a move to the next avatar and down for a
     * move to the previous one.
     */
    float randomizerAge;
    /**
     * Cleared when a cycle wraps.
     */
    boolean randomizerSoundPlayed;
    /**
     * Avatar drawn large in the centre. It always equals genericAvatarImages.get(avatarIndex) once
     * open has run.
     */
    AvatarImage currentAvatarImage;
    Rectangle avatarImageRect;
    /**
     * Number of generic avatars the carousel cycles through, set in open. It must be set before
     * setOtherIndeces runs, because the wrapping there depends on it.
     */
    int totalAvatars;
    Button submit, avatarRight, avatarLeft, facebook;
    /**
     * Each date field is a column of three buttons: plus on top, a value button showing the
     * current value in the middle, and minus below.
     */
    Button dayUp, dayDown, dayButton, monthUp, monthDown, monthButton, yearUp, yearDown, yearButton;
    /**
     * Index of the selected generic avatar. emailAccountCreatedCalleback turns it into a 1-based
     * path number.
     */
    int avatarIndex;
    /**
     * Neighbour indices shown in the small side buttons. They are kept valid by setOtherIndeces.
     */
    int plusIndex;
    int minusIndex;
    /**
     * Side length of the central avatar. sideAvSize is 60% of it, and both are set per orientation
     * in open.
     */
    private float mainAvSize;
    private float sideAvSize;
    /**
     * True while a carousel animation is running. Once it is false, updateAvatarPicker does
     * nothing and the alpha and offset stay at 1 and 0.
     */
    boolean changingImages;
    /**
     * +1 steps to the next avatar and -1 to the previous one. It also sets the direction
     * randomizerAge runs.
     */
    float changeImageDirection;
    /**
     * Ensures each tap changes avatarIndex only once, even if the cycle boundary is crossed again.
     */
    boolean changeImageHappened;


    /**
     * Alpha and horizontal offset applied to the central avatar during a move.
     * randomOpponentOffsetTime (0.15 s) is the length of each fade at the ends of a cycle.
     */
    float randomOpponentAlpha;
    float randomOpponentOffset;
    float randomOpponentOffsetTime;
    String agreementString;
    String orString;
    
    /**
     * Birth date being edited: day runs from 1 to 31, year is clamped to 1900..2014, and
     * monthIndex is 0-based into months.
     */
    int year, day;
    String month;
    /**
     * Today's date captured in init. monthDate comes from Calendar.MONTH, so it is 0-based like
     * monthIndex and can be compared with it directly.
     */
    int yearDate, monthDate, dayDate;
    int monthIndex;
    String ageString;
    List<String> months;
    /**
     * Baseline y of the agreement text in drawing coordinates. It is updated in render and reused
     * by updateInput as the tap target for the terms link.
     */
    private float textTermsY;
    String chooseAvatarString;
    Color arrowButtonColors;

    
    public AvatarBirthdayGroup(EngineController game){

        // Only the month list is created here. The strings and buttons need engine resources, so
        // they are built in init.
        super(game);
        
        this.game = game;
        months = new ArrayList<String>();
        
    }

    @Override
    public void init() {
        // Localized strings are fetched once here and reused by every render call.
        orString = engine.languageManager.getLang("POPUP_OR");

        //birthday and avatar stuff
        chooseAvatarString = engine.languageManager.getLang("GENERAL_SIGNUP_CHOOSE_AVATAR");
        ageString = engine.languageManager.getLang("GENERAL_SIGNUP_AGE_MIN");
        // Today's date is captured once, so the age check uses the date at the time the screen was
        // initialised.
        Date d = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        yearDate = c.get(Calendar.YEAR);
        monthDate = c.get(Calendar.MONTH);
        dayDate = c.get(Calendar.DAY_OF_MONTH);
                
        // Month labels are fixed literals in January-to-December order. The list position matches
        // Calendar.MONTH numbering, which is what dateOldEnough relies on.
        months.add("Jan");
        months.add("Feb");
        months.add("Mar");
        months.add("Apr");
        months.add("May");
        months.add("Jun");
        months.add("Jul");
        months.add("Aug");
        months.add("Sep");
        months.add("Oct");
        months.add("Nov");
        months.add("Dec");
        // Default birth date shown before any input: day 15, monthIndex 5 (the sixth entry), year
        // 1990.
        day = 15;
        monthIndex = 5;
        // This must follow the list fill, because it reads months at monthIndex.
        setMonthString();
        year = 1990;

        // fontMain is shared state. Its scale is set here and changed throughout render, which
        // resets it to the small scale at the end.
        game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleSmall);
        textTermsY = game.height * 0.24f;
        avatarImageRect = new Rectangle(0, 0, 0, 0);

        Color color1 = game.specializer.specializedColors.get(0);
        Color color2 = game.specializer.specializedColors.get(1);
        // Positions and sizes given here are the portrait layout. open, called at the end of init,
        // repositions every button for the current orientation.
        submit = new Button(game, game.width * 0.2f, game.height * 0.25f, game.width * 0.6f, game.height * 0.12f, false);
        submit.setTexture(game.game.assetProvider.buttonShaded);
        submit.setColor(color2);
        submit.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1));
        submit.setWobbleReact(true);
        submit.setLabel(engine.languageManager.getLang("GENERAL_SAVE"));
        submit.setSound(game.game.assetProvider.buttonSound);
        Glitterer glitterer1 = new Glitterer(engine, submit);
        glitterer1.setSpreadWidth(engine.mindim * 0.3f);
        submit.setGlitterer(glitterer1);
        // Built by concatenation: the tapping text, the save label in quotes, the agree text, a
        // fixed app name and the terms text. render draws it at textTermsY, and updateInput treats
        // that band as the terms-of-service link.
        agreementString = engine.languageManager.getLang("SIGNUP_POLICY_TAPPING") + " '" + engine.languageManager.getLang("GENERAL_SAVE") +
                "', "+engine.languageManager.getLang("SIGNUP_POLICY_AGREE")+" Teen Chat for Teenagers "+engine.languageManager.getLang("SIGNUP_POLICY_TERMS");
        
        facebook = new Button(game, game.width * 0.2f, game.height * 0.25f, game.width * 0.6f, game.height * 0.12f, false);
        facebook.setTexture(game.game.assetProvider.buttonShaded);
        facebook.setIcon(game.game.assetProvider.friendsFacebook);
        facebook.setIconShrinker(0.16f);
        facebook.setColor(new Color(0.3f, 0.63f, 1.0f, 1));
        facebook.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1));
        facebook.setWobbleReact(true);
        facebook.setLabel(engine.languageManager.getLang("BUTTON_USE_YOUR_FB_PIC"));
        facebook.setSound(game.game.assetProvider.buttonSound);
        facebook.setTextAlignment(Align.center);
        facebook.setIgnoreIconForText(true);
        
        arrowButtonColors = new Color(0.7f, 0.7f, 0.7f, 1.0f);
        // row1 holds the minus buttons, row2 the value buttons and row3 the plus buttons. Y grows
        // upward, so plus sits above minus.
        float row1 = game.height * 0.4f;
        float row2 = game.height * 0.45f;
        float row3 = game.height * 0.51f;
        float col1 = game.width * 0.27f;
        float col2 = game.width * 0.42f;
        float col3 = game.width * 0.57f;
        
        dayUp = new Button(game, col2, row3, game.width * 0.15f, game.height * 0.05f, false);
        dayUp.setTexture(game.game.assetProvider.buttonShaded);
        dayUp.setColor(arrowButtonColors);
        dayUp.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1));
        dayUp.setWobbleReact(true);
        dayUp.setSound(game.game.assetProvider.buttonSound);
        dayUp.setLabel("+");

        dayDown = new Button(game, col2, row1, game.width * 0.15f, game.height * 0.05f, false);
        dayDown.setTexture(game.game.assetProvider.buttonShaded);
        dayDown.setColor(arrowButtonColors);
        dayDown.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1));
        dayDown.setWobbleReact(true);
        dayDown.setSound(game.game.assetProvider.buttonSound);
        dayDown.setLabel("-");

        // Value buttons use the plain texture and get no sound or depressed color. They only
        // display a number, which updateInput refreshes every frame.
        dayButton = new Button(game, col2, row2, game.width * 0.15f, game.height * 0.06f, false);
        dayButton.setTexture(game.game.assetProvider.button);
        dayButton.setColor(arrowButtonColors);
        dayButton.setLabel(""+day);

        monthUp = new Button(game, col1, row3, game.width * 0.15f, game.height * 0.05f, false);
        monthUp.setTexture(game.game.assetProvider.buttonShaded);
        monthUp.setColor(arrowButtonColors);
        monthUp.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1));
        monthUp.setWobbleReact(true);
        monthUp.setSound(game.game.assetProvider.buttonSound);
        monthUp.setLabel("+");

        monthDown = new Button(game, col1, row1, game.width * 0.15f, game.height * 0.05f, false);
        monthDown.setTexture(game.game.assetProvider.buttonShaded);
        monthDown.setColor(arrowButtonColors);
        monthDown.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1));
        monthDown.setWobbleReact(true);
        monthDown.setSound(game.game.assetProvider.buttonSound);
        monthDown.setLabel("-");

        monthButton = new Button(game, col1, row2, game.width * 0.15f, game.height * 0.06f, false);
        monthButton.setTexture(game.game.assetProvider.button);
        monthButton.setColor(arrowButtonColors);
        monthButton.setLabel("" + month);

        yearUp = new Button(game, col3, row3, game.width * 0.15f, game.height * 0.05f, false);
        yearUp.setTexture(game.game.assetProvider.buttonShaded);
        yearUp.setColor(arrowButtonColors);
        yearUp.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1));
        yearUp.setWobbleReact(true);
        yearUp.setSound(game.game.assetProvider.buttonSound);
        yearUp.setLabel("+");
        
        yearDown = new Button(game, col3, row1, game.width * 0.15f, game.height * 0.05f, false);
        yearDown.setTexture(game.game.assetProvider.buttonShaded);
        yearDown.setColor(arrowButtonColors);
        yearDown.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1));
        yearDown.setWobbleReact(true);
        yearDown.setSound(game.game.assetProvider.buttonSound);
        yearDown.setLabel("-");
        
        yearButton = new Button(game, col3, row2, game.width * 0.15f, game.height * 0.06f, false);
        yearButton.setTexture(game.game.assetProvider.button);
        yearButton.setColor(arrowButtonColors);
        yearButton.setLabel(year+"");

        avatarRight = new Button(game, game.width * 0.75f, game.height * 0.65f, game.mindim * 0.18f, game.mindim * 0.18f, false);
        avatarRight.setTexture(game.game.assetProvider.mysteryAvatar);
        avatarRight.setOverlayTexture(game.game.assetProvider.backArrowLeft);
        avatarRight.setColor(new Color(0.3f, 0.3f, 0.3f, 0.5f));
        avatarRight.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1));
        avatarRight.setWobbleReact(true);
        avatarRight.setSound(game.game.assetProvider.buttonSound);

        avatarLeft = new Button(game, game.width * 0.07f, game.height * 0.65f, game.mindim * 0.18f, game.mindim * 0.18f, false);
        avatarLeft.setTexture(game.game.assetProvider.button);
        avatarLeft.setOverlayTexture(game.game.assetProvider.backArrowLeft);
        avatarLeft.setColor(new Color(0.3f, 0.3f, 0.3f, 0.5f));
        avatarLeft.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1));
        avatarLeft.setWobbleReact(true);
        avatarLeft.setSound(game.game.assetProvider.buttonSound);

        // open performs the orientation-dependent layout and initialises the carousel, so
        // everything above must exist before it runs.
        open();

    }

    /**
     * month is the displayed label. Every change to monthIndex must be followed by this call, or
     * the label shows the old month.
     */
    public void setMonthString(){

        month = months.get(monthIndex);

    }

    /**
     * Finds the neighbours of avatarIndex with wrap-around. With totalAvatars 16, index 15 gives
     * plus 0 and minus 14, and index 0 gives plus 1 and minus 15.
     */
    public void setOtherIndeces(){

        plusIndex = avatarIndex + 1;
        if(plusIndex >= totalAvatars) plusIndex = 0;

        minusIndex = avatarIndex - 1;
        if(minusIndex < 0) minusIndex = totalAvatars - 1;

    }

    @Override
    public void render(SpriteBatch batch, float delta) {

        // Everything below, including the carousel update, happens inside one batch begin/end
        // pair.
        batch.begin();

        //alpha bg stuff
        batch.setColor(1, 1, 1, 1);
        game.game.drawRegistrationBackground(batch, delta);
        submit.render(batch, delta);

        game.game.assetProvider.fontMain.setColor(1,1,1,1);
        game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleLarge);
        // The text scale is passed together with the font. The font's own scale is set just before
        // so both agree.
        submit.renderText(batch, game.game.assetProvider.fontMain, 0.65f, game.game.assetProvider.fontScaleLarge);

        facebook.render(batch, delta);
        game.game.assetProvider.fontMain.setColor(1,1,1,1);
        game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleMedium);
        facebook.renderText(batch, game.game.assetProvider.fontMain, 0.62f, game.game.assetProvider.fontScaleMedium);

        // The date buttons share this dark text color. Only their scale differs: XLarge for the
        // plus and minus signs, Large for the values.
        game.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, 1);
        
        dayUp.render(batch, delta);
        dayUp.renderText(batch, game.game.assetProvider.fontMain, 0.75f, game.game.assetProvider.fontScaleXLarge);
        dayButton.render(batch, delta);
        dayButton.renderText(batch, game.game.assetProvider.fontMain, 0.75f, game.game.assetProvider.fontScaleLarge);
        dayDown.render(batch, delta);
        dayDown.renderText(batch, game.game.assetProvider.fontMain, 0.75f, game.game.assetProvider.fontScaleXLarge);

        monthUp.render(batch, delta);
        monthUp.renderText(batch, game.game.assetProvider.fontMain, 0.75f, game.game.assetProvider.fontScaleXLarge);
        monthButton.render(batch, delta);
        monthButton.renderText(batch, game.game.assetProvider.fontMain, 0.75f, game.game.assetProvider.fontScaleLarge);
        monthDown.render(batch, delta);
        monthDown.renderText(batch, game.game.assetProvider.fontMain, 0.75f, game.game.assetProvider.fontScaleXLarge);

        yearUp.render(batch, delta);
        yearUp.renderText(batch, game.game.assetProvider.fontMain, 0.75f, game.game.assetProvider.fontScaleXLarge);
        yearButton.render(batch, delta);
        yearButton.renderText(batch, game.game.assetProvider.fontMain, 0.75f, game.game.assetProvider.fontScaleLarge);
        yearDown.render(batch, delta);
        yearDown.renderText(batch, game.game.assetProvider.fontMain, 0.75f, game.game.assetProvider.fontScaleXLarge);

        //render avatar image stuff
        batch.setColor(1,1,1,0.7f);
        game.initializer.genericAvatarImages.get(plusIndex).render(batch, delta, avatarRight.drawBounds, true);
        game.initializer.genericAvatarImages.get(minusIndex).render(batch, delta, avatarLeft.drawBounds, true);
        batch.setColor(1,1,1,1);

        // Y for the "or choose an avatar" text, placed a little higher in landscape.
        float row4 = game.height * 0.82f;
        if(game.landscape){
            row4 = game.height * 0.85f;
        }

        game.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, 1);
        if(engine.landscape) {
            game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleSmall);
            // In landscape, "or" and the choose prompt share one line at small scale.
            game.game.assetProvider.fontMain.draw(batch, orString+" "+chooseAvatarString, game.width * 0.1f, row4, game.width * 0.8f, Align.center, true);
        }
        else{
            game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleMedium);
            game.game.assetProvider.fontMain.draw(batch, orString, game.width * 0.1f, row4, game.width * 0.8f, Align.center, true);
            // The line height is read while the font is still at medium scale, so the prompt lands
            // exactly one "or" line lower.
            float height = game.game.assetProvider.fontMain.getLineHeight();
            game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleSmall);
            game.game.assetProvider.fontMain.draw(batch, chooseAvatarString, game.width * 0.1f, row4-height, game.width * 0.8f, Align.center, true);
        }

        // Recomputed every frame so the terms tap area in updateInput follows the current
        // orientation.
        textTermsY = game.height * 0.24f;
        if(game.landscape){
            textTermsY = game.height * 0.14f;
        }
        
        game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleXSmall);
        game.game.assetProvider.fontMain.draw(batch, agreementString, game.width * 0.1f, textTermsY, game.width * 0.8f, Align.center, true);

        float row5Default = game.height * 0.59f;
        float row5 = row5Default;
        if(game.landscape){
            row5 = game.height * 0.6f;
        }
        game.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, 1);
        game.game.assetProvider.fontMain.draw(batch, ageString, game.width * 0.1f, row5, game.width * 0.8f, Align.center, true);

        // The carousel alpha is applied through the batch color, so it tints only the central
        // avatar drawn next.
        batch.setColor(1,1,1,randomOpponentAlpha);

        // Centred horizontally and shifted by the carousel offset. The offset is positive while
        // sliding in from the right, negative while sliding off to the left.
        avatarImageRect.set(game.width * 0.5f - (mainAvSize * 0.5f) + randomOpponentOffset, game.height * 0.607f, mainAvSize, mainAvSize);

        currentAvatarImage.render(batch, delta, avatarImageRect, true);

        // Runs after the draw, so any change of alpha, offset or avatar shows on the next frame.
        updateAvatarPicker(delta);

        batch.end();

        //reset fonts
        game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleSmall);
        
        
    }
    
    
    /**
     * True when the selected date is at least 13 years before today's date as captured in init. If
     * the year difference is exactly 13, the month decides, and an equal month falls back to the
     * day. For example, a 13-year difference with the same monthIndex and the same day passes,
     * because the day check is >= 0. One day later in the month fails.
     */
    public boolean dateOldEnough(){
        
        if(yearDate - year > 13){
            return true;
        }
        else if(yearDate - year == 13){
            
            if(monthDate - monthIndex > 0){
                return true;
            }
            else if(monthDate - monthIndex == 0){
                if(dayDate - day >= 0){
                    return true;
                }
            }
        }
        
        return false;
    }

    @Override
    public void updateInput(float delta) {

        // The plus and minus checks form one else-if chain, so at most one date field changes per
        // frame.
        if(dayUp.checkInput()){
            day += 1;
            // Day wraps within 1..31: plus from 31 gives 1 and minus from 1 gives 31. It does not
            // depend on the chosen month.
            if(day > 31){
                day = 1;
            }
            if(day < 1){
                day = 31;
            }
        }
        else if(dayDown.checkInput()){
            day -= 1;
            if(day > 31){
                day = 1;
            }
            if(day < 1){
                day = 31;
            }
        }
        else if(monthUp.checkInput()){
            monthIndex += 1;
            // Month wraps within 0..11 in both directions, and the label is then refreshed through
            // setMonthString.
            if(monthIndex > 11){
                monthIndex = 0;
            }
            if(monthIndex < 0){
                monthIndex = 11;
            }
            setMonthString();
        }
        else if(monthDown.checkInput()){
            monthIndex -= 1;
            if(monthIndex > 11){
                monthIndex = 0;
            }
            if(monthIndex < 0){
                monthIndex = 11;
            }
            setMonthString();
        }
        else if(yearUp.checkInput()){
            year += 1;
            // Year clamps instead of wrapping: plus stops at 2014 and minus stops at 1900.
            if(year > 2014){
                year = 2014;
            }
            if(year < 1900){
                year = 1900;
            }
        }
        else if(yearDown.checkInput()){
            year -= 1;
            if(year > 2014){
                year = 2014;
            }
            if(year < 1900){
                year = 1900;
            }
        }
        
        // Labels are reset every call whether or not anything changed, so the value buttons always
        // reflect the current fields.
        dayButton.setLabel(day + "");
        yearButton.setLabel(year + "");
        monthButton.setLabel("" + month);

        // The action checks form a second chain, independent of the date buttons. The general tap
        // at the end runs only when none of the action buttons took the input.
        if(submit.checkInput()){ 
            // Too-young dates only raise an alert, and no account is created.
            if(!dateOldEnough()){
                game.alertManager.alert(engine.languageManager.getLang("ALERT_TOO_YOUNG"));
            }
            else{
                //store the age and create the account from the stored registration details

                game.connectionManager.setAge(yearDate - year - ((monthDate < monthIndex || (monthDate == monthIndex && dayDate < day)) ? 1 : 0));
                
                engine.netManager.createAccountFromStoredRegDetails();
                
            }
        }
        else if(facebook.checkInput()){

            engine.actionResolver.signUpFacebook();

            // A waiting overlay is shown while the Facebook sign-up is in progress, and the
            // registration details are marked as Facebook auth.
            engine.startWaitingOverlay("connecting to facebook...");

            //set temp login details
            engine.netManager.regDetails.setAuthType(ConnectionManager.AuthType.FACEBOOK);

        }
        else if(avatarRight.checkInput()){
            changingImages = true;
            // Starting at stepTime minus offsetTime (0.45 with the defaults) puts the cycle
            // straight into the fade-out phase. The current avatar slides off within 0.15 s, then
            // the index advances.
            randomizerAge = randomizerStepTime - randomOpponentOffsetTime;
            changeImageDirection = 1;
            changeImageHappened = false;
        }
        else if(avatarLeft.checkInput()){
            changingImages = true;
            // Starting at offsetTime (0.15) with a negative direction runs the fade-in phase
            // backwards. The avatar fades out sliding right until the age drops below zero, and
            // then the index steps back.
            randomizerAge = randomOpponentOffsetTime;
            changeImageDirection = -1;
            changeImageHappened = false;
        }
        else if(Gdx.input.justTouched()){

            //tap on the terms text opens the terms of service
            if(Gdx.input.getY() > game.height - textTermsY && Gdx.input.getY() < game.height - textTermsY + game.mindim*0.08f
                    && Gdx.input.getX() > game.width*0.15f && Gdx.input.getX() < game.width*0.85f){
                game.actionResolver.goToTermsOfService();
            }
            
        }


    }
    
    /**
     * Called once the account exists. Index 0 maps to "generic/generic1" and index 15 to
     * "generic/generic16". If self is already loaded, its avatarPath is updated as well.
     */
    public void emailAccountCreatedCalleback(){

        //set this as our avatar
        game.initializer.scheduleAvatarSet("generic/generic" + (avatarIndex + 1));
        if(game.initializer.getSelf() != null) game.initializer.getSelf().avatarPath = "generic/generic" + (avatarIndex + 1);
    }

    /**
     * Drives one carousel move per tap. Forward (with the defaults): the age runs 0.45→0.6 fading
     * out and sliding left. Past 0.6 it wraps to 0, the index advances, it fades in from the right
     * over 0..0.15, and it stops at 0.15. Backward mirrors this: 0.15→0 fading out to the right,
     * then below 0 it wraps to 0.6, the index steps back, it fades in from the left down to 0.45,
     * and it stops.
     */
    public void updateAvatarPicker(float delta){

        if(changingImages) {
            randomizerAge += delta * changeImageDirection;

            // Default for this frame. The branches below override it during the fade phases.
            randomOpponentAlpha = 1.0f;

            //loop the images based on time
            if (randomizerAge > randomizerStepTime) {
                // The wrap to 0 makes the next frame land in the fade-in branch. The forward move
                // then enters from the right.
                randomizerAge = 0.0f;
                randomOpponentAlpha = 0;
                randomOpponentOffset = 0;
                randomizerSoundPlayed = false;
                //move to the next avatar
                if(!changeImageHappened){

                    changeImageHappened = true;

                    avatarIndex += 1;
                    if(avatarIndex >= totalAvatars) avatarIndex = 0;
                    currentAvatarImage = game.initializer.genericAvatarImages.get(avatarIndex);

                    this.setOtherIndeces();

                }


            }
            //transition to the next avatar by animating the old one off the screen and the new one on the screen
            else if (randomizerAge < randomOpponentOffsetTime && randomizerAge > 0) {
                // Example: at age 0.075 the alpha is 0.5, and the offset is half of 20% of the
                // width, to the right of centre.
                randomOpponentAlpha = randomizerAge / randomOpponentOffsetTime;
                randomOpponentOffset = (1.0f - randomOpponentAlpha) * game.width * 0.2f; //travel 20% of the screen to make it off screen
            } else if (randomizerAge > randomizerStepTime - randomOpponentOffsetTime) {
                // Example: at age 0.525 the alpha is 0.5, and the offset is half of 20% of the
                // width, to the left of centre.
                randomOpponentAlpha = (randomizerStepTime - randomizerAge) / randomOpponentOffsetTime;
                randomOpponentOffset = (1.0f - randomOpponentAlpha) * game.width * -0.2f; //travel 20% of the screen to make it off screen
            }
            else if(randomizerAge < 0){

                // Backward wrap: setting the age to stepTime sends the next frames through the
                // fade-in branch above, from the left.
                randomizerAge = randomizerStepTime;
                randomOpponentAlpha = 0;
                randomOpponentOffset = 0;
                //move to the previous avatar
                if(!changeImageHappened){

                    changeImageHappened = true;

                    avatarIndex -= 1;
                    if(avatarIndex < 0) avatarIndex = totalAvatars - 1;
                    currentAvatarImage = game.initializer.genericAvatarImages.get(avatarIndex);

                    this.setOtherIndeces();

                }

            }
            else {

                // Reached once the age has returned to the middle of the cycle. The age is parked
                // at the start point a fresh tap in the same direction would use, and the
                // animation ends.
                if(changingImages && changeImageDirection > 0) {
                    randomizerAge = randomizerStepTime - randomOpponentOffsetTime;
                    changingImages = false;
                }
                else if(changingImages && changeImageDirection < 0){
                    randomizerAge = randomOpponentOffsetTime;
                    changingImages = false;
                }

                randomOpponentAlpha = 1.0f;
                randomOpponentOffset = 0;
            }

        }

    }

    @Override
    public void open() {
        super.open();
        
        // Width of the save and Facebook buttons, 70% of the smaller screen dimension, centred
        // horizontally.
        float fbSize = engine.mindim * 0.7f;

        if(engine.landscape){

            submit.set(game.width * 0.5f - (fbSize * 0.5f), game.height * 0.17f, fbSize, game.mindim * 0.12f, false);
            facebook.set(game.width * 0.5f - (fbSize * 0.5f), game.height * 0.87f, fbSize, game.mindim * 0.1f, false);

            float row1 = game.height * 0.30f;
            float row2 = game.height * 0.39f;
            float row3 = game.height * 0.48f;
            // In landscape each column is mindim*0.15 wide. These offsets centre the day column
            // and leave a gap of one tenth of a column on either side.
            float col1 = game.width * 0.5f - 1.6f * (game.mindim * 0.15f);
            float col2 = game.width * 0.5f - 0.5f * (game.mindim * 0.15f);
            float col3 = game.width * 0.5f + 0.6f * (game.mindim * 0.15f);
            dayUp.set(col2, row3, game.mindim * 0.15f, game.mindim * 0.08f, false);
            dayDown.set(col2, row1, game.mindim * 0.15f, game.mindim * 0.08f, false);
            dayButton.set(col2, row2, game.mindim * 0.15f, game.mindim * 0.08f, false);

            monthUp.set(col1, row3, game.mindim * 0.15f, game.mindim * 0.08f, false);
            monthDown.set(col1, row1, game.mindim * 0.15f, game.mindim * 0.08f, false);
            monthButton.set(col1, row2, game.mindim * 0.15f, game.mindim * 0.08f, false);

            yearUp.set(col3, row3, game.mindim * 0.15f, game.mindim * 0.08f, false);
            yearDown.set(col3, row1, game.mindim * 0.15f, game.mindim * 0.08f, false);
            yearButton.set(col3, row2, game.mindim * 0.15f, game.mindim * 0.08f, false);

            mainAvSize = game.height * 0.2f;
            sideAvSize = mainAvSize * 0.6f;
            // The side avatars sit symmetrically: the left one's right edge and the right one's
            // left edge are mindim*0.25 from the centre.
            avatarLeft.set(game.width*0.5f - game.mindim*0.25f - sideAvSize, game.height*0.63f, sideAvSize, sideAvSize, false);
            avatarRight.set(game.width*0.5f + game.mindim*0.25f, game.height*0.63f, sideAvSize, sideAvSize, false);


        }
        else{
            
            submit.set(game.width * 0.5f - (fbSize * 0.5f), game.height * 0.25f, fbSize, game.mindim * 0.12f, false);
            facebook.set(game.width * 0.5f - (fbSize * 0.5f), game.height * 0.85f, fbSize, game.mindim * 0.12f, false);
            
            float row1 = game.height * 0.4f;
            float row2 = game.height * 0.45f; 
            float row3 = game.height * 0.51f;
            // In portrait each column is 15% of the width. Starting at 27%, 42% and 57%, they
            // touch edge to edge and span 27%..72%.
            float col1 = game.width * 0.27f;
            float col2 = game.width * 0.42f;
            float col3 = game.width * 0.57f;
            dayUp.set(col2, row3, game.width * 0.15f, game.height * 0.05f, false);
            dayDown.set(col2, row1, game.width * 0.15f, game.height * 0.05f, false);
            dayButton.set(col2, row2, game.width * 0.15f, game.height * 0.06f, false);
            
            monthUp.set(col1, row3, game.width * 0.15f, game.height * 0.05f, false);
            monthDown.set(col1, row1, game.width * 0.15f, game.height * 0.05f, false);
            monthButton.set(col1, row2, game.width * 0.15f, game.height * 0.06f, false);

            yearUp.set(col3, row3, game.width * 0.15f, game.height * 0.05f, false);
            yearDown.set(col3, row1, game.width * 0.15f, game.height * 0.05f, false);
            yearButton.set(col3, row2, game.width * 0.15f, game.height * 0.06f, false);

            mainAvSize = game.height * 0.14f;
            sideAvSize = mainAvSize * 0.6f;
            avatarLeft.set(game.width*0.5f - game.mindim*0.25f - sideAvSize, game.height*0.65f, sideAvSize, sideAvSize, false);
            avatarRight.set(game.width*0.5f + game.mindim*0.25f, game.height*0.65f, sideAvSize, sideAvSize, false);

            
        }

        avatarRight.setWobbleReact(true);
        avatarLeft.setWobbleReact(true);

        //randomizer stuff
        randomizerStepTime = 0.6f;
        randomizerAge = 0.0f;
        randomOpponentAlpha = 0;
        randomOpponentOffset = 0;
        randomOpponentOffsetTime = 0.15f;
        changingImages = true;
        changeImageHappened = true; //quick fix for setting the indexs.
        changeImageDirection = 1.0f;
        totalAvatars = 16;
        // A random starting avatar is picked for each opening.
        avatarIndex = game.generator.nextInt(totalAvatars);

        //quick fix for the image indices of offscreen avatars
        setOtherIndeces();
        currentAvatarImage = game.initializer.genericAvatarImages.get(avatarIndex);
        setOtherIndeces();
        currentAvatarImage = game.initializer.genericAvatarImages.get(avatarIndex);
        setOtherIndeces();

    }

    @Override
    public void close() {

        // Detaches input handling from the platform when the screen closes.
        Gdx.input.setInputProcessor(null);

        //initialise self
        game.netManager.getAvatarInfo(game.initializer.getSelf(), false);

    }

    @Override
    public void dispose() {

    }
}
