/*
 * Gson model of the page's play list; the players pick an entry from the list by the index.
 */
package plugin.tplayer.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The play list sent by the page: {"CURRENTINDEX":"1","LIST":[{"TITLE":..,"URL":..},..]}.
 * The index is 1-based.
 */
public class JsonUrlData implements Serializable {
	private static final long serialVersionUID = 1;

	/**
	 * Stays 0 when the key is missing, and VideoRelativeLayout then plays the first entry.
	 */
	@SerializedName("CURRENTINDEX")
	private int index;

	@SerializedName("LIST")
	public List<UrlList> UrlList;

	public JsonUrlData() {
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public static class UrlList implements Serializable {
		private static final long serialVersionUID = 1;

		@SerializedName("URL")
		public String url;
		@SerializedName("TITLE")
		public String name;
	}
}
