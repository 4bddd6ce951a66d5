/*
 * Hosts the game inside an Android activity and wires it to billing, ads, notifications and
 * daily-bonus timing. onCreate builds the store asynchronously by posting a message to
 * billHandler, loads MyDGlobalPrefences and seeds the server time from the local clock. It then
 * installs listeners so the game can call back into this activity. Purchase requests from the game
 * travel as messages to the same handler, which turns the requested index into an entry of
 * goodsArray and passes it to the store.
 */
package com.jalnolia.hpwheels;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.dm.doodlestorelibrary.DoodleStore;
import com.doodlemobile.helper.DoodleAds;
import com.doodlemobile.platformmini.DNetworkStatus;
import com.doodlemobile.platformmini.MoreGamesActivity;
import com.doodlemobile.platformmini.Platform;
import com.jalnolia.stickman.StickManGame;
import com.jalnolia.utils.FlurryUtils;
import com.jalnolia.utils.PlatformUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DoodleActivity extends AndroidLauncher {
	private DoodleStore store;
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
	/**
	 * Entries line up by index with SKU_ID and SKU_NUM, and that index is what the game passes to
	 * buy; only entry 0 is created without the ad-free flag.
	 */
	private MyGoods[] goodsArray = new MyGoods[] {
			new MyGoods(this, SKU_ID[0], SKU_NUM[0], false),
			new MyGoods(this, SKU_ID[1], SKU_NUM[1], true),
			new MyGoods(this, SKU_ID[2], SKU_NUM[2], true),
			new MyGoods(this, SKU_ID[3], SKU_NUM[3], true),
            new MyGoods(this, SKU_ID[4], SKU_NUM[4], true),
            new MyGoods(this, SKU_ID[5], SKU_NUM[5], true),
            new MyGoods(this, SKU_ID[6], SKU_NUM[6], true)


	};

	private static final String[] SKU_ID = { "coin_199", "coin_499", "coin_999", "coin_1999","coin_4999","coin_9999"
            ,"special_499",};
	/**
	 * Amounts granted per SKU; 200 is not a coin count but the value MyGoods checks to apply the
	 * special package.
	 */
	private static final int[] SKU_NUM = { 10000, 28000, 58000, 120000,300000,700000,200 };
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * billing messages run on that thread in the order they are posted.
	 */
	private final Handler billHandler;
	private final int MSG_BILLING_CREATE = 100004;

	public static final int MSG_CALL_BILLING = 100001;

	public DoodleActivity() {
		billHandler = new MyHandler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Platform.onCreate(DoodleActivity.this);

        // The store is created only when this message is handled, after onCreate returns, so store
        // stays null until then.
        billHandler.sendEmptyMessage(MSG_BILLING_CREATE);

		// Must run before any listener reads bonus data, because it loads the preferences those
		// methods use.
		MyDGlobalPrefences.init(this);

		initPlatform();

		initGameListener();

		initFlurryListener();

		initPlatformListener();
	}

	private void initPlatformListener() {
		PlatformUtil.setListener(new PlatformUtil.PlatformUtilListener() {

			@Override
			public int GetBonusDayCount(long preTime) {
				return MyDGlobalPrefences.GetBonusCount(preTime);
			}

			@Override
			public long getServerTime() {
				return MyDGlobalPrefences.serverTime;
			}

			@Override
			public void SetBonusDay(long preTime) {
				MyDGlobalPrefences
						.SetBonusCount(MyDGlobalPrefences.serverTime);

			}

			@Override
			public int GetBonusAlreadyGet() {
				return MyDGlobalPrefences.GetBonusAlreadyGot();
			}
		});
	}

	private void initFlurryListener() {
		FlurryUtils.setListener(new FlurryUtils.FlurryListener() {

			@Override
			public void logEvent(String eventName, Map<String, String> params) {
			}
		});
	}

	private void initGameListener() {
		game.setGameListener(new StickManGame.GameListener() {

			@Override
            public void rate() {
                     DoodleActivity.this.rate();
             }

			/**
			 * @Features: 是否有全屏广告
			 */
			@Override
			public boolean isFullScreenSmallReday() {
				return DoodleActivity.this.isFullScreenSmallReady();
			}

			/**
			 * @Features: 关闭功能条
			 */
			@Override
			public void closeFeatureView() {
				DoodleActivity.this.closeFeatureView();
			}

			/**
			 * @Features: 显示功能条
			 */
			@Override
			public void showFeatureView() {
				// The rectangle passed here does not matter to showFeatureView below, which only
				// turns the banner on.
				DoodleActivity.this.showFeatureView(160, 420, 640, 480);
			}

			/**
			 * @Features: 全屏广告
			 */
			@Override
			public void showFullScreenAd() {
				DoodleActivity.this.showFullScreenAd();
			}

			/**
			 * @Features: 更多游戏
			 */
			@Override
			public void showMoreGames() {
				DoodleActivity.this.showMoreGames();
			}

			/**
			 * @Features: 开启推送
			 */
			@Override
			public void addNotification() {
				NotificationUtil.cancelAll(DoodleActivity.this);
				NotificationUtil.add(DoodleActivity.this);
			}

			/**
			 * @Features: 取消推送
			 */
			@Override
			public void cancelNotification() {
				NotificationUtil.cancelAll(DoodleActivity.this);
			}

			/**
			 * @Features: 显示功能条
			 * @param dx
			 *            起始横坐标
			 * @param dy
			 *            起始纵坐标
			 * @param width
			 *            宽度
			 * @param height
			 *            高度
			 */
			@Override
			public void showFeatureView(int dx, int dy, int width, int height) {
				DoodleActivity.this.showFeatureView(dx, dy, width, height);
			}

			/**
			 * @Features: 内购
			 */
			@Override
			public void buy(int nID) {
				// nID travels as the message object and is used as an index into goodsArray when
				// the message is handled.
				Message msg = DoodleActivity.this.billHandler.obtainMessage(
						MSG_CALL_BILLING, nID);
				DoodleActivity.this.billHandler.sendMessage(msg);
			}

			@Override
			public boolean isNetworkAvailable() {
				return DNetworkStatus.isNetworkAvailable(DoodleActivity.this);
			}

		});
	}

	private void initPlatform() {
		DoodleStore.setPurchaseFinishedListener(new DoodleStore.PurchaseFinishedListener() {

			@Override
			public void onPurchaseSuccess() {
				Gdx.app.log("myk", "paySucess");
			}

			@Override
			public void onPurchaseFail(String failContent) {
				Gdx.app.log("myk", "payFail");
			}
		});

		postRunnable(new Runnable() {

			@Override
			public void run() {
			}
		});
		// Stored in seconds, the unit the daily-bonus code divides by 86400 to get day numbers.
		MyDGlobalPrefences.serverTime = System.currentTimeMillis() / 1000;
	}

	/**
	 * Fetches the current time as JSON and stores its unixtime field in serverTime; a non-200
	 * response, or an exception thrown before the assignment, leaves serverTime as it was, and
	 * finally closes the connection either way.
	 */
	private void requestServerTime() {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(
					"http://worldtimeapi.org/api/timezone/America/Argentina/Salta");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// Only the connect phase is bounded, at two seconds; no read timeout is set.
			conn.setConnectTimeout(2000);

			if (conn.getResponseCode() == 200) {
				InputStream istm = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						istm));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

				String str = sb.toString();
				Json json = new Json();
				PythonDict d = json.fromJson(PythonDict.class, str);
				Object objU = d.get("unixtime");
				long unixtime = ConvertUtil.convertToLong(objU, -1);
				Log.i("ServerTime：", unixtime + " ");
				// unixtime is already in seconds; a failed parse keeps the -1 sentinel checked by the
				// bonus code.
				MyDGlobalPrefences.serverTime = unixtime;
				Log.i("serverTime", "" + MyDGlobalPrefences.serverTime);

				istm.close();
				conn.disconnect();

			}
			
		} catch (Exception e) {
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更多游戏
	 */
	public void showMoreGames() {
		try {
			// Errors while starting the activity are only logged, while OutOfMemoryError is
			// rethrown rather than swallowed.
			Intent intent = new Intent(this, MoreGamesActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 功能条
	 */
	public void showFeatureView(int dx, int dy, int width, int height) {
		DoodleAds.showBanner(true);
	}

	public void closeFeatureView() {
		DoodleAds.showBanner(false);
	}

	/**
	 * 全屏广告
	 */
	public void showFullScreenAd() {
		DoodleAds.showInterstitial();
	}

	public boolean isFullScreenSmallReady() {
		return DoodleAds.hasInterstitialAdsReady();
	}

	public void rate() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Asks an installed app that handles the market scheme to show this package's listing;
			// when none exists, the exception is caught and logged.
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The create message is handled only after onCreate returns, so store may still be null
		// when this first runs.
		if (store != null) {
			store.onResume();
		}
		Gdx.app.log("DoodleActivity", "onResume");
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (store != null) {
            store.onDestroy();
        }
        Gdx.app.log("DoodleActivity", "onDestory");
        // Ends the whole process, so static state such as serverTime and the cached bonus values
        // is reloaded on the next launch.
        System.exit(0);
    }

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_CALL_BILLING: {
					// A non-Integer object or an index outside goodsArray throws here and is only
					// logged by the catch below.
					int nID = (Integer) msg.obj;
					store.buy(goodsArray[nID]);
					break;
				}
				case MSG_BILLING_CREATE: {
					store = new DoodleStore(base64EncodedPublicKey, goodsArray);
					store.onCreate(DoodleActivity.this);

					break;
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
