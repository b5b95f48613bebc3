package com.mt.mtstar.testdb;

import com.mt.mtstar.dao.HibernateDaoImpl;

import java.util.Collections;
import java.util.Set;

/** The caller's DAO: records are unique by code within a store. */
public class RecordDao extends HibernateDaoImpl<Record, String> {

	/**
	 * Code is the only field that must be unique within one store.
	 */
	@Override
	public Set<String> getUniqueWithoutStoreFieldSet() {
		return Collections.singleton("code");
	}
}
