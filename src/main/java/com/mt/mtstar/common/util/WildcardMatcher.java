package com.mt.mtstar.common.util;

import org.apache.commons.io.FilenameUtils;

public class WildcardMatcher {

	/**
	 * Matches a file name against a pattern where '*' stands for any run of characters and '?'
	 * for one character; case-sensitive.
	 */
	public static boolean match(String name, String pattern) {
		// The two-argument form matches case-sensitively on every operating system.
		return FilenameUtils.wildcardMatch(name, pattern);
	}
}
