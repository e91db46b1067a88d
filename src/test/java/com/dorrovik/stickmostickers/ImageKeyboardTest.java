/*
 * Runs the sticker keyboard service under Robolectric and drives it as an editor would:
 * startKeyboard binds a fake editor that accepts GIFs and records each commitContent, then builds
 * the input view and lays it out so the grid has cells to tap. Tests then check the grid's
 * contents against the purchased flag, what a tap commits or shows, the change button and the file
 * copy helper. PickerShadow replaces the framework call that opens the input method picker.
 */
package com.dorrovik.stickmostickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodManager;

import com.dorrovik.stickmostickers.Models.ModelFreeGif;
import com.dorrovik.stickmostickers.utils.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageKeyboardTest.PickerShadow.class)
public class ImageKeyboardTest {

    /** Records the picker request, which the framework would hand to the system's IME service. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static, so it outlives each test instance; the picker test resets it first.
         */
        static boolean pickerShown;

        @Implementation
        protected void showInputMethodPicker() {
            pickerShown = true;
        }
    }

    private final List<InputContentInfo> committed = new ArrayList<>();
    private ImageKeyboard ime;

    @Before
    public void setUp() {
        ime = Robolectric.buildService(ImageKeyboard.class).create().get();
    }

    /** Binds an editor that accepts GIFs and records what is committed, then lays the keyboard out. */
    private View startKeyboard(String editorPackage) {
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.packageName = editorPackage;
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/gif"});
        // Returning true tells the keyboard the commit succeeded, and committed keeps every
        // InputContentInfo so a test can inspect or count them.
        InputConnectionWrapper ic = new InputConnectionWrapper(new BaseInputConnection(new View(ime), false), false) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                committed.add(info);
                return true;
            }
        };
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, editorInfo);
        View keyboard = ime.onCreateInputView();
        // Measuring and laying out the view lets the RecyclerView create its cells; without it
        // findViewHolderForAdapterPosition returns null and tap fails.
        keyboard.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
        keyboard.layout(0, 0, keyboard.getMeasuredWidth(), keyboard.getMeasuredHeight());
        return keyboard;
    }

    private static RecyclerView grid(View keyboard) {
        return keyboard.findViewById(R.id.RecyclerMy);
    }

    private static void tap(View keyboard, int position) {
        grid(keyboard).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static byte[] bytes(InputStream in) throws IOException {
        try (InputStream stream = in) {
            // readAllBytes needs Java 9 or later; try-with-resources closes the stream that was
            // passed in.
            return stream.readAllBytes();
        }
    }

    @Test
    public void createCopiesThePngIntoImages() throws IOException {
        File png = new File(ime.getFilesDir(), "images/image.png");
        assertEquals(png, ime.mPngFile);
        assertArrayEquals(bytes(ime.getResources().openRawResource(R.raw.dessert_android)),
                bytes(new FileInputStream(png)));
    }

    @Test
    public void gridListsFortyWithEightFreeUntilPurchased() {
        // Reads the adapter's package-private list, so the test checks the models rather than the
        // drawn cells.
        ArrayList<ModelFreeGif> stickers = ((RecyclerAdapter) grid(startKeyboard("a.b")).getAdapter()).arrayList;
        assertEquals(40, stickers.size());
        for (int i = 0; i < stickers.size(); i++) {
            assertEquals(i < 8 ? 1 : 2, stickers.get(i).getType());
        }

        // Only the keyboard started after this write is expected to list 41 free stickers; the
        // first view is not checked again.
        Pref.setValue(ime, "purchased", 1, "Pref_Stickmoji");
        stickers = ((RecyclerAdapter) grid(startKeyboard("a.b")).getAdapter()).arrayList;
        assertEquals(41, stickers.size());
        for (ModelFreeGif sticker : stickers) {
            assertEquals(1, sticker.getType());
        }
    }

    @Test
    public void tapOnFreeStickerCommitsItsOriginalAsGif() throws IOException {
        // Position 2 is the third sticker and free, so its original, ori3, is expected as the
        // committed GIF.
        tap(startKeyboard("com.example.editor"), 2);

        assertEquals(1, committed.size());
        InputContentInfo info = committed.get(0);
        assertEquals("content://com.dorrovik.stickmostickers.inputcontent/images/ori3.gif",
                info.getContentUri().toString());
        assertEquals("image/gif", info.getDescription().getMimeType(0));
        assertArrayEquals(bytes(ime.getResources().openRawResource(R.drawable.ori3)),
                bytes(new FileInputStream(new File(ime.getFilesDir(), "images/ori3.gif"))));
    }

    @Test
    public void tapOnLockedStickerAsksForPurchase() {
        // Position 8 is the ninth sticker, the first locked one while unpurchased.
        tap(startKeyboard("com.example.editor"), 8);

        assertEquals("Please purchase stickers", ShadowToast.getTextOfLatestToast());
        assertTrue(committed.isEmpty());
    }

    @Test
    public void changeButtonOpensInputMethodPicker() {
        PickerShadow.pickerShown = false;
        startKeyboard("com.example.editor").findViewById(R.id.BtnChange).performClick();
        assertTrue(PickerShadow.pickerShown);
    }

    @Test
    public void nothingIsCommittedToAnEditorWithoutPackageName() {
        // An editor with a null packageName is expected to get nothing committed, even for a free
        // sticker.
        tap(startKeyboard(null), 0);
        assertTrue(committed.isEmpty());
    }

    @Test
    public void copyAnswersNullWhenItCannotWrite() {
        // Nothing in the test creates the folder missing, and the helper is expected to return
        // null rather than throw when it cannot write there.
        assertNull(ImageKeyboard.getFileForResource(ime, R.raw.dessert_android,
                new File(ime.getFilesDir(), "missing"), "image.png"));
    }
}
