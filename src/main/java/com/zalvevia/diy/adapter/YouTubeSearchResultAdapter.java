/*
 * Shows YouTube search results as a list that grows page by page: appendItems adds a page at the
 * end, and clearAll empties the list before a new search. Each row loads the medium thumbnail with
 * Glide and shows the title, and a tap posts the video id and title on the default EventBus for
 * any subscriber. The list passed to the constructor is changed in place, so it must be mutable.
 */
package com.zalvevia.diy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevia.diy.R;
import com.zalvevia.diy.event.YoutubeAttachEvent;
import com.zalvevia.diy.youtube.Item;
import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Search results as thumbnail and title. A tap posts a YoutubeAttachEvent for the video.
 */
public class YouTubeSearchResultAdapter extends RecyclerView.Adapter<YouTubeSearchResultAdapter.VideoHolder> {
    private List<Item> items;
    private Context mContext;

    public YouTubeSearchResultAdapter(Context context, List<Item> items) {
        this.items = items;
        this.mContext = context;
    }

    public void clearAll() {
        items.clear();
        // After clear the old size is gone, so the whole data set is reported as changed rather
        // than as a removed range.
        notifyDataSetChanged();
    }

    public void appendItems(List<Item> newItems) {
        // start is the size before the append. With 20 items and a page of 10, positions 20 to 29
        // are reported as inserted, and the existing rows are not rebound.
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_youtube, viewGroup, false);
        return new VideoHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int i) {
        Item item = items.get(i);

        holder.textViewTitle.setText(item.snippet.title);
        Glide
                .with(mContext)
                .load(item.snippet.thumbnails.medium.url)
                .placeholder(R.drawable.progress_loader)
                .error(R.drawable.android)
                .into(holder.imageViewThumbnail);

        holder.itemView.setOnClickListener(view ->
                EventBus.getDefault().post(new YoutubeAttachEvent(item.id.videoId, item.snippet.title)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        protected ImageView imageViewThumbnail;
        protected TextView textViewTitle;

        public VideoHolder(View view) {
            super(view);

            imageViewThumbnail = view.findViewById(R.id.imageViewThumbnail);
            textViewTitle = view.findViewById(R.id.textViewTitle);
        }
    }
}
