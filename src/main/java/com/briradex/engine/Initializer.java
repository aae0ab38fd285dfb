/*
 * Keeps the client-side registries of users and avatar images, the topic color table and the
 * invite and contact lists, and sets up startup state from them. The constructor allocates every
 * collection and starts a background thread that reloads persisted Facebook friend ids. After
 * that, init reads the cache preferences and runs initSpoofs, which needs the same Gdx and engine
 * objects. getUser and getAvatarImage are get-or-create caches keyed by strings, so every caller
 * shares one object per id or image name. Server payloads arrive as ISFSObjects with numbered keys
 * such as "fb_0" and "fb_1", and each is read in index order until the first missing index. update
 * carries out avatar and friend lookups that were scheduled earlier, once the connection allows
 * it.
 */
package com.briradex.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.briradex.engine.network.ConnectionManager;
import com.briradex.engine.network.PrivateMessage;
import com.briradex.engine.orm.AvatarType;
import com.briradex.engine.orm.FacebookIcon;
import com.briradex.engine.orm.GraphUserNq;
import com.briradex.engine.orm.PhoneContact;
import com.briradex.engine.orm.RoomCG;
import com.briradex.engine.orm.RoomGroupCG;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.AvatarImage;
import com.briradex.engine.ui.popovers.PopoverUserModerated;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Initializer
{

    /**
     * Placeholder user with id 0, built by initSpoofs and set as the focus user; null until init
     * has run.
     */
    public UserCG emptyUser;

	public boolean reviewModeChecked;
    public int randomUserIndex;
    int randomRecentUserIndex;
	private UserCG self;

	EngineController engine;

	/**
	 * Keyed by the decimal string of a peer id, for example "42"; getUser adds to it and nothing
	 * in this class removes from it.
	 */
	public HashMap<String, UserCG> userMaster;
    /**
     * Keyed by image name; removeAvatarImage is the only removal, and getAvatarImage fills it on a
     * miss.
     */
    public HashMap<String, AvatarImage> avatarImageMaster;
    public HashMap<String, FacebookIcon> facebookIconMaster;
    public HashMap<Integer, Color> topicColors;

    public List<AvatarImage> genericAvatarImages;
	/**
	 * Synchronized because the constructor's background thread adds to it while
	 * persistAlreadyAddedFriends can add from the caller's thread.
	 */
	List<Long> alreadyAddedFriends;
	List<Long> facebookFriendIdsToMakeGameFriends;
	public List<UserCG> randomUsers;
	public List<UserCG> randomRecentUsers;
	public List<UserCG> searchedUsers;
	
	
	public Preferences cachePrefs;
	Preferences facebookFriendsPrefs;

	public List<UserCG> dummyUsers;
	public List<PrivateMessage> dummyMessages;
	public List<PrivateMessage> dummyMessageThreadToppers;
	public List<UserCG> facebookFriendsWithApp;
	public List<RoomCG> dummyRooms;
	public List<RoomGroupCG> dummyRoomGroups;
	public List<GraphUserNq> facebookFriends;
    public List<PhoneContact> phoneContacts;


    public boolean categoriesJustUpdated;
    public boolean categoriesInitiated;

    Random generator;
	private boolean firstInstall;
	public UserCG opponent;
    /**
     * Overwritten by getSelectedFacebookFriends, getTopFacebookFriends and
     * getSelectedPhoneContacts with the size of their last invite batch.
     */
    int pendingInviteUsersN;
    /**
     * Set together with scheduledAvatarName by scheduleAvatarSet and cleared by update after it
     * sends the request.
     */
    boolean initialAvatarSetRequested;
    String scheduledAvatarName;
	boolean scheduleFacebookFriendsWithAppQuery = false;

	public Initializer(EngineController engine)
	{
		this.engine = engine;
		// The list is created before the thread starts, because lookupAlreadyAddedFriends adds to
		// it straight away.
		alreadyAddedFriends = Collections.synchronizedList(new ArrayList<Long>());

		// Reading the persisted friend ids runs off the constructing thread, so the constructor
		// returns before they are loaded.
		new Thread(new Runnable() {
			@Override
			public void run() {
                lookupAlreadyAddedFriends();
			}
		}).start();

		userMaster = new HashMap<String, UserCG>();
        avatarImageMaster = new HashMap<String, AvatarImage>();
        facebookIconMaster = new HashMap<String, FacebookIcon>();
        topicColors = new HashMap<Integer, Color>();

        genericAvatarImages = new ArrayList<AvatarImage>();
		facebookFriendIdsToMakeGameFriends = new ArrayList<Long>();

		randomUsers = new ArrayList<UserCG>();
		randomRecentUsers = new ArrayList<UserCG>();

		searchedUsers = new ArrayList<UserCG>();

		dummyUsers = new ArrayList<UserCG>();
		dummyMessages = new ArrayList<PrivateMessage>();
		dummyMessageThreadToppers = new ArrayList<PrivateMessage>();
		facebookFriendsWithApp = new ArrayList<UserCG>();
		dummyRooms = new ArrayList<RoomCG>();
		dummyRoomGroups = new ArrayList<RoomGroupCG>();
		categoriesJustUpdated = false;
		categoriesInitiated = false;


		reviewModeChecked = false;

		generator = new Random();

        initialAvatarSetRequested = false;
        scheduledAvatarName = "";
		scheduleFacebookFriendsWithAppQuery = false;
		pendingInviteUsersN = 0;

        // Needs topicColors to be allocated first.
        initTopicColors();
	}

	public void init()
	{
		// Needs Gdx.app to be ready; the preferences file name is built from the package name that
		// engine.specializer supplies.
		cachePrefs = Gdx.app.getPreferences(engine.specializer.packageName+".cachePrefs");
		randomUserIndex = 0;
		randomRecentUserIndex = 0;


		// The key defaults to true when it is absent, so a fresh preferences store counts as a
		// first install. The flag is read before the write below stores false, so it keeps true
		// for the rest of this launch only.
		firstInstall = cachePrefs.getBoolean("isFirstInstall",true);

		Gdx.app.log("GUM", "First Install in initializer: "+ firstInstall);



		//persist new install variables through the userprefs
		engine.userPrefs.persistNewInstallVars();
		
		cachePrefs.putBoolean("isFirstInstall", false);
		cachePrefs.flush();


		
		// Fills the generic avatars and the empty user; this runs after the preferences are set
		// up.
		initSpoofs();

	}



	/**
	 * Needs connectionManager to already hold an id and username; getUser returns the cached user
	 * for that id or creates one.
	 */
	public void initSelf()
	{
		Gdx.app.log("GUM", "Initing self user: "+ engine.connectionManager.getId());
		self = getUser(engine.connectionManager.getId());
		self.setUsername(engine.connectionManager.getUsername());

        // Maps the auth type to the string stored on the user; any type not listed below also
        // becomes "guest".
        if(engine.connectionManager.getAuthType() == ConnectionManager.AuthType.FACEBOOK)
        {
            self.authType = "facebook";
        }
        else if(engine.connectionManager.getAuthType() == ConnectionManager.AuthType.EMAIL)
        {
            self.authType = "email";
        }
        else if(engine.connectionManager.getAuthType() == ConnectionManager.AuthType.GUEST)
        {
            self.authType = "guest";
        }
        else
        {
            self.authType = "guest";
        }

		Gdx.app.log("GUM", "self.name: "+ self.username);


        if(!engine.connectionManager.isOFFICIAL_USER())
        {
            // nextInt(16)+1 lies in 1..16, which matches the generic images preloaded by
            // initSpoofs; a draw of 0 picks "generic/generic1".
            self.setImage(this.getAvatarImage("generic/generic"+(engine.generator.nextInt(16)+1), AvatarType.GENERIC));
        }
        else
        {
            engine.netManager.getAvatarInfo(self, false);
        }


        // Hands self the list gathered by submitFacebookFriendWithApp.
        if(engine.connectionManager.isOFFICIAL_USER() && facebookFriendsWithApp != null)
        {
            self.updateFacebookFriendsWithApp(facebookFriendsWithApp);
        }

	}

	public void setReviewModeChecked()
	{
		reviewModeChecked = true;
	}

	/**
	 * Topic ids 1 to 13 each get their own Color instance, built from a hex string.
	 */
	public void initTopicColors()
    {
        topicColors.put(6, new Color(Color.valueOf("ff8155")));
        topicColors.put(3, new Color(Color.valueOf("ff6472")));
        topicColors.put(4, new Color(Color.valueOf("ffdf7e")));
        topicColors.put(8, new Color(Color.valueOf("ff86e7")));
        topicColors.put(10, new Color(Color.valueOf("ffd964")));
        topicColors.put(5, new Color(Color.valueOf("ff9a6e")));
        topicColors.put(7, new Color(Color.valueOf("9397ff")));
        topicColors.put(13, new Color(Color.valueOf("68e4ff")));
        topicColors.put(11, new Color(Color.valueOf("64ff64")));
        topicColors.put(2, new Color(Color.valueOf("64ffb4")));
        topicColors.put(12, new Color(Color.valueOf("ffa677")));
        topicColors.put(1, new Color(Color.valueOf("6ba8ff")));
        topicColors.put(9, new Color(Color.valueOf("84c9ff")));
    }

	public void initSpoofs()
	{

        // Requests generic1 through generic16 through getAvatarImage, so all sixteen sit in
        // avatarImageMaster before later random picks.
        for(int x = 0; x < 16; x++)
        {
            genericAvatarImages.add(this.getAvatarImage("generic/generic"+(x+1), AvatarType.GENERIC));
        }

        // Stored in userMaster under "0", so getUser(0) returns this same placeholder afterwards.
        emptyUser = getUser(0);
        emptyUser.setId(0);
        emptyUser.setUsername(" ");
        emptyUser.setImage(this.getAvatarImage("generic/generic"+(generator.nextInt(16)+1), AvatarType.GENERIC));
        engine.state.setFocusUser(emptyUser);

	}
	
	/**
	 * Each scheduled action runs once: its flag is cleared when it fires. If its conditions do not
	 * hold, it stays pending until a later call.
	 */
	public void update(float delta)
    {
        // An avatar request scheduled by a Facebook-authenticated user is never sent here; it
        // stays pending.
        if(initialAvatarSetRequested && engine.connectionManager.isOFFICIAL_USER() && (engine.connectionManager.getAuthType() != ConnectionManager.AuthType.FACEBOOK) )
        {
            initialAvatarSetRequested = false;
            engine.netManager.setAvatarImage(scheduledAvatarName);
            engine.netManager.getAvatarInfo(self, false);
        }

		if(scheduleFacebookFriendsWithAppQuery && engine.connectionManager.isOFFICIAL_USER() && engine.connectionManager.hasFbAuthOrLink())
		{
			engine.netManager.lookupFacebookFriendsWithApp();
			scheduleFacebookFriendsWithAppQuery = false;
		}
	}

    /**
     * A second call before update runs replaces the first image name, so only the latest is sent.
     */
    public void scheduleAvatarSet(String imageName)
    {
        initialAvatarSetRequested = true;
        scheduledAvatarName = imageName;
    }


	/**
	 * Keeps the caller's list object itself, so the isSelected flags that
	 * getSelectedFacebookFriends reads are those on the caller's entries.
	 */
	public void initFriendsList(List<GraphUserNq> friends)
	{
		facebookFriends = friends;
	}

	/**
	 * Joins the ids of selected friends with commas, for example selected ids 11 and 22 give
	 * "11,22". It returns "" when none are selected or the list was never set, and records the
	 * count in pendingInviteUsersN.
	 */
	public String getSelectedFacebookFriends()
	{

		SmartLog.log("Initializer getSelectedFacebookFriends()");
		String friendStringToSend = "";

		int ctr = 0;

		if(facebookFriends != null)
		{

			SmartLog.log("Initializer getSelectedFacebookFriends() list not null ");

			for(GraphUserNq friend : facebookFriends)
			{
				if(friend.isSelected)
				{
					if(friendStringToSend.length() < 1)
					{
						friendStringToSend = friendStringToSend.concat(friend.facebookId);
					}
					else
					{
						friendStringToSend = friendStringToSend.concat(","+friend.facebookId);
					}

					SmartLog.log("Initializer getSelectedFacebookFriends() adding fb id:" + friend.facebookId);
					ctr++;
				}
			}
		}
		else
		{
			SmartLog.log("Initializer getSelectedFacebookFriends() LIST NULL!!!!!");
		}

		SmartLog.log("Initializer getSelectedFacebookFriends() ctr: " + ctr);
		SmartLog.log("Initializer getSelectedFacebookFriends() returning string: " + friendStringToSend);

        pendingInviteUsersN = ctr;

		return friendStringToSend;

	}

    /**
     * Takes the first 45 friends in list order whether selected or not; facebookFriends must have
     * been set, as there is no null check.
     */
    public String getTopFacebookFriends()
    {
        String friendStringToSend = "";

        int ctr = 0;

        for(GraphUserNq friend : facebookFriends)
        {
                if(friendStringToSend.length() < 1)
                {
                    friendStringToSend = friendStringToSend.concat(friend.facebookId);
                }
                else
                {
                    friendStringToSend = friendStringToSend.concat(","+friend.facebookId);
                }

                ctr++;

                // The check comes after the increment, so exactly 45 ids are joined; with 60
                // friends the string holds 45 ids and pendingInviteUsersN is 45.
                if(ctr >= 45)
                {
                    break;
                }
        }



        pendingInviteUsersN = ctr;

        return friendStringToSend;

    }

	public void rewardForInvites()
	{

	}


	
	
	/**
	 * Joins the numbers of selected contacts with semicolons; phoneContacts must already be set by
	 * setPhoneContacts.
	 */
	public String getSelectedPhoneContacts()
	{
		String contactStringToSend = "";
		
		
		for(PhoneContact contact : phoneContacts)
		{
			if(contact.isSelected)
			{
				if(contactStringToSend.length() < 1)
				{
					contactStringToSend = contactStringToSend.concat(contact.number);
				}
				else
				{
					contactStringToSend = contactStringToSend.concat(";"+contact.number);
				}
			}
		}

        // Records the size of the whole contact list, whether selected or not.
        setPendingInviteUsersN(phoneContacts.size());

		return contactStringToSend;
		
	}
	
	public List<Long> getFacebookFriendsWithApIds()
	{
		return facebookFriendIdsToMakeGameFriends;
	}
	


	/**
	 * Each key in the friends preferences is a decimal id written by persistAlreadyAddedFriends;
	 * Long.valueOf throws on a key that is not a number.
	 */
	public void lookupAlreadyAddedFriends()
	{
		facebookFriendsPrefs = initFBPrefs();
		Map<String, ?> allEntries = facebookFriendsPrefs.get();

		for (Map.Entry<String, ?> entry : allEntries.entrySet()) 
		{
			Long fbId = Long.valueOf(entry.getKey());
			
			alreadyAddedFriends.add(fbId);
		}
	}

	public Preferences initFBPrefs()
	{
		return Gdx.app.getPreferences("com.drarora.chat.rooms.test.facebookFriends");
	}
	
	/**
	 * Reads fb_0, fb_1 and so on until the first missing key or 1000 entries, marking each id true
	 * in the preferences and adding it to alreadyAddedFriends.
	 */
	public void persistAlreadyAddedFriends(ISFSObject params)
	{
		if(facebookFriendsPrefs == null)
		{
			facebookFriendsPrefs = initFBPrefs();
		}
		
		boolean shouldContinue = true;
		final int limit = 1000;
		int ctr = 0;

		for(int x = 0; x < limit; x++)
		{
			if(!params.containsKey("fb_"+ctr))
			{
				shouldContinue = false;
			}
			else
			{
				Long fbId = params.getLong("fb_"+ctr);
				facebookFriendsPrefs.putBoolean(""+fbId, true);
				alreadyAddedFriends.add(fbId);
			}
			// ctr is advanced even on the missing key, so it ends one past the entry count;
			// entries fb_0 and fb_1 leave ctr at 3.
			ctr++;

			if(!shouldContinue)
			{
				break;
			}
		}
		
		facebookFriendsPrefs.flush();
		
		// ctr > 1 means at least one id was read (zero entries leave ctr at 1), and only then is
		// the friend list fetched again.
		if(ctr > 1)
		{
			engine.netManager.getFriends(self, false);
		}
	}
	
	/**
	 * Skips a friend already in the list, as judged by equals.
	 */
	public void submitFacebookFriendWithApp(UserCG friend)
	{
		if(!facebookFriendsWithApp.contains(friend))
		facebookFriendsWithApp.add(friend);
	}


    /**
     * Sorting and assignment are posted to the application thread through postRunnable, so they
     * happen after this call returns; contacts must not be null for the size log.
     */
    public void setPhoneContacts(final List<PhoneContact> contacts)
    {
        SmartLog.log("Initializer setPhoneContacts: " + contacts.size());
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                doSetPhoneContacts(contacts);
            }
        });
    }

    /**
     * Sorts the caller's list in place by name: a named contact comes before one with a null name,
     * equal names give 0, and otherwise String.compareTo decides. For example "Ann" against "Bob"
     * gives -1, and a null first name gives 1.
     */
    private void doSetPhoneContacts(List<PhoneContact> contacts)
    {
        Collections.sort(contacts, new Comparator<PhoneContact>() {
            @Override
            public int compare(PhoneContact userFirst, PhoneContact userSecond) {
                int compareResult = 1;
                if(userFirst.name != null)
                {
                    if(userSecond.name == null)
                    {
                        compareResult = -1;
                    }
                    else if(userFirst.name.equals(userSecond.name))
                    {
                        compareResult = 0;
                    }
                    else if(userFirst.name.compareTo(userSecond.name) <= 0)
                    {
                        compareResult = -1;
                    }
                }

                return compareResult;
            }
        });

        this.phoneContacts = contacts;
    }

	
	/**
	 * Creates at most one UserCG per id and calls init(peerId) on it once. Later lookups return
	 * the same object, which the reference comparisons with getSelf elsewhere in this class depend
	 * on.
	 */
	public UserCG getUser(int peerId)
	{
		UserCG user;
		
		String idS = ""+peerId;
		
		if(userMaster.containsKey(idS))
		{
			user = userMaster.get(idS);
		}
		else
		{
			user = new UserCG(engine);
			user.init(peerId);
			userMaster.put(idS, user);	
		}
		
		return user;
	}

    public AvatarImage getAvatarImage(String imageName, AvatarType type)
    {
        AvatarImage image;
        // An empty name is swapped for a random generic image, so "" never becomes a cache key.
        if(imageName.equals(""))
        {
            imageName = "generic/generic"+(engine.generator.nextInt(16)+1);
        }

        if(avatarImageMaster.containsKey(imageName))
        {
            image = avatarImageMaster.get(imageName);
        }
        else
        {
            // The new image is stored in the map right after its load is requested, so later calls
            // for this name return this same instance.
            image = new AvatarImage(engine);
            image.setImageName(imageName);


            engine.assetCacher.loadAvatarImage(imageName, image, type);

            avatarImageMaster.put(imageName, image);
        }

        return image;
    }

    /**
     * Drops only the cache entry; a later getAvatarImage for the same name builds and loads a new
     * instance.
     */
    public void removeAvatarImage(String imageName)
    {
        SmartLog.log("Initializer removeAvatarImage imageName:"+imageName);


        for ( Map.Entry<String, AvatarImage> entry : avatarImageMaster.entrySet())
        {
            SmartLog.log("Initializer removeAvatarImage listing images:" + entry.getKey());
        }

        if(avatarImageMaster.containsKey(imageName))
        {
            SmartLog.log("Initializer removeAvatarImage HIT");
            avatarImageMaster.remove(imageName);
        }
    }

    public void setPendingInviteUsersN(int pendingInviteUsersN) {
        this.pendingInviteUsersN = pendingInviteUsersN;
    }


	public UserCG getSelf()
    {
        return self;
    }

    public void setSelf(UserCG self)
    {
        this.self = self;
    }

    public boolean isFirstInstall()
    {
        return firstInstall;
    }

    /**
     * Walks user_id_N, avatar_path_N and username_N for N = 0, 1, ... until user_id_N is missing
     * or 1000 rows are read. It updates the shared UserCG for each id and returns them in index
     * order.
     */
    public List<UserCG> extractUsers(ISFSObject params)
    {

        List<UserCG> users = new ArrayList<UserCG>();
        boolean shouldContinue = true;

        final int limit = 1000;
        int ctr = 0;

        for(int x = 0; x < limit; x++)
        {
            if(!params.containsKey("user_id_"+ctr))
            {
                shouldContinue = false;
            }
            else
            {
                int userId = params.getInt("user_id_"+ctr);
                String avatarPath = params.getUtfString("avatar_path_"+ctr);
                String username = params.getUtfString("username_"+ctr);


                UserCG user = getUser(userId);
                user.setUsername(username);

                user.updateAvatarInfo(avatarPath, getNowTime());




                users.add(user);
            }

            ctr++;

            if(shouldContinue == false)
            {
                break;
            }


        }

        return users;
    }

    /**
     * Adds two days to the current time: 1000*60*60*24*2 = 172,800,000 ms, which fits in an int
     * before being added to the long.
     */
    private static long getNowTime()
	{
		return System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 2);
	}

    /**
     * Copies self's friends, then moves the other party of up to seven overview messages to the
     * front. Each moved friend goes to index 0, so the last one handled ends up first: friends
     * [A,B,C] with partners [C,A] become [A,C,B]. Partners who are not friends are left out.
     */
    public List<UserCG> getSpecialFriendsList()
    {
        List<UserCG> userList = new ArrayList<UserCG>();

        userList.addAll(engine.initializer.getSelf().friends);

        List<UserCG> pmUserList = new ArrayList<UserCG>();

        int x = 0;

        for(PrivateMessage pm : engine.privateMessageManager.getOverviewMessages())
        {


            // Takes the recipient when it is not self, otherwise the sender; a message whose two
            // ends are both self adds nobody.
            if(pm.getToUser() != this.getSelf())
            {
                pmUserList.add(pm.getToUser());
            }
            else if(pm.getFromUser() != this.getSelf())
            {
                pmUserList.add(pm.getFromUser());
            }

            x++;

            // x reaches 7 after the seventh message, so at most seven messages are read.
            if(x > 6)
            {
                break;
            }
        }



        for(UserCG friend : pmUserList)
        {
            if(userList.contains(friend))
            {
                userList.remove(friend);

                userList.add(0, friend);
            }
        }

        return userList;
    }

    public void onUserModActionsReceived(ISFSObject params)
    {
        SmartLog.logMethod();
        List<SlideBase> slides = extractUserModActionSlides(params);
        SmartLog.log("onUserModActionsReceived size: " + slides.size());

	    // The "end" key tells the game whether this batch is the last one.
	    boolean foundEnd = params.containsKey("end");

        engine.game.onUserModActionsReceived(slides, foundEnd);

    }

    /**
     * Builds one moderation popover per oid_N entry, for N up to 1499, stopping at the first
     * missing index; the payload must carry "now" for the time-ago text.
     */
    public List<SlideBase> extractUserModActionSlides(ISFSObject params)
    {
        List<SlideBase> slides = new ArrayList<SlideBase>();


        long now = params.getLong("now");

        for(int x = 0; x < 1500; x++)
        {
            boolean found = true;

            if(!params.containsKey("oid_"+x))
            {
                found = false;
            }


            if(!found)
            {
                break;
            }

            int oid = params.getInt("oid_"+x);
            int targetId = params.getInt("targ_uid_"+x);
            int modId = params.getInt("mod_uid_"+x);

            long createMillis = params.getLong("ac_tm_"+x);

            String actionType = params.getUtfString("mod_type_"+x);
            String actionComment = params.getUtfString("mod_cmnt_"+x);

            UserCG targetUser = engine.initializer.getUser(targetId);

	        String targetAvatarPath = params.getUtfString("targ_av_path_"+x);
	        String targetUsername = params.getUtfString("targ_un_"+x);

	        // A target other than self with a null or empty username triggers an avatar-info fetch
	        // so that its name can be filled in.
	        if((targetUser != engine.initializer.getSelf()))
            {
				boolean shouldGetInfo = false;

	            if(targetUser.username == null)
	            {
					shouldGetInfo = true;
	            }
				else if(targetUser.username.length() < 1)
	            {
		            shouldGetInfo = true;
	            }

	            if(shouldGetInfo)
								{
                    engine.netManager.getAvatarInfo(targetUser, false);
								}
            }

            UserCG modUser = engine.initializer.getUser(modId);

	        Color likeColor = engine.specializer.popoverLikedColor;
	        // The two restore-type action strings listed here use the tile color; every other
	        // action uses the liked color.
	        if(actionType.equals("un-muted") || actionType.equals("upload ability restored"))
						{
		        likeColor = engine.specializer.popoverTileColor;
	        }

			PopoverUserModerated mod = new PopoverUserModerated(engine);
			// The headline is the moderator's username, a space and the action type, for example
			// "mod muted".
			mod.init(targetUser, true, 0, 0, engine.mindim, null, likeColor, modUser.username+" "+actionType);

			mod.setSubMessage(actionComment);

	        mod.setTimeAgoMessage(engine.popoverManager.getTimeAgoString(now, createMillis));

	        mod.setCreateMillis(createMillis);

			mod.setFeedUserIDOther(targetId);

	        // Action types not matched below keep whatever background init gave the popover.
	        if(actionType.equals("removed avatar picture"))
            {
		        mod.setBgColor(Color.valueOf("ffc48c"));
            }
            else if(actionType.equals("muted"))
            {
		        mod.setBgColor(Color.valueOf("f49e8f"));
            }
            else if(actionType.equals("un-muted"))
            {
		        mod.setBgColor(Color.valueOf("dfbaae"));
            }
            else if(actionType.equals("removed upload ability"))
            {
		        mod.setBgColor(Color.valueOf("ff814a"));
            }
            else if(actionType.equals("restored upload ability"))
            {
		        mod.setBgColor(Color.valueOf("ffa782"));
            }


			slides.add(mod);

        }




        return slides;
    }

	/**
	 * Stays null until setModReason is called; getModReason turns null into "".
	 */
	String modReason;

	public void setModReason(String reason)
	{
		modReason = reason;
	}

	public String getModReason()
	{
		return modReason == null ? "" : modReason;
	}
}
