/*
 * Mutable holder for a page number and a page size, both ints that read 0 until their setters run.
 */
package com.rentafen.android.api.request;

public class PageParams {

	private int page;
	
	private int page_size;

	public int getPage() {
		return page;
	}

	public int getPage_size() {
		return page_size;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}
	
}
