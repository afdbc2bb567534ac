/*
 * Callback that receives a list of search results or clears them.
 */
package com.sytevio.wq.component.activity.assist;

import java.util.List;

public interface SearchDataListener {

	public void havaSearchData(List<?> data);

	public void clearSearch();

}
