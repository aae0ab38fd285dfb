/*
 * Fetches the bytes for a CacheItem that the cacher has put in DOWNLOADING state and writes them
 * to the item's save path on external storage. The results are reported back through the item's
 * flags. finishedDownLoading lets the cacher load the file from disk, and setExistsOnWeb(false)
 * makes it drop the item. load picks either a Facebook Graph picture request or the static asset
 * server, depending on isOnFacebook. Each of the three methods that write to disk first checks the
 * save path against the "Drarora" folder with isInsideCacheFolder. Responses arrive in libGDX Net
 * callbacks, not on the cacher's queue thread.
 */
package com.briradex.engine.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloader used by the AssetCacher
 */
public class AssetDownloader {
    /**
     * Engine controller, used here for its action resolver (event tracking and Facebook picture
     * bytes).
     */
    EngineController game;

    public AssetDownloader(EngineController gameController) {
        game = gameController;
    }

    /**
     * Called once per item, since the cacher guards the call with startedDownLoading.
     */
    public void load(CacheItem item) {
        if(item.isOnFacebook) {
            loadFromFacebook4(item);
        } else {
            downloadFileWithoutAuth2(item);
        }
    }

    /**
     * Requests the facebook picture bytes for the item through the action resolver on a new thread.
     * @param item CacheItem with fileName (which is the facebook ID) and the save path.
     */
    public void loadFromFacebook3(final CacheItem item) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Facebook id is the file name with its extension and "fb/" prefix stripped,
                // e.g. "fb/123.png" gives "123".
                final String id = item.fileName.replace(".png", "").replace(".nqpng", "").replace("fb/", "");
                SmartLog.log("AssetDownloader loadFromFacebook() id: " + id, SmartLog.LogFocus.NET_INTENTS);
                // Nothing here writes the file or sets the item's flags; whatever handles the
                // bytes must do so.
                game.actionResolver.getFacebookPicBytes(id, item);
            }
        }).start();
    }

    /**
     * Loads the facebook picture directly with an http request.
     * @param item CacheItem with fileName (which is the facebook ID) and the save path.
     */
    public void loadFromFacebook4(final CacheItem item) {
        final String id = item.fileName.replace(".png", "").replace(".nqpng", "").replace("fb/", "");
        SmartLog.log("AssetDownloader loadFromFacebook() id: " + id, SmartLog.LogFocus.NET_INTENTS);

        // A save path that resolves outside the Drarora folder is not fetched; marking it as not
        // on the web makes the cacher drop it.
        if(!isInsideCacheFolder(item.savePath)) {
            item.setExistsOnWeb(false);
            return;
        }

        final String url = "https://graph.facebook.com/" + id + "/picture?width=160&height=160";
        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(url);

        //send request
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                int statusCode = httpResponse.getStatus().getStatusCode();
                // Any non-2xx status means there is no picture, so the item is dropped.
                if (statusCode < 200 || statusCode >= 300) {
                    item.setExistsOnWeb(false);
                    return;
                }
                // The whole body is buffered in memory in 1 KB reads, then written in one go,
                // replacing any existing file.
                InputStream stream = httpResponse.getResultAsStream();
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                try {
                    while ((len = stream.read(buffer)) != -1) {
                        byteOut.write(buffer, 0, len);
                    }

                    byteOut.close();
                    stream.close();
                    byte[] output = byteOut.toByteArray();

                    FileHandle fileHandle = Gdx.files.external(item.savePath);
                    System.out.println("Saving image to: " + item.savePath);
                    fileHandle.writeBytes(output, false);

                    // Set only after the write succeeds, so the cacher never loads a partial file.
                    item.finishedDownLoading = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    game.actionResolver.trackEvent("error", "image download error", e.toString());
                    item.setExistsOnWeb(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Throwable t) {
                SmartLog.log(t.getMessage());
                t.printStackTrace();
                item.setExistsOnWeb(false);
            }

            @Override
            public void cancelled() {
            }
        });
    }

    /**
     * Writes the bytes to the item's save path on a new thread if the save path contains the marker,
     * otherwise just marks the item as finished.
     * @param response
     * @param marker
     * @param item
     */
    public void writeFromBytes(final byte[] response, final String marker, final CacheItem item) {
        // If the save path lacks the marker, nothing is written and the item is only marked
        // finished, so the cacher loads whatever is already at that path.
        if(!item.savePath.contains(marker)) {
            item.finishedDownLoading = true;
        } else if(!isInsideCacheFolder(item.savePath)) {
            // With finishedDownLoading set and existsOnWeb false, the cacher's next pass removes
            // the item instead of loading it.
            item.setExistsOnWeb(false);
            item.finishedDownLoading = true;
        } else {
            try {
                // The write runs on its own thread. finishedDownLoading is set whether the write
                // succeeds or fails, so the cacher always moves on to loading from disk.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileHandle fileHandle = Gdx.files.external(item.savePath);
                            Gdx.app.log("GUM", "Saving image to: " + item.savePath);
                            fileHandle.writeBytes(response, false);
                            item.finishedDownLoading = true;
                        } catch (Exception e) {
                            item.finishedDownLoading = true;
                            game.actionResolver.trackEvent("error", "threaded write facebook image from bytes", e.toString());
                            e.printStackTrace();
                        }
                        item.finishedDownLoading = true;
                    }
                }).start();

            } catch (Exception e) {
                item.finishedDownLoading = true;
                game.actionResolver.trackEvent("error", "genaeral write facebook image from bytes", e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Download a file from the static asset server
     * @param item The item to download (full fileName, saveDirectory paths)
     */
    private void downloadFileWithoutAuth2(final CacheItem item) {
        if(!isInsideCacheFolder(item.savePath)) {
            item.setExistsOnWeb(false);
            return;
        }

        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        // The server path is the item's directory followed by its fileName. Feature images have an
        // empty directory.
        httpRequest.setUrl("http://static.assets.example/game-open/" + item.directory + "/" + item.fileName);

        //send request
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                SmartLog.log("http net response to file request " + item.fileName);
                SmartLog.log("RESPONSE HEADER: " + httpResponse.getHeaders().toString());
                int statusCode = httpResponse.getStatus().getStatusCode();
                if (statusCode < 200 || statusCode >= 300) {
                    item.setExistsOnWeb(false);
                    return;
                }
                InputStream stream = httpResponse.getResultAsStream();
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                try {
                    while ((len = stream.read(buffer)) != -1) {
                        byteOut.write(buffer, 0, len);
                    }

                    byteOut.close();
                    stream.close();
                    byte[] output = byteOut.toByteArray();

                    FileHandle fileHandle = Gdx.files.external(item.savePath);
                    System.out.println("Saving image to: " + item.savePath);
                    fileHandle.writeBytes(output, false);

                    // The same read, write and flag order as the Facebook download: finished only
                    // after a full write, and not on the web on any error.
                    item.finishedDownLoading = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    game.actionResolver.trackEvent("error", "image download error", e.toString());
                    item.setExistsOnWeb(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Throwable t) {
                SmartLog.log(t.getMessage());
                t.printStackTrace();
                item.setExistsOnWeb(false);
            }

            @Override
            public void cancelled() {
            }
        });
    }

    /**
     * Canonical paths resolve ".." and links, so "Drarora/../x" fails the check. Path.startsWith
     * compares whole components, so a sibling such as "DraroraX" also fails. An IOException counts
     * as outside.
     */
    private boolean isInsideCacheFolder(String path) {
        try {
            File base = Gdx.files.external("Drarora").file().getCanonicalFile();
            File target = Gdx.files.external(path).file().getCanonicalFile();
            return target.toPath().startsWith(base.toPath());
        } catch (IOException e) {
            return false;
        }
    }

}
