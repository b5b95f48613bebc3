package com.mt.mtstar.common.util;

public class CompareUtils {

    /**
     * last is newer than current
     *
     * @param latestVersion
     * @param currentVersion
     * @return
     */
    public static boolean isVersionNewer(String latestVersion, String currentVersion) {
        return compareVersion(latestVersion, currentVersion) > 0;
    }

    /**
     * first -> second, first bigger is 1, second bigger is -1, equals is 0
     *
     * @param first
     * @param second
     * @return
     */
    public static int compareVersion(String first, String second) {
        // "-store" is removed and each dot-separated segment read as a long, so "1.10" is newer
        // than "1.9" and a missing segment counts as 0; any other non-digit throws
        // NumberFormatException.
        String[] firstSegs = first.replace("-store", "").trim().split("\\.");
        String[] secondSegs = second.replace("-store", "").trim().split("\\.");
        for (int i = 0; i < Math.max(firstSegs.length, secondSegs.length); i++) {
            long firstL = i < firstSegs.length ? Long.parseLong(firstSegs[i]) : 0;

            long secondL = i < secondSegs.length ? Long.parseLong(secondSegs[i]) : 0;

            if (firstL > secondL) {
                return 1;
            }
            if (firstL < secondL) {
                return -1;
            }
        }
        return 0;
    }
}
