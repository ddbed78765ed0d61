package com.lorrelix.baselibrary.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Writes streams to files: a plain copy, or a zip archive unpacked into a folder. Both close the
 * input stream.
 */
public class FileCopyUtils {

    /**
     * Writes the stream to the file at path; an existing file is kept (and false returned) unless
     * overwrite is set.
     */
    public static boolean copy(InputStream in, String path, boolean overwrite) throws IOException {
        try {
            File dest = new File(path);
            if (dest.exists() && !overwrite) {
                return false;
            }
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                //noinspection ResultOfMethodCallIgnored
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(dest)) {
                write(in, out);
            }
            return true;
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Unpacks a zip archive into the folder dir. Existing files are kept unless overwrite is set.
     * False when the archive cannot be read or an entry points outside dir.
     */
    public static boolean unzip(InputStream in, String dir, boolean overwrite) {
        File root = new File(dir);
        try (ZipInputStream zip = new ZipInputStream(in)) {
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    //noinspection ResultOfMethodCallIgnored
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    parent.mkdirs();
                }
                if (target.exists() && !overwrite) {
                    continue;
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    write(zip, out);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void write(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
    }
}
