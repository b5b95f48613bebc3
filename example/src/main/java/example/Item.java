/*
 * Maps one row of example_item, with storeNo and folderNo on their own column names and name and
 * price on default ones; the four-argument constructor fixes folderNo at 0 and parses price
 * exactly.
 */
package example;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/** The example's entity: an item of a store, kept in a folder. */
@Entity
@Table(name = "example_item")
public class Item {

	@Id
	private String id;

	@Column(name = "store_no")
	private String storeNo;

	@Column(name = "folder_no")
	private Integer folderNo;

	private String name;

	private BigDecimal price;

	/**
	 * Hibernate needs this no-argument constructor to build instances when loading rows.
	 */
	public Item() {
	}

	public Item(String id, String storeNo, String name, String price) {
		this.id = id;
		this.storeNo = storeNo;
		this.folderNo = 0;
		this.name = name;
		this.price = new BigDecimal(price);
	}

	@Override
	public String toString() {
		return id + " " + storeNo + " " + name + " " + price;
	}
}
