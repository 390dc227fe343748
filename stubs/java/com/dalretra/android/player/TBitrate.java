// Stand-in for the maker's closed video engine (com.dalretra.android.player): one entry of a
// stream's bitrate list. Not part of the product.
package com.dalretra.android.player;

public class TBitrate {
	public String bitrateName;
	public String playUrl;
}
