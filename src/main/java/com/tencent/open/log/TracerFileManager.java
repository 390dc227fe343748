/*
 * Manages log files kept in one yyyy-MM-dd directory per day under a root, each directory holding
 * numbered files such as 1.log and 2.log. getCurrentFile maps the current time to that day's
 * directory, creating it if needed. selectLogFile then picks the highest-numbered file, moves on
 * to the next number once that file is over the size limit, and deletes the lowest-numbered files
 * past the count limit. cleanExpiredFiles separately removes whole day directories older than
 * maxAge. The static date format and directory filter are shared by every instance.
 */
package com.tencent.open.log;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class TracerFileManager {
    private static FileFilter dirFilter;
    private static SimpleDateFormat dateFormat;
    private FileFilter logFilter;
    private Comparator<? super File> fileComparator;
    private String name;
    private int maxFileSize;
    private int maxFileCount;
    private int bufferSize;
    private long timeInterval;
    private File rootDir;
    private int retryCount;
    private String suffix;
    private long maxAge;

    public TracerFileManager(File rootDir, int maxFileCount, int maxFileSize, int bufferSize, String name, long timeInterval, int retryCount, String suffix, long maxAge) {
        // Each of these defaults is replaced by the matching setter call at the end of the
        // constructor, so the arguments always take effect.
        this.name = "Tracer.File";
        this.maxFileSize = Integer.MAX_VALUE;
        this.maxFileCount = Integer.MAX_VALUE;
        this.bufferSize = 4096;
        this.timeInterval = 10000L;
        this.retryCount = 10;
        this.suffix = ".log";
        this.maxAge = Long.MAX_VALUE;
        this.logFilter = new FileFilter() {
            public boolean accept(File file) {
                // The suffix is read on every call, so setSuffix changes later listings; the name
                // must also start with an integer before its first dot, e.g. 3.log passes and
                // a.log does not.
                return file.getName().endsWith(TracerFileManager.this.getSuffix()) && parseFileIndex(file) != -1;
            }
        };
        this.fileComparator = new Comparator<File>() {
            public int compare(File f0, File f1) {
                return this.compareFiles(f0, f1);
            }

            int compareFiles(File f0, File f1) {
                // Compares numerically, so 10.log sorts after 9.log, unlike plain name order.
                return parseFileIndex(f0) - parseFileIndex(f1);
            }
        };
        this.setRootDir(rootDir);
        this.setMaxFileCount(maxFileCount);
        this.setMaxFileSize(maxFileSize);
        this.setBufferSize(bufferSize);
        this.setName(name);
        this.setTimeInterval(timeInterval);
        this.setRetryCount(retryCount);
        this.setSuffix(suffix);
        this.setMaxAge(maxAge);
    }

    public File getCurrentFile() {
        return this.getFileForTime(System.currentTimeMillis());
    }

    private File getFileForTime(long time) {
        File dateDir = this.getDateDirectory(time);
        return this.selectLogFile(dateDir);
    }

    public File getDateDirectory(long time) {
        // mkdirs runs on every call, so merely asking for a day's directory creates it.
        File dateDir = new File(this.getRootDir(), dateFormat.format(time));
        dateDir.mkdirs();
        return dateDir;
    }

    public static long parseFileTime(File dateDir) {
        // Gives the start of the named day in milliseconds, using the default time zone, or -1
        // when the name cannot be parsed.
        long time = -1L;

        try {
            String name = dateDir.getName();
            Date date = dateFormat.parse(name);
            time = date.getTime();
        } catch (Exception ignored) {
        }

        return time;
    }

    // Rolls over to the next numbered file once the newest one exceeds the size limit,
    // and deletes the oldest files beyond the count limit.
    private File selectLogFile(File dateDir) {
        File currentFile = null;
        // A null result, e.g. from an unreadable directory, is handled like an empty one by
        // starting at 1.log.
        File[] files = this.listLogFiles(dateDir);
        if (files != null && files.length != 0) {
            this.sortFiles(files);
            int count = files.length;
            currentFile = files[count - 1];
            // Starts as the number of files beyond the limit, e.g. 5 files with a limit of 3
            // deletes 1.log and 2.log from the ascending array.
            int deletedCount = count - this.getMaxFileCount();
            // The next-numbered file does not exist yet but will count, so one more old file goes,
            // e.g. 3 files, limit 3, newest too big: 4.log is chosen and 1.log is deleted.
            if ((int) currentFile.length() > this.getMaxFileSize()) {
                int index = parseFileIndex(currentFile);
                currentFile = new File(dateDir, index + 1 + this.getSuffix());
                ++deletedCount;
            }

            // Deletes from the front of the sorted array, so the lowest indices go first; failed
            // deletes are not reported.
            for(int i = 0; i < deletedCount; ++i) {
                files[i].delete();
            }
        } else {
            currentFile = new File(dateDir, "1" + this.getSuffix());
        }

        // The returned file is not created here; it only names where the caller should write.
        return currentFile;
    }

    public File[] listLogFiles(File dateDir) {
        return dateDir.listFiles(this.logFilter);
    }

    public void cleanExpiredFiles() {
        if (this.getRootDir() != null) {
            // Only subdirectories whose names parse to a positive time are visited; other entries
            // in the root stay untouched.
            File[] dateDirs = this.getRootDir().listFiles(dirFilter);
            if (dateDirs != null) {
                for (File dateDir : dateDirs) {
                    long time = parseFileTime(dateDir);
                    // Age counts from the day's midnight, e.g. with maxAge of 86,400,000 ms
                    // yesterday's directory is removed shortly after today's midnight.
                    if (System.currentTimeMillis() - time > this.getMaxAge()) {
                        LogFileUtils.FileDeleter.deleteRecursively(dateDir);
                    }
                }
            }
        }

    }

    public File[] sortFiles(File[] files) {
        // Sorts in place and returns the same array.
        Arrays.sort(files, this.fileComparator);
        return files;
    }

    private static int parseFileIndex(File file) {
        // Parses the text before the first dot, e.g. 12.log gives 12; a name without a dot, or
        // with a non-numeric prefix, gives -1.
        int index = -1;

        try {
            String name = file.getName();
            int dotLoc = name.indexOf('.');
            String indexStr = name.substring(0, dotLoc);
            index = Integer.parseInt(indexStr);
        } catch (Exception ignored) {
        }

        return index;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxFileSize() {
        return this.maxFileSize;
    }

    public void setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public int getMaxFileCount() {
        return this.maxFileCount;
    }

    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public File getRootDir() {
        return this.rootDir;
    }

    public void setRootDir(File rootDir) {
        this.rootDir = rootDir;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getMaxAge() {
        return this.maxAge;
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    static  {
        // One formatter is shared by getDateDirectory, parseFileTime and dirFilter, so directory
        // names are written and read with the same yyyy-MM-dd pattern.
        dateFormat = LogFileUtils.DateFormats.createDateFormat("yyyy-MM-dd");
        dirFilter = new FileFilter() {
            public boolean accept(File file) {
                // The positive check rejects directories whose names fail to parse, for which
                // parseFileTime returns -1.
                return file.isDirectory() && parseFileTime(file) > 0L;
            }
        };
    }
}
