/*
 * Exercises FileUtils and ImageUtils on real files in a TemporaryFolder. The file tests create
 * nested files, copy folders with and without the top folder, delete, rename with generated names,
 * save and read serialised objects, hash files, detect charsets and search folders by name parts
 * and wildcards. The write helper goes through FileUtils.createFile so parents exist, and names
 * gives sorted base names so listing order does not matter. The image tests build PNGs in memory
 * with png, scale them through ImageUtils and decode the result with image to check its pixel
 * size.
 */
package com.mt.mtstar.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File helpers and image scaling. */
public class FileAndImageUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static File write(File file, String text) throws IOException {
		// createFile makes the missing parent folders and the file, as the deep.txt check below
		// also requires, so Files.write can target any nested path.
		FileUtils.createFile(file);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static List<String> names(Iterable<File> files) {
		List<String> names = new ArrayList<String>();
		for (File f : files) {
			names.add(f.getName());
		}
		Collections.sort(names);
		return names;
	}

	@Test
	public void createCopyAndDelete() throws Exception {
		File deep = FileUtils.createFile(new File(tmp.getRoot(), "src/x/y/deep.txt"));
		assertTrue(deep.isFile());
		write(deep, "deep");
		write(new File(tmp.getRoot(), "src/top.txt"), "top");

		File withFolder = tmp.newFolder("with");
		// true copies the src folder itself into the target, giving with/src/...; false below
		// copies only its contents.
		FileUtils.copy(new File(tmp.getRoot(), "src"), withFolder, true);
		assertEquals("deep", new String(Files.readAllBytes(new File(withFolder, "src/x/y/deep.txt").toPath()), StandardCharsets.UTF_8));
		File contentsOnly = tmp.newFolder("contents");
		FileUtils.copy(new File(tmp.getRoot(), "src"), contentsOnly, false);
		assertTrue(new File(contentsOnly, "top.txt").isFile());
		assertTrue(new File(contentsOnly, "x/y/deep.txt").isFile());

		// deleteAllFiles empties the folder but keeps it, while forceDeleteFile removes the folder
		// itself and reports true.
		FileUtils.deleteAllFiles(contentsOnly);
		assertTrue(contentsOnly.isDirectory());
		assertEquals(0, contentsOnly.list().length);
		assertTrue(FileUtils.forceDeleteFile(withFolder.getPath()));
		assertFalse(withFolder.exists());
	}

	@Test
	public void namesObjectsAndDigests() throws Exception {
		// Only the text after the last dot is kept as the extension: photo.final.jpg gives img_
		// plus a 36-character GUID plus .jpg.
		String guidName = FileUtils.renameFileWithGuid("img_", "photo.final.jpg");
		assertTrue(guidName.matches("img_[0-9a-f-]{36}\\.jpg"));
		// The datetime name is the prefix, 8 digits, an underscore and 9 digits, then the
		// extension.
		assertTrue(FileUtils.renameFileWithDatetime("log_", "a.txt").matches("log_\\d{8}_\\d{9}\\.txt"));
		// A name without an extension keeps none.
		assertTrue(FileUtils.renameFileWithGuid("img_", "README").matches("img_[0-9a-f-]{36}"));
		assertTrue(FileUtils.renameFileWithDatetime("log_", "README").matches("log_\\d{8}_\\d{9}"));

		String objectFile = new File(tmp.getRoot(), "obj.bin").getPath();
		// A serialised ArrayList is written and an equal list is read back from the same path.
		FileUtils.saveObjectToFile(new ArrayList<String>(Arrays.asList("a", "b")), objectFile);
		assertEquals(Arrays.asList("a", "b"), FileUtils.readObjectFromFile(objectFile));

		File text = write(new File(tmp.getRoot(), "hello.txt"), "hello");
		// The digest is 32 lower-case hex characters over the file's five bytes.
		assertEquals("5d41402abc4b2a76b9719d911017c592", FileUtils.generateMd5(text.getPath()));
		File utf8 = write(new File(tmp.getRoot(), "utf8.txt"), "Grüße aus Köln, ça va très bien, 日本語のテキストです。");
		// Text with accented Latin and Japanese characters is detected as UTF-8, while a path that
		// does not exist gives GBK.
		assertEquals("UTF-8", FileUtils.getFilecharset(utf8.getPath()));
		assertEquals("GBK", FileUtils.getFilecharset(new File(tmp.getRoot(), "none").getPath()));
	}

	@Test
	public void findFilesByName() throws IOException {
		File dir = tmp.newFolder("dir");
		write(new File(dir, "report.CSV"), "");
		write(new File(dir, "report.txt"), "");
		write(new File(dir, "data.csv"), "");
		write(new File(dir, "sub/inner.csv"), "");
		String path = dir.getPath();

		// The suffix matches case-insensitively and only in the folder itself: report.CSV is
		// found, and sub/inner.csv only once a TrueFileFilter lets the search descend.
		assertEquals(Arrays.asList("data.csv", "report.CSV"), names(FileUtils.getFiles(path, ".csv")));
		assertEquals(Arrays.asList("data.csv", "inner.csv", "report.CSV"),
				names(FileUtils.getFiles(path, ".csv", org.apache.commons.io.filefilter.TrueFileFilter.INSTANCE)));
		// With a name part and a suffix both required, report.CSV and data.csv drop out.
		assertEquals(Arrays.asList("report.txt"), names(FileUtils.getFiles(path, "report", ".txt")));
		// A blank suffix or a missing folder gives an empty list rather than an error.
		assertTrue(FileUtils.getFiles(path, " ").isEmpty());
		assertTrue(FileUtils.getFiles(new File(dir, "missing").getPath(), ".csv").isEmpty());
		// Several suffixes combine: the three top-level files each end in .csv or .txt.
		assertEquals(3, FileUtils.getFilePaths(path, new String[] { ".csv", ".txt" }).size());
		// a.csv matches data.csv as a suffix, and the path returned is absolute.
		assertEquals(new File(dir, "data.csv").getAbsolutePath(), FileUtils.getFilePaths(path, "a.csv").get(0));

		assertEquals(new File(dir, "report.txt").getAbsolutePath(), FileUtils.getFileName(path, "report", "csv"));
		// With no match this form returns the name passed in, while the wildcard form below
		// returns an empty string.
		assertEquals("nothing", FileUtils.getFileName(path, "nothing", "csv"));
		// rep* is a wildcard on the base name, tried with each listed extension.
		assertEquals(new File(dir, "report.txt").getAbsolutePath(), FileUtils.getFileName(path, "rep*", new String[] { "txt" }));
		assertEquals("", FileUtils.getFileName(path, "zz*", new String[] { "txt" }));
	}

	private static byte[] png(int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.ORANGE);
		// Paints only the left half orange, leaving the rest black, so the image is not one flat
		// colour.
		g.fillRect(0, 0, width / 2, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static BufferedImage image(byte[] bytes) throws IOException {
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}

	@Test
	public void scaleImages() throws IOException {
		// A float scale of 0.5 halves both sides: 800x600 becomes 400x300.
		BufferedImage half = image(ImageUtils.zipImageFileToBytes(new ByteArrayInputStream(png(800, 600)), 0.5f, 0.8f));
		assertEquals(400, half.getWidth());
		assertEquals(300, half.getHeight());
		// With int bounds the image fits in 200x200 and keeps its 4:3 ratio, so the width limits
		// it and the result is 200x150.
		BufferedImage boxed = image(ImageUtils.zipImageFileToBytes(new ByteArrayInputStream(png(800, 600)), 200, 200));
		assertEquals(200, boxed.getWidth());
		assertEquals(150, boxed.getHeight());

		File source = new File(tmp.getRoot(), "small.png");
		Files.write(source.toPath(), png(40, 30));
		File enlarged = new File(tmp.getRoot(), "large.png");
		// The box also enlarges: 40x30 grows to fit 100x100, again giving 100x75.
		ImageUtils.zipImageFileWithWidthAndHeight(100, 100, source, enlarged);
		BufferedImage large = ImageIO.read(enlarged);
		assertEquals(100, large.getWidth());
		assertEquals(75, large.getHeight());
	}
}
