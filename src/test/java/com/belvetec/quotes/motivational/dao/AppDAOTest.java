/*
 * Robolectric tests of AppDAO against its bundled database of twelve quotes. They cover how
 * getInstance copies the database on first start, the quote lookups and favorites, and the
 * provider-style query, insert, update, delete and getType calls on the quote table URI. Each test
 * expects to start from the untouched bundled data, with no favorites set.
 */
package com.belvetec.quotes.motivational.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.belvetec.quotes.motivational.Quote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppDAOTest {

	private static final Uri URI = AppAuthority.AppTable.CONTENT_URI;

	private AppDAO dao;

	@Before
	public void setUp() {
		dao = AppDAO.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void laterInstanceKeepsChangesInsteadOfCopyingAgain() {
		// Marks quote 4 as a favorite and then calls getInstance again. The flag still being set
		// shows that a later call keeps the existing database rather than copying the bundled one
		// over it.
		assertEquals(12, dao.getAllQuotes().size());
		dao.addToFavorites(4);
		dao = AppDAO.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(dao.getQuoteById(4).isFavorite());
	}

	@Test
	public void failedFirstCopyThrowsAndNextStartCopiesAgain() {
		Application app = RuntimeEnvironment.getApplication();
		// Closes and deletes the database file so the next getInstance has to copy it again.
		dao.closeDatabase();
		app.deleteDatabase("motivational_quotes.db");
		// Wraps the app but hands out the system assets, so the copy cannot find the bundled
		// database.
		Context noAsset = new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		};
		// The failed copy surfaces as an Error. The next call with the real context must still
		// copy and see all twelve quotes, so the failure left nothing that stops a later start.
		assertThrows(Error.class, () -> AppDAO.getInstance(noAsset));
		assertEquals(12, AppDAO.getInstance(app).getAllQuotes().size());
	}

	@Test
	public void getAllQuotesReturnsEveryBundledQuote() {
		ArrayList<Quote> quotes = dao.getAllQuotes();
		assertEquals(12, quotes.size());
		// Index 2 here matches getQuoteById(3) below, consistent with rows coming back in id order
		// starting at 1.
		assertEquals("Lao Tzu", quotes.get(2).getAuthor());
		assertEquals("The journey of a thousand miles begins with one step.", quotes.get(2).getText());
		for (Quote quote : quotes) {
			assertFalse(quote.isFavorite());
		}
	}

	@Test
	public void getQuoteByIdFindsKnownIdOnly() {
		Quote quote = dao.getQuoteById(3);
		assertEquals("Lao Tzu", quote.getAuthor());
		assertEquals("The journey of a thousand miles begins with one step.", quote.getText());
		assertFalse(quote.isFavorite());
		// An unknown id yields null rather than an exception.
		assertNull(dao.getQuoteById(999));
	}

	@Test
	public void quotesByAuthor() {
		ArrayList<Quote> quotes = dao.getQuotesByAuthor("Confucius");
		// Two bundled quotes are by Confucius; isAlreadyAddedExists is true for an author with
		// rows and false for one without.
		assertEquals(2, quotes.size());
		assertEquals("Confucius", quotes.get(1).getAuthor());
		assertTrue(dao.isAlreadyAddedExists("Confucius"));
		assertTrue(dao.getQuotesByAuthor("Nobody").isEmpty());
		assertFalse(dao.isAlreadyAddedExists("Nobody"));
	}

	@Test
	public void addAndRemoveFavorites() {
		assertTrue(dao.getFavoritesQuotes().isEmpty());
		dao.addToFavorites(3);
		dao.addToFavorites(5);
		assertEquals(2, dao.getFavoritesQuotes().size());
		dao.removeFromFavorites(3);
		ArrayList<Quote> favorites = dao.getFavoritesQuotes();
		assertEquals(1, favorites.size());
		// After 3 is removed only id 5 remains, with its flag set, while id 3 reads false again.
		assertEquals("Do what you can, with what you have, where you are.", favorites.get(0).getText());
		assertTrue(favorites.get(0).isFavorite());
		assertFalse(dao.getQuoteById(3).isFavorite());
	}

	@Test
	public void providerCalls() {
		ContentValues values = new ContentValues();
		values.put(AppAuthority.AppTable.AUTHOR, "Tester");
		values.put(AppAuthority.AppTable.QUOTE, "Keep going.");
		// With twelve bundled rows, the new row gets id 13, returned appended to the table URI.
		assertEquals(ContentUris.withAppendedId(URI, 13), dao.insert(URI, values));

		String[] projection = { AppAuthority.AppTable._ID, AppAuthority.AppTable.QUOTE };
		// Selection and arguments act as a SQL where clause, each ? filled from the array in
		// order.
		Cursor c = dao.query(URI, projection, "author=?", new String[] { "Tester" }, null);
		assertTrue(c.moveToFirst());
		assertEquals(13, c.getInt(0));
		assertEquals("Keep going.", c.getString(1));
		c.close();

		values.put(AppAuthority.AppTable.QUOTE, "Keep on going.");
		assertEquals(1, dao.update(URI, values, "author=?", new String[] { "Tester" }));
		assertEquals("Keep on going.", dao.getQuotesByAuthor("Tester").get(0).getText());
		// Confucius has two rows, so delete reports 2, leaving 13 - 2 = 11.
		assertEquals(2, dao.delete(URI, "author=?", new String[] { "Confucius" }));
		assertEquals(11, dao.getAllQuotes().size());
		// The two-argument delete has no selection and empties the whole table.
		dao.delete(URI);
		assertTrue(dao.getAllQuotes().isEmpty());
		assertEquals(AppAuthority.AppTable.CONTENT_TYPE, dao.getType(URI));
	}

	@Test
	public void providerRefusesUnknownUriAndColumn() {
		Uri unknown = Uri.parse("content://" + AppAuthority.AUTHORITY + "/other");
		// Every entry point rejects a path under the authority other than the quote table.
		assertThrows(IllegalArgumentException.class, () -> dao.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> dao.insert(unknown, new ContentValues()));
		assertThrows(IllegalArgumentException.class, () -> dao.update(unknown, new ContentValues(), null, null));
		assertThrows(IllegalArgumentException.class, () -> dao.delete(unknown, null, null));
		assertThrows(IllegalArgumentException.class, () -> dao.getType(unknown));
		// Query also rejects a projection column that is not in the table.
		assertThrows(IllegalArgumentException.class, () -> dao.query(URI, new String[] { "secret" }, null, null, null));
	}
}
