package com.briradex.engine.constants;

/**
 * Deployment values shared by the engine.
 */
public class Constants {

    /** posts asked for per page of a board thread (the same as NetManager's default wall page size) */
    public static final int DEFAULT_POSTS_PAGE_SIZE = 12;

    /** page that shows whether the chat server is up */
    public static final String SERVER_STATUS_LINK = "http://messenger.example/server-status/";

    /** the app's id in the store (BuildConfig.APPLICATION_ID) */
    private static final String STORE_APP_ID = "com.TeenChatforTeenagers";

    /** base of shared links; callers append "?cgdl=..." */
    private static final String SHARING_LINK = "http://messenger.example/";

    /** store page of the app; callers append the campaign name (where the user came from) */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=" + STORE_APP_ID
            + "&referrer=utm_source%3Dapp%26utm_campaign%3D";

    /**
     * @return the link put into shares, without a query
     */
    public static String getSharingLink() {
        return SHARING_LINK;
    }

    /**
     * @return the store link prefix: the app's store page, ending in the referrer's campaign value
     */
    public static String getStoreLink() {
        return STORE_LINK;
    }
}
