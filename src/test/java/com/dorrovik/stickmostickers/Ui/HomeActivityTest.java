/*
 * Starts HomeActivity under Robolectric and checks its grid and purchase popup through the views
 * alone. item runs pending main-looper work before fetching a cell, so binding and layout are
 * done; lockOf reads a cell's lock icon. The purchase test first taps Buy with the real
 * StoreBilling, which reports unpaid, then swaps in one that reports paid.
 */
package com.dorrovik.stickmostickers.Ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrovik.stickmostickers.R;
import com.dorrovik.stickmostickers.billing.StoreBilling;
import com.dorrovik.stickmostickers.utils.Pref;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        // The host has no native library folder for Fresco's SoLoader.
        SoLoader.setInTestMode();
        // setup drives the activity through create, start and resume and makes it visible, so the
        // grid is attached and can lay out.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        grid = activity.findViewById(R.id.RecyclerHome);
    }

    private View item(int position) {
        shadowOf(getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private int lockOf(int position) {
        return item(position).findViewById(R.id.imgLock).getVisibility();
    }

    @Test
    public void gridShowsStickersWithLocksThroughFresco() {
        assertEquals(40, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, lockOf(0));
        assertEquals(View.VISIBLE, lockOf(8));
        // More than eight cells must be laid out for position 8, the first locked sticker, to be
        // reachable through item.
        assertTrue(grid.getChildCount() > 8);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A non-null controller shows that each visible cell's image was set through Fresco.
            assertNotNull(((SimpleDraweeView) grid.getChildAt(i).findViewById(R.id.imgGif)).getController());
        }
    }

    @Test
    public void lockedStickerOpensPurchasePopupThatUnlocksOnlyWhenPaid() {
        item(0).findViewById(R.id.imgGif).performClick();
        // Tapping a free sticker must open no dialog; getLatestDialog stays null since none was
        // shown in this test.
        assertNull(ShadowDialog.getLatestDialog());

        item(8).findViewById(R.id.imgGif).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());

        popup.findViewById(R.id.BtnBuy).performClick();
        assertEquals(activity.getString(R.string.not_purchased),
                ((TextView) popup.findViewById(R.id.TxtOffer)).getText().toString());
        assertEquals(0, Pref.getValue(activity, "purchased", 0, "Pref_Stickmoji"));
        assertEquals(View.VISIBLE, lockOf(8));

        // The Buy listener reads storeBilling at click time, so replacing the field while the
        // popup is open changes the result of the next click.
        activity.storeBilling = new StoreBilling() {
            @Override
            public boolean purchase(String productId) {
                return true;
            }
        };
        popup.findViewById(R.id.BtnBuy).performClick();
        assertEquals(1, Pref.getValue(activity, "purchased", 0, "Pref_Stickmoji"));
        assertFalse(popup.isShowing());
        assertEquals(41, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, lockOf(8));
    }
}
