/*
 * Covers the two rules the album rests on. MediaFileUtils classifies a path as image or video by
 * its extension, ignoring case. It dates a file by its EXIF DateTime when there is one, and by the
 * modification time otherwise. The EXIF case builds a minimal JPEG in memory, so no fixture file
 * is needed.
 */
package com.wellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellavo.util.MediaFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The rules the album rests on: image or video by extension, EXIF date with the file date as
 * fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void imageOrVideoByExtension() {
        assertTrue(MediaFileUtils.isImage("/dcim/a.jpg"));
        assertTrue(MediaFileUtils.isImage("/dcim/B.JPEG"));
        assertTrue(MediaFileUtils.isImage("/dcim/c.png"));
        assertFalse(MediaFileUtils.isImage("/dcim/d.mp4"));
        // A name that is just "jpg", with no dot, has no extension and is not an image.
        assertFalse(MediaFileUtils.isImage("/dcim/jpg"));
        assertTrue(MediaFileUtils.isVideo("/dcim/E.MP4"));
        assertFalse(MediaFileUtils.isVideo("/dcim/f.gif"));
    }

    @Test
    public void exifDateTimeWinsOverTheFileDate() throws Exception {
        // a JPEG holding only an EXIF segment whose IFD0 has DateTime (tag 0x0132, ASCII, 20 bytes)
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        tiff.write(new byte[]{'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x32, 0, 2, 0, 0, 0, 20, 0, 0, 0, 26, 0, 0, 0, 0});
        tiff.write("2024:05:06 07:08:09\0".getBytes(StandardCharsets.US_ASCII));
        byte[] exif = ("Exif\0\0").getBytes(StandardCharsets.US_ASCII);
        // Per the JPEG format, a segment length counts its own two bytes plus the payload (the
        // Exif header and the TIFF data) but not the marker.
        int length = 2 + exif.length + tiff.size();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        jpeg.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, (byte) (length >> 8), (byte) length});
        jpeg.write(exif);
        jpeg.write(tiff.toByteArray());
        // End-of-image closes the file after the single APP1 segment.
        jpeg.write(new byte[]{(byte) 0xFF, (byte) 0xD9});
        File withExif = tmp.newFile("exif.jpg");
        Files.write(withExif.toPath(), jpeg.toByteArray());
        // The file date is set far from the EXIF date, so the result shows which one was used.
        withExif.setLastModified(1_000_000_000L);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Both sides use the default time zone, so the EXIF wall-clock time prints back unchanged.
        assertEquals("2024-05-06 07:08:09", format.format(MediaFileUtils.getFileDate(withExif)));

        File plain = tmp.newFile("plain.jpg");
        plain.setLastModified(1_700_000_000_000L);
        // Without EXIF, the result equals lastModified to the millisecond.
        assertEquals(1_700_000_000_000L, MediaFileUtils.getFileDate(plain).getTime());
    }
}
