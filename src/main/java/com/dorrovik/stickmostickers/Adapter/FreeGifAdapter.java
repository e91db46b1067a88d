/*
 * Binds a list of ModelFreeGif items to grid cells that each show an animated image and a lock
 * icon. onCreateViewHolder inflates the cell layout. onBindViewHolder sets the lock's visibility
 * from the item's type and starts a Fresco load of the item's image resource. Each holder's click
 * handler reads the same list to decide whether to open the purchase popup, so the adapter and its
 * inner holder share both the list and the Context.
 */
package com.dorrovik.stickmostickers.Adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrovik.stickmostickers.Models.ModelFreeGif;
import com.dorrovik.stickmostickers.R;
import com.dorrovik.stickmostickers.Ui.HomeActivity;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

public class FreeGifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list as is, and both binding and clicks read it by
     * position.
     */
    ArrayList<ModelFreeGif> arrayList;
    /**
     * On a click on a type 2 item this is cast to HomeActivity, so the adapter must be built with
     * that activity for those clicks to work.
     */
    Context context;

    public FreeGifAdapter(Context context, ArrayList<ModelFreeGif> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.free_list_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Type 1 hides the lock, and any other value, such as 2, shows it.
        if (arrayList.get(position).getType() == 1){
            ((ViewHolder) holder).imgLock.setVisibility(View.GONE);
        }else {
            ((ViewHolder) holder).imgLock.setVisibility(View.VISIBLE);
        }

        // Builds a resource URI from the item's drawable id so that Fresco can load it like any
        // other source.
        final Uri uri = UriUtil.getUriForResourceId(arrayList.get(position).getImage());

        // Asks Fresco to decode the image near 50 by 50 pixels rather than at full size; the
        // controller below starts the animation once it has loaded.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(50, 50))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();

        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .setImageRequest(request)
                        .build();

        ((ViewHolder)holder).imgGif.setController(controller);

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imgGif;
        ImageView imgLock;

        public ViewHolder(final View itemView) {
            super(itemView);
            imgGif = itemView.findViewById(R.id.imgGif);
            imgLock = itemView.findViewById(R.id.imgLock);
            imgGif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Locked items open the purchase popup.
                    if (arrayList.get(getLayoutPosition()).getType() == 2){
                        ((HomeActivity)context).DisplayInAppPopUp();
                    }
                }
            });
        }
    }
}
