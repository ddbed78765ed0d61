/*
 * Builds the full flag list once from flags_all and, on each read, moves a mode-specific group of
 * flags to index 4 of that cached list. getFlagEmojis reads KeyboardMode.getMode(). Modes 5 and 11
 * build a fixed group whose first slot is picked from KeyboardMode.getPackageName(). Modes 3, 4
 * and 6 each use a single flag, mode 9 uses a longer fixed group, and other modes build nothing.
 * The group is removed from the full list and re-inserted after its first four entries. Modes 1
 * and 2 skip that step. Because the shared list itself is edited, each read leaves its new order
 * in place for the next caller.
 */
package app.emojicon;

import android.content.Context;
import android.view.emojicon.emoji.Emojicon;

import com.lorrelix.emojicon.R;

import mode.KeyboardMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FlagEmojiSet {

    /**
     * Public and mutable; getFlagEmojis reorders this very list in place instead of working on a
     * copy.
     */
    public List<Emojicon> flagEmojis;

    private static FlagEmojiSet instance;

    private FlagEmojiSet(Context context){
        flagEmojis = new ArrayList<Emojicon>();

        String[] allEmojis = context.getResources().getStringArray(R.array.flags_all);
        for (String emoji:allEmojis) {
            flagEmojis.add(Emojicon.fromString(emoji));
        }

    }

    /**
     * Only the first call's context is used to load the array; later calls get the cached instance
     * back.
     */
    public static FlagEmojiSet getInstance(Context context){
        if (instance == null)
            instance = new FlagEmojiSet(context);
        return instance;
    }

    /**
     * Always returns the cached flagEmojis object itself; the local emojiconsList only stages
     * which flags are moved forward, and stays null when no branch applies.
     */
    public List<Emojicon> getFlagEmojis(){
        List<Emojicon> emojiconsList = null;
        // The mode is read once per call, so every branch and the final guard act on the same
        // value.
        int mode = KeyboardMode.getMode();
        try {
            // Builds a fixed group of 22 codes, and the switch then picks a lead flag, drops its
            // match from the group and puts it first. Example: a package ending in ".uae" gives
            // "1f1e6_1f1ea", which equals the sixth entry. That entry is removed and re-added at
            // index 0, so the group keeps 22 entries with that flag first.
            if (mode == 5 || mode == 11) {
                // Wrapped in a new ArrayList because Arrays.asList returns a fixed-size list, and
                // the remove and add(0, ...) below would throw UnsupportedOperationException on
                // it.
                emojiconsList = new ArrayList<Emojicon>(Arrays.asList(
                        Emojicon.fromString("1f1ea_1f1ec"),     //    埃及
                        Emojicon.fromString("1f1f8_1f1e6"),     //    沙特
                        Emojicon.fromString("1f1ee_1f1f6"),     //    伊拉克
                        Emojicon.fromString("1f1fe_1f1ea"),     //    也门
                        Emojicon.fromString("1f1ef_1f1f4"),     //    约旦
                        Emojicon.fromString("1f1e6_1f1ea"),     //    阿联酋
                        Emojicon.fromString("1f1f4_1f1f2"),     //    阿曼
                        Emojicon.fromString("1f1f6_1f1e6"),     //    卡塔尔
                        Emojicon.fromString("1f1f8_1f1fe"),     //    叙利亚
                        Emojicon.fromString("1f1f8_1f1e9"),     //    苏丹
                        Emojicon.fromString("1f1f5_1f1f8"),     //    巴勒斯坦
                        Emojicon.fromString("1f1f1_1f1e7"),     //    黎巴嫩
                        Emojicon.fromString("1f1f2_1f1e6"),     //    摩洛哥
                        Emojicon.fromString("1f1e9_1f1ff"),     //    阿尔及利亚
                        Emojicon.fromString("1f1e7_1f1ed"),     //    巴林
                        Emojicon.fromString("1f1e9_1f1ef"),     //    吉布提
                        Emojicon.fromString("1f1f0_1f1fc"),     //    科威特
                        Emojicon.fromString("1f1f1_1f1fe"),     //    利比亚
                        Emojicon.fromString("1f1f2_1f1f7"),     //    毛里塔尼亚
                        Emojicon.fromString("1f1f9_1f1f3"),     //    突尼斯
                        Emojicon.fromString("1f1f0_1f1f2"),     //    科摩罗
                        Emojicon.fromString("1f1f8_1f1f4")));   //    索马里
                // Each switch case, the default included, assigns this before the matching loop
                // reads it.
                Emojicon emojicon = null;
                // A switch on a String throws NullPointerException when getPackageName() returns
                // null. The catch below absorbs it, and emojiconsList keeps its 22 entries in the
                // order listed.
                switch (KeyboardMode.getPackageName()) {
                    case "com.lorrelix.softkeyboard.saudi":
                        emojicon = Emojicon.fromString("1f1ea_1f1ec");
                        break;
                    case "com.lorrelix.softkeyboard.uae":
                        emojicon = Emojicon.fromString("1f1e6_1f1ea");
                        break;
                    case "com.lorrelix.softkeyboard.oman":
                        emojicon = Emojicon.fromString("1f1f4_1f1f2");
                        break;
                    case "com.lorrelix.softkeyboard.qatar":
                        emojicon = Emojicon.fromString("1f1f6_1f1e6");
                        break;
                    case "com.lorrelix.softkeyboard.sa":
                        emojicon = Emojicon.fromString("1f1f8_1f1e6");
                        break;
                    case "com.lorrelix.softkeyboard.dz":
                        emojicon = Emojicon.fromString("1f1e9_1f1ff");
                        break;
                    case "com.lorrelix.softkeyboard.bh":
                        emojicon = Emojicon.fromString("1f1e7_1f1ed");
                        break;
                    case "com.lorrelix.softkeyboard.ye":
                        emojicon = Emojicon.fromString("1f1fe_1f1ea");
                        break;
                    case "com.lorrelix.softkeyboard.kw":
                        emojicon = Emojicon.fromString("1f1f0_1f1fc");
                        break;
                    case "com.lorrelix.softkeyboard.iraq":
                        emojicon = Emojicon.fromString("1f1ee_1f1f6");
                        break;
                    case "com.lorrelix.softkeyboard.tn":
                        emojicon = Emojicon.fromString("1f1f9_1f1f3");
                        break;
                    case "com.lorrelix.softkeyboard.ma":
                        emojicon = Emojicon.fromString("1f1f2_1f1e6");
                        break;
                    case "com.lorrelix.softkeyboard.ly":
                        emojicon = Emojicon.fromString("1f1f1_1f1fe");
                        break;
                    default:
                        // Any package name not listed in the cases above lands here.
                        emojicon = Emojicon.fromString("");
                        break;
                }
                // Entries are matched by comparing getEmoji() strings rather than Emojicon
                // objects. The break right after remove ends the enhanced for loop before its
                // iterator moves past the structural change, which would otherwise raise
                // ConcurrentModificationException.
                for (Emojicon emojicon1 : emojiconsList) {
                    if (emojicon1.getEmoji().equals(emojicon.getEmoji())) {
                        emojiconsList.remove(emojicon1);
                        break;
                    }
                }
                // The lead is inserted whether or not a match was removed, so a lead with no match
                // grows the group by one entry.
                emojiconsList.add(0, emojicon);
            } else if (mode == 4) {
                // Collections.singletonList is immutable, but the code below only iterates it and
                // copies it with addAll, so it is never edited.
                emojiconsList = Collections.singletonList(Emojicon.fromString("1f1ee_1f1f7"));
            } else if (mode == 3) {
                emojiconsList = Collections.singletonList(Emojicon.fromString("1f1f0_1f1ff"));
            } else if (mode == 6) {
                emojiconsList = Collections.singletonList(Emojicon.fromString("1f1fa_1f1ff"));
            } else if (mode == 9) {
                // Mode 9 fills a growable list with 67 codes; their order here becomes their order
                // from index 4 of the returned list.
                emojiconsList = new ArrayList<>();
                emojiconsList.add(Emojicon.fromString("1f1f9_1f1f7")); //土耳其🇹🇷
                emojiconsList.add(Emojicon.fromString("1F1E6_1F1FF")); //阿塞拜疆🇦🇿
                emojiconsList.add(Emojicon.fromString("1F1E7_1F1E6")); //波斯尼亚和黑塞哥维那🇧🇦
                emojiconsList.add(Emojicon.fromString("1F1E6_1F1F1")); //阿尔巴尼亚🇦🇱
                emojiconsList.add(Emojicon.fromString("1F1FD_1F1F0")); //科索沃🇽🇰
                emojiconsList.add(Emojicon.fromString("1F1F2_1F1F0")); //马其顿🇲🇰
                emojiconsList.add(Emojicon.fromString("1F1EF_1F1F5")); //日本🇯🇵
                emojiconsList.add(Emojicon.fromString("1F1EA_1F1F8")); //西班牙🇪🇸
                emojiconsList.add(Emojicon.fromString("1F1EE_1F1F7")); //伊朗🇮🇷
                emojiconsList.add(Emojicon.fromString("1F1E9_1F1EA")); //德国🇩🇪
                emojiconsList.add(Emojicon.fromString("1F1E6_1F1FA")); //澳大利亚🇦🇺
                emojiconsList.add(Emojicon.fromString("1F1FA_1F1F8")); //美国🇺🇸
                emojiconsList.add(Emojicon.fromString("1F1F7_1F1FA")); //俄🇷🇺
                emojiconsList.add(Emojicon.fromString("1F1EC_1F1E7")); //英国🇬🇧
                emojiconsList.add(Emojicon.fromString("1F1F0_1F1FC")); //科威特🇰🇼
                emojiconsList.add(Emojicon.fromString("1F1F2_1F1E8")); //摩纳哥🇲🇨
                emojiconsList.add(Emojicon.fromString("1F1F6_1F1E6")); //卡塔尔🇶🇦
                emojiconsList.add(Emojicon.fromString("1F1E8_1F1F3")); //中国🇨🇳
                emojiconsList.add(Emojicon.fromString("1F1E9_1F1FF")); //阿尔及利亚🇩🇿
                emojiconsList.add(Emojicon.fromString("1F1E7_1F1EC")); //保加利亚🇧🇬
                emojiconsList.add(Emojicon.fromString("1F1EC_1F1EA")); //格鲁吉亚🇬🇪
                emojiconsList.add(Emojicon.fromString("1F1F2_1F1F7")); //毛里塔尼亚🇲🇷
                emojiconsList.add(Emojicon.fromString("1F1EA_1F1EC")); //埃及🇪🇬
                emojiconsList.add(Emojicon.fromString("1F1F2_1F1FB")); //马尔代夫🇲🇻
                emojiconsList.add(Emojicon.fromString("1F1EE_1F1F6")); //伊拉克🇮🇶
                emojiconsList.add(Emojicon.fromString("1F1F5_1F1F0")); //巴基斯坦🇵🇰
                emojiconsList.add(Emojicon.fromString("1F1FA_1F1FF")); //乌兹别克斯坦🇺🇿
                emojiconsList.add(Emojicon.fromString("1F1F2_1F1FE")); //马来西亚🇲🇾
                emojiconsList.add(Emojicon.fromString("1F1F0_1F1FF")); //哈萨克斯坦🇰🇿
                emojiconsList.add(Emojicon.fromString("1F1F0_1F1EC")); //吉尔吉斯斯坦🇰🇬
                emojiconsList.add(Emojicon.fromString("1F1E8_1F1ED")); //瑞士🇨🇭
                emojiconsList.add(Emojicon.fromString("1F1F8_1F1E9")); //苏丹🇸🇩
                emojiconsList.add(Emojicon.fromString("1F1EB_1F1F7")); //法国🇫🇷
                emojiconsList.add(Emojicon.fromString("1F1F9_1F1F2")); //土库曼斯坦🇹🇲
                emojiconsList.add(Emojicon.fromString("1F1F8_1F1F4")); //索马里🇸🇴
                emojiconsList.add(Emojicon.fromString("1F1E7_1F1FE")); //白俄罗斯🇧🇾
                emojiconsList.add(Emojicon.fromString("1F1F8_1F1FE")); //叙利亚🇸🇾
                emojiconsList.add(Emojicon.fromString("1F1F0_1F1F7")); //韩国🇰🇷
                emojiconsList.add(Emojicon.fromString("1F1F8_1F1E6")); //沙特阿拉伯🇸🇦
                emojiconsList.add(Emojicon.fromString("1F1FA_1F1E6")); //乌克兰🇺🇦
                emojiconsList.add(Emojicon.fromString("1F1EE_1F1F3")); //印度🇮🇳
                emojiconsList.add(Emojicon.fromString("1F1EB_1F1EE")); //芬兰🇫🇮
                emojiconsList.add(Emojicon.fromString("1F1FE_1F1EA")); //也门🇾🇪
                emojiconsList.add(Emojicon.fromString("1F1F9_1F1F3")); //突尼斯🇹🇳
                emojiconsList.add(Emojicon.fromString("1F1F0_1F1F2")); //科摩罗🇰🇲
                emojiconsList.add(Emojicon.fromString("1F1F9_1F1ED")); //泰国🇹🇭
                emojiconsList.add(Emojicon.fromString("1F1F2_1F1FD")); //墨西哥🇲🇽
                emojiconsList.add(Emojicon.fromString("1F1EE_1F1F8")); //冰岛🇮🇸
                emojiconsList.add(Emojicon.fromString("1F1E8_1F1F4")); //哥伦比亚🇨🇴
                emojiconsList.add(Emojicon.fromString("1F1EE_1F1F9")); //意大利🇮🇹
                emojiconsList.add(Emojicon.fromString("1F1F3_1F1F1")); //荷兰🇳🇱
                emojiconsList.add(Emojicon.fromString("1F1E8_1F1F1")); //智利🇨🇱
                emojiconsList.add(Emojicon.fromString("1F1EE_1F1EA")); //爱尔兰🇮🇪
                emojiconsList.add(Emojicon.fromString("1F1F3_1F1FF")); //新西兰🇳🇿
                emojiconsList.add(Emojicon.fromString("1F1E7_1F1F7")); //巴西🇧🇷
                emojiconsList.add(Emojicon.fromString("1F1F8_1F1F0")); //斯洛伐克🇸🇰
                emojiconsList.add(Emojicon.fromString("1F1E7_1F1E9")); //孟加拉国🇧🇩
                emojiconsList.add(Emojicon.fromString("1F1E6_1F1EB")); //阿富汗🇦🇫
                emojiconsList.add(Emojicon.fromString("1F1E6_1F1F7")); //阿根廷🇦🇷
                emojiconsList.add(Emojicon.fromString("1F1E6_1F1F9")); //奥地利🇦🇹
                emojiconsList.add(Emojicon.fromString("1F1FF_1F1E6")); //南非🇿🇦
                emojiconsList.add(Emojicon.fromString("1F1F0_1F1ED")); //柬埔寨🇰🇭
                emojiconsList.add(Emojicon.fromString("1F1FB_1F1F3")); //越南🇻🇳
                emojiconsList.add(Emojicon.fromString("1F1F9_1F1EC")); //多哥🇹🇬
                emojiconsList.add(Emojicon.fromString("1F1EC_1F1F7")); //希腊🇬🇷
                emojiconsList.add(Emojicon.fromString("1F1FB_1F1E6")); //梵蒂冈🇻🇦
                emojiconsList.add(Emojicon.fromString("1F1FF_1F1FC")); //津巴布韦🇿🇼
            }

        } catch (Exception e) {
            // An exception anywhere in the try is only printed. The method then goes on with
            // whatever emojiconsList held when it was thrown, which may be null.
            e.printStackTrace();
        }

        // Reordering is skipped when the cached list is empty, when the mode is 1 or 2, or when no
        // group was built, that is, for modes other than 3, 4, 5, 6, 9 and 11.
        if (!flagEmojis.isEmpty() && mode != 1 && mode != 2 && emojiconsList != null){
            for(Emojicon emojicon1 : emojiconsList){
                // Each group flag is removed first so that the re-insertion does not add it a
                // second time. List.remove(Object) drops only the first element Emojicon.equals
                // matches, and returns false without changing the list when nothing matches.
                flagEmojis.remove(emojicon1);
            }
            // addAll(4, ...) needs at least four entries left after the removals; otherwise it
            // throws IndexOutOfBoundsException here, outside the try. Example: a 22-flag group
            // from mode 5 or 11 ends up at indices 4 through 25, after the first four flags of the
            // cached list.
            flagEmojis.addAll(4,emojiconsList);
        }
        // The full cached list is returned even when the try failed or no group applied.
        return flagEmojis;
    }

}
