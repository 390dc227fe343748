/*
 * Keeps a process-wide registry of FileData entries keyed by operation code, held in a
 * synchronized Vector behind a lazily created singleton. addFile drops any entry with the same
 * code before appending, so entries added only through addFile leave at most one per code. Lookups
 * scan the list in order and return the first match. They return false, null or OpenMode.UNKNOWN
 * when nothing matches.
 */
package plugin.storage.util;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.file.OpMode;

public class FileManager {
    private static final String TAG = FileManager.class.getSimpleName();
    private Vector<FileData> files;
    private FileManager() {
        if(files == null){
            files = new Vector<FileData>();
        }
    }
    /**
     * The values 1, 2, 4 and 8 are distinct bits, so modes can be combined with bitwise OR; for
     * example READABLE | WRITEABLE gives 3. UNKNOWN is -1 and is what getOpenMode returns for an
     * unregistered code.
     */
    public class OpenMode{
        @OpMode public static final int READABLE = 1;
        public static final int EBOOK = 8;
        @OpMode public static final int WRITEABLE = 2;
        public static final int CREATENEW = 4;
        public static final int UNKNOWN = -1;
    }
     
    /**
     * The JVM initializes this holder class once, on the first getInstance call, so exactly one
     * FileManager is created without explicit locking.
     */
    private static class SingletonHolder {
        public static final FileManager INSTANCE = new FileManager();
    }
    
    public static FileManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    public boolean addFile(int opCode,int openMode,File f){
        if(f!=null){
            // Iterator.remove lets matching entries be dropped during the scan without a
            // ConcurrentModificationException; a null file skips all of this, is logged and
            // returns false.
            Iterator<FileData> it = files.iterator();
            while(it.hasNext()){
                FileData obj = it.next();
                if(obj.getOpCode() == opCode){
                    LogUtil.d(TAG, "从集合中移除操作Id为"+opCode+"的文件");
                    it.remove();
                }
            }
            FileData data = new FileData(opCode,openMode,f);
            return files.add(data);
        }else{
            LogUtil.d(TAG, "要添加到集合中的文件不能为空");
            return false;
        }
    }
    
    public boolean removeFile(int opCode){
        for(FileData obj : files ){
            if(obj.getOpCode() == opCode){
                return files.remove(obj);
            }
        }
        return false;
    }
    
    public boolean isExist(int opCode){
        for(FileData obj : files ){
            if(obj.getOpCode() == opCode){
                return true;
            }
        }
        return false;
    }
    
    public File getFile(int opCode){
        for(FileData obj : files ){
            if(obj.getOpCode() == opCode){
                return obj.getFile();
            }
        }
        return null;
    }
    
    public int getOpenMode(int opCode){
        for(FileData obj : files ){
            if(obj.getOpCode() == opCode){
                return obj.getOpenMode();
            }
        }
        return OpenMode.UNKNOWN;
    }
    
    public void printFiledatas(){
        LogUtil.d(TAG, "开始打印......");
        for(FileData data : files){
            LogUtil.d(TAG, "操作ID："+data.getOpCode());
            LogUtil.d(TAG, "文件路径："+data.getFile().getAbsolutePath());
            LogUtil.d(TAG, "打开模式："+data.getOpenMode());
        }
        LogUtil.d(TAG, "打印结束......");
    }
    
}
