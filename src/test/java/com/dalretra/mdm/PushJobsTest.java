/*
 * Checks tmbBaiduPush binding: the engine binds on create, unBind clears BPushUtil.hasBind and
 * bindWithApiKey restores it, while page callbacks record each event in order. The second test
 * shows unbinding an unbound app and binding a bound one report nothing.
 */
package com.dalretra.mdm;

import static org.junit.Assert.*;

import org.junit.Test;

import plugin.bpush.base.BPushPlugin;
import plugin.bpush.util.BPushUtil;

public class PushJobsTest extends EngineTestBase {

	@Test
	public void startBindsThenPageUnbindsAndBinds() {
		// on create: the manifest's API key binds
		assertTrue(BPushUtil.hasBind(activity));
		// onBind parses its third argument as JSON, records errorCode, and adds ids when appid,
		// userId and channelId are all present.
		js("var got = []; tmbBaiduPush.onBind = function(a, b, c) { var r = JSON.parse(c);"
				+ " got.push('bind ' + r.errorCode + (r.appid && r.userId && r.channelId ? ' ids' : '')); };"
				+ " tmbBaiduPush.onUnBind = function(a, b, c) { got.push('unbind ' + c); };");
		js("tmbBaiduPush.unBind()");
		idle();
		assertFalse(BPushUtil.hasBind(activity));
		js("tmbBaiduPush.bindWithApiKey()");
		idle();
		assertTrue(BPushUtil.hasBind(activity));
		assertEquals("unbind 0,bind 0 ids", js("got.join()"));
	}

	@Test
	public void unboundAppMakesNoUnbindAndBoundAppNoNewBind() {
		js("var got = []; tmbBaiduPush.onBind = function(a, b, c) { got.push('bind'); };"
				+ " tmbBaiduPush.onUnBind = function(a, b, c) { got.push('unbind'); };");
		// A second onCreate while already bound reports no bind; of two unBind calls only the
		// first reports.
		new BPushPlugin().onCreate(activity, null);
		idle();
		js("tmbBaiduPush.unBind()");
		idle();
		js("tmbBaiduPush.unBind()");
		idle();
		assertEquals("unbind", js("got.join()"));
	}
}
