package com.dalretra.mdm;

import static org.junit.Assert.*;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;

import mdm.plugin.util.engine.ResourcesUtil;

import org.junit.Test;

import plugin.bpush.base.BPushPlugin;
import plugin.bpush.util.BPushUtil;

public class PushJobsTest extends EngineTestBase {

	@Test
	public void startBindsAndRegistersBuilderThenPageUnbindsAndBinds() {
		// on create: the manifest's API key binds and the notification style is registered
		assertTrue(BPushUtil.hasBind(activity));
		CustomPushNotificationBuilder builder = PushManager.getNotificationBuilder(1);
		assertEquals(ResourcesUtil.getLayoutResIndentifier("bpush_notification"), builder.layoutId);
		assertEquals(ResourcesUtil.getDrawResIndentifier("bpush_logo"), builder.layoutDrawable);

		js("var got = []; tmbBaiduPush.onBind = function(a, b, c) { got.push('bind ' + c); };"
				+ " tmbBaiduPush.onUnBind = function(a, b, c) { got.push('unbind ' + c); };");
		js("tmbBaiduPush.unBind()");
		idle();
		assertFalse(BPushUtil.hasBind(activity));
		js("tmbBaiduPush.bindWithApiKey()");
		idle();
		assertTrue(BPushUtil.hasBind(activity));
		assertEquals("unbind 0,bind {\"errorCode\":0,\"appid\":\"1000001\",\"userId\":\"700000000000000001\","
				+ "\"channelId\":\"3000000000000000001\"}", js("got.join()"));
	}

	@Test
	public void unboundAppMakesNoUnbindAndBoundAppNoNewBind() {
		js("var got = []; tmbBaiduPush.onBind = function(a, b, c) { got.push('bind'); };"
				+ " tmbBaiduPush.onUnBind = function(a, b, c) { got.push('unbind'); };");
		new BPushPlugin().onCreate(activity, null);
		idle();
		js("tmbBaiduPush.unBind()");
		idle();
		js("tmbBaiduPush.unBind()");
		idle();
		assertEquals("unbind", js("got.join()"));
	}
}
