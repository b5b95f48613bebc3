package com.mt.mtstar.testdb;

import com.mt.mtstar.dao.Dao;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.service.GenericServiceImpl;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

/** The caller's service over RecordDao, keyed by code, ordered by code unless told otherwise. */
public class RecordService extends GenericServiceImpl<Record, String> {

	@Resource
	private RecordDao recordDao;

	@Override
	public Dao<Record, String> getDefaultDao() {
		return recordDao;
	}

	/**
	 * By default, results are sorted by code in ascending order.
	 */
	@Override
	public OrderByDto getDefaultOrder() {
		return DbTestConfig.order("code", false);
	}

	/**
	 * Records are matched by code, the same field that is unique per store.
	 */
	@Override
	protected List<String> getKeyFieldList() {
		return Collections.singletonList("code");
	}
}
