/*
 * Turns objects into JSON with Jackson, gzips the UTF-8 bytes and carries the binary result in a
 * String by mapping each byte to one ISO-8859-1 character; the uncompress methods reverse each
 * step. ISO-8859-1 maps all 256 byte values one to one, so the string converts back to the same
 * bytes only if it is handed back unchanged. Dates are written and read in
 * Constants.DATE_TIME_FORMAT, so both directions agree.
 */
package com.mt.mtstar.common.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.mt.mtstar.common.constant.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class GzipUtils {
	private static final Logger logger = LoggerFactory.getLogger(GzipUtils.class);

	public static String compressObject(Object obj) throws IOException {
		if (null == obj)
			return null;

		// A new mapper and SimpleDateFormat are built on each call, so no formatter is shared
		// between threads.
		ObjectMapper jsonMapper = new ObjectMapper();
		SimpleDateFormat fmt = new SimpleDateFormat(Constants.DATE_TIME_FORMAT);
		jsonMapper.setDateFormat(fmt);
		String json = jsonMapper.writeValueAsString(obj);

		return compressText(json);
	}

	/**
	 * A null or empty input returns null.
	 */
	public static <T> T uncompressObject(String compressed, Class<T> cls) throws IOException {
		String json = uncompressText(compressed);
		if (StringUtils.isEmpty(json))
			return null;

		ObjectMapper jsonMapper = new ObjectMapper();
		// Keys that differ only in case still bind, and unknown keys are ignored instead of
		// failing.
		jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
		jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Dates are read in the format that compressObject writes them in.
		jsonMapper.setDateFormat(new SimpleDateFormat(Constants.DATE_TIME_FORMAT));
		return jsonMapper.readValue(json, cls);
	}

	/**
	 * For generic targets, for example (s, List.class, Foo.class) reads a List of Foo.
	 */
	public static <T> T uncompressObject(String compressed, Class<T> parametrized, Class<?>... parameterClasses) throws IOException {
		String json = uncompressText(compressed);
		if (StringUtils.isEmpty(json))
			return null;

		ObjectMapper jsonMapper = new ObjectMapper();
		jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
		jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		jsonMapper.setDateFormat(new SimpleDateFormat(Constants.DATE_TIME_FORMAT));
		TypeFactory typeFactory = jsonMapper.getTypeFactory();
		return jsonMapper.readValue(json,
				typeFactory.constructParametricType(parametrized, parameterClasses));
	}

	public static String compressText(String text) throws IOException {
		// Null or empty text is returned as it is, so uncompressText gets the same empty value
		// back.
		if (StringUtils.isEmpty(text))
			return text;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = null;
		String result = null;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(text.getBytes("UTF-8"));
			// finish writes the gzip trailer before out is read; without it the bytes would be
			// incomplete.
			gzip.finish();
			result = out.toString("ISO-8859-1");
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException ex) {
					logger.error("Exception closing gzip output stream.", ex);
				}
			}
			try {
				out.close();
			} catch (IOException ex) {
				logger.error("Exception closing byte array output stream.", ex);
			}
		}

		return result;
	}

	public static String uncompressText(String compressed) throws IOException {
		if (StringUtils.isEmpty(compressed))
			return compressed;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = null;
		GZIPInputStream gzip = null;
		String result = null;
		try {
			in = new ByteArrayInputStream(compressed.getBytes("ISO-8859-1"));
			// The constructor reads the gzip header, so input that is not gzip data throws an
			// IOException to the caller.
			gzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int n = 0;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = gzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			result = out.toString("UTF-8");
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException ex) {
					logger.error("Exception closing gzip input stream.", ex);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					logger.error("Exception closing byte array input stream.", ex);
				}
			}
			try {
				out.close();
			} catch (IOException ex) {
				logger.error("Exception closing byte array output stream.", ex);
			}
		}

		return result;
	}
}
