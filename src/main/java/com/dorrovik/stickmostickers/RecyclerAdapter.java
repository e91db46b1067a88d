/*
 * Binds a list of stickers to grid cells that show each sticker's imgDrawable, and turns a tap on
 * a cell into a callback carrying that sticker's ori_image and its position. The adapter never
 * looks at type, so deciding what happens on a locked sticker is left to the listener.
 */
package com.dorrovik.stickmostickers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrovik.stickmostickers.Models.ModelFreeGif;

import java.util.ArrayList;

/**
 * The keyboard's sticker grid: shows each sticker's compressed drawable, and a tap hands the
 * original's resource and the position to the listener.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    /**
     * Kept as passed in, so getItemCount and every bind read the caller's list as it is at that
     * moment.
     */
    ArrayList<ModelFreeGif> arrayList;
    SetOnItemClickListner setOnItemClickListner;

    public RecyclerAdapter(ArrayList<ModelFreeGif> arrayList, SetOnItemClickListner setOnItemClickListner) {
        this.arrayList = arrayList;
        this.setOnItemClickListner = setOnItemClickListner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.imgSticker.setImageDrawable(arrayList.get(position).getImgDrawable());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgSticker;

        ViewHolder(View itemView) {
            super(itemView);
            imgSticker = itemView.findViewById(R.id.imgSticker);
            imgSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at tap time rather than stored at bind time, since
                    // a recycled holder shows different stickers over its life.
                    int position = getLayoutPosition();
                    setOnItemClickListner.OnItemClick(arrayList.get(position).getOri_image(), position);
                }
            });
        }
    }
}
