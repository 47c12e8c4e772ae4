/*
 * Builds the path for a new JPEG and creates its folder first; the file itself is not created
 * here.
 */
package com.brareto.jetli.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileUtils {

    /**
     * A new file for a camera capture in the app's external pictures folder (the internal files
     * folder when there is no external storage), named after the current time.
     */
    public static File createImageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        // The name has millisecond precision, so two calls in the same millisecond return the same
        // path.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + name + ".jpg");
    }
}
