// Stand-in for the XM camera SDK's file helper: writes a text file.
package com.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {
    public static void writeSDFile(String path, String text) throws IOException {
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
