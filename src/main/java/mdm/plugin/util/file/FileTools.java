package mdm.plugin.util.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import mdm.plugin.util.common.LogUtil;

/**
 * 文件操作工具类
 */
public final class FileTools {

	private static final String TAG = FileTools.class.getSimpleName();

	/**
	 * 写文件模式：覆盖
	 */
	@OpMode
	public static final int OVERWRITE = 0;

	/**
	 * 写文件模式：追加
	 */
	@OpMode
	public static final int APPEND = 1;

	/**
	 * 读取assets下的文本文件(UTF-8)
	 * 
	 * @param assetPath assets下的相对路径
	 * @param context 上下文对象
	 * @return 文件内容，失败时返回""
	 */
	public static String getFromAssets(String assetPath, Context context) {
		// A missing asset or a read error is logged and gives "".
		try (Reader reader = new InputStreamReader(context.getAssets().open(assetPath),
				StandardCharsets.UTF_8)) {
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[1024];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				builder.append(buffer, 0, count);
			}
			return builder.toString();
		} catch (Exception e) {
			LogUtil.e(TAG, "读取assets文件异常:" + assetPath, e);
			return "";
		}
	}

	/**
	 * 读取SDCard上的文本文件(UTF-8)
	 * 
	 * @param absPath 文件绝对路径
	 * @return 文件内容，失败时返回""
	 */
	public static String getFromSDcard(String absPath) {
		if (absPath == null) {
			return "";
		}
		// -1 means no length limit.
		return readFileToString(new File(absPath), -1);
	}

	/**
	 * 递归删除目录
	 * 
	 * @param path 目录路径
	 * @return 目录已不存在时返回true
	 */
	public static boolean deleteDirectory(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		// A missing path carries on and reports true, because nothing remains.
		if (dir.exists() && !dir.isDirectory()) {
			LogUtil.d(TAG, "不是目录:" + path);
			return false;
		}
		// A link is removed itself; the folder it points to is left alone.
		File[] children = isLink(dir) ? null : dir.listFiles();
		if (children != null) {
			// A failed delete of one child is not reported. The final exists check tells whether
			// the folder is gone.
			for (File child : children) {
				// A link to a folder also reports isDirectory. The recursive call then removes
				// only the link.
				if (child.isDirectory()) {
					deleteDirectory(child.getAbsolutePath());
				} else {
					child.delete();
				}
			}
		}
		dir.delete();
		return !dir.exists();
	}

	/** A link resolves elsewhere than its name in its resolved parent folder. */
	private static boolean isLink(File file) {
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			// e.g. /a/link pointing to /b: /a/link resolves to /b, so the two differ. Resolving
			// the parent first keeps a link higher up the path from counting.
			File own = parent == null ? file.getAbsoluteFile() : new File(parent.getCanonicalFile(), file.getName());
			return !own.getCanonicalFile().equals(own);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as a plain folder, and its contents are
			// deleted.
			return false;
		}
	}

	/**
	 * 判断文件或目录是否存在
	 */
	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 获取文件扩展名(不含.)
	 * 
	 * @param path 文件路径
	 * @return 扩展名，没有时返回""
	 */
	public static String getFileType(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		// A dot before the last separator belongs to a folder name, not to the file.
		if (dot < 0 || dot < path.lastIndexOf('/') || dot < path.lastIndexOf('\\')) {
			return "";
		}
		return path.substring(dot + 1);
	}

	/**
	 * 读取文件内容(UTF-8)
	 * 
	 * @param file 文件
	 * @param len 最多读取的字符数，小于0时读取全部
	 * @return 文件内容，失败时返回""
	 */
	public static String readFileToString(File file, int len) {
		if (file == null) {
			return "";
		}
		try (InputStream in = new FileInputStream(file);
				Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			StringBuilder builder = new StringBuilder();
			char[] buffer = new char[1024];
			// With len >= 0, each read asks only for the chars still missing, so the result never
			// exceeds len. A len of 0 reads nothing.
			while (len < 0 || builder.length() < len) {
				int max = len < 0 ? buffer.length
						: Math.min(buffer.length, len - builder.length());
				int count = reader.read(buffer, 0, max);
				if (count == -1) {
					break;
				}
				builder.append(buffer, 0, count);
			}
			return builder.toString();
		} catch (IOException e) {
			LogUtil.e(TAG, "读取文件异常:" + file, e);
			return "";
		}
	}

	/**
	 * 写入字符串到文件(UTF-8)
	 * 
	 * @param file 文件
	 * @param data 要写入的内容
	 * @param mode 写入模式，OVERWRITE或APPEND
	 * @return 成功时返回true
	 */
	public static boolean writeStringToFile(File file, String data, int mode) {
		// Any other mode value is refused before the file is touched.
		if (file == null || (mode != OVERWRITE && mode != APPEND)) {
			return false;
		}
		try (Writer writer = new OutputStreamWriter(
				new FileOutputStream(file, mode == APPEND), StandardCharsets.UTF_8)) {
			// A null data writes nothing in APPEND mode and empties the file in OVERWRITE mode.
			writer.write(data == null ? "" : data);
			return true;
		} catch (IOException e) {
			LogUtil.e(TAG, "写文件异常:" + file, e);
			return false;
		}
	}

	/**
	 * 创建文件，父目录不存在时一并创建
	 * 
	 * @return 创建成功时返回true，文件已存在时返回false
	 */
	public static boolean createNewFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			LogUtil.d(TAG, "创建父目录失败:" + parent);
			return false;
		}
		try {
			// Gives false, not an error, when the file already exists.
			return file.createNewFile();
		} catch (IOException e) {
			LogUtil.e(TAG, "创建文件异常:" + path, e);
			return false;
		}
	}

	/**
	 * 创建目录(含父目录)
	 */
	public static boolean createNewDir(String path) {
		// mkdirs gives false when the folder already exists.
		return path != null && new File(path).mkdirs();
	}

	/**
	 * 删除文件
	 * 
	 * @return 文件存在且删除成功时返回true
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// A folder at the path is never removed here.
		return file.isFile() && file.delete();
	}
}
