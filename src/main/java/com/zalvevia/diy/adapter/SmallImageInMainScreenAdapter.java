/*
 * Binds a category's images as small thumbnails, each showing a spinning loader until Glide loads
 * the picture from the server URL. A tap does not open a screen itself. It sets the category's
 * index to the tapped position and posts an ImageItemClickedEvent carrying the view and the
 * category, leaving the reaction to subscribers. Binding and counting read the list that
 * category.getImages() returned at construction.
 */
package com.zalvevia.diy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalvevia.diy.Config;
import com.zalvevia.diy.R;
import com.zalvevia.diy.event.ImageItemClickedEvent;
import com.zalvevia.diy.model.Category;
import com.zalvevia.diy.model.Image;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SmallImageInMainScreenAdapter extends RecyclerView.Adapter<SmallImageInMainScreenAdapter.SingleImageHolder> {
    private ArrayList<Image> images;

    private Category category;

    private Context mContext;

    public SmallImageInMainScreenAdapter(Context context, Category category) {
        this.category = category;
        this.images = category.getImages();
        this.mContext = context;

    }

    @Override
    public SingleImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_image,null);
        return new SingleImageHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleImageHolder holder, int i) {
        // The position indexes the stored list, whose size getItemCount reports.
        Image singleItem = images.get(i);

        holder.itemImage.setImageResource(R.drawable.progress_loader);
        Animation loading = AnimationUtils.loadAnimation(mContext, R.anim.loading);
        holder.itemImage.setAnimation(loading);

        // Logs the full image URL on every bind.
        Log.e("DEBUG", "url " + Config.SERVER_URL + singleItem.getImageUrl());
        Glide
                .with(mContext)
                .load(Config.SERVER_URL + singleItem.getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide still set the error drawable, or the loaded
                        // image, after the animation is cleared.
                        holder.itemImage.setAnimation(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        holder.itemImage.setAnimation(null);
                        return false;
                    }

                })
                .placeholder(R.drawable.progress_loader)
                .centerCrop()
                .dontAnimate()
                .error(R.drawable.android)
                .into(holder.itemImage);

        holder.itemImage.setOnClickListener(view -> {

            // The index is set before posting, so subscribers see the tapped position in the
            // category.
            category.setIndex(i);

            EventBus.getDefault().post(new ImageItemClickedEvent(view, category));
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields 0 items instead of throwing.
        return images != null ? images.size() : 0;
    }

    public class SingleImageHolder extends RecyclerView.ViewHolder{
        protected ImageView itemImage;
        public SingleImageHolder(View view) {
            super(view);

            itemImage=view.findViewById(R.id.itemImage);
            // CENTER keeps the loader drawable unscaled; centerCrop in the Glide request sizes the
            // loaded picture.
            itemImage.setScaleType(ImageView.ScaleType.CENTER);
        }
    }
}
