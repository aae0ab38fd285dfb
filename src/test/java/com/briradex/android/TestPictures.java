package com.briradex.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Pictures the board tests make: a plain PNG of a given size, as a file or as the bytes a host serves. */
final class TestPictures {

    private TestPictures() {
    }

    /** Writes a width x height PNG of one colour to the file (libGDX must be running). */
    static File png(File file, int width, int height, Color color) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        PixmapIO.writePNG(Gdx.files.absolute(file.getAbsolutePath()), pixmap);
        // A Pixmap holds native memory, so it is disposed once written.
        pixmap.dispose();
        return file;
    }

    /** The bytes of such a PNG. */
    static byte[] png(int width, int height, Color color) {
        try {
            // A temporary file is used because the picture is written through a file handle. It is
            // deleted after reading, even when reading fails.
            File file = File.createTempFile("picture", ".png");
            try {
                return Files.readAllBytes(png(file, width, height, color).toPath());
            } finally {
                file.delete();
            }
        } catch (IOException e) {
            // The exception is wrapped unchecked so callers can build pictures inline.
            throw new IllegalStateException(e);
        }
    }
}
