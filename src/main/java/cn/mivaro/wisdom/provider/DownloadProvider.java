/*
 * Handles download requests from the H5 web container by passing the URL to an external app picked
 * through an Android chooser, instead of downloading inside the app.
 */
package cn.mivaro.wisdom.provider;

import android.content.Intent;
import android.net.Uri;

import cn.mivaro.wisdom.app.ApplicationUtil;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.H5UrlDownloadProvider;

public class DownloadProvider implements H5UrlDownloadProvider {
    @Override
    public void handleDownload(String url, String userAgent, String contentDisposition, String mimeType,
                               long contentLength, H5Page h5Page) {
        //打开浏览器进行下载
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        //以新任务的方式启动
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Needs a current activity to start from; the chooser lets the user pick which app opens
        // the URL.
        ApplicationUtil.getCurrentActivity().startActivity(Intent.createChooser(intent, "前往浏览器打开"));


    }


}
