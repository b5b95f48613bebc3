/*
 * Gathers static file helpers used on the local disk: creating files with their parent folders,
 * copying folder trees, saving and loading Java-serialized objects, and finding files by suffix,
 * prefix, base name or wildcard. The finders build Commons IO filters that accept only regular
 * files and pass a directory filter that decides recursion; null means only the top folder is
 * searched. Missing or non-directory paths, and in most finders an empty suffix, make them return
 * an empty list instead of throwing. The remaining helpers detect a file's charset with ICU,
 * delete with one retry, empty a folder tree, and compute MD5. None of them keeps state between
 * calls.
 */
package com.mt.mtstar.common.util;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.springframework.util.StringUtils;

/**
 * 对文件的处理
 */
public class FileUtils {

    /**
     * @Title: createFile
     * @Description: 新建一个文件
     */
    public static File createFile(File file) throws IOException {
        //文件存在
        if(file.exists())
        {
            // An existing file is returned untouched and is not truncated.
            return file;
        }
        else
        {
            // Parent folders are created first, because createNewFile throws IOException when the
            // parent is missing; the results of mkdirs and createNewFile are not checked.
            File parent=file.getParentFile();
            if(parent != null && !parent.exists())
            {
               parent.mkdirs();
            }

            //创建文件
            file.createNewFile();
            return file;
        }


    }
   
    /**
     * @Title: copy
     * @Description: 复制原文件到目标文件夹下
     */
	 public static void copy(File f,File nf,boolean copyFolderItself)throws Exception{
        // A source that does not exist is skipped without error.
        if(f.exists()){
			if(f.isDirectory()){
		
				if(copyFolderItself){
					// With copyFolderItself true the source folder is recreated by name inside nf;
					// with it false only its contents go into nf. Nested folders are always
					// recreated because it is set true for the recursion.
					nf=new File(nf+"/"+f.getName());
					if(!nf.exists()){
						nf.mkdirs();
					}
				}
				//若为文件夹，在这进行循环，进行文件夹的复制
				copyFolderItself=true;
				// listFiles returns null when the folder cannot be read, which the null check
				// turns into copying nothing.
				File [] children=f.listFiles();
				if(null!=children)
				for(File child:children){
					copy(child,nf,copyFolderItself);
				}
			}else{
                //构造对应的输入与输出的流
                // Each file is written as nf/name and overwrites any file already there; both
                // streams are closed whether or not the copy succeeds.
                try (FileInputStream fis = new FileInputStream(f);
                        FileOutputStream fos = new FileOutputStream(nf + "/" + f.getName())) {
                    //用于保存每次读入的数据
                    byte[] b = new byte[1024];
                    // Copies in 1 KB chunks until read returns -1 at end of file.
                    int len;
                    while ((len = fis.read(b)) != -1) {
                        //将读取文件中的内容全部输出到新的文件中
                        fos.write(b, 0, len);
                    }
                }
			}
        }
	 }
	 
	/**
	* @Title: 使用唯一标识符guid重命名文件名称。
	* @Description: 使用唯一标识符guid生成的文件名称具有唯一性
	*/
	public static String renameFileWithGuid(String prefix, String originalName){
		 // 获取文件后缀..
	    String ext = originalName.contains(".") ? originalName.substring(originalName.lastIndexOf(".")) : "";
	    // 用UUID作为文件名称... 
	    return prefix + UUID.randomUUID().toString() + ext;
	} 

	/**
	* @Title: 使用日期重命名文件名称。
	* @Description: 使用日期重命名文件名称，带日期与时间，时间精确到毫秒，故而具有唯一性.
	*/
	public static String renameFileWithDatetime(String prefix, String originalName){		
		// 获取文件后缀. 
	    String ext = originalName.contains(".") ? originalName.substring(originalName.lastIndexOf(".")) : "";
	    // 用日期作为文件名
	    return prefix + DateUtils.date2String(new Date(), "yyyyMMdd_HHmmssSSS") + ext;
	} 
	
	/**
	* @Title: 存储对象为硬盘文件。
	* @Description: 存储对象为硬盘文件。
	*/
    public static void saveObjectToFile(Object obj, String fileName) throws Exception {
    	ObjectOutputStream output = null;
    	try {
    		// Writes the object with Java serialization, so obj and everything it references must
    		// be Serializable or writeObject throws.
    		output = new ObjectOutputStream(new FileOutputStream(fileName));
    		output.writeObject(obj);
    	} finally {
    		if (output != null) {	
    			try {
    				output.close();
				} catch (IOException e) {
					// A failure while closing is only printed; a write failure still propagates
					// from the try.
					e.printStackTrace();
				}
    		}
    	}
    }
    
	/**
	* @Title: 将硬盘文件反存储为对象。
	* @Description: 将硬盘文件反存储为对象。
	*/
    public static Object readObjectFromFile(String fileName) throws Exception {
    	Object obj = null;
    	ObjectInputStream input = null;
    	try {
    		// The file must hold an object written by saveObjectToFile or another
    		// ObjectOutputStream; a missing class throws ClassNotFoundException.
    		input = new ObjectInputStream(new FileInputStream(fileName));
    		obj = input.readObject();
		} finally {
			if (input != null) {
				try {
    				input.close();
				} catch (IOException e) {
					e.printStackTrace();
					// If closing fails, the return inside finally discards the object already read
					// and returns null.
					return null;
				}
			}
    	}
    	return obj;
    }
    
    /**
     * 获取文件绝对路径
     * @param directoryPath 文件夹路径
     * @param suffix 文件扩展名
     * @return
     */
    public static List<String> getFilePaths(String directoryPath, String suffix) {
    	List<String> result = new ArrayList<>();
    	// Searches recursively, since getFiles passes no directory filter to limit it.
    	for (File file : getFiles(directoryPath, suffix)) {
    		result.add(file.getAbsolutePath());
    	}
    	return result;
    }
    /**
     * 获取文件绝对路径
     * @param directoryPath 文件夹路径
     * @param suffixes 文件扩展名
     * @return
     */
    public static List<String> getFilePaths(String directoryPath, String[] suffixes) {
    	List<String> result = new ArrayList<>();
    	// Runs one search per suffix, so a file matching two suffixes (".gz" and ".tar.gz") is
    	// listed twice, grouped in suffix order.
    	for(String suffix:suffixes) {
	    	for (File file : getFiles(directoryPath, suffix)) {
	    		result.add(file.getAbsolutePath());
	    	}
    	}
    	return result;
    }

    /**
     * 获取文件
     * @param directoryPath 文件夹路径
     * @param suffix 文件扩展名
     * @return
     */
    public static Collection<File> getFiles(String directoryPath, String suffix) {
    	File directory = new File(directoryPath);
    	// A null suffix throws NullPointerException at trim; a blank one gives an empty list.
    	if(directory.exists() == false || directory.isDirectory() == false
        		|| StringUtils.isEmpty(suffix.trim())
        		) return new ArrayList<File>();


        // Accepts regular files whose name ends with the suffix ignoring case, so ".TXT" matches
        // ".txt".
        IOFileFilter fileFilter = FileFilterUtils.and(
        		FileFilterUtils.fileFileFilter(),
            	FileFilterUtils.suffixFileFilter(suffix, IOCase.INSENSITIVE)
        );
        // With a null directory filter Commons IO does not descend into subfolders.
        return org.apache.commons.io.FileUtils.listFiles(directory, fileFilter, null);
    }
    
    /**
     * 获取文件
     * @param directoryPath 文件夹路径
     * @param suffix 文件扩展名
     * @param ioFilter 子文件夹过滤器
     * @return
     */
    public static Collection<File> getFiles(String directoryPath, String suffix, IOFileFilter ioFilter) {
    	File directory = new File(directoryPath);
    	if(directory.exists() == false || directory.isDirectory() == false
        		|| StringUtils.isEmpty(suffix.trim())
        		) return new ArrayList<File>();


        IOFileFilter fileFilter = FileFilterUtils.and(
        		FileFilterUtils.fileFileFilter(),
            	FileFilterUtils.suffixFileFilter(suffix, IOCase.INSENSITIVE)
        );
        // ioFilter picks which subfolders are searched; null keeps the search to the top folder.
        return org.apache.commons.io.FileUtils.listFiles(directory, fileFilter, ioFilter);
    }
    
    /**
     * 获取文件
     * @param directoryPath 文件夹路径
     * @param fileFilter 文件过滤器
     * @param ioFilter 子文件夹过滤器
     * @return
     */
    public static Collection<File> getFiles(String directoryPath,  IOFileFilter fileFilter, IOFileFilter ioFilter) {
    	File directory = new File(directoryPath);
    	if(directory.exists() == false || directory.isDirectory() == false
        		) return new ArrayList<File>();

        // No suffix test here; fileFilter alone decides which files are kept.
        return org.apache.commons.io.FileUtils.listFiles(directory, fileFilter, ioFilter);
    }

    /**
     * 获取文件
     * @param directory 文件夹路径
     * @param prefix 文件名前缀
     * @param suffix 文件名后缀
     * @return
     */
    public static Collection<File> getFiles(String directory, String prefix, String suffix) {
        // Wraps the path and delegates to the File overload.
        return getFiles(new File(directory), prefix, suffix);
    }
    
    /**
     * 获取文件
     * @param directory 文件夹
     * @param prefix 文件名前缀
     * @param suffix 文件名后缀
     * @return
     */
    public static Collection<File> getFiles(File directory, String prefix, String suffix) {
    	// Both prefix and suffix are required; a null or empty prefix, or a blank suffix, gives an
    	// empty list.
    	if(directory.exists() == false || directory.isDirectory() == false
    			|| StringUtils.isEmpty(prefix) 
        		|| StringUtils.isEmpty(suffix.trim())
        		) return new ArrayList<File>();
    	
            // Unlike the suffix-only finders, prefix and suffix here must match case exactly.
            IOFileFilter fileFilter = FileFilterUtils.and(
            		FileFilterUtils.fileFileFilter(),
            		FileFilterUtils.prefixFileFilter(prefix, IOCase.SENSITIVE),
                	FileFilterUtils.suffixFileFilter(suffix, IOCase.SENSITIVE)
            );
        // Only files directly inside the directory are returned, because the directory filter is
        // null.
        return org.apache.commons.io.FileUtils.listFiles(directory, fileFilter, null);
    }
    
    /**
     * Looks only at files directly in the directory; excludedExtensionName is compared with a
     * lowercased extension without the dot, so it must be lowercase, e.g. "bak".
     */
    public static String getFileName(String directoryPath, String fileName, String excludedExtensionName) {
        File directory = new File(directoryPath);
        if (directory.exists() && directory.isDirectory())
        {
            // File.listFiles has no defined order, so when several files qualify which one is
            // returned depends on the platform.
            for (File file : directory.listFiles())
            {
                // 如果是一个文件，同时名字等于指定的字符串 
                if (file.isFile() && fileName.equals(FilenameUtils.getBaseName(file.getPath())))
                {
                	// 扩展名称不是excludedExtensionName
                    if (!FilenameUtils.getExtension(file.getPath()).toLowerCase().equals(excludedExtensionName))
                    {
                        // e.g. fileName "data" with excluded "bak": data.BAK is skipped because
                        // "bak" matches, and data.csv's absolute path is returned; if nothing
                        // qualifies, fileName comes back unchanged.
                        fileName = file.getAbsolutePath();
                        break;
                    }
                }
            }
        }
        return fileName;
    }
    
    /**
     * <p>Finds a file directly within a given directory whose
     * name matches the wildcard and whose extension is one of
     * the included extension names.</p>
     *
     * @param directoryPath directory path.
     * @param wildcardFileName Wild card for file name.
     * @param includedExtensionNames included extension names.
     * @return the absolute path of the matching file, otherwise the last file checked or "".
     */
    public static String getFileName(String directoryPath, String wildcardFileName, String[] includedExtensionNames) {
        // Starts as "", which is returned when the folder is missing or no file matches the
        // wildcard.
        String fileName = "";
        File directory = new File(directoryPath);
        if (directory.exists() && directory.isDirectory())
        {
        	// The wildcard uses * and ? against the file name, with case-sensitive matching by
        	// default.
        	IOFileFilter wildcardFileFilter = new WildcardFileFilter(wildcardFileName);
        	IOFileFilter fileFilter = FileFilterUtils.and(
        		FileFilterUtils.fileFileFilter(),
        		wildcardFileFilter
            );
            Collection<File> fileList = org.apache.commons.io.FileUtils.listFiles(directory, fileFilter, null);
            if (!fileList.isEmpty())
            {
                for (File file : fileList)
                {

                	// Set before the extension test, so when no extension matches the result is
                	// the last file checked.
                	fileName =  file.getAbsolutePath();
                    String extension = FilenameUtils.getExtension(fileName).toLowerCase();
                    for (String extensionName : includedExtensionNames)
                    {
                        // Included names must be lowercase without a dot, e.g. "txt", because the
                        // extension is lowercased and dot-free.
                        if (extension.equals(extensionName))
                        {
                        	return fileName;
                        }
                    }
                }
            }
        }
        return fileName;
    }
    

    /**
     * 使用 ICU CharsetDetector 获取文件编码，失败时返回GBK.
     *
     * @param sourceFilePath - 源文件
     * @return file encoding
     */
    public static String getFilecharset(String sourceFilePath) {
    	BufferedInputStream bis = null;
    	
        try {
        	// BufferedInputStream is used because ICU's setText needs a stream that supports mark
        	// and reset.
        	bis = new BufferedInputStream(new FileInputStream(new File(sourceFilePath)));
            CharsetDetector detector = new CharsetDetector();
            detector.setText(bis);                   
            // detect returns the best-scoring guess from a sample read at the start of the file.
            CharsetMatch match = detector.detect(); 
            // If detect found no match, match is null and the resulting exception is caught,
            // leading to the GBK fallback.
            return match.getName();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	try {
        		if (bis != null) {
					bis.close();
        		}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        // Reached after any exception, including a missing file, so callers cannot tell a failure
        // from a real GBK result.
        return "GBK";
    }
    
    public static boolean forceDeleteFile(String sourceFilePath)
    {
    	// Garbage collection is requested before each attempt; deleteQuietly reports failure by
    	// returning false instead of throwing.
    	System.gc();

        boolean deleted = org.apache.commons.io.FileUtils.deleteQuietly(new File(sourceFilePath));
        if (!deleted)
        {
            try
            {
                // Makes exactly one more attempt, 100 ms later; an interrupted sleep still goes on
                // to the retry.
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            System.gc();
            
            deleted = org.apache.commons.io.FileUtils.deleteQuietly(new File(sourceFilePath));
            
        }
        
        return deleted;
    }
	 
    //递归删除root下的所有文件与文件夹，root本身保留
    public static void deleteAllFiles(File root) {
        // root itself is never removed; listFiles returns null for a plain file or an unreadable
        // folder, which ends that branch.
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                // A folder is emptied before its own delete, because File.delete removes only
                // empty folders.
                if (f.isDirectory()) { 
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    // For a plain file the recursive call lists nothing and returns, so only the
                    // delete takes effect; failed deletes are not reported.
                    if(f.exists()){ 
                    	deleteAllFiles(f);
                    	try{
                    		f.delete();}
                    	catch(Exception exp){}
                    }
                }
            }
    }
    
    public static String generateMd5(String path) throws FileNotFoundException, IOException {
        // Returns the MD5 as 32 lowercase hex chars; try-with-resources closes the stream even if
        // reading fails.
        try (FileInputStream in = new FileInputStream(path)) {
            return DigestUtils.md5Hex(in);
        }
    }
}
