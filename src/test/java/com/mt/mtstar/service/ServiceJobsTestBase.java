/*
 * The shared tests run in the Spring context from DbTestConfig, and test_record is emptied through
 * JdbcTemplate before each test. Each test loads the fruits or folders rows through the service,
 * calls one service job, then reads a single column with dbColumn and compares it. The Record
 * arguments are read back as id, store_no, folder_no, code, name and amount. The service field is
 * the one member a subclass must set.
 */
package com.mt.mtstar.service;

import static com.mt.mtstar.testdb.DbTestConfig.equal;
import static com.mt.mtstar.testdb.DbTestConfig.filter;
import static com.mt.mtstar.testdb.DbTestConfig.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mt.mtstar.common.constant.FieldValueType;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.testdb.DbTestConfig;
import com.mt.mtstar.testdb.Record;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * The service jobs, called as a caller calls them, with the rows checked in PostgreSQL afterwards;
 * each subclass hands in the service under test.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = DbTestConfig.class)
public abstract class ServiceJobsTestBase {

	/**
	 * Set by the subclass, through injection, before the tests use it.
	 */
	protected Service<Record, String> service;

	@Resource
	private JdbcTemplate jdbc;

	@Before
	public void setUp() {
		// Without this, rows left by an earlier test would appear in the column lists.
		jdbc.update("delete from test_record");
	}

	/**
	 * Wrapped in an ArrayList so callers can take sub-lists. Row 5 has a null name and amount 125.
	 */
	static List<Record> fruits() {
		return new ArrayList<Record>(Arrays.asList(
				new Record("1", "S1", 1, "A", "apple", 10),
				new Record("2", "S1", 1, "B", "banana", 20),
				new Record("3", "S1", 1, "C", "cherry", 30),
				new Record("4", "S2", 2, "A", "apricot", 15),
				new Record("5", "S2", 2, "D", null, 125)));
	}

	/**
	 * Codes A and B occur in folders 1 and 2, and C in folders 2 and 3. Row 21 has a null name.
	 */
	static List<Record> folders() {
		return Arrays.asList(
				new Record("11", "S1", 1, "A", "a1", 1),
				new Record("12", "S1", 1, "B", "b1", 2),
				new Record("21", "S1", 2, "A", null, 100),
				new Record("22", "S1", 2, "C", "c2", 3),
				new Record("24", "S1", 2, "B", "b2", 4),
				new Record("31", "S1", 3, "C", "c3", 5));
	}

	protected List<String> ids(List<Record> records) {
		List<String> ids = new ArrayList<String>();
		for (Record r : records) {
			ids.add(r.getId());
		}
		return ids;
	}

	protected List<String> dbColumn(String column) {
		// Ordering by id makes list positions follow the fixture ids. Values are read as strings,
		// so amounts compare as text such as "30".
		return jdbc.queryForList("select " + column + " from test_record order by id", String.class);
	}

	/**
	 * The op is applied to the field's current value, as "+", "*" or "=" are used below.
	 */
	protected static UpdateFieldInfoDto change(String fieldName, String op, Object value) {
		UpdateFieldInfoDto field = new UpdateFieldInfoDto();
		field.setFieldName(fieldName);
		field.setOp(op);
		field.setFieldValue(value);
		return field;
	}

	protected static PageCtrlDto page(int pageNo, int pageSize) {
		PageCtrlDto page = new PageCtrlDto();
		page.setPageNo(pageNo);
		page.setPageSize(pageSize);
		return page;
	}

	/**
	 * Filter type 2 is an INT range, and the exclude flags make a bound exclusive. A null bound
	 * leaves that side open.
	 */
	protected static FilterFieldInfoDto range(String fieldName, Object from, boolean excludeFrom, Object to, boolean excludeTo) {
		FilterFieldInfoDto field = new FilterFieldInfoDto();
		field.setFieldName(fieldName);
		field.setFilterType(2);
		field.setValueType(FieldValueType.INT);
		field.setFrom(from);
		field.setExcludeFrom(excludeFrom);
		field.setTo(to);
		field.setExcludeTo(excludeTo);
		return field;
	}

	/**
	 * Filter type 3 is an in-list; with no values the list is empty.
	 */
	static FilterFieldInfoDto within(String fieldName, Object... values) {
		FilterFieldInfoDto field = new FilterFieldInfoDto();
		field.setFieldName(fieldName);
		field.setFilterType(3);
		field.setWithinList(new ArrayList<Object>(Arrays.asList(values)));
		return field;
	}

	@Test
	public void entityCrud() {
		List<Record> records = fruits();
		service.create(records.get(0));
		service.create(records.subList(1, 5));
		assertEquals(Arrays.asList("1", "2", "3", "4", "5"), dbColumn("id"));
		assertEquals("banana", service.find("2").getName());

		Record cherry = service.find("3");
		cherry.setName("cherry2");
		service.update(cherry);
		Record one = service.find("1");
		Record two = service.find("2");
		one.setName("apple2");
		two.setName("banana2");
		service.update(Arrays.asList(one, two));
		assertEquals(Arrays.asList("apple2", "banana2", "cherry2", "apricot", null), dbColumn("name"));

		// Amounts 10 and 20 gain 5, giving 15 and 25. Row 1 is then doubled to 30 and its name set
		// to x.
		service.update(Collections.singletonList(change("amount", "+", 5)), Arrays.asList("1", "2"));
		service.update(Arrays.asList(change("amount", "*", 2), change("name", "=", "x")), Collections.singletonList("1"));
		assertEquals(Arrays.asList("30", "25", "30", "15", "125"), dbColumn("amount"));
		assertEquals("x", dbColumn("name").get(0));

		service.delete(service.find("5"));
		service.delete(Arrays.asList("3", "4"));
		assertEquals(Arrays.asList("1", "2"), dbColumn("id"));
	}

	@Test
	public void filteredOrderedPagedListing() {
		service.create(fruits());

		// A page past the last is fitted to the last; the default order (code) applies.
		PageCtrlDto last = page(5, 2);
		assertEquals(Arrays.asList("5"), ids(service.list(null, null, last)));
		assertEquals(3, last.getPageNo());
		assertEquals(5, last.getRecordAmount());
		assertEquals(3, last.getPageAmount());
		PageCtrlDto second = page(2, 2);
		// Sorted by code, the ids run 1,4,2,3,5, so page 2 holds rows 2 and 3.
		assertEquals(Arrays.asList("2", "3"), ids(service.list(null, null, second)));

		// Nothing matches: the page is left as it was.
		PageCtrlDto untouched = page(7, 2);
		assertTrue(service.list(filter(equal("code", FieldValueType.STRING, 0, "Z")), null, untouched).isEmpty());
		assertEquals(7, untouched.getPageNo());
		assertEquals(0, untouched.getPageAmount());

		// Passing true orders descending: S1's amounts 30, 20 and 10 give rows 3, 2 and 1.
		assertEquals(Arrays.asList("3", "2", "1"),
				ids(service.list(filter(equal("storeNo", FieldValueType.STRING, 0, "S1")), Arrays.asList(order("amount", true)))));
		assertEquals(5, service.count(null));
		assertEquals(2, service.count(filter(equal("code", FieldValueType.STRING, 0, "A"))));
		assertTrue(service.exist(filter(equal("code", FieldValueType.STRING, 0, "D"))));
		assertFalse(service.exist(filter(equal("code", FieldValueType.STRING, 0, "Z"))));
	}

	@Test
	public void filterKinds() {
		service.create(fruits());
		// A null value matches the row whose name is null. Match mode 1 is a prefix match, so "ap"
		// finds apple and apricot; mode 2 finds "an" inside banana.
		assertEquals(Arrays.asList("5"), ids(service.list(filter(equal("name", FieldValueType.STRING, 0, null)), null)));
		// An empty text is matched as equal whatever the match mode.
		assertTrue(service.list(filter(equal("name", FieldValueType.STRING, 2, "")), null).isEmpty());
		assertEquals(Arrays.asList("1", "4"), ids(service.list(filter(equal("name", FieldValueType.STRING, 1, "ap")), null)));
		assertEquals(Arrays.asList("2"), ids(service.list(filter(equal("name", FieldValueType.STRING, 2, "an")), null)));
		// A number is matched as text through a cast.
		assertEquals(Arrays.asList("2", "5"), ids(service.list(filter(equal("amount", FieldValueType.INT, 2, "2")), null)));
		assertEquals(Arrays.asList("1", "4", "5"), ids(service.list(filter(equal("amount", FieldValueType.INT, 1, "1")), null)));
		assertEquals(Arrays.asList("4", "2", "3"),
				ids(service.list(filter(range("amount", 15, false, 30, false)), Arrays.asList(order("amount", false)))));
		// Both bounds exclusive keep only 20.
		assertEquals(Arrays.asList("2"), ids(service.list(filter(range("amount", 15, true, 30, true)), null)));
		assertEquals(Arrays.asList("3", "5"), ids(service.list(filter(range("amount", 30, false, null, false)), null)));
		assertEquals(Arrays.asList("1", "4", "5"), ids(service.list(filter(within("code", "A", "D")), null)));
		// Conditions add up.
		assertEquals(Arrays.asList("4"),
				ids(service.list(filter(within("code", "A", "D"), equal("name", FieldValueType.STRING, 1, "ap"), range("amount", 11, false, null, false)), null)));
	}

	@Test
	public void projectionAndMegaData() {
		service.create(fruits());
		// The empty name and "skipped_" add no key, so each map holds only code.
		List<Map<String, Object>> codes = service.listProjection(Arrays.asList("code", "", "skipped_"),
				filter(equal("storeNo", FieldValueType.STRING, 0, "S2")), null, null);
		assertEquals(2, codes.size());
		assertEquals(Collections.singletonMap("code", "A"), codes.get(0));
		assertEquals(Collections.singletonMap("code", "D"), codes.get(1));

		// By amount descending the order is 125, 30, 20, 15, 10, so page 2 is B with 20 and then
		// 15. The amount comes back as an Integer.
		List<Map<String, Object>> rows = service.listProjection(Arrays.asList("code", "amount"), null,
				Arrays.asList(order("amount", true)), page(2, 2));
		assertEquals(2, rows.size());
		assertEquals("B", rows.get(0).get("code"));
		assertEquals(20, rows.get(0).get("amount"));
		assertEquals(15, rows.get(1).get("amount"));

		// This call takes the column name store_no rather than the property name. S1's amounts in
		// ascending order are 10, 20, 30, so page 2 holds row 3.
		CommonFilter s1 = filter(equal("store_no", FieldValueType.STRING, 0, "S1"));
		assertEquals(Arrays.asList("3"), ids(service.listForMegaData(s1, order("amount", false), page(2, 2))));
		// Codes A and D by amount descending are 125, 15, 10: rows 5 and 4, then row 1.
		assertEquals(Arrays.asList("5", "4"),
				ids(service.listForMegaData(filter(within("code", "A", "D")), order("amount", true), page(1, 2))));
		assertEquals(Arrays.asList("1"),
				ids(service.listForMegaData(filter(within("code", "A", "D")), order("amount", true), page(2, 2))));
		// An empty filter gives null rather than an empty list.
		assertNull(service.listForMegaData(new CommonFilter(), order("amount", true), page(1, 2)));
		// Range fields alone build no condition here, so they give null as an empty filter does; an
		// empty in-list matches no row.
		assertNull(service.listForMegaData(filter(range("amount", 15, false, 30, false)), order("amount", true), page(1, 2)));
		assertTrue(service.listForMegaData(filter(within("code")), order("amount", true), page(1, 2)).isEmpty());
	}

	@Test
	public void batchCreateAndUnsupportedBatches() {
		// batchCreate inserts the rows, while batchUpdate and batchDelete throw and leave the two
		// rows as they were.
		service.batchCreate(fruits().subList(0, 2));
		assertEquals(Arrays.asList("1", "2"), dbColumn("id"));
		try {
			service.batchUpdate(fruits());
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			service.batchDelete(fruits());
			fail();
		} catch (RuntimeException expected) {
		}
		assertEquals(Arrays.asList("1", "2"), dbColumn("id"));
	}

	@Test
	public void storeScopedMoves() {
		service.create(fruits());
		// Only D moves: S1 already holds an A.
		service.changeIsolatedStoreNo("S2", "S1");
		// Rows 1 to 3 stay in S1, row 4 stays in S2 and row 5 moves to S1.
		assertEquals(Arrays.asList("S1", "S1", "S1", "S2", "S1"), dbColumn("store_no"));
		// S1's A takes the fields of S2's A.
		service.mergeFieldsByStore("S2", "S1", Arrays.asList("name", "amount"));
		// Row 1 becomes apricot with amount 15, and row 4 keeps its own values.
		assertEquals(Arrays.asList("apricot", "banana", "cherry", "apricot", null), dbColumn("name"));
		assertEquals(Arrays.asList("15", "20", "30", "15", "125"), dbColumn("amount"));
		// Only row 4 is still in S2, since row 5 moved.
		service.deleteByStore("S2");
		assertEquals(Arrays.asList("1", "2", "3", "5"), dbColumn("id"));
	}

	@Test
	public void folderMerges() {
		service.create(folders());
		// A null in the source folder does not overwrite; key fields are never updated.
		service.mergeFieldsByFolder(2, 1, "test_record", Arrays.asList("code"), Arrays.asList("name", "code"));
		// Row 12 takes b2 from row 24, and row 11 keeps a1 because row 21's name is null. The code
		// column stays as it was even though it is listed.
		assertEquals(Arrays.asList("a1", "b2", null, "c2", "b2", "c3"), dbColumn("name"));
		assertEquals(Arrays.asList("A", "B", "A", "C", "B", "C"), dbColumn("code"));

		// Only the source row named by the id lends its fields.
		Map<String, java.util.Collection<String>> byId = new HashMap<String, java.util.Collection<String>>();
		byId.put("21", Arrays.asList("amount"));
		// Row 21's amount of 100 goes to row 11, its code-A twin. Row 12 keeps 2 because row 24 is
		// not named.
		service.mergeFieldsByFolder(2, 1, "test_record", Arrays.asList("code"), byId);
		assertEquals(Arrays.asList("100", "2", "100", "3", "4", "5"), dbColumn("amount"));

		// The same folder, or no key, changes nothing.
		service.mergeFieldsByFolder(3, 3, "test_record", Arrays.asList("code"), Arrays.asList("name"));
		service.mergeFieldsByFolder(3, 1, "test_record", Collections.<String>emptyList(), Arrays.asList("name"));
		service.mergeFieldsByFolder(3, 3, "test_record", Arrays.asList("code"), byId);
		assertEquals(Arrays.asList("a1", "b2", null, "c2", "b2", "c3"), dbColumn("name"));

		Timestamp sync = Timestamp.valueOf("2026-01-02 03:04:05.678");
		// Rows 11 and 12 of folder 1 and row 21 of folder 2 get the stamp, so folder 1 counts 2. A
		// null time counts 0.
		jdbc.update("update test_record set m_datetime = ? where id in ('11', '12', '21')", sync);
		assertEquals(2, service.getRealUpdateCount(1, "test_record", sync));
		assertEquals(0, service.getRealUpdateCount(1, "test_record", null));
	}

	@Test
	public void folderMoves() {
		service.create(folders());
		// Only C moves: folder 1 already holds A and B.
		service.changeIsolatedFolderNo(2, 1);
		// Row 22 moves to folder 1, while rows 21 and 24 stay in folder 2.
		assertEquals(Arrays.asList("1", "1", "2", "1", "2", "3"), dbColumn("folder_no"));
		// Folder 1's C has a twin in folder 3.
		service.deleteIntersectedByFolder(3, 1);
		// Row 22, now in folder 1 with code C, goes.
		assertEquals(Arrays.asList("11", "12", "21", "24", "31"), dbColumn("id"));

		// Keyed by code and store_no, rows 11 and 12 match rows 21 and 24 and are deleted. The
		// returned text joins each key's values with "," and the keys with ";". It is compared as
		// a set so key order does not matter.
		String keys = service.deleteIntersectedByFolder("test_record", new ArrayList<String>(Arrays.asList("code", "store_no")), 2, 1);
		assertEquals(new HashSet<String>(Arrays.asList("A,S1", "B,S1")), new HashSet<String>(Arrays.asList(keys.split(";"))));
		assertEquals(Arrays.asList("21", "24", "31"), dbColumn("id"));

		// The whole of folder 2, rows 21 and 24, moves to folder 5 whatever their keys, and is
		// then deleted with it.
		service.changeFolderNo(2, 5);
		assertEquals(Arrays.asList("5", "5", "3"), dbColumn("folder_no"));
		service.deleteByFolder(5);
		assertEquals(Arrays.asList("31"), dbColumn("id"));
	}
}
