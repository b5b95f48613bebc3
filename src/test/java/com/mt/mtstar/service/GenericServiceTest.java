/*
 * Runs every shared service check in ServiceJobsTestBase against the Spring bean named
 * recordService. It adds two checks of its own: listForMegaData throws IllegalArgumentException
 * for a filter field name that is not a known column, and the two folder jobs that compare rows by
 * key throw when the service defines no key fields.
 */
package com.mt.mtstar.service;

import static com.mt.mtstar.testdb.DbTestConfig.equal;
import static com.mt.mtstar.testdb.DbTestConfig.filter;
import static com.mt.mtstar.testdb.DbTestConfig.order;
import static org.junit.Assert.fail;

import com.mt.mtstar.common.constant.FieldValueType;
import com.mt.mtstar.dao.Dao;
import com.mt.mtstar.testdb.Record;
import com.mt.mtstar.testdb.RecordDao;

import javax.annotation.Resource;

import org.junit.Test;

/** The service jobs through GenericServiceImpl over a HibernateDaoImpl subclass. */
public class GenericServiceTest extends ServiceJobsTestBase {

	@Resource
	private RecordDao recordDao;

	/**
	 * Setter injection by bean name fills the base class's service field before any test runs.
	 */
	@Resource(name = "recordService")
	public void setService(Service<Record, String> service) {
		this.service = service;
	}

	@Test(expected = IllegalArgumentException.class)
	public void megaDataRefusesAnUnknownColumn() {
		service.create(fruits());
		// The field name carries SQL text rather than a column name, so the call is refused before
		// any query is run.
		service.listForMegaData(filter(equal("name; drop table x", FieldValueType.STRING, 0, "a")), order("amount", true), page(1, 2));
	}

	@Test
	public void keyBasedFolderMovesNeedKeyFields() {
		// This subclass supplies only the DAO and no key fields, so each folder job must throw.
		GenericServiceImpl<Record, String> noKeys = new GenericServiceImpl<Record, String>() {
			@Override
			public Dao<Record, String> getDefaultDao() {
				return recordDao;
			}
		};
		try {
			noKeys.changeIsolatedFolderNo(2, 1);
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			noKeys.deleteIntersectedByFolder(2, 1);
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
