/*
 * Shared constants for the application: session and account keys, separator and symbol strings,
 * date and time patterns, reserved folder numbers, and assorted flags and limits. Fields in an
 * interface are implicitly public, static and final, so the explicit modifiers here are redundant,
 * and implementers or static imports read the fields directly.
 */
package com.mt.mtstar.common.constant;

public interface Constants {

	public static final String SESSION_USER = "sessionUserBean";
	public static final String SCHEDULED = "Scheduled";

	public static final String LOGIN_NAME_ROOT = "root";
	public static final String DEFAULT_PASSWORD = "88888888";

	public static final String LOCAL_STORE_ID = "localhost";

	public static final String WEB_SUFFIX = ".htm";

	public static final String COMMA = ",";
	/**
	 * Fullwidth comma U+FF0C, a different string from the ASCII COMMA above.
	 */
	public static final String COMMA_ZH = "\uFF0C";
	public static final String DOT = ".";
	public static final String SEMICOLON = ";";
	public static final String COLON = ":";
	public static final String MINUS = "-";
	public static final String PLUS = "+";
	public static final String UNDERSCORE = "_";
	public static final String SHARP = "#";
	public static final String WILDCARD = "*";
	public static final String QUESTION = "?";
	public static final String SLASH = "/";
	public static final String BACK_SLASH = "\\";
	/**
	 * The literal between the quotes is a single tab character, equal to "\t".
	 */
	public static final String TAB = "	";
	public static final String SPACE = " ";
	public static final String PERCENT = "%";
	
	/**
	 * Same string as WILDCARD; the two names share one value.
	 */
	public static final String MULTIPLICATION="*";
	public static final String LEFT_PARENTHESIS = "(";
	public static final String RIGHT_PARENTHESIS = ")";

	public static final String DEFAULT_LOCALE = "en_US";

	public static final String DB_NULL_VALUE = "NA";

	public static final int DEFAULT_FOLDER_NO = 0;

	public static final String DEFAULT_STORE_NO = "";

	public static final String STORE_NO_NOT_EXIST = "@sTorE$nO`NoT eXIst|未（使——用？的。门，店“号；";

	/**
	 * The reserved folder numbers below are all negative and all distinct, unlike
	 * DEFAULT_FOLDER_NO, which is zero.
	 */
	public static final int IMPORT_TEMP_FOLDER_NO = -999;

	public static final int IMPORT_TEMP_DEL_FOLDER_NO = -998;

	public static final int RETRIEVE_TEMP_FOLDER_NO = -888;

	public static final int RETRIEVE_TEMP_DEL_FOLDER_NO = -889;

	public static final int TRACE_CLEAN_TEMP_FOLDER_NO = -777;

	public static final int SEND_PASSWORD_CODE_FOLDER_NO=-666;
	
	public static final int BACKUP_FILE_DIC=-99;
	
	
	public static final String ALL = "ALL";

	public static final String STRING_EMPTY = "";
	
	/**
	 * These patterns use java.text.SimpleDateFormat letters: yyyy year, MM month, dd day, HH
	 * 24-hour, mm minute, ss second, SSS millisecond.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	
	public static final String TIME_FORMAT_NO_SEC = "HH:mm";

	public static final String TIME_FORMAT = "HH:mm:ss";

	public static final String SIMPLE_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static final String SIMPLE_DATE_TIME_FORMAT_NO_SEC = "yyyy-MM-dd HH:mm";

	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * Parentheses are not pattern letters, so they are printed literally around 17 digits
	 * (4+2+2+2+2+2+3).
	 */
	public static final String FILE_DATE_TIME_FORMAT = "(yyyyMMddHHmmssSSS)";

	/**
	 * The same digits without milliseconds or parentheses give 14 characters.
	 */
	public static final String FILE_DATE_TIME_CSV_FORMAT = "yyyyMMddHHmmss";

	public static final String DEFAULT_DATE = "1970-01-01";

	public static final String DEFAULT_TIME = "00:00:00";
	
	/**
	 * The quoted 'T' is printed as a literal letter between the date and the time.
	 */
	public static final String SCALE_KEY_DATE_FORMAT="yyyy-MM-dd'T'HH:mm:ss";

	public static final int TASK_PROGRESS_DONE = 100;

	public static final byte BYTE_TRUE = 1;

	public static final byte BYTE_FALSE = 0;

	public static final int LOGIC_DELETION_RESERVE_DAYS = 3;

	public static final String CONF_FOLDER_NAME = "conf";

	public static final String UPDATE_SQL_POSTFIX = "-store";

	public static final String FILE_SIZE_KB = "kb";

	public static final String LT_SYMBOL = "<";

	public static final String GT_SYMBOL = ">";

	/**
	 * HTML entity forms of LT_SYMBOL and GT_SYMBOL.
	 */
	public static final String LT_ESCAPE_CHAR = "&lt;";

	public static final String GT_ESCAPE_CHAR = "&gt;";

}
