/*
 * Lists the extra dictionary files under files/moreDict/<language> as MoreDict entries and turns
 * an entry back into its file's absolute path; getDictPath rebuilds the file name that getDicts
 * parsed.
 */
package com.lantarex.ime.exotic.dict;

import com.lantarex.ime.exotic.dict.model.MoreDict;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The extra dictionaries on disk: files/moreDict/&lt;language&gt;/&lt;version&gt;_&lt;name&gt;.
 */
public class MoreDictStore {
    private static final MoreDictStore INSTANCE = new MoreDictStore();

    public static MoreDictStore getInstance() {
        return INSTANCE;
    }

    private static File languageDir(String language) {
        return new File(new File(PreferenceUtils.getContext().getFilesDir(), "moreDict"), language);
    }

    public Iterable<MoreDict> getDicts(String language) {
        List<MoreDict> dicts = new ArrayList<>();
        File[] files = languageDir(language).listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                // Splits at the first underscore only, so 12_big_words yields version 12 and name
                // big_words; files without an underscore or a numeric prefix are skipped.
                String[] parts = file.getName().split("_", 2);
                if (parts.length == 2 && parts[0].matches("\\d+")) {
                    dicts.add(new MoreDict(language + "/" + parts[1], Integer.parseInt(parts[0])));
                }
            }
        }
        return dicts;
    }

    public String getDictPath(MoreDict dict) {
        // The name carries its language before the first slash, as getDicts built it.
        String[] parts = dict.getName().split("/", 2);
        return new File(languageDir(parts[0]), dict.getVersion() + "_" + parts[1]).getAbsolutePath();
    }
}
