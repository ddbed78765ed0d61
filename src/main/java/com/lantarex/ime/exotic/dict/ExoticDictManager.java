package com.lantarex.ime.exotic.dict;

import android.content.Context;

import com.lantarex.ime.TaskRunner;
import com.lantarex.ime.ImeConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The extra (downloaded) dictionaries: one file per language in filesDir/dict. load() finds them
 * once per process.
 */
public class ExoticDictManager {
    private static final ExoticDictManager INSTANCE = new ExoticDictManager();
    private final List<File> dictFiles = new ArrayList<>();
    private boolean loaded;

    private ExoticDictManager() {
    }

    public static ExoticDictManager getInstance() {
        return INSTANCE;
    }

    public synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        File[] files = new File(context.getFilesDir(), "dict").listFiles(File::isFile);
        if (files != null) {
            Collections.addAll(dictFiles, files);
        }
        loaded = true;
    }

    /** The dictionary engine, handed over when it is created. */
    private ImeConfig.EngineListener engine;

    public void setEngine(ImeConfig.EngineListener engine) {
        this.engine = engine;
    }

    /**
     * Writes what the engine learned into its dictionaries (dynamic dictionary and result buffer),
     * on the engine's thread; nothing before the engine is created.
     */
    public void save() {
        ImeConfig.EngineListener current = engine;
        if (current != null) {
            TaskRunner.getInstance().post(() -> {
                current.saveDynamicDict();
                current.saveResultBuffer();
            });
        }
    }
}
