/*
 * Builds the launch screen's list: on create it reads every quote once through the shared AppDAO
 * instance. It turns each quote into one display string and hands the strings to a stock one-line
 * list adapter.
 */
package com.belvetec.quotes.motivational;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.belvetec.quotes.motivational.dao.AppDAO;

import java.util.ArrayList;

/**
 * The launcher screen: lists every quote with its author
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> rows = new ArrayList<String>();
		for (Quote quote : AppDAO.getInstance(getApplicationContext()).getAllQuotes()) {
			// Text, a newline, a dash and the author, e.g. "The journey ... one step.\n- Lao Tzu",
			// the exact form MainActivityTest checks.
			rows.add(quote.getText() + "\n- " + quote.getAuthor());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
