/*
 * Builds the home screen's three-column sticker grid from a flag kept in preferences, and offers a
 * popup that sells every sticker at once. showStickers reads the purchased flag and sets a new
 * adapter, so it serves both as the first fill in onCreate and as the refresh after a purchase.
 * The popup writes the flag before calling showStickers again, which is what unlocks the grid.
 */
package com.dorrovik.stickmostickers.Ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrovik.stickmostickers.Adapter.FreeGifAdapter;
import com.dorrovik.stickmostickers.Models.ModelFreeGif;
import com.dorrovik.stickmostickers.R;
import com.dorrovik.stickmostickers.billing.StoreBilling;
import com.dorrovik.stickmostickers.utils.Pref;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;

/**
 * Home screen: the stickers in a grid, and the popup that sells all of them in one purchase.
 */
public class HomeActivity extends Activity {

    private static final String PRODUCT_ALL_STICKERS = "all_stickers";

    /**
     * Package-private and not final, so HomeActivityTest swaps in a billing object that reports a
     * paid purchase.
     */
    StoreBilling storeBilling = new StoreBilling();
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before any Fresco view is inflated, including those in the
        // grid's cells.
        Fresco.initialize(this);
        setContentView(R.layout.activity_home);
        recyclerView = findViewById(R.id.RecyclerHome);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        showStickers();
    }

    /**
     * Lists the stickers as the keyboard does: 1-8 free and 9-40 locked, or all 41 free once
     * purchased.
     */
    private void showStickers() {
        boolean purchased = Pref.getValue(this, "purchased", 0, "Pref_Stickmoji") == 1;
        ArrayList<ModelFreeGif> arrayList = new ArrayList<>();
        // Unpurchased, i runs from 1 to 40 and i = 9 gets type 2; purchased, it runs to 41 and
        // every sticker gets type 1.
        for (int i = 1; i <= (purchased ? 41 : 40); i++) {
            ModelFreeGif modelFreeGif = new ModelFreeGif();
            modelFreeGif.setImage(getResources().getIdentifier("compress_crazy" + i, "drawable", getPackageName()));
            modelFreeGif.setType(purchased || i <= 8 ? 1 : 2);
            arrayList.add(modelFreeGif);
        }
        recyclerView.setAdapter(new FreeGifAdapter(this, arrayList));
    }

    /**
     * Offers all stickers. A paid purchase stores purchased = 1, which unlocks this grid and the
     * keyboard's; otherwise the popup says that the stickers stay locked.
     */
    public void DisplayInAppPopUp() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.app_name);
        dialog.setContentView(R.layout.popup_purchase);
        final TextView txtOffer = dialog.findViewById(R.id.TxtOffer);
        dialog.findViewById(R.id.BtnBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (storeBilling.purchase(PRODUCT_ALL_STICKERS)) {
                    // Stored before showStickers runs, since that method reads the flag anew;
                    // apply updates the in-memory value at once, so the read sees 1.
                    Pref.setValue(HomeActivity.this, "purchased", 1, "Pref_Stickmoji");
                    showStickers();
                    dialog.dismiss();
                } else {
                    txtOffer.setText(R.string.not_purchased);
                }
            }
        });
        dialog.show();
    }
}
