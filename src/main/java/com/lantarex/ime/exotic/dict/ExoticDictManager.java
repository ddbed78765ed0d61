package com.lantarex.ime.exotic.dict;

import android.content.Context;

import com.lantarex.ime.PredictionController;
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

    /** The running prediction engine, handed over by Engine.create. */
    private PredictionController.PredictionEngine predictionEngine;

    public void setEngine(PredictionController.PredictionEngine engine) {
        predictionEngine = engine;
    }

    /**
     * Writes what the engines learned: the running prediction engine's on the caller's thread (its
     * own), the dictionary engine's into its dictionaries (dynamic dictionary and result buffer) on
     * the engine's thread; nothing before an engine is created.
     */
    public void save() {
        if (predictionEngine != null) {
            predictionEngine.flushPending();
        }
        ImeConfig.EngineListener current = engine;
        if (current != null) {
            TaskRunner.getInstance().post(() -> {
                current.saveDynamicDict();
                current.saveResultBuffer();
            });
        }
    }
}
