/*
 * Mutable holder for one quote-table row, filled through its setters; the id can be set but has no
 * getter, so readers only see author, text and the favorite flag.
 */
package com.belvetec.quotes.motivational;

/**
 * A quote record of the quote table, as the DAO reads it
 */
public class Quote {

	private int id;

	private String author;

	private String text;

	private boolean favorite;

	public void setId(int id) {
		this.id = id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
