/*
 * One map marker as mapped by Gson: a title, a message, image and annotation URLs, an integer id,
 * a coordinate, and width and height pairs for the image and the annotation.
 */
package plugin.bmap.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Mark implements Serializable {

	/**
	 * Fixed version for Java serialization; changing it breaks reading objects serialized earlier.
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Unlike LocationResult, these strings have no defaults and stay null when the JSON omits
	 * them; numbers become 0.
	 */
	@Expose
	@SerializedName(value = "title")
	public String				title;

	@Expose
	@SerializedName(value = "imageUrl")
	public String				imageUrl;

	@Expose
	@SerializedName(value = "message")
	public String				message;

	@Expose
	@SerializedName(value = "id")
	public int					id;

	@Expose
	@SerializedName(value = "longitude")
	public double				longitude;

	@Expose
	@SerializedName(value = "latitude")
	public double				latitude;

	@Expose
	@SerializedName(value = "annotationWidth")
	public int					annotationWidth;

	@Expose
	@SerializedName(value = "imageWidth")
	public int					imageWidth;

	@Expose
	@SerializedName(value = "annotationHeight")
	public int					annotationHeight;

	@Expose
	@SerializedName(value = "imageHeight")
	public int					imageHeight;

	@Expose
	@SerializedName(value = "annotationUrl")
	public String				annotationUrl;
}
