/*
 * Client-side model of one user: identity, avatar image, VIP styling colors, profile counters, and
 * friend, blocked and favorite-room lists, all filled in from SmartFox ISFSObject messages. The
 * constructor sets defaults, and init(userId) must follow before avatar data arrives because it
 * binds the Avatar to this user. Avatar data reaches setImage through either updateAvatarInfo
 * overload. Both overloads pick an AvatarType via establishImageType and fetch the image from
 * game.initializer. A timestamp in currentAvatarUpdateTime keeps older data from replacing newer.
 * The list updaters resolve each entry to a shared UserCG through game.initializer.getUser, so the
 * same objects are updated across lists.
 */
package com.briradex.engine.orm;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.element.Avatar;
import com.briradex.engine.ui.element.AvatarImage;
import com.briradex.engine.ui.element.VipBadgeImage;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;

import sfs2x.client.entities.User;

public class UserCG {

	public enum Status {
		ONLINE,
		NOT_ONLINE
	}

    //common fields
	public String username;
	public String about;
	public int id;
	public int levelGeneral;
	public String avatarPath;
    public boolean isArtificial;
	public AvatarType avType;
    public String tagline;
    public List<UserCG> friends;
    public List<UserCG> blocked;
    public List<RoomGroupCG> favorites;
	public boolean isFriend;
    public boolean isBlocked;
    public String locationPretty;
    public String authType;
    public int auraType;
    private boolean globalMuted;
    private boolean uploadSuspended;
    String muteTimeLeft;
    public boolean hasImage;

    private User userSFS;
    private Status status;
    EngineController game;
    public Avatar avatar;
	AvatarImage avatarImage;
	Color auraColor;
    private Color pmBoxColor;
	private Color chatColor;
    private Color usernameColor;
    private Color usernameProfileColor;
    public boolean statsInitiated;

	//profile fields
	int friendCount;
	int likeCount;
    int karmaCount;
    boolean hasVip;
	VipBadgeImage vipBadgeImage;
    public boolean isRecent;
    public boolean shouldAddBorder;
	/**
	 * Set while a getAvatarInfo request is pending; only updateAvatarInfo(ISFSObject) clears it
	 * again.
	 */
	boolean currentlyCheckingForAvatarInfo;
    /**
     * Display copy of username kept by setTrimmedUsername; it is empty when username is null.
     */
    String trimmedUsername;
	/**
	 * Stamp of the newest avatar data applied; updates carrying an older stamp are dropped.
	 */
	long currentAvatarUpdateTime;
    private boolean exiting;

    public long getLastActionTime() {
		return lastActionTime;
	}

	public void setLastActionTime(long lastActionTime) {
		this.lastActionTime = lastActionTime;
	}

	long lastActionTime;

	/**
	 * Leaves id, username and counters unset until init runs. Status starts as NOT_ONLINE and the
	 * avatar type as GENERIC until establishImageType sees a path.
	 */
	public UserCG(EngineController game) {
		this.game = game;
		avType = AvatarType.GENERIC;
		avatar = new Avatar(game);
		friends = new ArrayList<UserCG>();
        blocked = new ArrayList<UserCG>();
		isFriend = false;
        isBlocked = false;
		hasImage = false;
        statsInitiated = false;
        isRecent = false;
        shouldAddBorder = false;
        setStatus(Status.NOT_ONLINE);

        currentlyCheckingForAvatarInfo = false;
		currentAvatarUpdateTime = 0;
        favorites = new ArrayList<RoomGroupCG>();
	}
	
	/**
	 * avatar.init(this) runs first so the avatar is bound before any image is set. Calling this
	 * again on a loaded user clears the aura type, the aura and PM box colors, about and tagline,
	 * but leaves the chat and username colors as they were.
	 */
	public void init(int userId) {


		avatar.init(this);


		id = userId;
		levelGeneral = 1;
		friendCount = 0;
		likeCount = 0;
        karmaCount = 0;
		
		about = "";
		tagline = "";
		hasImage = false;
		auraColor = null;
        pmBoxColor = null;
        auraType = 0;
	}
	
	/**
	 * Marks that an image exists and takes avatarPath from the image's own name rather than from
	 * the caller. The aura id is pushed onto the image only for VIP users; for others the image
	 * keeps whatever id it already had.
	 */
	public void setImage(AvatarImage plusImg) {
        hasImage = true;
		avatarPath = plusImg.getImageName();
		
		avatar.setImage(plusImg);		
		
		if (isHasVip()) {
			plusImg.setAuraId(auraType);	
		}
		
		
		
		
	}
	
	/**
	 * Refreshes trimmedUsername at once so display code never reads a stale copy.
	 */
	public void setUsername(String un) {
        this.username = un;
		setTrimmedUsername();
    }
	
	public void setId(int uid) {
		this.id = uid;	
	}
	
	public void setTagline(String tgl) {
		this.tagline = tgl;	
	}
	
	public void setIsFriend(boolean isFr) {
		this.isFriend = isFr;	
	}

    public void setIsBlocked(boolean isBl) {
        this.isBlocked = isBl;
    }
	
	public void updateStats(ISFSObject resObj, boolean toSelf) {

		
	}
	
	/**
	 * Asks the server for avatar info when username or avatarPath is null or empty. The flag
	 * blocks duplicate requests until the reply reaches updateAvatarInfo(ISFSObject); if no reply
	 * comes, later calls do nothing.
	 */
	public void checkHasAvatarInfo() {
        if (currentlyCheckingForAvatarInfo) {
            return;
        }
		if (username == null || avatarPath == null) {
			currentlyCheckingForAvatarInfo = true;
			game.netManager.getAvatarInfo(this, false);
		}
		else if (username.length() < 1 || avatarPath.length() < 1) {
			currentlyCheckingForAvatarInfo = true;
			game.netManager.getAvatarInfo(this, false);
		}
	}
	
	/**
	 * Stamps with getNowTime, which is 48 hours ahead of the clock. It therefore passes whenever
	 * the stored stamp also came from getNowTime earlier. It also lifts the stored stamp above any
	 * message time under that mark, so later calls to the (String, long) overload with such times
	 * change nothing.
	 */
	public void updateAvatarInfo(ISFSObject resObj) {
        long nowTime = getNowTime();
		if (currentAvatarUpdateTime > nowTime) {
			return;
		}

		currentAvatarUpdateTime = nowTime;
		currentlyCheckingForAvatarInfo = false;
		
		
		setUsername(resObj.getUtfString("un"));
		
		// establishImageType reassigns avatarPath and calls startsWith on it, so the message needs
		// a non-null avatar_path.
		avatarPath = resObj.getUtfString("avatar_path");
        establishImageType(avatarPath);
		

        setTrimmedUsername();

        // A missing tag keeps the old tagline instead of clearing it.
        String taglineTemp = resObj.getUtfString("tag");
        if (taglineTemp != null) {
            tagline = taglineTemp;
        }
		
		// Colors and aura are applied only when hvp is true, but the badge below loads whenever
		// the key is present, even if hvp is false. This method only ever sets hasVip to true.
		if (resObj.containsKey("hvp")) {
			if (resObj.getBool("hvp")) {
				setHasVip(true);
                if (resObj.containsKey("unC")) {
                    String unC = resObj.getUtfString("unC");
                    // Empty strings are skipped so the previous color stays; Color.valueOf parses
                    // the text as a hex color.
                    if (unC.length() > 0) {
                        setUsernameColor(Color.valueOf(unC));
                    }
                }
				if (resObj.containsKey("chatC")) {
					String chatC = resObj.getUtfString("chatC");
					if (chatC.length() > 0) {
						setChatColor(Color.valueOf(chatC));
					}
				}
				if (resObj.containsKey("auraC")) {
					String auraC = resObj.getUtfString("auraC");
					if (auraC.length() > 0) {
						setAuraColor(Color.valueOf(auraC));
					}
				}
				if (resObj.containsKey("auraT")) {
					int auraT = resObj.getInt("auraT");
					// A value of zero or less keeps the current aura type. setAuraType acts on the
					// previous avatarImage, and the new image receives the id later through
					// setImage.
					if (auraT > 0) {
						setAuraType(auraT);
					}
				}

                if (resObj.containsKey("unProfC")) {
                    String unProfC = resObj.getUtfString("unProfC");
                    if (unProfC.length() > 0) {
                        setUsernameProfileColor(Color.valueOf(unProfC));
                    }
                }
			}
			
			String vipBadgePath = "";
			
			if (resObj.containsKey("vip_badge_path")) {
				vipBadgePath = resObj.getUtfString("vip_badge_path");
				// The badge image is built and queued for loading only once; a later message with
				// a different path does not replace it.
				if (getBadgeImage() == null) {
					VipBadgeImage vipBadgeImg = new VipBadgeImage(game);
					vipBadgeImg.setImageName(vipBadgePath);
					game.assetCacher.loadVipBadgeImage(vipBadgePath, vipBadgeImg);
					setBadgeImage(vipBadgeImg);
				}
			}
			SmartLog.log("vip_badge_path: " + vipBadgePath);
		}
		
        authType = resObj.getUtfString("auth_type");
        SmartLog.log("Initializer updateAvatarInfo(resObj) authType:" + authType);
		
		// The image is looked up by path and type, so establishImageType must already have set
		// avType.
		avatarImage = game.initializer.getAvatarImage(avatarPath, avType);
		
		setImage(avatarImage);
	}

    /**
     * Updates the image only if one exists. Otherwise the stored value reaches the image when
     * setImage runs for a VIP user.
     */
    public void setAuraType(int auraType) {
        this.auraType = auraType;
        if (avatarImage != null) {
            avatarImage.setAuraId(auraType);
			avatarImage.initAuraSprites(auraType);
        }
    }

	public boolean isHasVip() {
		return hasVip;
	}

	public void setHasVip(boolean hasVip) {
		this.hasVip = hasVip;
	}

	/**
	 * Adds 172800000 ms (48 hours) to the clock. Stamps made here compare as newer than any
	 * message time less than 48 hours ahead of now.
	 */
	private static long getNowTime() {
        return System.currentTimeMillis()  + 172800000L;
	}

    /**
     * Keeps the authType already stored.
     */
    public void updateAvatarInfo(String avPath, long lastMsgTime) {

        updateAvatarInfo(avPath, authType, lastMsgTime);

    }

    /**
     * Prefixes are tested in order; a path matching none leaves avType and the border flag as they
     * were. The local user's own avatar always ends with the border on, whatever the prefix.
     */
    private void establishImageType(String avPath) {

        avatarPath = avPath;
        if (avatarPath.startsWith("fb")) {
            avType = AvatarType.FACEBOOK;
            setShouldAddBorder(false);
        }
        else if (avatarPath.startsWith("generic")) {
            avType = AvatarType.GENERIC;
            setShouldAddBorder(false);
        }
        else if (avatarPath.startsWith("npc")) {
            avType = AvatarType.GENERIC;
            setShouldAddBorder(false);
        }
        else if (avatarPath.startsWith("up")) {
            avType = AvatarType.UPLOAD;
            setShouldAddBorder(false);
        }

        if (this == game.initializer.getSelf()) {
            setShouldAddBorder(true);
        }
    }

    /**
     * Accepts an equal stamp too, so repeating a call with the same time applies it again. Unlike
     * updateAvatarInfo(ISFSObject), it does not clear currentlyCheckingForAvatarInfo.
     */
    public void updateAvatarInfo(String avPath, String authTp, long lastMsgTime) {
        if (currentAvatarUpdateTime <= lastMsgTime) {
            currentAvatarUpdateTime = lastMsgTime;
            avatarPath = avPath;
            establishImageType(avPath);
            authType = authTp;
            avatarImage = game.initializer.getAvatarImage(avatarPath, avType);
            setImage(avatarImage);
            setTrimmedUsername();
        }
    }
	
	/**
	 * Each counter or text changes only when its key is present; karma and tagline are not read
	 * here. The VIP badge follows the same load-once rule as in updateAvatarInfo.
	 */
	public void updateProfileInfo(ISFSObject resObj) {
		if (resObj.containsKey("friend_count"))
			friendCount = resObj.getInt("friend_count");
		
		if (resObj.containsKey("likes_count"))
			likeCount = resObj.getInt("likes_count");
		
		if (resObj.containsKey("about"))
			about = resObj.getUtfString("about");
		
		String vipBadgePath = "";
		
		if (resObj.containsKey("vip_badge_path")) {
			vipBadgePath = resObj.getUtfString("vip_badge_path");	
			
			if (getBadgeImage() == null) {
				VipBadgeImage vipBadgeImg = new VipBadgeImage(game);
				vipBadgeImg.setImageName(vipBadgePath);
				game.assetCacher.loadVipBadgeImage(vipBadgePath, vipBadgeImg);
				setBadgeImage(vipBadgeImg);
			}		
			
		}
		
		SmartLog.log("updateProfileInfo vip_badge_path: " + vipBadgePath);
	}

	private void setBadgeImage(VipBadgeImage vipBadgeImg) {
		vipBadgeImage = vipBadgeImg;	
	}
	
	public VipBadgeImage getBadgeImage() {
		return vipBadgeImage;
	}

	/**
	 * UserCG does not override equals, so contains matches the same instance; entries already
	 * present are skipped and none are removed.
	 */
	public void updateFacebookFriendsWithApp(List<UserCG> avFriends) {
		for (UserCG friend : avFriends) {
			if (!friends.contains(friend)) {
				friends.add(friend);
			}
		}
	}
	
	/**
	 * Reads username_0, user_id_0 and so on until the first missing username, for at most 1000
	 * entries. Each friend gets avatar data stamped with getNowTime, is flagged as a friend, is
	 * added once and is reported to the initializer. Friends already listed but absent from the
	 * message stay in the list.
	 */
	public void updateFacebookFriendsWithApp(ISFSObject messageObj) {

        int index = 0;
        boolean nextFriendFound = true;
		for (int x = 0; x < 1000; x++) {

			String friendUsername = messageObj.getUtfString("username_" + index);
			
			if (friendUsername == null) {
                nextFriendFound = false;
			}
			else {
				Gdx.app.log("GUM", "Friend found: " + friendUsername);
				int friendId = messageObj.getInt("user_id_" + index);

				String avatarPath = messageObj.getUtfString("avatar_path_" + index);
                String authType = messageObj.getUtfString("auth_type_" + index);
				
				UserCG friend = game.initializer.getUser(friendId);
				friend.setUsername(friendUsername);
				friend.updateAvatarInfo(avatarPath, authType, getNowTime());
				
				friend.setIsFriend(true);
				
				if (!this.friends.contains(friend)) {
					this.friends.add(friend);	
				}
				
				game.initializer.submitFacebookFriendWithApp(friend);
			}

            index++;

			if (!nextFriendFound) {
				break;
			}
		}
	}

	/**
	 * Unlike the friend updaters, this clears the list first, so the message replaces all
	 * favorites. x and index advance together, so the rg_n_ check and the reads use the same
	 * position. Room groups dropped from the list keep setFavorite(true) because nothing here
	 * resets them.
	 */
	public void updateFavoriteRoomGroups(ISFSObject messageObj) {

		this.favorites.clear();

		int index = 0;
		boolean nextFavFound = true;
		for (int x = 0; x < 1000; x++) {

			if (!messageObj.containsKey("rg_n_" + x)) {
				nextFavFound = false;
			}
			else {
				Gdx.app.log("GUM", "Friend found: " + this.username);
				int rgId = messageObj.getInt("rg_id_" + index);

				String rgName = messageObj.getUtfString("rg_n_" + index);

				RoomGroupCG rg = game.roomManager.getRoomGroup(rgName);
				rg.setFavorite(true);

				if (!this.favorites.contains(rg)) {
					this.favorites.add(rg);
				}

			}

			index++;

			if (!nextFavFound) {
				break;
			}
		}
	}
	
	/**
	 * Same loop as updateFacebookFriendsWithApp, but it reads friend_id_ keys and does not notify
	 * the initializer.
	 */
	public void updateFriends(ISFSObject messageObj) {

		int index = 0;
		boolean nextFriendFound = true;
		for (int x = 0; x < 1000; x++) {

			String friendUsername = messageObj.getUtfString("username_" + index);

			if (friendUsername == null) {
				nextFriendFound = false;
			}
			else {
				int friendId = messageObj.getInt("friend_id_" + index);

				String avatarPath = messageObj.getUtfString("avatar_path_" + index);
                String authType = messageObj.getUtfString("auth_type_" + index);

                UserCG friend = game.initializer.getUser(friendId);
				friend.setUsername(friendUsername);
				friend.updateAvatarInfo(avatarPath, authType, getNowTime());

				friend.setIsFriend(true);

				if (!this.friends.contains(friend)) {
					this.friends.add(friend);
				}
			}

			index++;

			if (!nextFriendFound) {
				break;
			}
		}


	}

    /**
     * Reads blocked_id_ keys and only adds, so users missing from a later message stay in blocked
     * unless setBlocked replaces the list.
     */
    public void updateBlocked(ISFSObject messageObj) {

        int index = 0;
        boolean nextBlockedFound = true;
        for (int x = 0; x < 1000; x++) {

            String blocked_username = messageObj.getUtfString("username_" + index);

            if (blocked_username == null) {
                nextBlockedFound = false;
            }
            else {
                int blocked_id = messageObj.getInt("blocked_id_" + index);

                String avatarPath = messageObj.getUtfString("avatar_path_" + index);
                String authType = messageObj.getUtfString("auth_type_" + index);

                UserCG blockedUser = game.initializer.getUser(blocked_id);
                blockedUser.setUsername(blocked_username);
                blockedUser.updateAvatarInfo(avatarPath, authType, getNowTime());

                blockedUser.setIsBlocked(true);

                if (!this.blocked.contains(blockedUser)) {
                    this.blocked.add(blockedUser);
                }
            }

            index++;

            if (!nextBlockedFound) {
                break;
            }
        }

    }

	public void setAuraColor(Color loadHex) {
		this.auraColor = loadHex;	
	}

	public Color getAuraColor() {
		return auraColor;
	}

    public void setPmBoxColor(Color loadHex) {
        this.pmBoxColor = loadHex;
    }

    public Color getPmBoxColor() {
        return pmBoxColor;
    }
	
	public void setChatColor(Color loadHex) {
		this.chatColor = loadHex;	
	}

    public void setUsernameColor(Color loadHex) {
        this.usernameColor = loadHex;
    }

    public void setUsernameProfileColor(Color loadHex) {
        this.usernameProfileColor = loadHex;
    }

    public Color getUsernameProfileColor() {
        return usernameProfileColor;
    }
	
	public Color getChatColor() {
		return chatColor;	
	}

    public Color getUsernameColor() {
        return usernameColor;
    }

    public void setGlobalMuted(boolean globalMuted) {
        this.globalMuted = globalMuted;
    }

    public void setMuteTimeLeft(String muteTimeLeft) {
        this.muteTimeLeft = muteTimeLeft;
    }

    public void setUploadSuspended(boolean uploadSuspended) {
        this.uploadSuspended = uploadSuspended;
    }

    public boolean getGlobalMuted() {
        return globalMuted;
    }

    public boolean getUploadSuspended() {
        return uploadSuspended;
    }

    public String getMuteTimeLeft() {
        return muteTimeLeft;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public User getUserSFS() {
        return userSFS;
    }

    public void setUserSFS(User userSFS) {
        this.userSFS = userSFS;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Names over 24 characters are cut to their first 23, while a name of exactly 24 is kept
     * whole. For example, a 30-character name becomes 23 characters and a 24-character name stays
     * 24.
     */
    public void setTrimmedUsername() {
		this.trimmedUsername = "";
        if (this.username != null) {
            if (this.username.length() > 24) {
                this.trimmedUsername = this.username.substring(0, 23);
            } else {
                this.trimmedUsername = this.username;
            }
        }
    }

    /**
     * Gives an empty string instead of null.
     */
    public String getTrimmedUsername() {
		return this.trimmedUsername != null ? trimmedUsername : "";
    }

    public List<UserCG> getBlocked() {
        return blocked;
    }

    public void setBlocked(List<UserCG> blocked) {
        this.blocked = blocked;
    }

    public int getKarmaCount() {
        return karmaCount;
    }

    public void setShouldAddBorder(boolean shouldAddBorder) {
        this.shouldAddBorder = shouldAddBorder;
    }

    public boolean getShouldAddBorder() {
        return shouldAddBorder;
    }
}
