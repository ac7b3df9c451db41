/*
 * Creates empty, uniquely named JPEG files for camera shots under a named folder of the shared
 * Pictures directory.
 */
package com.rentafen.android.uicomponent.imagepicker.dir;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes the files that camera shots and saved pictures are written to.
 */
public class CaptureUtil {

    /**
     * Creates a new, uniquely named JPEG file in the public album folder albumName.
     */
    public File setUpPhotoFile(String albumName) throws IOException {
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        // An existing folder is reused; failing to create one throws.
        if (!album.isDirectory() && !album.mkdirs()) {
            throw new IOException("cannot create album " + album);
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // createTempFile inserts random digits between prefix and suffix, so two calls in the same
        // second still get distinct files.
        return File.createTempFile("IMG_" + stamp + "_", ".jpg", album);
    }
}
