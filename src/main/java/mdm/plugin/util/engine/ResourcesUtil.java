/*
 * Looks up resource ids by type and name through one static Context, for code that has names at
 * runtime rather than generated R constants. initContext must run before any lookup, because
 * getResIndentifier uses mContext directly. Each typed getter only supplies the resource type
 * string to getResIndentifier.
 */
package mdm.plugin.util.engine;

import android.content.Context;

/**
 * 资源工具类
 */
public final class ResourcesUtil {
	public static Context mContext = null;
	public static final String STRING_RESOURCE = "string";
	public static final String DRAWABLE_RESOURCE = "drawable";
	public static final String ID_RESOURCE = "id";
	public static final String LAYOUT_RESOURCE = "layout";
	public static final String COLOR_RESOURCE = "color";
	public static final String ANIM_RESOURCE = "anim";
	public static final String STYLEABLE_RESOURCE = "styleable";
	public static final String STYLE_RESOURCE = "style";
	public static final String RAW_RESOURCE = "raw";
	public static final String XML_RESOURCE = "xml";
	public static final String DIMEN_RESOURCE = "dimen";
	public static final String ARRAY_RECOURCE = "array";
	public static final String MENU_RESROUCE = "menu";

	public static void initContext(Context context) {
		// Only the first context is kept; later calls leave the stored one in place.
		if (mContext == null) {
			mContext = context;
		}
	}

	public static int getStringResIndentifier(String key) {
		return getResIndentifier(STRING_RESOURCE, key);
	}

	public static int getDrawResIndentifier(String key) {
		return getResIndentifier(DRAWABLE_RESOURCE, key);
	}

	public static int getIDResIndentifier(String key) {
		return getResIndentifier(ID_RESOURCE, key);
	}

	public static int getLayoutResIndentifier(String key) {
		return getResIndentifier(LAYOUT_RESOURCE, key);
	}

	public static int getColorResIndentifier(String key) {
		return getResIndentifier(COLOR_RESOURCE, key);
	}

	public static int getAnimResIndentifier(String key) {
		return getResIndentifier(ANIM_RESOURCE, key);
	}

	public static int getStyleableResIndentifier(String key) {
		return getResIndentifier(STYLEABLE_RESOURCE, key);
	}

	public static int getStyleResIndentifier(String key) {
		return getResIndentifier(STYLE_RESOURCE, key);
	}

	public static int getRawResIndentifier(String key) {
		return getResIndentifier(RAW_RESOURCE, key);
	}

	public static int getXmlResIndentifier(String key) {
		return getResIndentifier(XML_RESOURCE, key);
	}

	public static int getDimenIndentifier(String key) {
		return getResIndentifier(DIMEN_RESOURCE, key);
	}

	public static int getArrayIndentifier(String key) {
		return getResIndentifier(ARRAY_RECOURCE, key);
	}
	
	public static int getMenuResIndentifier(String key) {
		return getResIndentifier(MENU_RESROUCE, key);
	}

	/**
	 * Builds a fully qualified name such as <package>:string/title, so the type and package
	 * arguments of getIdentifier are passed as null. Android's getIdentifier returns 0 when no
	 * resource of that type and name exists.
	 */
	public static int getResIndentifier(final String res, final String key) {
		return mContext.getResources().getIdentifier(
				new StringBuilder(mContext.getPackageName()).append(":")
						.append(res).append("/").append(key).toString(), null,
				null);
	}
}
