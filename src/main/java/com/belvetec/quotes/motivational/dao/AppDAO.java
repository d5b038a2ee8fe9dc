package com.belvetec.quotes.motivational.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import com.belvetec.quotes.motivational.Quote;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class acts as a middle layer  between App and SQLITE-Database
 */
@SuppressWarnings("deprecation")
public class AppDAO extends ContentProvider {

	DataBaseHelper mOpenHelper = null;

	private static AppDAO appDaoInstance = null;

	private static Context ctx = null;

	/**
	 * Every call builds a new AppDAO, which copies the bundled database if it is missing and then
	 * opens it. It also replaces the static ctx that all notify and setNotificationUri calls use,
	 * so every other method depends on this having run at least once.
	 */
	public static AppDAO getInstance(Context applicationContext) {
		ctx = applicationContext;
		appDaoInstance = new AppDAO(applicationContext);
		return appDaoInstance;
	}

	/**
	 * The order matters: createDataBase must put the file in place before openDataBase opens that
	 * path read-only, which throws if the file is absent.
	 */
	private AppDAO(Context context) {
		mOpenHelper = new DataBaseHelper(context);

		try {
			mOpenHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			mOpenHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
	}

	/* Quote record projection map. */
	private static HashMap<String, String> recordProjectionMap;

	private static final int RECORD_ID = 1;
	private static final UriMatcher sUriMatcher;
	private static final int DATABASE_VERSION = 1;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Only the bare table URI is registered. A URI with an id appended, like the one insert
		// returns, matches nothing: the overridden methods throw and the query helpers return
		// null.
		sUriMatcher.addURI(AppAuthority.AUTHORITY, AppAuthority.TABLE_NAME, RECORD_ID);
		recordProjectionMap = new HashMap<String, String>();
		// Names map to themselves, so the projection map acts as a whitelist. A projection column
		// outside these four makes the query throw.
		recordProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		recordProjectionMap.put(AppAuthority.AppTable.AUTHOR, AppAuthority.AppTable.AUTHOR);
		recordProjectionMap.put(AppAuthority.AppTable.QUOTE, AppAuthority.AppTable.QUOTE);
		recordProjectionMap.put(AppAuthority.AppTable.IS_FAVORITE, AppAuthority.AppTable.IS_FAVORITE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (sUriMatcher.match(uri)) {
		case RECORD_ID:
			qb.setTables(AppAuthority.TABLE_NAME);
			qb.setProjectionMap(recordProjectionMap);
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

			/** Tell the cursor what uri to watch, so it knows when its source data changes */
			c.setNotificationUri(ctx.getContentResolver(), uri);
			return c;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Retrive all records from SQLITE table
	 * 
	 * @param uri
	 *            the Authority URI
	 * @return a cursor object with all rows
	 */
	public Cursor query(Uri uri) {
		// Stays null when the URI does not match or the query throws. The list getters then hit
		// the null inside their try and return an empty list.
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			switch (sUriMatcher.match(uri)) {
			case RECORD_ID:
				cursor = db.rawQuery("SELECT * FROM " + AppAuthority.TABLE_NAME + ";", null);

				/** Tell the cursor what uri to watch, so it knows when its source data changes */
				cursor.setNotificationUri(ctx.getContentResolver(), uri);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Retrieve a record for give ID
	 * 
	 * @param uri
	 * @param id
	 *            the record 'id' value
	 * @return a cursor object with "1" record
	 */
	public Cursor queryById(Uri uri, int id) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			/* use "where" clause */
			String[] params = new String[] { id + "" };
			switch (sUriMatcher.match(uri)) {
			case RECORD_ID:
				cursor = db.rawQuery("SELECT * FROM " + AppAuthority.TABLE_NAME + " where " + AppAuthority.AppTable._ID + "=?;", params);

				/** Tell the cursor what uri to watch, so it knows when its source data changes */
				cursor.setNotificationUri(ctx.getContentResolver(), uri);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
	}

	public Cursor queryByFavorites(Uri uri) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			/* use "where" clause */
			String[] params = new String[] { "1" };
			switch (sUriMatcher.match(uri)) {
			case RECORD_ID:
				cursor = db.rawQuery("SELECT * FROM " + AppAuthority.TABLE_NAME + " where " + AppAuthority.AppTable.IS_FAVORITE + "=?;", params);

				/** Tell the cursor what uri to watch, so it knows when its source data changes */
				cursor.setNotificationUri(ctx.getContentResolver(), uri);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
	}

	public Cursor queryByAuthor(Uri uri, String authorName) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			/* use "where" clause */
			String[] params = new String[] { authorName };
			switch (sUriMatcher.match(uri)) {
			case RECORD_ID:
				cursor = db.rawQuery("SELECT * FROM " + AppAuthority.TABLE_NAME + " where " + AppAuthority.AppTable.AUTHOR + "=?;", params);

				/** Tell the cursor what uri to watch, so it knows when its source data changes */
				cursor.setNotificationUri(ctx.getContentResolver(), uri);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Delete all Records from the quote table
	 * 
	 * @param uri
	 */
	public void delete(Uri uri) {
		try {
			// Removes every row. Unlike delete(Uri, String, String[]), this sends no change
			// notification.
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			switch (sUriMatcher.match(uri)) {
			case RECORD_ID:
				db.execSQL("DELETE FROM " + AppAuthority.TABLE_NAME + ";");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Delete records from the database.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case RECORD_ID:
			// A null where deletes all rows; the return value is the number of rows removed.
			count = db.delete(AppAuthority.TABLE_NAME, where, whereArgs);
			/** Notify observers that the data changed */
			ctx.getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

	/**
	 * Update records in the database.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case RECORD_ID:
			count = db.update(AppAuthority.TABLE_NAME, values, where, whereArgs);
			/** Notify observers that the data changed */
			ctx.getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case RECORD_ID:
			return AppAuthority.AppTable.CONTENT_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (sUriMatcher.match(uri) != RECORD_ID) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		ContentValues values;
		if (initialValues != null) {
			// Works on a copy so the caller's values are left untouched; null input becomes an
			// empty set.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		if (null != mOpenHelper) {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			Uri cmUri = null;
			/**
			 * Only insert when the database is available, otherwise return null
			 */
			if (db != null) {
				switch (sUriMatcher.match(uri)) {
				case RECORD_ID:
					// With empty values, the "quote" null-column hack lets SQLite insert a row
					// whose quote is NULL instead of failing.
					long rowId = db.insert(AppAuthority.TABLE_NAME, "quote", values);
					// insert returns -1 on failure, and then the method returns null with no
					// notification.
					if (rowId > 0) {
						cmUri = ContentUris.withAppendedId(AppAuthority.AppTable.CONTENT_URI, rowId);
						ctx.getContentResolver().notifyChange(cmUri, null);
					}
					break;
				}// END: Switch
			}
			return cmUri;
		} else {
			throw new SQLException("Failed to insert row into " + uri);
		}
	}

	public boolean isAlreadyAddedExists(String author) {

		// True when at least one row has exactly this author; the comparison is case-sensitive by
		// SQLite default.
		Cursor recordsCursor = queryByAuthor(AppAuthority.AppTable.CONTENT_URI, author);

		boolean exists = recordsCursor.moveToNext();
		recordsCursor.close();
		return exists;
	}

	/**
	 * Returns a Record for the given id
	 * 
	 * @param id
	 * @return
	 */
	public Quote getQuoteById(int id) {
		Quote quote = null;
		Cursor quoteResultset = queryById(AppAuthority.AppTable.CONTENT_URI, id);
		try {
			// _id is unique, so this loop runs at most once; with no match the result stays null.
			while (quoteResultset.moveToNext()) {
				quote = new Quote();
				quote.setId(quoteResultset.getInt(quoteResultset.getColumnIndex("_id")));
				quote.setAuthor(quoteResultset.getString(quoteResultset.getColumnIndex("author")));
				quote.setText(quoteResultset.getString(quoteResultset.getColumnIndex("quote")));

				String isFav = quoteResultset.getString(quoteResultset.getColumnIndex("isfavorite"));
				if (isFav != null && isFav.length() > 0 && isFav.equals("1")) {
					quote.setFavorite(true);
				} else {
					quote.setFavorite(false);
				}
			}
		}// END: TRY
		catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Every getter closes both the cursor and the helper. This includes myDataBase from
			// the constructor, and later calls reopen through the helper.
			if (quoteResultset != null) {
				quoteResultset.close();
			}
			if (mOpenHelper != null) {
				mOpenHelper.close();
			}
		}
		return quote;
	}

	/**
	 * Return all Quotes from local SQLITE-DATABASE
	 * 
	 * @return List of Quotes
	 */
	public ArrayList<Quote> getAllQuotes() {

		ArrayList<Quote> quotesList = new ArrayList<Quote>();
		Quote quote = null;
		Cursor quoteResultset = query(AppAuthority.AppTable.CONTENT_URI);
		try {
			while (quoteResultset.moveToNext()) {
				quote = new Quote();
				quote.setId(quoteResultset.getInt(quoteResultset.getColumnIndex("_id")));
				quote.setAuthor(quoteResultset.getString(quoteResultset.getColumnIndex("author")));
				quote.setText(quoteResultset.getString(quoteResultset.getColumnIndex("quote")));

				String isFav = quoteResultset.getString(quoteResultset.getColumnIndex("isfavorite"));
				if (isFav != null && isFav.length() > 0 && isFav.equals("1")) {
					quote.setFavorite(true);
				} else {
					quote.setFavorite(false);
				}
				quotesList.add(quote);
			}
		}// END: TRY
		catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (quoteResultset != null) {
				quoteResultset.close();
			}
			if (mOpenHelper != null) {
				mOpenHelper.close();
			}
		}
		return quotesList;
	}

	/**
	 * Return a list of quotes from quotes-table, using authorName found in quotetable
	 * 
	 * @param authorName
	 * @return List of Quotes
	 */
	public ArrayList<Quote> getQuotesByAuthor(String authorName) {

		ArrayList<Quote> quotesList = new ArrayList<Quote>();
		Quote quote = null;
		Cursor quoteResultset = queryByAuthor(AppAuthority.AppTable.CONTENT_URI, authorName);
		try {
			while (quoteResultset.moveToNext()) {
				quote = new Quote();
				quote.setId(quoteResultset.getInt(quoteResultset.getColumnIndex("_id")));
				quote.setAuthor(quoteResultset.getString(quoteResultset.getColumnIndex("author")));
				quote.setText(quoteResultset.getString(quoteResultset.getColumnIndex("quote")));

				String isFav = quoteResultset.getString(quoteResultset.getColumnIndex("isfavorite"));
				if (isFav != null && isFav.length() > 0 && isFav.equals("1")) {
					quote.setFavorite(true);
				} else {
					quote.setFavorite(false);
				}
				quotesList.add(quote);
			}
		}// END: TRY
		catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (quoteResultset != null) {
				quoteResultset.close();
			}
			if (mOpenHelper != null) {
				mOpenHelper.close();
			}
		}
		return quotesList;
	}

	/**
	 * Return List of Quotes that are marked - "IS Favorite"
	 * 
	 * @return
	 */
	public ArrayList<Quote> getFavoritesQuotes() {

		ArrayList<Quote> quotesList = new ArrayList<Quote>();
		Quote quote = null;
		Cursor quoteResultset = queryByFavorites(AppAuthority.AppTable.CONTENT_URI);
		try {
			while (quoteResultset.moveToNext()) {
				quote = new Quote();
				quote.setId(quoteResultset.getInt(quoteResultset.getColumnIndex("_id")));
				quote.setAuthor(quoteResultset.getString(quoteResultset.getColumnIndex("author")));
				quote.setText(quoteResultset.getString(quoteResultset.getColumnIndex("quote")));
				String isFav = quoteResultset.getString(quoteResultset.getColumnIndex("isfavorite"));
				if (isFav != null && isFav.length() > 0 && isFav.equals("1")) {
					quote.setFavorite(true);
				} else {
					quote.setFavorite(false);
				}
				quotesList.add(quote);
			}
		}// END: TRY
		catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (quoteResultset != null) {
				quoteResultset.close();
			}
			if (mOpenHelper != null) {
				mOpenHelper.close();
			}
		}
		return quotesList;
	}

	@Override
	public boolean onCreate() {
		// Does no setup; mOpenHelper and ctx are set only by the private constructor through
		// getInstance.
		return false;
	}

	public void addToFavorites(int quoteId) {
		try {
			// quoteId is an int, so concatenating it cannot add SQL text to the statement.
			String updateQuery = "UPDATE " + AppAuthority.TABLE_NAME + " SET " + AppAuthority.AppTable.IS_FAVORITE + "=1 WHERE " + AppAuthority.AppTable._ID + "=" + quoteId + ";";

			// Goes through update(Uri, String), which runs the raw statement and notifies
			// CONTENT_URI. Its URI exception is caught here too.
			update(AppAuthority.AppTable.CONTENT_URI, updateQuery);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mOpenHelper != null) {
				mOpenHelper.close();
			}
		}
	}

	public void removeFromFavorites(int quoteId) {
		try {
			String updateQuery = "UPDATE " + AppAuthority.TABLE_NAME + " SET " + AppAuthority.AppTable.IS_FAVORITE + "=0 WHERE " + AppAuthority.AppTable._ID + "=" + quoteId + ";";

			update(AppAuthority.AppTable.CONTENT_URI, updateQuery);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (mOpenHelper != null) {
				mOpenHelper.close();
			}
		}
	}

	/***
	 * Executes the given update statement and notifies observers of the uri
	 * 
	 * @param uri
	 * @param updateQuery
	 */
	public void update(Uri uri, String updateQuery) {
		// Runs any statement it is given. The URI only selects the branch and the URI to notify.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (sUriMatcher.match(uri)) {
		case RECORD_ID:
			db.execSQL(updateQuery);
			/** Notify observers that the data changed */
			ctx.getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	public void closeDatabase() {
		if (mOpenHelper != null) {
			mOpenHelper.close();
		}
	}

	/**
	 * Database helper class
	 */
	public class DataBaseHelper extends SQLiteOpenHelper {

		// The Android's default system path of your application database.
		private final String DB_PATH;

		/**
		 * The same name is used for the asset file, the on-device file and the helper's database.
		 */
		private static final String DB_NAME = "motivational_quotes.db";

		private SQLiteDatabase myDataBase;

		private final Context myContext;

		/**
		 * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
		 * @param context
		 */
		public DataBaseHelper(Context context) {
			// Version 1 with empty onCreate and onUpgrade means the schema and rows come only from
			// the copied asset.
			super(context, DB_NAME, null, DATABASE_VERSION);
			this.myContext = context;
			DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		}

		/**
		 * Creates a empty database on the system and rewrites it with your own database.
		 * */
		public void createDataBase() throws IOException {
			// The file counts as present only if it opens read-only. Any open failure leads to a
			// copy over whatever is there.
			boolean dbExist = checkDataBase();
			if (dbExist) {
				//do nothing - database already exist
			} else {

				// By calling this method and empty database will be created into  the default system path
				// of your application so we are gonna be able to overwrite that database with our database.
				this.getReadableDatabase();
				// Close that connection, so that none is left open on the file the copy overwrites.
				this.close();

				// The helper has already created an empty database at the same path, so its
				// directory exists. The copy then overwrites that file.
				try {
					copyDataBase();
				} catch (IOException e) {
					throw new Error("Error copying database");
				}
			}
		}

		/**
		 * Check if the database already exist to avoid re-copying the file each time you open the application.
		 * 
		 * @return true if it exists, false if it doesn't
		 */
		private boolean checkDataBase() {
			SQLiteDatabase checkDB = null;
			try {
				String myPath = DB_PATH + DB_NAME;
				checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

			} catch (SQLiteException e) {
				//database does't exist yet.
			}
			if (checkDB != null) {
				checkDB.close();
			}
			return checkDB != null;
		}

		/**
		 * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be
		 * accessed and handled. This is done by transferring bytestream.
		 */
		private void copyDataBase() throws IOException {
			InputStream myInput = null;
			OutputStream myOutput = null;
			//Open your local db as the input stream
			try {
				myInput = myContext.getAssets().open(DB_NAME);
				// Path to the just created empty db
				String outFileName = DB_PATH + DB_NAME;
				//Open the empty db as the output stream
				myOutput = new FileOutputStream(outFileName);
				//transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream; the 1024-byte buffer is reused, and only
				// length bytes are written each pass.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				//Close the streams
				myOutput.flush();
				myOutput.close();
				myInput.close();
			} catch (Exception ex) {
				// Close the streams, remove the partly written file so that the next start copies
				// again, and hand the failure on to createDataBase.
				if (myOutput != null) {
					myOutput.close();
				}
				if (myInput != null) {
					myInput.close();
				}
				myContext.deleteDatabase(DB_NAME);
				throw ex;
			}// END: try
		}

		public void openDataBase() throws SQLException {

			//Open the database
			String myPath = DB_PATH + DB_NAME;
			// This is a separate read-only handle from the helper's own connections; all writes go
			// through getWritableDatabase.
			myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		}

		@Override
		public synchronized void close() {

			// Closes the direct handle first, then the helper's cached connection.
			if (myDataBase != null)
				myDataBase.close();
			super.close();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
