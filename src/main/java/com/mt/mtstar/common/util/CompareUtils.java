package com.mt.mtstar.common.util;

import org.springframework.util.StringUtils;

public class CompareUtils {

    /**
     * last is newer than current
     *
     * @param lastestVersion
     * @param currentVersion
     * @return
     */
    public static boolean isVersionNewer(String lastestVersion, String currentVersion) {
        return compareVersion(lastestVersion, currentVersion) > 0;
    }

    /**
     * first -> second, first bigger is 1, second bigger is -1, equals is 0
     *
     * @param first
     * @param second
     * @return
     */
    public static int compareVersion(String first, String second) {
        // When dot counts differ, only one ".00" is appended, so "1.2" vs "1.2.3" compares 1200
        // with 123.
        int segFirst = StringUtils.countOccurrencesOf(first, ".");
        int segSecond = StringUtils.countOccurrencesOf(second, ".");
        if (segFirst != segSecond) {
            if (segFirst > segSecond) {
                second = second + ".00";
            }
            else {
                first = first + ".00";
            }
        }

        // Dots and "-store" are removed and the digits read as one long, so "1.10" becomes 110 and
        // "1.9" becomes 19; any other non-digit throws NumberFormatException.
        long firstL = Long.parseLong(first.replace(".", "").replace("-store", "").trim());

        long secondL = Long.parseLong(second.replace(".", "").replace("-store", "").trim());

        if (firstL == secondL) {
            return 0;
        }
        if (firstL > secondL) {
            return 1;
        }
        return -1;
    }
}
