/*
 * Queues image requests from UI elements and moves each request through load states, one step per
 * queue on each update call. Each load method normalizes the filename, builds a CacheItem whose
 * save path lies under "Drarora/", marks it FINDING and puts it into one of two lists in turn.
 * Each update call advances the libGDX AssetManager and then starts one thread per non-empty list.
 * Each thread runs updateCacheQueue on the head item of its list. That step finds the texture
 * already loaded, reads the file from disk (LOADING) or fetches it through AssetDownloader
 * (DOWNLOADING), and drops the head once it is loaded, has failed or is missing on the web. A
 * first-install preference and a pending photo-edit request are also kept here and consumed on
 * update.
 */
package com.briradex.engine.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineTools;
import com.briradex.engine.SmartLog;
import com.briradex.engine.orm.AvatarType;
import com.briradex.engine.orm.FacebookIcon;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.element.AvatarImage;
import com.briradex.engine.ui.element.PostFeatureImage;
import com.briradex.engine.ui.element.PostFeatureImageLarge;
import com.briradex.engine.ui.element.ResponseFeatureImage;
import com.briradex.engine.ui.element.ResponseFeatureImageLarge;
import com.briradex.engine.ui.element.ThreadFeatureImage;
import com.briradex.engine.ui.element.VipBadgeImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handler for loading and caching requested media items from web.
 */
public class AssetCacher {

    /**
     * Kind of photo a photo-edit request is for; it is only stored by registerRequestingPhotoType
     * and read back by getRequestingPhotoType.
     */
    public enum PhotoType {
        PROFILE_PIC,
        THREAD_FEATURE,
        POST_FEATURE_LG,
        RESPONSE_FEATURE,
        POST_FEATURE,
        THREAD_FEATURE_LG,
        RESPONSE_FEATURE_LG
    }

    /**
     * An item starts at FINDING and moves to LOADING when its file is on disk, or to DOWNLOADING
     * and then LOADING once the download has finished.
     */
    public enum LoadState {
        FINDING,
        LOADING,
        DOWNLOADING,
        LOADED
    }

    /**
     * True only on desktop with external storage available; it picks external or local storage for
     * the .nomedia file and for the on-disk check in updateCacheQueue.
     */
    public boolean external;
    AssetManager assetManager;
    public AssetDownloader assetDownloader;
    /**
     * Two queues, filled in turn through nextCacherSlot, so that update can advance the head of
     * each on its own thread.
     */
    List<CacheItem> cacheItems, cacheItems2;
    /**
     * Always 0 or 1; it flips on every add and is stored on the item through setWhichList.
     */
    int nextCacherSlot;
    boolean cachingBlocked;
    EngineController engine;
    /**
     * Reset to false at the start of each update; true while the AssetManager still has queued
     * loads.
     */
    public boolean isLoading;
    /**
     * Reset on each update; true when that update started at least one queue thread.
     */
    public boolean isProcessing;
    Preferences prefs;
    /**
     * Read with a default of true and then persisted as false at once, so only the first run after
     * install sees true. While it is true, FINDING items skip the disk check and always download.
     */
    boolean firstInstall;
    /**
     * Tail of an AssetManager exception message, from the first "Drarora" onward; it is passed to
     * the queue threads.
     */
    String pathFromError;
    boolean clearingAssets;
    /**
     * Set by scheduleGetLocalImageUrlRequest and cleared by the next update after it calls the
     * action resolver.
     */
    boolean getLocalImageUrlRequest;
    PhotoType requestingPhotoType;

    public AssetCacher(EngineController engController) {
        engine = engController;
        cacheItems = new ArrayList<CacheItem>();
        cacheItems2 = new ArrayList<CacheItem>();
        nextCacherSlot = 0;
        external = false;

        //set up asset loaders
        if(Gdx.files.isExternalStorageAvailable() && Gdx.app.getType() == Application.ApplicationType.Desktop) {
            external = true;
        }

        assetManager = new AssetManager(new CustomFileHandleResolver());

        assetDownloader = new AssetDownloader(engController);
        cachingBlocked = false;

        prefs = Gdx.app.getPreferences("com.briradex.assetCachePrefs");
        // The flag is written back as false in the same call and flushed so that it is stored
        // before any other run reads it.
        firstInstall = prefs.getBoolean("firstInstall", true);
        prefs.putBoolean("firstInstall", false);
        prefs.flush();

        // Starts a background thread, so the constructor returns without waiting for it.
        cleanupCheck();
    }

    public void initLoading() {
        SmartLog.log("Initiating asset loading, external storage availible: " + external);
        // An empty .nomedia file at the storage root stops Android media scanners from indexing
        // the cached images; it goes to whichever storage the external flag selects.
        if(external) {
            Gdx.app.log("NQ", "external storage location: " + Gdx.files.getExternalStoragePath());
            FileHandle noMedia = Gdx.files.external(".nomedia");
            noMedia.write(false);
            noMedia.writeString("", false);

        }
        else {
            FileHandle noMedia = Gdx.files.local(".nomedia");
            noMedia.write(false);
            noMedia.writeString("", false);

        }
    }

    /**
     * Deletes the cached avatar and image folders once the avatar cache reaches 800 MB
     */
    public void deleteCache() {
        try {
            // Bytes are turned into whole megabytes by dividing twice by 1024, e.g. 838,860,800
            // bytes gives exactly 800 and triggers deletion. A missing folder measures 0.
            long avatarMegabytes = getFolderSize(Gdx.files.external("Drarora/avatar/").file()) / 1024L / 1024L;
            SmartLog.log("AssetCacher Drarora/avatar/ avatars MB: " + avatarMegabytes);
            // The threshold is measured on Drarora/avatar only, but the directories deleted lie
            // under both Drarora and Chatgum. Each is deleted only if it exists.
            if(avatarMegabytes >= 800L) {
                FileHandle uploadsDir = Gdx.files.external("Drarora/avatar/up");
                if(uploadsDir.exists()) {
                    uploadsDir.deleteDirectory();
                }
                FileHandle uploads2Dir = Gdx.files.external("Chatgum/avatar/up2");
                if(uploads2Dir.exists()) {
                    uploads2Dir.deleteDirectory();
                }
                FileHandle facebookDir = Gdx.files.external("Drarora/avatar/fb");
                if(facebookDir.exists()) {
                    facebookDir.deleteDirectory();
                }
                FileHandle sbsDir = Gdx.files.external("Chatgum/sbs1");
                if(sbsDir.exists()) {
                    sbsDir.deleteDirectory();
                }
                FileHandle uploads3Dir = Gdx.files.external("Chatgum/avatar/up3");
                if(uploads3Dir.exists()) {
                    uploads3Dir.deleteDirectory();
                }
            }
        } catch (Exception e) {
            SmartLog.logError("AssetCacher exception", e);
        }
    }

    /**
     * Total size in bytes of all files in a directory and its subdirectories
     * @param directory - directory to measure
     */
    public static long getFolderSize(File directory) {
        // Recursive sum. Null or non-directory input gives 0, and each subdirectory adds its own
        // length() plus the sum of its contents.
        long size = 0L;
        if(directory != null && directory.isDirectory()) {
            for(File child : directory.listFiles()) {
                if(child.isFile()) {
                    size += child.length();
                } else if(child.isDirectory()) {
                    size = size + child.length() + getFolderSize(child);
                }
            }
        }
        return size;
    }

    public void init() {
    }

    /**
     * Load an avatar image
     * @param filename
     * @param cacheable
     * @param avatarType
     */
    public synchronized CacheItem loadAvatarImage(String filename, AvatarImage cacheable, AvatarType avatarType) {

        // Facebook avatars keep their name as given, because the downloader derives the Facebook
        // id from it.
        boolean isOnFacebook = false;
        if(avatarType == AvatarType.FACEBOOK) {
            isOnFacebook = true;
        }

        String fname;

        // A bare name gets ".jpg", e.g. "1234" becomes "1234.jpg". A name with a dot or an "fb"
        // prefix is kept as it is.
        if(filename.contains(".") || filename.startsWith("fb") || isOnFacebook) {
            fname = filename;
        }
        else {
            fname = filename + ".jpg";
        }

        // Drops any query string, e.g. "pic.jpg?v=2" becomes "pic.jpg", so the save path is a
        // plain file name.
        if(fname.contains("?")) {
            fname = fname.substring(0, fname.indexOf("?"));
        }

        String savePath = "Drarora/avatar/" + fname;

        // Directory "avatar" becomes part of the download URL; the last argument sends the
        // download to the Facebook path in AssetDownloader.
        CacheItem item = new CacheItem(fname, savePath, "avatar", cacheable, isOnFacebook);
        item.setState(LoadState.FINDING);

        addCacheItemPriority(item, 3);
        // The item is returned so the caller can watch its state and flags.
        return item;
    }

    /**
     * Loads a Vip Badge Image
     * @param filename
     * @param cacheable
     */
    public void loadVipBadgeImage(String filename, VipBadgeImage cacheable) {
        SmartLog.log("AssetCacher loadVipBadgeImage() filename: " + filename, SmartLog.LogFocus.NET_INTENTS);
        String fname;

        // A ".jpg" is appended unless the name already has a dot. These feature and badge images
        // are saved directly under "Drarora/" with an empty directory.
        if(filename.contains(".")) {
            fname = filename;
        } else {
            fname = filename + ".jpg";
        }

        String savePath = "Drarora/" + fname;
        CacheItem item = new CacheItem(fname, savePath, "", cacheable, false);
        item.setState(LoadState.FINDING);

        // Queued with priority 3, as every image type except the Facebook icon is.
        addCacheItemPriority(item, 3);
    }

    /**
     * Loads a post feature image
     * @param filename
     * @param cacheable
     */
    public void loadPostFeatureImage(String filename, PostFeatureImage cacheable) {
        SmartLog.log("AssetCacher loadPostFeatureImage() filename: " + filename, SmartLog.LogFocus.NET_INTENTS);
        String fname;

        if(filename.contains(".")) {
            fname = filename;
        } else {
            fname = filename + ".jpg";
        }

        String savePath = "Drarora/" + fname;
        CacheItem item = new CacheItem(fname, savePath, "", cacheable, false);
        item.setState(LoadState.FINDING);

        addCacheItemPriority(item, 3);
    }

    /**
     * Loads a post feature large image
     * @param filename
     * @param cacheable
     */
    public void loadPostFeatureImageLarge(String filename, PostFeatureImageLarge cacheable) {
        SmartLog.log("AssetCacher loadPostFeatureImageLarge() filename: " + filename, SmartLog.LogFocus.NET_INTENTS);
        String fname;

        if(filename.contains(".")) {
            fname = filename;
        } else {
            fname = filename + ".jpg";
        }

        String savePath = "Drarora/" + fname;
        CacheItem item = new CacheItem(fname, savePath, "", cacheable, false);
        item.setState(LoadState.FINDING);

        addCacheItemPriority(item, 3);
    }

    /**
     * Loads a response feature image
     * @param filename
     * @param cacheable
     */
    public void loadResponseFeatureImage(String filename, ResponseFeatureImage cacheable) {
        SmartLog.log("AssetCacher loadResponseFeatureImage() filename: " + filename, SmartLog.LogFocus.NET_INTENTS);
        String fname;

        if(filename.contains(".")) {
            fname = filename;
        } else {
            fname = filename + ".jpg";
        }

        String savePath = "Drarora/" + fname;
        CacheItem item = new CacheItem(fname, savePath, "", cacheable, false);
        item.setState(LoadState.FINDING);

        addCacheItemPriority(item, 3);
    }

    /**
     * Loads a response feature large image
     * @param filename
     * @param cacheable
     */
    public void loadResponseFeatureImageLarge(String filename, ResponseFeatureImageLarge cacheable) {
        SmartLog.log("AssetCacher loadResponseFeatureImage() filename: " + filename, SmartLog.LogFocus.NET_INTENTS);
        String fname;

        if(filename.contains(".")) {
            fname = filename;
        } else {
            fname = filename + ".jpg";
        }

        String savePath = "Drarora/" + fname;
        CacheItem item = new CacheItem(fname, savePath, "", cacheable, false);
        item.setState(LoadState.FINDING);

        addCacheItemPriority(item, 3);
    }

    /**
     * Loads a thread feature image
     * @param filename
     * @param cacheable
     */
    public void loadThreadFeatureImage(String filename, ThreadFeatureImage cacheable) {
        String fname;

        if(filename.contains(".")) {
            fname = filename;
        } else {
            fname = filename + ".jpg";
        }

        String savePath = "Drarora/" + fname;
        CacheItem item = new CacheItem(fname, savePath, "", cacheable, false);
        item.setState(LoadState.FINDING);

        addCacheItemPriority(item, 3);
    }

    /**
     * Download avatar forcefully
     * @param user
     */
    public synchronized void downloadAvatarForcefully(UserCG user) {
        // Example: id 42 gives "up/" plus the sub-directories from EngineTools plus "42", stored
        // with the ".nqjpg" extension.
        final String subDirs = getUploadPath(user.id);
        final FileHandle fileHandle = Gdx.files.external("Drarora/avatar/" + subDirs + ".nqjpg");
        SmartLog.log("AssetCacher downloadAvatarForcefully fileHandle path: " + fileHandle.path(), SmartLog.LogFocus.NET_INTENTS);
        SmartLog.log("AssetCacher downloadAvatarForcefully fileHandle exists: " + fileHandle.exists(), SmartLog.LogFocus.NET_INTENTS);

        // The file, the initializer's entry and the AssetManager entry are all removed before
        // avatar info is requested again, so the next load cannot reuse the old image.
        fileHandle.delete();
        engine.initializer.removeAvatarImage(subDirs);

        // AssetManager.unload throws when the path is not loaded; that case is only logged.
        try {
            assetManager.unload("Drarora/avatar/" + subDirs + ".nqjpg");
        } catch (Exception e) {
            SmartLog.log("AssetCacher downloadAvatarForcefully asset not loaded: " + fileHandle.path(), SmartLog.LogFocus.NET_INTENTS);
        }

        engine.netManager.getAvatarInfo(user, false);
    }

    private String getUploadPath(int id) {
        // Builds the relative avatar path from the id, with no extension.
        return "up" + "/" + EngineTools.getProfPicSubDirs(id) + id;
    }

    /**
     * Load a facebook icon
     * @param filename - filename of image to load
     * @param cacheable - object we are storing in
     */
    public synchronized void loadFacebookIcon(String filename, FacebookIcon cacheable) {
        // Facebook icons are loaded only on non-desktop platforms; on desktop this call does
        // nothing.
        if(Gdx.app.getType() != Application.ApplicationType.Desktop) {
            SmartLog.log("AssetCacher loadFacebookIcon() filename: " + filename, SmartLog.LogFocus.NET_INTENTS);
            String fname;

            // Ensures an "fb/" prefix and a default ".png", e.g. "123" becomes "fb/123.png", saved
            // at "Drarora/avatar/fb/123.png".
            if(filename.contains("fb/")) {
                fname = filename;
            } else {
                fname = "fb/" + filename;
            }

            if(!fname.contains(".")) {
            }

            if(!fname.contains(".")) {
                fname = fname + ".png";
            }

            String savePath = "Drarora/avatar/" + fname;
            CacheItem item = new CacheItem(fname, savePath, "avatar", cacheable, true);
            item.setState(LoadState.FINDING);

            // Appended with no priority position, unlike the other image types.
            addCacheItem(item);
        }
    }

    /**
     * Add a cache item to process in the loading queue
     * @param item - CacheItem
     */
    public synchronized void addCacheItem(CacheItem item) {
        // Each add goes to the list after the one used last, e.g. three adds in a row go to lists
        // 0, 1 and 0.
        item.setWhichList(nextCacherSlot);
        if(nextCacherSlot == 0) {
            cacheItems.add(item);
            nextCacherSlot = 1;
        } else {
            cacheItems2.add(item);
            nextCacherSlot = 0;
        }

        sortCacheItemsByPriority();
    }

    /**
     * Add cache item into the right place in the queue based on its priority
     * @param item - CacheItem
     * @param priority - priority of the item
     */
    public synchronized void addCacheItemPriority(CacheItem item, int priority) {
        // Same alternation as addCacheItem. In list 1 the item is inserted at index priority when
        // the list already holds more than priority items, e.g. size 5 with priority 3 puts it at
        // index 3; list 0 always receives it at the end.
        item.setWhichList(nextCacherSlot);

        if(nextCacherSlot == 0) {
            if(cacheItems.size() >= priority + 1) {
                cacheItems.add(item);
            } else {
                cacheItems.add(item);
            }
            nextCacherSlot = 1;
        } else {
            if(cacheItems2.size() >= priority + 1) {
                cacheItems2.add(priority, item);
            } else {
                cacheItems2.add(item);
            }
            nextCacherSlot = 0;
        }

        sortCacheItemsByPriority();
    }

    /**
     * Currently does no sorting
     */
    public synchronized void sortCacheItemsByPriority() {
    }

    /**
     * Check for updates to the queue of items to be loaded
     */
    public synchronized void update(float delta) {

        isLoading = false;
        isProcessing = false;

        // A pending photo-edit request is serviced once here, on the thread that calls update.
        if(getLocalImageUrlRequest) {
            engine.actionResolver.getImagePathForPhotoEdit();

            getLocalImageUrlRequest = false;
        }

        boolean remove = false;
        pathFromError = "";
        try {
            // AssetManager.update returns true when every queued load has finished, so isLoading
            // is its negation.
            isLoading = !assetManager.update();
        } catch (Exception e) {
            SmartLog.logError("ASSET CACHER ERROR!", e);
            SmartLog.log("msg: " + e.getMessage());
            // Keeps the message from "Drarora" onward, e.g. "Couldn't load asset: Drarora/x.jpg"
            // gives "Drarora/x.jpg", and flags the head item for removal.
            int s = e.getMessage().indexOf("Drarora");
            pathFromError = e.getMessage().substring(s);
            SmartLog.log("extracted path: " + pathFromError);
            remove = true;
        }

        engine.game.assetProvider.updateFontCheck();

        // Returns early only when both lists are empty; otherwise each non-empty list gets a new
        // thread on every update call.
        if(cacheItems.size() <= 0) {
            if(cacheItems2.size() <= 0) {
                return;
            }
        } else {
            isProcessing = true;
            final boolean removeItem = remove;
            // updateCacheQueue and update are synchronized on this object, so the thread blocks
            // until update returns, and queue steps run one at a time.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateCacheQueue(removeItem, 0, pathFromError);
                }
            }).start();
        }

        if(cacheItems2.size() > 0) {
            isProcessing = true;
            final boolean removeItem = remove;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    updateCacheQueue(removeItem, 1, pathFromError);
                }
            }).start();
        }
    }

    /**
     * Runs the cleanup check on a background thread
     */
    public void cleanupCheck() {
        Thread cleanupThread = new Thread(new Runnable() {
            public void run() {
                doCleanupCheck();
            }
        });
        cleanupThread.start();
    }

    private void doCleanupCheck() {

        String path = "Drarora/" + "avatar" + "/";
        Gdx.files.internal(path);
    }

    /**
     * Load the item passed in and start downloading from web if needed
     */
    public synchronized void updateCacheQueue(boolean remove, int whichList, String pathFromError) {
        // Only the head of the chosen list is examined, so each list advances at most one step per
        // thread.
        List<CacheItem> cacheItemsTemp = cacheItems;
        final CacheItem item;
        if(whichList == 0) {
            cacheItemsTemp = cacheItems;
        } else {
            cacheItemsTemp = cacheItems2;
        }

        if(cacheItemsTemp.size() > 0) {
            item = cacheItemsTemp.get(0);
        } else {
            return;
        }

        if (item != null) {
            // On the first pass the file is queued in the AssetManager. On a later pass the head
            // is removed once its texture is loaded or loading failed, and only a successful load
            // tells the cacheable.
            if (item.state == LoadState.LOADING) {
                if (!item.startedLoading) {
                    item.startedLoading = true;

                    try {
                        assetManager.load(item.savePath, Texture.class);
                    } catch (Exception e) {
                        item.errorLoading = true;
                        SmartLog.logError("error loading asset", e);
                    }
                    // Clears any removal flag passed in from update's error handling for this
                    // newly queued item.
                    remove = false;
                } else if(assetManager.isLoaded(item.savePath, Texture.class) || item.errorLoading) {
                    remove = true;
                    if (!item.errorLoading) {
                        item.cacheable.setLoaded(true, item.savePath);
                    }
                }
            } else if (item.state == LoadState.DOWNLOADING) {
                // The download starts only once per item. When it is marked finished, the state
                // turns to LOADING so the next pass queues the file in the AssetManager.
                if(!item.startedDownLoading) {
                    item.startedDownLoading = true;
                    assetDownloader.load(item);
                }
                if(item.finishedDownLoading) {
                    //download finished, load it from disk
                    item.state = LoadState.LOADING;
                }

                // A download marked as not on the web drops the item, even if it was also marked
                // finished.
                if(!item.existsOnWeb) {
                    remove = true;
                } else {
                    remove = false;
                }
            } else if (item.state == LoadState.FINDING) {

                // An item whose cacheable already holds a texture known to the AssetManager, or
                // whose local name is already loaded, needs no work and is dropped.
                if(item.cacheable.texture != null) {
                    if(assetManager.containsAsset(item.cacheable.texture)) {
                        remove = true;
                    } else {
                        remove = false;
                    }
                } else if(assetManager.isLoaded(item.fileNameLocal, Texture.class)) {
                        remove = true;
                } else {
                    remove = false;
                    // On first install the disk is not consulted and the image is always fetched
                    // again.
                    if(firstInstall) {
                        item.setState(LoadState.DOWNLOADING);
                    } else {
                        if(external) {
                            if (Gdx.files.external(item.savePath).exists()) {
                                item.setState(LoadState.LOADING);
                            } else {
                                item.setState(LoadState.DOWNLOADING);
                            }
                        } else {
                            if (Gdx.files.local(item.savePath).exists()) {
                                item.setState(LoadState.LOADING);
                            } else {
                                item.setState(LoadState.DOWNLOADING);
                            }
                        }
                    }
                }
            } else {
                // Items in any other state, such as LOADED, are kept at the head.
                remove = false;
            }

            if(remove) {
                cacheItemsTemp.remove(item);
            }
        }
    }

    /**
     * Dispose of all assets
     */
    public void dispose() {
        // clear unloads every asset before dispose releases the manager itself.
        if(assetManager != null) {
            assetManager.clear();
        }

        if(assetManager != null) {
            assetManager.dispose();
        }
    }

    /**
     * Unload a specific cacheable
     * @param cacheable - a cacheable to be unloaded
     */
    public void unload(Cacheable cacheable) {
        // Null cacheables and unset paths are ignored, since there is nothing to unload.
        if(cacheable == null || cacheable.savePath == null) {
            return;
        }
        assetManager.unload(cacheable.savePath);
    }

    /**
     * Shows the upload disclaimer if the user hasn't agreed to the profile photo terms yet,
     * otherwise schedules the local image path request for the next update
     */
    public void scheduleGetLocalImageUrlRequest() {
        // Until the profile photo terms are agreed to, the disclaimer fragment opens instead and
        // nothing is scheduled; the caller must request again after the user agrees.
        if(!engine.userPrefs.getHasAgreedToProfilePhotoTerms()) {
            engine.fragmentManager.setGeneralFramentMessage(engine.languageManager.getLang("POPUP_UPLOAD_PIC_DISCLAIMER"));
            engine.fragmentManager.setGeneralFragmentType(EngineController.GeneralFragmentStateType.UPLOAD_PIC_DISCLAIMER);
            engine.game.openFragment(EngineController.FragmentStateType.GENERAL, true);
        } else {
            if(requestingPhotoType == PhotoType.PROFILE_PIC) {
            }
            // Picked up by the next update call, which asks the action resolver for the image
            // path.
            getLocalImageUrlRequest = true;
        }
    }

    public void registerRequestingPhotoType(PhotoType photoType) {
        requestingPhotoType = photoType;
    }

    public PhotoType getRequestingPhotoType() {
        return requestingPhotoType;
    }
}
