/*
 * Static logging filtered by focus categories and written through libGDX's application log under
 * one fixed tag. Nothing prints until addFocus has been called, because the focus list stays null
 * until then; after that a message prints only if its focus, or ALL, is in the list. Every helper
 * except the two-argument log goes through log(text), so its output falls under GENERAL.
 */
package com.briradex.engine;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class SmartLog
{
    EngineController engine;
	static boolean verbose = true;

	public SmartLog(EngineController engineController)
	{
        this.engine = engineController;
		verbose = true;
	}

	public enum LogFocus
	{
		ALL,
		GENERAL,
		ROOM_MANAGEMENT,
		NET_INTENTS,
		UI,
		INPUT,
		PM
	}

	static List<LogFocus> logFocuses;

	/**
	 * Creates the list on first use and ignores a focus that is already present.
	 */
	public static void addFocus(LogFocus focus)
	{
		if(logFocuses == null)
		{
			logFocuses  = new ArrayList<>();
		}

		if(!logFocuses.contains(focus))
		{
			logFocuses.add(focus);
		}
	}

	public static void log(String text)
	{
		log(text, LogFocus.GENERAL);
	}

	public static void log(String text, LogFocus logFocus)
	{
		if(logFocuses == null)
		{
			return;
		}

		// Failures inside the log call are printed here rather than thrown, so logging cannot
		// break the caller.
		try
		{
			if(logFocuses.size() >= 1 && (logFocuses.contains(logFocus) || logFocuses.contains(LogFocus.ALL)) )
			{
				Gdx.app.log("GUM", text);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void logMethod()
	{
		if(SmartLog.logFocuses == null || SmartLog.logFocuses.size() < 1)
		{
			return;
		}

		// Keeps frames 2 to 4: the counter skips frames 0 and 1, which on common JVMs are
		// getStackTrace and logMethod itself, and the loop stops after index 4, giving up to three
		// callers joined by " < ".
		StackTraceElement[] stackTraceArray = Thread.currentThread().getStackTrace();

		int i = 0;
		String logStr = "trc: ";
		for(StackTraceElement stackTrace : stackTraceArray)
		{
			if(i > 1)
			{
				logStr += stackTrace.getClassName() + "."+stackTrace.getMethodName()+":"+stackTrace.getLineNumber()+" < ";
			}

			i++;

			if(i > 4)
			{
				break;
			}
		}

		log(logStr);
	}

	public static void logThreadId(String logMessage)
	{
		if(SmartLog.logFocuses == null || SmartLog.logFocuses.size() < 1)
		{
			return;
		}

		log(logMessage + " THREAD_ID: "+Thread.currentThread().getId());
	}

	public static void logError(String message, Exception e)
	{
		StringBuilder stringBuilder = new StringBuilder();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		for(StackTraceElement stackTraceElement : stackTraceElements)
		{
			stringBuilder.append(stackTraceElement.toString());
			stringBuilder.append("\n");
		}

		log(message);
		log("Exception cause: "+ e.getCause());
		log("Exception message: "+ e.getMessage());
		log("Exception Trace: " + stringBuilder.toString());
	}

	public static void logError(Exception e)
	{
		StringBuilder stringBuilder = new StringBuilder();
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		for(StackTraceElement stackTraceElement : stackTraceElements)
		{
			stringBuilder.append(stackTraceElement.toString());
			stringBuilder.append("\n");
		}

		try
        {
            log("Exception error: " + e.getClass().getName());
        }
        catch(Exception e1)
        {
        }

		log("Exception cause: "+ e.getCause());
		log("Exception message: "+ e.getMessage());
		log("Exception Trace: " + stringBuilder.toString());
	}

	public static void logStackTrace(String logMessage)
	{
		log(logMessage);

		// Logs every frame of the current thread, one line each, including getStackTrace and this
		// method.
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

		for(StackTraceElement stackTraceElement : stackTraceElements)
		{
			log("trace: " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber());
		}
	}
}
