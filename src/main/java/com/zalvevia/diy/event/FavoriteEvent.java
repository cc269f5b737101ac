/*
 * A message that an image was added to or removed from the favourites, holding the code and the
 * image in final fields.
 */
package com.zalvevia.diy.event;

import com.zalvevia.diy.model.Image;

public class FavoriteEvent
{
	public enum EventCode { ADD, REMOVE }

	private final EventCode code;
	private final Image image;

	public FavoriteEvent(EventCode code, Image image)
	{
		this.code = code;
		this.image = image;
	}

	public EventCode getCode()
	{
		return code;
	}

	public Image getImage()
	{
		return image;
	}
}
