/*
 * Shows a category's images as large tiles. Each tile shows a spinning loader until Glide delivers
 * the picture, plus a badge when the image has a video. The adapter listens on the EventBus only
 * while attached to a RecyclerView. A FavoriteEvent with REMOVE drops the matching image from the
 * category and redraws the list. Tapping a tile sets the category's index to that position, stores
 * the category in AppState.CurrentCategory and then starts PhotoViewActivity.
 */
package com.zalvevia.diy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalvevia.diy.Config;
import com.zalvevia.diy.R;
import com.zalvevia.diy.activity.PhotoViewActivity;
import com.zalvevia.diy.app.AppState;
import com.zalvevia.diy.event.FavoriteEvent;
import com.zalvevia.diy.model.Category;
import com.zalvevia.diy.model.Image;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryScreenAdapter extends RecyclerView.Adapter<CategoryScreenAdapter.SingleImageLargeHolder>{
    /**
     * Mutated here: favorite removals change its image list and taps change its index.
     */
    private Category category;
    private Context context;

    public CategoryScreenAdapter(Context context, Category category) {
        this.category = category;
        this.context = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Registering on attach and unregistering on detach limits events to while the list is
        // shown. The two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        // Other event codes are ignored. The hasImage check skips the removal and refresh when the
        // image is not in this category.
        if(favoriteEvent.getCode() == FavoriteEvent.EventCode.REMOVE) {
            if(category.hasImage(favoriteEvent.getImage())) {
                category.removeImage(favoriteEvent.getImage());
                notifyDataSetChanged(); // we removed something.
            }
        }
    }

    @Override
    public SingleImageLargeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_image_large_item,null);
        return new SingleImageLargeHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleImageLargeHolder viewHolder, int i) {

        // The position indexes straight into the category's current image list, whose size
        // getItemCount reports.
        Image image = category.getImages().get(i);

        // Both branches set the badge because holders are reused for other images.
        if(image.hasVideo()) {
            viewHolder.imageViewHasVideo.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.imageViewHasVideo.setVisibility(View.GONE);
        }

        // The loader shows until one of the Glide callbacks below clears its animation.
        viewHolder.imageView.setImageResource(R.drawable.progress_loader);
        viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        Animation loading = AnimationUtils.loadAnimation(context, R.anim.loading);
        viewHolder.imageView.setAnimation(loading);

        Glide
                .with(context)
                .load(Config.SERVER_URL + image.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide still set the error drawable, or the loaded
                        // image below.
                        viewHolder.imageView.setAnimation(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        viewHolder.imageView.setAnimation(null);
                        return false;
                    }

                })
                .placeholder(R.drawable.progress_loader)
                .dontAnimate()
                .centerCrop()
                .error(R.drawable.android)
                .into(viewHolder.imageView);

        // The lambda captures the position at bind time. notifyDataSetChanged after a removal
        // rebinds, so it stays current.
        viewHolder.imageView.setOnClickListener(view -> {
            Intent intent = new Intent(context, PhotoViewActivity.class);
            // The index and the shared category are set before the activity starts.
            category.setIndex(i);
            AppState.CurrentCategory = category;

            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return category.getImages().size();
    }

    public class SingleImageLargeHolder extends RecyclerView.ViewHolder {
        ImageView imageViewHasVideo;
        ImageView imageView;

        public SingleImageLargeHolder(View itemView) {
            super(itemView);

            imageViewHasVideo = itemView.findViewById(R.id.imageViewHasVideo);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
