// Test hook for the Facebook Android SDK 4.x stand-ins under stubs/java/com/facebook (not the SDK's code).
// It holds the whole Facebook state of a run: the Facebook user who accepts sign-in, the current access token
// and profile, the trackers that are tracking, the registered login callback, the invitable friends that the
// Graph stand-in answers with, and records of sign-ins, shares and game requests.
//
// Tests use the first group of methods. The second group is for the stand-in classes only.
// Sign-in, share and game-request answers are posted to the main looper (under Robolectric:
// shadowOf(Looper.getMainLooper()).idle() delivers them); records are made at the time of the call.
package standin.services;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class FacebookStandin {

    /** Outcome of a recorded sign-in, share or game request. */
    public static final String SUCCESS = "success";
    public static final String CANCEL = "cancel";
    public static final String ERROR = "error";

    /** A sign-in asked of LoginManager. kind is "read" or "publish". */
    public static final class Login {
        public final String kind;
        public final List<String> permissions;
        public final String outcome;

        Login(String kind, List<String> permissions, String outcome) {
            this.kind = kind;
            this.permissions = permissions;
            this.outcome = outcome;
        }

        @Override
        public String toString() {
            return "Login[" + kind + " " + permissions + " " + outcome + "]";
        }
    }

    /**
     * Content handed to ShareDialog.show (via "dialog") or ShareApi.share (via "api").
     * kind is "link" or "photo"; postId is set when the outcome is SUCCESS.
     */
    public static final class Share {
        public final String via;
        public final String kind;
        public final String title;
        public final String description;
        public final String contentUrl;
        public final String imageUrl;
        public final int photos;
        public final String outcome;
        public final String postId;
        public final ShareContent content;

        Share(String via, ShareContent content, String outcome, String postId) {
            this.via = via;
            this.content = content;
            this.outcome = outcome;
            this.postId = postId;
            this.contentUrl = content.getContentUrl() == null ? null : content.getContentUrl().toString();
            if (content instanceof ShareLinkContent) {
                ShareLinkContent link = (ShareLinkContent) content;
                kind = "link";
                title = link.getContentTitle();
                description = link.getContentDescription();
                imageUrl = link.getImageUrl() == null ? null : link.getImageUrl().toString();
                photos = 0;
            } else {
                SharePhotoContent photo = (SharePhotoContent) content;
                kind = "photo";
                title = null;
                description = null;
                imageUrl = photo.getPhotos().isEmpty() || photo.getPhotos().get(0).getImageUrl() == null
                        ? null : photo.getPhotos().get(0).getImageUrl().toString();
                photos = photo.getPhotos().size();
            }
        }

        @Override
        public String toString() {
            return "Share[" + via + " " + kind + " " + contentUrl + " " + outcome + "]";
        }
    }

    /** Content handed to GameRequestDialog.show. requestId is set when the outcome is SUCCESS. */
    public static final class GameRequest {
        public final String to;
        public final String title;
        public final String message;
        public final String outcome;
        public final String requestId;

        GameRequest(GameRequestContent content, String outcome, String requestId) {
            this.to = content.getTo();
            this.title = content.getTitle();
            this.message = content.getMessage();
            this.outcome = outcome;
            this.requestId = requestId;
        }

        @Override
        public String toString() {
            return "GameRequest[" + to + " " + outcome + "]";
        }
    }

    private static String userId;
    private static String userName;
    private static final List<String[]> invitableFriends = new ArrayList<String[]>();
    private static final List<Login> logins = new ArrayList<Login>();
    private static final List<Share> shares = new ArrayList<Share>();
    private static final List<GameRequest> gameRequests = new ArrayList<GameRequest>();

    private static AccessToken currentAccessToken;
    private static Profile currentProfile;
    private static final List<AccessTokenTracker> accessTokenTrackers = new ArrayList<AccessTokenTracker>();
    private static final List<ProfileTracker> profileTrackers = new ArrayList<ProfileTracker>();
    private static FacebookCallback<LoginResult> loginCallback;
    private static int lastId;

    private FacebookStandin() {
    }

    // ---------------------------------------------------------------- for tests

    /** From now on sign-in succeeds as this Facebook user, and shares and game requests succeed. */
    public static synchronized void signInAs(String id, String name) {
        userId = id;
        userName = name;
    }

    /**
     * From now on sign-in, shares and game requests answer cancelled. Also drops the current access token and
     * profile without telling the trackers (a session that ended while the app was not looking).
     */
    public static synchronized void signOut() {
        userId = null;
        userName = null;
        currentAccessToken = null;
        currentProfile = null;
    }

    /** True after signInAs and before signOut/reset. */
    public static synchronized boolean isSignedIn() {
        return userId != null;
    }

    /** A friend that "/me/invitable_friends" lists (none by default). */
    public static synchronized void addInvitableFriend(String id, String name) {
        invitableFriends.add(new String[] {id, name});
    }

    public static synchronized List<Login> logins() {
        return new ArrayList<Login>(logins);
    }

    public static synchronized List<Share> shares() {
        return new ArrayList<Share>(shares);
    }

    public static synchronized List<GameRequest> gameRequests() {
        return new ArrayList<GameRequest>(gameRequests);
    }

    /** Back to the start: nobody signed in, no token, profile, trackers, login callback, friends or records. */
    public static synchronized void reset() {
        signOut();
        invitableFriends.clear();
        logins.clear();
        shares.clear();
        gameRequests.clear();
        accessTokenTrackers.clear();
        profileTrackers.clear();
        loginCallback = null;
        lastId = 0;
    }

    // ---------------------------------------------------------------- for the stand-in classes

    /** {id, name} of the signed-in user, or null. */
    public static synchronized String[] user() {
        return userId == null ? null : new String[] {userId, userName};
    }

    /** {id, name} pairs. */
    public static synchronized List<String[]> invitableFriends() {
        return new ArrayList<String[]>(invitableFriends);
    }

    public static synchronized AccessToken currentAccessToken() {
        return currentAccessToken;
    }

    /** Sets the current access token and returns the one before. */
    public static synchronized AccessToken swapAccessToken(AccessToken token) {
        AccessToken old = currentAccessToken;
        currentAccessToken = token;
        return old;
    }

    public static synchronized Profile currentProfile() {
        return currentProfile;
    }

    /** Sets the current profile and returns the one before. */
    public static synchronized Profile swapProfile(Profile profile) {
        Profile old = currentProfile;
        currentProfile = profile;
        return old;
    }

    public static synchronized void setTracking(AccessTokenTracker tracker, boolean tracking) {
        accessTokenTrackers.remove(tracker);
        if (tracking) {
            accessTokenTrackers.add(tracker);
        }
    }

    public static synchronized List<AccessTokenTracker> accessTokenTrackers() {
        return new ArrayList<AccessTokenTracker>(accessTokenTrackers);
    }

    public static synchronized void setTracking(ProfileTracker tracker, boolean tracking) {
        profileTrackers.remove(tracker);
        if (tracking) {
            profileTrackers.add(tracker);
        }
    }

    public static synchronized List<ProfileTracker> profileTrackers() {
        return new ArrayList<ProfileTracker>(profileTrackers);
    }

    public static synchronized void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public static synchronized FacebookCallback<LoginResult> loginCallback() {
        return loginCallback;
    }

    /** A fresh id such as "post-3". */
    public static synchronized String nextId(String prefix) {
        lastId++;
        return prefix + "-" + lastId;
    }

    public static synchronized void recordLogin(String kind, Collection<String> permissions, String outcome) {
        logins.add(new Login(kind, Collections.unmodifiableList(new ArrayList<String>(permissions)), outcome));
    }

    public static synchronized void recordShare(String via, ShareContent content, String outcome, String postId) {
        shares.add(new Share(via, content, outcome, postId));
    }

    public static synchronized void recordGameRequest(GameRequestContent content, String outcome, String requestId) {
        gameRequests.add(new GameRequest(content, outcome, requestId));
    }
}
