/*
 * Buffers keyboard and scroll input from libGDX events so the engine can poll it later. keyDown
 * records delete, backspace and desktop control presses as flags and hands Enter straight to the
 * input manager. keyTyped appends printable text to bufferOut, or clipboard text during a control
 * paste. The getters read and reset that state, so several presses between polls collapse into one
 * true.
 */
package com.briradex.engine.input;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;

public class MyInputProcessor implements InputProcessor
{

    EngineController engine;
    float lastScrolled;
    boolean bufferedBackspace;
    boolean bufferedDelete;
    String bufferOut = "";
    /**
     * Set by a desktop control press and cleared only by getBuffer, so while it stays set keyTyped
     * ignores every character except zero.
     */
    boolean bufferedControlDown;

    public MyInputProcessor(EngineController engine)
    {
        this.engine = engine;
    }


    @Override
    public boolean keyDown (int keycode) {

        if (keycode == Input.Keys.FORWARD_DEL)
        {
            SmartLog.log("DELETE DOWN!");
            bufferedDelete = true;
        }
        else if (keycode == Input.Keys.DEL)
        {
            SmartLog.log("BACKSPACE DOWN!");
            bufferedBackspace = true;
        }
        else if (keycode == 129 || keycode == 130)
        {
            // Key codes 129 and 130 are libGDX's left and right control keys; the flag is raised
            // only on desktop.
            if (Gdx.app.getType() == Application.ApplicationType.Desktop)
            {
                bufferedControlDown = true;
            }
        }
        else if (keycode == 66)
        {
            // Key code 66 is libGDX's Enter; unlike delete and backspace it reaches the input
            // manager at once instead of being buffered.
            engine.inputManager.onEnterPressed();
        }

        // Returning false leaves every key unhandled, so a later processor in a multiplexer still
        // receives it.
        return false;
    }

    @Override
    public boolean keyUp (int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped (char character) {

        if (bufferedControlDown)
        {
            // with control held, a zero character means a paste
            if (character == 0)
            {
                String cliptext = Gdx.app.getClipboard().getContents();
                // Clipboard text is appended whole and then trimmed by filter, so its tabs and
                // line breaks are dropped.
                bufferOut += cliptext;

                Gdx.app.log("GUM", "CLIPBOARD CONTENTS: " + cliptext);
                Gdx.app.log("GUM", "char:" + character);
                Gdx.app.log("GUM", "char code:" + (int)character);
                if (engine.isAdminPriv())
                {
                    engine.adminController.onPaste();
                }
            }
        }
        else
        {
            bufferOut += character;
        }

        //remove all but valid characters!
        bufferOut = filter(bufferOut);

        return false;
    }
    /**
     * Keeps only characters 32 to 126, the printable ASCII range, in their order; for example a,
     * tab, b, é becomes ab. An empty input gives an empty string.
     */
    public static String filter(String in)
    {
        StringBuilder out = new StringBuilder(in.length());
        int i = 0;
        char c;
        for (i = 0; i < in.length(); i++)
        {
            c = in.charAt(i);
            if ((c >= 32) && (c <= 126))
            {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public boolean touchDown (int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp (int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged (int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved (int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled (float amountX, float amount) {
        SmartLog.log("MyInputProcessor scrolled: " + amount, SmartLog.LogFocus.INPUT);
        // Scales the wheel amount by 0.2 and overwrites any unread value; an amount of 3 is stored
        // as 0.6.
        lastScrolled = amount * 0.2f;
        return true;
    }


    /**
     * Read-and-clear: a second call before the next scroll returns 0.
     */
    public float getLastScrolled()
    {
        float out = lastScrolled;
        lastScrolled = 0;
        return out;
    }

    /**
     * Also clears the control flag, so typing after a paste is appended normally again.
     */
    public String getBuffer()
    {
        String out = bufferOut;
        bufferOut = "";
        bufferedControlDown = false;

        return out;
    }

    public boolean getDeletion()
    {
        boolean out = bufferedDelete;
        bufferedDelete = false;
        return out;
    }
    public boolean getBackspace()
    {
        boolean out = bufferedBackspace;
        bufferedBackspace = false;
        return out;
    }
    /**
     * Appended text passes the same filter as typed text, so non-printable characters never stay
     * in the buffer.
     */
    public void addToBuffer(String str)
    {
        bufferOut = bufferOut + str;
        //remove all but valid characters!
        bufferOut = filter(bufferOut);
    }
    public void paste()
    {
        engine.actionResolver.getClipboardContents(engine);
    }
}
