/*
 * Builds the paths of the Cuts and MyCreation folders inside one app folder under external
 * storage, and creates them with their parents on every call. The File is returned whether or not
 * the folder exists afterwards.
 */
package com.belrazo.cutpastephoto.Utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders under external storage. Each getter makes its folder when it is missing, so
 * callers can list it straight away.
 */
public class DirManager {

    private static final String APP_FOLDER = "CutPastePhoto";

    public File getCuts() {
        return getFolder("Cuts");
    }

    public File getMyCreation() {
        return getFolder("MyCreation");
    }

    private File getFolder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), APP_FOLDER + "/" + name);
        dir.mkdirs();
        return dir;
    }
}
