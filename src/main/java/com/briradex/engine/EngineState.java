/*
 * Holds the data for one engine state: its EngineStateType, the screen shown, the user in focus,
 * an input intent and an age counter. The input intent starts as WHATEVS and the age starts at
 * zero, while the screen is null until setBaseGroup assigns it.
 */
package com.briradex.engine;

import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.ScreenBase;

public class EngineState {

    public EngineController.EngineStateType stateType;
    private ScreenBase screenBase;
    public UserCG focusUser;
    public InputIntentType inputIntentType;

    public float age;

    public EngineState(EngineController.EngineStateType stateType, UserCG focusUser) {
        this.stateType = stateType;
        this.inputIntentType = InputIntentType.WHATEVS;
        this.focusUser = focusUser;
        this.age = 0f;
    }

    public void setType(EngineController.EngineStateType type) {
        // Logs the call through SmartLog before the type changes.
        SmartLog.logMethod();
        this.stateType = type;
    }

    public void setFocusUser(UserCG focusUser) {
        this.focusUser = focusUser;
    }

    public ScreenBase getScreen() {
        return screenBase;
    }

    public void setBaseGroup(ScreenBase screen) {
        this.screenBase = screen;
    }

    public InputIntentType getInputIntentType() {
        return inputIntentType;
    }

    public void setInputIntentType(InputIntentType inputIntentType) {
        this.inputIntentType = inputIntentType;
    }

    public enum InputIntentType {
        PICKING_USER_FOR_PRIVATE_MESSAGE,
        WHATEVS,
        PICKING_USER_FOR_VIP_INVITE
    }
}
