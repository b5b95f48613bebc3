/*
 * Pins the behaviour of CheckUtils, CompareUtils and DateUtils with direct asserts on inputs and
 * outputs. The cases cover null, blank and malformed strings, leap-day rules, numeric narrowing,
 * line-separator rewriting and time-zone conversion. The dates test changes the JVM's default time
 * zone and restores the saved one in finally, since other code in the same JVM reads that default.
 */
package com.mt.mtstar.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mt.mtstar.common.constant.OnOffEnum;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeFactory;

import org.junit.Test;

/** Input checks and conversions, version comparison and dates. */
public class CheckCompareDateUtilsTest {

	@Test
	public void inputChecks() {
		// checkNumber accepts ASCII digits with leading zeros; a sign, a decimal point, full-width
		// digits or blank text all fail.
		assertTrue(CheckUtils.checkNumber("0123"));
		assertFalse(CheckUtils.checkNumber("-1"));
		assertFalse(CheckUtils.checkNumber("1.5"));
		assertFalse(CheckUtils.checkNumber("１２"));
		assertFalse(CheckUtils.checkNumber(" "));
		assertTrue(CheckUtils.checkEngNum("abc123XYZ"));
		assertFalse(CheckUtils.checkEngNum("abc_1"));
		assertFalse(CheckUtils.checkEngNum(null));

		// isInputOk needs the text within the length limit and of the given type: "1234" is over 3
		// and "12a" is not numeric, and blank text fails even with no type.
		assertTrue(CheckUtils.isInputOk("123", 3, CheckUtils.TYPE_NUM));
		assertFalse(CheckUtils.isInputOk("1234", 3, CheckUtils.TYPE_NUM));
		assertFalse(CheckUtils.isInputOk("12a", 3, CheckUtils.TYPE_NUM));
		assertTrue(CheckUtils.isInputOk("2024/02/29", 10, CheckUtils.TYPE_DATE));
		assertTrue(CheckUtils.isInputOk("ab1", 3, CheckUtils.TYPE_ENGNUM));
		assertTrue(CheckUtils.isInputOk("any text", 8, CheckUtils.TYPE_STR));
		assertFalse(CheckUtils.isInputOk("  ", 8, null));

		// Leap days follow the Gregorian rule, where 2000 is a leap year and 1900 is not; yyyyMMdd
		// and yyyy/MM/dd both pass, but a dash separator does not.
		assertTrue(CheckUtils.checkDate("20000229"));
		assertFalse(CheckUtils.checkDate("19000229"));
		assertTrue(CheckUtils.checkDate("2024/02/29"));
		assertFalse(CheckUtils.checkDate("2023/02/29"));
		assertFalse(CheckUtils.checkDate("2023-02-28"));
		// Day 31 in April, month 13, year 0000 and letters in the month all fail.
		assertFalse(CheckUtils.checkDate("20230431"));
		assertTrue(CheckUtils.checkDate("20231231"));
		assertFalse(CheckUtils.checkDate("20231301"));
		assertFalse(CheckUtils.checkDate("00000101"));
		assertFalse(CheckUtils.checkDate("2023ab01"));
		assertFalse(CheckUtils.checkDate(null));

		assertTrue(CheckUtils.isBlank(null));
		assertTrue(CheckUtils.isEmpty(Collections.emptyList()));
		assertTrue(CheckUtils.isEmpty(""));
		// A single space is not empty, unlike "" and an empty list.
		assertFalse(CheckUtils.isEmpty(" "));
		assertFalse(CheckUtils.isEmpty(Collections.emptyMap()));
		assertEquals("", CheckUtils.nvl(null));
	}

	@Test
	public void conversions() throws Exception {
		// With no default, a null short becomes OnOffEnum.OFF's value; the two-argument forms
		// return the given default instead.
		assertEquals(OnOffEnum.OFF.value(), CheckUtils.checkShort(null));
		assertEquals(Short.valueOf((short) 7), CheckUtils.checkShort(null, (short) 7));
		assertTrue(CheckUtils.checkShortToBoolean(OnOffEnum.ON.value(), false));
		// Only ON's value gives true, so 5 gives false despite the true default, which applies
		// only to null.
		assertFalse(CheckUtils.checkShortToBoolean((short) 5, true));
		assertTrue(CheckUtils.checkShortToBoolean(null, true));
		assertEquals(OnOffEnum.ON.value(), CheckUtils.checkBooleanToShort(true));
		assertEquals(OnOffEnum.OFF.value(), CheckUtils.checkBooleanToShort((Boolean) null));
		assertEquals(Short.valueOf((short) 9), CheckUtils.checkBooleanToShort(null, (short) 9));
		// Converting -2.9 gives -2, so the fraction is cut toward zero rather than rounded.
		assertEquals(Integer.valueOf(-2), CheckUtils.checkInteger(-2.9));
		assertEquals(Integer.valueOf(0), CheckUtils.checkInteger((Integer) null));
		assertEquals(Integer.valueOf(4), CheckUtils.checkInteger(null, 4));
		// 1L << 32 | 1 is 4294967297; only its low 32 bits, value 1, survive the narrowing to
		// Integer.
		assertEquals(Integer.valueOf(1), CheckUtils.checkInteger(BigInteger.valueOf(1L << 32 | 1)));
		assertEquals(Double.valueOf(0), CheckUtils.checkDouble((Double) null));
		assertEquals(Double.valueOf(1.5), CheckUtils.checkDouble(1.5f));
		assertFalse(CheckUtils.checkBoolean(null));
		assertEquals("dflt", CheckUtils.checkString("", "dflt"));
		assertEquals("", CheckUtils.checkObjectToString(null));
		assertEquals("12", CheckUtils.checkObjectToString(12, "x"));
		assertEquals(Integer.valueOf(12), CheckUtils.checkStringToInteger("12"));
		// A leading space makes the parse fail, and the result is 0 rather than 12.
		assertEquals(Integer.valueOf(0), CheckUtils.checkStringToInteger(" 12"));
		// Lone LF, lone CR and CRLF all become CRLF, and an existing CRLF is not doubled.
		assertEquals("a\r\nb\r\nc\r\nd", CheckUtils.replaceStringLineSeparator("a\nb\rc\r\nd"));
		assertEquals("", CheckUtils.replaceStringLineSeparator(null));
		// The XML calendar is in UTC, so the Date equals that instant's epoch milliseconds
		// whatever the default zone.
		Date xmlDate = CheckUtils.checkXmlDate(DatatypeFactory.newInstance().newXMLGregorianCalendar("2024-05-06T07:08:09.000Z"));
		assertEquals(1714979289000L, xmlDate.getTime());
	}

	@Test
	public void versions() {
		// A -store suffix does not change the comparison.
		assertEquals(0, CompareUtils.compareVersion("2.0.1-store", "2.0.1"));
		// 1.10 beats 1.9 because 10 is compared as a number.
		assertEquals(1, CompareUtils.compareVersion("1.10", "1.9"));
		assertEquals(-1, CompareUtils.compareVersion("1.2.3", "1.3.0"));
		// Segments are compared one by one as numbers; a missing segment counts as 0.
		assertEquals(1, CompareUtils.compareVersion("1.3", "1.2.9"));
		assertEquals(-1, CompareUtils.compareVersion("1.2", "1.2.3"));
		assertEquals(1, CompareUtils.compareVersion("2.0", "1.10"));
		// isVersionNewer is strict: equal versions are not newer.
		assertTrue(CompareUtils.isVersionNewer("1.0.1", "1.0.0"));
		assertFalse(CompareUtils.isVersionNewer("1.0.0", "1.0.0"));
	}

	@Test
	public void dates() throws ParseException {
		TimeZone saved = TimeZone.getDefault();
		try {
			// Shanghai is UTC+8 with no summer time, so 10:00 local converts to 02:00 GMT; the
			// default format printed before it carries milliseconds.
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			Date local = DateUtils.string2Date("2024-01-01 10:00:00", "yyyy-MM-dd HH:mm:ss");
			assertEquals("2024-01-01 10:00:00.000", DateUtils.date2String(local));
			assertEquals("2024-01-01 02:00", DateUtils.date2String(DateUtils.convertToGMT(local), "yyyy-MM-dd HH:mm"));

			// Berlin in July is on summer time, UTC+2, so 10:00 becomes 08:00, where a fixed +1
			// offset would give 09:00.
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			Date summer = DateUtils.string2Date("2024-07-01 10:00", "yyyy-MM-dd HH:mm");
			assertEquals("2024-07-01 08:00", DateUtils.date2String(DateUtils.convertToGMT(summer), "yyyy-MM-dd HH:mm"));
		} finally {
			TimeZone.setDefault(saved);
		}
		assertEquals(1, DateUtils.compareDate(new Date(2), new Date(1)));
		assertEquals(-1, DateUtils.compareDate(new Date(1), new Date(2)));
		assertEquals(0, DateUtils.compareDate(new Date(1), new Date(1)));
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000, one day, hour, minute and second; the
		// second is dropped, and 59999 ms, just under a minute, gives all zeros.
		assertEquals("1d 1h 1m", DateUtils.parseToDHM(new Date(0), new Date(90061000)));
		assertEquals("0d 0h 0m", DateUtils.parseToDHM(new Date(0), new Date(59999)));
	}
}
