/*
 * File helpers: recursive delete, move by rename, overwriting an existing file, reading a file as
 * joined text or as a Base64 string of its bytes, MD5 hex digests of files or streams, and copying
 * a stream into a byte array. moveFile depends on delete to clear the target before renaming. The
 * readers and MD5 methods close the streams they use through StreamUtil, and inputStreamToMD5 also
 * closes the caller's stream. Most failures come back as false, "" or null, not as exceptions;
 * only InputStreamTOByte lets IOException through.
 */
package cn.uc.paysdk.common.utils;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil{
    
    /**
     * Removes a file or a whole directory tree depth-first: children are deleted by recursive
     * calls before their directory, since File.delete fails on a non-empty directory. A null or
     * missing path does nothing, and the result of each delete is not checked.
     */
    public static void delete(String fileName) {
    	if(fileName==null){
			return;
		}
        File file = new File(fileName);     
        if (!file.exists()) 
        	return ;  
        if (file.isDirectory()) {
        	File[] files = file.listFiles();
        	// listFiles gives null when a directory cannot be listed; the loop is then skipped and
        	// only the final delete is tried.
        	if(files!=null){
        		int count = files.length;
                for (int i = 0; i < count; i++) {
                    File childFile = files[i];
                    delete(childFile.toString());
                }
        	}
        }
        file.delete();
    }
    
    /**
     * Moves by rename: makes sure the target's parent directory exists, removes whatever is at
     * newPath (file or whole tree), then renames. Gives false when the source is missing, the
     * parent cannot be made or renameTo fails, which it may do across file systems.
     */
    public static boolean moveFile(String oldPath, String newPath) {
    	try{
	    	File sourceFile = new File(oldPath);
			if(sourceFile.exists()){
				File parentFile=new File(newPath).getParentFile();
				if(!parentFile.exists()){
					parentFile.mkdirs();
				}
				// Checked again because mkdirs can fail, and renaming into a missing directory
				// cannot succeed.
				if(parentFile.exists()){
					delete(newPath);
					return sourceFile.renameTo(new File(newPath));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
    }
    
    
    
    /**
     * 写文件
     * @param outFile
     * @param data
     * @return
     */
    public static boolean writeFile(File outFile, byte[] data){
		FileOutputStream out = null;
		// Writes only into a file that already exists, replacing its contents; a null or missing
		// file, or null data, returns true with nothing written.
		if (outFile == null || !outFile.exists()|| data==null) {
			return true;
		}
		try {
			out = new FileOutputStream(outFile);
			out.write(data);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}finally{
			// Runs whether the write succeeded or threw, so the stream is closed on both paths.
			StreamUtil.close(out);
		}
		return true;
		
    }
    
    /**
     * 读取文本文件中的内容
     * @param path filePath
     * @return
     */
    public static String readFile2String(String path){
        if (TextUtils.isEmpty(path)){
            return "";
        }
        File file = new File(path);
        if (!file.exists()){
            return "";
        }
        // Lines are appended without separators, so a file holding "a", newline, "b" comes back as
        // "ab"; an empty path, a missing file or a read error all give "".
        StringBuilder result = new StringBuilder();
        BufferedReader br = null;
        String line;
        try{
            br = new BufferedReader(new FileReader(file));
            while ((line = br.readLine()) != null){
                result.append(line);
            }
        } catch (IOException e){
            e.printStackTrace();
            return "";
        }finally{
        	StreamUtil.close(br);
        }
        return result.toString();
    } 
    
    /**
     * 将文件以字符串的形式读出
     * @param szFile
     * @return
     */
    public static String readbyteFiletoString(String szFile) {
    	
		if (TextUtils.isEmpty(szFile)) {
			return "";
		}
		
		File file = new File(szFile);
		if (!file.exists()) {
			return "";
		}

		// The buffer is sized from file.length() cast to int and filled by one read call, and the
		// bytes are then Base64-encoded; an empty path, a missing file or an IOException gives "".
		int nLen = (int) file.length();
		byte[] pFileData = new byte[nLen];

		String encodeBase64 = "";
		BufferedInputStream ff = null;
		try {
			ff = new BufferedInputStream(new FileInputStream(file));
			ff.read(pFileData, 0,nLen);
			ff.close();
			encodeBase64 = Base64.encode(pFileData);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			StreamUtil.close(ff);
		}
		return encodeBase64;
    }
    
    /**
     * Feeds the file through MD5 in 1024-byte chunks and renders the 16-byte digest as 32
     * lowercase hex characters; any failure, such as a missing file, gives null.
     */
    public static String fileToMD5(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            while ((numRead = inputStream.read(buffer)) != -1) {
                md5.update(buffer, 0, numRead);
            }
            byte[] bytes = md5.digest();
            StringBuilder md5Result = new StringBuilder();
            md5Result.setLength(0);
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255; values below 16 get a
                // leading '0' so each byte takes two characters, e.g. 0x0A becomes "0a", not "a".
                int v = bytes[i] & 0xFF;
                if (v < 16) {
                    md5Result.append('0');
                }
                md5Result.append(Integer.toHexString(v));
            }
            return md5Result.toString();
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtil.close(inputStream);
        }
    }
    
    /**
     * Same digest and hex format as fileToMD5, but on a caller's stream, which is read to its end
     * and then closed here, so it cannot be used afterwards.
     */
    public static String inputStreamToMD5(InputStream input) {
        try {
            byte[] buffer = new byte[1024];
            int numRead = 0;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            while ((numRead = input.read(buffer)) != -1) {
                md5.update(buffer, 0, numRead);
            }
            byte[] bytes = md5.digest();
            StringBuilder md5Result = new StringBuilder();
            md5Result.setLength(0);

           for (int i = 0; i < bytes.length; i++) {
                int v = bytes[i] & 0xFF;
                if (v < 16) {
                    md5Result.append('0');
                }
                md5Result.append(Integer.toHexString(v));
            }
            return md5Result.toString();
        } catch (Exception e) {
            return null;
        } finally {
        	StreamUtil.close(input);
        }
    }
    
    /**
     * Closes quietly: null returns at once and an IOException is only printed.
     */
    public static void closeCloseable(Closeable closeable) {
        try {
            if (closeable instanceof Closeable == false || null == closeable) {
                return;
            }
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Collects the whole stream in memory in 1024-byte chunks; the stream is left open and read
     * errors reach the caller.
     */
    public static byte[] InputStreamTOByte(InputStream in) throws IOException{
        
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = 0;
        while((count = in.read(data,0,1024)) != -1)
        outStream.write(data, 0, count);
         
        return outStream.toByteArray();
       }
    
}
