/*
 * Static helpers for random backgrounds, image sharing, storage-permission checks and the local
 * wsq.db database. initDatabase downloads the zipped database and hands the outcome to
 * StatusFileChecker through success and failure listeners. unzipDatabase deletes any existing
 * wsq.db through deleteOldDatabase and writes the archive's bytes in its place, and databaseExists
 * checks the same path. setBackground forwards to setGradientBackground or setImageBackground,
 * which replace an out-of-range index with a random one, record it in wallpaperIndex and load the
 * drawable with Glide. shareImage and shareView both render a bitmap to one shared JPEG file and
 * send it through a FileProvider content URI and a chooser.
 */
package app.media;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import callback.AsyncCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;
import com.galnonia.statusquotes.R;
import com.google.android.gms.tasks.Task;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.ZipInputStream;

public final class WallpaperUtils {
    /**
     * Last background index chosen. setImageBackground stores each result, while
     * setGradientBackground stores only an index it picked at random.
     */
    public static int wallpaperIndex;
    public static boolean permissionGranted;
    public static String pictureCategories;
    public static int articlesLoadLimit;
    public static boolean unsplashEnabled;
    public static String[] fontFiles;
    public static boolean pixabayEnabled;

    static {
        // Starting at 1 suits gradients (valid 1 to 16) but is out of range for image backgrounds
        // (valid 2 to 30), which replace it with a random index.
        wallpaperIndex = 1;
        pictureCategories = "quotes";
        articlesLoadLimit = 10;
        fontFiles = new String[]{"aleo.otf", "antonio.ttf", "appletea.ttf", "azoft.ttf", "bebas.otf", "blenda.otf", "comfortaa.ttf", "crimson.ttf", "cunia.ttf", "dancingscript.otf", "dephion.otf", "graduate.ttf", "greatvibes.ttf", "jamesstroker.ttf", "kavon_font.ttf", "limerock.ttf", "lusia.ttf", "merriweathersans.otf", "ontel.ttf", "oswald.ttf", "platnomor.ttf", "raleway.ttf", "sansation.ttf", "scada.ttf", "spartanmb.otf", "trocchi.otf", "yesteryear.ttf"};
    }

    /**
     * Download the zipped app database from storage.
     *
     * @param context  Application context
     * @param callback Completion callback
     */
    public static void initDatabase(final Context context, final AsyncCallback callback) {
        // Nothing is returned here. Success and failure both reach StatusFileChecker, so
        // callers must wait for callback.
        StatusFileChecker handler = new StatusFileChecker(context, callback);
        // Download at most 5 MB
        Task<byte[]> downloadTask = ByteLoader.storageRoot.child("db/db.zip").getBytes(5242880L);
        // A Task also delivers to listeners added after it has already completed, so attaching
        // them after the download starts loses no result.
        downloadTask.addOnSuccessListener(new SuccessCallback(handler));
        downloadTask.addOnFailureListener(new FailureCallback(handler));
    }

    public static int setGradientBackground(Context context, View view, int idx) {
        int i = idx;
        try {
            final Random rand = new Random();
            // Valid gradient indices are 1 to 16. -1, 0 and anything above 16 are replaced by
            // nextInt(16) + 1, which yields 1 to 16. Example: idx 20 becomes a random value such
            // as 7, which is stored in wallpaperIndex and returned.
            if (i == -1 || i == 0 || i > 16) {
                i = rand.nextInt(16) + 1;
                WallpaperUtils.wallpaperIndex = i;
            }
            // The drawable is looked up by name at run time, so i = 7 needs a drawable named
            // background_gradient7; getIdentifier returns 0 when none exists.
            final int resId = context.getResources().getIdentifier("background_gradient" + i, "drawable", context.getPackageName());

            // view must be an AppCompatImageView. Any other type fails the cast, the exception is
            // logged, and i is still returned.
            Glide.with(context).load(resId)
                    .error(R.drawable.bg).into((AppCompatImageView) view);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return i;
    }

    public static int setImageBackground(Context context, View view, int idx) {
        int i = idx;
        try {
            final Random rand = new Random();
            // Valid image indices are 2 to 30. -1, 0, 1 and anything above 30 become nextInt(29) +
            // 2, which yields 2 to 30. Example: idx 15 is kept and loads "bg15".
            if (i == -1 || i == 0 || i == 1 || i > 30) {
                i = rand.nextInt(29) + 2;
            }
            WallpaperUtils.wallpaperIndex = i;
            Glide.with(context)
                    .load(AppUtils.backgroundUri("bg" + i))
                    .error(R.drawable.bg)
                    .into((AppCompatImageView) view);
        } catch (Exception ex) {
            // On any exception, such as a failed cast, the view falls back to the bundled bg
            // drawable as its background.
            view.setBackgroundResource(R.drawable.bg);
            AppUtils.logException(ex);
        }
        return i;
    }

    /**
     * Share an image via intent.
     *
     * @param context          Application context
     * @param image            Image path or URL
     * @param progressDialog   Progress dialog to show during download
     */
    public static void shareImage(final Context context, String image, final ProgressDialog progressDialog) {
        // The dialog is dismissed in onResourceReady, both on success and on IOException, and in
        // onLoadFailed; onLoadCleared does not touch it.
        progressDialog.show();
        String downloadUrl = image;
        // Values containing "unsplash" or "pixabay" are used as complete URLs; anything else goes
        // through AppUtils.getSpacesUrl first.
        if (!image.contains("unsplash") && !image.contains("pixabay")) {
            downloadUrl = AppUtils.getSpacesUrl(image);
        }
        Glide.with(context).asBitmap().load(downloadUrl)
                .into(new CustomTarget<Bitmap>() {
                    /**
                     * Share a bitmap to file.
                     *
                     * @param mBitmap Bitmap image to share
                     */
                    @Override
                    public void onResourceReady(@NonNull final Bitmap mBitmap, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            String appName = context.getResources().getString(R.string.folder_name);

                            // Saved under the app-specific external pictures folder named by
                            // folder_name, and mkdirs creates any missing parents.
                            final File cachePath = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), appName);
                            if (!cachePath.exists()) {
                                cachePath.mkdirs();
                            }
                            // The file name is fixed, so each share, here or in shareView,
                            // overwrites the previous image.
                            final File shareNamePath = new File(cachePath, "shared_image.jpeg");

                            OutputStream out = new FileOutputStream(shareNamePath);
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();

                            // The authority is the package name plus ".fileprovider".
                            // getUriForFile throws IllegalArgumentException unless a FileProvider
                            // with that authority is declared and its paths cover this folder.
                            String authority = context.getApplicationContext().getPackageName() + ".fileprovider";

                            Uri contentUri = FileProvider.getUriForFile(context, authority, shareNamePath);

                            String appUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();

                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.folder_name));
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "More: " + appUrl);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

                            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_image)));
                            AppUtils.dismissSafely(progressDialog);
                        } catch (IOException ex) {
                            AppUtils.dismissSafely(progressDialog);
                            AppUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        AppUtils.dismissSafely(progressDialog);
                    }
                });
    }

    /**
     * Check and request storage permission if needed.
     *
     * @param activity    Activity for permission request
     * @param requestCode Permission request code
     * @param permissions Array of permissions to request
     * @return True if permission granted
     */
    public static boolean checkStoragePermission(Activity activity, int requestCode, String[] permissions) {
        try {
            // Both read and write must be granted. Otherwise a request is made and false is
            // returned, and the user's answer arrives later through the activity's permission
            // callback.
            int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (storagePermission != PackageManager.PERMISSION_GRANTED
                    || readPermission != PackageManager.PERMISSION_GRANTED) {
                // The request uses the caller's permissions array, while the check above always
                // reads both write and read access. An array that leaves one of them out can be
                // granted and still make this return false.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
            return true;
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Reached only after an exception, which is logged and treated as not granted.
        return false;
    }

    /**
     * Whether a permission result grants everything that was asked; an empty one, as from a
     * cancelled request, grants nothing.
     */
    public static boolean allGranted(int[] grantResults) {
        // Starts false for an empty array and stays true only while every result is
        // PERMISSION_GRANTED (0). Example: {0, -1} gives false because the second entry is
        // PERMISSION_DENIED.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        return granted;
    }

    /**
     * Unzip database file to local storage.
     *
     * @param context Application context
     * @param bArray  Zipped database bytes
     * @return True if success
     */
    public static boolean unzipDatabase(Context context, byte[] bArray) {
        boolean success = false;
        try {
            // Null input returns false without touching any file.
            if (bArray != null) {
                // success starts true once there is input and is cleared by any caught failure
                // below.
                success = true;
                // Order matters: the folder is created and the old wsq.db deleted before the
                // archive is opened. If extraction then fails, no database is left and false is
                // returned.
                final String databasePath = context.getApplicationInfo().dataDir + "/databases/";
                // On a fresh install the folder may not exist yet (no database opened so far).
                new File(databasePath).mkdirs();

                // Delete old DB
                deleteOldDatabase(context);

                final int bufferSize = 1024;
                final byte[] buffer = new byte[bufferSize];
                InputStream is;
                ZipInputStream zis;
                try {
                    is = new ByteArrayInputStream(bArray);
                    zis = new ZipInputStream(new BufferedInputStream(is));
                } catch (Exception e) {
                    AppUtils.logException(e);
                    // An Error is not an Exception, so it skips the outer catch and reaches the
                    // caller instead of turning into false.
                    throw new Error("Failed to read bytes++++");
                }

                // Every entry is written to this one path, and FileOutputStream truncates it each
                // time. With two entries, the file holds only the second entry's bytes.
                final String databasePathFull = databasePath + "wsq.db";
                try {
                    while (zis.getNextEntry() != null) {
                        int count;
                        final FileOutputStream fOut = new FileOutputStream(databasePathFull);
                        try {
                            // read returns -1 at the end of the current entry, which ends this
                            // loop; the outer loop then asks for the next entry.
                            while ((count = zis.read(buffer)) > 0) {
                                fOut.write(buffer, 0, count);
                            }
                            zis.closeEntry();
                        } finally {
                            fOut.close();
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                    success = false;
                } finally {
                    // Closing the zip stream also closes the stream it wraps. A failure while
                    // closing marks the whole unzip as failed even when all bytes were written.
                    try {
                        is.close();
                        zis.close();
                    } catch (Exception ex) {
                        AppUtils.logException(ex);
                        success = false;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            success = false;
        }
        return success;
    }

    /**
     * Copy a file into the app's files directory.
     *
     * @param context     Application context
     * @param srcFilePath Source file
     * @return Destination file path or null
     */
    public static String copyFile(Context context, File srcFilePath) {
        String destFilePath = null;
        try {
            // The copy keeps the source's file name inside getFilesDir(), and an existing file
            // there is overwritten because append is false.
            File destFile = new File(context.getFilesDir(), srcFilePath.getName());
            int BUFFER = 512;
            int count;

            byte[] data = new byte[BUFFER];
            try (FileInputStream fileInputStream = new FileInputStream(srcFilePath.getAbsolutePath());
                 FileOutputStream fOutput = new FileOutputStream(destFile, false)) {
                // Copies 512 bytes at a time; read returns -1 at end of file, which stops the
                // loop.
                while ((count = fileInputStream.read(data, 0, BUFFER)) > 0) {
                    fOutput.write(data, 0, count);
                }
            }
            // Set only after both streams closed without error, so null means the copy failed.
            destFilePath = destFile.getAbsolutePath();
        } catch (FileNotFoundException ex) {
            AppUtils.logException(ex);
        } catch (IOException ex) {
            AppUtils.logException(ex);
        }
        return destFilePath;
    }

    /**
     * Delete the old database file if it exists.
     *
     * @param context Application context
     */
    public static void deleteOldDatabase(Context context) {
        try {
            String databasePath = context.getApplicationInfo().dataDir + "/databases/";
            String databasePathFull = databasePath + "wsq.db";
            if (databaseExists(context)) {
                // deleteDatabase receives the full path built above, the same one databaseExists
                // checks.
                context.deleteDatabase(databasePathFull);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Check if local database exists.
     *
     * @param context Application context
     * @return True if exists
     */
    public static boolean databaseExists(Context context) {
        try {
            String databasePath = context.getApplicationInfo().dataDir + "/databases/";
            String databasePathFull = databasePath + "wsq.db";
            // dataDir/databases/wsq.db is built the same way in unzipDatabase, deleteOldDatabase
            // and here, so the three must change together.
            File dbFile = new File(databasePathFull);
            return dbFile.exists();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * Set a background image or gradient on a view.
     *
     * @param context      Application context
     * @param view         Target view
     * @param currentIndex Current index
     * @param isGradient   Whether to use gradient
     * @return Background index
     */
    public static int setBackground(Context context, View view, int currentIndex, boolean isGradient) {
        // 1 is returned when view is null or an exception escapes; otherwise the caller gets the
        // index the helper chose.
        int index = 1;
        try {
            if (view != null) {
                if (isGradient) {
                    index = WallpaperUtils.setGradientBackground(context, view, currentIndex);
                } else {
                    index = WallpaperUtils.setImageBackground(context, view, currentIndex);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return index;
    }

    /**
     * Share an image from a view by generating a bitmap
     * from it and sharing to file.
     *
     * @param context Application context
     * @param view    Target view to share
     */
    public static void shareView(final Context context, View view) {
        try {
            AppUtils.showCustomToast(context, context.getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
            String appName = context.getResources().getString(R.string.folder_name);

            final File cachePath = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), appName);
            if (!cachePath.exists()) {
                cachePath.mkdirs();
            }
            // The view must already be laid out with a nonzero size, because createBitmap throws
            // IllegalArgumentException for a width or height of 0.
            Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            // draw paints the view and its children into the bitmap as they currently look,
            // without changing what is on screen.
            view.draw(canvas);

            final File shareNamePath = new File(cachePath, "shared_image.jpeg");

            OutputStream out = new FileOutputStream(shareNamePath);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            String authority = context.getApplicationContext().getPackageName() + ".fileprovider";

            Uri contentUri = FileProvider.getUriForFile(context, authority, shareNamePath);

            String appUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.folder_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "More: " + appUrl);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_image)));
        } catch (IOException ex) {
            AppUtils.logException(ex);
            // Only an IOException, as from writing the file, leads to the error toast.
            AppUtils.showCustomToast(context, context.getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Background thread to clear Glide disk cache.
     */
    public static final class CacheClearThread extends Thread {
        public void run() {
            // Glide's clearDiskCache must run off the main thread. start() runs this on the new
            // thread and passes the check, while calling run() directly from the main thread
            // throws instead.
            if (!Util.isOnBackgroundThread()) {
                throw new IllegalArgumentException("You must call this method on a background thread");
            } else {
                glide.clearDiskCache();
            }
        }

        public Glide glide;

        public CacheClearThread(Glide glide) {
            this.glide = glide;
        }
    }
}
