package com.lantarex.ime;

import com.lantarex.ime.exotic.dict.ExoticDictManager;

/**
 * Makes the prediction engine for a layout. status is 0 while the last engine made has its
 * dictionary; otherwise predictions and slide input are off.
 */
public class Engine {
    public static int status = -1;
    /** Non-zero while the engine is busy (loading or switching a dictionary): key input waits. */
    public static int busyState;

    /**
     * The engine for the layout: the words of assets/dict/&lt;layout&gt;.txt. It is handed to
     * ExoticDictManager, whose save() writes what it learned.
     */
    public static PredictionController.PredictionEngine create(String layoutName) {
        MappingEngine engine = new MappingEngine(layoutName);
        ExoticDictManager.getInstance().setEngine(engine);
        return engine;
    }
}
