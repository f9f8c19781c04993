/*
 * Saves a bitmap, given directly or loaded from a URL with Glide, as a JPEG in the app's external
 * Pictures directory. It then asks the media scanner to index it. From API 29, galleryAddPic also
 * copies the file into the shared Pictures collection through MediaStore and deletes the private
 * copy once the copy finishes. The Activity passed in supplies the storage directory, content
 * resolver and broadcasts.
 */
package cn.mivaro.wisdom.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class DownloadUtil {
    Activity mActivity;
    public DownloadUtil(Activity activity){
        mActivity = activity;
    }

    public void saveImage(String url) {
        saveImage(url,null);
    }
    /**
     * Glide loads the image asynchronously, and saving starts later in onResourceReady. Only that
     * method is overridden, so a failed load saves nothing and never calls the callback.
     */
    public void saveImage(String url,CallBack callBack) {

        Glide.with(mActivity)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        saveImage(resource,callBack);
                    }
                });

    }
    public void saveImage(Bitmap bitmap){
        saveImage(bitmap, null);
    }
    /**
     * Writes into the app's external Pictures directory, named by the current millis. A failed
     * write is removed and the callback is not run; it still runs when the directory fails.
     */
    public void saveImage(Bitmap bitmap,CallBack back){
        Random r = new Random();
        // The file is named "JPEG_down" plus the current millis, plus ".jpg". Two saves in the
        // same millisecond would write the same file.
        String timeStamp = "JPEG_down"+ System.currentTimeMillis();
        String imageFileName = timeStamp + ".jpg";
        File opath = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        boolean exsit = opath.exists();
        if (!exsit) {
            exsit = opath.mkdirs();
        }

        File storageDir = null;
        if (exsit) {
            storageDir = new File(opath,imageFileName);
            String currentPhotoPath = storageDir.getAbsolutePath();
            try{
                FileOutputStream out = new FileOutputStream(storageDir);
                // The JPEG is written at quality 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,out);
                out.close();
            }catch(Exception e){
                e.printStackTrace();
                storageDir.delete();
                return;
            }
            // The copy to the gallery and its scan run synchronously, before the callback.
            galleryAddPic(currentPhotoPath);
        }
        if (back != null){
            back.success();
        }


    }

        /**
         * First broadcasts a scan of the private file. From API 29, it then inserts a MediaStore
         * row under Pictures/ and streams the file into it.
         */
        private void galleryAddPic(String currentPhotoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        if (mActivity != null) {
            mActivity.sendBroadcast(mediaScanIntent);
        }

        // The millis are read again, so the gallery name usually differs from the private file's
        // name.
        String name = "xiangke_" + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BufferedInputStream inputStream = null;
            OutputStream outputStream = null;
            File oldFile = new File(currentPhotoPath);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "This is an image");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.TITLE, "Image.jpg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/");
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = mActivity.getContentResolver();
            Uri insertUri = resolver.insert(external, values);
            boolean copied = false;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(oldFile));
                // With no insert Uri or output stream, nothing is copied and the source is kept.
                if (insertUri != null) {
                    outputStream = resolver.openOutputStream(insertUri);
                }
                if (outputStream != null) {
                    // The bytes are copied in 4 KB chunks until read returns -1.
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    copied = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally, so they are released even after an
                // IOException. An exception leaves copied false, and the private file stays.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only a finished copy replaces it; below API 29 the private file is kept.
                if (copied) {
                    oldFile.delete();
                }
            }
        }
    }
    /**
     * Reports only success; failures give the caller no signal.
     */
    public interface CallBack{
        public void success();
    }
}
