/*
 * Manages log files in the context's internal log folder: it lists them through an optional
 * FileFilter, deletes matching ones, trims the folder to a configured file count, and passes files
 * to a shared LogUploader. Every listing goes through listLogFiles, collectFiles and listFiles, so
 * each operation sees only that one folder, and a folder that cannot be read yields an empty list.
 * setUploader must run before any upload, because uploadLogs calls the static uploader directly.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.utils.NetWorkInfoUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LogFileManager {

	static LogUploader uploader;
	
	public static void setUploader(LogUploader f) {
		uploader = f;
	}
	
	/**
	 * @param context
	 * @param delFilter
	 * @param upFilter
	 */
	public static void cleanAndUpload(LogContext context, FileFilter delFilter, FileFilter upFilter) {
		
		// Deletion runs first, so a file that matches both filters is deleted rather than
		// uploaded.
		deleteLogs(context, delFilter);		
		uploadLogs(context, upFilter);
	}

	public static void trimOldLogs(LogContext context) {
		
		List<File> logFiles = listLogFiles(context, null);		
		if (logFiles == null || logFiles.size() == 0) {
			return;
		}
		int maxFileCount = context.getConfig().getMaxFileCount();
		// With 12 files and a limit of 10, selectFilesToDelete returns the 2 files that sort first
		// by rotated name.
		if (logFiles.size() > maxFileCount) {
			List<File> toDelete = selectFilesToDelete(logFiles, maxFileCount);
			for (File f : toDelete) {				
				f.delete();
			}
		}		
	}
	
	/*
	 * 将首个'_'之后的部分移到名字前面
	 */
	static String rotateFileName(String fullName) {
		try{
			if (!TextUtils.isEmpty(fullName)) {
				// Example: "a_b.log" becomes "b.loga", so files sort by the text after the first
				// underscore; a name with no underscore is left unchanged.
				int firstDash = fullName.indexOf('_');
				if (firstDash != -1) {
					return fullName.substring(firstDash + 1) + fullName.substring(0, firstDash);
				}
			}
		}catch(StringIndexOutOfBoundsException e){
			e.printStackTrace();
		}
		return fullName;
	}

	static List<File> selectFilesToDelete(List<File> files, int keepCount) {
		List<File> toDelete = new ArrayList<File>();
		// The TreeMap orders files by rotated name, ascending. Two files with the same rotated
		// name share one key, so the later one replaces the earlier and the loop below may pick
		// fewer files.
		Map<String, File> sorted = new TreeMap<String, File>();
		
		for (File f : files) {
			String rotatedName = rotateFileName(f.getName());
			if (rotatedName != null) {
				sorted.put(rotatedName, f);
			}
		}
		
		// i counts how many files must go. The only caller passes lists longer than keepCount, so
		// i starts at 1 or more and the loop stops when it reaches 0.
		int i = files.size() - keepCount;
		for (Map.Entry<String, File> e : sorted.entrySet()) {			
			toDelete.add(e.getValue());			
			i--;
			if (i == 0) {
				break;
			}
		}
		
		return toDelete;
	}

	public static void deleteLogs(LogContext context, FileFilter filter) {
		
		for(File f : listLogFiles(context, filter)) {			
			f.delete();
		}		
	}
	
	private static void uploadLogs(LogContext context, FileFilter filter) {	
		Context appContext = context.getSystemProxy().getAppContext();
		// Without a connected network nothing is listed or uploaded, and the files stay for a
		// later call.
		if (!NetWorkInfoUtil.isNetworkAvailableAndConnected(appContext)) {
			return;
		}
		List<File> logFiles = listLogFiles(context, filter);
		if (logFiles != null) {
			for (File f : logFiles) {
				uploader.upload(f.getAbsolutePath());
			}
		}
	}
	
	/**
	 * 
	 * @param context
	 * @param filter
	 * @return
	 */
	static List<File> listLogFiles(LogContext context, FileFilter filter) {
		
		String internalPath = context.getInternalLogPath();		
		List<File> list = new ArrayList<File>();
		collectFiles(internalPath, filter, list);
		
		return list;
	}

	static void collectFiles(String path, FileFilter filter, List<File> list) {
		File[] files = listFiles(path, filter);
		if (files != null) {
			for (File f : files) {
				list.add(f);
			}
		}
	}
	
	static File[] listFiles(String folderName, FileFilter filter) {
		try {
			File folder = new File(folderName);
			// listFiles returns null for a missing or unreadable folder; that null, or any thrown
			// error, reaches collectFiles as null and adds nothing.
			return folder.listFiles(filter);
		} catch(Throwable t) {
			return null;
		}
	}
}
