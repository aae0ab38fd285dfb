/*
 * No-op callback whose onSubmit does nothing unless a subclass overrides it.
 */
package com.briradex.engine.input;

public class InputCallback {
    public InputCallback() {

    }

    public void onSubmit() {

    }
}
