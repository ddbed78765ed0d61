/*
 * Shows a list of GIFs as cells of a RecyclerView grid. Each cell is loaded from its file with
 * Glide and reports a tap to an OnGifClickListener. The span and row counts set before the cells
 * are created decide their size: a cell is the parent's height divided by the row count, padded by
 * a tenth of one column's width.
 */
package com.lorrelix.pic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorrelix.pic.model.Gif;

import java.util.List;

/**
 * One page of an album grid: each GIF in a square-ish cell sized so that rowCount rows fill the
 * page. A tap on a cell reports its GIF.
 */
public class GifGridAdapter extends RecyclerView.Adapter<GifGridAdapter.GifHolder> {
    private final Context context;
    private final List<Gif> gifs;
    /**
     * Both counts start at 1 and are divisors in onCreateViewHolder, so neither may be set to
     * zero.
     */
    private int spanCount = 1;
    private int rowCount = 1;
    private OnGifClickListener listener;

    public GifGridAdapter(Context context, List<Gif> gifs) {
        this.context = context;
        this.gifs = gifs;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setOnGifClickListener(OnGifClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GifHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Example: a 600-pixel parent with rowCount 3 gives 200-pixel cells, while a parent not
        // yet laid out (height 0) makes the cell wrap its content instead.
        int height = parent.getHeight() > 0 ? parent.getHeight() / rowCount : ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // For a 1000-pixel width and spanCount 4 the padding is 1000 / 4 / 10 = 25 pixels on each
        // side, and it is 0 before layout.
        int padding = parent.getWidth() > 0 ? parent.getWidth() / spanCount / 10 : 0;
        imageView.setPadding(padding, padding, padding, padding);
        return new GifHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull GifHolder holder, int position) {
        final Gif gif = gifs.get(position);
        Glide.with(context).load(gif.getFile()).into(holder.imageView);
        // The listener is read at click time, so one set after binding still gets the taps, and a
        // recycled cell reports the GIF of its latest bind.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGifClick(gif);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }

    static class GifHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        GifHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    public interface OnGifClickListener {
        void onGifClick(Gif gif);

        void onAction();
    }
}
