/*
 * Gives subclasses one shared set of field-definition properties as get/set pairs with no logic:
 * identity and names, caption, default value, validation and control text, list and edit display
 * settings, grouping and filter and search codes. Every field is a boxed or String reference, so
 * each starts as null and a setter stores whatever it gets without checking. Being abstract, it is
 * only used through a subclass.
 */
package com.mt.mtstar.domain.entity;

/**
 * Base of a data-field record: how one configurable field is named, validated, shown and searched.
 * The yes/no flags are Shorts holding OnOffEnum values.
 */
public abstract class AbstractDataFields {

	/**
	 * Record key, set by the caller; nothing here generates it.
	 */
	private String id;

	private String fieldName;

	private String fieldNameView;

	private String captionName;

	/**
	 * Each Short flag can be null as well as any short value; code that unboxes one, as in a
	 * comparison with a short literal, must first rule out null.
	 */
	private Short isMandatory;

	/**
	 * filterInfo and filterType are separate Integer codes; nothing in this class ties one to the
	 * other.
	 */
	private Integer filterInfo;

	private Short isReadonly;

	/**
	 * hasDefaultValue is a flag apart from defaultValue, so a text default may be present while
	 * the flag is unset, or the reverse; neither setter updates the other.
	 */
	private Short hasDefaultValue;

	/**
	 * Kept as text whatever valueType says, so a reader must convert it to the field's type.
	 */
	private String defaultValue;

	private Short isCopyReserve;

	/**
	 * A bare Integer with no unit or range check here.
	 */
	private Integer listColumnWidth;

	/**
	 * Integer codes, null until set; their meanings are defined outside this class.
	 */
	private Integer valueType;

	private Integer searchMode;

	private String fieldGroup;

	private Short isGroupRoot;

	private Short isCommonVisible;

	/**
	 * validationInfo and controlInfo are free text, held exactly as given.
	 */
	private String validationInfo;

	private Short isListFrozen;

	private String controlInfo;

	private Short isCustomizable;

	private Short isListVisible;

	private Short isEditVisible;

	private Short isBatchEditable;

	private Integer filterType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldNameView() {
		return fieldNameView;
	}

	public void setFieldNameView(String fieldNameView) {
		this.fieldNameView = fieldNameView;
	}

	public String getCaptionName() {
		return captionName;
	}

	public void setCaptionName(String captionName) {
		this.captionName = captionName;
	}

	public Short getIsMandatory() {
		return isMandatory;
	}

	public void setIsMandatory(Short isMandatory) {
		this.isMandatory = isMandatory;
	}

	public Integer getFilterInfo() {
		return filterInfo;
	}

	public void setFilterInfo(Integer filterInfo) {
		this.filterInfo = filterInfo;
	}

	public Short getIsReadonly() {
		return isReadonly;
	}

	public void setIsReadonly(Short isReadonly) {
		this.isReadonly = isReadonly;
	}

	public Short getHasDefaultValue() {
		return hasDefaultValue;
	}

	public void setHasDefaultValue(Short hasDefaultValue) {
		this.hasDefaultValue = hasDefaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Short getIsCopyReserve() {
		return isCopyReserve;
	}

	public void setIsCopyReserve(Short isCopyReserve) {
		this.isCopyReserve = isCopyReserve;
	}

	public Integer getListColumnWidth() {
		return listColumnWidth;
	}

	public void setListColumnWidth(Integer listColumnWidth) {
		this.listColumnWidth = listColumnWidth;
	}

	public Integer getValueType() {
		return valueType;
	}

	public void setValueType(Integer valueType) {
		this.valueType = valueType;
	}

	public Integer getSearchMode() {
		return searchMode;
	}

	public void setSearchMode(Integer searchMode) {
		this.searchMode = searchMode;
	}

	public String getFieldGroup() {
		return fieldGroup;
	}

	public void setFieldGroup(String fieldGroup) {
		this.fieldGroup = fieldGroup;
	}

	public Short getIsGroupRoot() {
		return isGroupRoot;
	}

	public void setIsGroupRoot(Short isGroupRoot) {
		this.isGroupRoot = isGroupRoot;
	}

	public Short getIsCommonVisible() {
		return isCommonVisible;
	}

	public void setIsCommonVisible(Short isCommonVisible) {
		this.isCommonVisible = isCommonVisible;
	}

	public String getValidationInfo() {
		return validationInfo;
	}

	public void setValidationInfo(String validationInfo) {
		this.validationInfo = validationInfo;
	}

	public Short getIsListFrozen() {
		return isListFrozen;
	}

	public void setIsListFrozen(Short isListFrozen) {
		this.isListFrozen = isListFrozen;
	}

	public String getControlInfo() {
		return controlInfo;
	}

	public void setControlInfo(String controlInfo) {
		this.controlInfo = controlInfo;
	}

	public Short getIsCustomizable() {
		return isCustomizable;
	}

	public void setIsCustomizable(Short isCustomizable) {
		this.isCustomizable = isCustomizable;
	}

	public Short getIsListVisible() {
		return isListVisible;
	}

	public void setIsListVisible(Short isListVisible) {
		this.isListVisible = isListVisible;
	}

	public Short getIsEditVisible() {
		return isEditVisible;
	}

	public void setIsEditVisible(Short isEditVisible) {
		this.isEditVisible = isEditVisible;
	}

	public Short getIsBatchEditable() {
		return isBatchEditable;
	}

	public void setIsBatchEditable(Short isBatchEditable) {
		this.isBatchEditable = isBatchEditable;
	}

	public Integer getFilterType() {
		return filterType;
	}

	public void setFilterType(Integer filterType) {
		this.filterType = filterType;
	}
}
