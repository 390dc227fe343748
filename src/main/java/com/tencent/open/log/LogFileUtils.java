/*
 * Static helpers: recursive file deletion, an external-storage mount check with a capacity
 * snapshot, a SimpleDateFormat factory and a bit-flag test. ExternalStorage.getStorageInfo checks
 * isMounted first, then builds a StorageInfo through fromFile, which multiplies the StatFs block
 * counts by the block size.
 */
package com.tencent.open.log;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.SimpleDateFormat;

public class LogFileUtils {
	
    public static final class FileDeleter {

        /**
         * Returns true only when the given file itself was removed. A file that cannot be deleted
         * is marked for deletion at JVM exit and yields false, as do null and a path that is
         * neither a file nor a directory.
         */
        public static boolean deleteRecursively(File file) {

            if (file != null) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        file.deleteOnExit();
                    } else {
                        return true;
                    }
                } else if (file.isDirectory()) {
                    // Child results are ignored; if any child remains, deleting the non-empty
                    // directory returns false.
                    for (File child : file.listFiles()) {
                        deleteRecursively(child);
                    }
                    return file.delete();
                }
            }

            return false;
        }

    }

    public static final class ExternalStorage {

        public static boolean isMounted() {
            String state = Environment.getExternalStorageState();
            // Read-only media also count as mounted, so a true result does not mean the storage is
            // writable.
            return Environment.MEDIA_MOUNTED.equals(state)
                    || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
        }

        public static StorageInfo getStorageInfo() {
            if (!isMounted()) {
                // Callers must handle null, which stands for storage that is not mounted.
                return null;
            }

            return StorageInfo.fromFile(Environment.getExternalStorageDirectory());
        }

    }

    public static final class DateFormats {

        @SuppressLint("SimpleDateFormat")
        public static SimpleDateFormat createDateFormat(String pattern) {
            return new SimpleDateFormat(pattern);
        }

    }

    public static final class FlagUtil {
        /**
         * True only when every bit of flag is set in flags, e.g. flags 0b0110 with flag 0b0100
         * gives true and with 0b1100 gives false; flag 0 always gives true.
         */
        public static final boolean hasFlag(int flags, int flag) {
            return flag == (flags & flag);
        }
    }

    public static class StorageInfo {

        public static StorageInfo fromFile(File file) {
            StorageInfo storageInfo = new StorageInfo();
            storageInfo.setFile(file);
            StatFs statFs = new StatFs(file.getAbsolutePath());
            // Values are held as long before multiplying, e.g. 4096-byte blocks times 1,000,000
            // blocks is 4,096,000,000 bytes, too big for an int.
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            // Counts only blocks available to applications, which can be fewer than all free
            // blocks.
            long freeBlock = statFs.getAvailableBlocks();
            storageInfo.setTotalBytes(totalBlocks * blockSize);
            storageInfo.setAvailableBytes(freeBlock * blockSize);
            return storageInfo;
        }

        private File file;
        private long totalBytes;
        private long availableBytes;

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public long getAvailableBytes() {
            return availableBytes;
        }

        public void setAvailableBytes(long availableBytes) {
            this.availableBytes = availableBytes;
        }

        @Override
        public String toString() {
            // Prints the path, then available bytes, then total bytes, e.g. "[<path> : 100 /
            // 400]".
            return String.format("[%s : %d / %d]", getFile().getAbsolutePath(), getAvailableBytes(),
                    getTotalBytes());
        }

    }

}
