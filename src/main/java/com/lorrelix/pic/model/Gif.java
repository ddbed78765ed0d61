package com.lorrelix.pic.model;

import java.io.File;

/** One picture of a local GIF album: its file in the album folder. */
public class Gif {
    private final File file;

    public Gif(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
