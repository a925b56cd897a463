/*
 * Tests of points and levels. Points stored as "userpoints" and then confirmed set the current
 * level and its upper bound. A rise is flagged and stored, while a drop clears the flag but leaves
 * the stored level alone. The tests also show that checkAchievements earns each reached threshold
 * once, adds its points, and leaves counts of what remains.
 */
package com.lorrezo.usvotes2012;

import static org.junit.Assert.assertEquals;

import host.Start;

import org.junit.Test;

public class RulesTest extends AppTest {

	static void points(int points) {
		// The level is recomputed right after the write, so each assert sees the level for exactly
		// those points.
		Globals.mDbHelper.updateSettingbyName("userpoints", Integer.toString(points), 0);
		Globals.AchievementLevel.ConfirmAchievementLevel();
	}

	@Test
	public void levelBandsAndTheRiseThatIsStored() throws Exception {
		Start.launch();
		AchievementLevelSpec level = Globals.AchievementLevel;
		// 19 points is level 1, whose bound is 20. 20 points is level 2, bound 100. 25600 is level
		// 11, bound 39710.
		points(19);
		assertEquals(1, level.GetCurrentLevel());
		assertEquals(20, level.GetLevelMax());
		assertEquals(false, Globals.newLevelAchieved);
		points(20);
		assertEquals(2, level.GetCurrentLevel());
		assertEquals(100, level.GetLevelMax());
		assertEquals(true, Globals.newLevelAchieved);
		assertEquals("2", Globals.mDbHelper.fetchSettingValue("level"));
		points(25600);
		assertEquals(11, level.GetCurrentLevel());
		assertEquals(39710, level.GetLevelMax());
		// Dropping back to 19 gives level 1 again, but raises no new-level flag and keeps "11"
		// stored.
		points(19);
		assertEquals(1, level.GetCurrentLevel());
		assertEquals(false, Globals.newLevelAchieved);
		assertEquals("11", Globals.mDbHelper.fetchSettingValue("level"));
	}

	@Test
	public void thresholdsEarnOnceAndLeaveRemainingCounts() throws Exception {
		participate();
		for (String qid : new String[] { "101", "102", "107" })
			Globals.mDbHelper.UpdateAnswer(qid, "Barack Obama");
		// A sharing count of 3 reaches both share thresholds in one check.
		Globals.mDbHelper.updateSettingbyName("sharing", "3", 0);
		assertEquals("[Level 2, 1 Question, Share once, Share 3 times]", Globals.AchievementMonitoring.checkAchievements().toString());
		assertEquals("60", Globals.mDbHelper.fetchSettingValue("userpoints"));
		assertEquals(2, Globals.mDbHelper.GetRemaining(3));
		assertEquals(7, Globals.mDbHelper.GetRemaining(4));
		assertEquals(2, Globals.mDbHelper.GetRemaining(9));
		assertEquals(2, Globals.mDbHelper.GetRemaining(12));

		// A second check earns nothing and the points stay at 60, so each threshold pays only
		// once.
		assertEquals("[]", Globals.AchievementMonitoring.checkAchievements().toString());
		assertEquals("60", Globals.mDbHelper.fetchSettingValue("userpoints"));
	}
}
