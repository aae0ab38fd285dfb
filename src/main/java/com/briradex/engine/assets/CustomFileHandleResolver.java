package com.briradex.engine.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/**
 * Resolves the cache paths ("Drarora/...") the AssetCacher loads from.
 * The AssetDownloader saves into external storage; the resolver takes the external file when it
 * exists, else the local one when that exists, and otherwise the external one (where downloads go).
 */
public class CustomFileHandleResolver implements FileHandleResolver {

    @Override
    public FileHandle resolve(String fileName) {
        FileHandle external = Gdx.files.external(fileName);
        if (external.exists()) {
            return external;
        }

        FileHandle local = Gdx.files.local(fileName);
        if (local.exists()) {
            return local;
        }
        return external;
    }
}
