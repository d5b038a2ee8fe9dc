/*
 * Asserts nothing; it lets the screen be viewed without a device. It runs MainActivity under
 * Robolectric on a fixed 360x640 dp screen and prints the activity title and each row's text to
 * standard output.
 */
package com.belvetec.quotes.motivational;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric and prints what its screen shows: mvn -q test -Dtest=ShowMainActivity
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShowMainActivity {

	@Test
	public void show() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = activity.getListView();
		System.out.println("== " + activity.getTitle() + " ==");
		// getChildCount counts only the row views the ListView has laid out, so rows below the
		// configured screen height are not printed.
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println(((TextView) list.getChildAt(i)).getText());
			System.out.println();
		}
	}
}
