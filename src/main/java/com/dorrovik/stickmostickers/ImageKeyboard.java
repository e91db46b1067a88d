/*
 * Runs an input method whose view is a three-column grid of stickers; tapping a sticker sends it
 * to the focused editor as a GIF. onCreateInputView builds the sticker list from drawable
 * resources and locks most of it unless a stored purchase flag is 1. Its tap handler copies the
 * chosen resource into the app's files/images directory with getFileForResource and passes the
 * file to doCommitContent. doCommitContent checks the editor with validatePackageName and
 * isCommitContentSupported, turns the file into a FileProvider content URI, grants read access and
 * commits it.
 */
package com.dorrovik.stickmostickers;

import android.app.AppOpsManager;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrovik.stickmostickers.Models.ModelFreeGif;
import com.dorrovik.stickmostickers.utils.Pref;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageKeyboard extends InputMethodService {

    private static final String TAG = "ImageKeyboard";

    public static final String MIME_TYPE_GIF = "image/gif";
    private static final String MIME_TYPE_PNG = "image/png";
    private static final String MIME_TYPE_WEBP = "image/webp";

    /**
     * Must match a FileProvider authority declared for this app, because getUriForFile looks up
     * the provider by this string.
     */
    private static final String AUTHORITY = "com.dorrovik.stickmostickers.inputcontent";

    private File mWebpFile;
    private File mGifFile;
    /**
     * Set in onCreate and overwritten on each tap, so it holds only the most recent copy; a failed
     * copy leaves it null.
     */
    public File mPngFile;

    /**
     * Set in onCreateInputView before the adapter is built, and used later by the tap handler for
     * toasts and file copies.
     */
    Context context;


    private boolean isCommitContentSupported(
            @Nullable EditorInfo editorInfo, @NonNull String mimeType) {

        if (editorInfo== null) {
            return false;
        }
        final InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return false;
        }
        if (!validatePackageName(editorInfo)) {
            return false;
        }

        final String[] supportedMimeTypes = EditorInfoCompat.getContentMimeTypes(editorInfo);
        for (String supportedMimeType : supportedMimeTypes) {
            if (ClipDescription.compareMimeTypes(mimeType, supportedMimeType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Commit an image to active {@link InputConnection}.
     *
     * @param description text primarily meant for accessibility
     * @param mimeType the MIME type of the image supplied
     * @param file a {@link File} from where to get the image
     */
    public void doCommitContent(@NonNull String description, @NonNull String mimeType, @NonNull File file) {
        final EditorInfo editorInfo = getCurrentInputEditorInfo();


        // Validate packageName again just in case.
        if (!validatePackageName(editorInfo)) {
            return;
        }
        // An editor that does not accept this MIME type would silently drop the commit.
        if (!isCommitContentSupported(editorInfo, mimeType)) {
            Toast.makeText(this, "This field does not accept stickers", Toast.LENGTH_SHORT).show();
            return;
        }

        // FileProvider throws IllegalArgumentException for a file outside the paths configured for
        // AUTHORITY; this class writes its files under getFilesDir()/images.
        final Uri contentUri = FileProvider.getUriForFile(this, AUTHORITY, file);

        final int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // On API 25 and later the editor is granted read access through the commit flag.
            flags = InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            // No flag is passed here because read access goes straight to the editor's package
            // below; if that grant fails it is only logged, and the commit still goes ahead.
            flags = 0;
            try {
                // On API 24 and prior devices we have to use "grantUriPermission" to provide read
                // access permission to the editor.
                grantUriPermission(
                        editorInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                Log.e(TAG, "grantUriPermission failed packageName=" + editorInfo.packageName
                        + " contentUri=" + contentUri, e);
            }
        }

        final InputContentInfoCompat inputContentInfoCompat = new InputContentInfoCompat(
                contentUri,
                new ClipDescription(description, new String[]{mimeType}), null);
        // The URI carries the description and the single MIME type, and the flags chosen above
        // decide how the editor gets read access.
        InputConnectionCompat.commitContent(
                getCurrentInputConnection(), getCurrentInputEditorInfo(), inputContentInfoCompat,
                flags, null);
    }

    /**
     * Null editor info or a null package name fails. On API 23 and later the name is accepted.
     * Otherwise the name is checked against the uid of the bound client:
     * AppOpsManager.checkPackage on API 19 and later, and before that a scan of the packages
     * PackageManager lists for that uid.
     */
    private boolean validatePackageName(@Nullable EditorInfo editorInfo) {

        if (editorInfo == null) {
            return false;
        }
        final String packageName = editorInfo.packageName;
        if (packageName == null) {
            return false;
        }

        // On API 23 and later the package name is trusted as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }

        // Otherwise check that the package name belongs to the host application's uid.
        final InputBinding inputBinding = getCurrentInputBinding();
        if (inputBinding == null) {
            Log.e(TAG, "inputBinding should not be null here. "
                    + "You are likely to be hitting b.android.com/225029");
            return false;
        }
        final int packageUid = inputBinding.getUid();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final AppOpsManager appOpsManager =
                    (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkPackage throws SecurityException when the uid and package do not match, and
                // the catch turns that into false.
                appOpsManager.checkPackage(packageUid, packageName);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        final PackageManager packageManager = getPackageManager();
        final String possiblePackageNames[] = packageManager.getPackagesForUid(packageUid);
        for (final String possiblePackageName : possiblePackageNames) {
            if (packageName.equals(possiblePackageName)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Copy the raw resource into the app's private images directory.
        File imagesDir = new File(getFilesDir(), "images");
        // mkdirs returns false and does nothing when the directory already exists, so calling it
        // on every start is harmless.
        imagesDir.mkdirs();
        mPngFile = getFileForResource(this, R.raw.dessert_android, imagesDir, "image.png");
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        // We don't have some spaces to display fullscreen UI.  Make sure onCreateInputView() returns
        // non-null View object all the time.
        return false;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {

    }

    @Override
    public View onCreateInputView() {

        // Kept in a field so the tap handler can show toasts and read resources after this method
        // returns.
        context = getApplicationContext();
        ArrayList<ModelFreeGif> gifArrayList = new ArrayList<>();


        // With the purchased value at 1 the list holds 41 stickers, all of type 1. With any other
        // value, including the default 0, it holds 40 stickers: ids 1 to 8 are type 1 and ids 9 to
        // 40 are type 2, which the tap handler refuses to send.
        if (Pref.getValue(context,"purchased",0,"Pref_Stickmoji") == 1) {

            for (int i = 1; i <= 8; i++) {
                // Each drawable is found by name; for example i = 3 looks up compress_crazy3, and
                // ori3 beside it. A name that is missing gives id 0, and getDrawable then throws
                // Resources.NotFoundException.
                Drawable drawable = this.getResources().getDrawable(this.getResources().getIdentifier("compress_crazy" + i, "drawable", this.getPackageName()));
                int resID = (this.getResources().getIdentifier("compress_crazy" + i, "drawable", this.getPackageName()));
                int resIDori = (this.getResources().getIdentifier("ori" + i, "drawable", this.getPackageName()));

                ModelFreeGif modelFreeGif = new ModelFreeGif();
                modelFreeGif.setId("" + i);
                modelFreeGif.setName("compress_face" + i);
                modelFreeGif.setImgDrawable(drawable);
                modelFreeGif.setImage(resID);
                modelFreeGif.setType(1);
                modelFreeGif.setOri_image(resIDori);
                gifArrayList.add(modelFreeGif);

            }

            // Same construction as the loop above, with ids 9 to 41 also marked type 1.
            for (int i = 9; i <= 41; i++) {
                Drawable drawable = this.getResources().getDrawable(this.getResources().getIdentifier("compress_crazy" + i, "drawable", this.getPackageName()));
                int resID = (this.getResources().getIdentifier("compress_crazy" + i, "drawable", this.getPackageName()));
                int resIDori = (this.getResources().getIdentifier("ori" + i, "drawable", this.getPackageName()));

                ModelFreeGif modelFreeGif = new ModelFreeGif();
                modelFreeGif.setId("" + i);
                modelFreeGif.setName("compress_face" + i);
                modelFreeGif.setImgDrawable(drawable);
                modelFreeGif.setImage(resID);
                modelFreeGif.setType(1);
                modelFreeGif.setOri_image(resIDori);
                gifArrayList.add(modelFreeGif);

            }

        }else {

            for (int i = 1; i <= 8; i++) {
                Drawable drawable = this.getResources().getDrawable(this.getResources().getIdentifier("compress_crazy" + i, "drawable", this.getPackageName()));
                int resID = (this.getResources().getIdentifier("compress_crazy" + i, "drawable", this.getPackageName()));
                int resIDori = (this.getResources().getIdentifier("ori" + i, "drawable", this.getPackageName()));

                ModelFreeGif modelFreeGif = new ModelFreeGif();
                modelFreeGif.setId("" + i);
                modelFreeGif.setName("compress_face" + i);
                modelFreeGif.setImgDrawable(drawable);
                modelFreeGif.setImage(resID);
                modelFreeGif.setType(1);
                modelFreeGif.setOri_image(resIDori);
                gifArrayList.add(modelFreeGif);

            }

            // Stops at 40, one before the purchased branch does, and marks each of these stickers
            // type 2.
            for (int i = 9; i <= 40; i++) {
                Drawable drawable = this.getResources().getDrawable(this.getResources().getIdentifier("compress_crazy" + i, "drawable", this.getPackageName()));
                int resID = (this.getResources().getIdentifier("compress_crazy" + i, "drawable", this.getPackageName()));
                int resIDori = (this.getResources().getIdentifier("ori" + i, "drawable", this.getPackageName()));

                ModelFreeGif modelFreeGif = new ModelFreeGif();
                modelFreeGif.setId("" + i);
                modelFreeGif.setName("compress_face" + i);
                modelFreeGif.setImgDrawable(drawable);
                modelFreeGif.setImage(resID);
                modelFreeGif.setType(2);
                modelFreeGif.setOri_image(resIDori);
                gifArrayList.add(modelFreeGif);

            }

        }

        View view = getLayoutInflater().inflate(R.layout.keyboard_view, null);


        RecyclerView recyclerView = view.findViewById(R.id.RecyclerMy);
        ImageView button = view.findViewById(R.id.BtnChange);

        // The listener gets a resource id and a position; pos indexes gifArrayList, so the adapter
        // must report positions from this same list.
        final RecyclerAdapter recyclerAdapter = new RecyclerAdapter(gifArrayList, new SetOnItemClickListner() {


            @Override
            public void OnItemClick(Integer res, int pos) {
                // Locked stickers (type 2) cannot be sent until purchased.
                if (gifArrayList.get(pos).getType() == 2){
                    Toast.makeText(context, "Please purchase stickers", Toast.LENGTH_SHORT).show();
                }else {
                    File imagesDir = new File(getFilesDir(), "images");
                    imagesDir.mkdirs();
                    // Each sticker gets its own file (images/oriN.gif), so an earlier commit's URI
                    // keeps pointing at the sticker it sent.
                    mPngFile = getFileForResource(context, res, imagesDir,
                            getResources().getResourceEntryName(res) + ".gif");
                    Log.e("file name : ", mPngFile + " nn ");

                    // A null file means the copy hit an IOException, so nothing is committed and
                    // no message is shown.
                    if (mPngFile != null) {
                        // doCommitContent can still show a toast and return without sending if the
                        // editor does not accept image/gif.
                        doCommitContent("A droid logo", MIME_TYPE_GIF, mPngFile);
                        Log.e("file name : ", mPngFile.getPath()+" nn ");
                    }
                }
            }
        });

        // 3 columns, vertical, not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(recyclerAdapter);

        // Opens the system input method chooser so the user can switch to another keyboard.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imeManager = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imeManager.showInputMethodPicker();
            }
        });

        return view;
    }

    /**
     * Copies a resource's bytes into outputDir/filename, replacing any file already there, and
     * returns that file, or null on an IOException. outputDir must already exist, otherwise
     * FileOutputStream fails and null is returned. Data moves in 4096-byte chunks: a 10000-byte
     * resource is read as 4096, 4096 and 1808 bytes, then read returns -1 and the loop ends. The
     * output is flushed and closed before the input. Exceptions other than IOException, such as
     * one for an unknown resource id, reach the caller.
     */
    public static File getFileForResource(
            @NonNull Context context, @RawRes int res, @NonNull File outputDir,
            @NonNull String filename) {
        final File outputFile = new File(outputDir, filename);
        final byte[] buffer = new byte[4096];
        InputStream resourceReader = null;
        try {
            try {
                resourceReader = context.getResources().openRawResource(res);
                OutputStream dataWriter = null;
                try {
                    dataWriter = new FileOutputStream(outputFile);
                    while (true) {
                        final int numRead = resourceReader.read(buffer);
                        // read returns -1 at end of stream, and a count of 0 also ends the copy.
                        if (numRead <= 0) {
                            break;
                        }
                        dataWriter.write(buffer, 0, numRead);
                    }
                } finally {
                    if (dataWriter != null) {
                        dataWriter.flush();
                        dataWriter.close();
                    }
                }
            } finally {
                if (resourceReader != null) {
                    resourceReader.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
        return outputFile;
    }
}
