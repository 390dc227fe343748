/*
 * Holds a root directory path under external storage, computed at class load.
 */
package plugin.net.down;

import android.os.Environment;

import java.io.File;

/**
 * 常量环境
 * 
 */
public class Env {
  public static String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "SampleOwner";

}
