package com.mt.mtstar.common.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

	/**
	 * Splits the list into consecutive sublists of at most size items; the last may be shorter.
	 */
	public static <T> List<List<T>> partition(List<T> list, int size) {
		List<List<T>> parts = new ArrayList<List<T>>();
		for (int start = 0; start < list.size(); start += size) {
			// Parts are views of list, not copies, and size must be above 0. Five items at size 2
			// give 2, 2, 1.
			parts.add(list.subList(start, Math.min(start + size, list.size())));
		}
		return parts;
	}
}
