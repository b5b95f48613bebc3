/*
 * Contract for services over entities of type T with keys of type PK: single and bulk create,
 * update and delete, field updates by id, filtered lists with optional ordering and paging,
 * projections into maps, existence checks and counts, plus the batch, store and folder operations
 * inherited from SupportBatchService.
 */
package com.mt.mtstar.service;

import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.DataFilter;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface Service<T, PK extends Serializable> extends SupportBatchService<T> {
	T find(PK id);

	void create(T entity);

	void create(Collection<T> entities);

	void update(T entity);

	void update(Collection<T> entities);

	void update(Collection<UpdateFieldInfoDto> fields, Collection<PK> ids);

	void delete(T entity);

	void delete(Collection<PK> ids);

	List<T> list(DataFilter filter, List<OrderByDto> orders, PageCtrlDto page);

	List<T> listForMegaData(CommonFilter filter, OrderByDto order, PageCtrlDto page);

	List<T> list(DataFilter filter, List<OrderByDto> orders);

	List<Map<String, Object>> listProjection(List<String> targetFields, DataFilter filter, List<OrderByDto> orders, PageCtrlDto page);

	/**
	 * GenericServiceImpl and SingleServiceImpl fall back to this order when a list call gets no
	 * orders; a null return adds none.
	 */
	OrderByDto getDefaultOrder();

	boolean exist(DataFilter filter);

	long count(DataFilter filter);
}
