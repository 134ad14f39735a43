/*
 * Maps three Android permission constants to Chinese display labels for camera, storage and audio
 * recording.
 */
package com.talvatia.cosdraw.permission;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;


public class PermissionNames {
    private static Map<String, String> nameMap;

    private static Map<String, String> getNames() {
        // Built on first use; getName calls getNames first so nameMap is filled before the lookup.
        if (nameMap == null) {
            nameMap = new HashMap<String, String>();
            nameMap.put(Manifest.permission.CAMERA, "照相机");
            nameMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写手机存储");
            nameMap.put(Manifest.permission.RECORD_AUDIO, "录音设备");
        }
        return nameMap;
    }

    public static String getName(String permission) {
        getNames();
        // Returns null for any permission outside the three mapped ones.
        return nameMap.get(permission);
    }
}
