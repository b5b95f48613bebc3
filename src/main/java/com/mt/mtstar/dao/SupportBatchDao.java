package com.mt.mtstar.dao;

import com.mt.mtstar.domain.business.PageCtrlDto;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Batch, store-scoped and folder-scoped operations on T's table, identified by store numbers and
 * int folder numbers.
 */
public interface SupportBatchDao<T> {

	void batchCreate(Collection<T> entities);
	
	void batchUpdate(Collection<T> entities);
	
	void batchDelete(Collection<T> entities);

	/**
	 * Two views of the unique columns that exclude the store column: one by column name, one by
	 * field name.
	 */
	Set<String> getUniqueWithoutStoreColumnSet();
	
	Set<String> getUniqueWithoutStoreFieldSet();

	List<String> listColumn();
	
	String getTableName();
	
	void deleteByStore(String storeNo);
	
	/**
	 * Moves data from currentStoreNo to targetStoreNo.
	 */
	void changeIsolatedStoreNo(String currentStoreNo, String targetStoreNo);
	
	/**
	 * Copies the columns to update from the current store's rows onto the target store's rows with
	 * the same unique fields.
	 */
	void mergeFieldsByStore(String currentStoreNo, String targetStoreNo, Collection<String> columnsToUpdate);
    
    void deleteByFolder(int folderNo);

	/**
	 * A row stays where it is when the target folder already holds a row with the same key fields.
	 */
	void changeIsolatedFolderNo(int currentFolderNo, int targetFolderNo, Collection<String> keyFieldList);
	
	void deleteIntersectedByFolder(int currentFolderNo, int targetFolderNo, Collection<String> keyFieldList);
	
	/**
	 * This overload returns a String, unlike the void one above, and takes the folder numbers
	 * last.
	 */
	String deleteIntersectedByFolder(String table, Collection<String> uniqueFieldList, int currentFolderNo, int targetFolderNo);
	
	void mergeFieldsByFolder(int currentFolderNo, int targetFolderNo, String tableName, Collection<String> keyFieldList, Collection<String> fieldsToUpdate);

	/**
	 * Same as the overload above, but each entry names one current-folder row by its id and the
	 * fields to copy from it.
	 */
	void mergeFieldsByFolder(int currentFolderNo, int targetFolderNo, String tableName, Collection<String> keyFieldList, Map<String, Collection<String>> fieldsToUpdateMap);
	
	int getRealUpdateCount(int targetFolderNo, String tableName, Date updateDatetime);
	
	String getDataId(T entity);

    /**
     * Counts the rows that countFolderNotCoincidence pages through via folderNotCoincidence, and
     * takes the same argument order.
     */
    long countFolderNotCoincidence(int deletingFolder, int keepFolder);

	/**
	 * 获取以deletingFolder为主干的差异部分
	 */
	List<T> folderNotCoincidence(int deletingFolder, int keepFolder, PageCtrlDto pageCtrl);

	void createToFolder(List<T> subCoincidence, int keepFolder);

	/**
	 * Argument order here is keepFolder first, the reverse of countFolderNotCoincidence.
	 */
	List<T> getFolderCoincidence(int keepFolder, int deletingFolder);

	void deleteFolderCoincidence(int keepFolder, int deletingFolder);

	void processFolderMerge(List<T> coincidence, List<T> notCoincidence, String storeNo);

	/**
	 * Pairs with folderUnion to count and then page the same result set.
	 */
	long countFolderUnion(int oldFolderNo, int newFolderNo);

	List<T> folderUnion(int oldFolderNo, int newFolderNo, PageCtrlDto pageCtrl);

	void changeFolderNo(int oldFolderNo, int newFolderNo);
}
