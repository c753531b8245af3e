/*
 * Classifies files by extension and finds a file's date, preferring the EXIF DateTime tag and
 * otherwise using the last-modified time.
 */
package com.wellavo.util;

import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaFileUtils {

    /**
     * Returns null when the EXIF value can't be parsed, because the exception is caught and
     * lastDate stays null. An unreadable file still falls back to lastModified.
     */
    public static Date getFileDate(File file) {
        Date lastDate = null;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        String dateTime = exifInterface == null ? null : exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
        try {
            if (!TextUtils.isEmpty(dateTime)) { //采用拍摄图片的时间作为排序依据
                lastDate = parseExifDate(dateTime);
            } else { //采用最后修改的时间作为排序依据
                lastDate = new Date(file.lastModified());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastDate;
    }


    private static Date parseExifDate(String dateTime) throws Exception {
        // EXIF separates year, month and day with colons, which is why the date part of this
        // pattern uses colons.
        SimpleDateFormat exifSdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA);

        return exifSdf.parse(dateTime);
    }

    public static boolean isImage(String path) {
        // Takes the text after the last dot and lowercases it, so photo.JPG gives jpg. With no
        // dot, lastIndexOf gives -1 and the whole lowercased path is compared.
        String ext = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        return ext.equals("jpg") || ext.equals("png") || ext.equals("jpeg");
    }

    public static boolean isVideo(String path) {
        String ext = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        return ext.equals("mp4");
    }
}
