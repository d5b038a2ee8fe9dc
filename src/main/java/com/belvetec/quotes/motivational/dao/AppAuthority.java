package com.belvetec.quotes.motivational.dao;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class  contains the Uri for Motivational Quotes DB
 *
 */
public final class AppAuthority {

	public static final String AUTHORITY = "com.belvetec.quotes.motivational.dao.AppAuthority";
	public static final String TABLE_NAME = "quote";
	
	/**
	 * This is to prevent someone from accidentally instantiating the contract
	 * class, give it an empty constructor.
	 */
	private AppAuthority() {
	}

	/* Inner class that defines the table contents */
	public static final class AppTable implements BaseColumns {
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/motivational";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/motivational_quote_records";

		/* The content:// style URL for this authority */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

		/* Table columns */
		public static final String AUTHOR = "author";
		public static final String QUOTE = "quote";
		/**
		 * Only the text "1" read back from this column counts as favorite; null, empty or "0" all
		 * mean not favorite.
		 */
		public static final String IS_FAVORITE = "isfavorite";

		private AppTable() {
		}
	}
}
