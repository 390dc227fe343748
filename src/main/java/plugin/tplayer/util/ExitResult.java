/*
 * Serializable holder for playback details, sent when the player exits. Gson reads or writes only
 * the @Expose fields, under the same JSON names as the fields, and every value is kept as a
 * string.
 */
package plugin.tplayer.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExitResult implements Serializable{
	private static final long serialVersionUID=1;
	public ExitResult() {
	}
	/**
	 * Values are stored exactly as given, with no parsing or null checks.
	 */
	public ExitResult(String playUrl, String currentTime, String videoPercent,
			String mcensustime) {
		super();
		this.playUrl = playUrl;
		this.currentTime = currentTime;
		this.videoPercent = videoPercent;
		this.mcensustime = mcensustime;
	}
	@Expose
	@SerializedName("playUrl")
	public String playUrl;
	@Expose
	@SerializedName("currentTime")
	public String currentTime;
	@Expose
	@SerializedName("videoPercent")
	public String videoPercent;
	@Expose
	@SerializedName("mcensustime")
	public String mcensustime;
	@Override
	public String toString() {
		return "ExitResult [playUrl=" + playUrl + ", currentTime="
				+ currentTime + ", videoPercent=" + videoPercent
				+ ", mcensustime=" + mcensustime + "]";
	}
	
}
