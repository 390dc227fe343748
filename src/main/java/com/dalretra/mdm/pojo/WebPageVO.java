/*
 * Mutable holder for one page window: its layout and header, body and footer WebViews, the name,
 * type, data type, data and URL it was opened with, its size, entry and exit animation IDs with a
 * duration, an ImageView slot, and its list of popovers. The getters and setters read and write
 * each field with no checks. Every constructor starts popoverList as an empty LinkedList, so
 * getPopoverList returns a list callers can add to until setPopoverList replaces it.
 */
package com.dalretra.mdm.pojo;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.List;

public class WebPageVO {

	private RelativeLayout relativeLayout;
	private WebView headerWebView;
	private WebView webView;
	
	private WebView footerWebView;
	
	private String inWndName; // 新窗口名称
	private String inType;

	private int inDataType;
	private String inData;
	private String url; // url

	private int inAniId; // 新窗口打开动画
	private int width; // 新窗口的宽
	private int height; // 新窗口的高
	private int outAniId; //动画效果
	private int aniDuration;  //动画持续时间
	

	
	private ImageView cacheView;


	/**
	 * Popovers belonging to this page; it is returned by reference, so changes made through
	 * getPopoverList act on this page's own list.
	 */
	private List<PopoverVO> popoverList;

	/**
	 * Leaves every field except popoverList at its default, null or 0.
	 */
	public WebPageVO() {
		this.popoverList = new LinkedList<PopoverVO>();
	}

	/**
	 * Sets every animation value; inType, inData, the views and cacheView stay null.
	 */
	public WebPageVO(String inWndName, int inDataType, String url,
			int inAniId, int outAniId, int width, int height, int duration) {
		super();
		this.inWndName = inWndName;
		this.inDataType = inDataType;
		this.url = url;
		this.inAniId = inAniId;
		this.outAniId = outAniId;
		this.width = width;
		this.height = height;
		this.aniDuration = duration;
		this.popoverList = new LinkedList<PopoverVO>();
	}

	/**
	 * Same as the eight-argument constructor but without an exit animation, so outAniId stays 0.
	 */
	public WebPageVO(String inWndName, int inDataType, String url,
			int inAniId, int width, int height, int duration) {
		super();
		this.inWndName = inWndName;
		this.inDataType = inDataType;
		this.url = url;
		this.inAniId = inAniId;
		this.width = width;
		this.height = height;
		this.aniDuration = duration;
		this.popoverList = new LinkedList<PopoverVO>();
	}

	
	
	public ImageView getCacheView() {
		return cacheView;
	}

	public void setCacheView(ImageView cacheView) {
		this.cacheView = cacheView;
	}

	public int getOutAniId() {
		return outAniId;
	}

	public void setOutAniId(int outAniId) {
		this.outAniId = outAniId;
	}

	public int getAniDuration() {
		return aniDuration;
	}

	public void setAniDuration(int aniDuration) {
		this.aniDuration = aniDuration;
	}

	public RelativeLayout getRelativeLayout() {
		return relativeLayout;
	}

	public void setRelativeLayout(RelativeLayout relativeLayout) {
		this.relativeLayout = relativeLayout;
	}

	public WebView getHeaderWebView() {
		return headerWebView;
	}

	public void setHeaderWebView(WebView headerWebView) {
		this.headerWebView = headerWebView;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public WebView getFooterWebView() {
		return footerWebView;
	}

	public void setFooterWebView(WebView footerWebView) {
		this.footerWebView = footerWebView;
	}

	public String getInWndName() {
		return inWndName;
	}

	public void setInWndName(String inWndName) {
		this.inWndName = inWndName;
	}

	public String getInType() {
		return inType;
	}

	public void setInType(String inType) {
		this.inType = inType;
	}

	public int getInDataType() {
		return inDataType;
	}

	public void setInDataType(int inDataType) {
		this.inDataType = inDataType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getInAniId() {
		return inAniId;
	}

	public void setInAniId(int inAniId) {
		this.inAniId = inAniId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Alias of getAniDuration: both getter and setter pairs read and write the single aniDuration
	 * field, so a value set through either pair shows in the other.
	 */
	public int getInAniDuration() {
		return aniDuration;
	}

	public void setInAniDuration(int inAniDuration) {
		this.aniDuration = inAniDuration;
	}

	/**
	 * @return the inData
	 */
	public String getInData() {
		return inData;
	}

	/**
	 * @param inData
	 *            the inData to set
	 */
	public void setInData(String inData) {
		this.inData = inData;
	}

	
	/**
	 * @return the popoverList
	 */
	public List<PopoverVO> getPopoverList() {
		return popoverList;
	}

	/**
	 * @param popoverList the popoverList to set
	 */
	public void setPopoverList(List<PopoverVO> popoverList) {
		// Replaces the list outright, so the page then shares the caller's list, and passing null
		// makes getPopoverList return null.
		this.popoverList = popoverList;
	}
	
}
