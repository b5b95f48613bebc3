/*
 * Declares generic data access for entity type T with primary key type PK. It covers lookup by
 * key, create, update and delete for one entity or a collection, filtered listing with ordering
 * and optional paging, column projections as maps, counting and existence checks. The batch, store
 * and folder operations come from SupportBatchDao.
 */
package com.mt.mtstar.dao;

import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.DataFilter;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface Dao<T, PK extends Serializable> extends SupportBatchDao<T> {

	T find(PK primaryKey);

	void create(T entity);
	
	void create(Collection<T> entities);

	void update(T entity);
	
	void update(Collection<T> entities);
	
	void update(Collection<UpdateFieldInfoDto> updateFields, Collection<PK> primaryKeys);

	void delete(T entity);
	
	void delete(Collection<PK> primaryKeys);

	List<T> list(DataFilter dataFilter, List<OrderByDto> orderBys, PageCtrlDto pageCtrl);
	
	/**
	 * 海量查询
	 * @param dataFilter
	 * @param orderBy
	 * @param pageCtrl
	 * @return
	 */
	List<T> listForMegaData(CommonFilter dataFilter, OrderByDto orderBy, PageCtrlDto pageCtrl);
	
	/**
	 * Same filtering and ordering as the paged list, without a page control.
	 */
	List<T> list(DataFilter dataFilter, List<OrderByDto> orderBys);

	List<Map<String, Object>> listProjection(List<String> columns, DataFilter dataFilter, List<OrderByDto> orderBys, PageCtrlDto pageCtrl);

	long count(DataFilter dataFilter);
	
	boolean exist(DataFilter dataFilter);

}
