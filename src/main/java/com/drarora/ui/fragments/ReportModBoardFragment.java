/*
 * Shows a moderation popup for the focused thread, post or response, with buttons to hide or
 * reinstate the item and its picture plus a reason field. open reads the report target, decides
 * whether the picture button applies, asks the net manager for the item's moderation state and
 * lays every element out inside currentBounds. updateBoardModReportView stores the hidden flags
 * and swaps button colours and label wording between remove and reinstate. updateInput reads those
 * flags to choose between sending a hide request directly and, for reinstating hidden content,
 * handing off to a confirmation popup.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.input.InputField;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;

public class ReportModBoardFragment extends PopupFragmentBase
{
    /**
     * Set only in open, true when the focused item's image is non-null; it gates both drawing and
     * input of the picture button and its label, so without a picture that button is neither shown
     * nor clickable.
     */
    boolean hasPic;

    Button close;

    String title;

    /**
     * Changed only by updateBoardModReportView; open does not reset them, so until that method
     * runs again they keep the previous item's values.
     */
    boolean contentHidden;
    boolean contentPicHidden;
    boolean blockChecked;

    Label removePicLabel;
    Button removePic;

    Label removeContentLabel;
    Button removeContent;

    InputField inputField;

    /**
     * Taken from the transition manager in open; each branch compares against THREAD, POST and
     * RESPONSE only, so any other value leaves the title as "Report this " and issues no request.
     */
    ReportFragment.ReportTarget target;

    /**
     * Red marks a remove action and green a reinstate action; updateBoardModReportView puts one or
     * the other on each button.
     */
    Color buttonColor, buttonColorUndo;


    public ReportModBoardFragment(EngineController engine, EngineController.FragmentStateType type)
    {
        super(engine, type);
    }

    @Override
    public void init()
    {
        super.init();

        // Placement here is only a first layout; open sets the field again from currentBounds.
        // Typed text is capped at 94 characters.
        inputField = new InputField(engine);
        inputField.setBackgroundTextureRegion(engine.game.assetProvider.buttonShaded);
        inputField.set(engine.width * 0.1f, engine.height * 0.56f, engine.width * 0.5f, engine.mindim * 0.14f);
        inputField.setPlaceholderContent("Additional information");
        inputField.setMaxChars(94);
        inputField.setNormalFontColor(new Color(0.9f, 0.9f, 0.9f, 1.0f));
        inputField.setPlaceholderFontColor(new Color(0.9f, 0.9f, 0.9f, 0.4f));
        inputField.setBackgroundColor(new Color(0.45f, 0.45f, 0.45f, 1.0f));
        inputField.setUseShapeBackground(true);

        removePicLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium * 0.9f);
        removePicLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.7f);
        removePicLabel.setColor(Color.WHITE);
        removePicLabel.setSingleLine(false);
        removePicLabel.setAlign(Align.left | Align.top);
        removePicLabel.setContent("Hide Picture");
        removePicLabel.setCenterVertically(true);

        removeContentLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium * 0.9f);
        removeContentLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.7f);
        removeContentLabel.setColor(Color.WHITE);
        removeContentLabel.setSingleLine(false);
        removeContentLabel.setAlign(Align.left | Align.top);
        removeContentLabel.setContent("Hide Tile");
        removeContentLabel.setCenterVertically(true);

        buttonColor = new Color(1.0f, 0.1f, 0.1f, 1.0f);
        buttonColorUndo = new Color(0.0f, 0.7f, 0.0f, 1.0f);

        // Created at unit size at the origin because open assigns the real bounds each time the
        // popup is shown.
        removePic = new Button(engine, 0, 0, 1, 1, false);
        removePic.setTexture(engine.game.assetProvider.buttonShaded);
        removePic.setColor(buttonColor);
        removePic.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        removePic.setWobbleReact(true);
        removePic.setTextAlignment(Align.center);
        removePic.setLabel("");
        removePic.setIcon(engine.game.assetProvider.modPic);
        removePic.setIconShrinker(0.12f);
        removePic.setSound(engine.game.assetProvider.buttonSound);

        removeContent = new Button(engine, 0, 0, 1, 1, false);
        removeContent.setTexture(engine.game.assetProvider.buttonShaded);
        removeContent.setColor(buttonColor);
        removeContent.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        removeContent.setWobbleReact(true);
        removeContent.setTextAlignment(Align.center);
        removeContent.setLabel("");
        removeContent.setIcon(engine.game.assetProvider.editIcon);
        removeContent.setIconShrinker(0.12f);
        removeContent.setSound(engine.game.assetProvider.buttonSound);

        close = new Button(engine, 0, 0, 1, 1, true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
        close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);
    }

    @Override
    public void open(boolean animated)
    {
        super.open(animated);

        // Read before the branches below; each branch calls the matching focus getter and uses its
        // result without a null check, so the focused item for that target must be set before
        // opening.
        target = engine.transitionManager.getReportTarget();

        hasPic = false;

        title = "Report this ";

        if(target == ReportFragment.ReportTarget.THREAD)
        {
            title += "tile";

            removeContentLabel.setContent("Remove Tile");

            if(engine.wallManager.getFocusWallThread().getThreadFeatureImage() != null)
            {
                hasPic = true;
            }

            // Asks for the thread's moderation state; nothing is returned here, and the hidden
            // flags are only updated when updateBoardModReportView is called.
            engine.netManager.getBoardModInfo(engine.wallManager.getFocusWallThread());
        }
        else if(target == ReportFragment.ReportTarget.POST)
        {
            title += "post";

            removeContentLabel.setContent("Remove Post");

            if(engine.wallManager.getFocusWallPost().getImage() != null)
            {
                hasPic = true;
            }

            engine.netManager.getBoardModInfo(engine.wallManager.getFocusWallPost());
        }
        else if(target == ReportFragment.ReportTarget.RESPONSE)
        {
            title += "response";

            removeContentLabel.setContent("Remove Response");

            if(engine.wallManager.getFocusWallResponse().getImage() != null)
            {
                hasPic = true;
            }

            engine.netManager.getBoardModInfo(engine.wallManager.getFocusWallResponse());
        }

        // Derived from mindim so the close button keeps the same size in either orientation.
        float closeSize = engine.mindim * 0.078f;

        inputField.setContent("");

        // Landscape example: on a 1920 by 1080 screen the popup is x 384, y 183.6, width 1152,
        // height 734.4.
        if(engine.landscape)
        {
            currentBounds.set(engine.width * 0.2f, engine.height * 0.17f, engine.width * 0.6f, engine.height * 0.68f);
        }
        else
        {
            currentBounds.set(engine.width * 0.05f, engine.height * 0.37f, engine.width * 0.9f, engine.height * 0.54f);
        }

        // Both action buttons are 60% of the popup width with 20% margins, and 14% of its height;
        // with height 734.4 the picture button starts 110.16 above the popup's bottom and the
        // content button 249.7 above it.
        removePic.set(currentBounds.x + currentBounds.width * 0.2f, currentBounds.y + currentBounds.height * 0.15f, currentBounds.width * 0.6f, currentBounds.height * 0.14f, false);
        removeContent.set(currentBounds.x + currentBounds.width * 0.2f, currentBounds.y + currentBounds.height * 0.34f, currentBounds.width * 0.6f, currentBounds.height * 0.14f, false);

        // The label spans 25% to 95% of its button's width, leaving the left quarter for the icon,
        // and its 80% height offset by 10% centres it vertically.
        removePicLabel.setSize(removePic.bounds.width * 0.7f, removePic.bounds.height * 0.8f);
        removePicLabel.setPosition(removePic.bounds.x + removePic.bounds.width * 0.25f, removePic.bounds.y + removePic.bounds.height * 0.1f);

        removeContentLabel.setSize(removeContent.bounds.width * 0.7f, removeContent.bounds.height * 0.8f);
        removeContentLabel.setPosition(removeContent.bounds.x + removeContent.bounds.width * 0.25f, removeContent.bounds.y + removeContent.bounds.height * 0.1f);

        // Pinned to the top-right corner: x is the right edge minus closeSize and the width is 0.9
        // closeSize, leaving a 0.1 closeSize gap; y leaves 0.05 closeSize below the top. With
        // mindim 1080, closeSize is 84.24.
        close.set(currentBounds.x + currentBounds.width * 1 - closeSize, currentBounds.y + currentBounds.height * 1 - closeSize * 0.95f, closeSize * 0.9f, closeSize * 0.9f, true);
        close.setWobbleReact(true);

        removePic.setWobbleReact(true);
        removeContent.setWobbleReact(true);

        // The field spans 60% to 85% of the popup height, between the content button's top at 48%
        // and the title at 94%.
        inputField.set(currentBounds.x + currentBounds.width * 0.05f, currentBounds.y + currentBounds.height * 0.60f, currentBounds.width * 0.9f, currentBounds.height * 0.25f);

        // Cleared on every open; no other method here reads it.
        blockChecked = false;
    }

    @Override
    public void close()
    {
        super.close();
    }


    @Override
    public void preload()
    {
        super.preload();
    }

    @Override
    public void render(SpriteBatch batch, float delta)
    {
        super.render(batch, delta);

        // Every draw below shares this one begin/end pair, closed at the end of the method.
        batch.begin();

        batch.setColor(1.0f, 1.0f, 1.0f, 0.7f);
        batch.setColor(1.0f, 1.0f, 1.0f, 0.7f);

        engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        // fontMain is a shared asset, so this colour and scale stay set for later users until
        // changed again; the title draw below resets the scale.
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

        if(hasPic)
        {
            removePic.render(batch, delta);
        }

        removeContent.render(batch, delta);


        engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        close.render(batch, delta);

        engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.9f);
        // The title is centred and wrapped within the middle 70% of the popup width, with its
        // baseline reference at 94% of the height.
        engine.game.assetProvider.fontMain.draw(batch, title, currentBounds.x + currentBounds.width * 0.15f, currentBounds.y + currentBounds.height * 0.94f, currentBounds.width * 0.7f, Align.center, true);

        // Labels are drawn after the buttons so their text lies on top of the button textures.
        if(hasPic)
        {
            removePicLabel.render(batch, delta, 1.0f);
        }

        removeContentLabel.render(batch, delta, 1.0f);

        inputField.render(batch, engine.game.assetProvider.fontInput, delta);

        batch.end();
    }

    @Override
    public void updateInput(float delta)
    {
        super.updateInput(delta);

        if(inputField.updateInput(delta, false))
        {

        }

        // The else chain means at most one action fires per frame, and the close button, tested
        // first with the wider check, wins over the others.
        if(close.checkInputWide())
        {
            close();

        }
        else
        {
            // hasPic is tested first, so the short-circuit skips checkInput on the picture button
            // when it is not shown.
            if(hasPic && removePic.checkInput())
            {
                close();

                if(target == ReportFragment.ReportTarget.THREAD)
                {
                    // The last argument is the negation of contentPicHidden: a visible picture
                    // sends true, a hidden one sends false; the third argument is true here and
                    // false in the content branch below.
                    engine.netManager.modHideThread(engine.wallManager.getFocusWallThread(), inputField.getContent(), true, contentPicHidden ? false : true);
                    close();
                }
                else if(target == ReportFragment.ReportTarget.POST)
                {
                    engine.netManager.modHidePost(engine.wallManager.getFocusWallPost(), inputField.getContent(), true, contentPicHidden ? false : true);
                    close();
                }
                else if(target == ReportFragment.ReportTarget.RESPONSE)
                {
                    engine.netManager.modHideResponse(engine.wallManager.getFocusWallResponse(), inputField.getContent(), true, contentPicHidden ? false : true);
                    close();
                }
            }
            else
            {
                if(removeContent.checkInput())
                {
                    close();

                    // Reinstating content is not sent directly; the popup closes, a general
                    // confirmation popup opens, and the typed reason and focused item are stored
                    // on the initializer and net manager where other code can reach them.
                    if(contentHidden)
                    {
                        engine.fragmentManager.setGeneralFramentMessage(engine.languageManager.getLang("POPUP_UNHIDE_CONTENT"));
                        engine.fragmentManager.setGeneralFragmentType(EngineController.GeneralFragmentStateType.UNHIDE_CONTENT_ARE_YOU_SURE);
                        engine.game.openFragment(EngineController.FragmentStateType.GENERAL, true);

                        engine.initializer.setModReason(inputField.getContent());

                        if(target == ReportFragment.ReportTarget.THREAD)
                        {
                            engine.netManager.setPendingWallContent(engine.wallManager.getFocusWallThread());
                        }
                        else if(target == ReportFragment.ReportTarget.POST)
                        {
                            engine.netManager.setPendingWallContent(engine.wallManager.getFocusWallPost());
                        }
                        else if(target == ReportFragment.ReportTarget.RESPONSE)
                        {
                            engine.netManager.setPendingWallContent(engine.wallManager.getFocusWallResponse());
                        }
                    }
                    else
                    {
                        // In this branch contentHidden is false, so the last argument to each hide
                        // call evaluates to true.
                        if(target == ReportFragment.ReportTarget.THREAD)
                        {
                            engine.netManager.modHideThread(engine.wallManager.getFocusWallThread(), inputField.getContent(), false, contentHidden ? false : true);
                            close();
                        }
                        else if(target == ReportFragment.ReportTarget.POST)
                        {
                            engine.netManager.modHidePost(engine.wallManager.getFocusWallPost(), inputField.getContent(), false, contentHidden ? false : true);
                            close();
                        }
                        else if(target == ReportFragment.ReportTarget.RESPONSE)
                        {
                            engine.netManager.modHideResponse(engine.wallManager.getFocusWallResponse(), inputField.getContent(), false, contentHidden ? false : true);
                            close();
                        }
                    }
                }
            }
        }
    }

    /**
     * The label text depends on target, which open sets, so calling this before open leaves the
     * labels unchanged and only recolours the buttons. Example: contentHidden true with target
     * POST gives a green content button labelled "Reinstate Post".
     */
    public void updateBoardModReportView(boolean contentHidden, boolean contentPicHidden)
    {
        this.contentHidden = contentHidden;
        this.contentPicHidden = contentPicHidden;

        if(this.contentHidden)
        {
            removeContent.setColor(buttonColorUndo);

            if(target == ReportFragment.ReportTarget.THREAD)
            {
                removeContentLabel.setContent("Reinstate Tile");
            }
            else if(target == ReportFragment.ReportTarget.POST)
            {
                removeContentLabel.setContent("Reinstate Post");
            }
            else if(target == ReportFragment.ReportTarget.RESPONSE)
            {
                removeContentLabel.setContent("Reinstate Response");
            }
        }
        else
        {
            removeContent.setColor(buttonColor);

            if(target == ReportFragment.ReportTarget.THREAD)
            {
                removeContentLabel.setContent("Remove Tile");
            }
            else if(target == ReportFragment.ReportTarget.POST)
            {
                removeContentLabel.setContent("Remove Post");
            }
            else if(target == ReportFragment.ReportTarget.RESPONSE)
            {
                removeContentLabel.setContent("Remove Response");
            }
        }

        // The picture label and colour are updated even when hasPic is false; they just are not
        // drawn or clickable in that case.
        if(this.contentPicHidden)
        {
            removePic.setColor(buttonColorUndo);

            if(target == ReportFragment.ReportTarget.THREAD)
            {
                removePicLabel.setContent("Reinstate Tile Pic");
            }
            else if(target == ReportFragment.ReportTarget.POST)
            {
                removePicLabel.setContent("Reinstate Post Pic");
            }
            else if(target == ReportFragment.ReportTarget.RESPONSE)
            {
                removePicLabel.setContent("Reinstate Response Pic");
            }
        }
        else
        {
            removePic.setColor(buttonColor);

            if(target == ReportFragment.ReportTarget.THREAD)
            {
                removePicLabel.setContent("Remove Tile Pic");
            }
            else if(target == ReportFragment.ReportTarget.POST)
            {
                removePicLabel.setContent("Remove Post Pic");
            }
            else if(target == ReportFragment.ReportTarget.RESPONSE)
            {
                removePicLabel.setContent("Remove Response Pic");
            }
        }
    }
}
