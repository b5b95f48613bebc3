/*
 * Offers static checks that decide whether a string is all ASCII digits, all ASCII letters and
 * digits, or a valid calendar date, plus helpers that turn null into a default. isInputOk first
 * applies a blank and maximum-length test and then hands the string to checkNumber, checkDate or
 * checkEngNum according to a type code. checkDate splits a yyyyMMdd string and passes the parts to
 * dateCheck, which asks isLeapYear about February. The converters at the end map null to a
 * fallback, using OnOffEnum's ON and OFF values for Short flags. No state is held, so the methods
 * can be called in any order.
 */
package com.mt.mtstar.common.util;

import com.mt.mtstar.common.constant.OnOffEnum;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.springframework.util.StringUtils;

/**
 * Check数据是否存在
 * Check类型是否合法
 */

public class CheckUtils {

    /**
     * Type codes for isInputOk; TYPE_STR and any unknown code only get the blank and length test.
     */
    public static final String TYPE_STR = "STR";
    public static final String TYPE_NUM = "NUM";
    public static final String TYPE_DATE = "DATE";
    public static final String TYPE_ENGNUM = "ENGNUM";

    /*
     * @Title: checkNumber
     * @Description: 判断字符串是否为数字
     */
    public static boolean checkNumber(String num) {
        // Blank or null input gives false; otherwise each char must be ASCII 0-9, so "-1", "1.5"
        // and " 12" fail, and there is no limit on length or numeric size.
        boolean isNum = true;
        if (!isBlank(num)) {
            for (int i = 0; i < num.length(); i++) {
                char c = num.charAt(i);
                if (!checkNumber(c)) {
                    isNum = false;
                    break;
                }
            }
        } else {
            isNum = false;
        }
        return isNum;
    }

    /*
     * @Title: checkEngNum
     * @Description: 判断字符串是否为数字或字母
     */
    public static boolean checkEngNum(String str) {
        boolean isTrue = true;
        if (!isBlank(str)) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (!checkNumber(c) && !checkEnglish(c)) {
                    isTrue = false;
                    break;
                }
            }
        } else {
            isTrue = false;
        }
        return isTrue;
    }

    /*
     * @Title: isInputOk
     * @Description: 判断字符串是否合法
     */
    public static boolean isInputOk(String input, int length, String type) {
        boolean isOk = false;
        // Length is measured before checkDate removes slashes, so "2013/02/28" needs a length of
        // at least 10; e.g. ("2013/02/29", 10, TYPE_DATE) passes this test but fails because 2013
        // is not a leap year.
        if (!isBlank(input) && input.length() <= length) {
            if (TYPE_NUM.equals(type)) {
                isOk = CheckUtils.checkNumber(input);
            } else if (TYPE_DATE.equals(type)) {
                isOk = CheckUtils.checkDate(input);
            } else if (TYPE_ENGNUM.equals(type)) {
                isOk = CheckUtils.checkEngNum(input);
            } else {
                // TYPE_STR and any unrecognised type code land here and count as valid.
                isOk = true;
            }

        }
        return isOk;
    }

    /**
     * 判断字符串是否有效.
     * <p>
     * 由于JAVA的isEmpty方法只判断长度（length == 0），所以增加了此方法进行补充. <br>
     * 所有字符都是空格字符则返回true，否则返回false.
     *
     * @param sIn 字符串
     * @return true或false
     */
    public static boolean isBlank(String sIn) {
        // trim drops every char up to U+0020, so "\t\n " is blank while a full-width space is not.
        return (nvl(sIn).trim().length() == 0);
    }

    /**
     * 判断对象是否为空
     * <p>
     * 此方法对于除String 和 List以外的对象均以null进行判定.
     *
     * @param obj 对象
     * @return true或false
     */
    public static boolean isEmpty(Object obj) {


        // Only String and List are checked for emptiness: " " is not empty, and an empty Set, Map
        // or array counts as non-empty.
        if (null == obj) {
            return true;
        } else if (obj instanceof String) {
            String str = (String) obj;
            if ("".equals(str)) {
                return true;
            }
        } else if (obj instanceof List) {
            List<?> lis = (List<?>) obj;
            if (lis.size() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符串是不是NULL，如果是NULL则返回"".
     * <p>
     * 如果非NULL则返回原字符串.
     *
     * @param sIn 字符串
     * @return 处理之后的字符串
     */
    public static String nvl(String sIn) {
        // Lets isBlank trim a null input without a NullPointerException.
        return ((sIn != null) ? sIn : "");
    }


    /**
     * 判断字符是否是数字，采用ASCII
     *
     * @param c 字符
     * @return true或false
     */
    private static boolean checkNumber(char c) {
        boolean brc = false;
        // 0x30 to 0x39 are the ASCII codes for '0' to '9'; other Unicode digits are rejected.
        if (c >= 0x30 && c <= 0x39) {
            brc = true;
        }
        return brc;
    }

    /**
     * 判断字符是否是字母
     *
     * @param c 字符
     * @return true或false
     */
    private static boolean checkEnglish(char c) {
        boolean brc = false;
        // ASCII letters only, so accented or other non-Latin letters are rejected.
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            brc = true;
        }
        return brc;
    }

    /**
     * 判断日期是否合法
     * <p>
     * 允许"/"分隔.
     *
     * @param date 日期，例如：20130228,2013/02/28
     * @return
     */
    public static boolean checkDate(String date) {
        boolean isDate = false;
        int year = -1;
        int month = -1;
        int day = -1;

        // Null input gives false without throwing.
        if (date != null) {
            try {
                if (date.length() == 10) {//Remove the '/'
                    // Every '/' is removed wherever it appears, so only the count of digits
                    // matters; a 10-char string with no slashes, such as "2013-02-28", keeps
                    // length 10 and is rejected below.
                    date = date.replaceAll("/", "");
                }
                if (date.length() == 8) {//check if date is valid
                    // Fixed positions: "20130228" gives year 2013, month 2, day 28; a non-numeric
                    // part throws NumberFormatException, which becomes false.
                    year = Integer.parseInt(date.substring(0, 4));
                    month = Integer.parseInt(date.substring(4, 6));
                    day = Integer.parseInt(date.substring(6, 8));

                    isDate = dateCheck(year, month, day);
                } else {
                    isDate = false;
                }
            } catch (NumberFormatException e) {
                // Catching the parse failure keeps the method from ever throwing on bad digits.
                isDate = false;
            }
        }
        return isDate;
    }

    private static boolean dateCheck(int year, int month, int day) {
        boolean check = true;
        // Year 0000 is rejected, and so is any month outside 1 to 12.
        if (year < 1) {
            check = false;
        } else if (0 < month && month <= 12) {
            // April, June, September and November allow days 1 to 30, February 1 to 28 or 29, and
            // every other month 1 to 31.
            if (month == 4 || month == 6 || month == 9 || month == 11) {
                if (day < 1 || day > 30) {
                    check = false;
                }
            } else if (month == 2) {
                // e.g. 20000229 is valid because 2000 is divisible by 400, but 19000229 is not
                // because 1900 is divisible by 100 but not by 400.
                if (isLeapYear(year)) {
                    if ((day < 1) || (day > 29)) {
                        check = false;
                    }
                } else if ((day < 1) || (day > 28)) {
                    check = false;
                }
            } else if (day < 1 || day > 31) {
                check = false;
            }
        } else {
            check = false;
        }
        return check;
    }

    private static boolean isLeapYear(int year) {
        boolean isLeap = false;
        // Gregorian rule: every fourth year, except century years, unless they are divisible by
        // 400.
        if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
            isLeap = true;
        }
        return isLeap;
    }

    //******************* 以下为org.springframework.util.StringUtils非空与null判断补充 ********************
    public static Short checkShort(Short value) {
        // Null becomes the OFF flag value.
        return value != null ? value : OnOffEnum.OFF.value();
    }

    public static Short checkShort(Short value, Short defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static Boolean checkShortToBoolean(Short value, Boolean defaultValue) {
        // Null gives the supplied default; a non-null value is true only when it equals ON's
        // value, so any other number reads as false.
        return value != null ? OnOffEnum.ON.value().equals(value) : defaultValue;
    }

    public static Short checkBooleanToShort(Boolean value) {
        // Null and false both map to OFF.
        return value != null && value ? OnOffEnum.ON.value() : OnOffEnum.OFF.value();
    }

    public static Short checkBooleanToShort(Boolean value, Short defaultValue) {
        // Unlike the one-argument form, null keeps the caller's default instead of becoming OFF.
        return value == null ? defaultValue : (value ? OnOffEnum.ON.value() : OnOffEnum.OFF.value());
    }

    public static Integer checkInteger(Integer value) {
        return value != null ? value : 0;
    }

    public static Integer checkInteger(Integer value, int defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static Integer checkInteger(Double value) {
        // intValue truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
        return value != null ? value.intValue() : 0;
    }

    public static Integer checkInteger(BigInteger value) {
        // intValue keeps only the low 32 bits, so a value above Integer.MAX_VALUE comes back as a
        // different, possibly negative, number.
        return value != null ? value.intValue() : 0;
    }

    public static Double checkDouble(Double value) {
        // The int literal is promoted to double, so null yields 0.0.
        return value != null ? value : 0;
    }

    public static Double checkDouble(Float value) {
        return value != null ? value.doubleValue() : 0;
    }

    public static Boolean checkBoolean(Boolean value) {
        return value != null ? value : false;
    }

    public static String checkString(String value) {
        // Spring's isEmpty is true only for null or "", so a string of spaces is returned as is.
        return !StringUtils.isEmpty(value) ? value : "";
    }

    public static String checkString(String value, String defaultValue) {
        return !StringUtils.isEmpty(value) ? value : defaultValue;
    }

    public static String checkObjectToString(Object object) {
        return object == null ? "" : object.toString();
    }

    public static String checkObjectToString(Object object, String defaultValue) {
        return object == null ? defaultValue : object.toString();
    }

    public static Integer checkStringToInteger(String value) {
        try {
            // Any failure, including null, surrounding spaces or a value out of int range, is
            // caught below and gives 0.
            return Integer.valueOf(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static Date checkXmlDate(XMLGregorianCalendar xmlDate) {
        // A null calendar yields the current time, not a fixed date.
        return xmlDate != null ? xmlDate.toGregorianCalendar().getTime() : new Date();
    }

    public static String replaceStringLineSeparator(String value) {
        if (!StringUtils.isEmpty(value)) {
            // A lone CR or a lone LF becomes CRLF and an existing CRLF stays as it is, e.g.
            // "a\nb\rc\r\nd" becomes "a\r\nb\r\nc\r\nd"; null gives "".
            value = value.replaceAll("\r(?!\n)|(?<!\r)\n", "\r\n");
        }
        return !StringUtils.isEmpty(value) ? value : "";
    }

}
