/*
 * Carries a YouTube video id and its title as one event object.
 */
package com.zalvevia.diy.event;

public class YoutubeAttachEvent
{
	public String youtubeId;
	public String title;

	public YoutubeAttachEvent(String id, String title)
	{
		this.youtubeId = id;
		this.title = title;
	}
}
