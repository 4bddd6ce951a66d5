/*
 * Holds the player's saved progress and settings: per-level unlock flags, stars, best scores, fail
 * counts and progress; coins and vehicle upgrade levels; unlocked characters; tutorial flags and
 * audio toggles. The object writes itself to pretty-printed JSON through libGDX Json. Several
 * mutators only move one way: tutorial flags, rate, adFree and limitSale can only become true, and
 * setScore and setPrograss keep only higher values. Unlocking a level takes two calls.
 * levelUnlockable checks that the level before it is open, and unLockLevel sets the flag and
 * reports whether it was newly set.
 */
package com.jalnolia.stickman.asset;

import com.badlogic.gdx.utils.Json;
import com.jalnolia.stickman.constant.Constant;

public class SettingData {    
    /**
     * Three rows of 50 slots, one slot per level as in stars and highestScore.
     */
    private int[][] failTimes = new int[3][50];
	/**
	 * Seconds since the epoch (currentTimeMillis / 1000), set once by the constructor.
	 */
	private long firstStartTime;
	
	/**
	 * Indexed [levelType][levelId], 2 by 50; setStar overwrites without comparing, so a lower star
	 * count replaces a higher one.
	 */
	private int[][] stars;

	/**
	 * Stored exactly as the setters receive them; this class never reads or compares these times.
	 */
	private long dailyLimitShowTime;
	private long storeLimitShowTime;
	
	private boolean limitSale = false;
    private boolean notifactionOn = true;
	private boolean musicOn = true;
	private boolean soundOn = true;
	/**
	 * Starts at 500; addCoins adds its argument unchecked, so a negative amount deducts.
	 */
	private int coins = 500;
	private int playTime = 0;
	private boolean finish_tutorial = false;
	private boolean useHint_tutorial = false;
	

    /**
     * Indexed [levelType][levelId] like stars.
     */
    private  int[][] highestScore = new int[2][50];

	private boolean adFree = false;
	private boolean rate;
	private boolean isMoreGame = false;
    
    
    /**
     * Kills toward the current achievement; addAchieveId resets it to 0, and getKill reports at
     * most 999.
     */
    private int killedPerson = 0;
	private int achieveId = 0;
	/**
	 * finishTutorial silently ignores ids outside 0..19, while isFinishTutorial indexes the array
	 * directly.
	 */
	private boolean tutorial[] = new boolean[20];
	private boolean[][] levels_unlock;
	private boolean character[] = new boolean[4];
	/**
	 * One row per entry of Constant.VEHICLE_NAME, three upgrade values each; getCarLevel hands
	 * back the row array itself, so writes into it change the stored levels.
	 */
	private int carLevel[][];
	private int carid = 0;
	private int daliyTimes = 0;
    private int reloId = 0;
	private boolean firstFaliure = false;
	private int settleTutorialTimes;
	/**
	 * One value per level; setPrograss only ever raises a slot.
	 */
	private float prograss[] = new float[50];

	/**
	 * Plain flags with ordinary setters; unlike the tutorial flags, these can be set back to
	 * false.
	 */
	private boolean buycar;
	private boolean buycharacter;
    private boolean upgrade_car;
    private boolean get_crashbonus;
    private boolean finish_level;
    private boolean enter_level;
    private boolean enter_game;

	int[] getCarLevel(int index) {
		return carLevel[index];
	}

	/**
	 * @return true if open a new level
	 */
	boolean unLockLevel(int levelType, int index) {
		// Returns true only the first time a level is opened; a repeated call returns false, so
		// the caller can react once to a new level. This does not consult Setting.unLockAllLevel.
		if (!levels_unlock[levelType][index]) {
			levels_unlock[levelType][index] = true;
			return true;
		} else {// unlocked
			return false;
		}
	}

	boolean isLevelUnlocked(int levelType, int levelId) {
		// The global Setting.unLockAllLevel switch overrides the stored flags.
		if (Setting.unLockAllLevel) {
			return true;
		}
		return levels_unlock[levelType][levelId];
	}

	/**
	 * can be unloked or showed
	 */
	boolean levelUnlockable(int levelType, int index) {
		// The level before index 0 is the last level of the previous level type.
		int lastLevelType = levelType;
		int lastLevelId = index - 1;
		// Example: levelType 1, index 0 gives the predecessor levelType 0, level
		// Constant.LEVEL_NUMS - 1.
		if (lastLevelId == -1) {// last level type
			lastLevelType--;
			lastLevelId = Constant.LEVEL_NUMS - 1;
		}
		// True only while this level is still locked and its predecessor is open. When
		// unLockAllLevel is on, the first test fails and the result is always false.
		if (!isLevelUnlocked(levelType, index)
				&& isLevelUnlocked(lastLevelType, lastLevelId)) {
			return true;
		}
		return false;
	}
	
	void addCoins(int coins){
		this.coins += coins;
	}

	int getCoins() {
		// Display cap: any stored total at or above 9999999 is reported as 9999999, while the
		// stored value keeps growing.
		if(coins >= 9999999){
			return 9999999;
		}
		return coins;
	}

	public SettingData() {

		carLevel = new int[Constant.VEHICLE_NAME.length][3];
		stars = new int[2][50];
		levels_unlock = new boolean[2][50];
		// Each row is replaced by a fresh 50-slot array, the same size as the one just allocated.
		for (int i = 0; i < levels_unlock.length; i++) {
			levels_unlock[i] = new boolean[50];
		}
		levels_unlock[0][0] = true;// level1 won't lock
		character[0] = true;// character1 won't lock
		// car1 starts at level 1
		carLevel[0][0] = 1;
		carLevel[0][1] = 1;
		carLevel[0][2] = 1;

		// Runs on every construction, so an instance built from saved JSON keeps this value only
		// if the saved field overwrites it.
		firstStartTime = System.currentTimeMillis() / 1000;
	}


	String toJsonString() {
		Json json = new Json();
		// Json serializes this object's fields by reflection, so renaming a field changes the
		// saved key.
		return json.prettyPrint(this);
	}

	boolean isNotifactionOn() {
		return notifactionOn;
	}

	void setNotifactionOn(boolean notifactionOn) {
		this.notifactionOn = notifactionOn;
	}

	boolean isMusicOn() {
		return musicOn;
	}

	void setMusicOn(boolean musicOn) {
		this.musicOn = musicOn;
	}

	boolean isSoundOn() {
		return soundOn;
	}

	void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}
	

	long getFirstStartTime(){
		return firstStartTime;
	}

	boolean isLimitSale() {
		return limitSale;
	}
	
	void limitSale(){
		limitSale = true;
	}



	boolean isMoreGame() {
		return isMoreGame;
	}

	void setIsMoreGame(boolean isMoreGame) {
		this.isMoreGame = isMoreGame;
	}

	
	int getPlayTime() {
		return playTime;
	}

	void addPlayTimes() {
		playTime++;
	}

	public boolean isFinish_tutorial() {
		return finish_tutorial;
	}

	public void setFinish_tutorial(boolean finish_tutorial) {
		// Once true, the flag stays true; later calls, including ones passing false, are ignored.
		if(this.finish_tutorial) return;
		this.finish_tutorial = finish_tutorial;
	}
	
	void setUseHint_tutorial(boolean useHint_tutorial){
		// Same one-way rule as setFinish_tutorial.
		if(this.useHint_tutorial) return;
		this.useHint_tutorial = useHint_tutorial;
	}
	
	boolean isUseHint_tutorial(){
		return useHint_tutorial;
	}
	int getFailTime(int i, int j) {
		// Indexed [row 0..2][levelId 0..49].
		return failTimes[i][j];
	}
    
	void resetFailTime(int i, int j){
		failTimes[i][j] = 0; 
	}
	void addFailTime(int i, int j) {
		failTimes[i][j]++;
	}

	boolean isRated() {
		return rate;
	}

	void rate() {
		if(!rate) rate = true;
	}
	
	void adFree() {
		this.adFree = true;
	}

	boolean isAdFree() {
		return adFree;
	}
	

    public int getHighestScore(int i,int j)
    {
        try {
            return highestScore[i][j];
        }catch (Exception e)
        {
            int tmp[][]=new int[2][48];
            for (int k = 0; k < highestScore.length; k++) {
                for (int k1 = 0; k1 < highestScore[k].length; k1++) {
                    tmp[k][k1]=highestScore[k][k1];
                }
            }

            highestScore=tmp;
            return highestScore[i][j];

        }
    }
    public int getStar(int i,int j)
    {
        return stars[i][j];
    }
    public void setScore(int i,int j,int s)
    {
        // Keeps the maximum: with a stored 120, s = 100 or 120 changes nothing, while s = 150
        // replaces it.
        if(highestScore[i][j]<s)
            highestScore[i][j] = s;
    }
	void addKill() {
		killedPerson++;
		
	}

	int getKill() {
		if(killedPerson > 999) return 999;
		return killedPerson;
	}

	int getAchieveId() {
		return achieveId;
	}

	void addAchieveId() {
		// Moving to the next achievement restarts the kill count from 0.
		achieveId++;
		this.killedPerson = 0;
	}

	float getPrograss(int i){
		return prograss[i];
	}

	void setPrograss(int i, float value){
		// Only raises the value: storing 0.4 and then 0.3 leaves 0.4.
		if(prograss[i] < value)
			prograss[i] = value;
	}

	boolean isFinishTutorial(int tutorialId) {
		return tutorial[tutorialId];
	}

	void finishTutorial(int tutorialId) {
		if(tutorialId < tutorial.length && tutorialId >= 0)
		tutorial[tutorialId] = true;
	}

	void unlockCharacter(int characterId) {
		character[characterId] = true;
	}

	boolean isCharacterUnlocked(int characterId) {
		return character[characterId];
	}

	int getDaliyTimes() {
		return daliyTimes;
	}
	
	void addDaliyTimes(){
		daliyTimes++;
	}

	void setCarid(int i){
		this.carid = i;
	}

	int getCarid(){
		return carid;
	}

	boolean isFirstFaliure() {
		return firstFaliure;
	}

	void setFirstFaliure(boolean firstFaliure) {
		this.firstFaliure = firstFaliure;
	}
    void setStar(int i, int j, int star){
        stars[i][j]=star;
    }

	int getReloId() {
		return reloId;
	}

	void setReloId(int reloId) {
		this.reloId = reloId;
	}

	long getDailyLimitShowTime() {
		return dailyLimitShowTime;
	}

	long getStoreLimitShowTime() {
		return storeLimitShowTime;
	}

	void setDailyLimitShowTime(long dailyLimitShowTime) {
		this.dailyLimitShowTime =dailyLimitShowTime;
	}

	void setStoreLimitShowTime(long storeLimitShowTime) {
		this.storeLimitShowTime =storeLimitShowTime;
	}

	int getSettleTutorialTimes() {
		return settleTutorialTimes;
	}

	void addSettleTutorialTimes() {
		 settleTutorialTimes++;
	}

	boolean isEnter_game() {
		return enter_game;
	}

	void setEnter_game(boolean enter_game) {
		this.enter_game = enter_game;
	}

	boolean isEnter_level() {
		return enter_level;
	}

	void setEnter_level(boolean enter_level) {
		this.enter_level = enter_level;
	}

	boolean isFinish_level() {
		return finish_level;
	}

	void setFinish_level(boolean finish_level) {
		this.finish_level = finish_level;
	}

	boolean isGet_crashbonus() {
		return get_crashbonus;
	}

	void setGet_crashbonus(boolean get_crashbonus) {
		this.get_crashbonus = get_crashbonus;
	}

	boolean isBuycar() {
		return buycar;
	}

	void setBuycar(boolean buycar) {
		this.buycar = buycar;
	}

	boolean isUpgrade_car() {
		return upgrade_car;
	}

	void setUpgrade_car(boolean upgrade_car) {
		this.upgrade_car = upgrade_car;
	}

	boolean isBuycharacter() {
		return buycharacter;
	}

	void setBuycharacter(boolean buycharacter) {
		this.buycharacter = buycharacter;
	}
	
}
