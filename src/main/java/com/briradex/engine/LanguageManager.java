/*
 * Keeps the table of UI strings for the active language and decides which language to restore or
 * suggest at startup. The constructor fills the supported-language, English-country and
 * country-to-language maps, builds the hard-coded English table and activates English. init then
 * swaps in a translation read line by line from a bundled text file. getLang reads the active
 * table and falls back to English for missing or empty entries. checkLangPopup either reapplies a
 * language saved in libGDX preferences or, when none is saved, picks a suggestion from the device
 * language and country and asks the game to open the language-pick fragment; persistCurrentLang
 * writes the choice to the same preferences file and key.
 */
package com.briradex.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * State lives in instance fields that init replaces; getLang reads whichever map localeLanguageMap
 * points at when it is called, so strings change as soon as init returns.
 */
public class LanguageManager {
	
	/**
	 * Each constant pairs a display name, as spelled here, with a three-letter language code; the
	 * code is the key in supportedLangIsos and the value written to preferences.
	 */
	public static enum Language {
		ENGLISH("English", "eng"),
		SPANISH("Español", "spa"),
		GERMAN("Deutsche", "deu"),
		FRENCH("Français", "fra"),
		PORTUGUESE("Português", "por"),
		ITALIAN("Italiano", "ita"),
		ARABIC("Arabish", "ara"),
		HINDI("Hindee", "hin"),
		TAGALOG("Tagalog", "tgl"),
		INDONESIAN("Indonesian", "ind"),
		DUTCH("Nederlands", "nld");

		/**
		 * Display name exactly as given in the constant list; nothing in this class translates or
		 * checks it.
		 */
		private final String selfName;
		/**
		 * Three-letter code compared against the saved preference and engine.deviceLangIso, so it
		 * must stay lower case to match values like "eng".
		 */
		private final String isoCode;

		private Language(String selfName, String isoCode) {
			this.selfName = selfName;
			this.isoCode = isoCode;
		}

		public String getSelfName() {
			return selfName;
		}

		public String getIsoCode() {
			return isoCode;
		}
	}
	
    /**
     * Set only by init; it is ENGLISH after construction and whenever init receives null.
     */
    Language currentLanguage;
    /**
     * Filled once by initEnglish in the constructor and never replaced, so it is always the
     * fallback getLang consults.
     */
    Map<String, String> englishLanguageMap = new ConcurrentHashMap<String,String>();
    /**
     * Either the very same object as englishLanguageMap (English active) or a fresh map filled
     * from a language file.
     */
    Map<String, String> localeLanguageMap = new ConcurrentHashMap<String,String>();
    /**
     * Every value is true and only containsKey is used, so the map acts as a set of three-letter
     * country codes compared with engine.deviceCountryIso.
     */
    public Map<String, Boolean> englishCountryIsoMap = new ConcurrentHashMap<String,Boolean>(); // Country iso mapped to English
    /**
     * Holds eight entries; FRENCH, ITALIAN and DUTCH are not registered, so they are never
     * returned by getSupportedLanguages, never restored from a saved code and never suggested from
     * the device language.
     */
    Map<String, Language> supportedLangIsos = new ConcurrentHashMap<String,Language>();
    /**
     * Country code to the language suggested for that country; consulted only when no preference
     * is saved, and a missing country yields null, which means no suggestion.
     */
    Map<String, Language> countryDominantLangIsoMap = new ConcurrentHashMap<String, Language>();
    EngineController engine;
	/**
	 * Null until checkLangPopup chooses a suggestion; it stays null when no rule matches.
	 */
	private Language overlayAlternativeLanguage;

    public LanguageManager(EngineController engine) {
    	// Registration order here has no effect on the order getSupportedLanguages returns,
    	// because ConcurrentHashMap iteration order is unspecified.
    	supportedLangIsos.put(Language.ENGLISH.getIsoCode(), Language.ENGLISH);
    	supportedLangIsos.put(Language.SPANISH.getIsoCode(), Language.SPANISH);
    	supportedLangIsos.put(Language.GERMAN.getIsoCode(), Language.GERMAN);
    	supportedLangIsos.put(Language.ARABIC.getIsoCode(), Language.ARABIC);
    	supportedLangIsos.put(Language.HINDI.getIsoCode(), Language.HINDI);
    	supportedLangIsos.put(Language.TAGALOG.getIsoCode(), Language.TAGALOG);
    	supportedLangIsos.put(Language.INDONESIAN.getIsoCode(), Language.INDONESIAN);
    	supportedLangIsos.put(Language.PORTUGUESE.getIsoCode(), Language.PORTUGUESE);
    	
    	englishCountryIsoMap.put("usa", true);
    	englishCountryIsoMap.put("gbr", true);
    	englishCountryIsoMap.put("zaf", true);
    	englishCountryIsoMap.put("aus", true);
    	englishCountryIsoMap.put("nzl", true);
    	englishCountryIsoMap.put("can", true);

    	// Only these eight countries produce a suggestion through this map; any other country code
    	// makes the lookups in checkLangPopup return null.
    	countryDominantLangIsoMap.put("usa", Language.ENGLISH);
    	countryDominantLangIsoMap.put("esp", Language.SPANISH);
    	countryDominantLangIsoMap.put("mex", Language.SPANISH);
    	countryDominantLangIsoMap.put("col", Language.SPANISH);
    	countryDominantLangIsoMap.put("arg", Language.SPANISH);
    	countryDominantLangIsoMap.put("chl", Language.SPANISH);
    	countryDominantLangIsoMap.put("deu", Language.GERMAN);
    	countryDominantLangIsoMap.put("prt", Language.PORTUGUESE);

        // Kept for onUserSetsLang and checkLangPopup, which reach the game and the device language
        // and country through it.
        this.engine = engine;
    	
        // The English table is filled before init(ENGLISH) points localeLanguageMap at it, so
        // getLang returns real text as soon as the constructor finishes.
        initEnglish(englishLanguageMap);
        init(Language.ENGLISH);
    }
    
    /**
     * Activates a language: null means English, English reuses the built-in table, and each other
     * registered language loads its file from data/lang/ through readLanguageFile.
     */
    public void init(Language inputLanguage) {
        // A fresh map is installed before readLanguageFile clears localeLanguageMap; without it,
        // switching away from English would clear the shared English table, since
        // localeLanguageMap and englishLanguageMap are the same object while English is active.
        localeLanguageMap = new ConcurrentHashMap<String,String>();
        currentLanguage = Language.ENGLISH;
        if(inputLanguage != null) {
        	currentLanguage = inputLanguage;
        }        
        
        switch(currentLanguage) {
        case ENGLISH:
            // Locale and fallback are now the same map, so a key missing here is also missing from
            // the fallback and getLang returns "".
            localeLanguageMap = englishLanguageMap; // This language file is entirely hardcoded
            break;
        case SPANISH:
            // The file is read again on every init call; nothing is cached between language
            // switches.
            readLanguageFile("spanish.txt", currentLanguage);
        	break;
        case GERMAN:
            readLanguageFile("german.txt", currentLanguage);
        	break;
        case ARABIC:
            readLanguageFile("arabic.txt", currentLanguage);
        	break;
        case HINDI:
            readLanguageFile("hindi.txt", currentLanguage);
        	break;
        case TAGALOG:
            readLanguageFile("tagalog.txt", currentLanguage);
        	break;
        case INDONESIAN:
            readLanguageFile("indonesian.txt", currentLanguage);
        	break;
        case PORTUGUESE:
            readLanguageFile("portuguese.txt", currentLanguage);
        	break;
        // FRENCH, ITALIAN and DUTCH land here, leaving the fresh empty map in place, so every
        // getLang call falls back to English while currentLanguage still names the chosen
        // language.
        default:
            break;
        }
    }
    
    /**
     * Lookup order is active table, then English, then "". For example, with Spanish active and a
     * key whose Spanish entry is blank, the English text is returned; a key in neither table
     * yields "" rather than null.
     */
    public String getLang(String key) {
        String toReturn = (String) localeLanguageMap.get(key);
        if(toReturn == null) {
            toReturn = (String) englishLanguageMap.get(key);
        } else {
            // An empty translation counts as missing, so a blank value in a file never hides the
            // English text.
            if(toReturn.length() < 1) {
                toReturn = (String) englishLanguageMap.get(key);
            }
        }
        // Callers never get null; an unknown key shows as empty text.
        if(toReturn == null) {
            return "";
        }
        return toReturn;
    }
    
    /**
     * True after construction and after init(null); a language whose table fell back to English
     * still returns false.
     */
    public boolean isEnglish() {
        if(currentLanguage == Language.ENGLISH) {
            return true;
        }
        return false;
    }

    /**
     * init runs before the game is notified so that onUserResetsLang reads strings in the new
     * language; the choice is not saved here, which takes a separate persistCurrentLang call.
     */
    public void onUserSetsLang(Language desiredLang) {
        init(desiredLang);
        engine.game.onUserResetsLang();
    }

    public void persistCurrentLang() {
            // The preferences file name and key must match getPrefferedLangIso exactly, or the
            // saved choice is never found.
            Preferences prefs = Gdx.app.getPreferences("UsLaPrefs.prefs");
            prefs.putString("prefLangIso", currentLanguage.getIsoCode());
            // libGDX Preferences keeps changes in memory until flush, so without this call the
            // choice would not survive a restart.
            prefs.flush();
    }

    /**
     * Output: Empty string if none found.
     * @return Three letter langIso code ["eng","spa","deu"]
     */
    public String getPrefferedLangIso() {
        // libGDX getString returns "" for an absent key, so a first run yields an empty string
        // rather than null.
        Preferences prefs = Gdx.app.getPreferences("UsLaPrefs.prefs");
        return prefs.getString("prefLangIso");
    }

    /**
     * Runs the startup language decision: a saved code is applied directly, otherwise at most one
     * suggestion is set and the picker opened. On the first-run paths no init call is made, so the
     * current language stays as it was (English after construction).
     */
    public void checkLangPopup() {
        // Decide which language would be best for them:
        String userLang = getPrefferedLangIso();
        Language secondLanguageToDefaultTo = null;
        boolean userAlreadyHasLangPreffered = false;
        // Any non-empty saved code counts as a preference, even one not in supportedLangIsos.
        if(userLang != null) {
            if(userLang.length() > 0) {
                userAlreadyHasLangPreffered = true;
                // A saved code that is not registered, such as "fra", maps to null, and init(null)
                // below then activates English.
                secondLanguageToDefaultTo = supportedLangIsos.get(userLang);
            }
        }
        if(!userAlreadyHasLangPreffered) {
            // Pick the preffered language for them
            if (engine.deviceLangIso.equals("eng")) {
                // An English device in a listed English-speaking country gets no picker; for
                // example "eng" with "usa" ends here with nothing changed.
                if(!englishCountryIsoMap.containsKey(engine.deviceCountryIso)) {
                    // For example "eng" with "mex" finds SPANISH, which is registered, so Spanish
                    // becomes the suggestion and the picker opens.
                    Language altLanguage = countryDominantLangIsoMap.get(engine.deviceCountryIso);
                    if(altLanguage != null) {
                        if(supportedLangIsos.containsKey(altLanguage.getIsoCode())) {
                            // The suggestion is stored before the fragment opens so the picker can
                            // read it through getOverlayAlternativeLanguage.
                            this.setOverlayAlternativeLanguage(altLanguage);
                            engine.game.openFragment(EngineController.FragmentStateType.LANGUAGE_PICK, false);
                        }
                    }
                }
            } else {
                // User has a non english speaking phone, lets show them the langPick screen
                if(supportedLangIsos.containsKey(engine.deviceLangIso)) {
                    // A registered device language is suggested directly, for example "deu"
                    // suggests GERMAN whatever the country.
                    this.setOverlayAlternativeLanguage(supportedLangIsos.get(engine.deviceLangIso));
                    engine.game.openFragment(EngineController.FragmentStateType.LANGUAGE_PICK, false);
                }else {
                    // The user's language is not supported -- see if we can glean the country a different way to help them:
                    Language altLanguage = countryDominantLangIsoMap.get(engine.deviceCountryIso);
                    if(altLanguage != null) {
                        if(supportedLangIsos.containsKey(altLanguage.getIsoCode())) {
                            this.setOverlayAlternativeLanguage(altLanguage);
                            engine.game.openFragment(EngineController.FragmentStateType.LANGUAGE_PICK, false);
                        }
                    }
                }
            }
        }else {
            // User has already set a preffered language, just apply it
            this.init(secondLanguageToDefaultTo);
        }
    }

    /**
     * Language suggested in the language pick overlay
     * when the user has never chosen a language.
     * @param overlayAlternativeLanguage enum Language
     */
    public void setOverlayAlternativeLanguage(Language overlayAlternativeLanguage) {
		// Only stores the value; nothing else in this class reacts to the change.
		this.overlayAlternativeLanguage = overlayAlternativeLanguage;
	}

    public Language getOverlayAlternativeLanguage() {
    	return this.overlayAlternativeLanguage;
    }

    /**
     * Returns a new list on each call, so callers may change it without affecting the registry;
     * its order follows ConcurrentHashMap iteration, not the enum order.
     */
    public List<Language> getSupportedLanguages() {
		return new ArrayList<Language>(this.supportedLangIsos.values());
	}

	public Language getCurrentLanguage() {
		return this.currentLanguage;
	}

    /**
     * Fills localeLanguageMap from data/lang/<filename> in the internal assets. Trimmed non-empty
     * lines alternate key, value, key, value; the language parameter is not read. On failure the
     * lines read so far remain and all other keys fall back to English.
     */
    public void readLanguageFile(String filename, Language language) {
        final String languageFileLocation = "data/lang/" + filename;
        final FileHandle fileHandle = Gdx.files.internal(languageFileLocation);
        // Precondition: localeLanguageMap must not be the English table here, which init
        // guarantees by installing a fresh map first.
        localeLanguageMap.clear();

        try {
            // FileHandle.reader throws when the asset cannot be opened, which the catch below
            // turns into a log entry and an empty table.
            final BufferedReader bufferedReader = new BufferedReader(fileHandle.reader());
            String key = "";
            String value = "";
            int lineCounter = 0;
            String line = null;
            while((line = bufferedReader.readLine()) != null) {
                // Trimming removes surrounding spaces from both keys and values, so a translated
                // value cannot keep the leading or trailing space some English values carry.
                line = line.trim();
                // Blank lines are skipped before counting, so they may appear anywhere without
                // breaking the key/value pairing.
                if(line.length() <= 0 || line.equals("\n")) {
                    continue; // An empty line
                }
                // Counts only non-blank lines; its parity alone decides whether a line is a key or
                // a value.
                lineCounter++;
                if(line.equals(line.toUpperCase())){
                    if(((lineCounter % 2) == 1)) {
                        // A key value like "ALERT_ROOM_FULL_AUTO"
                    }
                }else {
                }
                // Odd counts are keys and even counts are values: lines "GENERAL_SAVE", blank,
                // then a value line give counts 1 and 2 and store one entry. One extra or missing
                // line shifts every later pair, turning keys into values.
                if((lineCounter % 2) == 1) {
                    // Odd is key
                    if(lineCounter < 10) {
                        SmartLog.log("key:" + line);
                    }
                    key = line;
                }else {
                    // Even is lang
                    if(lineCounter < 10) {
                        SmartLog.log("lang:" + line);
                    }
                    value = line;
                    // A repeated key keeps the later value, and a final key with no value line is
                    // never stored.
                    localeLanguageMap.put(key, value);
                }
            }
        } catch (Exception e) {
            // The table is left partly filled rather than rolled back; getLang covers the gaps
            // with English.
            SmartLog.logError("lang file read error", e);
        }
        // getLang falls back to English, so this line shows the English text when the file lacks
        // the key or failed to load.
        SmartLog.log("LanguageManger finished, ALERT_ROOM_FULL_AUTO: " + getLang("ALERT_ROOM_FULL_AUTO"));
    }
    
    /**
     * Static and takes a raw Map, so it can fill any map; it clears first, so calling it again
     * rebuilds the same table instead of appending.
     */
    public static void initEnglish(Map englishLanguageMap) {
        englishLanguageMap.clear();

        englishLanguageMap.put("ALERT_ROOM_FULL_AUTO", "Room full, attempting to join another room in group...");
        englishLanguageMap.put("ALERT_ROOM_FULL_MANUAL", "Room is full, can't join right now.");
        englishLanguageMap.put("ALERT_JOINED_ROOM", "Joined room");
        englishLanguageMap.put("ALERT_ROOM_DOESNT_EXIST", "Room doesn't exist anymore, sorry!");
        englishLanguageMap.put("ALERT_SELECT_MORE_CONTACTS", "You must select at least one contact to invite!");
        // Repeats a key already put above with identical text; the later put replaces the earlier
        // one, so the table is unchanged.
        englishLanguageMap.put("ALERT_ROOM_DOESNT_EXIST", "Room doesn't exist anymore, sorry!");
        englishLanguageMap.put("ALERT_SELECT_MORE_CONTACTS", "You must select at least one contact to invite!");
        englishLanguageMap.put("ALERT_SELECT_MORE_FACEBOOK_FRIENDS", "You must select at least one facebook friend to invite!");
        englishLanguageMap.put("ALERT_MUST_WAIT_MORE_TO_CHAT", "You must wait longer between chat message posts");
        englishLanguageMap.put("ALERT_MUST_WAIT_MORE_TO_PM", "You must wait longer between sending private messages");
        englishLanguageMap.put("ALERT_MUST_WAIT_MORE_TO_REPORT", "Report failed, you must wait 1 hour between requests");
        englishLanguageMap.put("ALERT_PIC_UPLOADED", "Picture uploaded");
        englishLanguageMap.put("ALERT_PIC_UPLOAD_FAILED", "Upload failed");
        englishLanguageMap.put("ALERT_TOO_YOUNG", "You must be 13 years of age to use this app.");
        // The leading space means this text only reads correctly when appended after other text,
        // such as a name.
        englishLanguageMap.put("ALERT_ADDED_FRIEND", " added as a friend.");
        englishLanguageMap.put("ALERT_REMOVED_FRIEND", " removed from friends list.");
        // ALERT_CHAT_RECS, ALERT_CHAT_RECS_AND and ALERT_CHAT_RECS_REQUIREMENTS have no
        // surrounding spaces, so whoever joins them with numbers must add the spacing.
        englishLanguageMap.put("ALERT_CHAT_RECS", "Chats must be between");
        englishLanguageMap.put("ALERT_CHAT_RECS_AND", "and");
        englishLanguageMap.put("ALERT_CHAT_RECS_REQUIREMENTS", "characters.");
        englishLanguageMap.put("ALERT_PMS_DISABLED", "Private messaging has been disabled.");
        englishLanguageMap.put("ALERT_PMS_ENABLED", "Private messaging has been enabled."); 
        englishLanguageMap.put("ALERT_PMS_NOT_JUST_FRIENDS_ANYMORE", "Private message friend filter removed");
        englishLanguageMap.put("ALERT_PMS_NOW_JUST_FROM_FRIENDS", "You now only receive private messages from friends");
        englishLanguageMap.put("ALERT_MANUAL_RESET_ATTEMPTING", "Attempting manual connection reset...");
        englishLanguageMap.put("ALERT_NO_UPLOAD_RIGHTS", "Oops, your account is still under review, please check back tomorrow. For an instant review, please login using Facebook");
        englishLanguageMap.put("ALERT_MUST_AGREE_TO_TERMS", "You must agree to upload terms first!");
        englishLanguageMap.put("ALERT_FACEBOOK_ERROR", "Facebook error, please try again.");
        englishLanguageMap.put("ALERT_GIFT_SENT", "Gift sent!");
        englishLanguageMap.put("ALERT_GUEST_USERNAME", "The username guest is already taken");
        englishLanguageMap.put("ALERT_POST_SUBMITTED", "Post submitted.");
        
        englishLanguageMap.put("POPUP_DELETE_CORRESPONDENCE", "Delete messages with");
        englishLanguageMap.put("POPUP_UNBLOCK_USER", "Are you sure you want to unblock this user?");
        englishLanguageMap.put("POPUP_SIGN_OUT", "Are you sure you want to sign out?");
        englishLanguageMap.put("POPUP_DISABLE_PMS", "Disable all private messaging? You will not receive any private messages, even from friends.");
        englishLanguageMap.put("POPUP_ONLY_ACCEPT_PM_FROM_FRIENDS", "This setting makes it so that you only get messages from people on your friends list.  Are you sure?");
        englishLanguageMap.put("POPUP_DOWNLOAD_MAIN_APP_FOR_PIC_UPLOAD", "Upgrade your chat in order to upload a profile picture.");
        englishLanguageMap.put("POPUP_UPGRADE_1", "Upgrade your chat to upload a profile picture!");
        englishLanguageMap.put("POPUP_UPGRADE_2", "Upgrade your chat to remove banner ads - 100% Free");
        // Holds a real newline character; a value loaded by readLanguageFile cannot, because each
        // value is one line.
        englishLanguageMap.put("POPUP_UPLOAD_PIC_DISCLAIMER", "Warning!\nAll picture uploads are monitored. Inappropriate pictures will cause your account to be permanently banned.");
        englishLanguageMap.put("POPUP_UNMUTE_USER", "Are you sure you want to un-mute this user?");
        englishLanguageMap.put("POPUP_RESTORE_UPLOAD_USER", "Are you sure you want to let this user upload again?");
        englishLanguageMap.put("POPUP_UNHIDE_CONTENT", "Are you sure you want to un-hide this content?");
        englishLanguageMap.put("POPUP_AGREE", "I Agree");
        englishLanguageMap.put("POPUP_CONTINUE", "Continue");
        englishLanguageMap.put("POPUP_DISMISS", "Dismiss");
        englishLanguageMap.put("POPUP_DELETE_MESSAGES", "Delete All Messages");
        englishLanguageMap.put("POPUP_OR", "Or");
        englishLanguageMap.put("POPUP_EXIT", "Are you sure you want to exit?");
        englishLanguageMap.put("POPUP_FRIENDS", "Friends");
        englishLanguageMap.put("POPUP_SEARCH_RESULTS", "Search Results");
        // Ends with a space, so it reads correctly only when followed by more text, such as a
        // content type word.
        englishLanguageMap.put("POPUP_REMOVE_CONTENT", "Do you want to remove this ");
        englishLanguageMap.put("POPUP_REMOVE_CONTENT_REMOVE", "Remove");
        englishLanguageMap.put("POPUP_NEW_CONTENT_SUBMIT", "Submit");
        englishLanguageMap.put("POPUP_NEW_CONTENT_MESSAGE", "Message");
        englishLanguageMap.put("POPUP_NEW_CONTENT_ADD_POST", "Add Post");
        englishLanguageMap.put("POPUP_NEW_CONTENT_ADD_TILE", "Create New Tile");
        englishLanguageMap.put("POPUP_NEW_CONTENT_ADD_RESPONSE", "Respond to Post");
        englishLanguageMap.put("POPUP_NEW_CONTENT_TITLE", "Title");
        englishLanguageMap.put("POPUP_NEW_CONTENT_SHARE", "Share to Facebook");
        englishLanguageMap.put("POPUP_EMPTY_ROOM_VIEW", "View Rooms");
        englishLanguageMap.put("POPUP_EMPTY_ROOM", "This room is currently empty -- would you like to join another?");
        englishLanguageMap.put("POPUP_CONTENT_WARNING", "If you break the rules you will be banned permanently.");
        englishLanguageMap.put("POPUP_CONTENT_CONDITIONS", "In order to edit your profile you must agree to:");
        englishLanguageMap.put("POPUP_CONTENT_CONDITIONS_2", "In order to submit content you must agree to:");
        englishLanguageMap.put("POPUP_WARNING_SEX", "No sexual content");
        englishLanguageMap.put("POPUP_WARNING_RUDE", "No rude behavior");
        englishLanguageMap.put("POPUP_WARNING_UNDERAGE", "No users under 13");
        englishLanguageMap.put("POPUP_WARNING_SPAM", "No Spamming");
        englishLanguageMap.put("POPUP_WARNING_CONDITIONS_AGREE", "You must agree to conditions to submit content!");
        englishLanguageMap.put("POPUP_REPORT_PIC", "Inappropriate Pic?");
        englishLanguageMap.put("POPUP_REPORT_SEX", "Sexually Explicit?");
        englishLanguageMap.put("POPUP_REPORT_RUDE", "Rude?");
        englishLanguageMap.put("POPUP_REPORT_COPY", "Copyrighted?");
        englishLanguageMap.put("POPUP_REPORT_SPAM", "Spam?");
        englishLanguageMap.put("POPUP_REPORT_UNDERAGE", "Under 13?");
        englishLanguageMap.put("POPUP_REPORT_USER_TITLE", "Do you want to report this user for bad behavior?");
        englishLanguageMap.put("POPUP_REPORT_TILE_TITLE", "Do you want to report this tile?");
        englishLanguageMap.put("POPUP_REPORT_POST_TITLE", "Do you want to report this post?");
        englishLanguageMap.put("POPUP_REPORT_RESPONSE_TITLE", "Do you want to report this response?");
        englishLanguageMap.put("POPUP_REPORT_BLOCK_QUESTION", "Do you want to block this user from messaging you?");
        englishLanguageMap.put("POPUP_REVIEW_OKAY", "Okay!");
        englishLanguageMap.put("POPUP_UPLOAD_IMAGE", "Upload Image");
        englishLanguageMap.put("POPUP_UPLOAD_VERIFY", "Verify your account using FB to change your profile picture.");
        
        englishLanguageMap.put("MENU_SUGGESTED", "Suggested");
        englishLanguageMap.put("MENU_LIKED", "Liked");
        englishLanguageMap.put("MENU_LAST", "Last Visited");
        englishLanguageMap.put("MENU_VIP_REMOVE_ADS", "Remove Ads");
        englishLanguageMap.put("MENU_VIP_LARGER_AVATAR", "Larger Avatar");
        englishLanguageMap.put("MENU_VIP_COLOR_TEXT", "Color Text");
        englishLanguageMap.put("MENU_VIP_COLOR_UN", "Colored Username");
        englishLanguageMap.put("MENU_VIP_COLOR_UN_CHAT", "Color Username Chat");
        englishLanguageMap.put("MENU_VIP_COLOR_UN_PROFILE", "Color Username Profile");
        englishLanguageMap.put("MENU_VIP_COLOR_AURA", "Color Aura");
        englishLanguageMap.put("MENU_VIP_COLOR_PM_BOX", "Color PM Box");
        englishLanguageMap.put("MENU_VIP_BADGE", "VIP Badge");
        englishLanguageMap.put("MENU_VIP_BENEFITS", "VIP benefits");
        englishLanguageMap.put("MENU_VIP_SHOP", "Shop");
        englishLanguageMap.put("MENU_VIP_GIFT", "Gift VIP");
        englishLanguageMap.put("MENU_VIP_GIFT_2", "VIP Gift");
        englishLanguageMap.put("MENU_VIP_GIFT_BUTTON", "Gift a VIP");
        englishLanguageMap.put("MENU_VIP_ENABLED", "enabled");
        englishLanguageMap.put("MENU_VIP_DISABLED", "disabled");
        englishLanguageMap.put("MENU_VIP_MOST_POPULAR", "Most Popular");
        englishLanguageMap.put("MENU_VIP_CHOOSE_PACKAGE", "Choose your VIP package");
        englishLanguageMap.put("MENU_VIP_MESSAGE_OPTIONAL", "Message (optional)");
        englishLanguageMap.put("MENU_VIP_SEARCH", "search for friend");
        englishLanguageMap.put("MENU_TOP_FEED", "Feed");
        englishLanguageMap.put("MENU_TOP_CHAT", "Chat");
        englishLanguageMap.put("MENU_TOP_BOARD", "Board");
        englishLanguageMap.put("MENU_BOARD_LIKED", "Liked");
        englishLanguageMap.put("MENU_SETTINGS", "Settings");
        englishLanguageMap.put("MENU_ROOMS_FILTERED", "Filtered");
        englishLanguageMap.put("MENU_ROOMS_ALL", "All");
        englishLanguageMap.put("MENU_ROOMS_FAVORITES", "Favorites");
        englishLanguageMap.put("MENU_SETTINGS_GENERAL", "General");
        englishLanguageMap.put("MENU_SETTINGS_SOCIAL", "Social");
        englishLanguageMap.put("MENU_SETTINGS_OTHER", "Other");
        
        // Keys run from REVIEW_REQUEST_1 to REVIEW_REQUEST_17 with no gaps, so any number in that
        // range resolves to English text.
        englishLanguageMap.put("REVIEW_REQUEST_1", "We need your help, please review this app now!");
        englishLanguageMap.put("REVIEW_REQUEST_2", "We would appreciate your review!");
        englishLanguageMap.put("REVIEW_REQUEST_3", "Reviewing us would make our day!");
        englishLanguageMap.put("REVIEW_REQUEST_4", "Your opinion matters, please review us!");
        englishLanguageMap.put("REVIEW_REQUEST_5", "We need your review now!");
        englishLanguageMap.put("REVIEW_REQUEST_6", "Your review matters to us!");
        englishLanguageMap.put("REVIEW_REQUEST_7", "Take 4 seconds to give us a 5 star review!");
        englishLanguageMap.put("REVIEW_REQUEST_8", "We need your help, please give us a 5 star review!");
        englishLanguageMap.put("REVIEW_REQUEST_9", "Please give us a review!");
        englishLanguageMap.put("REVIEW_REQUEST_10", "Your review would help us!");
        englishLanguageMap.put("REVIEW_REQUEST_11", "Take 5 seconds to give us a review!");
        englishLanguageMap.put("REVIEW_REQUEST_12", "It only takes 5 seconds, we need your review!");
        englishLanguageMap.put("REVIEW_REQUEST_13", "If you give us a review, we will be grateful!");
        englishLanguageMap.put("REVIEW_REQUEST_14", "Enjoy chatting? Please give us a 5 star review!");
        englishLanguageMap.put("REVIEW_REQUEST_15", "Having fun? Please give us a 5 star review!");
        englishLanguageMap.put("REVIEW_REQUEST_16", "New features will be added for every 5 star review!");
        englishLanguageMap.put("REVIEW_REQUEST_17", "This app survives off reviews, please take 3 seconds to give us one!");

        englishLanguageMap.put("PREF_MUSIC", "Music");
        englishLanguageMap.put("PREF_SOUND", "Sound Effects");
        englishLanguageMap.put("PREF_VIBRATE_NOTIFS", "Vibrate Notifications");
        englishLanguageMap.put("PREF_PM_NOTIFS", "Private Message Notification");
        englishLanguageMap.put("PREF_PM_DISABLE", "Disable Private Messaging");
        englishLanguageMap.put("PREF_FACEBOOK", "Facebook");
        englishLanguageMap.put("PREF_FACEBOOK_POSTING", "Allow facebook wall posts");
        englishLanguageMap.put("PREF_SIGN_OUT", "Sign Out");
        englishLanguageMap.put("PREF_LICENSES", "Licenses");
        englishLanguageMap.put("PREF_PM_FROM_FRIENDS", "Only from friends");
        englishLanguageMap.put("PREF_FEED_TILE_LIKED_ROOM", "New Tile in Liked Room");
        englishLanguageMap.put("PREF_FEED_TILE_CURRENT_ROOM", "New Tile in Current Room");
        englishLanguageMap.put("PREF_FEED_TILE_FRIEND", "New Tile by Friend");
        englishLanguageMap.put("PREF_FEED_POST_YOUR_TILE", "New Post on Your Tile");
        englishLanguageMap.put("PREF_FEED_POST_LIKED_TILE", "New Post on Liked Tile");
        englishLanguageMap.put("PREF_FEED_POST_AFTER_POST", "New Post on Tile You've Posted on");
        englishLanguageMap.put("PREF_FEED_RESPONSE_YOUR_POST", "New Response on Your Post");
        englishLanguageMap.put("PREF_FEED_RESPONSE_AFTER_RESPONSE", "New Response after Your Response");
        englishLanguageMap.put("PREF_FEED_LIKE_YOUR_TILE", "Likes on Your Tile");
        englishLanguageMap.put("PREF_FEED_LIKE_YOUR_POST", "Likes on Your Post");
        englishLanguageMap.put("PREF_FEED_LIKE_YOUR_RESPONSE", "Likes on Your Response");
        englishLanguageMap.put("PREF_FEED_LIKE_YOUR_PROFILE", "Likes on Your Profile");
        englishLanguageMap.put("PREF_FEED_FRIENDED", "Added as a Friend");
        
        // Ends with a trailing space; a translated value loses it to trimming in readLanguageFile.
        englishLanguageMap.put("SHARE_SMS_LANGUAGE", "Chat with me! Get it here: ");
        
        englishLanguageMap.put("BUTTON_USE_YOUR_FB_PIC", "Use your Picture");
        
        englishLanguageMap.put("WAITING_INTERSTITIAL_AD_TITLE", "loading Ad...");
        englishLanguageMap.put("WAITING_INTERSTITIAL_AD_MESSAGE_SPECIALIZED", "Click on Ad Free on the right menu to remove ads!");
        // Contains a real newline, so the English text spans two lines when shown.
        englishLanguageMap.put("WAITING_INTERSTITIAL_AD_MESSAGE_MAIN", "Want to get rid of the Ads?\nUpgrade to Ad-free in the store menu");
        
        englishLanguageMap.put("OVERLAY_CHECKING_UPLOAD_RIGHTS", "Opening photo editor...");
        
        englishLanguageMap.put("IAP_PER_MONTH", "per month");
        englishLanguageMap.put("IAP_VIP_BADGE_PROFILE", "Special icon for VIPs displayed in profiles");
        englishLanguageMap.put("IAP_VIP_LARGER_AVATAR", "VIPs get larger avatars in chat rooms");
        englishLanguageMap.put("IAP_VIP_REMOVE_ADS", "VIPs get an ad-free experience!");
        
        englishLanguageMap.put("GENERAL_THREADS", "Tiles");
        englishLanguageMap.put("GENERAL_POSTS", "Posts");
        englishLanguageMap.put("GENERAL_THREAD", "thread");
        englishLanguageMap.put("GENERAL_TILE", "tile");
        englishLanguageMap.put("GENERAL_POST", "post");
        englishLanguageMap.put("GENERAL_RESPONSE", "response");
        englishLanguageMap.put("GENERAL_BOARD", "Board");
        
        englishLanguageMap.put("PM_INPUT_MESSAGE", "Write your message here");
        englishLanguageMap.put("PM_INVITE_FRIENDS", "Invite Friends");
        englishLanguageMap.put("PM_MESSAGES", "Messages");
        englishLanguageMap.put("PM_MESSAGES_WITH", "Messages with ");
        englishLanguageMap.put("PM_PICK_FRIEND", "Pick a friend");
        englishLanguageMap.put("PM_POSTING", "posting...");
        // Trailing space kept for text appended after it, unlike the otherwise similar
        // ALERT_TILE_RECS and SIGNUP_UN_RECS values.
        englishLanguageMap.put("PM_CHARACTER_RECS", "Posts must be between ");

        englishLanguageMap.put("PROFILE_TAB", "Profile");
        englishLanguageMap.put("GENERAL_REPORT", "Report");
        englishLanguageMap.put("GENERAL_BLOCK", "Block");
        englishLanguageMap.put("GENERAL_MORE", "More");
        
        englishLanguageMap.put("ALERT_TILE_RECS", "Title must be between");
        englishLanguageMap.put("ALERT_TILE_MESSAGE_RECS", "Message must be between");
        
        englishLanguageMap.put("GENERAL_SIGNUP_LOGIN", "Login");
        englishLanguageMap.put("GENERAL_SIGNUP_JOIN", "Join");
        englishLanguageMap.put("GENERAL_SIGNUP_CHOOSE_AVATAR", "Choose Avatar");
        englishLanguageMap.put("GENERAL_SIGNUP_AGE_MIN", "You must be 13+ to register!");
        englishLanguageMap.put("GENERAL_SIGNUP_FACEBOOK_SIGNIN", "Facebook Sign-in");
        englishLanguageMap.put("GENERAL_SIGNUP_USERNAME", "username");
        englishLanguageMap.put("GENERAL_SIGNUP_PASSWORD", "password");
        englishLanguageMap.put("GENERAL_SIGNUP_EMAIL", "email");
        englishLanguageMap.put("GENERAL_SIGNUP_NEXT", "Next");
        englishLanguageMap.put("SIGNUP_UN_RECS", "Username must be between");
        englishLanguageMap.put("SIGNUP_PW_RECS", "Password must be between");
        englishLanguageMap.put("SIGNUP_EMAIL_INVALID", "Please enter a valid email address -- this is necessary in case you forget your password.");
        englishLanguageMap.put("SIGNUP_UN_TAKEN", "Username is already taken");

        englishLanguageMap.put("GENERAL_LOADING", "Loading");
        englishLanguageMap.put("GENERAL_CONNECTION_ERROR", "connection error - please check your options below or restart the app");
        englishLanguageMap.put("GENERAL_SERVER_STATUS", "server status");
        englishLanguageMap.put("GENERAL_FORCE_RECONNECT", "force reconnect");
        englishLanguageMap.put("GENERAL_ERROR_STUCK", "If you are stuck on this screen please check your internet connection. If you have a stable internet connection please try using the force reconnect button.");
        englishLanguageMap.put("GENERAL_SERVER_STATUS_EXPLAIN", "Use the server status button to see if there are any server outages.");
        englishLanguageMap.put("GENERAL_ERROR_NOTHING_WORKS", "If nothing works then clear the app cache in your task manager, and re-login.");
        
        englishLanguageMap.put("GENERAL_SAVE", "Save");
        englishLanguageMap.put("GENERAL_SIGNUP_PICK_UN", "Please pick a Username:");
        englishLanguageMap.put("GENERAL_SIGNUP_CHECK_AVAIL", "checking availability...");
        englishLanguageMap.put("GENERAL_SIGNUP_UN_LONG", "Username Too Long");
        englishLanguageMap.put("GENERAL_SIGNUP_UN_SHORT", "Username Too Short");
        englishLanguageMap.put("GENERAL_SIGNUP_GOOD", "Looking Good!");
        englishLanguageMap.put("GENERAL_SIGNUP_UN_TAKEN", "Username Already Taken");
        
        englishLanguageMap.put("SIGNUP_POLICY_TAPPING", "By tapping");
        englishLanguageMap.put("SIGNUP_POLICY_AGREE", "you agree to");
        englishLanguageMap.put("SIGNUP_POLICY_TERMS", "Terms of Service, Private Policy, and you are at least 13 years of age.");
        
        englishLanguageMap.put("MENU_ROOMS", "Rooms");
        englishLanguageMap.put("MENU_FRIENDS", "Friends");
        englishLanguageMap.put("MENU_BLOCKED", "Blocked");
        englishLanguageMap.put("MENU_AD_FREE", "Ad Free");
        englishLanguageMap.put("MENU_SEARCH_FOR_FRIEND", "search for friend");
        englishLanguageMap.put("MENU_CHECK_ALL", "Check All");
        englishLanguageMap.put("MENU_INVITE_FRIENDS", "Invite Friends!");
        englishLanguageMap.put("MENU_INVITE", "Invite");
        englishLanguageMap.put("MENU_PHONE", "Phone");

        englishLanguageMap.put("CHAT_WRITE_MESSAGE_HERE", "Write your message here");
        
        englishLanguageMap.put("PROFILE_LIKES_COUNTER", "Likes");
        englishLanguageMap.put("PROFILE_LIKE_ACTION", "Like");
        englishLanguageMap.put("PROFILE_REMOVE_FRIEND", "Remove");
        englishLanguageMap.put("PROFILE_ADD_FRIEND", "Add");
        englishLanguageMap.put("PROFILE_EDIT", "edit profile");
        englishLanguageMap.put("PROFILE_MESSAGE_ME", "Msg Me");
        
        englishLanguageMap.put("POPUP_AVATAR_VIEW_PROFILE", "View Profile");
        englishLanguageMap.put("POPUP_AVATAR_ADD_FRIEND", "Add as Friend");
        englishLanguageMap.put("POPUP_AVATAR_REMOVE_FRIEND", "Remove Friend");
        englishLanguageMap.put("POPUP_AVATAR_SEND_MESSAGE", "Message");
        // The vertical bar is part of the stored text; nothing in this class splits on it.
        englishLanguageMap.put("POPUP_AVATAR_REPORT_BLOCK", "Report|Block");
        englishLanguageMap.put("POPUP_AVATAR_GIFT", "Gift");

        englishLanguageMap.put("POPUP_EMPTY_ROOM_SWITCH", "Switch Rooms");

        englishLanguageMap.put("MENU_VIP_AURA_TYPE", "Aura Type");
        englishLanguageMap.put("POPUP_PICK_AURA_TYPE", "Pick Aura Type");
        englishLanguageMap.put("POPUP_DELETE_CORRESPONDENCE_CONFIRMATION", "Are you sure you want to delete all messages?");

        englishLanguageMap.put("POPUP_GENERAL_CONFIRM", "Confirm");

        englishLanguageMap.put("POPUP_EXIT_EXIT", "exit");
        englishLanguageMap.put("POPUP_EXIT_STAY", "stay");

        englishLanguageMap.put("MESSAGE_THREAD_DELETE", "Delete");
        englishLanguageMap.put("MESSAGE_THREAD_VIEW_MESSAGE", "View Message");

        englishLanguageMap.put("BOARD_POST_REPLIES", "replies");

        englishLanguageMap.put("POPUP_PICK_LANGUAGE", "Choose your language");
        englishLanguageMap.put("POPUP_PICK_LANGUAGE_CONFIG", "You can also change the language in Settings");
        englishLanguageMap.put("POPUP_PICK_LANGUAGE_CONTINUE", "Continue");

        englishLanguageMap.put("PREF_LANGUAGE", "Language");
        englishLanguageMap.put("ALERT_LANGUAGE_UPDATED", "Language updated!");

        englishLanguageMap.put("ALERT_BOARD_CHOOSE_SWITCH", "Choose a board to switch to");
        englishLanguageMap.put("ALERT_BOARD_VIEWING_LIKED_TILES", "Viewing Liked Tiles");
        englishLanguageMap.put("ALERT_BOARD_VIEWING_LIKED_POSTS", "Viewing Liked Posts");
        englishLanguageMap.put("ALERT_BOARD_VIEWING_LIKED_TILES_POSTS", "Viewing Liked Tiles/Posts");
        englishLanguageMap.put("ALERT_BOARD_VIEWING", "Viewing");
        englishLanguageMap.put("ALERT_BOARD_BOARD", "board");

        englishLanguageMap.put("POPUP_SHARE_WITH", "Share with...");

        englishLanguageMap.put("PREF_RULES", "Rules");

		return;
	}
}
