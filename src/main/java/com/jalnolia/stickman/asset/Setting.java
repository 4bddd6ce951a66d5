/*
 * Persists the player's progress and options as one SettingData object, serialised to JSON under
 * the key "settingData" in the libGDX preferences named "game_data", and exposes it through static
 * helpers. init must run first: it opens the preferences, loads or creates the data, and evaluates
 * the time-limited sale flag. Most setters write straight through with saveData, which serialises
 * the whole object and flushes. A few flag setters and addKill change memory only and are
 * persisted by the next saveData. Helpers that call checkSettingData load the data lazily; the
 * rest assume it is already loaded.
 */
package com.jalnolia.stickman.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.stickman.loader.CarDataLoader;
import com.jalnolia.utils.FlurryUtils;

public class Setting {

	public static SettingData settingData;
	public static Preferences mPreferences;

	public static int levelId;

	/**
	 * Seconds in one day (86400), used to turn second-based timestamps into day numbers.
	 */
	private static final long XDAY = 24 * 3600;

	public static boolean showBidAd = true;

	public static boolean showDaliyLimitDialog = true;

	public static boolean showLimitSale = false;

	public static boolean unLockAllLevel = false;

	public static void init() {
		mPreferences = Gdx.app.getPreferences("game_data");
		mPreferences.flush();
		loadData();
		checkLimitSale();
	}

	/** 免广告 */
	public static void adFree() {
		settingData.adFree();
		saveData();
	}

	/**
	 * 是否有车可以解锁
	 * 
	 * @return 返回可以解锁的id
	 */
	public static int getUnlockCar() {
		// Returns the first car whose slot 0 is below 1 and whose level-1 cost, cost[0] of entry 1
		// in CarDataLoader data, is strictly below the coins. With 500 coins and a cost of 500 the
		// car is skipped. Integer.MAX_VALUE means no car qualifies.
		for (int i = 0; i < Constant.VEHICLE_NAME.length; i++) {
			if (settingData.getCarLevel(i)[0] < 1
					&& getCoins() > CarDataLoader.carDatas.get(i).get(1).cost[0]) {
				return i;
			}
		}
		return Integer.MAX_VALUE;
	}

	public static long checkLimitSale() {
		// Seconds left of a 172800-second window (twice XDAY) counted from the first start time;
		// with a first start one hour ago this gives 169200. The sale is flagged only while more
		// than 60 seconds remain, the sale was not already taken, and car 8 is still locked. The
		// flag is only ever set here; limitSale clears it.
		long time = 172800L
				- (System.currentTimeMillis() / 1000 - Setting.settingData
						.getFirstStartTime());
		if (time > 60 && !settingData.isLimitSale() && !isCarUnLocked(8)) {
			showLimitSale = true;
		}
		return time;
	}

	private static void loadData() {

		// Reads mPreferences, so init must have opened the preferences before this runs, including
		// when it is reached through checkSettingData.
		String json = mPreferences.getString("settingData", "");
		Json jsonloder = new Json();
		// No stored text means there is no save yet. A parse failure also falls back to fresh
		// data.
		if (json != "") {
			try {
				settingData = jsonloder.fromJson(SettingData.class, json);
			} catch (Exception e) {
				createSettingData();
			}
		} else {
			createSettingData();
		}
		// Counted on every load but not saved here; the next saveData persists it.
		settingData.addPlayTimes();
	}

	public static void addPlayTimes() {
		settingData.addPlayTimes();
	}

	private static void checkSettingData() {
		if (settingData == null) {
			loadData();
		}
	}

	public static void createSettingData() {
		// Leaves an existing object untouched, so this only fills in a missing one.
		if (settingData == null) {
			settingData = new SettingData();
		}
	}

	public static void resetData() {
		settingData = new SettingData();
		saveData();
	}

	public static void getMaxLevel() {
		// Scans from the highest level down and stores the first unlocked one in Config.levelId.
		// If no level is unlocked, Config.levelId keeps its old value.
		for (int i = Constant.LEVEL_NUMS - 1; i >= 0; i--) {
			if (isLevelUnlocked(i)) {
				Config.levelId = i;
				return;
			}

		}
	}

	public static boolean unLockLevel(int levelId) {
		// The helpers that take only a levelId pass level type 0; levelUnlockable and setScore
		// take the type from the caller. Analytics are logged only when the unlock actually
		// succeeds.
		boolean unlockresult = settingData.unLockLevel(0, levelId);
		if (unlockresult) {
			saveData();
			FlurryUtils.level_unlock(levelId);
		}
		return unlockresult;
	}

	public static void saveData() {
		if (settingData != null) {
			// Serialises the whole object, so every call rewrites every stored field.
			String json = settingData.toJsonString();
			mPreferences.putString("settingData", json);
			mPreferences.flush();
		}
	}

	public static void addCoins(int coins) {
		checkSettingData();
		settingData.addCoins(coins);
		saveData();
	}

	public static int getCoins() {
		checkSettingData();
		return settingData.getCoins();
	}

	/**
	 * @param levelId
	 *            从0开始
	 */
	public static boolean isLevelUnlocked(int levelId) {
		checkSettingData();
		return settingData.isLevelUnlocked(0, levelId);
	}

	public static boolean levelUnlockable(int levelType, int levelId) {
		checkSettingData();
		return settingData.levelUnlockable(levelType, levelId);
	}

	public static boolean isNotifactionOn() {
		checkSettingData();
		return settingData.isNotifactionOn();
	}

	public static void setNotifactionOn(boolean on) {
		checkSettingData();
		settingData.setNotifactionOn(on);
		saveData();
	}

	public static boolean isMusicOn() {
		checkSettingData();
		return settingData.isMusicOn();
	}

	public static void setMusicOn(boolean on) {
		checkSettingData();
		settingData.setMusicOn(on);
		saveData();
	}

	public static boolean isSoundOn() {
		checkSettingData();
		return settingData.isSoundOn();
	}

	public static void setSoundOn(boolean on) {
		checkSettingData();
		settingData.setSoundOn(on);
		saveData();
	}

	public static void limitSale() {
		checkSettingData();
		showLimitSale = false;
		settingData.limitSale();
		saveData();
	}

	public static boolean isMoreGame() {
		checkSettingData();
		return settingData.isMoreGame();
	}

	public static void setMoreGame(boolean isMoreGame) {
		settingData.setIsMoreGame(true);
		saveData();
	}

	public static int getPlayTimes() {
		checkSettingData();
		return settingData.getPlayTime();
	}

	public static void setScore(int levelType, int levelId, int score) {
		checkSettingData();
		settingData.setScore(levelType, levelId, score);
		saveData();
	}

	/**
	 * This method and the helpers below it skip checkSettingData, so init must already have loaded
	 * the data.
	 */
	public static boolean isFinish_tutorial() {
		return settingData.isFinish_tutorial();
	}

	public static void setFinish_tutorial(boolean finish) {
		settingData.setFinish_tutorial(finish);
		saveData();
	}

	public static void setUseHint_tutorial(boolean use) {
		settingData.setUseHint_tutorial(use);
		saveData();
	}

	public static boolean isUseHint_tutorial() {
		return settingData.isUseHint_tutorial();
	}

	public static int getFailTime(int type, int levelId) {
		return settingData.getFailTime(type, levelId);
	}

	public static void resetFailTime(int type, int levelId) {
		settingData.resetFailTime(type, levelId);
		saveData();
	}

	public static void addFailTime(int type, int levelId) {
		settingData.addFailTime(type, levelId);
		saveData();
	}

	public static boolean isRated() {
		return settingData.isRated();
	}

	public static boolean isAdFree() {
		return settingData.isAdFree();
	}

	public static void rate() {
		settingData.rate();
		saveData();
	}

	/**
	 * 用于flurry的empty事件,使其一个对象进触发一次这个事件。
	 */
	public static boolean isFlurry(String name) {
		// Returns false the first time a name is seen and true afterwards. The mark is put but not
		// flushed here, so it reaches storage with the next saveData.
		boolean isLogged = mPreferences.getBoolean(name, false);
		if (!isLogged) {
			mPreferences.putBoolean(name, true);
		}
		return isLogged;
	}

	public static int getCarLevel(int carId, int level) {
		// The level argument picks a slot in the car's level array; slot 0 being nonzero is what
		// isCarUnLocked treats as owned.
		return settingData.getCarLevel(carId)[level];
	}

	public static void setCarLevel(int carId, int level, int value) {
		settingData.getCarLevel(carId)[level] = value;
		saveData();
	}

	public static int getHighestScore(int levelId) {
		return settingData.getHighestScore(0, levelId);
	}

	public static int getStar(int levelId) {
		return settingData.getStar(0, levelId);
	}

	public static void setStar(int levelId, int star) {
		settingData.setStar(0, levelId, star);
		saveData();
	}

	public static void setHighestScore(int levelId, int score) {
		settingData.setScore(0, levelId, score);
		saveData();
	}

	public static void addKill() {
		settingData.addKill();
	}

	public static int getKill() {
		return settingData.getKill();
	}

	public static int getAchieveId() {
		return settingData.getAchieveId();
	}

	public static void addAchieveId() {
		settingData.addAchieveId();
		saveData();
	}

	public static float getPrograss(int levelId) {
		return settingData.getPrograss(levelId);
	}

	public static void setPrograss(int levelId, float prograss) {
		settingData.setPrograss(levelId, prograss);
		saveData();
	}

	public static boolean isTutorialFinished(int id) {
		return settingData.isFinishTutorial(id);
	}

	public static void finishTutorial(int id) {
		settingData.finishTutorial(id);
		saveData();
	}

	public static void unLockCharacter(int Id) {
		settingData.unlockCharacter(Id);
		saveData();
	}

	public static boolean isCharacterUnlocked(int characterId) {
		return settingData.isCharacterUnlocked(characterId);
	}

	public static void unLockCar(int carid) {
		// Sets all three slots to 1. Each setCarLevel already saves, so this writes the data four
		// times.
		setCarLevel(carid, 0, 1);
		setCarLevel(carid, 1, 1);
		setCarLevel(carid, 2, 1);
		saveData();
	}

	public static void addDailyTimes() {
		settingData.addDaliyTimes();
		saveData();
	}

	public static int getDailyTimes() {
		return settingData.getDaliyTimes();
	}

	public static boolean isCarUnLocked(int carId) {
		return getCarLevel(carId, 0) != 0;
	}

	public static void setCarId(int carid) {
		settingData.setCarid(carid);
		saveData();
	}

	public static int getCarId() {
		return settingData.getCarid();
	}

	public static boolean isFirstFaliure() {
		return settingData.isFirstFaliure();
	}

	public static void setFirstFaliure(boolean first) {
		settingData.setFirstFaliure(first);
		saveData();
	}

	public static int getReloId() {
		return settingData.getReloId();
	}

	public static void setReloId(int reloId) {
		settingData.setReloId(reloId);
		// Keeps Config.reloId in step with the saved value.
		Config.reloId = reloId;
		saveData();
	}

	public static void setDailyLimitShowTime(long time) {
		settingData.setDailyLimitShowTime(time);
		saveData();
	}

	public static void setStoreLimitShowTime(long time) {
		settingData.setStoreLimitShowTime(time);
		saveData();
	}

	public static boolean isShowDailyLimitSale(long time) {
		checkLimitSale();
		if (showLimitSale && showDaliyLimitDialog) {
			long lastTime = settingData.getDailyLimitShowTime();
			// Compares day numbers, not elapsed time. With lastTime 86400 (day 1), a time of
			// 172799 is still day 1 and gives false, while 172800 is day 2 and gives true. It also
			// needs both showLimitSale, refreshed just above, and showDaliyLimitDialog.
			if (time / XDAY - lastTime / XDAY >= 1) {
				return true;
			}
		}
		return false;
	}

	public static boolean isShowStoreLimitSale(long time) {
		checkLimitSale();
		if (!showLimitSale) {
			return false;
		}
		long lastTime = settingData.getStoreLimitShowTime();
		// Uses the same day-number test as the daily check, but without the dialog switch.
		if (time / XDAY - lastTime / XDAY >= 1) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean checkTutorial_notpassTutorial() {
		if (Config.levelId == 1 && !isTutorialFinished(Constant.TUTORIAL_OILUPGRADE)) {
			return true;
		}
		return false;
	}

	public static int getSettleTutorialTimes() {
		return settingData.getSettleTutorialTimes();
	}

	public static void addSettleTutorialTimes() {
		settingData.addSettleTutorialTimes();
		saveData();
	}

	public static boolean isEnter_game() {
		return settingData.isEnter_game();
	}

	public static void setEnter_game(boolean enter_game) {
		settingData.setEnter_game(enter_game);
	}

	public static boolean isEnter_level() {
		return settingData.isEnter_level();
	}

	public static void setEnter_level(boolean enter_level) {
		settingData.setEnter_level(enter_level);
	}

	public static boolean isFinish_level() {
		return settingData.isFinish_level();
	}

	public static void setFinish_level(boolean finish_level) {
		settingData.setFinish_level(finish_level);
	}

	public static boolean isGet_crashbonus() {
		return settingData.isGet_crashbonus();
	}

	public static void setGet_crashbonus(boolean get_chashbonus) {
		settingData.setGet_crashbonus(get_chashbonus);
	}

	public static boolean isBuycar() {
		return settingData.isBuycar();
	}

	public static void setBuycar(boolean buycar) {
		settingData.setBuycar(buycar);
	}

	public static boolean isUpgrade_car() {
		return settingData.isUpgrade_car();
	}

	public static void setUpgrade_car(boolean upgrade_car) {
		settingData.setUpgrade_car(upgrade_car);
	}

	public static boolean isBuycharacter() {
		return settingData.isBuycharacter();
	}

	public static void setBuycharacter(boolean buycharacter) {
		settingData.setBuycharacter(buycharacter);
	}

}
