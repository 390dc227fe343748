/*
 * Serializable value object holding one platform's name, id and key. Gson maps these fields to the
 * JSON keys name, id and key. Each constructor fills a leading subset of the three fields and
 * leaves the rest null. toString prints all three fields, nulls included, and no constructor
 * checks its arguments.
 */
package plugin.umeng.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Platform implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("name")
    public String appName;

    @Expose
    @SerializedName("id")
    public String appId;

    @Expose
    @SerializedName("key")
    public String appKey;

    public Platform() {
        super();
    }

    public Platform(String appName) {
        super();
        this.appName = appName;
    }

    public Platform(String appName, String appId) {
        super();
        this.appName = appName;
        this.appId = appId;
    }

    public Platform(String appName, String appId, String appKey) {
        super();
        this.appName = appName;
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        return "Platform [appName=" + appName + ", appId=" + appId
                + ", appKey=" + appKey + "]";
    }
}
