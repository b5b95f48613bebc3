/*
 * Base class for entity services that pass their data operations to the DAO a subclass returns
 * from getDefaultDao, with those operations marked @Transactional. Most methods forward their
 * arguments unchanged. The logic kept here is small: filling in a default sort order for list
 * queries, counting before a paged list so the page can be sized, and returning early from folder
 * merges and update counts when inputs are empty or the folders are equal. Subclasses may override
 * getDefaultOrder to give lists a sort. They must override getKeyFieldList before calling
 * changeIsolatedFolderNo or the two-argument deleteIntersectedByFolder, because the base version
 * throws.
 */
package com.mt.mtstar.service;

import com.mt.mtstar.dao.Dao;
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

import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

public abstract class GenericServiceImpl<T, PK extends Serializable> implements Service<T, PK> {

	/**
	 * Called afresh by every delegating method, so the subclass decides which DAO backs each call;
	 * a null return makes each of those calls fail with a NullPointerException.
	 */
	abstract public Dao<T, PK> getDefaultDao();

	@Transactional()
	public T find(PK id) {
		return getDefaultDao().find(id);
	}

	@Transactional
	public void create(T entity) {
		getDefaultDao().create(entity);
	}

	@Transactional
	public void create(Collection<T> entities) {
		getDefaultDao().create(entities);
	}

	@Transactional
	public void update(T entity) {
		getDefaultDao().update(entity);
	}

	@Transactional
	public void update(Collection<T> entities) {
		getDefaultDao().update(entities);
	}

	@Transactional
	public void update(Collection<UpdateFieldInfoDto> fields, Collection<PK> ids) {
		getDefaultDao().update(fields, ids);
	}

	@Transactional
	public void delete(T entity) {
		getDefaultDao().delete(entity);
	}

	@Transactional
	public void delete(Collection<PK> ids) {
		getDefaultDao().delete(ids);
	}

	@Transactional
	public List<T> list(DataFilter filter, List<OrderByDto> orders, PageCtrlDto page) {
		// Counting first lets an empty result return at once without touching page, and gives
		// initPage the total it needs before the DAO reads rows.
		long recordAmount = getDefaultDao().count(filter);
		if (recordAmount == 0) {
			return new ArrayList<T>();
		}
		// page must be non-null once the count is above zero; it is initialised before the list
		// query so the DAO reads with the page sized from this count.
		page.initPage(recordAmount);
		// A null or empty order list is replaced by a new one-element list holding
		// getDefaultOrder, so the caller's list is never modified; with no default, orders goes on
		// as it came, null or empty.
		if (orders == null || orders.size() == 0) {
			OrderByDto defaultOrder = getDefaultOrder();
			if (defaultOrder != null) {
				orders = new ArrayList<OrderByDto>();
				orders.add(defaultOrder);
			}
		}


		return getDefaultDao().list(filter, orders, page);
	}

	@Override
	@Transactional
	public List<T> listForMegaData(CommonFilter filter, OrderByDto order, PageCtrlDto page) {
		return getDefaultDao().listForMegaData(filter, order, page);
	}

	@Transactional
	public List<T> list(DataFilter filter, List<OrderByDto> orders) {
		if (orders == null || orders.size() == 0) {
			OrderByDto defaultOrder = getDefaultOrder();
			if (defaultOrder != null) {
				orders = new ArrayList<OrderByDto>();
				orders.add(defaultOrder);
			}
		}
		return getDefaultDao().list(filter, orders);
	}

	@Transactional
	public List<Map<String, Object>> listProjection(List<String> targetFields, DataFilter filter, List<OrderByDto> orders, PageCtrlDto page) {
		// Unlike the paged list, this neither counts nor calls initPage, so page reaches the DAO
		// exactly as passed.
		if (orders == null || orders.size() == 0) {
			OrderByDto defaultOrder = getDefaultOrder();
			if (defaultOrder != null) {
				orders = new ArrayList<OrderByDto>();
				orders.add(defaultOrder);
			}
		}
		return getDefaultDao().listProjection(targetFields, filter, orders, page);
	}

	@Override
	public OrderByDto getDefaultOrder() {
		return null;
	}

	@Transactional
	public boolean exist(DataFilter filter) {
		return getDefaultDao().exist(filter);
	}

	@Transactional
	public long count(DataFilter filter) {
		return getDefaultDao().count(filter);
	}

	@Override
	@Transactional
	public void batchCreate(Collection<T> entities) {
		getDefaultDao().batchCreate(entities);
	}

	@Override
	@Transactional
	public void batchUpdate(Collection<T> entities) {
		getDefaultDao().batchUpdate(entities);
	}

	@Override
	@Transactional
	public void batchDelete(Collection<T> entities) {
		getDefaultDao().batchDelete(entities);
	}

	@Override
	@Transactional
	public void deleteByStore(String storeNo) {
		getDefaultDao().deleteByStore(storeNo);
	}

	@Override
	@Transactional
	public void changeIsolatedStoreNo(String sourceStoreNo, String destStoreNo) {
		getDefaultDao().changeIsolatedStoreNo(sourceStoreNo, destStoreNo);
	}

	@Override
	@Transactional
	public void mergeFieldsByStore(String sourceStoreNo, String destStoreNo, Collection<String> columnsToUpdate) {
		getDefaultDao().mergeFieldsByStore(sourceStoreNo, destStoreNo, columnsToUpdate);
	}

	@Override
	@Transactional
	public void deleteByFolder(int folderNo) {
		getDefaultDao().deleteByFolder(folderNo);
	}

	@Override
	@Transactional
	public void changeIsolatedFolderNo(int sourceFolderNo, int destFolderNo) {
		// getKeyFieldList is evaluated before the DAO call, so unless a subclass overrides it this
		// throws and the DAO is never reached.
		getDefaultDao().changeIsolatedFolderNo(sourceFolderNo, destFolderNo, getKeyFieldList());
	}

	@Override
	@Transactional
	public void deleteIntersectedByFolder(int sourceFolderNo, int destFolderNo) {
		getDefaultDao().deleteIntersectedByFolder(sourceFolderNo, destFolderNo, getKeyFieldList());
	}


	@Override
	@Transactional
	public String deleteIntersectedByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo, int destFolderNo) {
		return getDefaultDao().deleteIntersectedByFolder(table, uniqueFieldList, sourceFolderNo, destFolderNo);
	}

	@Override
	@Transactional
	public void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName, Collection<String> keyFieldList, Collection<String> fieldsToUpdate) {
		// Equal folders, an empty table name, or an empty key or field list all end the call
		// before the DAO sees it.
		if (sourceFolderNo == destFolderNo) {
			return;
		}

		if (StringUtils.isEmpty(tableName) || keyFieldList == null || keyFieldList.size() == 0 || fieldsToUpdate == null || fieldsToUpdate.size() == 0) {
			return;
		}

		ArrayList<String> fields = new ArrayList<String>();

		// Key columns are left out of the columns to update; e.g. keys [id, code] with fields
		// [code, name, price] sends [name, price]. If every field is a key, the DAO still gets an
		// empty list.
		for (String f : fieldsToUpdate) {

			if (keyFieldList.contains(f)) {
				continue;
			}

			fields.add(f);
		}

		getDefaultDao().mergeFieldsByFolder(sourceFolderNo, destFolderNo, tableName, keyFieldList, fields);
	}

	@Override
	@Transactional
	public void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName, Collection<String> keyFieldList, Map<String, Collection<String>> fieldsToUpdateMap) {
		if (sourceFolderNo == destFolderNo) {//同じフォルダ間はに対して、同期をしないです。
			return;
		}

		// Unlike the collection form, the map's values go to the DAO without key columns being
		// removed.
		if (StringUtils.isEmpty(tableName) || keyFieldList == null || keyFieldList.isEmpty() || fieldsToUpdateMap == null || fieldsToUpdateMap.isEmpty()) {
			return;
		}

		getDefaultDao().mergeFieldsByFolder(sourceFolderNo, destFolderNo, tableName, keyFieldList, fieldsToUpdateMap);
	}

	/**
	 * 本当のupdate数を取得する。
	 *
	 * @param destFolderNo updateされたフォルダNo
	 * @param tableName updateされたテーブル名
	 * @return updateの実数
	 */
	@Transactional
	public int getRealUpdateCount(int destFolderNo, String tableName, Date updateDatetime) {
		// A missing table name or timestamp yields 0 without a query.
		if (StringUtils.isEmpty(tableName) || updateDatetime == null) {
			return 0;
		}

		return getDefaultDao().getRealUpdateCount(destFolderNo, tableName, updateDatetime);
	}

	/**
	 * The base version always throws; subclasses that use folder moves or intersection deletes
	 * must return their key column names.
	 */
	protected List<String> getKeyFieldList() {
		throw new RuntimeException();
	}

	@Override
	@Transactional
	public void changeFolderNo(int sourceFolderNo, int destFolderNo) {
		getDefaultDao().changeFolderNo(sourceFolderNo, destFolderNo);
	}

}
