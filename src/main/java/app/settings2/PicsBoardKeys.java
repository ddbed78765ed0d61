/*
 * Holds one stored-data key, identical to PrefKeys.picsBoardLastTimeUsedKey.
 */
package app.settings2;

public class PicsBoardKeys {

    public static final String picsBoardLastTimeUsedKey = "2.1.6com.lorrelix.pic.PicsBoardView.last_time_used";
}
