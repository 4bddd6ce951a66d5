/*
 * Robolectric tests that drive the Android activity through the game's launcher calls and check
 * the effects through shadows: toasts, started intents, alarms, notifications, the banner and the
 * more-games WebView. Before each test, the activity is set up, the main looper is drained, and
 * the static settings are rebuilt.
 */
package com.jalnolia.hpwheels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.badlogic.gdx.Gdx;
import com.dm.doodlestorelibrary.BillingDataSource;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.platformmini.MoreGamesActivity;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.screen.BaseScreen;
import com.jalnolia.utils.PlatformUtil;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoodleActivityTest {
	private DoodleActivity activity;
	private StickManGame game;

	@Before
	public void start() {
		// setup runs the activity through create, start and resume; idle then runs the work that
		// startup posted to the main looper.
		activity = Robolectric.buildActivity(DoodleActivity.class).setup().get();
		idle();
		game = activity.game;
		// StickManGame.create does this first on the GL thread, which Robolectric lacks; the static
		// settings would otherwise outlive the test that changed them.
		Setting.settingData = null;
		Setting.init();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void network(boolean connected) {
		// A null active network reads as offline; a connected Wi-Fi NetworkInfo reads as online.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * Robolectric records started activities without launching them, so the recorded intent is
	 * built into a MoreGamesActivity by hand. The page is the second child of that activity's root
	 * layout.
	 */
	private WebView openMoreGames() {
		game.showMoreGames();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreGamesActivity.class.getName(), intent.getComponent().getClassName());
		MoreGamesActivity more = Robolectric.buildActivity(MoreGamesActivity.class, intent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
		return (WebView) root.getChildAt(1);
	}

	@Test
	public void startSetsGameAndListeners() {
		assertSame(activity, game.launcherListener);
		assertSame(activity, Gdx.app);
		// Server time is in seconds and is allowed to differ from the device clock by up to 5.
		assertEquals(System.currentTimeMillis() / 1000, PlatformUtil.getServerTime(), 5);
	}

	@Test
	public void buyReachesStoreAndAnswersUnpaid() {
		int coins = Setting.getCoins();
		// The store answers with an error toast, and neither the coins nor the ad-free flag
		// change.
		game.buy(1);
		idle();
		assertEquals("Not support, sorry! code=10000", ShadowToast.getTextOfLatestToast());
		assertEquals(coins, Setting.getCoins());
		assertFalse(Setting.isAdFree());
	}

	@Test
	public void completedPurchaseGrantsCoinsAndOnlyBiggerPacksRemoveAds() {
		int coins = Setting.getCoins();
		game.showFeatureView();
		// The 199 pack adds 10000 coins and keeps ads. The 499 pack adds 28000 more (38000 minus
		// 10000), turns ads off and hides the banner.
		BillingDataSource.completePurchase("coin_199");
		assertEquals(coins + 10000, Setting.getCoins());
		assertFalse(Setting.isAdFree());
		assertTrue(DoodleAds.isBannerShown());
		BillingDataSource.completePurchase("coin_499");
		assertEquals(coins + 38000, Setting.getCoins());
		assertTrue(Setting.isAdFree());
		assertFalse(DoodleAds.isBannerShown());
	}

	@Test
	public void specialOfferUnlocksCarNineOnlyOnce() {
		int coins = Setting.getCoins();
		// The first purchase unlocks car 9 at level 2 in slot 2. Setting that level to 3 and
		// buying again leaves it at 3, which shows the unlock is not applied twice.
		BillingDataSource.completePurchase("special_499");
		assertEquals(coins + 10000, Setting.getCoins());
		assertTrue(Setting.isCarUnLocked(9));
		assertEquals(2, Setting.getCarLevel(9, 2));
		Setting.setCarLevel(9, 2, 3);
		BillingDataSource.completePurchase("special_499");
		assertEquals(3, Setting.getCarLevel(9, 2));
	}

	@Test
	public void rateOpensMarketForOwnPackage() {
		game.rate();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.jalnolia.hpwheels", intent.getDataString());
	}

	@Test
	public void moreGamesLoadsPageAndRefreshesCacheOncePerDay() {
		// The first open while online loads the page without cache and records the fetch time, so
		// a second open the same day uses the cache.
		network(true);
		WebView page = openMoreGames();
		assertEquals(MoreGamesActivity.SERVER_MOREGAMES_URL, shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://"));
		assertEquals(WebSettings.LOAD_NO_CACHE, page.getSettings().getCacheMode());
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, openMoreGames().getSettings().getCacheMode());
	}

	@Test
	public void moreGamesLinkOpensNetworkSettingsWhenOffline() {
		network(false);
		WebView page = openMoreGames();
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, page.getSettings().getCacheMode());
		// Offline, a store link opens the wireless settings. Online, the same link loads as a web
		// page.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=x");
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		network(true);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=x");
		assertEquals("https://play.google.com/store/apps/details?id=x", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void networkAvailabilityFollowsConnectivity() {
		network(false);
		assertFalse(game.isNetworkAvailable());
		network(true);
		assertTrue(game.isNetworkAvailable());
	}

	@Test
	public void reminderIsScheduledPostedAndCancelled() {
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		ShadowNotificationManager notes = shadowOf(activity.getSystemService(NotificationManager.class));
		game.addNotification();
		// Two calls leave one alarm, because the second replaces the first.
		game.addNotification();
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// Allows 5000 ms between scheduling and this check.
		assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs(), 5000);
		// Firing the alarm sends the broadcast to the receiver, which posts the notification once
		// the looper is idle.
		alarms.fireAlarm(alarm);
		idle();
		assertEquals(1, notes.size());
		assertEquals(activity.getString(R.string.reminder_text),
				notes.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
		// Cancelling right after a new add removes both the alarm and the notification already
		// shown.
		game.addNotification();
		game.cancelNotification();
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, notes.size());
	}

	@Test
	public void bannerShowsAndHides() {
		game.showFeatureView();
		assertTrue(DoodleAds.isBannerShown());
		game.closeFeatureView();
		assertFalse(DoodleAds.isBannerShown());
	}

	@Test
	public void dailyBonusCountsDaysAcrossTwoDates() {
		// Times are in seconds. The count is 0 before any claim, -1 for 60 seconds after a claim
		// on the same day, and 1 a day (86400 seconds) later. After the second claim, reloading
		// the preferences reads back a stored count of 1.
		long day = 1_700_000_000L;
		MyDGlobalPrefences.serverTime = day;
		assertEquals(0, PlatformUtil.GetBonusDayCount(day));
		PlatformUtil.SetBonusDay();
		assertEquals(-1, PlatformUtil.GetBonusDayCount(day + 60));
		MyDGlobalPrefences.serverTime = day + 86400;
		assertEquals(1, PlatformUtil.GetBonusDayCount(day + 86400));
		PlatformUtil.SetBonusDay();
		MyDGlobalPrefences.init(activity);
		assertEquals(1, PlatformUtil.GetBonusAlreadyGet());
	}

	@Test
	public void adReadinessAndRewardReachTheScreen() {
		BaseScreen screen = mock(BaseScreen.class);
		game.setScreen(screen);
		// Before any placement is ready, playRewarded must not reach handlePendingAction.
		assertFalse(game.launcherListener.isAdReadyToDisplay());
		game.launcherListener.playRewarded();
		// Readiness for the rewarded placement reaches the screen as unityAdReady(true); a banner
		// placement reaches it as unityAdReady(false).
		UnityAds.ready("rewardedVideo");
		idle();
		runPostedRunnables();
		verify(screen).unityAdReady(true);
		assertTrue(game.launcherListener.isAdReadyToDisplay());
		verify(screen, never()).handlePendingAction();
		game.launcherListener.playRewarded();
		verify(screen).handlePendingAction();
		UnityAds.ready("banner");
		idle();
		runPostedRunnables();
		verify(screen).unityAdReady(false);
	}

	/**
	 * Gdx.app.postRunnable queues work for a render loop that Robolectric never runs, so the test
	 * runs the queue itself and then clears it.
	 */
	private void runPostedRunnables() {
		for (Runnable runnable : activity.getRunnables()) {
			runnable.run();
		}
		activity.getRunnables().clear();
	}
}
