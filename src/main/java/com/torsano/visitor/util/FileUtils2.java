/*
 * Builds storage paths under a torsano folder and handles a few file chores: caching bitmaps,
 * deleting cache folders and reading a process name. getBaseDir uses external storage when it is
 * mounted and otherwise falls back to the Application's files dir through ReceiverManager, so
 * ReceiverManager must already hold an Application before that fallback runs. getAppDir and the
 * path getters build on getBaseDir and call ensureDirectory, which creates the directory part of a
 * path as a side effect. Failures are mostly swallowed: the methods print the stack trace and
 * return an empty string, null or false.
 */
package com.torsano.visitor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.torsano.visitor.ReceiverManager;
import com.torsano.visitor.model.constants.CacheDirs;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class FileUtils2 {

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getBaseDir() {
        String dir = "";
        if (isExternalStorageMounted()) {
            dir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            dir = ReceiverManager.getApplication().getFilesDir().getAbsolutePath();
        }
        // This runs only when the path chosen above is empty, and the cache dir is the last
        // fallback.
        if (TextUtils.isEmpty(dir)) {
            dir = ReceiverManager.getApplication().getCacheDir().getAbsolutePath();
        }
        return dir;
    }

    public static String getAppDir() {
        String dir = getBaseDir();
        // An empty base is passed back unchanged so that callers can test the result with
        // TextUtils.isEmpty.
        if (TextUtils.isEmpty(dir)) {
            return dir;
        }
        String appDir = dir + File.separator + "torsano";
        ensureDirectory(appDir);
        return appDir;
    }

    public static String getUuidFilePath() {
        String dir = getAppDir();
        if (TextUtils.isEmpty(dir)) {
            return dir;
        }
        String filePath = dir + File.separator + "visitoruuid.tmp";
        // The file name contains a dot after the last slash, so ensureDirectory creates only the
        // torsano folder and not the file.
        ensureDirectory(filePath);
        return filePath;
    }

    public static String getQiniuCacheDir() {
        String appDir = getAppDir();
        if (TextUtils.isEmpty(appDir)) {
            return appDir;
        }
        // The trailing separator puts the last slash after any dot in the path, so ensureDirectory
        // creates the whole qiniucache folder.
        String dir = appDir + File.separator + CacheDirs.qiniuCacheDir + File.separator;
        ensureDirectory(dir);
        return dir;
    }

    public static String getTalkbackPhotoPath() {
        // The timestamp gives a 17-digit millisecond name, so two calls within the same
        // millisecond return the same path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String path = getAppDir() + "/talkback/"
                + dateFormat.format(System.currentTimeMillis()) + ".jpg";
        ensureDirectory(path);
        return path;
    }

    public static boolean fileExists(final File file) {
        if (file != null) {
            return file.exists();
        }
        return false;
    }

    public static boolean pathExists(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return fileExists(new File(filePath));
    }

    public static void ensureDirectory(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            // A path whose last part contains a dot is treated as a file path; create its parent directory.
            final int dotIndex = filePath.lastIndexOf(".");
            // For /sdcard/torsano/a.jpg the dot follows the last slash, so /sdcard/torsano is
            // created. For /sdcard/torsano/talkback/ the last slash wins and the full path is
            // created.
            if (dotIndex > filePath.lastIndexOf("/")) {
                filePath = filePath.substring(0, filePath.lastIndexOf("/"));
            }
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads /proc/<pid>/cmdline, whose first line holds the NUL-terminated command name, and
     * returns the text before the first NUL.
     */
    public static String getProcessName(String pid) {
        BufferedReader bs = null;
        try {
            File file = new File("/proc/" + pid + "/" + "cmdline");
            bs = new BufferedReader(new FileReader(file));
            String processName = bs.readLine();
            // indexOf(0) looks for the NUL character. A missing file, an empty read or an absent
            // NUL throws here, and the catch turns that into a null result.
            return processName.substring(0, processName.indexOf(0));
        } catch (Throwable t) {
            return null;
        } finally {
            if (bs != null) {
                try {
                    bs.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static File saveBitmapToCache(final Context context, final Bitmap bitmap, final String directoryName) {
        if (isBitmapInvalid(bitmap)) {
            return null;
        }
        final String cachePath = context.getCacheDir().getPath();
        final File directory = new File(cachePath + File.separator + directoryName);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The file is named by the current millis with no extension, so two saves into the same
        // folder within one millisecond target the same file.
        final File file = new File(directory, String.valueOf(System.currentTimeMillis()));
        BufferedOutputStream bos = null;
        boolean success = false;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // A false result from compress still closes the stream in finally, and the method then
            // returns null.
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            if (success) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Deletes only the folder's direct children and then the folder itself, and a missing folder
     * counts as success.
     */
    public static boolean deleteCacheFolder(final Context context, final String directoryName) {
        boolean result = false;
        final String cachePath = context.getCacheDir().getPath();
        final File folder = new File(cachePath + File.separator + directoryName);
        if (folder.exists()) {
            String[] children = folder.list();
            for (String child : children) {
                File file = new File(folder, child);
                if (file.exists()) {
                    file.delete();
                }
            }
            // If any child could not be removed, such as a non-empty subdirectory, this delete
            // fails and the method returns false.
            result = folder.delete();
        } else {
            result = true;
        }
        Log.d("file util ", "del " + folder.getAbsolutePath() + " result : " + result);
        return result;
    }

    private static boolean isBitmapInvalid(final Bitmap bitmap) {
        // A bitmap with zero width or zero height is rejected just as null is.
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
