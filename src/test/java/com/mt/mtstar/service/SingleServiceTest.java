package com.mt.mtstar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mt.mtstar.testdb.Record;

import java.util.Arrays;

import javax.annotation.Resource;

import org.junit.Test;

/**
 * The service jobs through SingleServiceImpl over the shared SingleDaoImpl, which takes the entity
 * type on each call.
 */
public class SingleServiceTest extends ServiceJobsTestBase {

	/**
	 * The bean name must match the recordSingleService method in DbTestConfig; this fills the
	 * inherited service field that the base tests use.
	 */
	@Resource(name = "recordSingleService")
	public void setService(Service<Record, String> service) {
		this.service = service;
	}

	/** The shared DAO has no unique fields of its own, so only the store delete runs here. */
	@Override
	@Test
	public void storeScopedMoves() {
		service.create(fruits());
		try {
			// With the shared DAO, a store rename is expected to throw
			// UnsupportedOperationException, and fail() catches the case where it doesn't.
			service.changeIsolatedStoreNo("S2", "S1");
			fail();
		} catch (UnsupportedOperationException expected) {
		}
		service.deleteByStore("S2");
		// After the S2 delete, only ids 1, 2 and 3 should remain, in this order.
		assertEquals(Arrays.asList("1", "2", "3"), dbColumn("id"));
	}

	@Test
	public void keyBasedFolderMovesNeedKeyFields() {
		// This instance overrides only getType and gives no key fields, so both key-based folder
		// calls below are expected to throw.
		SingleServiceImpl<Record, String> noKeys = new SingleServiceImpl<Record, String>() {
			@Override
			protected Class<Record> getType() {
				return Record.class;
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
