/*
 * Acts as the header of a pull-to-refresh view, showing an arrow, a progress bar, a status text
 * and a label text. The owner moves it through its states by calling pullToRefresh,
 * releaseToRefresh, refreshing and reset. Each call sets the status text from the matching label
 * and flips, hides or restores the arrow. The mode passed at construction only decides whether the
 * arrow points up or down.
 */
package com.dalretra.mdm.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;

/**
 * 仿微信下拉上拉，增加标签相关标签语
 */
public class LoadingLayout extends FrameLayout {

	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	private static final String TAG = LoadingLayout.class.getSimpleName();

	private final ProgressBar headerProgress;
	public final TextView lebelText;
	public final TextView headerText;

	/**
	 * These labels are public fields; a new value appears only at the next state call that reads
	 * it.
	 */
	public String pullLabel;
	public String refreshingLabel;
	public String releaseLabel;
	/**
	 * No shown setter or constructor argument assigns this; reset writes it into lebelText, and
	 * while it is null the label shows empty.
	 */
	public String levelLabel;

	private final Animation rotateAnimation;
	private final Animation resetRotateAnimation;

	public LoadingLayout(Context context, final int mode, String releaseLabel,
			String pullLabel, String refreshingLabel) {
		super(context);
		// Inflating with this as the root attaches the header layout to this frame, so the views
		// below are found inside it.
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(
				ResourcesUtil.getLayoutResIndentifier("mdm_pull_to_refresh_header"),
				this);
		headerText = (TextView) header
				.findViewById(ResourcesUtil.getIDResIndentifier("pull_to_refresh_text"));
		lebelText = (TextView) header
				.findViewById(ResourcesUtil.getIDResIndentifier("pull_to_lebel_text")); // 标签
		headerImage = (ImageView) header
				.findViewById(ResourcesUtil.getIDResIndentifier("pull_to_refresh_image"));
		headerProgress = (ProgressBar) header
				.findViewById(ResourcesUtil.getIDResIndentifier("pull_to_refresh_progress"));

		final Interpolator interpolator = new LinearInterpolator();
		// Turns the arrow half a turn about its own center; fillAfter keeps it flipped after the
		// 150 ms run ends.
		rotateAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		rotateAnimation.setFillAfter(true);

		// Undoes the flip, taking the arrow from -180 back to 0 around the same center.
		resetRotateAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(interpolator);
		resetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		resetRotateAnimation.setFillAfter(true);

		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;

		// Only MODE_PULL_UP gets the up arrow; every other mode value falls through to the down
		// arrow.
		switch (mode) {
		case PullToRefreshWebView.MODE_PULL_UP: // 上拉刷新
			headerImage
					.setImageResource(ResourcesUtil.getDrawResIndentifier("mdm_pull_to_refresh_up_arrow"));
			break;
		default:
			headerImage
					.setImageResource(ResourcesUtil.getDrawResIndentifier("mdm_pull_to_refresh_down_arrow"));
			break;
		}
	}

	private final ImageView headerImage;

	public void reset() {
		LogUtil.i(TAG, "恢复顶部显示");
		headerText.setText(pullLabel);
		lebelText.setText(levelLabel);
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
	}

	public void releaseToRefresh() {
		LogUtil.d(TAG, "releaseToRefresh method was invoked, releaseLabel:" + releaseLabel);
		headerText.setText(releaseLabel);
		// clearAnimation stops any flip still running before the next one starts, so repeated
		// calls restart from a known state.
		headerImage.clearAnimation();
		headerImage.startAnimation(rotateAnimation);
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;

	}

	public void refreshing() {
		LogUtil.d(TAG, "refreshing method was invoked, refreshingLabel:" + refreshingLabel);
		headerText.setText(refreshingLabel);
		headerImage.clearAnimation();
		// INVISIBLE keeps the arrow's space in the layout while the progress bar shows; reset
		// makes the arrow visible again and hides the progress bar with GONE.
		headerImage.setVisibility(View.INVISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
	}

	public void pullToRefresh() {
		LogUtil.d(TAG, "pullToRefresh method was invoked, pullLabel:" + pullLabel);
		headerText.setText(pullLabel);
		headerImage.clearAnimation();
		headerImage.startAnimation(resetRotateAnimation);
	}

	public void setTextColor(int color) {
		headerText.setTextColor(color);
	}
}
