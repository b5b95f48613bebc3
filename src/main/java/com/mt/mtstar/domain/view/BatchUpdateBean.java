/*
 * Carries one batch-update request: the field changes to apply, the ids of the records to change,
 * and a common filter held as a JSON string.
 */
package com.mt.mtstar.domain.view;

import com.mt.mtstar.domain.business.UpdateFieldInfoDto;

import java.util.ArrayList;
import java.util.List;

public class BatchUpdateBean {

	private List<UpdateFieldInfoDto> updateFieldInfoList;
	
	private List<String> idList;

	private String commonFilterJson;

	/**
	 * Both lists start empty so callers can add to them straight away; the setters may replace
	 * them, and commonFilterJson stays null until set.
	 */
	public BatchUpdateBean() {
		updateFieldInfoList = new ArrayList<UpdateFieldInfoDto>();
		idList = new ArrayList<String>();
	}
	
	public String getCommonFilterJson() {
		return commonFilterJson;
	}

	public void setCommonFilterJson(String commonFilterJson) {
		this.commonFilterJson = commonFilterJson;
	}

	public List<UpdateFieldInfoDto> getUpdateFieldInfoList() {
		return updateFieldInfoList;
	}

	public void setUpdateFieldInfoList(List<UpdateFieldInfoDto> updateFieldInfoList) {
		this.updateFieldInfoList = updateFieldInfoList;
	}

	public List<String> getIdList() {
		return idList;
	}

	public void setIdList(List<String> idList) {
		this.idList = idList;
	}
	
}
