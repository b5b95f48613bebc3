package com.mt.mtstar.testdb;

import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.service.SingleServiceImpl;

import java.util.Collections;
import java.util.List;

/** The caller's service over the shared SingleDaoImpl, keyed and ordered by code. */
public class RecordSingleService extends SingleServiceImpl<Record, String> {

	/**
	 * The shared DAO takes the entity type on each call, and this supplies it.
	 */
	@Override
	protected Class<Record> getType() {
		return Record.class;
	}

	@Override
	public OrderByDto getDefaultOrder() {
		return DbTestConfig.order("code", false);
	}

	@Override
	protected List<String> getKeyFieldList() {
		return Collections.singletonList("code");
	}
}
