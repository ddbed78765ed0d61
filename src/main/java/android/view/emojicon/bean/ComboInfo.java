package android.view.emojicon.bean;

/**
 * One combined emoji from the server's combo list (topic iran_emoji_combo): its emojis in
 * display order, separated by commas ("😀,🎉"); committing it drops the commas.
 */
public class ComboInfo {
    public String emoji;
}
