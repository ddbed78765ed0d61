/*
 * Holds three switches for the dictionary engines and the interface that a dictionary engine
 * implements. The flags are public static fields, left on until some code clears them.
 * EngineListener spans an engine's life: loading its resources and main dictionary, key
 * processing, reading results by index, user words and custom dictionaries, a result buffer,
 * history, and finally release(). No implementation or default method is given here.
 */
package com.lantarex.ime;

import android.content.Context;

import com.lorrelix.keyboard.config.KeyboardConfig;

/**
 * Which dictionary engines are on (English, Persian, the extra languages), and the protocol of a
 * dictionary engine: loading its resources, key processing, results, user words and history.
 */
public class ImeConfig {
    /**
     * Each flag starts as true, so with no other setting all three engine groups are enabled.
     */
    public static boolean englishEngineEnabled = true;
    public static boolean persianEngineEnabled = true;
    public static boolean extraEngineEnabled = true;

    public interface EngineListener {
        /**
         * These two loading calls are the only methods that take a Context and a KeyboardConfig.
         */
        void loadResourcesAsync(Context context, KeyboardConfig config);
        boolean isExtraFeatureOn();
        void loadMainDict(Context context, KeyboardConfig keyboardConfig);
        void updateT9KeyMap(short unicode, char[] mapKey);
        String getExtraInfo();
        void interruptSearching();
        boolean isBusy();
        /**
         * The key-processing calls (processT9Keys, processKey, lineProcessKey, fastProcessKey,
         * fastT9ProcessKey) each take an informDeleteCodes array and return an int; the T9 and
         * string forms also take an autoSubstitute flag.
         */
        int processT9Keys(char[] keys, short[] informDeleteCodes, boolean autoSubstitute);
        int processKey(String inputString, short[] informDeleteCodes, boolean autoSubstitute);
        int lineProcessKey(char[] keys, short[] informDeleteCodes, int keyboardMode);
        void notifyResourceLoaded();
        int deleteCustomWord(char[] codes);
        void setLineInputCapMode(int CapMode);
        boolean isInputInFst();
        int getState();
        int fastProcessKey(String inputStr, short[] informDeleteCodes, boolean autoSubstitute);
        int fastT9ProcessKey(char[] keys, short[] informDeleteCodes, boolean autoSubstitute);
        /**
         * Results are read one index at a time (getNthResult, getNthResultRealPosition,
         * isNthResultCorrected, isNthResultEmoji, getNthCustomListResult); no method returns them
         * as a list.
         */
        String getNthCustomListResult(int index);
        int predict(int CapMode);
        String getNthResult(int index);
        int getNthResultRealPosition(int index);
        int isNthResultCorrected(int index);
        boolean isAvailable();
        void reset();
        int getDictCode();
        int getDictVersion();
        char[] getOriginInputArray();
        int[] getCorrectInfoArray();
        void updateKeyboardMode(int mode);
        void clearExtra();
        boolean updateKeyboardPoints(char[] letters, short[] keyMap, double[] xy);
        boolean isLanguageLoaded(String language);
        boolean isCodeValid(int code);
        boolean addUserWord(int code);
        int addCustomWordFromCandidate(int code, int noShift);
        boolean hasExtraResult();
        boolean addUserPhrase();
        String getExtraResult();
        int getLstmProcessReturn();
        String getValidCodes();
        int getExtraCode();
        int addCustomWord(char[] codes);
        /**
         * Custom dictionaries are addressed by int: languageId and dictType when loading, and a
         * type when choosing or saving one.
         */
        void loadCustomDict(int languageId, int dictType);
        int updateCustomList();
        void setCurrentCustomDict(int type);
        void saveCustomDict(String fileName, int type);
        void updateMultiUnicodeKey(short code, char[] chars);
        void updateT9PuncMap(short unicode, char[] mapKey);
        void saveDynamicDict();
        void clearBusyState();
        void release();
        void addResultBuffer(char[] codes);
        boolean saveResultBuffer();
        /**
         * History goes in as a char array and comes back as one string limited by maxLength.
         */
        void addHistory(char[] word);
        String getNHistory(int maxLength);
        void resetHistory();
        void setLstmOpen(boolean open);
        boolean isLstmReady();
        boolean isNthResultEmoji(int index);
    }
}
