/*
 * Packs files and directory trees into zip archives and extracts zip archives, using Apache
 * Commons Compress. The zip overloads check their arguments, delete any existing archive, open one
 * output stream and pass each source to addZipArchiveEntry. That method walks the tree and writes
 * one entry per regular file and one per empty directory, naming each entry relative to the
 * source's parent. unzip resolves each entry's target canonically and refuses any entry that lands
 * outside the destination. The try variants call these methods, log any exception and return a
 * boolean instead.
 */
package com.mt.mtstar.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 压缩/解压缩工具类 基于Apache Commons Compress 项目
 */
public class ZipUtils {

    /**
     * Records the failures that the try methods swallow and the entries that unzip skips.
     */
    private static final Logger logger = LoggerFactory.getLogger(ZipUtils.class);

    /**
     * 压缩文件或目录列表
     * 
     * @param filePaths 文件或目录路径列表，key是文件路径，value是压缩包内存放该文件或目录的路径前缀
     * @param zipFilePath 压缩包路径
     * @param encoding 编码，默认UTF-8
     * @throws IOException
     */
    public static void zip(Collection<AbstractMap.SimpleEntry<String, String>> filePaths, String zipFilePath, String encoding)
        throws IOException {

        // An empty list or a missing archive path returns without creating or deleting anything.
        if (filePaths.isEmpty() || StringUtils.isEmpty(zipFilePath)) {
            return;
        }

        if (StringUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }

        File zipFile = new File(zipFilePath);
        // The old archive is removed first so its content never mixes with the new one;
        // deleteQuietly ignores a failed delete.
        if (zipFile.exists()) {
            org.apache.commons.io.FileUtils.deleteQuietly(zipFile);
        }

        try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(zipFile)) {
            // 设置编码
            out.setEncoding(encoding);

            // Each key is a source path and each value is its prefix inside the archive; sources
            // are written in the collection's iteration order.
            for (AbstractMap.SimpleEntry<String, String> filePath : filePaths) {
                // Skips null entries in the collection.
                if (StringUtils.isEmpty(filePath)) {
                    continue;
                }

                File sourceFile = new File(filePath.getKey());
                // A missing source stops the whole call with an IOException, after earlier sources
                // have already been written.
                if (!sourceFile.exists()) {
                    throw new IOException("Source file does not exist. " + filePath);
                }

                addZipArchiveEntry(out, sourceFile, filePath.getValue());
            }

            // finish writes the zip central directory before try-with-resources closes the stream.
            out.finish();
        }
    }

    /**
     * 向压缩包中添加文件或目录（递归添加）
     * 
     * @param out
     * @param sourceFile
     * @param entryBasePath 压缩包内的路径前缀，为空时不加前缀
     * @throws IOException
     */
    private static void addZipArchiveEntry(ZipArchiveOutputStream out, File sourceFile, String entryBasePath)
        throws IOException {
        final Path sourcePath = sourceFile.toPath().toAbsolutePath();
        // Entry names are taken relative to the source's parent, so the source's own name is the
        // first path element. For example, zipping "/tmp/a" with a file "/tmp/a/b.txt" gives
        // "a/b.txt". The path is made absolute first, so a bare relative name has a parent too;
        // a file system root, which has none, is its own base.
        final Path basePath = sourcePath.getParent() != null ? sourcePath.getParent() : sourcePath;

        // walkFileTree visits a directory depth-first and pre-visits each directory before its
        // contents; a plain-file source gets a single visitFile call.
        Files.walkFileTree(sourcePath, new SimpleFileVisitor<Path>() {

            // A zip keeps no record of a directory except through entries, so an empty one needs
            // its own entry: an empty source "/tmp/a" yields entry "a", and createArchiveEntry
            // uses the File to mark it as a directory.
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                // 只有空目录需要单独添加条目，非空目录由其中的文件带出
                int subLen = dir.toFile().list().length;
                if (subLen > 0) {
                    return FileVisitResult.CONTINUE;
                }
                Path targetdir = basePath.relativize(dir);
                // Windows separators become "/", the separator zip entry names use.
                String entryName = targetdir.toString().replace("\\", "/");
                // With prefix "docs", source "/tmp/a" and file "/tmp/a/b.txt", the name becomes
                // "docs/a/b.txt".
                if (!StringUtils.isEmpty(entryBasePath)) {
                    entryName = entryBasePath + "/" + entryName; // entryName是目录在zip中的路径
                }
                ArchiveEntry entry = out.createArchiveEntry(dir.toFile(), entryName);
                out.putArchiveEntry(entry);
                // A directory entry carries no data, so it is closed right after being put.
                out.closeArchiveEntry();
                return FileVisitResult.CONTINUE;
            }

            // Writes one entry per regular file, holding its full contents.
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Path target = basePath.relativize(file);
                String entryName = target.toString().replace("\\", "/");
                if (!StringUtils.isEmpty(entryBasePath)) {
                    entryName = entryBasePath + "/" + entryName; // entryName是文件在zip中的路径（包括文件名）
                }
                ArchiveEntry entry = out.createArchiveEntry(file.toFile(), entryName);

                // The stream holds one open entry at a time, so the entry is put before the copy
                // and closed after it.
                out.putArchiveEntry(entry);

                // Each input is closed after its copy, so a large tree keeps no file handles open.
                try (InputStream in = Files.newInputStream(file)) {
                    IOUtils.copy(in, out);
                }

                out.closeArchiveEntry();

                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * 压缩文件或目录
     * 
     * @param sourceFile 待压缩的文件或目录
     * @param zipFile 压缩包路径
     * @param encoding 编码，默认UTF-8
     * @throws IOException
     */
    public static void zip(File sourceFile, File zipFile, String encoding) throws IOException {
        // Null arguments return silently, but a source that does not exist throws.
        if (sourceFile == null || zipFile == null) {
            return;
        }

        if (StringUtils.isEmpty(encoding)) {
            encoding = "UTF-8";
        }

        if (!sourceFile.exists()) {
            throw new IOException("Source file does not exist.");
        }

        if (zipFile.exists()) {
            org.apache.commons.io.FileUtils.deleteQuietly(zipFile);
        }

        try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(zipFile)) {
            // 设置编码
            out.setEncoding(encoding);
            // A null prefix puts entries at the archive root, under the source's own name.
            addZipArchiveEntry(out, sourceFile, null);

            out.finish();
        }
    }

    /**
     * 压缩文件或目录，默认UTF-8编码
     * 
     * @param sourceFile 待压缩的文件或目录
     * @param zipFile 压缩包路径
     * @throws IOException
     */
    public static void zip(File sourceFile, File zipFile) throws IOException {
        zip(sourceFile, zipFile, "UTF-8");
    }

    /**
     * 压缩文件或目录
     * 
     * @param sourceFilePath 待压缩的文件或目录路径
     * @param zipFilePath 压缩包路径
     * @throws IOException
     */
    public static void zip(String sourceFilePath, String zipFilePath) throws IOException {
        // Empty path strings return without touching the file system.
        if (StringUtils.isEmpty(sourceFilePath) || StringUtils.isEmpty(zipFilePath)) {
            return;
        }

        zip(new File(sourceFilePath), new File(zipFilePath));
    }

    /**
     * 尝试压缩文件或目录（吞掉异常）
     * 
     * @param sourceFilePath 待压缩的文件或目录路径
     * @param zipFilePath 压缩包路径
     * @return 成功/失败
     */
    public static boolean tryZip(String sourceFilePath, String zipFilePath) {
        // Any exception, runtime ones included, is logged and becomes false; an early return on
        // empty arguments still yields true.
        try {
            zip(sourceFilePath, zipFilePath);
            return true;
        } catch (Exception e) {
            logger.error("Exception zipping.", e);
            return false;
        }
    }

    /**
     * 尝试压缩文件或目录（吞掉异常）
     * 
     * @param sourceFile 待压缩的文件或目录
     * @param zipFile 压缩包路径
     * @return 成功/失败
     */
    public static boolean tryZip(File sourceFile, File zipFile) {
        try {
            zip(sourceFile, zipFile);
            return true;
        } catch (Exception e) {
            logger.error("Exception zipping.", e);
            return false;
        }
    }

    /**
     * 使用Apache Commons Compress的ZipFile解压缩
     * 
     * @param zipFile 压缩包文件
     * @param destFolderPath 解压缩到指定目录
     * @throws IOException
     */
    public static void unzip(File zipFile, String destFolderPath) throws IOException {
        // The name only has to end with "zip" in any case, so "a.ZIP" passes.
        if (zipFile == null || !zipFile.exists() || !zipFile.isFile()
            || !StringUtils.endsWithIgnoreCase(zipFile.getName(), "zip")) {
            throw new IOException("Zip file does not exist or is invalid.");
        }

        // This check comes after the archive checks, so an invalid archive throws even when no
        // destination is given.
        if (StringUtils.isEmpty(destFolderPath)) {
            return;
        }

        // Entry names are decoded with the JVM's file-name encoding, not the UTF-8 that the zip
        // methods default to.
        String encoding = System.getProperty("sun.jnu.encoding");

        try (ZipFile zf = new ZipFile(zipFile, encoding)) {
            // The canonical form resolves ".." and symbolic links, so the containment check below
            // compares real paths.
            String destDirPath = new File(destFolderPath).getCanonicalPath();
            Enumeration<ZipArchiveEntry> entries = zf.getEntries();
            while (entries.hasMoreElements()) {
                ZipArchiveEntry entry = entries.nextElement();
                // Entries the library cannot read, such as those with unsupported compression or
                // encryption, are logged and skipped rather than failing the extraction.
                if (!zf.canReadEntryData(entry)) {
                    logger.warn("Skip unreadable zip entry:" + entry.getName());
                    continue;
                }
                File destFile = new File(destFolderPath, entry.getName());
                // 防止条目路径跳出目标目录
                String destFilePath = destFile.getCanonicalPath();
                // With destDirPath "/data/out", entry "../x" resolves to "/data/x" and is
                // rejected; the appended separator also rejects "/data/outside/x".
                if (!destFilePath.equals(destDirPath) && !destFilePath.startsWith(destDirPath + File.separator)) {
                    throw new IOException("Zip entry is outside of the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // An existing directory is accepted; mkdirs also creates any missing
                    // ancestors.
                    if (!destFile.isDirectory() && !destFile.mkdirs()) {
                        throw new IOException("Failed to create directory " + destFile);
                    }
                    continue;
                }
                File parent = destFile.getParentFile();
                // Archives may omit entries for parent directories, so the parents are created
                // when they are needed.
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Failed to create directory " + parent);
                }
                // Default options create or truncate the file, so existing files are overwritten.
                try (OutputStream destStream = Files.newOutputStream(destFile.toPath())) {
                    try (InputStream entryStream = zf.getInputStream(entry)) {
                        IOUtils.copy(entryStream, destStream);
                    }
                }
            }
        }
    }

    /**
     * 使用Apache Commons Compress的ZipFile解压缩
     * 
     * @param zipFilePath 压缩包文件路径
     * @param destFolderPath 解压缩到指定目录
     * @throws IOException
     */
    public static void unzip(String zipFilePath, String destFolderPath) throws IOException {
        // Empty arguments return silently instead of throwing.
        if (StringUtils.isEmpty(zipFilePath) || StringUtils.isEmpty(destFolderPath)) {
            return;
        }

        unzip(new File(zipFilePath), destFolderPath);
    }

    /**
     * 使用Apache Commons Compress的ZipFile尝试解压缩（吞掉异常）
     * 
     * @param zipFile 压缩包文件
     * @param destFolderPath 解压缩到指定目录
     * @return 成功/失败
     */
    public static boolean tryUnzip(File zipFile, String destFolderPath) {
        // Logs any exception and turns it into false, so callers get a boolean instead of an
        // exception.
        try {
            unzip(zipFile, destFolderPath);
            return true;
        } catch (Exception e) {
            logger.error("Exception unzipping.", e);
            return false;
        }
    }

    /**
     * 使用Apache Commons Compress的ZipFile尝试解压缩（吞掉异常）
     * 
     * @param zipFilePath 压缩包文件路径
     * @param destFolderPath 解压缩到指定目录
     */
    public static boolean tryUnzip(String zipFilePath, String destFolderPath) {
        // Empty arguments give false here, while tryZip counts them as success.
        if (StringUtils.isEmpty(zipFilePath) || StringUtils.isEmpty(destFolderPath)) {
            return false;
        }

        return tryUnzip(new File(zipFilePath), destFolderPath);
    }
}
