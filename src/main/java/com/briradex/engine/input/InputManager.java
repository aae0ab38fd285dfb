/*
 * Routes keyboard focus and text between the engine's input fields and the native layer reached
 * through engine.actionResolver. Focus changes and incoming text edits are queued onto the libGDX
 * application thread with postRunnable. The other calls act immediately on the current field.
 * Those calls are removing focus, handling Enter and pasting. All of them share one piece of
 * state, the currently focused field, which is null when nothing has focus.
 */
package com.briradex.engine.input;

import com.badlogic.gdx.Gdx;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;

public class InputManager {
    EngineController engine;

    InputField currentFocussedInputField;

    public InputManager(EngineController engine) {
        this.engine = engine;
    }

    public void init() {

    }

    /**
     * The switch happens later on the application thread, so the new field is not yet focused when
     * this method returns.
     */
    public synchronized void setInputFocus(final InputField field) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                doSetInputFocus(field);
            }
        });

    }

    private synchronized void doSetInputFocus(InputField field) {
        SmartLog.logMethod();

        engine.actionResolver.requestSoftkeyFocus(field.isPasswordField);

        // prepare for input change
        if (currentFocussedInputField != field || !field.hasFocus) {
            currentFocussedInputField = field;

            engine.actionResolver.setInputContentsFromApp(field.getContent(), field.getMaxChars());

            engine.actionResolver.requestSoftkeyFocus(field.isPasswordField);
        }


    }

    public void onFocusTextChanged(String text) {

    }

    public synchronized void beforeFocusTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The field receiving the edit is whichever one is focused when the runnable runs, not when
     * the edit arrived. If none is focused, the edit is dropped.
     */
    public synchronized void onFocusTextChanged(final CharSequence s, final int start, final int before, final int count) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (currentFocussedInputField == null) {
                    return;
                }
                String t = s.toString();
                if (t != null)
                    currentFocussedInputField.onFocusTextChanged(t, start, before, count);
            }
        });

    }

    public synchronized void removeInputFocus(InputField field) {
        // only remove focus if the current field is this one
        if (currentFocussedInputField != null && field == currentFocussedInputField) {
            currentFocussedInputField.closePasteMenu();
        }

        if (currentFocussedInputField == field) {
            currentFocussedInputField = null;
        }

    }

    /**
     * Enter is ignored while no field has focus.
     */
    public void onEnterPressed() {
        if (currentFocussedInputField != null) {
            currentFocussedInputField.submit();
        }
    }

    public void onPasteContentGrabbed(String contents) {
        if(currentFocussedInputField!=null) {
            // Pasted text is always appended at the end of the existing content.
            currentFocussedInputField.setContent(currentFocussedInputField.getContent() + contents);
        }
    }

}
