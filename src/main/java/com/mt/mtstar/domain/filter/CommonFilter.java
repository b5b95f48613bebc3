package com.mt.mtstar.domain.filter;

import com.mt.mtstar.domain.business.FilterFieldInfoDto;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter made of field conditions, all of which must hold. The condition list is never null.
 */
public class CommonFilter implements DataFilter {

	private List<FilterFieldInfoDto> filterFieldList = new ArrayList<FilterFieldInfoDto>();

	public List<FilterFieldInfoDto> getFilterFieldList() {
		return filterFieldList;
	}

	public void setFilterFieldList(List<FilterFieldInfoDto> filterFieldList) {
		// A null list becomes an empty one, so getFilterFieldList never returns null. Any other
		// list is kept, not copied.
		this.filterFieldList = filterFieldList != null ? filterFieldList : new ArrayList<FilterFieldInfoDto>();
	}
}
