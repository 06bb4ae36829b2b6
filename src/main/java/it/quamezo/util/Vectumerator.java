package it.quamezo.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A list that is also read as an Enumeration: hasMoreElements/nextElement walk it from a cursor
 * that moveFirst rewinds. A page read from a query also carries the page number, the rows per page
 * and the total count of the rows the query found.
 */
public class Vectumerator<T> extends Vector<T> implements Enumeration<T> {
	private static final long serialVersionUID = 1L;
	private int cursor;
	private int pageNumber;
	private int pageRows;
	private int totNumberOfRecords = -1;

	public Vectumerator() {
	}

	public Vectumerator(Enumeration<? extends T> en) {
		while (en.hasMoreElements()) add(en.nextElement());
	}

	public boolean hasMoreElements() {
		return cursor < size();
	}

	public T nextElement() {
		return get(cursor++);
	}

	public void moveFirst() {
		cursor = 0;
	}

	/** Position (from 0) of the element last returned by nextElement. */
	public String getIndex() {
		return String.valueOf(cursor - 1);
	}

	/** Reverses the order of the elements and rewinds. */
	public void setOrderBackward() {
		Collections.reverse(this);
		cursor = 0;
	}

	/** Total rows found by the query; the list size when not set. */
	public int getTotNumberOfRecords() {
		return totNumberOfRecords < 0 ? size() : totNumberOfRecords;
	}

	public void setTotNumberOfRecords(int tot) {
		totNumberOfRecords = tot;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageRows(int pageRows) {
		this.pageRows = pageRows;
	}

	/** Pages of pageRows rows needed for the total; 1 when the list is not paged. */
	public long getTotNumberOfPages() {
		return pageRows <= 0 ? 1 : (getTotNumberOfRecords() + pageRows - 1) / pageRows;
	}
}
