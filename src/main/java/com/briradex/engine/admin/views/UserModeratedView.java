/*
 * Shows an admin screen of moderated users as an eight-column avatar grid, with buttons that pick
 * a moderation category (removed picture or muted) and page through server lookups for it. init
 * builds the buttons and must run before render or updateInput; scheduleGridUpdate swaps in the
 * users to show. updateInput turns clicks into lookups, selection changes or a focus user. render
 * then draws the controls, the focus panel and the grid from that shared state. Selection lives on
 * each UserCGAdmin; selectedUsers is a list rebuilt from the grid after each change.
 */
package com.briradex.engine.admin.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.admin.AdminController;
import com.briradex.engine.admin.UserCGAdmin;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.element.Button;

import java.util.ArrayList;
import java.util.List;

public class UserModeratedView
{
    EngineController engine;
    AdminController admin;

    Button hiddenPicUsers;
    Button mutedUsers;
    Button selectAll;
    Button last;
    Button next;

    /**
     * Users drawn in the grid, in display order; index in this list fixes each avatar's cell.
     */
    List<UserCGAdmin> gridUsers;
    /**
     * Users in gridUsers whose selected flag is set, rebuilt by updateSelectedList after every
     * selection change; only its size is shown on screen.
     */
    List<UserCGAdmin> selectedUsers;
    float gridAvatarWidth;
    /**
     * Flipped by each press of selectAll, so alternate presses select and deselect the whole grid.
     */
    boolean allSelected;
    /**
     * True while the right button stays down, so one held press toggles selection once rather than
     * every frame.
     */
    boolean rightClickDown;
    /**
     * Zero-based page passed to the lookups; shown to the user as currentPage + 1.
     */
    int currentPage;

    /**
     * Grid user last clicked; when non-null, renderModeratedZone draws its last action.
     */
    UserCGAdmin moderatedFocusUser;
    /**
     * Built from the moderator id on the focused user's last action; set just before
     * moderatedFocusUser, so it is non-null whenever the zone is drawn.
     */
    UserCGAdmin moderatorFocusUser;

    /**
     * Both lists start empty, so render and updateInput draw and test nothing until
     * scheduleGridUpdate supplies users; the buttons only exist after init.
     */
    public UserModeratedView(EngineController engine, AdminController admin)
    {
        this.engine = engine;
        this.admin = admin;

        gridUsers = new ArrayList<UserCGAdmin>();
        selectedUsers = new ArrayList<UserCGAdmin>();
    }

    public void init()
    {
        // Avatar size is 7% of the engine's mindim, and grid spacing and rows scale from it.
        gridAvatarWidth = engine.mindim * 0.07f;
        allSelected = false;
        currentPage = 0;

        hiddenPicUsers = new Button(engine, engine.width * 0.05f, engine.height * 0.88f, engine.width * 0.12f, engine.height * 0.05f, false);
        hiddenPicUsers.setTexture(engine.game.assetProvider.buttonShaded);
        hiddenPicUsers.setIconShrinker(0.2f);
        hiddenPicUsers.setColor(Color.WHITE);
        hiddenPicUsers.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        hiddenPicUsers.setWobbleReact(true);
        hiddenPicUsers.setLabel("removed pic");
        hiddenPicUsers.setSound(engine.game.assetProvider.buttonSound);
        hiddenPicUsers.setTextAlignment(Align.center);
        // Both category buttons are togglable; updateInput writes their depressed flags directly
        // to mark which category is active.
        hiddenPicUsers.setTogglable(true);

        mutedUsers = new Button(engine, engine.width * 0.19f, engine.height * 0.88f, engine.width * 0.12f, engine.height * 0.05f, false);
        mutedUsers.setTexture(engine.game.assetProvider.buttonShaded);
        mutedUsers.setIconShrinker(0.2f);
        mutedUsers.setColor(Color.WHITE);
        mutedUsers.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        mutedUsers.setWobbleReact(true);
        mutedUsers.setLabel("muted");
        mutedUsers.setSound(engine.game.assetProvider.buttonSound);
        mutedUsers.setTextAlignment(Align.center);
        mutedUsers.setTogglable(true);

        selectAll = new Button(engine, engine.width * 0.05f, engine.height * 0.82f, engine.width * 0.1f, engine.height * 0.05f, false);
        selectAll.setTexture(engine.game.assetProvider.buttonShaded);
        selectAll.setIconShrinker(0.2f);
        selectAll.setColor(Color.WHITE);
        selectAll.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        selectAll.setWobbleReact(true);
        selectAll.setLabel("select all");
        selectAll.setSound(engine.game.assetProvider.buttonSound);
        selectAll.setTextAlignment(Align.center);

        last = new Button(engine, engine.width * 0.16f, engine.height * 0.82f, engine.width * 0.1f, engine.height * 0.05f, false);
        last.setTexture(engine.game.assetProvider.buttonShaded);
        last.setIconShrinker(0.2f);
        last.setColor(Color.WHITE);
        last.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        last.setWobbleReact(true);
        last.setLabel("last");
        last.setSound(engine.game.assetProvider.buttonSound);
        last.setTextAlignment(Align.center);

        next = new Button(engine, engine.width * 0.27f, engine.height * 0.82f, engine.width * 0.1f, engine.height * 0.05f, false);
        next.setTexture(engine.game.assetProvider.buttonShaded);
        next.setIconShrinker(0.2f);
        next.setColor(Color.WHITE);
        next.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        next.setWobbleReact(true);
        next.setLabel("next");
        next.setSound(engine.game.assetProvider.buttonSound);
        next.setTextAlignment(Align.center);

        // Neither category starts depressed, so next and last report that a category must be
        // chosen until one of the two buttons is pressed.
        hiddenPicUsers.depressed = false;
        mutedUsers.depressed = false;
    }

    public void render(SpriteBatch batch, float delta)
    {
        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);

        // Controls and the focus panel are drawn before the grid, so the selection marks land
        // above the other layers.
        renderMod(batch, delta);
        renderModeratedZone(batch, delta);

        int index = 0;
        for (UserCGAdmin admin : gridUsers)
        {
            // Colour and scale are reset per avatar because earlier draws leave the shared font in
            // a different state.
            engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.65f);

            float gridSpacing = engine.mindim * 0.054f;

            batch.setColor(Color.WHITE);

            float gridStartX = engine.width * 0.03f;
            // Eight avatars per row: index 10 gives column 10 % 8 = 2 and row 10 / 8 = 1, one row
            // height (1.33 avatar widths) below the first row.
            float column = index % 8;
            float avatarX = gridStartX + (gridSpacing + gridAvatarWidth) * column;
            float avatarY = engine.height * 0.69f - (gridAvatarWidth * 1.33f) * (index / 8);

            // Input bounds are refreshed while drawing, so updateInput hit-tests against the
            // positions from the last rendered frame.
            admin.user.avatar.setInputBounds(avatarX, avatarY, gridAvatarWidth);
            admin.user.avatar.render(batch, delta, avatarX, avatarY, gridAvatarWidth);
            engine.game.assetProvider.fontMain.draw(
                batch,
                admin.user.username,
                avatarX,
                avatarY - (engine.mindim * 0.005f),
                engine.mindim * 0.08f,
                Align.center,
                true
            );

            if (admin.isSelected())
            {
                batch.setColor(Color.GREEN);
                // The mark is 1.4 avatar widths wide and shifted down and left by 0.2 widths, so
                // it overhangs the avatar by 0.2 widths on each side.
                batch.draw(
                    engine.game.assetProvider.checkNo,
                    avatarX - (gridAvatarWidth * 0.2f),
                    avatarY - (gridAvatarWidth * 0.2f),
                    (gridAvatarWidth * 1.4f),
                    (gridAvatarWidth * 1.4f)
                );
            }

            index++;
        }
    }

    private void renderModeratedZone(SpriteBatch batch, float delta)
    {
        // Nothing is drawn until an avatar has been left-clicked; after that the last clicked user
        // stays shown.
        if (moderatedFocusUser != null)
        {
            float zoneX = engine.width * 0.74f;
            float zoneY = engine.height * 0.82f;

            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.65f);

            ///////////////////////////////////////////////////////////////////////////////////////////
            /// get the moderator and the datetime for their moderation action
            ///////////////////////////////////////////////////////////////////////////////////////////
            engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
            // Labels and values sit at fixed fractions of the screen measured from the zone's
            // bottom-left point at 74% width and 82% height.
            engine.game.assetProvider.fontMain.draw(
                batch,
                "moderated by: ",
                zoneX + engine.width * 0.00f,
                zoneY + engine.height * 0.12f,
                engine.width * 0.25f,
                Align.topLeft,
                true
            );

            ///////////////////////////////////////////////////////////////////////////////////////////
            /// moderator username
            ///////////////////////////////////////////////////////////////////////////////////////////
            engine.game.assetProvider.fontMain.draw(
                batch,
                "" + moderatorFocusUser.user.getTrimmedUsername(),
                zoneX + engine.width * 0.00f,
                zoneY + engine.height * 0.10f,
                engine.width * 0.072f,
                Align.topRight,
                true
            );

            ///////////////////////////////////////////////////////////////////////////////////////////
            /// date and time moderation occurred
            ///////////////////////////////////////////////////////////////////////////////////////////
            engine.game.assetProvider.fontMain.draw(
                batch,
                "" + moderatedFocusUser.lastFocusedAction.pretty_action_time,
                zoneX + engine.width * 0.00f,
                zoneY + engine.height * 0.05f,
                engine.width * 0.10f,
                Align.topRight,
                true
            );

            ///////////////////////////////////////////////////////////////////////////////////////////
            /// moderator comments
            ///////////////////////////////////////////////////////////////////////////////////////////
            engine.game.assetProvider.fontMain.draw(
                batch,
                "mod comments: " + moderatedFocusUser.lastFocusedAction.mod_comments,
                zoneX + engine.width * 0.13f,
                zoneY + engine.height * 0.12f,
                engine.width * 0.15f,
                Align.topLeft,
                true
            );

            // The moderator avatar is drawn without setting input bounds, so it only displays and
            // takes no clicks.
            moderatorFocusUser.user.avatar.render(
                batch,
                delta,
                zoneX + engine.width * 0.08f,
                zoneY + engine.height * 0.06f,
                engine.mindim * 0.07f
            );
        }
    }

    public void renderMod(SpriteBatch batch, float delta)
    {
        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);

        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);

        // The last colour set before the buttons wins, so button labels are drawn in black; the
        // earlier white settings have no effect on them.
        engine.game.assetProvider.fontMain.setColor(0f, 0f, 0f, 1f);

        hiddenPicUsers.render(batch, delta);
        hiddenPicUsers.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);

        mutedUsers.render(batch, delta);
        mutedUsers.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);

        selectAll.render(batch, delta);
        selectAll.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);

        last.render(batch, delta);
        last.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);

        next.render(batch, delta);
        next.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);

        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
        // Selection count and page number are drawn in yellow along the bottom edge.
        engine.game.assetProvider.fontMain.setColor(1f, 1f, 0f, 1f);
        engine.game.assetProvider.fontMain.draw(
            batch,
            "users selected: " + selectedUsers.size(),
            engine.width * 0.05f,
            engine.height * 0.04f,
            engine.width * 0.25f,
            Align.topLeft,
            true
        );

        engine.game.assetProvider.fontMain.draw(
            batch,
            "page: " + (currentPage + 1),
            engine.width * 0.25f,
            engine.height * 0.04f,
            engine.width * 0.25f,
            Align.topLeft,
            true
        );
    }

    public void updateInput(float delta)
    {
        // libGDX reports the pointer with y measured from the top, so it is flipped against the
        // screen height to match the avatar bounds, which are in bottom-left coordinates.
        if (Gdx.input.isTouched() && Gdx.input.isButtonPressed(Input.Buttons.RIGHT))
        {
            // Only the first frame of a held right press acts; later frames return early and also
            // skip the button handling below.
            if (rightClickDown)
            {
                return;
            }

            for (UserCGAdmin admin : gridUsers)
            {
                if (admin.user.avatar.avatarBounds.contains(
                    Gdx.input.getX(),
                    Gdx.graphics.getHeight() - Gdx.input.getY())
                )
                {
                    // Each avatar under the pointer flips its own selection, so right-clicks build
                    // a multi-selection without touching focus.
                    admin.setSelected(!admin.isSelected());
                    updateSelectedList();
                }
            }

            rightClickDown = true;
        }
        else
        {
            rightClickDown = false;
        }

        // Buttons and avatar clicks are ignored while the admin controller holds keyboard focus,
        // so typing elsewhere does not trigger them.
        if (!admin.keyboardFocusGrabbed)
        {
            // Choosing a category clears the selection, restarts at page 0 and requests that
            // category's first page.
            if (hiddenPicUsers.checkInput())
            {
                clearSelectedList();

                currentPage = 0;
                engine.actionResolver.adminModPicRemovedUsersLookup(currentPage);

                // The active category is marked by the un-depressed button and the other is set
                // depressed; next and last rely on this to pick a lookup.
                hiddenPicUsers.depressed = false;
                mutedUsers.depressed = true;
            }

            if (mutedUsers.checkInput())
            {
                clearSelectedList();

                currentPage = 0;
                engine.actionResolver.adminModMutedUsersLookup(currentPage);

                hiddenPicUsers.depressed = true;
                mutedUsers.depressed = false;
            }

            if (selectAll.checkInput())
            {
                // The flag, not the current grid state, decides the outcome, so a press after
                // manual selections may deselect everything.
                allSelected = !allSelected;
                for (UserCGAdmin admin : gridUsers)
                {
                    admin.setSelected(allSelected);
                }

                updateSelectedList();
            }

            if (next.checkInput())
            {
                // At least one button must be depressed, which only happens after a category has
                // been chosen since init.
                if (hiddenPicUsers.depressed || mutedUsers.depressed)
                {
                    currentPage++;
                    clearSelectedList();

                    // The un-depressed button names the active category: after pressing muted,
                    // mutedUsers is not depressed, so the muted lookup is requested for the new
                    // page.
                    if (!mutedUsers.depressed)
                    {
                        engine.actionResolver.adminModMutedUsersLookup(currentPage);
                    }
                    else
                    if (!hiddenPicUsers.depressed)
                    {
                        engine.actionResolver.adminModPicRemovedUsersLookup(currentPage);
                    }
                }
                else
                {
                    engine.alertManager.alert("select a moderation category first");
                }
            }

            if (last.checkInput())
            {
                if (hiddenPicUsers.depressed || mutedUsers.depressed)
                {
                    // The page never goes below zero; on page 0 the user gets an alert and no
                    // lookup is sent.
                    if (currentPage > 0)
                    {
                        currentPage--;
                        clearSelectedList();

                        if (!mutedUsers.depressed)
                        {
                            engine.actionResolver.adminModMutedUsersLookup(currentPage);
                        }
                        else
                        if (!hiddenPicUsers.depressed)
                        {
                            engine.actionResolver.adminModPicRemovedUsersLookup(currentPage);
                        }
                    }
                    else
                    {
                        engine.alertManager.alert("no previous pages, you are on the first");
                    }
                }
                else
                {
                    engine.alertManager.alert("select a moderation category first");
                }
            }

            // Left clicks are handled only when no right press is held, so the two modes do not
            // act on the same click.
            if (!rightClickDown)
            {
                for (UserCGAdmin admin : gridUsers)
                {
                    if (admin.user.avatar.checkInput())
                    {
                        // A left click replaces any selection with this one user and makes it the
                        // focus object in the admin controller.
                        clearSelectedList();

                        admin.setSelected(true);
                        updateSelectedList();
                        this.admin.idUpdate("" + admin.user.id);
                        this.admin.setFocusObject(AdminController.ObjectType.USER, false);

                        // The moderator is fetched by the id recorded on the focused user's last
                        // action and wrapped for display.
                        UserCG user = engine.initializer.getUser(admin.lastFocusedAction.user_id_mod);
                        moderatorFocusUser = new UserCGAdmin(user);
                        this.admin.checkModeratorAvatar(moderatorFocusUser);

                        // Runs after moderatorFocusUser is set, keeping the pair consistent for
                        // renderModeratedZone.
                        updateFocusModeratedZone(admin);
                    }
                }
            }
        }
    }

    private void updateFocusModeratedZone(UserCGAdmin moderatedFocusUser)
    {
        this.moderatedFocusUser = moderatedFocusUser;
    }

    private void clearSelectedList()
    {
        // Deselects only users already in the list, then rebuilds it, which leaves it empty.
        for (UserCGAdmin admin : this.selectedUsers)
        {
            admin.setSelected(false);
        }

        updateSelectedList();
    }

    private void updateSelectedList()
    {
        // Rebuilt from scratch in grid order, so the list always mirrors the flags of the current
        // gridUsers.
        selectedUsers.clear();

        for (UserCGAdmin admin : gridUsers)
        {
            if (admin.isSelected())
            {
                selectedUsers.add(admin);
            }
            else
            if (selectedUsers.contains(admin))
            {
                selectedUsers.remove(admin);
            }
        }
    }

    public void scheduleGridUpdate(List<UserCGAdmin> gridUsers)
    {
        // Takes the given list as is; the selection list is left alone until the next selection
        // change rebuilds it from the new grid.
        this.gridUsers = gridUsers;
    }
}
