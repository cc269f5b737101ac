/*
 * Paging counts: the total number of results and the results per page.
 */
package com.zalvevia.diy.youtube;

public class PageInfo
	{
		public int totalResults;
		public int resultsPerPage;
	}
