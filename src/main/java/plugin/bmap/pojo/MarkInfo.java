/*
 * Wraps a JSON object whose markInfo array Gson turns into a list of Mark.
 */
package plugin.bmap.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MarkInfo {

	@Expose
	@SerializedName(value = "markInfo")
	public List<Mark>	markInfos;

}
