/*
 * Tests the game's rules directly: where a dragged block snaps, which move wins, the move counts
 * behind ranks and difficulty names, how broken save files load, how a level's board is parsed,
 * and what follows a pack's last puzzle. Raw drags in logical points are used where whole-cell
 * slides cannot show a rule, and prepared game.sav files put the game straight onto late puzzles.
 */
package com.jalberix.unblockmefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalberix.unblockme.menu.MainMenuLayer;

import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.cocos2d.nodes.CocosNode;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: moves and snapping, the win, ranks and difficulty, saving, levels. */
public class RulesTest extends GameTestBase {
	@Test
	public void dragsSnapToTheNearestCellAndFreeTheCellsLeft() throws Exception {
		startGame(AppGlobals.kRelaxMode);
		// Point (235, 83) is cell (4, 5); a 20-unit drag snaps back to x 260 without counting,
		// while 30 units snaps one cell left to 210 and counts.
		drag(235, 83, -20, 0);
		assertEquals(260, blocks()[6].getPositionX(), 0);
		assertEquals("0", label("labelMoveCount"));
		drag(235, 83, -30, 0);
		assertEquals(210, blocks()[6].getPositionX(), 0);
		assertEquals("1", label("labelMoveCount"));
		slide(3, 5, -1, 0);
		slide(2, 5, 2, 0);
		// Moved back to column 4 and then left again, the block stops at column 2, beside the
		// vertical block in column 1.
		slide(4, 5, -3, 0);
		assertEquals(160, blocks()[6].getPositionX(), 0);

		// A 30-unit drag of the block at (4, 2) snaps one row down to y 158, and the next slide
		// moves it back up.
		drag(235, 233, 0, -30);
		assertEquals(358 - 50 * 3 - 50, blocks()[2].getPositionY(), 0);
		slide(4, 3, 0, -1);
		// Row 5 of column 4 is now empty, so the same block goes two rows down to y 108; the count
		// is 7 after the seven moves that changed a position.
		slide(4, 2, 0, 3);
		assertEquals(358 - 50 * 4 - 50, blocks()[2].getPositionY(), 0);
		assertEquals("7", label("labelMoveCount"));
	}

	@Test
	public void onlyTheGoalBlockAtTheRightEdgeWins() throws Exception {
		startGame(AppGlobals.kRelaxMode);
		globals().setSavedMoves(0, 2);
		slide(4, 2, 0, 1);
		// Column 3 is not the right edge, so there is no win and the puzzle stays.
		slide(2, 2, 1, 0);
		advance(1f);
		assertFalse((Boolean) get(game(), "isWin"));
		assertEquals("1", label("labelLevelNumber"));
		// The slide is stopped at the edge and wins; three moves do not beat the saved record of
		// 2, so it stays.
		slide(3, 2, 5, 0);
		advance(1f);
		assertEquals("2", label("labelLevelNumber"));
		assertEquals(2, globals().getSavedMoves(0));
	}

	@Test
	public void ranksAndDifficultiesFollowTheMoveCounts() throws Exception {
		writeVersion();
		launchToMenu();
		AppGlobals g = globals();
		int best = g.getBestSolution(0, 4);
		// 0 moves ranks 1, the best count ranks 3, up to five over ranks 2, and six over ranks 1.
		int[][] movesAndRank = { { 0, 1 }, { best, 3 }, { best + 5, 2 }, { best + 6, 1 } };
		for (int[] mr : movesAndRank) {
			g.setSavedMoves(4, mr[0]);
			assertEquals(mr[1], g.getPuzzleRank(0, 4));
		}
		g.setGamePack(AppGlobals.kIntermediatePack);
		g.setSavedMoves(4, g.getBestSolution(4) + 10);
		// In the intermediate pack ten moves over still ranks 2, so the allowance changes from
		// pack to pack.
		assertEquals(2, g.getPuzzleRank(1, 4));

		Set<String> seen = new HashSet<String>();
		for (int pack = 0; pack < 3; pack++) {
			g.setGamePack(pack);
			for (int i = 0; i < g.getMaxPuzzle(); i++) {
				int m = g.getBestSolution(i);
				// The difficulty comes from the best solution's move count: under 21 is Beginner,
				// under 26 Intermediate, under 31 Advanced and above that Expert.
				String expected = m < 21 ? "Beginner" : m < 26 ? "Intermediate" : m < 31 ? "Advanced" : "Expert";
				assertEquals(expected, g.getPuzzleDifficulty(i));
				seen.add(expected);
			}
			assertNull(g.getPuzzleDifficulty(g.getMaxPuzzle()));
		}
		assertEquals(4, seen.size());
	}

	@Test
	public void badOrShortFilesLoadAsDefaults() throws Exception {
		// Out-of-range values, a two-int record file, a wrong version and a two-byte config must
		// all load without failing.
		writeInts("game.sav", 7, -1, 5, 500, -3, 2, 2, 1, 1);
		writeInts("relax.mvs", 9, 8);
		writeInts("version.dat", -1, -1);
		FileOutputStream cfg = RuntimeEnvironment.getApplication().openFileOutput("game.cfg", 0);
		cfg.write(new byte[] { 0, 0 });
		cfg.close();
		launchToMenu();
		AppGlobals g = globals();
		assertTrue(g.getFirstLaunch());
		assertEquals(1, g.getCfgSoundFX());
		assertEquals(0, g.getCfgThemes());
		assertEquals(AppGlobals.kChallengeMode, g.getGameMode());
		assertEquals(AppGlobals.kBeginnerPack, g.getCurrentPack());
		assertEquals(0, g.getCurrentPuzzle());
		g.setGameMode(AppGlobals.kRelaxMode);
		assertEquals(0, g.getCurrentPuzzle());
		assertEquals(9, g.getSavedMoves(0));
		assertEquals(8, g.getSavedMoves(1));
		// The values present in the short record file are kept, and the rest read as 0.
		assertEquals(0, g.getSavedMoves(2));
		g.setGamePack(AppGlobals.kIntermediatePack);
		assertEquals(2, g.getCurrentPuzzle());
	}

	@Test
	public void levelsParseEveryBlockOfTheirBoard() throws Exception {
		launchToMenu();
		LevelsPack pack = new LevelsPack(activity);
		pack.openDataBase();
		pack.initPacks();
		assertEquals(3, pack.getMaxPacks());
		AppGlobals.Level level = pack.getLevel(0, 0);
		String[] items = GameTest.BOARD0.split(" ");
		assertEquals(items.length, level.numObj);
		for (int i = 0; i < items.length; i++) {
			String[] v = items[i].split(",");
			// The five fields are packed into one int; "2,2,1,1,2" gives 512 + 32 + 8 + 4 + 2 =
			// 558.
			int packed = Integer.parseInt(v[0]) << 8 | Integer.parseInt(v[1]) << 4 | Integer.parseInt(v[2]) << 3
					| Integer.parseInt(v[3]) << 2 | Integer.parseInt(v[4]);
			assertEquals(packed, level.objs[i]);
		}
		assertEquals(2, level.minMove);
		// A level is parsed once and then returned from the cache, and an index past the last
		// puzzle gives null.
		assertSame(level, pack.getLevel(0, 0));
		assertNull(pack.getLevel(0, pack.getMaxLevel(0)));
		pack.close();
	}

	@Test
	public void afterAPacksLastPuzzleComesTheNextPackAndAfterTheBonusPackTheMenu() throws Exception {
		// This save starts relax mode on puzzle 30, the last one of the beginner pack, where the
		// right arrow is hidden.
		writeInts("game.sav", 0, 0, 0, 29, 0, 5, 0, 0, 0);
		startGame(AppGlobals.kRelaxMode);
		assertEquals("30", label("labelLevelNumber"));
		assertFalse(((CocosNode) get(game(), "rarrow")).isVisible());
		play("1,2>1,3 2,2>1,2 0,2>0,3 0,0>0,1 2,0>0,0 4,0>2,0 4,1>4,0 2,3>4,3 3,4>3,3 0,5>1,5 0,3>0,4 "
				+ "0,1>0,2 1,1>0,1 3,3>3,1 4,3>2,3 4,4>2,4 4,0>4,3 2,0>4,0 3,1>3,0 1,2>4,2");
		// Solving the last puzzle moves on to puzzle 1 of the intermediate pack.
		advance(1f);
		assertEquals(AppGlobals.kIntermediatePack, globals().getCurrentPack());
		assertEquals("1", label("labelLevelNumber"));

		controller.pause().stop().destroy();
		newProcess();
		// This save starts relax mode on puzzle 10 of the last pack; solving it returns to the
		// main menu and resets to beginner puzzle 0.
		writeInts("game.sav", 0, 2, 0, 0, 0, 0, 0, 9, 0);
		startGame(AppGlobals.kRelaxMode);
		assertEquals("10", label("labelLevelNumber"));
		play("1,2>0,2 2,0>2,1 3,0>2,0 5,2>5,0 3,4>4,4 2,5>4,5 2,3>2,4 3,3>4,3 3,1>3,4 4,3>3,3 5,0>5,1 "
				+ "2,0>3,0 2,1>2,0 0,2>3,2 2,0>2,1 3,0>2,0 5,1>5,0 3,3>4,3 0,3>2,3 1,4>1,0 0,4>0,0 2,3>0,3 "
				+ "4,3>3,3 5,0>5,1 2,0>3,0 2,1>2,0 3,2>0,2 2,0>2,1 3,0>2,0 5,1>5,0 3,3>4,3 3,4>3,1 4,3>3,3 "
				+ "5,0>5,1 2,0>3,0 2,1>2,0 2,4>2,2 4,4>0,4 2,2>2,3 2,0>2,1 3,0>2,0 5,1>5,0 4,5>1,5 3,3>4,3 "
				+ "3,1>3,4 4,3>3,3 5,0>5,3 2,0>3,0 2,1>2,0 0,2>4,2");
		advance(1f);
		assertTrue(screen() instanceof MainMenuLayer);
		assertEquals(AppGlobals.kBeginnerPack, globals().getCurrentPack());
		assertEquals(0, globals().getCurrentPuzzle());
	}
}
