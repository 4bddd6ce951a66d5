/*
 * Maps game events to analytics calls: each public method builds a one-entry parameter map under
 * one of six event names and hands it to a registered listener. Events are dropped unless the app
 * runs on Android and a listener has been set. Level, character, car-purchase, LTO level and day
 * indexes are zero-based and reported one-based.
 */
package com.jalnolia.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtils {

    private static FlurryListener listener;

    /**
     * A fresh one-entry map of key to value is built on each Android call, before the listener is
     * checked.
     */
    private static void send(String key, String value, String eventName) {
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            Map<String, String> params = new HashMap<String, String>(1);
            params.put(key, value);
            if (listener != null) {
                listener.logEvent(eventName, params);
            }
        }
    }

    public static void setListener(FlurryListener listener) {
        FlurryUtils.listener = listener;
    }

    private static void Level(String key, String value) {
        send(key, value, "Level");
    }

    private static void Charge(String key, String value) {
        send(key, value, "Charge");
    }

    private static void Store(String key, String value) {
        send(key, value, "Store");
    }

    private static void LTO(String key, String value) {
        send(key, value, "LTO");
    }

    private static void View(String key, String value) {
        send(key, value, "View");
    }

    private static void guide(String key, String value) {
        send(key, value, "Guide");
    }

    /**
     * Index 0 is reported as "level1".
     */
    public static void level_start(int level) {
        Level("level_start", "level" + (level + 1));
    }

    public static void level_3stars(int level) {
        Level("level_3stars", "level" + (level + 1));
    }

    /**
     * Logged under the key level_re.
     */
    public static void level_retry(int level) {
        Level("level_re", "level" + (level + 1));
    }

    public static void level_pause(int level) {
        Level("level_pause", "level" + (level + 1));
    }

    public static void level_unlock(int level) {
        Level("level_unlock", "level" + (level + 1));
    }

    public static void level_lose(int level) {
        Level("level_lose", "level" + (level + 1));
    }

    public static void level_buyback(int level) {
        Level("level_buyback", "level" + (level + 1));
    }

    public static void Package_buy() {
        Charge("Package_buy", "Package_buy");
    }

    /**
     * The coin pack name is passed through unchanged as the value.
     */
    public static void Coin_buy(String coinPack) {
        Charge("Coin_buy", coinPack);
    }

    /**
     * Car and level are sent as given, not shifted, e.g. car 2 at level 3 gives "car_2_level_3".
     */
    public static void Levelup_fuel_purchase(int car, int level) {
        Store("Levelup_fuel_purchase", "car_" + car + "_level_" + level);
    }

    public static void Levelup_speed_purchase(int car, int level) {
        Store("Levelup_speed_purchase", "car_" + car + "_level_" + level);
    }

    public static void Levelup_turn_purchase(int car, int level) {
        Store("Levelup_turn_purchase","car_" + car + "_level_" + level);
    }

    /**
     * Shifted by one like level indexes, so character 0 is "character_1".
     */
    public static void character_purchase(int character) {
        Store("Character_purchase", "character_" + (character + 1));
    }

    public static void car_purchase(int car) {
        Store("Car_purchase", "car_" + (car + 1));
    }

    public static void LTO_show() {
        LTO("LTO_show", "show");
    }

    public static void LTO_buy() {
        LTO("LTO_buy", "buy");
    }

    public static void LTO_success() {
        LTO("LTO_success", "success");
    }

    public static void LTO_Level(int level) {
        LTO("LTO_Level", "LTO_level_" + (level + 1));
    }

    public static void More_Game_click() {
        View("More_Game_click", "click");
    }

    /**
     * Day 0 is reported as "daily_bonus_1".
     */
    public static void daily_bonus(int day) {
        View("daily_bonus", "daily_bonus_" + (day + 1));
    }

    public static void Ads_show() {
        View("Ads_show", "show");
    }

    public static void newbie(String step) {
        guide("newbie", step);
    }

    /**
     * Receives each event name with its one-entry parameter map; it is set through setListener,
     * and a null listener silences all events.
     */
    public interface FlurryListener {
        void logEvent(String eventName, Map<String, String> params);
    }
}
