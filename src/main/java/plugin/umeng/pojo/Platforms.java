/*
 * Gson-mapped wrapper that holds a list of Platform entries under the JSON key platforms.
 */
package plugin.umeng.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Platforms implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("platforms")
    public List<Platform> platforms;
}
