/*
 * Checks how FieldBean turns one AbstractDataFields record into a view bean for English. Yes/no
 * columns stored as OnOffEnum shorts become booleans, and the caption and button keys are resolved
 * through a StaticMessageSource. The comma-separated validation text becomes a max length, a range
 * or a precision, along with a prompt, and the control text's key:value pairs fill the widget
 * settings. Each test builds the record with the field helper and changes only the two texts or a
 * few flags.
 */
package com.mt.mtstar.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.domain.entity.AbstractDataFields;
import com.mt.mtstar.domain.view.FieldBean;

import java.util.Locale;

import org.junit.Test;
import org.springframework.context.support.StaticMessageSource;

public class FieldBeanTest {

	/**
	 * The short values used for every yes/no column of the record.
	 */
	private static final Short ON = OnOffEnum.ON.value();
	private static final Short OFF = OnOffEnum.OFF.value();

	/**
	 * Holds the three keys the beans resolve: the caption, the prefix of the max-length prompt and
	 * a button text.
	 */
	private final StaticMessageSource messages = new StaticMessageSource();

	/**
	 * JUnit 4 creates a new instance for each test method, so every test starts with the same
	 * three messages.
	 */
	public FieldBeanTest() {
		messages.addMessage("caption_price", Locale.ENGLISH, "Price");
		messages.addMessage("ui_common_maxlength", Locale.ENGLISH, "Max length");
		messages.addMessage("btn_pick", Locale.ENGLISH, "Pick");
	}

	/**
	 * Sets every column so each getter has a known value to match. The empty anonymous subclass
	 * gives a concrete instance.
	 */
	private static AbstractDataFields field(String validationInfo, String controlInfo) {
		AbstractDataFields f = new AbstractDataFields() {
		};
		f.setId("f1");
		f.setFieldName("price");
		f.setFieldNameView("priceView");
		f.setCaptionName("caption_price");
		f.setIsMandatory(ON);
		// Filter info 2 is what the bean reports as filtering by range.
		f.setFilterInfo(2);
		f.setIsReadonly(OFF);
		f.setHasDefaultValue(ON);
		f.setDefaultValue("0");
		f.setIsCopyReserve(ON);
		f.setListColumnWidth(80);
		f.setValueType(3);
		f.setSearchMode(1);
		f.setFieldGroup("money");
		f.setIsGroupRoot(ON);
		f.setIsCommonVisible(ON);
		f.setValidationInfo(validationInfo);
		f.setIsListFrozen(ON);
		f.setControlInfo(controlInfo);
		f.setIsCustomizable(OFF);
		f.setIsListVisible(ON);
		f.setIsEditVisible(ON);
		f.setIsBatchEditable(OFF);
		// Filter type 1 gives simple search and not advanced search; type 2 gives the reverse.
		f.setFilterType(1);
		return f;
	}

	@Test
	public void beanFromRecordAndMessages() {
		// A single validation value is read as a max length, and the prompt joins the resolved
		// "Max length" message with it, giving "Max length 50".
		FieldBean bean = new FieldBean(field("50", null), messages, Locale.ENGLISH);
		assertEquals("f1", bean.getId());
		assertEquals("price", bean.getFieldName());
		assertEquals("priceView", bean.getFieldNameView());
		assertEquals("Price", bean.getCaptionName());
		assertTrue(bean.isMandatory());
		assertTrue(bean.isFilterByRange());
		assertFalse(bean.isReadonly());
		assertTrue(bean.isHasDefaultValue());
		assertEquals("0", bean.getDefaultValue());
		assertTrue(bean.isCopyReserve());
		assertEquals(80, bean.getColumnWidth());
		assertEquals(3, bean.getValueType());
		assertEquals(Integer.valueOf(1), bean.getValueMatchMode());
		assertEquals("money", bean.getFieldGroup());
		assertTrue(bean.isGroupRoot());
		assertTrue(bean.isCommonVisible());
		assertTrue(bean.isFrozonColumn());
		assertEquals("50", bean.getMaxLength());
		assertEquals("Max length 50", bean.getValidationPrompt());
		assertNull(bean.getWidget());
		assertFalse(bean.isCustomizable());
		assertTrue(bean.isListVisible());
		assertTrue(bean.isEditVisible());
		assertFalse(bean.isBatchEditable());
		assertTrue(bean.isSimpleSearch());
		assertFalse(bean.isAdvSearch());
	}

	@Test
	public void validationInfoByValueCount() {
		// Two values give min and max and the prompt "1 ~ 9". A third value is taken as the
		// precision. Four values set nothing, not even a prompt.
		FieldBean range = new FieldBean(field("1,9", null), messages, Locale.ENGLISH);
		assertEquals("1", range.getMin());
		assertEquals("9", range.getMax());
		assertNull(range.getPrecision());
		assertNull(range.getMaxLength());
		assertEquals("1 ~ 9", range.getValidationPrompt());

		FieldBean precise = new FieldBean(field("0,99.9,1", null), messages, Locale.ENGLISH);
		assertEquals("0 ~ 99.9", precise.getValidationPrompt());
		assertEquals("1", precise.getPrecision());

		FieldBean tooMany = new FieldBean(field("1,2,3,4", null), messages, Locale.ENGLISH);
		assertNull(tooMany.getMin());
		assertNull(tooMany.getValidationPrompt());
	}

	@Test
	public void controlInfoKeys() {
		// Pairs are split on commas and each key from its value on a colon. Inside the handler
		// value, "|" and ";" come back as ":" and ",", so "go|now;fast" becomes "go:now,fast". The
		// buttonText value is a message key, and the unknown key does not stop construction.
		FieldBean bean = new FieldBean(field(null, "widget:combobox,sortable:1,preview:img,option:grp,multiline:1,"
				+ "formatter:fmt,styler:sty,valueField:code,textField:label,dataKey:codes,handler:go|now;fast,"
				+ "password:0,url:/list,validType:email,buttonText:btn_pick,batchOp:x,unknown:y"), messages, Locale.ENGLISH);
		assertEquals("combobox", bean.getWidget());
		assertTrue(bean.isSortableColumn());
		assertTrue(bean.isPreview());
		assertEquals("img", bean.getPreviewInfo());
		assertEquals("grp", bean.getOption());
		assertTrue(bean.isMultiLine());
		assertEquals("fmt", bean.getFormatter());
		assertEquals("sty", bean.getStyler());
		assertEquals("code", bean.getValueField());
		assertEquals("label", bean.getTextField());
		assertEquals("codes", bean.getDataKey());
		assertEquals("go:now,fast", bean.getHandler());
		assertFalse(bean.isPassword());
		assertEquals("/list", bean.getUrl());
		assertEquals("email", bean.getValidType());
		assertEquals("Pick", bean.getButtonText());
		assertTrue(bean.isBatchOp());
		assertNull(bean.getMaxLength());
	}

	@Test
	public void visibilityNeedsCommonVisibility() {
		// Batch editing and filter type 2 show only while the field is commonly visible. Switching
		// that flag off hides the list, edit, batch and advanced-search flags together.
		AbstractDataFields f = field(null, null);
		f.setIsBatchEditable(ON);
		f.setFilterType(2);
		FieldBean shown = new FieldBean(f, messages, Locale.ENGLISH);
		assertTrue(shown.isBatchEditable());
		assertTrue(shown.isAdvSearch());
		assertFalse(shown.isSimpleSearch());

		f.setIsCommonVisible(OFF);
		FieldBean hidden = new FieldBean(f, messages, Locale.ENGLISH);
		assertFalse(hidden.isListVisible());
		assertFalse(hidden.isEditVisible());
		assertFalse(hidden.isBatchEditable());
		assertFalse(hidden.isAdvSearch());

		// With a null message source the bean gets no fields from the record: the id stays null
		// and mandatory stays false.
		FieldBean empty = new FieldBean(f, null, Locale.ENGLISH);
		assertNull(empty.getId());
		assertFalse(empty.isMandatory());
	}
}
