/*
 * Compares dotted version strings part by part, as integers.
 */
package com.syrarel.chankelibrary.utils;

/**
 * 版本号的比较
 */
public class AppVersion {

    /**
     * onlineVersion 比 localVersion 新时返回 true。版本号为点分隔的数字，为空或无法解析时返回 false。
     */
    public static boolean isAppNewVersion(String localVersion, String onlineVersion) {
        try {
            String[] local = localVersion.trim().split("\\.");
            String[] online = onlineVersion.trim().split("\\.");
            // Missing parts count as 0, e.g. 1.2 against 1.2.1 ties at 1 and 2, then compares 0
            // with 1, so 1.2.1 is newer; 1.10 beats 1.9 because parts compare as numbers.
            for (int i = 0; i < Math.max(local.length, online.length); i++) {
                int l = i < local.length ? Integer.parseInt(local[i]) : 0;
                int o = i < online.length ? Integer.parseInt(online[i]) : 0;
                if (l != o) {
                    return o > l;
                }
            }
        } catch (Exception e) {
            // A null version, an empty part or a non-numeric part throws and ends here as false.
            return false;
        }
        return false;
    }
}
