/*
 * Contact record with a name, a number and a selection flag; init sets both strings and clears the
 * flag.
 */
package com.briradex.engine.orm;

import com.briradex.engine.EngineController;

public class PhoneContact {


    public String name;
    public String number;
    public boolean isSelected;

    EngineController game;

    public PhoneContact(EngineController game_) {
        game = game_;

    }

    public void init(String name_, String nbr_) {
        name = name_;
        number = nbr_;
        // Resetting here means a reused instance always starts unselected.
        isSelected = false;
    }

}
