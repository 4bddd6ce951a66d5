/*
 * Keeps the daily-bonus streak in static fields mirrored to private SharedPreferences. init must
 * run first, since every other method reads preferences or the cached values. Times are epoch
 * seconds, a day number is the time divided by 86400, and -1 marks an unknown server time.
 */
package com.jalnolia.hpwheels;

import android.content.Context;
import android.content.SharedPreferences;

public class MyDGlobalPrefences {
	private static SharedPreferences preferences;
	private static int bonusCount;
	private static long bonusTime;

	public static long serverTime;

	public static void init(Context context) {

		preferences = context.getSharedPreferences(".dmgames_prefs",
				Context.MODE_PRIVATE);

		InitDailyBonus();
	}

	private static void InitDailyBonus() {
		bonusCount = preferences.getInt("BonusCount", -1);
		bonusTime = preferences.getLong("BonusTime", 0);
	}

	public static int GetBonusAlreadyGot() {
		return bonusCount;
	}

	// 返回的是增一后的值！！！
	public static int GetBonusCount(long serverTime) {
		if (serverTime == -1) {
			return -1;
		}

		// 毫秒 --> 秒
		if (bonusTime / serverTime > 100) {
			bonusTime = bonusTime / 1000;
		}
		// 获取最后记录的登录时间
		long preTime = bonusTime;
		if (bonusTime == 0) {
			preTime = serverTime;
		}

		long preday = preTime / 86400L;
		long curday = serverTime / 86400L;
		long daydiff = curday - preday;

		// 0 means never claimed, bonusCount+1 means a later day, and -1 means the same or an
		// earlier day.
		if (bonusCount == -1) {
			return 0;
		}
		if (daydiff >= 1) {
			return bonusCount + 1;
		}

		return -1;
	}

	public static void SetBonusCount(long serverTime) {
		if (serverTime == -1) {
			return;
		}
		// 获取最后记录的登录天数
		long preTime = bonusTime;
		if (bonusTime == 0) {
			preTime = serverTime;
		}
		long preday = preTime / 86400L;
		long curday = serverTime / 86400L;
		// 当前时间和最后记录的登录时间不在同一天 则当前天数+1 更新
		long daydiff = curday - preday;
		if (bonusCount == -1) {
			bonusCount = 0;
			bonusTime = serverTime;

			preferences.edit().putInt("BonusCount", bonusCount).commit();
			preferences.edit().putLong("BonusTime", bonusTime).commit();
		} else {
			if (daydiff > 0) {
				++bonusCount;
				bonusTime = serverTime;

				preferences.edit().putInt("BonusCount", bonusCount).commit();
				preferences.edit().putLong("BonusTime", bonusTime).commit();
			}
		}
	}
}
