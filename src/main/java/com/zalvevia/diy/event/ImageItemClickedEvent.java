/*
 * Pairs a tapped view with the category it belongs to, both set once at construction and read back
 * by whoever handles the tap.
 */
package com.zalvevia.diy.event;

import android.view.View;

import com.zalvevia.diy.model.Category;

public class ImageItemClickedEvent
{
	private final View view;
	private final Category category;

	public ImageItemClickedEvent(View view, Category category)
	{
		this.view = view;
		this.category = category;
	}

	public View getView()
	{
		return view;
	}

	public Category getCategory()
	{
		return category;
	}
}
