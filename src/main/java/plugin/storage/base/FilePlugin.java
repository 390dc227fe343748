package plugin.storage.base;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dalretra.mdm.util.JSUtil;

import java.io.File;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.AnnotationUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.StringUtil;
import mdm.plugin.util.file.FileTools;
import mdm.plugin.util.file.OpMode;

import plugin.storage.util.FileManager;

/**
 * 文件系统能力接口插件
 *
 */
public class FilePlugin extends BasePlugin {

	private static final String TAG = FilePlugin.class.getSimpleName();
	private static final String JS_OBJ = "tmbFileMgr"; // JS脚本对象，接口返回值需要用到这个值

	/**
	 * Names of the JavaScript callbacks, one per operation. Most send 0 for success and 1 for
	 * failure, while the existence checks send 1 for exists and 0 for absent.
	 */
	public static final String CB_OPEN_FILE = "cbOpenFile";
	public static final String CB_READ_FILE = "cbReadFile";
	public static final String CB_WRITE_FILE = "cbWriteFile";
	public static final String CB_CREATE_FILE = "cbCreateFile";
	public static final String CB_CREATE_DIR = "cbCreateDir";
	public static final String CB_DELETE_FILE = "cbDeleteFileByPath";
	public static final String CB_DELETE_DIR = "cbDeleteDirByPath";
	public static final String CB_ISEXIST = "cbIsFileExistByPath";
	public static final String CB_GET_PATH = "cbGetFileRealPath";

	/**
	 * Stays null until initContext has run.
	 */
	private FileManager fileManager; // 文件操作管理器

	/**
	 * Takes the shared FileManager instance, so files opened here are tracked by the same registry
	 * as any other user of FileManager.getInstance().
	 */
	private void init() {
		fileManager = FileManager.getInstance();
	}

	private static boolean isBoxPath(String inPath) {
		if (TextUtils.isEmpty(inPath) || !StringUtil.isBoxRoot(inPath)) {
			return false;
		}
		for (String segment : inPath.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The superclass sets up the context first, and only then is the file manager fetched.
	 */
	@Override
	public void initContext(Context inContext) {
		super.initContext(inContext);
		init();
	}

	/**
	 * 打开文件
	 * 
	 * @param opCode
	 *            文件操作码
	 * @param inPath
	 *            必须以box://开头
	 * @param inMode
	 *            打开操作模式
	 */
	@JavascriptInterface
	public void openFile(int opCode, String inPath, int inMode) {
		// The open mode is checked before the path, so a bad mode fails with 1 even when the path
		// is valid.
		if (!AnnotationUtil.checkParam(inMode, FileManager.OpenMode.class, OpMode.class)) {
			JSUtil.loadJS(JS_OBJ, opCode, CB_OPEN_FILE, DATATYPE_INT, 1);
			LogUtil.d(TAG, "打开模式" + inMode + "不合法，打开文件失败");
			return;
		}

		if (!isBoxPath(inPath)) {
			LogUtil.d(TAG, "打开文件出错，文件路径必须是box://开头！");
			JSUtil.loadJS(JS_OBJ, opCode, CB_OPEN_FILE, DATATYPE_INT, 1);
			return;
		}

		// The box path is mapped to a real path, and only an existing file may be opened; openFile
		// never creates one.
		File file = new File(StringUtil.handleBoxPath(inPath));
		if (!file.exists()) { // file不存在
			JSUtil.loadJS(JS_OBJ, opCode, CB_OPEN_FILE, DATATYPE_INT, 1);
			LogUtil.d(TAG, "打开文件出错，文件不存在！");
			return;
		}
		// 添加到文件操作管理器
		fileManager.addFile(opCode, inMode, file);
		// Success is reported only after the file is registered under opCode.
		JSUtil.loadJS(JS_OBJ, opCode, CB_OPEN_FILE, DATATYPE_INT, 0);
	}

	/**
	 * 关闭文件
	 * 
	 * @param opCode
	 *            需要关闭文件的操作码
	 */
	@JavascriptInterface
	public void closeFile(int opCode) {
		// Only removes the registration; no callback is sent.
		fileManager.removeFile(opCode);
	}

	/**
	 * 读取指定文件的操作模式
	 * 
	 * @param opCode
	 *            操作码
	 */
	@JavascriptInterface
	public void getOpenMode(int opCode) {
		// 获取操作模式
		int mode = fileManager.getOpenMode(opCode);
		// Sends the stored mode value as an int on the cbReadFile callback.
		JSUtil.loadJS(JS_OBJ, opCode, CB_READ_FILE, DATATYPE_INT, mode);
	}

	/**
	 * 读取文件
	 * 
	 * @param opCode
	 *            文件操作码
	 * @param inLen
	 *            要读取的内容长度
	 */
	@JavascriptInterface
	public void readFile(int opCode, int inLen) {
		// Reading needs a registered opCode and a known open mode; any known mode allows reading.
		if (!fileManager.isExist(opCode)) {
			LogUtil.d(TAG, "指定opCode的文件不存在");
			JSUtil.loadJS(JS_OBJ, opCode, CB_READ_FILE, DATATYPE_INT, 1);
		} else if (fileManager.getOpenMode(opCode) == FileManager.OpenMode.UNKNOWN) {
			LogUtil.d(TAG, "当前文件打开操作模式未知，读取文件出错");
			JSUtil.loadJS(JS_OBJ, opCode, CB_READ_FILE, DATATYPE_INT, 1);
		} else {
			// inLen is handed to FileTools.readFileToString, and both a null and an empty result
			// are sent as "".
			String data = FileTools.readFileToString(fileManager.getFile(opCode), inLen);
			// An empty file is answered with empty text.
			JSUtil.loadJS(JS_OBJ, opCode, CB_READ_FILE, DATATYPE_TEXT, TextUtils.isEmpty(data) ? "" : data);
		}
	}

	/**
	 * 文件写入数据
	 * 
	 * @param opCode
	 *            文件操作码
	 * @param inData
	 *            要写入的内容
	 * 
	 */
	@JavascriptInterface
	public void writeFile(int opCode, int inMode, String inData) {
		// The checks run in a fixed order: registered opCode, then known mode, then WRITEABLE
		// mode, then a valid write mode. The first failure sends 1.
		if (!fileManager.isExist(opCode)) {
			LogUtil.d(TAG, "指定opCode的文件不存在");
			JSUtil.loadJS(JS_OBJ, opCode, CB_WRITE_FILE, DATATYPE_INT, 1);
		} else {
			fileManager.printFiledatas();
			int openmode = fileManager.getOpenMode(opCode);
			if (openmode == FileManager.OpenMode.UNKNOWN) {
				LogUtil.d(TAG, "当前文件打开操作模式未知，写文件失败");
				JSUtil.loadJS(JS_OBJ, opCode, CB_WRITE_FILE, DATATYPE_INT, 1);
			} else if (openmode != FileManager.OpenMode.WRITEABLE) { // 非读写权限，不能进行写操作
				LogUtil.d(TAG, "当前文件只读，写文件失败");
				JSUtil.loadJS(JS_OBJ, opCode, CB_WRITE_FILE, DATATYPE_INT, 1);
			} else if (!AnnotationUtil.checkParam(inMode, FileTools.class, OpMode.class)) {
				LogUtil.d(TAG, "写文件模式不合法，写文件失败");
				JSUtil.loadJS(JS_OBJ, opCode, CB_WRITE_FILE, DATATYPE_INT, 1);
			} else { // 最终写入
				// On success the callback sends back the written text instead of 0, with null sent
				// as "".
				if (FileTools.writeStringToFile(fileManager.getFile(opCode), inData, inMode)) {
					JSUtil.loadJS(JS_OBJ, opCode, CB_WRITE_FILE, DATATYPE_TEXT, TextUtils.isEmpty(inData) ? "" : inData);
				} else {
					JSUtil.loadJS(JS_OBJ, opCode, CB_WRITE_FILE, DATATYPE_INT, 1);
				}
			}
		}
	}

	/**
	 * 创建文件
	 * 
	 * @param opCode
	 *            文件操作码
	 * @param inPath
	 *            要创建的文件的路径，必须以box://开头
	 */
	@JavascriptInterface
	public void createFile(int opCode, String inPath) {
		// Same path rule as openFile, but the file is created rather than required to exist.
		if (!isBoxPath(inPath)) {
			LogUtil.d(TAG, "创建文件出错，文件路径必须是box://开头！");
			JSUtil.loadJS(JS_OBJ, opCode, CB_CREATE_FILE, DATATYPE_INT, 1);
			return;
		}

		String path = StringUtil.handleBoxPath(inPath);
		boolean isCreateSuccess = FileTools.createNewFile(path);
		if (isCreateSuccess) {
			JSUtil.loadJS(JS_OBJ, opCode, CB_CREATE_FILE, DATATYPE_INT, 0);
			// The new file is registered as WRITEABLE under opCode, so writeFile can follow
			// without calling openFile.
			fileManager.addFile(opCode, FileManager.OpenMode.WRITEABLE, new File(path)); // 创建完成后要注册到文件使用管理器中
		} else {
			JSUtil.loadJS(JS_OBJ, opCode, CB_CREATE_FILE, DATATYPE_INT, 1);
		}
	}

	/**
	 * 创建目录
	 * 
	 * @param opCode
	 *            文件操作码
	 * @param inPath
	 *            要创建的目录的路径
	 */
	@JavascriptInterface
	public void createDir(int opCode, String inPath) {
		// Directories are created but never registered with the file manager.
		if (!isBoxPath(inPath)) {
			LogUtil.d(TAG, "创建目录出错，文件路径必须是box://开头！");
			JSUtil.loadJS(JS_OBJ, opCode, CB_CREATE_DIR, DATATYPE_INT, 1);
			return;
		}

		String path = StringUtil.handleBoxPath(inPath);
		if (FileTools.createNewDir(path)) {
			JSUtil.loadJS(JS_OBJ, opCode, CB_CREATE_DIR, DATATYPE_INT, 0);
		} else {
			JSUtil.loadJS(JS_OBJ, opCode, CB_CREATE_DIR, DATATYPE_INT, 1);
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param inPath
	 *            要删除的文件的路径
	 */
	@JavascriptInterface
	public void deleteFileByPath(String inPath) {
		// Path-based calls have no caller opCode, so their callbacks always use 0. Deleting a file
		// does not change any FileManager registration.
		if (!isBoxPath(inPath)) {
			LogUtil.d(TAG, "删除文件出错，文件路径必须是box://开头！");
			JSUtil.loadJS(JS_OBJ, 0, CB_DELETE_FILE, DATATYPE_INT, 1);
			return;
		}

		String path = StringUtil.handleBoxPath(inPath);
		if (FileTools.deleteFile(path)) {
			JSUtil.loadJS(JS_OBJ, 0, CB_DELETE_FILE, DATATYPE_INT, 0);
		} else {
			JSUtil.loadJS(JS_OBJ, 0, CB_DELETE_FILE, DATATYPE_INT, 1);
		}
	}

	/**
	 * 删除目录
	 * 
	 * @param inPath
	 *            要删除的目录的路径，必须以box://开头
	 */
	@JavascriptInterface
	public void deleteDir(String inPath) {
		// Same shape as deleteFileByPath, using FileTools.deleteDirectory for the removal.
		if (!isBoxPath(inPath)) {
			LogUtil.d(TAG, "删除目录出错，文件路径必须是box://开头！");
			JSUtil.loadJS(JS_OBJ, 0, CB_DELETE_DIR, DATATYPE_INT, "1");
			return;
		}

		String path = StringUtil.handleBoxPath(inPath);
		if (FileTools.deleteDirectory(path)) {
			JSUtil.loadJS(JS_OBJ, 0, CB_DELETE_DIR, DATATYPE_INT, "0");
		} else {
			JSUtil.loadJS(JS_OBJ, 0, CB_DELETE_DIR, DATATYPE_INT, "1");
		}
	}
	
	
	/**
	 * 判断某一文件是否存在
	 * 
	 * @param inPath
	 *            要判断的文件的路径，必须以box://开头
	 */
	@Deprecated
	@JavascriptInterface
	public void isFileExistByPath(int inOpCode, String inPath) {
		// This variant sends the callback with the caller's opCode, and an invalid path is
		// reported as absent (0).
		if (!isBoxPath(inPath)) {
			LogUtil.d(TAG, "目录出错，文件路径必须是box://开头！");
			JSUtil.loadJS(JS_OBJ, inOpCode, CB_ISEXIST, DATATYPE_INT, 0);
			return;
		}

		String tPath = StringUtil.handleBoxPath(inPath);
		if (FileTools.isFileExist(tPath)) {
			LogUtil.d(TAG, "文件存在");
			JSUtil.loadJS(JS_OBJ, inOpCode, CB_ISEXIST, DATATYPE_INT, 1);
		} else {
			LogUtil.d(TAG, "文件不存在");
			JSUtil.loadJS(JS_OBJ, inOpCode, CB_ISEXIST, DATATYPE_INT, 0);
		}
	}
	
	
	/**
	 * 判断某一文件是否存在
	 * 
	 * @param inPath 要判断的文件的路径，必须以box://开头
	 */
	@JavascriptInterface
	public void isFileExistByPath(String inPath) {
		// Same check as the deprecated overload, but the callback always carries opCode 0.
		if (!isBoxPath(inPath)) {
			LogUtil.d(TAG, "目录出错，文件路径必须是box://开头！");
			JSUtil.loadJS(JS_OBJ, 0, CB_ISEXIST, DATATYPE_INT, "0");
			return;
		}

		String tPath = StringUtil.handleBoxPath(inPath);
		if (FileTools.isFileExist(tPath)) {
			JSUtil.loadJS(JS_OBJ, 0, CB_ISEXIST, DATATYPE_INT, "1");
		} else {
			JSUtil.loadJS(JS_OBJ, 0, CB_ISEXIST, DATATYPE_INT, "0");
		}
	}
	
	
	/**
	 * 获取文件的真实存储目录
	 * 
	 * @param inPath 输入路径，box://xxxxx型
	 */
	@JavascriptInterface
	public void getFileRealPath(String inPath) {
		// Sends the mapped real path only when it exists; an invalid or missing path sends empty
		// text.
		if (!isBoxPath(inPath)) {
			LogUtil.d(TAG, "目录出错，文件路径必须是box://开头！");
			JSUtil.loadJS(JS_OBJ, 0, CB_GET_PATH, DATATYPE_TEXT, "");
			return;
		}

		String tPath = StringUtil.handleBoxPath(inPath);
		if (FileTools.isFileExist(tPath)) {
			JSUtil.loadJS(JS_OBJ, 0, CB_GET_PATH, DATATYPE_TEXT, tPath);
		} else {
			JSUtil.loadJS(JS_OBJ, 0, CB_GET_PATH, DATATYPE_TEXT, "");
		}
	}
	
}
