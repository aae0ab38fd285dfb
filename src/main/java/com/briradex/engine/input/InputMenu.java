/*
 * Draws and handles the action row that appears above a focused InputField: submit, trash and
 * emoji-menu buttons, plus a paged grid of emoji buttons. The constructor builds the buttons.
 * updateEmojiMenu rebuilds the current page's emoji buttons and labels, and openEmojiMenu then
 * lays them out and sizes emojiBounds, so the two must run in that order after any page change.
 * Each frame the caller runs updateInput or updateInputAuoEmojis to turn touches into edits of the
 * InputField's content. It runs render or renderAutoEmojiMenu to draw, and those ease
 * emojiMenuOpenAlpha in or out to animate the backing pane.
 */
package com.briradex.engine.input;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.EmojiPainter;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Glitterer;
import com.briradex.engine.ui.element.Label;

import java.util.ArrayList;
import java.util.List;

public class InputMenu {

    /**
     * Highest emojiPage the right arrow can reach, so pages run from 0 to 6 inclusive.
     */
    int maxEmojiPages = 6;
    EngineController engine;
    InputField inputField;

    // emoji menu
    boolean emojiMenuOpen;
    /**
     * Shared 0..1 animation factor that scales the pane's width (landscape) or height (portrait)
     * and the emoji alpha; both render methods step it.
     */
    float emojiMenuOpenAlpha;
    /**
     * Zero-based page index into the emoji list; a page covers indices emojiPage*emojiPageSize up
     * to, but not including, (emojiPage+1)*emojiPageSize.
     */
    int emojiPage;
    int emojiPageSize;

    /**
     * Kept parallel with emojiLabels: the button and label at the same index belong to the same
     * emoji, and openEmojiMenu relies on that pairing.
     */
    List<Button> emojiButtons;
    List<Label> emojiLabels;


    /**
     * Spacing unit for the submit, emoji-menu and trash buttons, 11% of the engine's mindim.
     */
    float mainBWidth;

    /**
     * 1x1 placeholder until openEmojiMenu computes the real grid area; the pane and arrow buttons
     * are positioned from it.
     */
    Rectangle emojiBounds;

    Button submit;
    Button emojiMenu;
    Button trash;
    Button emojiRightButton;
    Button emojiLeftButton;

    /**
     * -1 means unset; any value above -1 replaces the computed portrait y of the emoji grid.
     */
    float autoEmojiY;
    private boolean autoEmojiMenu;

    public InputMenu(EngineController engine, InputField inputField) {
        this.engine = engine;

        this.inputField = inputField;

        this.emojiButtons = new ArrayList<>();
        this.emojiLabels = new ArrayList<>();

        mainBWidth = engine.mindim * 0.11f;

        emojiBounds = new Rectangle(0, 0, 1, 1);

        autoEmojiY = -1;

        submit = new Button(engine, 0, 0, engine.mindim * 0.08f, engine.mindim * 0.08f, true);
        submit.setTexture(engine.game.assetProvider.chatChat);
        submit.setColor(new Color(1f, 1f, 1f, 1f));
        submit.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        submit.setWobbleReact(true);
        submit.setSound(engine.game.assetProvider.buttonSound);

        submit.setGlitterer(new Glitterer(engine, submit));

        emojiMenu = new Button(engine, 0, 0, 1, 1, true);
        emojiMenu.setTexture(engine.game.assetProvider.emojiMenuIcon);
        emojiMenu.setColor(new Color(1f, 1f, 1f, 1f));
        emojiMenu.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        emojiMenu.setWobbleReact(true);
        emojiMenu.setSound(engine.game.assetProvider.buttonSound);


        trash = new Button(engine, 0, 0, 1, 1, true);
        trash.setTexture(engine.game.assetProvider.trashcan);
        trash.setColor(new Color(1f, 1f, 1f, 1f));
        trash.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        trash.setWobbleReact(true);
        trash.setSound(engine.game.assetProvider.buttonSound);

        emojiRightButton = new Button(engine, 0, 0, engine.mindim * 0.08f, engine.mindim * 0.08f, true);
        emojiRightButton.setTexture(engine.game.assetProvider.arrowRight);
        emojiRightButton.setColor(new Color(1f, 1f, 1f, 1f));
        emojiRightButton.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        emojiRightButton.setWobbleReact(true);
        emojiRightButton.setSound(engine.game.assetProvider.buttonSound);

        emojiLeftButton = new Button(engine, 0, 0, engine.mindim * 0.08f, engine.mindim * 0.08f, true);
        emojiLeftButton.setTexture(engine.game.assetProvider.backArrowLeft);
        emojiLeftButton.setColor(new Color(1f, 1f, 1f, 1f));
        emojiLeftButton.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        emojiLeftButton.setWobbleReact(true);
        emojiLeftButton.setSound(engine.game.assetProvider.buttonSound);

        // Builds the first page's buttons so the lists are filled before the menu is first opened.
        initEmojiMenu();
    }

    private void initEmojiMenu() {
        // Portrait starts on page 3; openEmojiMenu(true) resets this to 0 in landscape.
        emojiPage = 3;

        updateEmojiMenu();
    }

    /**
     * Discards the previous page's buttons and labels and creates fresh ones for emojiPage, all at
     * 0,0 with size 1, so openEmojiMenu must run afterwards to place them. Example: portrait page
     * 3 with size 20 builds emoji indices 60 to 79; landscape page 0 with size 60 builds 0 to 59.
     */
    private void updateEmojiMenu() {
        // pick out your emoji

        if (engine.landscape) {
            emojiPageSize = 60;
        } else {
            emojiPageSize = 20;
        }

        emojiButtons.clear();
        emojiLabels.clear();

        int index = 0;
        for (EmojiPainter.Emoji emoji : engine.emojiPainter.getEmojiList()) {

            if (index < emojiPage * emojiPageSize) {
                // skip
                index++;
                continue;
            } else if (index >= emojiPage * emojiPageSize + emojiPageSize) {
                // limit size of page
                break;
            }

            SmartLog.log("InputMenu initEmojiMenu: " + emoji.getCode());
            SmartLog.log("InputMenu initEmojiMenu: " + emoji.getRegion().toString());
            Button emojiButton = new Button(engine, 0, 0, 1, 1, false);
            emojiButton.setTexture(engine.game.assetProvider.button);
            emojiButton.setColor(new Color(1f, 1f, 1f, 1f));
            emojiButton.setColorDepressed(new Color(.85f, .85f, .85f, 1f));
            emojiButton.setWobbleReact(true);
            emojiButton.setSound(engine.game.assetProvider.buttonSound);
            emojiButton.setTextAlignment(1);

            // The button's label holds the emoji code, and the input handlers append exactly that
            // text to the field.
            emojiButton.setLabel(emoji.getCode());

            Label emojiLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleXLarge);
            emojiLabel.setAlign(1);
            emojiLabel.setCenterVertically(true);
            // The label, not the button, draws the emoji image for the code.
            emojiLabel.setShowEmoticons(true);
            emojiLabel.setContent(emoji.getCode());
            emojiLabel.setSidePadding(0f);
            emojiLabel.setTopPadding(0f);
            emojiLabel.setBottomPadding(0f);

            emojiLabels.add(emojiLabel);
            emojiButtons.add(emojiButton);

            index++;
        }
    }

    /**
     * Positions the current page as a grid of square cells and sets emojiBounds and the arrow
     * buttons from it. Passing true resets the page and rebuilds the buttons; passing false keeps
     * the page already built. Landscape uses the right half of the screen.
     */
    public void openEmojiMenu(boolean firstTimeAccessed) {
        if (firstTimeAccessed) {
            emojiPage = 3;
            if (engine.landscape) {
                emojiPage = 0;
            }

            updateEmojiMenu();
        }
        emojiMenuOpen = true;

        float xOffset = 0;

        float width = engine.width;
        if (engine.landscape) {
            width = engine.width * .5f;
            xOffset = engine.width * .5f;
        }
        // Cell size comes from the available width, e.g. a portrait width of 1360 gives height
        // 100, a left inset x of 130, stepX 109 and maxWidth 1260.
        float height = width / 13.6f;
        if (engine.landscape) {
            height = width / 15.8f;
        }

        float emojiPadding = height * 1.2f;
        float x = xOffset + emojiPadding + height * .1f;
        float y;
        if (engine.landscape) {
            y = inputField.getY();
        } else {
            // Portrait places the grid above the field and its action row, unless
            // setAutoEmojiMenuY supplied a position.
            y = inputField.getY() + inputField.getHeight() + mainBWidth * 1.2f;
            if (autoEmojiY > -1) {
                y = autoEmojiY;
            }
        }

        float stepX = height * 1.09f;
        float stepY = height * 1.02f;

        // Right limit for a cell's left edge plus its size; in landscape it is measured from
        // screen x 0, so xOffset is added.
        float maxWidth = width - (height);
        if (engine.landscape) {
            maxWidth = xOffset + width - (height);
        }

        float startX = x;
        // buttons are laid out from just inside the menu's top-left corner
        float buttonY = y + height * .1f;
        int row = 1;

        // size is the last valid index; together with the check below, no row wrap happens after
        // either of the last two buttons.
        int size = emojiButtons.size() - 1;

        int buttonIndex = 0;
        for (Button eButton : emojiButtons) {

            eButton.set(x, buttonY, height, height, false);

            float labelScaleDivide = 1.2f;
            Label label = emojiLabels.get(buttonIndex);
            label.setSize(height * labelScaleDivide, height * .8f);
            label.setPosition(x - height * .1f, buttonY + height * .1f);

            eButton.setWobbleReact(true);
            x += stepX;

            // With the numbers above, x reaches 1220 after ten cells, and 1220+100 > 1260 wraps
            // the row, so a 20-emoji portrait page fills two rows of ten.
            if (x + height > maxWidth && buttonIndex < size - 1) {
                x = startX;
                buttonY += stepY;
                row++;
            }

            buttonIndex++;
        }

        // Height grows with the row count, e.g. 2 rows * 100 * 1.12 = 224.
        emojiBounds.set(xOffset, y, width, row * height * 1.12f);

        // Arrows sit at the grid's right and left edges, offset 0.75 cell from emojiBounds.y and
        // sized at 0.6 of a cell.
        emojiRightButton.set(emojiBounds.x + emojiBounds.width - height * .9f, emojiBounds.y + height * .75f, height * .6f, height * .6f);
        emojiLeftButton.set(emojiBounds.x + height * .3f, emojiBounds.y + height * .75f, height * .6f, height * .6f);

    }

    public void closeEmojiMenu() {
        emojiMenuOpen = false;
    }

    /**
     * Runs only while the field has focus. The action buttons follow the field's bounds each
     * frame. While open, the pane grows over 0.2s (5 per second) and the emoji labels and portrait
     * arrows are drawn. After closing, the pane shrinks at 6 per second and fades with the emoji
     * buttons until alpha reaches 0.
     */
    public void render(SpriteBatch batch, float delta) {
        if (inputField.hasFocus) {

            submit.setHovering(inputField.bounds.x + inputField.bounds.width - mainBWidth * 1.1f, inputField.bounds.y + inputField.bounds.height + mainBWidth * .05f, delta);
            emojiMenu.setHovering(inputField.bounds.x + inputField.bounds.width - mainBWidth * 2.2f, inputField.bounds.y + inputField.bounds.height + mainBWidth * .05f, delta);
            trash.setHovering(inputField.bounds.x + mainBWidth * .01f, inputField.bounds.y + inputField.bounds.height + mainBWidth * .05f, delta);

            submit.render(batch, delta);
            emojiMenu.render(batch, delta);
            trash.render(batch, delta);

            if (emojiMenuOpen) {
                // open that emoji menu
                emojiMenuOpenAlpha += 5f * delta;
                if (emojiMenuOpenAlpha > 1f) {
                    emojiMenuOpenAlpha = 1f;
                }
                // Pane is drawn opaque black while open; the open state animates only its size.
                batch.setColor(0, 0, 0, 1);

                if (engine.landscape) {
                    batch.draw(engine.game.assetProvider.pane, emojiBounds.x, emojiBounds.y, emojiMenuOpenAlpha * emojiBounds.width, emojiBounds.height);
                } else {
                    batch.draw(engine.game.assetProvider.pane, emojiBounds.x, emojiBounds.y, emojiBounds.width, emojiMenuOpenAlpha * emojiBounds.height);
                }
                batch.setColor(1f, 1f, 1f, 1f);
                int count = 0;
                for (Button button : emojiButtons) {
                    count++;
                }

                for (Label label : emojiLabels) {
                    label.render(batch, delta, emojiMenuOpenAlpha);
                }

                if (!engine.landscape) {

                    // Arrows appear only on portrait, and only when a further page exists in that
                    // direction.
                    if (emojiPage < maxEmojiPages) {
                        emojiRightButton.render(batch, delta);
                    }

                    if (emojiPage > 0) {
                        emojiLeftButton.render(batch, delta);
                    }
                }

            } else if (emojiMenuOpenAlpha > 0f) {
                emojiMenuOpenAlpha -= 6f * delta;
                if (emojiMenuOpenAlpha < 0f) {
                    emojiMenuOpenAlpha = 0f;
                }
                // During the close animation the pane's alpha fades as well as its size.
                batch.setColor(0, 0, 0, emojiMenuOpenAlpha);

                if (engine.landscape) {
                    batch.draw(engine.game.assetProvider.pane, emojiBounds.x, emojiBounds.y, emojiMenuOpenAlpha * emojiBounds.width, emojiBounds.height);
                } else {
                    batch.draw(engine.game.assetProvider.pane, emojiBounds.x, emojiBounds.y, emojiBounds.width, emojiMenuOpenAlpha * emojiBounds.height);
                }

                for (Button button : emojiButtons) {
                    button.renderWithAlpha(batch, delta, emojiMenuOpenAlpha);
                }
            }
        }
    }

    /**
     * Same open drawing as render but driven by the field's focus rather than emojiMenuOpen and
     * without the action buttons: the grid grows while focused and shrinks once focus is lost.
     */
    public void renderAutoEmojiMenu(SpriteBatch batch, float delta) {
        if (inputField.hasFocus) {

            // open that emoji menu
            emojiMenuOpenAlpha += 5f * delta;
            if (emojiMenuOpenAlpha > 1f) {
                emojiMenuOpenAlpha = 1f;
            }
            batch.setColor(0, 0, 0, 1);

            if (engine.landscape) {
                batch.draw(engine.game.assetProvider.pane, emojiBounds.x, emojiBounds.y, emojiMenuOpenAlpha * emojiBounds.width, emojiBounds.height);
            } else {
                batch.draw(engine.game.assetProvider.pane, emojiBounds.x, emojiBounds.y, emojiBounds.width, emojiMenuOpenAlpha * emojiBounds.height);
            }
            batch.setColor(1f, 1f, 1f, 1f);
            int count = 0;
            for (Button button : emojiButtons) {
                count++;
            }

            for (Label label : emojiLabels) {
                label.render(batch, delta, emojiMenuOpenAlpha);
            }

            if (!engine.landscape) {

                if (emojiPage < maxEmojiPages) {
                    emojiRightButton.render(batch, delta);
                }

                if (emojiPage > 0) {
                    emojiLeftButton.render(batch, delta);
                }
            }

        } else if (emojiMenuOpenAlpha > 0f) {
            emojiMenuOpenAlpha -= 6f * delta;
            if (emojiMenuOpenAlpha < 0f) {
                emojiMenuOpenAlpha = 0f;
            }
            batch.setColor(0, 0, 0, emojiMenuOpenAlpha);

            if (engine.landscape) {
                batch.draw(engine.game.assetProvider.pane, emojiBounds.x, emojiBounds.y, emojiMenuOpenAlpha * emojiBounds.width, emojiBounds.height);
            } else {
                batch.draw(engine.game.assetProvider.pane, emojiBounds.x, emojiBounds.y, emojiBounds.width, emojiMenuOpenAlpha * emojiBounds.height);
            }

            for (Button button : emojiButtons) {
                button.renderWithAlpha(batch, delta, emojiMenuOpenAlpha);
            }
        }
    }

    /**
     * Touch handling for the auto emoji grid only: emoji taps append to the field, the arrows page
     * in portrait, and any emoji or arrow button held down also counts as handled. The arrows use
     * a wider hit area of 2.2 by 3.
     */
    public boolean updateInputAuoEmojis(float delta) {
        boolean handled = false;

        if (emojiMenuOpen) {
            boolean button = false;
            for (Button eButton : emojiButtons) {
                if (eButton.checkInputWide(1.15f, 1.15f)) {
                    inputField.setContent(inputField.getContent() + eButton.label);
                    button = true;
                }
                if (eButton.depressed) {
                    button = true;
                }
            }
            if (!engine.landscape && emojiRightButton.checkInputWide(2.2f, 3f)) {
                // Paging forward stops at maxEmojiPages or once the current page is empty, which
                // happens when the list runs out of emojis.
                if (emojiButtons.size() > 0 && emojiPage < maxEmojiPages) {
                    emojiPage++;
                    // Rebuild then re-layout; without openEmojiMenu(false) the new buttons would
                    // stay at 0,0 with size 1.
                    updateEmojiMenu();
                    openEmojiMenu(false);
                }
                button = true;
            }
            if (!engine.landscape && emojiLeftButton.checkInputWide(2.2f, 3f)) {
                if (emojiPage > 0) {
                    emojiPage--;
                    updateEmojiMenu();
                    openEmojiMenu(false);
                }

                button = true;
            }
            if (emojiRightButton.depressed || emojiLeftButton.depressed) {
                button = true;
            }

            if (button) {
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Returns true when this frame's touch belonged to the menu, so the caller can stop it
     * reaching other UI. Submit forwards to the field, the emoji button toggles the grid, trash
     * empties the field, and the open grid handles emoji taps and paging as in
     * updateInputAuoEmojis.
     */
    public boolean updateInput(float delta) {
        boolean handled = false;

        if (submit.checkInput()) {
            inputField.onMenuSubmitPressed();
            handled = true;
        }

        if (emojiMenu.checkInput()) {
            if (!emojiMenuOpen) {
                // true rebuilds from the orientation's default page each time the menu is opened.
                openEmojiMenu(true);
            } else {
                closeEmojiMenu();
            }
            handled = true;
        }

        if (trash.checkInput()) {
            inputField.setContent("");
            handled = true;
        }

        if (emojiMenuOpen) {
            boolean button = false;
            for (Button eButton : emojiButtons) {
                if (eButton.checkInputWide(1.15f, 1.15f)) {
                    inputField.setContent(inputField.getContent() + eButton.label);
                    button = true;
                }
                if (eButton.depressed) {
                    button = true;
                }
            }
            if (!engine.landscape && emojiRightButton.checkInputWide(3f, 3f)) {
                if (emojiButtons.size() > 0 && emojiPage < maxEmojiPages) {
                    emojiPage++;
                    updateEmojiMenu();
                    openEmojiMenu(false);
                }
                button = true;
            }
            if (!engine.landscape && emojiLeftButton.checkInputWide(3f, 3f)) {
                if (emojiPage > 0) {
                    emojiPage--;
                    updateEmojiMenu();
                    openEmojiMenu(false);
                }

                button = true;
            }
            if (button) {
                handled = true;
            }
        }

        if (!handled) {
            if (submit.depressed || emojiMenu.depressed || trash.depressed) {
                // a button that is depressed but not yet clicked still counts as handled
                handled = true;
            }
        }

        return handled;
    }

    /**
     * Places and sizes the three action buttons along the top edge of the given field rectangle,
     * right to left as submit, emoji menu, then trash at the far left.
     */
    public void updateBounds(float x, float y, float width, float height) {
        float off = engine.mindim * 0.11f;
        submit.set(x + width - off * 1.1f, y + height, off, off, true);
        emojiMenu.set(x + width - off * 2.2f, y + height, off * .9f, off * .9f, true);
        trash.set(x + off * .01f, y + height, off * .9f, off * .9f, true);
    }

    /**
     * Moves the action buttons to the field's current bounds with the same x offsets as
     * updateBounds, keeping their sizes.
     */
    public void updatePos(float expectedScreenHeight, float keyboardHeight) {
        float off = engine.mindim * 0.11f;
        submit.set(inputField.bounds.x + inputField.bounds.width - off * 1.1f, inputField.bounds.y + inputField.bounds.height);
        emojiMenu.set(inputField.bounds.x + inputField.bounds.width - off * 2.2f, inputField.bounds.y + inputField.bounds.height);
        trash.set(inputField.bounds.x + off * .01f, inputField.bounds.y + inputField.bounds.height);
    }

    /**
     * Copies the look of another button, including texture, colours and icon settings, onto submit
     * without changing its position, size or sound.
     */
    public void setSubmitButtonSettings(Button buttonSettings) {
        submit.setIcon(buttonSettings.getIconTextureRegion());
        submit.setExtraIconSpacer(buttonSettings.getExtraIconSpacer());
        submit.setTexture(buttonSettings.getTexture());
        submit.setColor(buttonSettings.getColor());
        submit.setIconColor(buttonSettings.getIconColor());
        submit.setIconShrinker(buttonSettings.getIconShrinker());
    }

    public void setAutoEmojiMenuY(float y) {
        autoEmojiY = y;
    }

    public void setAutoEmojiMenu(boolean autoEmojiMenu) {
        this.autoEmojiMenu = autoEmojiMenu;
        SmartLog.logMethod();
    }
}
