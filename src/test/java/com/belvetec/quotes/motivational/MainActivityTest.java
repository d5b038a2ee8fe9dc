/*
 * Starts MainActivity through its whole lifecycle under Robolectric and checks the adapter it
 * built.
 */
package com.belvetec.quotes.motivational;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsEveryQuoteWithItsAuthor() {
		ListAdapter rows = Robolectric.buildActivity(MainActivity.class).setup().get().getListAdapter();
		// Twelve is the bundled quote count that AppDAOTest also expects.
		assertEquals(12, rows.getCount());
		// Position 2 holds id 3, the same quote AppDAOTest reads with getQuoteById(3).
		assertEquals("The journey of a thousand miles begins with one step.\n- Lao Tzu", rows.getItem(2));
		assertEquals("Winners never quit and quitters never win.\n- Vince Lombardi", rows.getItem(11));
	}
}
