package plugin.tplayer.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Result reported when a list entry is picked; index is 1-based.
 */
public class SelectResult implements Serializable {
	private static final long serialVersionUID = 1;

	/**
	 * Lets Gson create the object when reading it back.
	 */
	public SelectResult() {
	}

	public SelectResult(String playUrl, int index) {
		this.playUrl = playUrl;
		this.index = index;
	}

	@Expose
	@SerializedName("playUrl")
	public String playUrl;
	@Expose
	@SerializedName("index")
	public int index;
}
