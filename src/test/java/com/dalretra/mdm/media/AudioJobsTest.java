/*
 * Tests the audio plugin object from page script: playing a clip, recording from the microphone,
 * and stepping the music volume. Each page call for playing or recording is followed by starting
 * AudioPlayerService or AudioRecorderService, and the page's answers arrive through got as
 * name(args). Clip lengths come from ShadowMediaPlayer media info registered for a path. play
 * advances the main looper by the given milliseconds, so playback moves on in fake time.
 */
package com.dalretra.mdm.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import java.util.concurrent.TimeUnit;

import mdm.plugin.util.engine.SDCardUtil;
import mdm.plugin.util.engine.StringUtil;
import mdm.plugin.util.media.AudioRecorderManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import plugin.media.service.AudioPlayerService;
import plugin.media.service.AudioRecorderService;

public class AudioJobsTest extends MediaTestBase {

	@Before
	public void callbacks() {
		// [].slice.call(arguments) copies every argument, so callbacks of any arity are joined
		// with commas.
		js("var got = []; function cb(n) { tmbAudio[n] = function(a, b, c) { got.push(n + '(' + [].slice.call(arguments) + ')'); }; }"
				+ " cb('cbOpen'); cb('cbRecord'); cb('cbPlayFinished');");
	}

	private static void media(String path, int ms) {
		// Registers a clip of ms milliseconds for path; an unregistered path such as /nowhere.mp3
		// fails to open.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	private static void play(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private String got() {
		String s = js("got.join(' ')");
		js("got = []");
		return s;
	}

	@Test
	public void openPlayPauseSeekLoopAndStop() {
		String clip = SDCardUtil.getBoxAbsoluteDir() + "/clip.mp3";
		media(clip, 400);
		js("tmbAudio.open('" + clip + "')");
		AudioPlayerService service = startService(AudioPlayerService.class);
		// cbOpen answers 1 on success, with the clip length of 400 ms as its third argument.
		assertEquals("cbOpen(1,0,400)", got());

		js("tmbAudio.play('0')");
		play(300);
		js("tmbAudio.pause()");
		play(1000);
		assertEquals("", got());
		js("tmbAudio.play('0')");
		// Trace: 300 ms play, and the pause holds that position through the next second. Resuming
		// needs only the remaining 100 ms, so the clip ends within 150 ms.
		play(150);
		assertEquals("resumes where it paused", "cbPlayFinished(0)", got());

		// With '2' the clip plays through twice. After 700 ms the second pass is at 300. Seeking
		// to 350 leaves 50 ms, so it ends within the next 100.
		js("tmbAudio.play('2')");
		play(700);
		assertEquals("", got());
		js("tmbAudio.seekTo('350')");
		play(100);
		assertEquals("second pass ends after the seek", "cbPlayFinished(2)", got());

		js("tmbAudio.stop()");
		idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void openFailsForEmptyPathUnknownFileOrRunningPlayer() {
		js("tmbAudio.open('')");
		js("tmbAudio.open('/nowhere.mp3')");
		AudioPlayerService service = startService(AudioPlayerService.class);
		// An empty path and an unregistered file each answer 0 with length -1, and the service
		// then stops itself.
		assertEquals("cbOpen(0,0,-1) cbOpen(0,0,-1)", got());
		assertTrue(shadowOf(service).isStoppedBySelf());
		reapServices();

		String clip = SDCardUtil.getBoxAbsoluteDir() + "/clip.mp3";
		media(clip, 400);
		js("tmbAudio.open('" + clip + "')");
		startService(AudioPlayerService.class);
		js("tmbAudio.open('" + clip + "')");
		// Opening again while the player holds a clip fails the same way.
		assertEquals("cbOpen(1,0,400) cbOpen(0,0,-1)", got());
	}

	@Test
	public void playerRestartedByTheSystemWithoutAnIntentStopsItself() {
		AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
		// A null intent, as when the system restarts the service, makes it stop itself.
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void recordFromMicrophoneGivesBoxPathThatPlays() {
		js("tmbAudio.startRecord()");
		startService(AudioRecorderService.class);
		MediaRecorder recorder = ReflectionHelpers.getField(AudioRecorderManager.getInstance(), "mediaRecorder");
		assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
		js("tmbAudio.stopRecord()");
		idle();
		String cb = got();
		// The answer is a box path under Audio: AID_, an eight-digit date, a six-digit time and
		// .3gp.
		assertTrue(cb, cb.matches("cbRecord\\(1,0,box://Audio/AID_\\d{8}_\\d{6}\\.3gp\\)"));
		reapServices();

		String box = cb.substring("cbRecord(1,0,".length(), cb.length() - 1);
		// The player is given the path that handleBoxPath makes of the box path, so the clip is
		// registered under that path.
		media(StringUtil.handleBoxPath(box), 300);
		js("tmbAudio.open('" + box + "')");
		startService(AudioPlayerService.class);
		assertEquals("cbOpen(1,0,300)", got());
	}

	@Test
	public void volumeUpAndDownChangeMusicVolume() {
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		js("tmbAudio.volumeUp()");
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		js("tmbAudio.volumeDown(); tmbAudio.volumeDown()");
		// Each call moves the music stream one step: from 5 up to 6, then down twice to 4.
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
