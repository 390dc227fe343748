/*
 * Interface fields are implicitly public static final; this holds one key name.
 */
package plugin.bmap.constants;

public interface Constants {

    String BMAP_KEY = "module_baidu_map_key";
}
