/*
 * Downloads an image from a URL on a new thread, decodes it, and saves it as a JPEG under
 * DCIM/Camera, named from the URL's MD5 hash. A media-scan broadcast follows the save. The outcome
 * goes back through a Handler, which calls the callback's success or fail. The context, path,
 * bitmap and callback live in instance fields shared by the caller and the worker thread, so a
 * second download started before the first ends would overwrite them. getFilePermissionV6 is a
 * separate static check that callers run first.
 */
package cn.mivaro.wisdom.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.mivaro.wisdom.provider.PermissionsChecker;
import cn.mivaro.wisdom.view.PermissionTipsDialog;

import com.alipay.mobile.common.utils.MD5Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DonwloadSaveImg {

    private String filePath;
    private Bitmap mBitmap;
    private Context context;

    public interface CallBack{
        public  void success();

        public  void fail();
    }

    CallBack mCallBack;

    /**
     * The fields must be set before the thread starts, because the runnable reads them rather than
     * taking arguments.
     */
    public void donwloadImg(Context context, String filePath, CallBack mcallback) {
        this.context = context;
        this.filePath = filePath;
        this.mCallBack = mcallback;
        new Thread(saveFileRunnable).start();
    }

    /**
     * Returns false and shows the tips dialog only when write access is missing on API 23 or
     * above. The dialog is shown only for a FragmentActivity. Below API 23, a missing permission
     * still returns true.
     */
    public static boolean getFilePermissionV6(Activity activity) {
        PermissionsChecker permissionsChecker = new PermissionsChecker(activity);
        boolean lacksPermission = permissionsChecker.lacksPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (lacksPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity instanceof FragmentActivity) {
                new PermissionTipsDialog().show(((FragmentActivity) activity).getSupportFragmentManager(), PermissionTipsDialog.class.getSimpleName());
            }
            return false;
        }
        return true;
    }


    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            boolean saved = false;
            try {
                //这里就是自己要把图片存到本地的代码

                if (!TextUtils.isEmpty(filePath)) {
                    // With an empty path nothing is downloaded, and saveFile gets whatever mBitmap
                    // already holds, which is null on a fresh instance.
                    URL url = new URL(filePath);
                    InputStream inputStream = url.openStream();
                    // decodeStream returns null for data it cannot decode, and saveFile then
                    // throws for that case.
                    mBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                }
                saveFile(mBitmap);
                saved = true;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // what is 1 once the image is saved; a failure sends 0, so fail() fires.
            messageHandler.sendMessage(messageHandler.obtainMessage(saved ? 1 : 0));
        }
    };

    /**
     * A Handler built without a Looper binds to the thread that creates this object. The callbacks
     * therefore run on that thread, which must have a Looper, normally the main thread.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // With no callback, the result is dropped.
            if (mCallBack != null ) {
                if (msg.what == 1)
                    mCallBack.success();
                else
                    mCallBack.fail();
            }
        }
    };

    public void saveFile(Bitmap bm) throws IOException {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // The same URL always maps to the same file name, so a file that already exists counts as
        // saved without being rewritten. In that case even a null bitmap reports success.
        String picName = MD5Util.encrypt(this.filePath) + ".jpg";
        File myCaptureFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + picName);

        if (!myCaptureFile.exists()) {
            // Not an image: nothing is written, so no empty file stands for this URL.
            if (bm == null) {
                throw new IOException("not an image: " + this.filePath);
            }

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            // The image is re-encoded as JPEG at quality 80, whatever its original format.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();

            // The scan broadcast lets the gallery index the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(myCaptureFile);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
    }
}
