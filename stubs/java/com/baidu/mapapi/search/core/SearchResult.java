// Stand-in for the Baidu Map SDK's search result base (served by no registry).
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}
}
