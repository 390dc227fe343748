/*
 * Derives a file name from a URL, gets a file extension, and tests whether a path exists.
 */
package plugin.net.download.util;

import java.io.File;
import java.util.UUID;

public class FileUtil {
	public static String getFileNameByUrl(String url){
		if(StringUtil.isEmpty(url)){
			return null;
		}
		int paramsIndex = url.lastIndexOf('?');
		int endIndex = url.lastIndexOf("/");
		if(paramsIndex>0 && endIndex>=paramsIndex){
			return  UUID.randomUUID().toString();
		}
		String fileName = url.substring(endIndex + 1,paramsIndex<0?url.length():paramsIndex);
		return fileName;
	}
	
	/**
	 * 获取文件的扩展名
	 * @param fileName
	 * @return 如：txt,mp3 etc... 如果未有获取 将返回unknown
	 */
	public static String getFileExtendName(String fileName){
		if(StringUtil.isEmpty(fileName)){
			return null;
		}
		int dotIndex = fileName.lastIndexOf('.');
		// Takes the text after the last dot: "a.tar.gz" gives "gz", "README" gives "unknown", and
		// "a." gives "".
		return dotIndex<0?"unknown":fileName.substring(dotIndex + 1);
	}
	
	/**
	 * 判断文件是否存在
	 * @param filePath
	 * @return
	 */
	public static boolean isFileExists(String filePath){
		if(StringUtil.isEmpty(filePath)){
			return false;
		}
		return new File(filePath).exists();
	}

}
