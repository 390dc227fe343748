/*
 * Serializable record sent when playback finishes: the URL, the total time as a string, and an int
 * index. Gson uses only the @Expose fields, under these JSON names.
 */
package plugin.tplayer.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FinishResult implements Serializable {
	private static final long serialVersionUID = 1;

	public FinishResult() {
	}

	public FinishResult(String playUrl, String totalTime, int index) {
		super();
		this.playUrl = playUrl;
		this.totalTime = totalTime;
		this.index = index;
	}

	@Expose
	@SerializedName("playUrl")
	public String playUrl;
	@Expose
	@SerializedName("totalTime")
	public String totalTime;
	@Expose
	@SerializedName("index")
	public int index;

	@Override
	public String toString() {
		return "ExitResult [playUrl=" + playUrl + ", totalTime=" + totalTime
				+ ", index=" + index + "]";
	}

}
