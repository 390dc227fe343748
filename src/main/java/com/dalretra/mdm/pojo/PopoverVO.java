/*
 * Serializable holder for one popover's settings: a name, a rectangle given by x, y, width and
 * height, and optionally a data type, URL, data, font size and flag, plus public slots for the
 * popover's WebView objects and a list index that callers assign directly.
 */
package com.dalretra.mdm.pojo;

import android.webkit.WebView;

import com.dalretra.mdm.view.PullToRefreshWebView;

import java.io.Serializable;

public class PopoverVO implements Serializable{

	private static final long serialVersionUID = 1870993840465681552L;
	
	public String inPopName;
	public String inDataType;
	public String url;
	public String data;
	public int x;
	public int y;
	public int width;
	public int height;
	public int fontSize;
	public String flag;
	public PullToRefreshWebView pullToRefreshWebView;
	public WebView popWebView;
	public int listIndex;
	
	/**
	 * Leaves inDataType, url, data and flag null and fontSize 0.
	 */
	public PopoverVO(String inPopName, int x, int y, int width, int height) {
		super();
		this.inPopName = inPopName;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public PopoverVO(String inPopName, String inDataType, String url,
			String data, int x, int y, int width, int height, int fontSize,
			String flag) {
		super();
		this.inPopName = inPopName;
		this.inDataType = inDataType;
		this.url = url;
		this.data = data;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.fontSize = fontSize;
		this.flag = flag;
	}



}
