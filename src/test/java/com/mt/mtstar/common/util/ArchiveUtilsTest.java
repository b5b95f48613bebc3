/*
 * Round-trips data through ZipUtils and GzipUtils and checks the results on disk or in memory. Zip
 * tests build files in a JUnit TemporaryFolder, archive them, then read the entry names back with
 * commons-compress ZipFile through entryNames, or unpack and compare the contents. Gzip tests
 * compress text or objects to a String and back. The asserts fix the edge cases: an existing
 * output file is replaced, a missing input makes zip throw but tryZip return false, an entry that
 * climbs out of the target is refused, and null or empty input gives null or empty output.
 */
package com.mt.mtstar.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.view.BatchUpdateBean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Zip and unzip of files and folders, and gzip of text and objects. */
public class ArchiveUtilsTest {

	/**
	 * Gives each test a fresh folder that JUnit deletes afterwards, so tests never see each
	 * other's files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void write(File file, String text) throws IOException {
		// Creates missing parent folders first, because Files.write does not, so nested paths such
		// as sub/b.txt can be written directly.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static Set<String> entryNames(File zip) throws IOException {
		// A TreeSet sorts and dedupes the names, so comparing with an expected set ignores the
		// archive's entry order.
		Set<String> names = new TreeSet<String>();
		// try-with-resources closes the ZipFile, so the archive is not held open when a later step
		// in the same test overwrites or deletes it.
		try (ZipFile zf = new ZipFile(zip)) {
			for (ZipArchiveEntry entry : Collections.list(zf.getEntries())) {
				names.add(entry.getName());
			}
		}
		return names;
	}

	@Test
	public void zipAndUnzipAFolder() throws IOException {
		File src = tmp.newFolder("src");
		write(new File(src, "a.txt"), "alpha");
		write(new File(src, "sub/b.txt"), "beta");
		new File(src, "empty").mkdir();
		File zip = new File(tmp.getRoot(), "out.zip");
		// Puts junk at the output path first, so the entry check below requires zip to leave a
		// valid archive holding only the new entries.
		write(zip, "stale");

		ZipUtils.zip(src.getPath(), zip.getPath());
		// Entries keep the source folder's own name as a prefix, and the empty folder is stored as
		// a directory entry ending in "/", so it survives the round trip.
		assertEquals(new TreeSet<String>(Arrays.asList("src/a.txt", "src/sub/b.txt", "src/empty/")), entryNames(zip));

		File dest = tmp.newFolder("dest");
		// The whole tree comes back under dest/src, the empty directory included.
		assertTrue(ZipUtils.tryUnzip(zip.getPath(), dest.getPath()));
		assertEquals("alpha", read(new File(dest, "src/a.txt")));
		assertEquals("beta", read(new File(dest, "src/sub/b.txt")));
		assertTrue(new File(dest, "src/empty").isDirectory());
	}

	@Test
	public void zipAListUnderPrefixes() throws IOException {
		File a = tmp.newFile("a.txt");
		File b = tmp.newFile("b.txt");
		File zip = new File(tmp.getRoot(), "list.zip");
		// Each pair is a file path and the folder prefix its entry goes under; a null prefix puts
		// the entry at the archive root, as the expected names docs/a.txt and b.txt show.
		List<AbstractMap.SimpleEntry<String, String>> files = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
		files.add(new AbstractMap.SimpleEntry<String, String>(a.getPath(), "docs"));
		files.add(new AbstractMap.SimpleEntry<String, String>(b.getPath(), null));
		ZipUtils.zip(files, zip.getPath(), null);
		assertEquals(new TreeSet<String>(Arrays.asList("docs/a.txt", "b.txt")), entryNames(zip));

		// Adding a path that does not exist makes the list form throw IOException, while tryZip on
		// the same missing file returns false rather than throwing.
		files.add(new AbstractMap.SimpleEntry<String, String>(new File(tmp.getRoot(), "missing").getPath(), null));
		try {
			ZipUtils.zip(files, zip.getPath(), "UTF-8");
			fail();
		} catch (IOException expected) {
		}
		assertFalse(ZipUtils.tryZip(new File(tmp.getRoot(), "missing"), zip));

		// A bare relative name has no parent in its path: the entry is still its own name.
		File bare = new File("zip-bare-name.txt");
		try {
			write(bare.getAbsoluteFile(), "bare");
			// The path is relative to the working directory, so it has no parent folder in it, and
			// the entry must still be named after the file alone.
			assertTrue(ZipUtils.tryZip(bare.getPath(), zip.getPath()));
			assertEquals(Collections.singleton("zip-bare-name.txt"), entryNames(zip));
		} finally {
			// Deleted in finally because this file sits in the working directory, outside the
			// TemporaryFolder, and would otherwise be left behind.
			bare.delete();
		}
	}

	@Test
	public void unzipRefusesAnEntryOutsideTheTarget() throws IOException {
		File zip = new File(tmp.getRoot(), "evil.zip");
		try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(zip)) {
			// Unpacked as named, this entry would land beside dest, in the temp root.
			out.putArchiveEntry(new ZipArchiveEntry("../evil.txt"));
			out.write("x".getBytes(StandardCharsets.UTF_8));
			out.closeArchiveEntry();
		}
		File dest = tmp.newFolder("dest");
		try {
			// unzip must throw IOException for that entry, and the check after it requires that
			// nothing was written outside dest.
			ZipUtils.unzip(zip, dest.getPath());
			fail();
		} catch (IOException expected) {
		}
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());

		File notZip = tmp.newFile("data.txt");
		// A plain text file is not a zip, and tryUnzip returns false instead of throwing.
		assertFalse(ZipUtils.tryUnzip(notZip, dest.getPath()));
	}

	@Test
	public void gzipText() throws IOException {
		// Mixes non-ASCII text and CRLF with 50 repeats of one word, so the compressed form is
		// shorter and the round trip must keep every character.
		String text = "多语言 text, ünïcödé\r\n".concat(String.join("", Collections.nCopies(50, "repeat ")));
		String compressed = GzipUtils.compressText(text);
		assertTrue(compressed.length() < text.length());
		assertEquals(text, GzipUtils.uncompressText(compressed));
		// Empty text compresses to an empty string and null decompresses to null, while a string
		// that is not gzip data raises IOException.
		assertEquals("", GzipUtils.compressText(""));
		assertNull(GzipUtils.uncompressText(null));
		try {
			GzipUtils.uncompressText("not gzip");
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void gzipObjectsCarryABatchUpdate() throws IOException {
		FilterFieldInfoDto byCode = new FilterFieldInfoDto();
		byCode.setFieldName("code");
		// The filter travels as JSON nested inside the batch, so its values pass through two
		// serialisations before they are checked.
		byCode.setFilterType(3);
		byCode.setWithinList(new ArrayList<Object>(Arrays.asList("A", "B")));
		CommonFilter filter = new CommonFilter();
		filter.getFilterFieldList().add(byCode);

		UpdateFieldInfoDto change = new UpdateFieldInfoDto();
		change.setFieldName("amount");
		change.setOp("+");
		change.setFieldValue(5);
		BatchUpdateBean batch = new BatchUpdateBean();
		batch.getUpdateFieldInfoList().add(change);
		batch.getIdList().add("1");
		// The filter is stored as a JSON string, so after the gzip round trip it is parsed again
		// with ObjectMapper to read its fields.
		batch.setCommonFilterJson(new ObjectMapper().writeValueAsString(filter));

		BatchUpdateBean copy = GzipUtils.uncompressObject(GzipUtils.compressObject(batch), BatchUpdateBean.class);
		assertEquals(Arrays.asList("1"), copy.getIdList());
		assertEquals("+", copy.getUpdateFieldInfoList().get(0).getOp());
		assertEquals(5, copy.getUpdateFieldInfoList().get(0).getFieldValue());
		CommonFilter filterCopy = new ObjectMapper().readValue(copy.getCommonFilterJson(), CommonFilter.class);
		assertEquals("code", filterCopy.getFilterFieldList().get(0).getFieldName());
		assertEquals(3, filterCopy.getFilterFieldList().get(0).getFilterType());
		// Copies the within list into an ArrayList so equality does not depend on which list type
		// the JSON reader chose.
		assertEquals(Arrays.<Object>asList("A", "B"), new ArrayList<Object>(filterCopy.getFilterFieldList().get(0).getWithinList()));
		// A null filterFieldList in the JSON still yields an empty list, not null.
		assertTrue(new ObjectMapper().readValue("{\"filterFieldList\":null}", CommonFilter.class).getFilterFieldList().isEmpty());

		// The three-argument form names the element type of the generic list, so the items come
		// back as UpdateFieldInfoDto and get(0).getFieldName() works.
		List<UpdateFieldInfoDto> changes = GzipUtils.uncompressObject(
				GzipUtils.compressObject(batch.getUpdateFieldInfoList()), List.class, UpdateFieldInfoDto.class);
		assertEquals("amount", changes.get(0).getFieldName());
		// null in gives null out for compressObject, and an empty string gives null from
		// uncompressObject.
		assertNull(GzipUtils.compressObject(null));
		assertNull(GzipUtils.uncompressObject("", BatchUpdateBean.class));
	}

	/** A caller's bean with a date, as a message body carries it. */
	public static class Item {
		/**
		 * Public fields without getters or setters; the round trip must still fill every one, the
		 * Date included.
		 */
		public String name;
		public int qty;
		public Date made;
		public List<String> tags;
	}

	@Test
	public void gzipObjectsKeepDatesToTheMillisecond() throws IOException {
		Item item = new Item();
		item.name = "widget";
		item.qty = 3;
		// The value ends in 123 ms, so the copy is equal only if the milliseconds survive
		// compression and rebuilding.
		item.made = new Date(1700000000123L);
		item.tags = Arrays.asList("a", "b");
		Item copy = GzipUtils.uncompressObject(GzipUtils.compressObject(item), Item.class);
		assertEquals(Arrays.asList("widget", 3, item.made, item.tags), Arrays.asList(copy.name, copy.qty, copy.made, copy.tags));
		// A list holding the same item twice, rebuilt with the element type, must keep the date on
		// each copy.
		List<Item> copies = GzipUtils.uncompressObject(GzipUtils.compressObject(Arrays.asList(item, item)), List.class, Item.class);
		assertEquals(item.made, copies.get(1).made);
	}
}
