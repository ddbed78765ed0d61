package com.lorrelix.pic.expression;

import android.content.Context;

import com.lorrelix.baselibrary.utils.JsonUtils;
import com.lorrelix.baselibrary.utils.StreamUtils;
import com.lorrelix.pic.model.GifAlbum;
import com.lorrelix.pic.util.GifStorageUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The GIF albums on the device: one folder per album in the GIF folder, its data in info.json
 * (which GifAlbum.initStatus compares with the server's version). The list is read once and kept;
 * reload reads it again.
 */
public class GifAlbumStore {
    private static volatile GifAlbumStore instance;
    private List<GifAlbum> albums;

    private GifAlbumStore() {
    }

    public static GifAlbumStore getInstance(Context context) {
        if (instance == null) {
            synchronized (GifAlbumStore.class) {
                if (instance == null) {
                    instance = new GifAlbumStore();
                }
            }
        }
        return instance;
    }

    public synchronized List<GifAlbum> loadAlbums(Context context, boolean reload) {
        if (albums != null && !reload) {
            return new ArrayList<>(albums);
        }
        List<GifAlbum> list = new ArrayList<>();
        File[] dirs = new File(GifStorageUtils.getGifDir(context)).listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                GifAlbum album = readInfo(new File(dir, "info.json"));
                if (album != null) {
                    list.add(album);
                }
            }
        }
        albums = list;
        return new ArrayList<>(albums);
    }

    /**
     * Saves the album's data in its folder and puts it in the list in place of the old one.
     */
    public synchronized void replaceAlbum(Context context, GifAlbum album) throws IOException {
        File dir = new File(GifStorageUtils.getGifDir(context), album.getName());
        dir.mkdirs();
        FileWriter writer = new FileWriter(new File(dir, "info.json"));
        try {
            JsonUtils.getGson().toJson(album, writer);
        } finally {
            StreamUtils.closeQuietly(writer);
        }
        if (albums != null) {
            for (int i = 0; i < albums.size(); i++) {
                if (album.getName().equals(albums.get(i).getName())) {
                    albums.set(i, album);
                    return;
                }
            }
            albums.add(album);
        }
    }

    private static GifAlbum readInfo(File file) {
        if (!file.isFile()) {
            return null;
        }
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            return JsonUtils.getGson().fromJson(reader, GifAlbum.class);
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.closeQuietly(reader);
        }
    }
}
