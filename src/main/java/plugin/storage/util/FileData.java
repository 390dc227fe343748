/*
 * Holds one file registered by FileManager, keyed by an integer operation code, together with the
 * open mode flags it was opened with.
 */
package plugin.storage.util;

import java.io.File;

public class FileData {
    private int opCode;
    private int openMode;
    private File file;
    public int getOpCode() {
        return opCode;
    }
    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }
    public int getOpenMode() {
        return openMode;
    }
    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }
    
    public File getFile() {
        return file;
    }
    public void setFile(File file) {
        this.file = file;
    }
    
    public FileData(){
        
    }
    
    public FileData(int opCode, int openMode,File file){
        this.opCode = opCode;
        this.openMode = openMode;
        this.file = file;
    }
}
