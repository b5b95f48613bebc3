/*
 * Builds a UI view model for one data field from an AbstractDataFields record, covering its
 * caption, flags, validation limits and widget settings. The main constructor turns each on/off
 * code into a boolean and resolves message keys through a MessageSource for the given locale. It
 * also parses two packed strings: validation info, a comma list of limits, and control info,
 * comma-separated key:value pairs. The list, edit, batch and search flags are true only when the
 * common-visible code is on. The other constructors and the setters let callers build or adjust a
 * bean directly, for example a group line.
 */
package com.mt.mtstar.domain.view;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.domain.entity.AbstractDataFields;

import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.util.StringUtils;

public class FieldBean {

	/**
	 * Keys recognised in the control info string; a key that matches none of them is ignored by
	 * the parser.
	 */
	private static final String CONTROL_INFO_WIDGET = "widget";
	
	private static final String CONTROL_INFO_MULTILINE = "multiline";
	
	private static final String CONTROL_INFO_OPTION = "option";
	
	private static final String CONTROL_INFO_VALUE_FIELD = "valueField";
	
	private static final String CONTROL_INFO_TEXT_FIELD = "textField";
	
	private static final String CONTROL_INFO_DATA_KEY = "dataKey";
	
	private static final String CONTROL_INFO_PREVIEW = "preview";
	
	private static final String CONTROL_INFO_SORTABLE = "sortable";

	private static final String CONTROL_INFO_FORMATTER = "formatter";
	
	private static final String CONTROL_INFO_STYLER = "styler";
	
	private static final String CONTROL_INFO_HANDLER = "handler";
	
	private static final String CONTROL_INFO_BUTTON_TEXT = "buttonText";
	
	private static final String CONTROL_INFO_PASSWORD = "password";
	
	private static final String CONTROL_INFO_URL = "url";
	
	private static final String CONTROL_INFO_VALID_TYPE = "validType";
	
	private static final String CONTROL_INFO_BATCH_OP = "batchOp";
	
	private boolean isGroupLine;
	
	private String id;
	
	private String fieldName;
	
	private String fieldNameView;
	
	private String captionName;
	
	private boolean isMandatory;

	private boolean isPreview;
	
	private String widget;
	
	private String previewInfo;
	
	private String option; // 当控件为下拉列表时，配置期对应的code组id
	
	private String valueField; // 当控件为下拉列表时
	
	private String textField; // 当控件为下拉列表时
	
	private String dataKey; // 当控件为下拉列表时
	
	private boolean isMultiLine;
	
	private String buttonText;
	
	private String handler;
	
	private boolean isPassword;
	
	private String url;
	
	private String validType;
	
	private String fieldGroup;
	
	private boolean isGroupRoot;
	
	private boolean isReadonly;
	
	private boolean hasDefaultValue;
	
	private String defaultValue;
	
	private boolean isCopyReserve; // 被复制时是否保留同样的值
	
	private int valueType;

	private boolean isBatchOp;
	
	private boolean isFilterByRange; // 是否范围搜索
	
	/**
	 * 用于表示控件搜索/筛选时的匹配模式。
	 */
	private Integer valueMatchMode;
	
	private int columnWidth;
	
	private boolean isFrozonColumn;
	
	private boolean isSortableColumn;
	
	private String formatter;
	
	private String styler;
	
	private String maxLength;
	
	private String min;
	
	private String max;
	
	private String precision;
	
	private String validationPrompt;
	
	private boolean isCustomizable;
	
	private boolean isCommonVisible;
	
	private boolean isListVisible;
	
	private boolean isEditVisible;
	
	private boolean isBatchEditable;
	
	private boolean isSimpleSearch;
	
	private boolean isAdvSearch;
	

	public FieldBean() {}
	
	public String getStyler() {
		return styler;
	}

	public void setStyler(String styler) {
		this.styler = styler;
	}

	/**
	 * Builds a bean that only marks whether it is a group line; every other field keeps its Java
	 * default (null, false or 0).
	 */
	public FieldBean(boolean isGroupLine) {
		this.isGroupLine = isGroupLine;
	}
	
	/**
	 * Fills the bean from a field definition; each boolean is true only when the matching code
	 * equals OnOffEnum.ON.value(), and captionName and buttonText are message keys resolved for
	 * the locale.
	 */
	public FieldBean(AbstractDataFields f, MessageSource messageSource, Locale locale) {
		// If any argument is null, the constructor returns at once and leaves every field at its
		// default, so the bean is empty rather than partly filled.
		if( null == f || null == messageSource || null == locale ) {
			return;
		}
		
		this.id = f.getId();
		this.fieldName = f.getFieldName();
		this.fieldNameView = f.getFieldNameView();
		this.captionName = messageSource.getMessage(f.getCaptionName(), null, locale);
		this.isMandatory = OnOffEnum.ON.value().equals(f.getIsMandatory()) ? true : false;
		// Range filtering is chosen only when filterInfo is exactly 2; a null filterInfo gives
		// false instead of failing on unboxing.
		this.isFilterByRange = f.getFilterInfo() != null && 2 == f.getFilterInfo();
		
		this.isReadonly = OnOffEnum.ON.value().equals(f.getIsReadonly()) ? true : false;
		this.hasDefaultValue = OnOffEnum.ON.value().equals(f.getHasDefaultValue()) ? true : false;
		this.defaultValue = f.getDefaultValue();
		this.isCopyReserve = OnOffEnum.ON.value().equals(f.getIsCopyReserve()) ? true : false;
		this.columnWidth = f.getListColumnWidth();
		this.valueType = f.getValueType();
		this.valueMatchMode = f.getSearchMode();
		this.fieldGroup = f.getFieldGroup();
		this.isGroupRoot = OnOffEnum.ON.value().equals(f.getIsGroupRoot()) ? true : false;
		this.isCommonVisible = OnOffEnum.ON.value().equals(f.getIsCommonVisible()) ? true : false;
		
		// 验证
		String v = f.getValidationInfo();
		// With no validation info, maxLength, min, max, precision and validationPrompt all stay
		// null.
		if(StringUtils.isEmpty(v)) {
			// do nothing
		} else {
			String[] vArray = StringUtils.commaDelimitedListToStringArray(v);
			// The number of comma parts picks the rule. One part is a max length, so "50" gives
			// maxLength "50" and a prompt of the ui_common_maxlength message, a space, then 50.
			// Two parts are min and max, so "1,10" gives the prompt "1 ~ 10". Three parts add a
			// precision, so "0,100,2" gives prompt "0 ~ 100" and precision "2". Any other count
			// sets nothing.
			if( vArray.length == 1) {
				maxLength = vArray[0];
				StringBuffer vsb = new StringBuffer();
				vsb.append(messageSource.getMessage("ui_common_maxlength", null, locale)).append(" ").append(maxLength);
				validationPrompt = vsb.toString();
			} else if( vArray.length == 2) {
				min = vArray[0];
				max = vArray[1];
				StringBuffer vsb = new StringBuffer();
				vsb.append(min).append(" ~ ").append(max);
				validationPrompt = vsb.toString();
			} else if( vArray.length == 3 ) {
				min = vArray[0];
				max = vArray[1];
				StringBuffer vsb = new StringBuffer();
				vsb.append(min).append(" ~ ").append(max);
				validationPrompt = vsb.toString();
				precision = vArray[2];
			}
		}
		
		// 特定定制
		isFrozonColumn = OnOffEnum.ON.value().equals(f.getIsListFrozen()) ? true : false;
		// Control info is a comma list of key:value entries, such as "widget:combobox,sortable:<on
		// value>,batchOp".
		String c = f.getControlInfo();
		if(StringUtils.isEmpty(c)) {
			// do nothing
		} else {
			// The list is split on "," and each entry on ":", so neither character can appear
			// inside a value; handler values encode them, as noted below.
			String[] cArray = StringUtils.delimitedListToStringArray(c, ",");
			if(0 == cArray.length) {
				// do nothing	
			} else {
				// Entries are applied in order, so when a key repeats, the later entry overwrites
				// the earlier one.
				for(String control : cArray) {
					// The key is the text before the first ":". Every recognised key except
					// batchOp reads itemArray[1], so it must be written as key:value.
					String[] itemArray = StringUtils.delimitedListToStringArray(control, ":");
					String key = itemArray[0];
					if(key.equals(CONTROL_INFO_WIDGET)) {
						widget = itemArray[1];
					} else if(key.equals(CONTROL_INFO_SORTABLE)) {
						// Sortable, multiline and password are true only when the value text
						// equals the string form of OnOffEnum.ON.value(); any other text gives
						// false.
						isSortableColumn = OnOffEnum.ON.value().toString().equals(itemArray[1]);
					} else if(key.equals(CONTROL_INFO_PREVIEW)) {
						// Any preview entry turns preview on, whatever its value, and keeps that
						// value as previewInfo.
						this.isPreview = true;
						previewInfo = itemArray[1];
					} else if(key.equals(CONTROL_INFO_OPTION)) {
						option = itemArray[1];
					} else if(key.equals(CONTROL_INFO_MULTILINE)) {
						isMultiLine = OnOffEnum.ON.value().toString().equals(itemArray[1]);
					} else if(key.equals(CONTROL_INFO_FORMATTER)) {
						formatter = itemArray[1];
					} else if(key.equals(CONTROL_INFO_STYLER)) {
						styler = itemArray[1];
					} else if(key.equals(CONTROL_INFO_VALUE_FIELD)) {
						valueField = itemArray[1];
					} else if(key.equals(CONTROL_INFO_TEXT_FIELD)) {
						textField = itemArray[1];
					} else if(key.equals(CONTROL_INFO_DATA_KEY)) {
						dataKey = itemArray[1];
					} else if(key.equals(CONTROL_INFO_HANDLER)) {
						// Handler values carry "|" in place of ":" and ";" in place of ",",
						// because those two are the separators; they are turned back here, so
						// "fn|a;b" becomes "fn:a,b".
						handler = itemArray[1].replaceAll("\\|", ":").replaceAll(";", ",");
					} else if( key.equals(CONTROL_INFO_PASSWORD) ) {
						isPassword = OnOffEnum.ON.value().toString().equals(itemArray[1]);
					} else if( key.equals(CONTROL_INFO_URL) ) {
						url = itemArray[1];
					} else if( key.equals(CONTROL_INFO_VALID_TYPE)) {
						validType = itemArray[1];
					}  else if( key.equals(CONTROL_INFO_BUTTON_TEXT)) {
						// The button text value is a message key and is stored already translated
						// for the locale.
						buttonText = messageSource.getMessage(itemArray[1], null, locale);
					} else if( key.equals(CONTROL_INFO_BATCH_OP) ) {
						// batchOp is a bare flag: its presence alone sets isBatchOp, and any value
						// after a colon is ignored.
						this.isBatchOp = true;
					}
				}
			}
		}
		
		this.isCustomizable = OnOffEnum.ON.value().equals(f.getIsCustomizable()) ? true : false;
		// List, edit and batch-edit visibility each need both the common-visible code and their
		// own code to be on, so turning off common visibility hides the field everywhere.
		this.isListVisible = OnOffEnum.ON.value().equals(f.getIsCommonVisible()) && OnOffEnum.ON.value().equals(f.getIsListVisible()) ? true : false;
		this.isEditVisible = OnOffEnum.ON.value().equals(f.getIsCommonVisible()) && OnOffEnum.ON.value().equals(f.getIsEditVisible()) ? true : false;
		this.isBatchEditable = OnOffEnum.ON.value().equals(f.getIsCommonVisible()) && OnOffEnum.ON.value().equals(f.getIsBatchEditable()) ? true : false;
		// filterType 1 makes the field a simple-search field and 2 an advanced-search field, both
		// only when it is commonly visible; any other type sets neither.
		this.isSimpleSearch = OnOffEnum.ON.value().equals(f.getIsCommonVisible()) && 1 == f.getFilterType() ? true : false;
		this.isAdvSearch = OnOffEnum.ON.value().equals(f.getIsCommonVisible()) && 2 == f.getFilterType() ? true : false;
	}

	public boolean isGroupLine() {
		return isGroupLine;
	}

	public void setGroupLine(boolean isGroupLine) {
		this.isGroupLine = isGroupLine;
	}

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

	public boolean isMandatory() {
		return isMandatory;
	}

	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	public boolean isFilterByRange() {
		return isFilterByRange;
	}

	public void setFilterByRange(boolean isFilterByRange) {
		this.isFilterByRange = isFilterByRange;
	}

	public String getWidget() {
		return widget;
	}

	public void setWidget(String widget) {
		this.widget = widget;
	}

	public boolean isReadonly() {
		return isReadonly;
	}

	public void setReadonly(boolean isReadonly) {
		this.isReadonly = isReadonly;
	}

	public boolean isHasDefaultValue() {
		return hasDefaultValue;
	}

	public void setHasDefaultValue(boolean hasDefaultValue) {
		this.hasDefaultValue = hasDefaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isCopyReserve() {
		return isCopyReserve;
	}

	public void setCopyReserve(boolean isCopyReserve) {
		this.isCopyReserve = isCopyReserve;
	}

	public int getColumnWidth() {
		return columnWidth;
	}

	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	}

	public boolean isSortableColumn() {
		return isSortableColumn;
	}

	public void setSortableColumn(boolean isSortableColumn) {
		this.isSortableColumn = isSortableColumn;
	}

	public String getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getValidationPrompt() {
		return validationPrompt;
	}

	public void setValidationPrompt(String validationPrompt) {
		this.validationPrompt = validationPrompt;
	}

	public boolean isPreview() {
		return isPreview;
	}

	public void setPreview(boolean isPreview) {
		this.isPreview = isPreview;
	}

	public boolean isFrozonColumn() {
		return isFrozonColumn;
	}

	public void setFrozonColumn(boolean isFrozonColumn) {
		this.isFrozonColumn = isFrozonColumn;
	}

	public boolean isListVisible() {
		return isListVisible;
	}

	public void setListVisible(boolean isListVisible) {
		this.isListVisible = isListVisible;
	}

	public boolean isEditVisible() {
		return isEditVisible;
	}

	public void setEditVisible(boolean isEditVisible) {
		this.isEditVisible = isEditVisible;
	}

	public boolean isBatchEditable() {
		return isBatchEditable;
	}

	public void setBatchEditable(boolean isBatchEditable) {
		this.isBatchEditable = isBatchEditable;
	}

	public boolean isSimpleSearch() {
		return isSimpleSearch;
	}

	public void setSimpleSearch(boolean isSimpleSearch) {
		this.isSimpleSearch = isSimpleSearch;
	}

	public boolean isAdvSearch() {
		return isAdvSearch;
	}

	public void setAdvSearch(boolean isAdvSearch) {
		this.isAdvSearch = isAdvSearch;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public boolean isMultiLine() {
		return isMultiLine;
	}

	public void setMultiLine(boolean isMultiLine) {
		this.isMultiLine = isMultiLine;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	public Integer getValueMatchMode() {
		return valueMatchMode;
	}
	
	public void setValueMatchMode(Integer valueMatchMode) {
		this.valueMatchMode = valueMatchMode;
	}

	public String getFormatter() {
		return formatter;
	}

	public void setFormatter(String formatter) {
		this.formatter = formatter;
	}

	public String getValueField() {
		return valueField;
	}

	public void setValueField(String valueField) {
		this.valueField = valueField;
	}

	public String getTextField() {
		return textField;
	}

	public void setTextField(String textField) {
		this.textField = textField;
	}

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}

	public boolean isPassword() {
		return isPassword;
	}

	public void setPassword(boolean isPassword) {
		this.isPassword = isPassword;
	}

	public String getPreviewInfo() {
		return previewInfo;
	}

	public void setPreviewInfo(String previewInfo) {
		this.previewInfo = previewInfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getValidType() {
		return validType;
	}

	public void setValidType(String validType) {
		this.validType = validType;
	}

	public String getFieldGroup() {
		return fieldGroup;
	}

	public void setFieldGroup(String fieldGroup) {
		this.fieldGroup = fieldGroup;
	}

	public boolean isGroupRoot() {
		return isGroupRoot;
	}

	public void setGroupRoot(boolean isGroupRoot) {
		this.isGroupRoot = isGroupRoot;
	}

	public boolean isCommonVisible() {
		return isCommonVisible;
	}

	public void setCommonVisible(boolean isCommonVisible) {
		this.isCommonVisible = isCommonVisible;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public boolean isBatchOp() {
		return isBatchOp;
	}

	public void setBatchOp(boolean isBatchOp) {
		this.isBatchOp = isBatchOp;
	}

	public boolean isCustomizable() {
		return isCustomizable;
	}

	public void setCustomizable(boolean isCustomizable) {
		this.isCustomizable = isCustomizable;
	}
	
}
