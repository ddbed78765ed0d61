package com.lorrelix.expressmaker.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip stream into a folder. Entries that would land outside the folder are skipped;
 * an existing file is replaced only when overwrite is set. The stream is closed at the end.
 */
public class ZipExtractor {

    public static void unzip(InputStream in, String destDir, boolean overwrite) throws IOException {
        File dir = new File(destDir);
        dir.mkdirs();
        String root = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[0x1000];
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                if (file.exists() && !overwrite) {
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    while ((len = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
