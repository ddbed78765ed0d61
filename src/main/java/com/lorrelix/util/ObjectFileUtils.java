package com.lorrelix.util;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class ObjectFileUtils {

    /**
     * Reads the object serialized in the file; null when the file is missing or unreadable.
     */
    public static Object readObject(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
