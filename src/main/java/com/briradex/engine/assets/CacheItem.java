/*
 * Holds the bookkeeping for one cached asset: the local file name and save path with .png/.jpg
 * rewritten to .nqpng/.nqjpg, a default priority of 5, flags for loading and downloading, and a
 * retry counter that marks the item as absent from the web once its attempts run out.
 */
package com.briradex.engine.assets;

import com.badlogic.gdx.Gdx;

/**
 * Object used for caching items with priority
 */
public class CacheItem {
    Cacheable cacheable;
    public boolean errorLoading;
    String fileName, savePath, directory, fileNameLocal;
    AssetCacher.LoadState state;
    float progress, loadedTime;
    int priority, whichList;
    boolean startedLoading, startedDownLoading, finishedDownLoading, isOnFacebook, existsOnWeb;
    int downloadAttemptCount;

    public int getWhichList() {
        return whichList;
    }

    public void setWhichList(int whichList) {
        this.whichList = whichList;
    }

    public CacheItem(String fileName, String savePath, String directory, Cacheable cacheable, boolean isOnFacebook) {
        this.fileName = fileName;

        fileNameLocal = fileName;
        // String.replace swaps every occurrence, not only the suffix, so "a.png.jpg" becomes
        // "a.nqpng.nqjpg".
        fileNameLocal = fileNameLocal.replace(".png", ".nqpng");
        fileNameLocal = fileNameLocal.replace(".jpg", ".nqjpg");

        this.savePath = savePath;
        this.savePath = this.savePath.replace(".png", ".nqpng");
        this.savePath = this.savePath.replace(".jpg", ".nqjpg");

        this.directory = directory;
        this.cacheable = cacheable;


        priority = 5;

        startedLoading = false;
        startedDownLoading = false;
        finishedDownLoading = false;
        this.isOnFacebook = isOnFacebook;
        // Items are presumed available online until checkDownloadAttemptCount gives up.
        existsOnWeb = true;

        loadedTime = 0;
    }

    /**
     * The first five calls return false and count one attempt each; the sixth and later calls
     * return true and set existsOnWeb to false without counting further.
     */
    public boolean checkDownloadAttemptCount() {
        boolean exceeded = false;
        if(downloadAttemptCount > 4) {
            Gdx.app.log("GUM", "Download item attempts >4, prematurely finishing item: " + fileName);
            setExistsOnWeb(false);
            exceeded = true;
        } else {
            downloadAttemptCount++;
        }

        return exceeded;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setState(AssetCacher.LoadState state) {
        this.state = state;
    }

    public void setExistsOnWeb(boolean existsOnWeb) {
        this.existsOnWeb = existsOnWeb;
    }
}
