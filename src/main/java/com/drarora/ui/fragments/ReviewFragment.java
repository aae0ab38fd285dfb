/*
 * A popup asking the user for a review: a banner, a glittering confirm button, a close button and
 * one phrase picked at random each time it opens from seventeen localized strings loaded in init.
 * open lays the widgets out inside currentBounds for the orientation and render draws them with
 * the phrase. Close only dismisses the popup; the confirm button dismisses it, calls
 * actionResolver.startRate and turns off the review-request preference.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Glitterer;

import java.util.ArrayList;
import java.util.List;

public class ReviewFragment extends PopupFragmentBase {

    Button banner;
    Button yep;
    Button close;

    /**
     * Filled once in init; open picks reviewPhrase from it and render draws that choice.
     */
    List<String> reviewPhrases;
    String reviewPhrase;

    public ReviewFragment(EngineController engineController, EngineController.FragmentStateType fragmentStateType) {
        super(engineController, fragmentStateType);
    }

    @Override
    public void init() {
        super.init();

        banner = new Button(engine,0,0,1,1,false);
        banner.setTexture(engine.game.assetProvider.reviewBanner);
        banner.setIconShrinker(0.2f);
        banner.setIgnoreIconForText(false);
        banner.setColor(new Color(1.0f,1.0f,1.0f,1));
        banner.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        banner.setWobbleReact(true);
        banner.setTextAlignment(Align.center);
        banner.setSound(engine.game.assetProvider.buttonSound);

        // Initial size is replaced in open, where yep gets a width relative to the panel.
        yep = new Button(engine,0,0,engine.mindim*0.35f,engine.mindim*0.12f,false);
        yep.setTexture(engine.game.assetProvider.buttonShaded);
        yep.setColor(new Color(0.0f,1.0f,0.0f,1));
        yep.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        yep.setWobbleReact(true);
        yep.setTextAlignment(Align.center);
        yep.setLabel(engine.languageManager.getLang("POPUP_REVIEW_OKAY"));
        yep.setSound(engine.game.assetProvider.buttonSound);
        yep.setGlitterer(new Glitterer(engine,yep));

        close = new Button(engine, 0, 0, 1,1,true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1.0f,1.0f,1.0f,1));
        close.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);

        initReviewPhrases();
    }

    /**
     * Loads keys REVIEW_REQUEST_1 to REVIEW_REQUEST_17 in order; the list size sets the index
     * range open draws from.
     */
    public void initReviewPhrases() {
        reviewPhrases = new ArrayList<String >();
        reviewPhrase = "";

        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_1"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_2"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_3"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_4"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_5"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_6"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_7"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_8"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_9"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_10"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_11"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_12"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_13"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_14"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_15"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_16"));
        reviewPhrases.add(engine.languageManager.getLang("REVIEW_REQUEST_17"));
    }

    @Override
    public void open(boolean animated) {
        super.open(animated);

        // Draws an index from 0 to size minus one, so each opening picks one of the 17 phrases;
        // init must have filled the list first.
        int phraseNow = engine.generator.nextInt(reviewPhrases.size());
        reviewPhrase = reviewPhrases.get(phraseNow);

        float closeDimension = engine.mindim*0.078f;

        if (engine.landscape) {

            currentBounds.set(engine.width * 0.22f, engine.height * 0.12f, engine.width * 0.56f, engine.height * 0.78f);

            // The y passed here is only provisional: setY then lowers the banner so its top sits
            // 0.2 of its drawn height below the panel top, e.g. drawn height 50 puts it 60 below
            // the top.
            banner.set(currentBounds.x + (currentBounds.width*0.30f),currentBounds.y + currentBounds.height,currentBounds.width*0.4f,closeDimension,true);
            banner.setY(currentBounds.y + currentBounds.height - (banner.drawBounds.height*1.2f));

            // Centred horizontally, half the panel wide, with its bottom at 12% of panel height
            // and a height from the smaller screen dimension.
            yep.set(currentBounds.x + (currentBounds.width*0.25f),currentBounds.y + (currentBounds.height*0.12f),currentBounds.width*0.5f,engine.mindim*0.14f,false);

            // Same top-right placement as the other popups, 0.1 of closeDimension from the right
            // edge and 0.05 from the top.
            close.set(currentBounds.x + currentBounds.width*1.0f - closeDimension,currentBounds.y + currentBounds.height*1.0f - (closeDimension*0.95f),closeDimension*0.9f,closeDimension*0.9f,true);

        } else {

            currentBounds.set(engine.width *0.05f,engine.height *0.22f,engine.width *0.90f,engine.height *0.58f);

            // The offset of 3.1 times closeDimension is discarded by the setY that follows, which
            // uses the same rule as landscape.
            banner.set(currentBounds.x + (currentBounds.width*0.20f),currentBounds.y + currentBounds.height*1.0f - (closeDimension*3.1f),currentBounds.width*0.6f,closeDimension,true);
            banner.setY(currentBounds.y + currentBounds.height - (banner.drawBounds.height*1.2f));

            yep.set(currentBounds.x + (currentBounds.width*0.25f),currentBounds.y + (currentBounds.height*0.12f),currentBounds.width*0.5f,engine.mindim*0.14f,false);

            close.set(currentBounds.x + currentBounds.width*1.0f - closeDimension,currentBounds.y + currentBounds.height*1.0f - (closeDimension*0.95f),closeDimension*0.9f,closeDimension*0.9f,true);

        }

        close.setWobbleReact(true);
        banner.setWobbleReact(true);
        yep.setWobbleReact(true);
    }

    @Override
    public void preload() {
        super.preload();
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);

        batch.begin();

        batch.setColor(1.0f,1.0f,1.0f,0.7f);

        batch.setColor(1,1,1,0.7f);

        // Black font before the buttons render, so yep's caption is drawn dark on the green
        // button.
        engine.game.assetProvider.fontMain.setColor(0,0,0,1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

        banner.render(batch,delta);
        yep.render(batch,delta);
        // Draws yep's localized caption with the large font scale and the 0.64 factor it is
        // passed.
        yep.renderText(batch,engine.game.assetProvider.fontMain,0.64f,engine.game.assetProvider.fontScaleLarge);

        engine.game.assetProvider.fontMain.setColor(1,1,1,1);

        close.render(batch, delta);

        engine.game.assetProvider.fontMain.setColor(1,1,1,1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleLarge);
        // The phrase is drawn white and large, wrapped within the middle 70% of the panel width,
        // starting at 60% of panel height.
        engine.game.assetProvider.fontMain.draw(batch,"" + reviewPhrase,currentBounds.x + (currentBounds.width*0.15f),currentBounds.y + (currentBounds.height*0.6f),currentBounds.width*0.7f,Align.topLeft,true);

        batch.end();

    }

    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);

        boolean checkInputAllowed = true;

        // Checked first so a close tap stops the other buttons from being tested this frame.
        if (close.checkInputWide()) {
            checkInputAllowed = false;
            close();
        }

        if (checkInputAllowed) {
            // The banner still takes its tap check but no action follows.
            if (banner.checkInput()) {
            }

            if (checkInputAllowed) {
                // Closes the popup, calls startRate, then stores a preference that turns the
                // review request off.
                if (yep.checkInput()) {
                    SmartLog.log("ReviewFragment facebook clicked", SmartLog.LogFocus.UI);

                    close();

                    engine.actionResolver.startRate();

                    engine.userPrefs.setShouldShowReviewRequest(false);

                }
            }

        }
    }
}
