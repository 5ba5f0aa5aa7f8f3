/*
 * Keeps the game's shared settings and progress in one lazily created instance: board and menu
 * constants, the current pack and puzzle for each of the two modes, per-puzzle move records for
 * each mode, and four config bytes. Progress and settings are written to private app files
 * (game.cfg, version.dat, game.sav, relax.mvs, challenge.mvs), and each load method first sets
 * defaults, so a missing or short file leaves them in place. Puzzle counts and solutions come from
 * levelsPack, so openLevelPack must succeed before any method that calls getMaxPuzzle or getLevel.
 * Methods that move the current puzzle or record moves save to disk at once, while ads are shown
 * or hidden by posting messages to a Handler.
 */
package com.jalberix.unblockmefree;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.jalberix.audio.SoundManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2d.nodes.Director;

public class AppGlobals {
	public static final int kGridNumCols = 6;
	public static final int kGridNumRows = 6;
	public static final char kGridBlank = 0;
	public static final char kGridFilled = 1;
	public static final int kGridSize = 50;
	public static final int kGridHalfSize = kGridSize / 2;
	public static final int kFieldStartX = 10;
	public static final int kFieldStartY = 358;
	
	public static final int kBeginnerPack = 0;
	public static final int kIntermediatePack = 1;
	public static final int kBonusPack = 2;
	
	public static final int kTagLevelsList     = 2121731;
	public static final int kTagLevelsMenu     = 2121730;
	public static final int kTagMainMenu       = 2121728;
	public static final int kTagPlayMenu       = 2121729;
	public static final int kTagOptionsMenu    = 2121732;
	public static final int kTagHelpMenu       = 2121733;
	public static final int kTagCreditsMenu    = 2121734;
	public static final int kTagThemesMenu     = 2121735;
	public static final int kTagMainMenuTitle  = 2122240;
	public static final int kTagZoomAction     = 1069056;
	public static final int kCenterPosition    = 160;
	public static final int kLeftPosition      = -160;
	public static final int kRightPosition     = 480;
	
	public static final int kMenuMain          = 0;
	public static final int kMenuPlay          = 1;
	public static final int kMenuLevels        = 2;
	public static final int kMenuLevelsList    = 3;
	public static final int kMenuOptions       = 4;
	public static final int kMenuCredits       = 5;
	public static final int kMenuInstructions  = 6;
	public static final int kMenuThemes        = 7;
	public static final int kHelp              = 8;

	public static final int kMenuDirToLeft  = 0;
	public static final int kMenuDirToRight = 1;
	
	public static final float sceneTransitionDuration = 1.0f;
	
	public static final float kMenuTitleX = 3.0f;
	public static final float kMenuTitleY = 176.0f;
	public static final float kBottomMenuY = 20.0f;
	public static final float kMenuWordX = 141.0f;
	public static final float kMenuWordY = 60.0f;
	public static final float kLoadingTitleX = 163.0f;
	public static final float kLoadingTitleY = 376.0f;
	public static final float kBackButtonY = -160.0f;
	
	public static final byte kThemeNewer = 0;
	public static final byte kThemeOriginal = 1;
	
	public static final int kSfxClick = 0;
	public static final int kSfxBlockTouch = 1;
	public static final int kSfxResolved = 2;
	public static final int kSfxMax = 3;
	
	/**
	 * Indexed by the pack constants, so the order must stay beginner, intermediate, bonus;
	 * getPackName bounds the index by MAX_PACKS, so the length must match it.
	 */
	private static final String packNames[] = {
		"beginner_free",
		"intermediate_free",
		"bonus00_free"
	};
	
	/**
	 * getPuzzleDifficulty picks one of these by which minMove band of the difficulty thresholds
	 * below a puzzle falls in.
	 */
	private static final String difficultyNames[] = {
		"Beginner",
		"Intermediate",
		"Advanced",
		"Expert"
	};
	
	/**
	 * Listed in the same order as kSfxClick, kSfxBlockTouch and kSfxResolved, with kSfxMax equal
	 * to the count, and handed to SoundManager in initSound.
	 */
	private static final String sfxNames[] = {
		"click.ogg",
		"btouch.ogg",
		"resolved.ogg"
	};
	
	/* Minimum number of moves to solve the puzzle for each difficulty */
	public static final int kBeginnerLevel     = 0;
	public static final int kIntermediateLevel = 21;
	public static final int kAdvancedLevel     = 26;
	public static final int kExpertLevel       = 31;	
	
	/* Extra moves above the best solution still accepted for the middle rank, per pack */
	private static final int[] movesRank = {
		5, 10, 15, 20
	};
	
	/**
	 * Mode values index the first dimension of gamePack and gamePuzzle and choose between
	 * moveRelax and moveChallenge.
	 */
	public static final int kRelaxMode = 0;
	public static final int kChallengeMode = 1;
	
	/* Maximum puzzle available */
	public static final int MAX_MODE = 2;
	public static final int MAX_PACKS = 3;
	/**
	 * Each move table holds 3 packs × 400 slots = 1200 ints, so relax.mvs and challenge.mvs are
	 * each 4800 bytes regardless of how many levels a pack really has.
	 */
	public static final int MAX_PUZZLES = 400;

	
	/**
	 * Non-static inner class, so creating one needs an enclosing AppGlobals instance; minMove
	 * feeds the difficulty name, best solution and rank.
	 */
	public class Level {
		public int[] objs = new int[20];
		public int numObj;
		public int minMove;
	}
	
	public class LevelPack {
		public int numLevel;
		public Level[] level;
	}
	
	/**
	 * Current pack per mode, so relax and challenge keep separate positions.
	 */
	private int[] gamePack = new int[MAX_MODE];		/* Maximum 2 modes         */
	/**
	 * gamePuzzle[mode][pack] is the current puzzle index, kept separately for every pack in each
	 * mode.
	 */
	private int[][] gamePuzzle = new int[MAX_MODE][MAX_PACKS];
	/**
	 * moveRelax[pack][puzzle] and moveChallenge[pack][puzzle] hold the last recorded move count;
	 * resetStatistics clears them to 0.
	 */
	private int[][] moveRelax = new int[MAX_PACKS][MAX_PUZZLES];
	private int[][] moveChallenge = new int[MAX_PACKS][MAX_PUZZLES];
	private int gameMode;
	/**
	 * Snapshot filled by saveGameState and written back by restoreGameState.
	 */
	private int oldGameMode, oldGamePack, oldGamePuzzle;
	
	/**
	 * Read from version.dat and compared with APP_VERSION_INT to set firstLaunch.
	 */
	private long gameVersion;
	
	private int startMenu = kMenuMain;
	private int mainMenuDir = kMenuDirToLeft;
	private boolean backToGame = false;
	/**
	 * Set by saveGameState and cleared by restoreGameState, so a snapshot is applied at most once.
	 */
	private boolean stateSaved = false;
	private boolean firstStart = true;
	private boolean firstLaunch = false;
	/**
	 * These four bytes are stored in game.cfg in this field order.
	 */
	private byte cfgMusic;
	private byte cfgSoundFX;
	private byte cfgRelaxModeEnabled;
	private byte cfgThemes;
	
	private static SoundManager mSoundManager;
	
	private LevelsPack levelsPack;
	
	private static AppGlobals _sharedAppGlobals = null;
	
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so the first sharedAppGlobals
	 * call must come from a thread that has one, and the ad view is then changed on that thread.
	 */
	protected AppGlobals() {
		/* Fades the ad view in or out depending on the "viz" value */
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int viz = data.getInt("viz");
				
				// With no ad view the message is dropped and adVisible is left unchanged.
				if (UnblockMeFreeActivity.mAd != null) {
					if (viz == View.VISIBLE) {
						UnblockMeFreeActivity.mAd.setVisibility(View.VISIBLE);
						
						AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
						alpha.setDuration(400);
						// Keeps the end alpha after the fade so the view does not snap back.
						alpha.setFillAfter(true);
						alpha.setInterpolator(new AccelerateInterpolator());
						UnblockMeFreeActivity.mAd.startAnimation(alpha);
						
						// Set as soon as the fade starts, not when it ends.
						adVisible = true;
					} else if (viz == View.INVISIBLE) {
						AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
						alpha.setDuration(400);
						alpha.setFillAfter(true);
						alpha.setInterpolator(new AccelerateInterpolator());
						
						alpha.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {}
							@Override
							public void onAnimationRepeat(Animation animation) {}
							@Override
							public void onAnimationEnd(Animation animation) {
								// Visibility is switched only after the fade-out ends; switching
								// it earlier would hide the view before the fade could be seen.
								UnblockMeFreeActivity.mAd.setVisibility(View.INVISIBLE);
							}
						});
						
						UnblockMeFreeActivity.mAd.startAnimation(alpha);
						
						// Cleared immediately, while the fade-out is still running.
						adVisible = false;
					}
				}
			}
		};
	}

	/**
	 * Synchronizing on the class stops two threads on a first call from each building an instance
	 * and a Handler.
	 */
	public static AppGlobals sharedAppGlobals() {
		synchronized (AppGlobals.class) {
			if (_sharedAppGlobals == null) {
				_sharedAppGlobals = new AppGlobals();
			}
			return _sharedAppGlobals;
		}
	}	
	
	public int getMainMenuDir() {
		return mainMenuDir;
	}
	
	public void setMainMenuDir(int d) {
		mainMenuDir = d;
	}
	
	public int getStartMenu() {
		return startMenu;
	}
	
	public void setStartMenu(int m) {
		startMenu = m;
	}
	
	public boolean getFirstStart() {
		return firstStart;
	}
	
	public void setFirstStart(boolean s) {
		firstStart = s;
	}
	
	public boolean getFirstLaunch() {
		return firstLaunch;
	}
	
	public void setFirstLaunch(boolean s) {
		firstLaunch = s;
	}
	
	public boolean getBackToGame() {
		return backToGame;
	}
	
	public void setBackToGame(boolean b) {
		backToGame = b;
	}
	
	public void setGameMode(int m) {
		gameMode = m;
	}
	
	public int getGameMode() {
		return gameMode;
	}
	
	/**
	 * Writes the four config bytes raw, then version.dat with the current APP_VERSION_INT; each
	 * write has its own try, so a failure in one is printed and the other still runs.
	 */
	public void saveConfigToFile() {
		FileOutputStream fos;
		
		try {
			fos = Director.sharedDirector().getActivity().openFileOutput("game.cfg", Context.MODE_PRIVATE);
			try {
				byte []data = new byte[4];
				data[0] = cfgMusic;
				data[1] = cfgSoundFX;
				data[2] = cfgRelaxModeEnabled;
				data[3] = cfgThemes;
				fos.write(data);
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			fos = Director.sharedDirector().getActivity().openFileOutput("version.dat", Context.MODE_PRIVATE);
			try {
				DataOutputStream dos= new DataOutputStream(fos);
				// Stored as an 8-byte big-endian long, the form readLong in loadConfigFromFile
				// expects.
				dos.writeLong(AppVersion.APP_VERSION_INT);
				dos.flush();
				dos.close();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Defaults are music on, sound effects on, relax mode off and theme 0 (kThemeNewer); they
	 * stand whenever game.cfg is missing or unreadable.
	 */
	public void loadConfigFromFile() {
		FileInputStream fis;
		
		cfgMusic = 1;
		cfgSoundFX = 1;
		cfgRelaxModeEnabled = 0;
		cfgThemes = 0;
		
		try {
			fis = Director.sharedDirector().getActivity().openFileInput("game.cfg");
			
			byte []data = new byte[4];
			// A read shorter than four bytes applies none of the file, so a truncated file keeps
			// all four defaults.
			if (fis.read(data) == data.length) {
				cfgMusic = data[0];
				cfgSoundFX = data[1];
				cfgRelaxModeEnabled  = data[2]; 
				cfgThemes = data[3];
			}
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		
		// Left at 0 when version.dat is missing or short; 0 < 16777984 then sets firstLaunch.
		gameVersion = 0;
		
		try {
			fis = Director.sharedDirector().getActivity().openFileInput("version.dat");
			
			DataInputStream dis = new DataInputStream(fis);
			try {
				gameVersion = dis.readLong();
				
				/* In case the version file is bogus for whatever reason */
				if (gameVersion == -1) {
					gameVersion = 0;
				}
			} catch (EOFException e) {
				e.printStackTrace();
			}
			
			dis.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		/* The stored version is older than the current one, so treat this as the first launch */
		if (gameVersion < AppVersion.APP_VERSION_INT) {
			firstLaunch = true;
		}
	}	
	
	/**
	 * Out-of-range mode, pack and puzzle values are corrected in memory before writing, so the
	 * file holds valid indices; the layout is mode, relax pack, challenge pack, then a relax and a
	 * challenge puzzle per pack, 9 ints or 36 bytes.
	 */
	public void saveGameToFile() {
		FileOutputStream fos;
		
		if ((gameMode < 0) || (gameMode >= MAX_MODE)) {
			// An invalid mode becomes kRelaxMode here.
			gameMode = kRelaxMode;
		}
		
		if ((gamePack[kRelaxMode] < 0) || (gamePack[kRelaxMode] >= MAX_PACKS)) {
			gamePack[kRelaxMode] = kBeginnerPack;
		}
		
		if ((gamePack[kChallengeMode] < 0) || (gamePack[kChallengeMode] >= MAX_PACKS)) {
			gamePack[kChallengeMode] = kBeginnerPack;
		}
		
		try {
			fos = Director.sharedDirector().getActivity().openFileOutput("game.sav", Context.MODE_PRIVATE);
			try {
				DataOutputStream dos = new DataOutputStream(fos);
				dos.writeInt(gameMode);
				dos.writeInt(gamePack[kRelaxMode]);
				dos.writeInt(gamePack[kChallengeMode]);		
				for (int i=0; i<MAX_PACKS; i++) {
					if ((gamePuzzle[kRelaxMode][i] < 0) || (gamePuzzle[kRelaxMode][i] >= MAX_PUZZLES)) {
						gamePuzzle[kRelaxMode][i] = 0;
					}
					if ((gamePuzzle[kChallengeMode][i] < 0) || (gamePuzzle[kChallengeMode][i] >= MAX_PUZZLES)) {
						gamePuzzle[kChallengeMode][i] = 0;
					}
					dos.writeInt(gamePuzzle[kRelaxMode][i]);
					dos.writeInt(gamePuzzle[kChallengeMode][i]);
				}
			
				dos.flush();
				dos.close();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rewrites the whole 1200-int table pack by pack on every call, not just the changed entry.
	 */
	public void saveRelaxMovesToFile() {
		FileOutputStream fos;
		
		try {
			fos = Director.sharedDirector().getActivity().openFileOutput("relax.mvs", Context.MODE_PRIVATE);
			try {
				DataOutputStream dos = new DataOutputStream(fos);
				for (int i=0; i<moveRelax.length; i++) {
					for (int j=0; j<moveRelax[i].length; j++) {
						dos.writeInt(moveRelax[i][j]);
					}
				}
			
				dos.flush();
				dos.close();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public void saveChallengeMovesToFile() {
		FileOutputStream fos;
		
		try {
			fos = Director.sharedDirector().getActivity().openFileOutput("challenge.mvs", Context.MODE_PRIVATE);
			try {
				DataOutputStream dos = new DataOutputStream(fos);
				for (int i=0; i<moveChallenge.length; i++) {
					for (int j=0; j<moveChallenge[i].length; j++) {
						dos.writeInt(moveChallenge[i][j]);
					}
				}
			
				dos.flush();
				dos.close();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Defaults are challenge mode, beginner pack in both modes and puzzle 0 everywhere; fields
	 * past the end of a short game.sav keep them.
	 */
	public void loadGameFromFile() {
		FileInputStream fis;
		
		gameMode = kChallengeMode;
		gamePack[kRelaxMode] = kBeginnerPack;
		gamePack[kChallengeMode] = kBeginnerPack;
		for (int i=0; i<MAX_PACKS; i++) {
			gamePuzzle[kRelaxMode][i] = 0;
			gamePuzzle[kChallengeMode][i] = 0;
		}
		
		try {
			fis = Director.sharedDirector().getActivity().openFileInput("game.sav");
			DataInputStream dis = new DataInputStream(fis);
			try {
				// The first three ints are checked only after all three are read, so a bad mode
				// falls back to challenge and a bad pack to beginner.
				gameMode = dis.readInt();
				gamePack[kRelaxMode] = dis.readInt();
				gamePack[kChallengeMode] = dis.readInt();		

				/* Make sure the game mode, pack and puzzle values are correct, just incase the file
				 * is modified somehow by other sources */
				if ((gameMode < 0) || (gameMode >= MAX_MODE)) {
					gameMode = kChallengeMode;
				}
				
				if ((gamePack[kRelaxMode] < 0) || (gamePack[kRelaxMode] >= MAX_PACKS)) {
					gamePack[kRelaxMode] = kBeginnerPack;
				}
				
				if ((gamePack[kChallengeMode] < 0) || (gamePack[kChallengeMode] >= MAX_PACKS)) {
					gamePack[kChallengeMode] = kBeginnerPack;
				}
				
				for (int i=0; i<MAX_PACKS; i++) {
					gamePuzzle[kRelaxMode][i] = dis.readInt();
					gamePuzzle[kChallengeMode][i] = dis.readInt();
					if ((gamePuzzle[kRelaxMode][i] < 0) || (gamePuzzle[kRelaxMode][i] >= MAX_PUZZLES)) {
						gamePuzzle[kRelaxMode][i] = 0;
					}
					if ((gamePuzzle[kChallengeMode][i] < 0) || (gamePuzzle[kChallengeMode][i] >= MAX_PUZZLES)) {
						gamePuzzle[kChallengeMode][i] = 0;
					}

				}
			} catch (EOFException e) {
				e.printStackTrace();
			}
			
			dis.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			// The move tables are not cleared first, so with a missing or short file the entries
			// not read keep their in-memory values.
			fis = Director.sharedDirector().getActivity().openFileInput("relax.mvs");
			DataInputStream dis = new DataInputStream(fis);
			try {
				for (int i=0; i<moveRelax.length; i++) {
					for (int j=0; j<moveRelax[i].length; j++) {
						moveRelax[i][j] = dis.readInt();
					}
				}
			} catch (EOFException e) {
				e.printStackTrace();
			}
			
			dis.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		
		try {
			fis = Director.sharedDirector().getActivity().openFileInput("challenge.mvs");
			DataInputStream dis = new DataInputStream(fis);
			try {
				for (int i=0; i<moveChallenge.length; i++) {
					for (int j=0; j<moveChallenge[i].length; j++) {
						moveChallenge[i][j] = dis.readInt();
					}
				}
			} catch (EOFException e) {
				e.printStackTrace();
			}
			
			dis.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Changes memory only; the files keep the old values until the save methods run.
	 */
	public void resetStatistics() {
		gameMode = kChallengeMode;
		gamePack[kRelaxMode] = kBeginnerPack;
		gamePack[kChallengeMode] = kBeginnerPack;
		for (int i=0; i<MAX_PACKS; i++) {
			gamePuzzle[kRelaxMode][i] = 0;
			gamePuzzle[kChallengeMode][i] = 0;
		}
		for (int i=0; i<MAX_PACKS; i++) {
			for (int j=0; j<MAX_PUZZLES; j++) {
				moveRelax[i][j] = 0;
				moveChallenge[i][j] = 0;
			}
		}	
	}
	
	/**
	 * Resets pack and puzzles for the current mode only and keeps its move records; gameMode must
	 * be 0 or 1 since it is used as an index.
	 */
	public void restartGameMode() {
		int mode = gameMode;
		gamePack[mode] = kBeginnerPack;
		for (int i=0; i<MAX_PACKS; i++) {
			gamePuzzle[mode][i] = 0;
		}
		saveGameToFile();
	}
	
	/**
	 * Captures only the current mode, its pack and that pack's puzzle; other packs' positions are
	 * not part of the snapshot.
	 */
	public void saveGameState() {
		oldGameMode = gameMode;
		oldGamePack = gamePack[oldGameMode];
		oldGamePuzzle = gamePuzzle[oldGameMode][oldGamePack];
		stateSaved = true;
	}
	
	public void restoreGameState() {
		if (stateSaved == true) {
			gameMode = oldGameMode;
			gamePack[oldGameMode] = oldGamePack;
			gamePuzzle[oldGameMode][oldGamePack] = oldGamePuzzle;
			stateSaved = false;
		}
	}
	
	/**
	 * The three database steps must run in this order; on any exception levelsPack is set to null
	 * and false is returned, and the puzzle queries below then cannot be used.
	 */
	public boolean openLevelPack() {
		levelsPack = new LevelsPack(Director.sharedDirector().getActivity());
		try {
			levelsPack.createDataBase();
			levelsPack.openDataBase();
			levelsPack.initPacks();
			return true;
		}  catch (Exception e) {
			e.printStackTrace();
			levelsPack = null;
			return false;
		}
	}
	
	public void closeLevelPack() {
		// Null when the activity closes before the splash has opened the pack.
		if (levelsPack != null) levelsPack.close();
	}
	
	/**
	 * Returns null for an index outside the current pack's level count as reported by the
	 * database.
	 */
	public Level getPuzzleData(int level) {
		int p = getCurrentPack();
		
		if (level < 0 || level >= getMaxPuzzle()) {
			return null;
		}
		
		return levelsPack.getLevel(p, level);
	}
	
	/**
	 * An out-of-range mode falls back to the beginner pack.
	 */
	public int getCurrentPack() {
		if ((gameMode >= 0) && (gameMode < MAX_MODE)) {	
			return gamePack[gameMode];
		} else {
			return kBeginnerPack;
		}
	}
	
	public String getPackName() {
		int p = getCurrentPack();
		
		if ((p >= 0) && (p < MAX_PACKS)) {
			return packNames[p];
		} else {
			return null;
		}
	}
	
	/**
	 * Example: minMove 23 lies in [21, 26) and gives "Intermediate"; 31 or more gives "Expert",
	 * and a negative minMove gives null.
	 */
	public String getPuzzleDifficulty(int level) {
		int p = getCurrentPack();
		
		if ((p < 0) || (p >= MAX_PACKS)) {
			return null;
		}
		
		if (level < 0 || level >= getMaxPuzzle()) {
			return null;
		}
		
		Level lv = levelsPack.getLevel(p, level);
		int m = lv.minMove;
		
		if (m >= kBeginnerLevel && m < kIntermediateLevel) {
			return difficultyNames[0];
		} else if (m >= kIntermediateLevel && m < kAdvancedLevel) {
			return difficultyNames[1];
		} else if (m >= kAdvancedLevel && m < kExpertLevel) {
			return difficultyNames[2];
		} else if (m >= kExpertLevel) {
			return difficultyNames[3];
		} else {
			return null;
		}
	}
	
	/**
	 * Indexes gamePuzzle by gameMode directly, so gameMode must already be 0 or 1.
	 */
	public int getCurrentPuzzle() {
		int p = getCurrentPack();
		
		if ((p >= 0) && (p < MAX_PACKS)) {
			return gamePuzzle[gameMode][p];
		} else {
			return 0;
		}
	}
	
	public int getMaxPuzzle() {
		int p = getCurrentPack();
		
		return levelsPack.getMaxLevel(p);
	}
	
	/**
	 * Any mode other than relax reads the challenge table.
	 */
	public int getSavedMoves(int level) {
		int p = getCurrentPack();
		
		if ((p < 0) || (p >= MAX_PACKS)) {
			return 0;
		}		
		
		if ((level < 0) || (level >= getMaxPuzzle())) {
			return 0;
		}
		
		return (gameMode == kRelaxMode ? moveRelax[p][level] : moveChallenge[p][level]);
	}
	
	/**
	 * Bounds the level by MAX_PUZZLES and does not touch levelsPack, so it works before
	 * openLevelPack.
	 */
	public int getSavedMoves(int pack, int level) {
		if ((pack < 0) || (pack >= MAX_PACKS)) {
			return 0;
		}
		
		if ((level < 0) || (level >= MAX_PUZZLES)) {
			return 0;
		}
		
		return (gameMode == kRelaxMode ? moveRelax[pack][level] : moveChallenge[pack][level]);
	}	
	
	public int getBestSolution(int level) {
		int p = getCurrentPack();
		
		if ((p < 0) || (p >= MAX_PACKS)) {
			return 0;
		}		
		
		if ((level < 0) || (level >= getMaxPuzzle())) {
			return 0;
		}
		
		return levelsPack.getLevel(p, level).minMove;
	}
	
	public int getBestSolution(int pack, int level) {
		if ((pack < 0) || (pack >= MAX_PACKS)) {
			return 0;
		}
		
		if ((level < 0) || (level >= MAX_PUZZLES)) {
			return 0;
		}
		
		return levelsPack.getLevel(pack, level).minMove;
	}
	
	/**
	 * Example for pack 1 with extra 10 and best 22: 22 moves gives 3, 30 gives 2, 33 gives 1, and
	 * a stored 0 or any count under the best also gives 1.
	 */
	public int getPuzzleRank(int pack, int level) {
		int rank;
		
		if ((pack < 0) || (pack >= MAX_PACKS)) {
			return 1;
		}
		
		if ((level < 0) || (level >= MAX_PUZZLES)) {
			return 1;
		}
		
		int moves = getSavedMoves(pack, level);
		int bestMove = getBestSolution(pack, level);
		int extraMove = movesRank[pack];
		
		if (moves == bestMove) {
			rank = 3;
		} else if (moves > bestMove && moves <= (bestMove+extraMove)) {
			rank = 2;
		} else {
			rank = 1;
		}
		
		return rank;
	}
	
	/**
	 * Changes memory only; nothing is saved until saveGameToFile runs.
	 */
	public boolean setGamePack(int p) {
		if ((p >= 0) && (p < MAX_PACKS)) {	
			gamePack[gameMode] = p;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Overwrites the stored count even when it is worse than before, then rewrites that mode's
	 * whole move file.
	 */
	public boolean setSavedMoves(int level, int moves) {
		int p = getCurrentPack();
		
		if ((p < 0) || (p >= MAX_PACKS)) {
			return false;
		}	
		
		if ((level < 0) || (level >= getMaxPuzzle())) {
			return false;
		}
		
		if (gameMode == kRelaxMode) {
			moveRelax[p][level] = moves;	
			saveRelaxMovesToFile();
		} else {
			moveChallenge[p][level] = moves;
			saveChallengeMovesToFile();
		}
		
		return true;
	}

	/**
	 * Stops at the last level: in a 100-level pack, puzzle 99 becomes 100, then is clamped back to
	 * 99 before saving.
	 */
	public boolean setNextPuzzle() {
		int p = getCurrentPack();
		
		if ((p < 0) || (p >= MAX_PACKS)) {
			return false;
		}	
		
		gamePuzzle[gameMode][p]++;
		
		if (gamePuzzle[gameMode][p] >= getMaxPuzzle()) {
			gamePuzzle[gameMode][p] = getMaxPuzzle() - 1;
		}
		
		saveGameToFile();	
		
		return true;
	}
	
	/**
	 * Stops at puzzle 0 before saving.
	 */
	public boolean setPreviousPuzzle() {
		int p = getCurrentPack();
		
		if ((p < 0) || (p >= MAX_PACKS)) {
			return false;
		}	
		
		gamePuzzle[gameMode][p]--;
	
		if (gamePuzzle[gameMode][p] < 0) {
			gamePuzzle[gameMode][p] = 0;
		}

		saveGameToFile();
		
		return true;
	}	
	
	public boolean setPuzzle(int level) {
		int p = getCurrentPack();
		
		if ((p < 0) || (p >= MAX_PACKS)) {
			return false;
		}	
		
		if ((level < 0) || (level >= getMaxPuzzle())) {
			return false;
		}
		
		gamePuzzle[gameMode][p] = level;
		saveGameToFile();
		
		return true;
	}

	public void initSound() {
		System.gc();
    	mSoundManager = new SoundManager(Director.sharedDirector().getActivity(), sfxNames);
	}
	
	/**
	 * Any nonzero cfgSoundFX counts as on; with it at 0 nothing plays and false is returned.
	 */
	public boolean playSound(int soundId) {
		if (getCfgSoundFX() != 0) {
			return SoundManager.play(soundId);
		}
		return false;
	}
	
	public void setCfgThemes(byte cfgThemes) {
		this.cfgThemes = cfgThemes;
	}

	public byte getCfgThemes() {
		return cfgThemes;
	}

	public void setCfgSoundFX(byte cfgSoundFX) {
		this.cfgSoundFX = cfgSoundFX;
	}

	public byte getCfgSoundFX() {
		return cfgSoundFX;
	}
	
	/**
	 * Static but assigned in the constructor, so showAds and hideAds need sharedAppGlobals to have
	 * run first.
	 */
	private static Handler mHandler;
	
	/**
	 * Only queues the request; the fade and the adVisible change happen later when the Handler's
	 * thread handles it.
	 */
	public static void showAds() {
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("viz", View.VISIBLE);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
	
	public static void hideAds() {
		Message msg = mHandler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("viz", View.INVISIBLE);
		msg.setData(data);
		mHandler.sendMessage(msg);		
	}
	
	/**
	 * Follows the last handled message, not ones still queued.
	 */
	public static boolean adVisible = false;
}
