package com.mt.mtstar.domain.business;

/**
 * Page control of a listing: the 1-based page number asked for and the page size, and, once
 * initPage has run, the record total and the page count.
 */
public class PageCtrlDto {

	private int pageNo = 1;

	private int pageSize;

	private long recordAmount;

	private long pageAmount;

	/**
	 * The 1-based index of the page's first row: (pageNo - 1) x pageSize + 1.
	 */
	public long getRowStart() {
		// The cast to long comes before the multiply, so large pages do not overflow int. Page 3
		// at size 10 starts at row 21.
		return (long) (pageNo - 1) * pageSize + 1;
	}

	/**
	 * Records the record total and the page count, and moves a page number past the last page back
	 * to the last page.
	 */
	public void initPage(long recordAmount) {
		this.recordAmount = recordAmount;
		// Ceiling division: 7 records at size 3 give 3 pages. pageSize must be above 0.
		this.pageAmount = (recordAmount + pageSize - 1) / pageSize;
		// With no records, pageAmount is 0, so pageNo drops to 0.
		if (pageNo > pageAmount) {
			pageNo = (int) pageAmount;
		}
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getRecordAmount() {
		return recordAmount;
	}

	public long getPageAmount() {
		return pageAmount;
	}
}
