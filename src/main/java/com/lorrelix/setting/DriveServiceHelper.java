package com.lorrelix.setting;

import com.lorrelix.api.model.PasteInfo;

import java.util.List;

/** Backup of the clipboard history: the pinned entries are handed to a DriveBackupPaste. */
public class DriveServiceHelper {

    public interface DriveBackupPaste {
        void onResult(List<PasteInfo> list);
    }
}
