package com.brivivan.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the .apk files of one directory.
 */
public class GetFile {

    /**
     * Paths of the .apk files directly in dirPath; empty when the directory is missing.
     */
    public static List<String> getApkFile(String dirPath) {
        List<String> apkPaths = new ArrayList<String>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().endsWith(".apk")) {
                    apkPaths.add(file.getPath());
                }
            }
        }
        return apkPaths;
    }
}
