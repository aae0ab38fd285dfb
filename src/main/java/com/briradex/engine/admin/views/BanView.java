/*
 * Provides an admin panel for finding a user by name, id or uuid, showing that user's stored
 * account details and flag counts, and holding ban and delete buttons. init builds every button
 * and input field, sized and placed as fractions of engine.width and engine.height, so it must run
 * before render, updateInput or renderUserFocus touch those fields. updateInput reads typing and
 * clicks each frame and calls attemptSearch, which hands the first filled field to
 * AdminController. render draws the search form, while renderUserFocus draws the record in
 * admin.focusUser and passes the delete buttons to another view. The panel shares
 * admin.keyboardFocusGrabbed with the rest of the admin screen to decide whether its buttons may
 * react.
 */
package com.briradex.engine.admin.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.admin.AdminController;
import com.briradex.engine.input.InputField;
import com.briradex.engine.ui.element.Button;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class BanView {


    /**
     * Both references are only stored by the constructor; all widgets below stay null until init
     * runs.
     */
    EngineController engine;
    AdminController admin;
    InputField findByName;
    InputField findByID;
    InputField findByUUID;
    InputField findByIMEI;
    Button search;
    Button trash;
    /**
     * Holds the four lookup fields so init can give them one font scale and background in a single
     * loop.
     */
    List<InputField> inputFields;
    /**
     * Pattern "######0.00" always prints two decimals and at least one integer digit, so 0.5
     * becomes "0.50" and 3.14159 becomes "3.14".
     */
    NumberFormat formatter;
    /**
     * Set by schedulefieldClears and checked at the top of each render call.
     */
    boolean fieldClearScheduled;



    Button banUUID;
    Button banIMEI;
    Button banEmail;
    Button deleteUser;

    Button deleteUserYes;
    Button deleteUserNo;

    public boolean deleteUserOpen;

    public BanView(EngineController engine, AdminController admin) {
        this.engine = engine;
        this.admin = admin;
    }

    /**
     * Builds all widgets once, and the order matters: deleteUserYes and deleteUserNo read
     * deleteUser.drawBounds, so deleteUser must exist first.
     */
    public void init() {

        formatter = new DecimalFormat("######0.00");
        inputFields = new ArrayList<InputField>();

        // The search button sits at 20% of width and 40% of height, just below the lowest lookup
        // field at 44%.
        search = new Button(engine, engine.width * 0.2f, engine.height * 0.4f, engine.width * 0.2f, engine.height * 0.08f, false);
        search.setTexture(engine.game.assetProvider.buttonShaded);
        search.setIconShrinker(0.2f);
        search.setColor(new Color(0.1f,1f,0.1f,1f));
        search.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        search.setWobbleReact(true);
        search.setLabel("search");
        search.setSound(engine.game.assetProvider.buttonSound);
        search.setTextAlignment(Align.center);

        // The four red action buttons form a 2 by 2 grid: columns at 55% and 75% of width, rows at
        // 11% and 18% of height, each 6% tall, so the rows are 7% apart with a 1% gap.
        banUUID = new Button(engine, engine.width * 0.75f, engine.height * 0.11f, engine.width * 0.2f, engine.height * 0.06f, false);
        banUUID.setTexture(engine.game.assetProvider.buttonShaded);
        banUUID.setIconShrinker(0.2f);
        banUUID.setColor(new Color(1f,0.1f,0.1f,1f));
        banUUID.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        banUUID.setWobbleReact(true);
        banUUID.setLabel("BAN UUID");
        banUUID.setSound(engine.game.assetProvider.buttonSound);
        banUUID.setTextAlignment(Align.center);

        banIMEI = new Button(engine, engine.width * 0.55f, engine.height * 0.11f, engine.width * 0.2f, engine.height * 0.06f, false);
        banIMEI.setTexture(engine.game.assetProvider.buttonShaded);
        banIMEI.setIconShrinker(0.2f);
        banIMEI.setColor(new Color(1f,0.1f,0.1f,1f));
        banIMEI.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        banIMEI.setWobbleReact(true);
        banIMEI.setLabel("BAN IMEI");
        banIMEI.setSound(engine.game.assetProvider.buttonSound);
        banIMEI.setTextAlignment(Align.center);

        banEmail = new Button(engine, engine.width * 0.55f, engine.height * 0.18f, engine.width * 0.2f, engine.height * 0.06f, false);
        banEmail.setTexture(engine.game.assetProvider.buttonShaded);
        banEmail.setIconShrinker(0.2f);
        banEmail.setColor(new Color(1f,0.1f,0.1f,1f));
        banEmail.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        banEmail.setWobbleReact(true);
        banEmail.setLabel("BAN EMAIL");
        banEmail.setSound(engine.game.assetProvider.buttonSound);
        banEmail.setTextAlignment(Align.center);

        deleteUser = new Button(engine, engine.width * 0.75f, engine.height * 0.18f, engine.width * 0.2f, engine.height * 0.06f, false);
        deleteUser.setTexture(engine.game.assetProvider.buttonShaded);
        deleteUser.setIconShrinker(0.2f);
        deleteUser.setColor(new Color(1f,0.1f,0.1f,1f));
        deleteUser.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        deleteUser.setWobbleReact(true);
        deleteUser.setLabel("DELETE USER");
        deleteUser.setSound(engine.game.assetProvider.buttonSound);
        deleteUser.setTextAlignment(Align.center);

        // The confirm pair is derived from deleteUser's drawn bounds. With a 1000 pixel wide
        // screen, deleteUser is at x 750 with width 200; "DELETE" starts at 750 + 110 = 860 and
        // "Nah" at 750, each 90 wide, leaving a 20 pixel gap. Both are 80% as tall as deleteUser
        // and share its y.
        deleteUserYes = new Button(engine, deleteUser.drawBounds.x + deleteUser.drawBounds.width * 0.55f, deleteUser.drawBounds.y, deleteUser.drawBounds.width * 0.45f, deleteUser.drawBounds.height * 0.8f , false);
        deleteUserYes.setTexture(engine.game.assetProvider.buttonShaded);
        deleteUserYes.setIconShrinker(0.2f);
        deleteUserYes.setColor(new Color(1f,0.1f,0.1f,1f));
        deleteUserYes.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        deleteUserYes.setWobbleReact(true);
        deleteUserYes.setLabel("DELETE");
        deleteUserYes.setSound(engine.game.assetProvider.buttonSound);
        deleteUserYes.setTextAlignment(Align.center);

        deleteUserNo = new Button(engine, deleteUser.drawBounds.x + deleteUser.drawBounds.width * 0.0f, deleteUser.drawBounds.y, deleteUser.drawBounds.width * 0.45f, deleteUser.drawBounds.height * 0.8f , false);
        deleteUserNo.setTexture(engine.game.assetProvider.buttonShaded);
        deleteUserNo.setIconShrinker(0.2f);
        deleteUserNo.setColor(new Color(0.1f,0.1f,0.9f,1f));
        deleteUserNo.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        deleteUserNo.setWobbleReact(true);
        deleteUserNo.setLabel("Nah");
        deleteUserNo.setSound(engine.game.assetProvider.buttonSound);
        deleteUserNo.setTextAlignment(Align.center);


        // Every lookup field shares this left edge, so they line up in one column.
        float x = engine.width*0.08f;

        float fontScale = engine.game.assetProvider.fontScaleXSmall;
        findByName = new InputField(engine);
        // The fields are 8% of height tall and step down by 10% (74, 64, 54, 44), leaving a 2% gap
        // between rows.
        findByName.set(x,engine.height*0.74f,engine.width*0.36f,engine.height*0.08f);
        findByName.setPlaceholderContent("find by name");
        findByName.setMaxChars(28);

        // Width and height both come from engine.height, so the trash icon stays square on any
        // aspect ratio; it sits at 2% of width, left of the field column that starts at 8%.
        trash = new Button(engine, engine.width * 0.02f, engine.height * 0.7f, engine.height * 0.07f, engine.height * 0.07f, true);
        trash.setTexture(engine.game.assetProvider.trashcan);
        trash.setColor(Color.WHITE);
        trash.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        trash.setWobbleReact(true);
        trash.setSound(engine.game.assetProvider.buttonSound);

        findByID = new InputField(engine);
        findByID.set(x,engine.height*0.64f,engine.width*0.36f,engine.height*0.08f);
        findByID.setPlaceholderContent("find by id");
        findByID.setMaxChars(28);

        findByUUID = new InputField(engine);
        findByUUID.set(x,engine.height*0.54f,engine.width*0.36f,engine.height*0.08f);
        findByUUID.setPlaceholderContent("find by uuid");
        // The uuid field allows 120 characters, while the other three allow 28.
        findByUUID.setMaxChars(120);

        findByIMEI = new InputField(engine);
        findByIMEI.set(x,engine.height*0.44f,engine.width*0.36f,engine.height*0.08f);
        findByIMEI.setPlaceholderContent("find by imei");
        findByIMEI.setMaxChars(28);

        // The list order here only sets the order of the styling loop below; draw and input order
        // are fixed separately in render and updateInput.
        inputFields.add(findByID);
        inputFields.add(findByIMEI);
        inputFields.add(findByName);
        inputFields.add(findByUUID);

        for(InputField f: inputFields) {
            f.setFontScale(fontScale);
            f.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
        }

    }

    /**
     * Draws the search form: name, id and uuid fields, the search button with its label, then the
     * trash button. A pending clear request is handled first, so this frame draws fields in their
     * cleared state.
     */
    public void render(SpriteBatch batch, float alpha) {

        if(fieldClearScheduled){
            clearInputFields();
        }

        // The font colour and scale are set before the fields draw. The search label gets its own
        // scale through the renderText argument instead of this one.
        engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);

        findByName.render(batch, engine.game.assetProvider.fontMain, alpha);
        findByID.render(batch, engine.game.assetProvider.fontMain, alpha);
        findByUUID.render(batch, engine.game.assetProvider.fontMain, alpha);

        engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
        search.render(batch, alpha);
        search.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXSmall);

        trash.render(batch, alpha);
    }

    /**
     * Called only from render when fieldClearScheduled is true; its body is empty, so the fields
     * keep their content and the flag stays set.
     */
    private void clearInputFields() {
    }

    /**
     * Draws the focused user's record as one column of wrapped text lines. It starts at 84% of
     * height plus y and moves down 1.9% of height per line, so the x and y offsets passed by
     * renderUserFocus shift the whole block. Nothing is drawn when admin.focusUser is null. The
     * guard checks only focusUser, yet the avatar and flag rows read admin.focusUserAdmin, so that
     * must be non-null whenever focusUser is.
     */
    private void drawUserStats(SpriteBatch batch, float alpha, float x, float y) {
        if (admin.focusUser != null) {
            // All rows use 73% of the extra-small scale; only the fingerprint row is shrunk
            // further, and the scale is restored right after it.
            float scaleMax = engine.game.assetProvider.fontScaleXXSmall * 0.73f;
            engine.game.assetProvider.fontMain.getData().setScale(scaleMax);

            engine.game.assetProvider.fontMain.setColor(0.8f,0.8f,1f,1f);
            float basex = engine.width * 0.05f + x;
            float fontY = engine.height * 0.84f + y;
            float font_gap = engine.height * 0.019f;

            batch.setColor(Color.WHITE);
            // The avatar size and offset use engine.mindim, the smaller screen side, so it keeps
            // its proportions in both orientations, while the text rows scale with width and
            // height.
            admin.focusUserAdmin.user.avatar.render(batch, alpha, basex + engine.mindim * 0.04f, fontY + engine.mindim * 0.025f, engine.mindim * 0.15f);
            engine.game.assetProvider.fontMain.draw(batch, "Username: " + admin.focusUser.username, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Game ID: " + admin.focusUser.id, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Last UUID: " + admin.focusUser.uuid, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Last IMEI: " + admin.focusUser.imei, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "LAST IP: " + admin.focusUser.ip, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Last Device Model: " + admin.focusUser.deviceModel, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Last Serial: "+admin.focusUser.serial, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.getData().setScale(0.88f * scaleMax);
            engine.game.assetProvider.fontMain.draw(batch, "Last Fingerprint: "+admin.focusUser.fingerprint, basex, fontY , engine.width*0.55f, 10, true);
            engine.game.assetProvider.fontMain.getData().setScale(scaleMax);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Last Login: "+admin.focusUser.last_login, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Created at: "+admin.focusUser.create_time, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Days with Login: "+admin.focusUser.loginDays, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Reg App: "+admin.focusUser.regAppName, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "version "+admin.focusUser.regAppVersion, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Last App: "+admin.focusUser.lastAppName, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "version "+admin.focusUser.lastAppVersion, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Reg Email: "+admin.focusUser.email, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Device Email: "+admin.focusUser.deviceEmail, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Facebook id: "+admin.focusUser.facebook_id, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Locale: "+admin.focusUser.locale, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Age: " + admin.focusUser.age, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.setColor(0.9f,0.9f,0.9f,1f);
            // This entry is drawn in a narrower box shifted 16% of width to the right and does not
            // step fontY itself. It sits half a line above the Trust row that follows, on the line
            // just below Age.
            engine.game.assetProvider.fontMain.draw(batch, "Reported By: " + admin.focusUser.reportinUsernamesPretty, basex+0.16f*engine.width, fontY , 0.2f*engine.width, 18, true);
            engine.game.assetProvider.fontMain.setColor(1f,1f,0f,1);

            // A half-line step separates the yellow trust and social block from the rows above; a
            // second half step before the orange block does the same for the flag counts.
            fontY -= 0.5f * font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Trust: " + admin.focusUser.trust, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Trust Content: " + admin.focusUser.trust_content, basex, fontY, engine.width*0.55f, 10, true);
            fontY -= font_gap;

            // likesOverFlags goes through the shared two-decimal formatter, so a ratio of 2.0
            // shows as "2.00".
            engine.game.assetProvider.fontMain.draw(batch, "Likes/Flags: " + formatter.format(admin.focusUser.likesOverFlags), basex, fontY, engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Friends: " + admin.focusUser.friendsCount, basex, fontY, engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Friended by: " + admin.focusUser.friendedByCount, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Likes: " + admin.focusUser.likes , basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.setColor(1f,0.7f,0f,1);
            fontY -= 0.5f * font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Blocked by: " + admin.focusUser.blockedByCount , basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Flags: " + admin.focusUser.flagCount , basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Reporting Users: " + admin.focusUser.uniqueFlagCount , basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Picture: " + admin.focusUserAdmin.flags_pic , basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Explicit: " + admin.focusUserAdmin.flags_expl, basex, fontY , engine.width*0.55f, 10, true);
            fontY -= font_gap;

            engine.game.assetProvider.fontMain.draw(batch, "Rude: " + admin.focusUserAdmin.flags_rude, basex, fontY, engine.width*0.55f, 10, true);
            fontY -= font_gap;

            // Any value above zero shows the hours left. Zero or a negative value prints "Muted:
            // false", and either branch uses exactly one line.
            if (admin.focusUserAdmin.userTracker.mutedForHours > 0) {
                engine.game.assetProvider.fontMain.draw(batch, "Muted: " + admin.focusUserAdmin.userTracker.mutedForHours + " hours", basex, fontY, engine.width*0.55f, 10, true);
                fontY -= font_gap;
            } else {
                engine.game.assetProvider.fontMain.draw(batch, "Muted: false", basex, fontY , engine.width*0.55f, 10, true);
                fontY -= font_gap;
            }
        }

    }

    /**
     * Polls name, id and uuid in that order. Each receives the current focus flag and sets it if
     * the field takes the keyboard, so a later field sees an earlier field's grab in the same
     * frame. The delta argument is not used; each field gets Gdx.graphics.getDeltaTime() instead.
     */
    public void updateInput(float delta) {
        if (findByName.updateInput(Gdx.graphics.getDeltaTime(), admin.keyboardFocusGrabbed)) {
            admin.keyboardFocusGrabbed = true;
        }
        if (findByID.updateInput(Gdx.graphics.getDeltaTime(), admin.keyboardFocusGrabbed)) {
            admin.keyboardFocusGrabbed = true;
        }
        if (findByUUID.updateInput(Gdx.graphics.getDeltaTime(), admin.keyboardFocusGrabbed)) {
            admin.keyboardFocusGrabbed = true;
        }

        // Buttons and submit events are handled only while no field holds the keyboard. Nothing in
        // this class clears admin.keyboardFocusGrabbed, so after a grab the buttons stay inert
        // until it is cleared elsewhere.
        if (!admin.keyboardFocusGrabbed) {

            if (search.checkInput()) {
                attemptSearch();
            }

            // Trash empties the three visible fields, so a search right after it hits the "Enter
            // some data first!" branch.
            if (trash.checkInput()) {
                findByName.setContent("");
                findByID.setContent("");
                findByUUID.setContent("");
            }

            // A search can start from the button or from any of the three fields; if several fire
            // in one frame, attemptSearch runs once for each.
            if (findByName.wasSubmitFired()) {
                attemptSearch();
            }

            if (findByID.wasSubmitFired()) {
                attemptSearch();
            }

            if (findByUUID.wasSubmitFired()) {
                attemptSearch();
            }
        }

    }

    /**
     * Sets the admin focus type to USER first, even when every field is empty. It then uses only
     * the first non-empty field in the order name, id, uuid. For example, an empty name and id
     * "42" call idUpdate("42") and ignore the uuid. With all three empty it shows an alert and
     * clears the focus instead.
     */
    public void attemptSearch() {
        admin.setFocusObject(AdminController.ObjectType.USER, false);

        if (findByName.getContent().length() > 0) {
            admin.nameUpdate(findByName.getContent());
        } else if (findByID.getContent().length() > 0) {
            admin.idUpdate(findByID.getContent());
        } else if (findByUUID.getContent().length() > 0) {
            admin.uuidUpdate(findByUUID.getContent());
        } else {
            engine.alertManager.alert("Enter some data first!");
            admin.clearFocus();
        }
    }

    /**
     * Only raises the flag; the actual clearing happens in the next render call, so it can be
     * requested from outside the draw pass.
     */
    public void schedulefieldClears() {
        fieldClearScheduled = true;
    }

    /**
     * Draws the user details and then the delete buttons at the same offsets so they move
     * together. The buttons are drawn by engine.adminController.userModView, not by this view's
     * own deleteUser buttons.
     */
    public void renderUserFocus(SpriteBatch batch, float alpha, float offsetX, float offsetY) {

       drawUserStats(batch, alpha, offsetX, offsetY);

        engine.adminController.userModView.drawUserDeleteButtons(batch, alpha, offsetX, offsetY);
    }

}
