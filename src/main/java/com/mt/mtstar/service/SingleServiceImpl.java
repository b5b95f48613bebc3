/*
 * Base class for entity services that share one injected SingleDaoImpl instead of holding a DAO
 * per entity. The shared DAO learns which entity to work on from the Class that getType returns.
 * Calls that take only ids, filters, store numbers or folder numbers pass that class along; calls
 * that take entity instances, and the folder methods keyed by table name, pass no type. The list,
 * merge and update-count rules match GenericServiceImpl: a default order replaces missing orders,
 * paged lists count first, folder merges skip equal folders and empty inputs and drop key columns,
 * and getKeyFieldList throws unless overridden.
 */
package com.mt.mtstar.service;

import com.mt.mtstar.dao.SingleDaoImpl;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.filter.DataFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

public abstract class SingleServiceImpl<T, PK extends Serializable> implements Service<T, PK> {
	/**
	 * Injected by the container; because one DAO serves every subclass, the entity type is
	 * supplied on each call through getType wherever the DAO needs it.
	 */
	@Resource
	protected SingleDaoImpl<T, PK> singleDaoImpl;

	/**
	 * Must return the class for T; it tells the shared DAO which entity find, count, list, delete
	 * by id, field update, and the store and folder operations address.
	 */
	protected abstract Class<T> getType();

	@Override
	@Transactional
	public T find(PK id) {

		return singleDaoImpl.find(getType(), id);
	}

	@Override
	@Transactional
	public void create(T entity) {
		singleDaoImpl.create(entity);
	}

	@Override
	@Transactional
	public void create(Collection<T> entities) {
		singleDaoImpl.create(entities);
	}

	@Override
	@Transactional
	public void update(T entity) {
		singleDaoImpl.update(entity);
	}

	@Override
	@Transactional
	public void update(Collection<T> entities) {
		singleDaoImpl.update(entities);
	}

	@Override
	@Transactional
	public void update(Collection<UpdateFieldInfoDto> fields, Collection<PK> ids) {

		singleDaoImpl.update(getType(), fields, ids);
	}

	@Override
	@Transactional
	public void delete(T entity) {
		singleDaoImpl.delete(entity);
	}

	@Override
	@Transactional
	public void delete(Collection<PK> ids) {

		singleDaoImpl.delete(getType(), ids);
	}

	@Override
	@Transactional
	public List<T> list(DataFilter filter, List<OrderByDto> orders, PageCtrlDto page) {
		// Uses the same type and filter as the later read, so a zero total returns a fresh empty
		// list without touching page; otherwise page must be non-null and is sized by initPage
		// first.
		long recordAmount = singleDaoImpl.count(getType(), filter);
		if (recordAmount == 0) {
			return new ArrayList<T>();
		}
		page.initPage(recordAmount);
		// Missing orders become a new one-element list of getDefaultOrder, leaving the caller's
		// list alone; a null default leaves orders null or empty.
		if (orders == null || orders.size() == 0) {
			OrderByDto defaultOrder = getDefaultOrder();
			if (defaultOrder != null) {
				orders = new ArrayList<OrderByDto>();
				orders.add(defaultOrder);
			}
		}

		return singleDaoImpl.list(getType(), filter, orders, page);
	}

	@Override
	@Transactional
	public List<T> listForMegaData(CommonFilter filter, OrderByDto order, PageCtrlDto page) {
		return singleDaoImpl.listForMegaData(getType(), filter, order, page);
	}

	@Override
	@Transactional
	public List<T> list(DataFilter filter, List<OrderByDto> orders) {
		if (orders == null || orders.size() == 0) {
			OrderByDto defaultOrder = getDefaultOrder();
			if (defaultOrder != null) {
				orders = new ArrayList<OrderByDto>();
				orders.add(defaultOrder);
			}
		}
		return singleDaoImpl.list(getType(), filter, orders);
	}

	@Transactional
	public List<Map<String, Object>> listProjection(List<String> targetFields, DataFilter filter, List<OrderByDto> orders, PageCtrlDto page) {
		// No count or initPage here, so page goes to the DAO exactly as passed.
		if (orders == null || orders.size() == 0) {
			OrderByDto defaultOrder = getDefaultOrder();
			if (defaultOrder != null) {
				orders = new ArrayList<OrderByDto>();
				orders.add(defaultOrder);
			}
		}
		return singleDaoImpl.listProjection(getType(), targetFields, filter, orders, page);
	}


	@Override
	public OrderByDto getDefaultOrder() {
		return null;
	}

	@Override
	@Transactional
	public boolean exist(DataFilter filter) {
		return singleDaoImpl.exist(getType(), filter);
	}

	@Override
	@Transactional
	public long count(DataFilter filter) {

		return singleDaoImpl.count(getType(), filter);
	}

	@Override
	@Transactional
	public void batchCreate(Collection<T> entities) {
		singleDaoImpl.batchCreate(entities);
	}

	@Override
	@Transactional
	public void batchUpdate(Collection<T> entities) {
		singleDaoImpl.batchUpdate(entities);
	}

	@Override
	@Transactional
	public void batchDelete(Collection<T> entities) {
		singleDaoImpl.batchDelete(entities);
	}

	@Override
	@Transactional
	public void deleteByStore(String storeNo) {
		singleDaoImpl.deleteByStore(getType(), storeNo);
	}

	@Override
	@Transactional
	public void changeIsolatedStoreNo(String sourceStoreNo, String destStoreNo) {
		singleDaoImpl.changeIsolatedStoreNo(getType(), sourceStoreNo, destStoreNo);
	}

	@Override
	@Transactional
	public void mergeFieldsByStore(String sourceStoreNo, String destStoreNo, Collection<String> columnsToUpdate) {
		singleDaoImpl.mergeFieldsByStore(getType(), sourceStoreNo, destStoreNo, columnsToUpdate);
	}

	@Override
	@Transactional
	public void deleteByFolder(int folderNo) {
		singleDaoImpl.deleteByFolder(getType(), folderNo);

	}

	@Override
	@Transactional
	public void changeIsolatedFolderNo(int sourceFolderNo, int destFolderNo) {
		// getKeyFieldList runs first and throws in this base class, so subclasses must override it
		// before using folder moves or the two-argument intersection delete.
		singleDaoImpl.changeIsolatedFolderNo(getType(), sourceFolderNo, destFolderNo, getKeyFieldList());

	}

	@Override
	@Transactional
	public void deleteIntersectedByFolder(int sourceFolderNo, int destFolderNo) {
		singleDaoImpl.deleteIntersectedByFolder(getType(), sourceFolderNo, destFolderNo, getKeyFieldList());
	}


	@Override
	@Transactional
	public String deleteIntersectedByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo, int destFolderNo) {
		// The table and unique fields are given directly, so no entity type is passed.
		return singleDaoImpl.deleteIntersectedByFolder(table, uniqueFieldList, sourceFolderNo, destFolderNo);
	}

	@Override
	@Transactional
	public void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName, Collection<String> keyFieldList, Collection<String> fieldsToUpdate) {
		if (sourceFolderNo == destFolderNo) {
			return;
		}

		// An empty table name, key list or field list makes the merge a no-op.
		if (StringUtils.isEmpty(tableName) || keyFieldList == null || keyFieldList.size() == 0 || fieldsToUpdate == null || fieldsToUpdate.size() == 0) {
			return;
		}

		ArrayList<String> fields = new ArrayList<String>();

		// Key columns are dropped from the columns to update; e.g. keys [id] with fields [id,
		// name] sends only [name], and all-key fields send an empty list.
		for (String f : fieldsToUpdate) {

			if (keyFieldList.contains(f)) {
				continue;
			}

			fields.add(f);
		}

		singleDaoImpl.mergeFieldsByFolder(sourceFolderNo, destFolderNo, tableName, keyFieldList, fields);
	}

	@Override
	@Transactional
	public void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName, Collection<String> keyFieldList, Map<String, Collection<String>> fieldsToUpdateMap) {
		if (sourceFolderNo == destFolderNo) {//同じフォルダ間はに対して、同期をしないです。
			return;
		}

		// Map values go to the DAO unchanged, key columns included.
		if (StringUtils.isEmpty(tableName) || keyFieldList == null || keyFieldList.isEmpty() || fieldsToUpdateMap == null || fieldsToUpdateMap.isEmpty()) {
			return;
		}

		singleDaoImpl.mergeFieldsByFolder(sourceFolderNo, destFolderNo, tableName, keyFieldList, fieldsToUpdateMap);
	}

	/**
	 * 本当のupdate数を取得する。
	 *
	 * @param destFolderNo updateされたフォルダNo
	 * @param tableName    updateされたテーブル名
	 * @return updateの実数
	 */
	@Transactional
	public int getRealUpdateCount(int destFolderNo, String tableName, Date updateDatetime) {
		// Returns 0 without a query when the table name is empty or no timestamp is given.
		if (StringUtils.isEmpty(tableName) || updateDatetime == null) {
			return 0;
		}

		return singleDaoImpl.getRealUpdateCount(destFolderNo, tableName, updateDatetime);
	}

	protected List<String> getKeyFieldList() {
		throw new RuntimeException();
	}

	@Override
	@Transactional
	public void changeFolderNo(int sourceFolderNo, int destFolderNo) {
		singleDaoImpl.changeFolderNo(getType(), sourceFolderNo, destFolderNo);
	}
}
