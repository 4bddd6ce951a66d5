/*
 * Keeps the running score of one play session in static fields. The total is updated alongside
 * each category, so getTotal needs no summing. Airtime is counted in update calls: airStart shows
 * the air group and zeroes a counter, each update while airborne adds one point and refreshes the
 * label, and airEnd banks the counter as hang-time score. setAirGroup must supply the group before
 * airStart, update or end run, and reset clears it, so it must be supplied again after each reset.
 */
package com.jalnolia.stickman.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalnolia.utils.MathUtil;

public class Score {
	private static int forceScore = 0;
	private static int hangTimeScore = 0;
	private static int carBreakScore = 0;
	private static int personBreakScore = 0;

	private static int distanceScore = 0;

	private static int toatalScore = 0;

	private static boolean air = false;
	private static int airScoreTemp = 0;

	private static Group airGroup = null;
	private static Label airLabel;
	private static float prograss = 0;

	public static void addForceScore(int score) {
		forceScore += score;
		toatalScore += score;
	}

	/**
	 * Keeps the best distance so far and adds only the increase to the total. For example, 100
	 * then 150 adds 50, and a later 120 adds nothing.
	 */
	public static void setDistanceScore(int score) {
		if (score > distanceScore) {
			toatalScore += score - distanceScore;
			distanceScore = score;
		}
	}

	private static void addHangTimeScore(int score) {
		hangTimeScore += score;
		toatalScore += score;
	}

	private static void addPersonBreakScore(int score) {
		personBreakScore += score;
		toatalScore += score;
	}

	public static void update() {
		if (air) {
			airScoreTemp++;
			airLabel.setText(MathUtil.toString(airScoreTemp));
		}
	}

	public static void setAirGroup(Group group) {
		airGroup = group;
		airGroup.setColor(1, 1, 1, 0);
		// The label is looked up by actor name inside the group; update writes the running air
		// counter into it.
		airLabel = (Label) airGroup.findActor("airScore_text");
	}

	public static void addBrokenScore(int score) {
		addPersonBreakScore(score);
	}

	public static void airStart() {
		// Ignored while an airtime is already running, so the counter is not zeroed mid-jump, and
		// also ignored after end.
		if (air || end) {
			return;
		}

		airScoreTemp = 0;
		air = true;
		airGroup.setColor(1, 1, 1, 1);
		airGroup.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.05f),
				Actions.scaleTo(1f, 1f, 0.05f)));
	}

	public static void airEnd() {
		if (!air) {
			return;
		}
		air = false;
		airGroup.setColor(1, 1, 1, 0);
		addHangTimeScore(airScoreTemp);
	}

	public static int getTotal() {
		return toatalScore;

	}

	public static void reset() {
		airGroup = null;
		air = false;
		forceScore = 0;
		hangTimeScore = 0;
		carBreakScore = 0;
		personBreakScore = 0;

		distanceScore = 0;

		toatalScore = 0;

		prograss = 0f;

		airScoreTemp = 0;
		end = false;
		Gdx.app.log("Score", "score reset");
	}

	public static void setPrograss(float prograss) {
		Score.prograss = prograss;
	}

	public static float getPrograss() {
		return prograss;
	}

	public static void restart() {
		end = false;
	}

	public static int getHangTimeScore() {
		return hangTimeScore;
	}

	private static boolean end;

	/**
	 * Banks any running airtime before hiding the group. The end flag stays set until reset or
	 * restart, and while it is set airStart is blocked.
	 */
	public static void end() {
		end = true;
		Score.airEnd();
		airGroup.getActions().clear();
		airGroup.setColor(1, 1, 1, 0);
	}
}
