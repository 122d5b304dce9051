// Stands in for the Hyphenate IM SDK (com.hyphenate.util.PathUtil): where the IM client keeps image and voice files, per logged-in user under the app's files dir.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static PathUtil instance;

    private File imagePath;
    private File voicePath;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    /** user may be null: the directories are then shared by no one in particular. */
    public void initDirs(String user, Context context) {
        File base = new File(context.getFilesDir(), "hyphenate");
        if (user != null) {
            base = new File(base, user);
        }
        imagePath = new File(base, "image");
        voicePath = new File(base, "voice");
        imagePath.mkdirs();
        voicePath.mkdirs();
    }

    public File getImagePath() {
        return imagePath;
    }

    public File getVoicePath() {
        return voicePath;
    }
}
