/*
 * Holds the six share fields that page script sends as JSON. Each field has @Expose and a
 * @SerializedName equal to its key, so a Gson that only maps exposed fields still fills all six.
 */
package plugin.umeng.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The share JSON {"title","content","url","targetUrl","author","thumbUrl"} given by page script.
 */
public class ShareContent implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable while the field set stays the
     * same.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("targetUrl")
    public String targetUrl;

    @Expose
    @SerializedName("author")
    public String author;

    @Expose
    @SerializedName("thumbUrl")
    public String thumbUrl;
}
