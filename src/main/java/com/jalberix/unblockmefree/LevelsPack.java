package com.jalberix.unblockmefree;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Database handler
 */

public class LevelsPack extends SQLiteOpenHelper
{
	// The Android's default system path of your application database; the constructor takes it
	// from the context.
	private static String DB_PATH = "/data/data/com.jalberix.unblockmefree/databases/";
	private static String DB_NAME = "freepuzzles.db"; 

	private SQLiteDatabase myDataBase; 
	
	private final Context myContext;
	private final String TABLE_NAME = "puzzles";
	private int packs[];
	private int maxLevels[];
	private int maxPacks;
	private int lastOpenPack = -1;
	private int lastOpenLevelNumber = -1;

	private AppGlobals.Level lastOpenLevel = null;
	
	/**
	 * Constructor 
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public LevelsPack(Context context)
	{
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}	

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 * */
	public void createDataBase() throws IOException
	{
		boolean dbExist = checkDataBase();
		if(!dbExist)
		{
			// This creates the databases directory and an empty file, so the FileOutputStream in
			// copyDataBase has a place to write; the copy then overwrites that file.
			this.getReadableDatabase();
			try
			{
				this.copyDataBase();
			}
			catch (IOException e) 
			{
				// The IOException becomes an unchecked Error, so callers never get it through the
				// declared throws IOException.
				throw new Error("Error copying database");
			}
		}
	}
	
	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase()
	{
		SQLiteDatabase checkDB = null;
		try
		{
			String myPath = DB_PATH + DB_NAME;
			// Any file that cannot be opened counts as absent, and createDataBase copies the asset
			// over it again.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
		}
		catch(SQLiteException e)
		{
		}

		if(checkDB != null)
		{
			checkDB.close();
		}

		return checkDB != null;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException
	{
		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		try
		{
			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream; the loop also stops on a zero-length read.
			while ((length = myInput.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		}
		finally
		{
			//Close the streams, also when the copy fails
			myOutput.close();
			myInput.close();
		}

	}

	public void openDataBase() throws SQLException
	{
		//Open the database
		String myPath = DB_PATH + DB_NAME;
		// Must run before initPacks or getLevel, which both use myDataBase. The file is opened
		// read-only, so the copied data never changes at runtime.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public synchronized void close() 
	{
		if(myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	public void initPacks()
	{
		String table = TABLE_NAME;
	    String[] columns = {"pack", "count(*)"};
	    String groupBy = "pack";
	    String orderBy = "pack";

		Cursor cursor = myDataBase.query(table, columns, null, null, groupBy, null, orderBy);

		// On an empty table, packs and maxLevels stay null and maxPacks stays 0.
		if (cursor.moveToFirst())
		{
			maxPacks = cursor.getCount();
			packs = new int[maxPacks];
			maxLevels = new int[maxPacks];
			for (int i = 0; i < maxPacks; i++)
			{
				packs[i] = cursor.getInt(0);
				// maxLevels is indexed by row position in ascending pack order, but getLevel
				// indexes it by the pack value itself. Pack values must therefore run 0, 1, 2, ...
				maxLevels[i] = cursor.getInt(1);
				cursor.moveToNext();
			}
		}			
		if (cursor != null && !cursor.isClosed())
			cursor.close();

	}
	
	public AppGlobals.Level getLevel(int pack, int number)
	{		
		AppGlobals.Level level = null;
		
		// A one-entry cache: repeated calls return the same Level instance, so changes a caller
		// makes to it are seen by later calls.
		if(pack == lastOpenPack && number == lastOpenLevelNumber && lastOpenLevel != null)
		{
			level = lastOpenLevel;
		}
		else if(number >= 0 && number < maxLevels[pack])
		{
			// Reached only for 0 <= number < level count of the pack; other numbers return null
			// without a query.
			String table = TABLE_NAME;
		    String[] columns = { "minmove", "board" };
		    String selection = "pack = ? and puzzle = ?";
		    String[] selectionArgs = { String.valueOf(pack), String.valueOf(number) };
		    String groupBy = null;
		    String having = null;
		    String orderBy = null;
	
			Cursor cursor = myDataBase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	
			if (cursor.moveToFirst())
			{
				level = AppGlobals.sharedAppGlobals().new Level();
				level.minMove = cursor.getInt(0);
				String[] items = cursor.getString(1).split(" ");
				// Board items are space-separated: "a b c" gives numObj 3.
				level.numObj = items.length;
				for (int iItem = 0; iItem < level.numObj; iItem++)
				{
					String[] datas = items[iItem].split(",");
					// An item without exactly five fields leaves its objs slot untouched but still
					// counts in numObj.
					if(datas != null && datas.length == 5)
					{
						int posx   = Integer.valueOf(datas[0]);
						int posy   = Integer.valueOf(datas[1]);
						int orient = Integer.valueOf(datas[2]);
						int goal   = Integer.valueOf(datas[3]);
						int length = Integer.valueOf(datas[4]);
						// Bit layout: posx from bit 8, posy bits 4-7, orient bit 3, goal bit 2,
						// length bits 0-1. Fields overlap unless posy < 16, orient and goal are 0
						// or 1, and length < 4. For example, 2,3,1,0,2 gives 512+48+8+0+2 = 570.
						level.objs[iItem] = posx << 8 | posy << 4 | orient << 3 | goal << 2 | length;
					}
				}
				// The cache is updated only when a row was found.
				lastOpenPack = pack;
				lastOpenLevelNumber = number;
				lastOpenLevel = level;
			}		
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return level;
	}

	public int getMaxPacks()
	{
		return maxPacks;
	}

	public int getMaxLevel(int index)
	{
		return maxLevels[index];
	}

}
