/*
 * Serves a table of quotes (columns _id, author, quote, isfavorite) from a prebuilt SQLite file,
 * both through the ContentProvider query, insert, update and delete entry points and through
 * helpers that turn rows into Quote objects. getInstance builds the nested helper; if no database
 * opens at the fixed path, the helper copies a database from the app's assets and then opens it
 * read-only. The query methods check the URI against the single registered pattern, run SQL and
 * register the cursor for change notifications through the static context. The Quote helpers walk
 * those cursors, and the write paths notify observers of the URI. The static context stays null
 * until getInstance has run, so every method that notifies or registers a cursor needs that call
 * first.
 */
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

import com.belvetec.quotes.motivational.Quote;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CopyOfAppDAO extends ContentProvider {

	/**
	 * Set only in the constructor; every query and write gets its database handle from this
	 * helper.
	 */
	DataBaseHelper mOpenHelper = null;
	private static final int DATABASE_VERSION = 1;
	private static final int RECORD_ID = 1;
	/**
	 * Handed to SQLiteQueryBuilder in query, so each projection name a caller lists is translated
	 * to the same column name.
	 */
	private static HashMap<String, String> recordProjectionMap;
	/**
	 * Knows one path, "quote" under the authority. Matching returns RECORD_ID for it and NO_MATCH
	 * for any other URI, and the methods treat NO_MATCH as unknown.
	 */
	private static final UriMatcher sUriMatcher;
	private static final String TAG = "AppDAO";
	/**
	 * Replaced on every getInstance call and never read back here.
	 */
	private static CopyOfAppDAO appDaoInstance = null;
	/**
	 * Static and shared by all instances, so the context from the latest getInstance call is the
	 * one used to reach the ContentResolver.
	 */
	private static Context ctx = null;

	/**
	 * Both products are computed in int before widening to long and fit: 86,400,000 per day and
	 * 604,800,000 per week, both below 2,147,483,647.
	 */
	private static final long MILLISECONDS_IN_A_DAY = 1000 * 60 * 60 * 24; 
	private static final long MILLISECONDS_IN_A_WEEK = 1000 * 60 * 60 * 24 *7;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI("com.belvetec.quotes.motivational.dao.AppAuthority", "quote",
				RECORD_ID);
		recordProjectionMap = new HashMap<String, String>();
		recordProjectionMap.put("_id",
				"_id");
		recordProjectionMap.put("author",
				"author");
		recordProjectionMap.put("quote",
				"quote");
		recordProjectionMap.put("isfavorite",
				"isfavorite");
	}

	/**
	 * Builds a fresh instance on each call instead of reusing one, so each call runs the database
	 * existence check and opens another read-only handle.
	 */
	public static CopyOfAppDAO getInstance(Context context) {
		ctx = context;
		appDaoInstance = new CopyOfAppDAO(context);
		return appDaoInstance;
	}

	/**
	 * Order matters: createDataBase makes sure the file exists, copying it from assets if needed,
	 * before openDataBase opens it. A failed copy surfaces as an Error rather than an IOException.
	 */
	private CopyOfAppDAO(Context context) {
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

	/**
	 * All setup happens in the private constructor; this framework hook does nothing and reports
	 * false.
	 */
	@Override
	public boolean onCreate() {

		return false;
	}

	/**
	 * Standard provider read: an unknown URI throws, and otherwise the caller's projection,
	 * selection, arguments and order go to the builder against the quote table.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor c = null;
		switch (sUriMatcher.match(uri)) {
		case RECORD_ID:
			qb.setTables("quote");
			qb.setProjectionMap(recordProjectionMap);
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			// groupBy and having are passed as null; rows come back in the caller's sortOrder.
			c = qb.query(db, projection, selection, selectionArgs, null, null,
					sortOrder);
			// Lets this cursor hear the notifyChange calls that delete, update and insert make for
			// the same URI.
			c.setNotificationUri(ctx.getContentResolver(), uri);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return c;
	}

	/**
	 * Returns every column of every row, or null when the URI does not match or an exception is
	 * caught and printed.
	 */
	public Cursor query(Uri uri) {

		Cursor c = null;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			if (sUriMatcher.match(uri) == RECORD_ID) {
				String sql = "SELECT * FROM quote;";
				c = db.rawQuery(sql, null);
				c.setNotificationUri(ctx.getContentResolver(), uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * The id is turned into text and bound as the ? argument, e.g. 7 becomes "7"; failures give
	 * null as in query(Uri).
	 */
	public Cursor queryById(Uri uri, int searchId) {

		Cursor c = null;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			String[] params = { searchId + "" };
			if (sUriMatcher.match(uri) == RECORD_ID) {
				String sql = "SELECT * FROM quote where _id=?;";
				c = db.rawQuery(sql, params);
				c.setNotificationUri(ctx.getContentResolver(), uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Binds "1", matching the value addToFavorites writes into isfavorite.
	 */
	public Cursor queryByFavorites(Uri uri) {

		Cursor c = null;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			String[] params = { "1" };
			if (sUriMatcher.match(uri) == RECORD_ID) {
				String sql = "SELECT * FROM quote where isfavorite=?;";
				c = db.rawQuery(sql, params);
				c.setNotificationUri(ctx.getContentResolver(), uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Binds the name as an argument, so quotes or other SQL characters in it are treated as data.
	 */
	public Cursor queryByAuthor(Uri uri, String authorName) {

		Cursor c = null;
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			String[] params = { authorName };
			if (sUriMatcher.match(uri) == RECORD_ID) {
				String sql = "SELECT * FROM quote where author=?;";
				c = db.rawQuery(sql, params);
				c.setNotificationUri(ctx.getContentResolver(), uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Removes every row with no WHERE clause and sends no notification; a non-matching URI does
	 * nothing, and exceptions are printed and swallowed.
	 */
	public void delete(Uri uri) {

		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			if (sUriMatcher.match(uri) == RECORD_ID) {
				String sql = "DELETE FROM quote;";
				db.execSQL(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null where deletes every row; the count of removed rows is returned and observers of the
	 * URI are told.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		int count;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (sUriMatcher.match(uri)) {
		case RECORD_ID:
			count = db.delete("quote", where, whereArgs);
			ctx.getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

	/**
	 * Applies values to the rows matching where and returns how many changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {

		int count;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (sUriMatcher.match(uri)) {
		case RECORD_ID:
			count = db.update("quote", values, where,
					whereArgs);
			ctx.getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return count;
	}

	/**
	 * One MIME type covers the only URI, which names the whole table.
	 */
	@Override
	public String getType(Uri uri) {

		switch (sUriMatcher.match(uri)) {
		case RECORD_ID:
			return "vnd.android.cursor.dir/motivational";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Copies initialValues so the caller's object is not changed, inserts with "quote" as the
	 * null-column hack so empty values still produce a row, and returns the new row's URI or null.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {

		Uri cmUri = null;
		ContentValues values;
		if (sUriMatcher.match(uri) != RECORD_ID) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		if (mOpenHelper == null)
			throw new SQLException("Failed to insert row into " + uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		if (db != null && sUriMatcher.match(uri) == RECORD_ID) {
			long rowId = db.insert("quote", "quote", values);
			// SQLiteDatabase.insert returns -1 on failure, so then nothing is notified and null is
			// returned.
			if (rowId > 0) {
				cmUri = ContentUris.withAppendedId(
						AppAuthority.AppTable.CONTENT_URI, rowId);
				ctx.getContentResolver().notifyChange(cmUri, null);
			}
		}

		return cmUri;
	}

	/**
	 * True when at least one row has exactly this author. queryByAuthor yields null on failure,
	 * and this method calls the cursor directly, so such a failure reaches the caller as a
	 * NullPointerException.
	 */
	public boolean isAlreadyAddedExists(String authorName) {

		Cursor cursor = queryByAuthor(
				AppAuthority.AppTable.CONTENT_URI, authorName);
		boolean exists = cursor.moveToNext();
		cursor.close();
		return exists;
	}

	/**
	 * Keeps the Quote built from the last matching row; no match, or a null cursor whose
	 * NullPointerException is caught, gives null.
	 */
	public Quote getQuoteById(int quoteId) {

		Quote quote = null;
		Cursor quoteResultset = queryById(
				AppAuthority.AppTable.CONTENT_URI, quoteId);
		try {
			while (quoteResultset.moveToNext()) {

				quote = new Quote();

				quote.setId(quoteResultset.getInt(quoteResultset
						.getColumnIndex("_id")));
				quote.setAuthor(quoteResultset.getString(quoteResultset
						.getColumnIndex("author")));
				quote.setText(quoteResultset.getString(quoteResultset
						.getColumnIndex("quote")));
				String fav = quoteResultset.getString(quoteResultset
						.getColumnIndex("isfavorite"));
				// Only the exact text "1" counts as a favorite; null, "" or "0" all give false.
				if (fav != null && fav.length() > 0 && fav.equals("1"))
					quote.setFavorite(true);
				else
					quote.setFavorite(false);

				// Prints each quote's text to standard output as a trace.
				System.out.println(quoteResultset.getString(quoteResultset
						.getColumnIndex("quote")));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (quoteResultset != null)
				quoteResultset.close();
		}

		return quote;
	}

	/**
	 * Row order is whatever SQLite returns, since no ORDER BY is given. A null cursor makes the
	 * loop throw inside the try, so an empty list comes back.
	 */
	public ArrayList<Quote> getAllQuotes() {

		ArrayList<Quote> quotesList = new ArrayList<Quote>();
		Cursor quoteResultset = query(
				AppAuthority.AppTable.CONTENT_URI);

		try {
			while (quoteResultset.moveToNext()) {
				Quote quote = new Quote();
				quote.setId(quoteResultset.getInt(quoteResultset
						.getColumnIndex("_id")));
				quote.setAuthor(quoteResultset.getString(quoteResultset
						.getColumnIndex("author")));
				quote.setText(quoteResultset.getString(quoteResultset
						.getColumnIndex("quote")));
				String fav = quoteResultset.getString(quoteResultset
						.getColumnIndex("isfavorite"));
				if (fav != null && fav.length() > 0 && fav.equals("1"))
					quote.setFavorite(true);
				else
					quote.setFavorite(false);

				System.out.println(quoteResultset.getString(quoteResultset
						.getColumnIndex("quote")));
				quotesList.add(quote);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (quoteResultset != null)
				quoteResultset.close();
		}

		return quotesList;
	}

	/**
	 * Same row mapping as getAllQuotes, restricted to favorites; every returned Quote therefore
	 * has favorite set.
	 */
	public ArrayList<Quote> getFavoritesQuotes() {

		ArrayList<Quote> quotesList = new ArrayList<Quote>();
		Cursor quoteResultset = queryByFavorites(AppAuthority.AppTable.CONTENT_URI);
		try {
			while (quoteResultset.moveToNext()) {
				Quote quote = new Quote();
				quote.setId(quoteResultset.getInt(quoteResultset
						.getColumnIndex("_id")));
				quote.setAuthor(quoteResultset.getString(quoteResultset
						.getColumnIndex("author")));
				quote.setText(quoteResultset.getString(quoteResultset
						.getColumnIndex("quote")));
				String fav = quoteResultset.getString(quoteResultset
						.getColumnIndex("isfavorite"));
				if (fav != null && fav.length() > 0 && fav.equals("1"))
					quote.setFavorite(true);
				else
					quote.setFavorite(false);

				System.out.println(quoteResultset.getString(quoteResultset
						.getColumnIndex("quote")));
				quotesList.add(quote);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (quoteResultset != null)
				quoteResultset.close();
		}

		return quotesList;
	}

	/**
	 * Inner class that opens the same file two ways: by name through SQLiteOpenHelper for queries,
	 * and by the absolute DB_PATH for the existence check, the copy and openDataBase.
	 */
	public class DataBaseHelper extends SQLiteOpenHelper {

		// The Android's default system path of your application database.
		private static final String DB_PATH = "/data/data/com.belvetec.quotes.love/databases/";

		/**
		 * Also the asset name read by copyDataBase and the name passed to deleteDatabase.
		 */
		private static final String DB_NAME = "love_quotes.db";

		/**
		 * Read-only handle from openDataBase, released in close.
		 */
		private SQLiteDatabase myDataBase;

		private final Context myContext;

		/**
		 * Constructor Takes and keeps a reference of the passed context in order
		 * to access to the application assets and resources.
		 * 
		 * @param context
		 */
		public DataBaseHelper(Context context) {

			// Version 1 with no cursor factory; onCreate and onUpgrade are empty, so the schema
			// comes entirely from the copied file.
			super(context, DB_NAME, null, DATABASE_VERSION);
			this.myContext = context;
		}

		/**
		 * Creates a empty database on the system and rewrites it with your own
		 * database.
		 * */
		public void createDataBase() throws IOException {

			boolean dbExist = checkDataBase();

			if (dbExist) {

			} else {

				// Opening by name makes SQLiteOpenHelper create the database directory and an
				// empty file, so the copy has somewhere to write.
				this.getReadableDatabase();
				// Close that connection, so that none is left open on the file the copy overwrites.
				this.close();

				try {

					copyDataBase();

				} catch (IOException e) {

					// Only IOException is turned into an Error; other exceptions from the copy
					// pass through unchanged.
					throw new Error("Error copying database");

				}
			}

		}

		/**
		 * Check if the database already exist to avoid re-copying the file each
		 * time you open the application.
		 * 
		 * @return true if it exists, false if it doesn't
		 */
		private boolean checkDataBase() {
			// Existence is tested by trying a read-only open at the absolute path; any
			// SQLiteException counts as absent and leads to a fresh copy.
			SQLiteDatabase checkDB = null;
			try {
				String myPath = DB_PATH + DB_NAME;
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY);

			} catch (SQLiteException e) {
				// database doesn't exist yet.
			}

			if (checkDB != null) {
				checkDB.close();
			}

			return checkDB != null;
		}

		/**
		 * Copies your database from your local assets-folder to the just
		 * created empty database in the system folder, from where it can be
		 * accessed and handled. This is done by transfering bytestream.
		 * */
		private void copyDataBase() throws IOException {

			InputStream myInput = null;
			OutputStream myOutput = null;
			try {

				// Open your local db as the input stream
				myInput = myContext.getAssets().open(DB_NAME);

				// Path to the just created empty db
				String outFileName = DB_PATH + DB_NAME;

				// Open the empty db as the output stream
				myOutput = new FileOutputStream(outFileName);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which stops the loop; a 3000-byte asset is
				// written as 1024, 1024, then 952 bytes.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				// Close the streams
				myOutput.flush();
				myOutput.close();
				myInput.close();

			} catch (Exception e) {

				// Close the streams, remove the partly written file so that the next start copies
				// again, and hand the failure on to createDataBase.
				if (myOutput != null)
					myOutput.close();
				if (myInput != null)
					myInput.close();
				// deleteDatabase resolves DB_NAME in the context's database directory and also
				// removes the files SQLite keeps alongside it.
				myContext.deleteDatabase(DB_NAME);
				throw e;
			}
		}

		/**
		 * Opens a separate read-only handle kept in myDataBase; queries do not use it, as they get
		 * their handles from getReadableDatabase or getWritableDatabase.
		 */
		public void openDataBase() throws SQLException {

			// Open the database
			String myPath = DB_PATH + DB_NAME;
			myDataBase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		}

		/**
		 * Releases the extra handle from openDataBase as well as the ones the base class manages.
		 */
		@Override
		public synchronized void close() {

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

	/**
	 * quoteId is an int, so only digits and a minus sign reach the SQL; 12 gives "UPDATE quote SET
	 * isfavorite=1 WHERE _id=12;". The read-back only prints; if no row has that id, qt is null
	 * and the resulting exception is caught and printed.
	 */
	public void addToFavorites(int quoteId) {

		try {
			System.out.println("in insertFeed");
			String sql = "UPDATE quote SET isfavorite=1"
					+" WHERE _id="+quoteId+";";
			
			update(AppAuthority.AppTable.CONTENT_URI,sql);
			
			System.out.println("fav updated successfully..");
			
			Quote qt = getQuoteById(quoteId);
			System.out.println("is fav == "+qt.isFavorite());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs whatever statement it is given on the writable database and then notifies observers of
	 * the URI; a non-matching URI throws before anything runs.
	 */
	public void update(Uri uri, String sql) {

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (sUriMatcher.match(uri)) {
		case RECORD_ID:
			db.execSQL(sql);
			ctx.getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

}
