package android.view.emojicon.bean;

import java.util.List;

/**
 * The server's answer to the emoji style list request (ServerUrls.emojiApiUrl): result 0 on
 * success, the packs in data.
 */
public class EmojiBase {
    public int result;
    public List<EmojiInfo> data;
}
