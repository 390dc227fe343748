/*
 * Drives the page's tmbPlayer object through the js bridge and checks what the full-screen player
 * activity and the floating player service do, using Robolectric's shadow media player, looper and
 * system services. Each test calls tmbPlayer, builds the activity or service the plugin asked to
 * start (open or startFloat), then advances the main looper so the shadow media plays. It then
 * compares the callback string the page stubs collected. Registered media durations decide when
 * playback ends. resetPlugin clears the plugin's static parameters and the static floating view,
 * so one test's settings do not reach the next.
 */
package com.dalretra.mdm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import host.MdmHost;
import mdm.plugin.util.engine.ResourcesUtil;
import plugin.tplayer.activity.TPlayerActivity;
import plugin.tplayer.base.TPlayerPlugin;
import plugin.tplayer.service.FloatVideoService;
import plugin.tplayer.util.VideoRelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** tmbPlayer: the full-screen player and the floating player, with the host's video surfaces. */
@Config(shadows = MdmHost.ShadowHostSurfaceView.class)
public class PlayerJobsTest extends EngineTestBase {
	/**
	 * Each path is registered in page; CLIP lasts 2000 ms and CLIP2 3000 ms so tests can advance
	 * just past their ends, while FILM and AD last 60000 ms and do not finish within any test
	 * here.
	 */
	private static final String FILM = "/v/film.mp4", CLIP = "/v/clip.mp4", CLIP2 = "/v/clip2.mp4", AD = "/v/ad.mp4";
	/**
	 * Set by open or by a test that builds the activity itself; back drives it through pause, stop
	 * and destroy.
	 */
	private ActivityController<TPlayerActivity> player;

	@Before
	public void page() {
		// The http path serves the network tests; every path a test plays gets its duration
		// registered here.
		for (String p : new String[] { FILM, AD, "http://video.test/live.mp4" }) media(p, 60000);
		media(CLIP, 2000);
		media(CLIP2, 3000);
		// Replaces each named callback with a stub that appends name(args) to got, args joined by
		// commas, so the order and arguments of all callbacks become one string such as
		// cbSkipADClicked() cbExited(0,1,{...}).
		js("var got = []; ['cbExited','cbFinished','cbSelected','cbADDetailClicked','cbSkipADClicked','cbGetFavor','cbGetShare','cbGetEmbedStatus']"
				+ ".forEach(function(n) { tmbPlayer[n] = function() { got.push(n + '(' + [].join.call(arguments, ',') + ')'); }; });");
	}

	@After
	public void resetPlugin() {
		// The plugin keeps its parameters and flags in static fields, so they would otherwise
		// carry into the next test; the floating view is static too.
		TPlayerPlugin.resetParams();
		TPlayerPlugin.bShowMore = TPlayerPlugin.bIsFavor = false;
		VideoRelativeLayout.global_video_view = null;
	}

	private static void media(String path, int ms) {
		// MediaInfo takes the duration in ms and a preparation delay, here 0, so preparing
		// completes without waiting.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	private static void advance(int ms) {
		// Moves the main looper's clock forward, firing the player's scheduled work and the shadow
		// media player's completion at the registered duration.
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(ms));
	}

	private static String got() {
		// Joined with spaces; an empty string when no callback ran.
		return js("got.join(' ')");
	}

	private static String list(String index) {
		// CURRENTINDEX is passed as a string; list("1") starts at CLIP and list("2") at CLIP2, as
		// the index tests show.
		return "{\"CURRENTINDEX\":\"" + index + "\",\"LIST\":[{\"TITLE\":\"one\",\"URL\":\"" + CLIP + "\"},{\"TITLE\":\"two\",\"URL\":\"" + CLIP2 + "\"}]}";
	}

	/** Builds the activity the plugin started; its surface comes on idle. */
	private TPlayerActivity open() {
		// getNextStartedActivity returns and consumes the intent the plugin passed to
		// startActivity, so the activity sees the plugin's extras; setup runs create, start and
		// resume.
		player = Robolectric.buildActivity(TPlayerActivity.class, shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
		idle();
		return player.get();
	}

	private View view(String id) {
		// Plugin view ids are looked up by their resource name at runtime.
		return player.get().findViewById(ResourcesUtil.getIDResIndentifier(id));
	}

	/** A click, then past the activity's 5 ms click guard. */
	private void click(String id) {
		view(id).performClick();
		advance(10);
	}

	private void back() {
		// Sends both halves of a back press, then runs the rest of the lifecycle by hand, since
		// the controller does not destroy the activity when it finishes itself.
		player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		player.pause().stop().destroy();
	}

	/** Names the networks as a device does: Robolectric leaves their type names out. */
	private void nameNetworks() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi networks get the name WIFI and every other type MOBILE.
		for (NetworkInfo n : cm.getAllNetworkInfo())
			ReflectionHelpers.setField(n, "mTypeName", n.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
	}

	private static void call(Context context, int state) {
		// Setting the call state notifies registered phone-state listeners; idle lets their work
		// run on the main looper.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		idle();
	}

	/** Plays the OS: creates and starts the service the plugin started and lists it as running. */
	private ServiceController<FloatVideoService> startFloat() {
		// Takes the intent the plugin passed to startService and runs onCreate, then
		// onStartCommand with flags 0 and start id 1.
		ServiceController<FloatVideoService> s = Robolectric.buildService(FloatVideoService.class,
				shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		ActivityManager.RunningServiceInfo r = new ActivityManager.RunningServiceInfo();
		r.service = new ComponentName(activity, FloatVideoService.class);
		// Lists the service in ActivityManager's running services so code that asks whether it
		// runs sees it.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(r));
		idle();
		return s;
	}

	private void stopFloat(ServiceController<FloatVideoService> s) {
		// Fails unless the plugin asked to stop the service; the running list is then cleared and
		// the service destroyed by hand.
		assertNotNull(shadowOf(activity.getApplication()).getNextStoppedService());
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
		s.destroy();
	}

	@Test
	public void playPauseAndPlayThenBackReportsWhereItStopped() {
		js("tmbPlayer.play('file://" + FILM + "')");
		open();
		advance(1000);
		click("bt_playpause");
		advance(2000);
		click("bt_playpause");
		advance(500);
		back();
		// Playing time is 1000 + 10 ms, pause lasts 2010 ms, then 500 + 10 ms more play: about 1.5
		// s of playback, reported as 00:01, so paused time is not counted.
		assertTrue(got(), got().startsWith("cbExited(0,1,{\"playUrl\":\"files:///v/film.mp4\",\"currentTime\":\"00:01\""));
	}

	@Test
	public void playingToTheEndReportsFinished() {
		js("tmbPlayer.play('" + CLIP + "')");
		open();
		// 2100 ms passes CLIP's 2000 ms end; a single play reports totalTime 00:02 and index 0.
		advance(2100);
		assertEquals("cbFinished(0,1,{\"playUrl\":\"/v/clip.mp4\",\"totalTime\":\"00:02\",\"index\":0})", got());
	}

	@Test
	public void playListPlaysEntriesInTurnAndAPickReportsThePickedEntry() {
		js("tmbPlayer.playList('" + list("1") + "')");
		open();
		// CLIP ends at 2000 ms and reports index 1, then CLIP2 plays and ends 3000 ms later with
		// index 2.
		advance(2100);
		advance(3100);
		GridView grid = (GridView) view("gridview_select_url_show");
		// Builds the grid item for position 0 and clicks it; the 0-based position is reported as
		// index 1.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals("cbFinished(0,1,{\"playUrl\":\"/v/clip.mp4\",\"totalTime\":\"00:02\",\"index\":1})"
				+ " cbFinished(0,1,{\"playUrl\":\"/v/clip2.mp4\",\"totalTime\":\"00:03\",\"index\":2})"
				+ " cbSelected(0,1,{\"playUrl\":\"/v/clip.mp4\",\"index\":1})", got());
	}

	@Test
	public void listIndexIsOneBasedAndTheListEndsAfterItsLastEntry() {
		js("tmbPlayer.playList('" + list("2") + "')");
		open();
		// list("2") starts at CLIP2, so 4200 ms covers its 3000 ms and more, yet only one
		// cbFinished arrives: the list does not wrap to its first entry.
		advance(4200);
		assertEquals("cbFinished(0,1,{\"playUrl\":\"/v/clip2.mp4\",\"totalTime\":\"00:03\",\"index\":2})", got());
	}

	@Test
	public void emptyListShowsTheToastAndStartsNothing() {
		// An empty string is not valid JSON; no activity starts and the toast text checked below
		// is shown.
		js("tmbPlayer.playList('')");
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		assertEquals("传递过来的JSON数据有问题", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adPlaysFirstAndSkipStartsTheVideo() {
		js("tmbPlayer.setAdUrl('" + AD + "'); tmbPlayer.play('" + FILM + "')");
		open();
		// With an ad url set, the ad layout is visible as soon as the activity opens.
		assertEquals(View.VISIBLE, view("layout_ad_bg").getVisibility());
		click("skip_ad");
		back();
		// Skip is reported first, then exit reports the film's url, not the ad's.
		assertTrue(got(), got().startsWith("cbSkipADClicked() cbExited(0,1,{\"playUrl\":\"/v/film.mp4\""));
	}

	@Test
	public void adBeforeAListPlaysTheListEntryWhenTheAdEnds() {
		js("tmbPlayer.playList('" + list("1") + "')");
		// The ad url is added as the adUrl extra by hand; CLIP2 as ad lasts 3000 ms, so 3100 ms
		// ends the ad and 2100 ms more ends CLIP, reported with index 1.
		player = Robolectric.buildActivity(TPlayerActivity.class, shadowOf(activity.getApplication()).getNextStartedActivity().putExtra("adUrl", CLIP2)).setup();
		idle();
		advance(3100);
		advance(2100);
		assertTrue(got(), got().startsWith("cbFinished(0,1,{\"playUrl\":\"/v/clip.mp4\",\"totalTime\":\"00:02\",\"index\":1})"));
	}

	@Test
	public void favouriteAndShareButtonsReportToThePage() {
		// setShowMore(1) shows the more button; the attention toggle reports cbGetFavor(1) and
		// sets bIsFavor, and the share button reports cbGetShare(2).
		js("tmbPlayer.setShowMore(1); tmbPlayer.play('" + FILM + "')");
		open();
		click("btn_more");
		click("bt_share_attention");
		click("bt_share_weixin");
		assertEquals("cbGetFavor(1) cbGetShare(2)", got());
		assertTrue(TPlayerPlugin.bIsFavor);
	}

	@Test
	public void settersTakeEffectOnTheNextPlayback() {
		// All setters run before play; seekTo(20000) makes exit report 00:20, display mode 3
		// reaches the activity as the play_display_mode extra, and setFavor(1) checks the toggle.
		js("tmbPlayer.seekTo(20000); tmbPlayer.setDisplayMode(3); tmbPlayer.setShowMore(1); tmbPlayer.setFavor(1); tmbPlayer.play('" + FILM + "')");
		idle();
		TPlayerActivity a = open();
		assertEquals(3, a.getIntent().getIntExtra("play_display_mode", -1));
		assertEquals(View.VISIBLE, view("btn_more").getVisibility());
		assertTrue(((ToggleButton) view("bt_share_attention")).isChecked());
		back();
		assertTrue(got(), got().startsWith("cbExited(0,1,{\"playUrl\":\"/v/film.mp4\",\"currentTime\":\"00:20\""));
		js("tmbPlayer.play('" + FILM + "')");
		// The second play's intent carries no video_percent extra, so the seek applies to one
		// playback only.
		assertFalse(shadowOf(activity.getApplication()).getNextStartedActivity().hasExtra("video_percent"));
	}

	@Test
	public void firstTapAfterAFinishedVideoPauses() {
		js("tmbPlayer.play('" + CLIP + "')");
		open();
		// CLIP finishes here; the test then checks that the next player still treats its first tap
		// as a pause.
		advance(2100);
		back();
		js("tmbPlayer.play('" + FILM + "')");
		open();
		click("bt_playpause");
		assertEquals("播放暂停", ((TextView) view("info_text")).getText().toString());
	}

	@Test
	public void callDuringAUserPauseLeavesTheVideoPaused() {
		js("tmbPlayer.play('" + FILM + "')");
		TPlayerActivity a = open();
		click("bt_playpause");
		// The user paused before the call, so the call ending must not resume playback.
		call(a, TelephonyManager.CALL_STATE_RINGING);
		call(a, TelephonyManager.CALL_STATE_IDLE);
		assertEquals("播放暂停", ((TextView) view("info_text")).getText().toString());
	}

	@Test
	public void apnSuffixIsCutAndPlaybackWaitsForThatNetwork() {
		nameNetworks();
		// A SIM operator is set here; apnSuffixWithoutASimStillWaitsForThatNetwork repeats the
		// test without one.
		shadowOf((TelephonyManager) activity.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		// The $cmnet suffix names the network to wait for; exit reports the url with the suffix
		// removed.
		js("tmbPlayer.play('http://video.test/live.mp4$cmnet')");
		TPlayerActivity a = open();
		advance(600);
		assertEquals("初始化网络...  cmnet", ((TextView) view("info_text")).getText().toString());
		// A data-state broadcast reporting CONNECTED for the cmnet apn ends the wait.
		a.sendBroadcast(new Intent("android.intent.action.ANY_DATA_STATE").putExtra("state", "CONNECTED").putExtra("apn", "cmnet"));
		advance(600);
		back();
		assertTrue(got(), got().startsWith("cbExited(0,1,{\"playUrl\":\"http://video.test/live.mp4\""));
	}

	@Test
	public void proxyBeforeABufferTimeKeepsItsWholePort() {
		nameNetworks();
		// @@ gives proxy host and port, *** a buffer time; the port must parse as 8080, not run
		// into the 3000 that follows.
		js("tmbPlayer.play('http://video.test/live.mp4@@10.0.0.1:8080***3000')");
		assertEquals(8080, (int) ReflectionHelpers.getField(open(), "proxy_port"));
	}

	@Test
	public void videoDrawnOutsideTheViewPlaysInAWindow() {
		js("tmbPlayer.play('" + FILM + "')");
		// The display_mode extra is set to 1 on the intent by hand before the activity is built.
		player = Robolectric.buildActivity(TPlayerActivity.class, shadowOf(activity.getApplication()).getNextStartedActivity().putExtra("display_mode", 1)).setup();
		idle();
		advance(1000);
		assertEquals("播放中...", ((TextView) view("info_text")).getText().toString());
	}

	@Test
	public void apnSuffixWithoutASimStillWaitsForThatNetwork() {
		nameNetworks();
		js("tmbPlayer.play('http://video.test/live.mp4$cmnet')");
		open();
		advance(600);
		assertEquals("初始化网络...  cmnet", ((TextView) view("info_text")).getText().toString());
	}

	@Test
	public void withoutANetworkNothingPlaysAndASidewaysSwipeIsIgnored() {
		nameNetworks();
		// With no active network the tmss url does not play and the status text checked below is
		// shown.
		js("tmbPlayer.play('tmss://live.test/1')");
		open();
		assertEquals("当前无激活接入点", ((TextView) view("info_text")).getText().toString());
		View screen = view("video_screen");
		long t = SystemClock.uptimeMillis();
		// The swipe moves 100 px right and 5 px down in 60 ms; after it and back, got stays empty.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 205, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 205, 0));
		back();
		assertEquals("", got());
	}

	@Test
	public void embedPlayWindowPausesResumesStopsHidesAndCloses() {
		// Position and size arrive as strings and end up in the window layout params of the static
		// floating view.
		js("tmbPlayer.embedPlay('" + CLIP + "', '10', '20', '200', '150')");
		ServiceController<FloatVideoService> s = startFloat();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) VideoRelativeLayout.global_video_view.getLayoutParams();
		assertEquals("10 20 200 150", lp.x + " " + lp.y + " " + lp.width + " " + lp.height);
		assertTrue(VideoRelativeLayout.isPlayering());
		js("tmbPlayer.pause()");
		advance(3000);
		js("tmbPlayer.resume()");
		assertTrue(VideoRelativeLayout.isPlayering());
		js("tmbPlayer.stop()");
		advance(3000);
		// Status reads 2 while hidden and 1 while shown; after close and the service stopping it
		// reads 0.
		js("tmbPlayer.hideEmbedPlayer(); tmbPlayer.getEmbedPlayerStatus(); tmbPlayer.showEmbedPlayer(); tmbPlayer.getEmbedPlayerStatus(); tmbPlayer.close()");
		stopFloat(s);
		js("tmbPlayer.getEmbedPlayerStatus()");
		assertEquals("cbGetEmbedStatus(2) cbGetEmbedStatus(1) cbGetEmbedStatus(0)", got());
		// Closing clears the static floating view.
		assertNull(VideoRelativeLayout.global_video_view);
	}

	@Test
	public void embedPlayListPlaysEntriesInTurn() {
		// Same durations as the full-screen list test: entries end at 2000 ms and 3000 ms later,
		// with indexes 1 and 2.
		js("tmbPlayer.embedPlayList('" + list("1") + "', '0', '0', '200', '150')");
		startFloat();
		advance(2100);
		advance(3100);
		assertEquals("cbFinished(0,1,{\"playUrl\":\"/v/clip.mp4\",\"totalTime\":\"00:02\",\"index\":1})"
				+ " cbFinished(0,1,{\"playUrl\":\"/v/clip2.mp4\",\"totalTime\":\"00:03\",\"index\":2})", got());
	}

	@Test
	public void fullScreenEmbedOpensItsWindowAndItsAdButtonsReportToThePage() {
		// With setIsFullScreen(1) the floating view is attached to a window, and its ad buttons
		// report to the page.
		js("tmbPlayer.setIsFullScreen(1); tmbPlayer.setAdUrl('" + AD + "'); tmbPlayer.embedPlay('" + FILM + "', '0', '0', '200', '150')");
		startFloat();
		VideoRelativeLayout v = VideoRelativeLayout.global_video_view;
		assertNotNull(v.getParent());
		v.findViewById(ResourcesUtil.getIDResIndentifier("know_detail")).performClick();
		v.findViewById(ResourcesUtil.getIDResIndentifier("skip_ad")).performClick();
		assertEquals("cbADDetailClicked() cbSkipADClicked()", got());
	}

	@Test
	public void screenOnResumesOnlyWhatScreenOffPaused() {
		js("tmbPlayer.embedPlay('" + FILM + "', '0', '0', '200', '150')");
		startFloat();
		// Screen-off pauses playback and screen-on resumes it, but only when screen-off made the
		// pause; a user pause before screen-off stays.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertTrue(VideoRelativeLayout.isPlayering());
		js("tmbPlayer.pause()");
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertFalse(VideoRelativeLayout.isPlayering());
	}

	@Test
	public void closingTheEngineStopsListeningForCalls() {
		// controller is the engine's own activity; destroying it must leave no phone-state
		// registration in the shadow telephony manager.
		controller.pause().stop().destroy();
		// phoneStateRegistrations is a private map in the shadow telephony manager, read by
		// reflection.
		Map<?, ?> listeners = ReflectionHelpers.getField(shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)), "phoneStateRegistrations");
		assertEquals("{}", listeners.toString());
	}

	@Test
	public void closedPlayerStopsListeningForCalls() {
		Map<?, ?> listeners = ReflectionHelpers.getField(shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)), "phoneStateRegistrations");
		// The count before play; after the player is destroyed the map must be back at that size.
		int before = listeners.size();
		js("tmbPlayer.play('" + FILM + "')");
		open();
		back();
		assertEquals(before, listeners.size());
	}

	@Test
	public void callLeavesAHiddenFloatingPlayerHidden() {
		js("tmbPlayer.embedPlay('" + FILM + "', '0', '0', '200', '150')");
		startFloat();
		// The player is hidden before the call; after the call ends its status must still be 2.
		js("tmbPlayer.hideEmbedPlayer()");
		call(activity, TelephonyManager.CALL_STATE_RINGING);
		call(activity, TelephonyManager.CALL_STATE_IDLE);
		js("tmbPlayer.getEmbedPlayerStatus()");
		assertEquals("cbGetEmbedStatus(2)", got());
	}
}
