/*
 * Top-level result holding its PageInfo, next-page token and Item list; items starts as an empty
 * list, not null.
 */
package com.zalvevia.diy.youtube;

import java.util.ArrayList;
import java.util.List;

public class YoutubeApiData
	{
		public String kind;
		public String etag;
		public String nextPageToken;
		public String regionCode;
		public PageInfo pageInfo;
		public List<Item> items = new ArrayList<>();

	}
