/*
 * A JPA entity mapped to test_record, with snake_case columns for the store, folder and timestamp
 * fields; tests build it through the six-argument constructor.
 */
package com.mt.mtstar.testdb;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** The caller's entity in the DAO and service tests. */
@Entity
@Table(name = "test_record")
public class Record {

	/**
	 * No generator is declared, so every id comes from the caller.
	 */
	@Id
	private String id;

	@Column(name = "store_no")
	private String storeNo;

	@Column(name = "folder_no")
	private Integer folderNo;

	/**
	 * No constructor argument or accessor sets this, so records built here keep it null.
	 */
	@Column(name = "m_datetime")
	private Date mDatetime;

	private String code;

	private String name;

	private Integer amount;

	public Record() {
	}

	public Record(String id, String storeNo, Integer folderNo, String code, String name, Integer amount) {
		this.id = id;
		this.storeNo = storeNo;
		this.folderNo = folderNo;
		this.code = code;
		this.name = name;
		this.amount = amount;
	}

	public String getId() { return id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
