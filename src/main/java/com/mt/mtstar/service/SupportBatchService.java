/*
 * Bulk operations an entity service offers beyond plain CRUD: batch create, update and delete of
 * entity collections, and moving, merging or deleting rows by store number or folder number. Both
 * service base classes implement it by delegation. Their only guards are early returns for
 * same-folder or empty-input merges, and a result of 0 from getRealUpdateCount when the table name
 * or date is missing.
 */
package com.mt.mtstar.service;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

public interface SupportBatchService<T> {
	public void batchCreate(Collection<T> entities);

	public void batchUpdate(Collection<T> entities);

	public void batchDelete(Collection<T> entities);

	void deleteByStore(String storeNo);

	void changeIsolatedStoreNo(String sourceStoreNo, String destStoreNo);

	void mergeFieldsByStore(String sourceStoreNo, String destStoreNo, Collection<String> columnsToUpdate);

	void deleteByFolder(int folderNo);

	void changeIsolatedFolderNo(int sourceFolderNo, int destFolderNo);

	void deleteIntersectedByFolder(int sourceFolderNo, int destFolderNo);

	String deleteIntersectedByFolder(String table, Collection<String> uniqueFieldList, int sourceFolderNo, int destFolderNo);

	void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName, Collection<String> keyFieldList, Collection<String> fieldsToUpdate);

	void mergeFieldsByFolder(int sourceFolderNo, int destFolderNo, String tableName, Collection<String> keyFieldList, Map<String, Collection<String>> fieldsToUpdateMap);

	int getRealUpdateCount(int destFolderNo, String tableName, Date updateDatetime);

	void changeFolderNo(int sourceFolderNo, int destFolderNo);
}
