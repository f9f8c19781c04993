/*
 * Shows a web page inside an mPaaS Nebula H5 container. startLightApp puts the URL and a
 * navigation flag into the intent. onCreate then runs loadLightApp, which reads them, registers
 * the download, SSL-error and user-agent providers, creates an H5 page through H5Service and adds
 * its view to the content frame. The page's webview is kept in mWebView so back presses can walk
 * its history. A custom client sets the title bar text when a page finishes and hands non-http
 * links to other apps.
 */
package cn.mivaro.wisdom.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.activity.ComponentActivity

import cn.mivaro.wisdom.R
import cn.mivaro.wisdom.provider.DownloadProvider
import cn.mivaro.wisdom.provider.MyReceivedSslErrorHandler
import cn.mivaro.wisdom.utils.H5UaProviderImpl
import cn.mivaro.wisdom.view.WisdomWebTitleView

import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.service.H5Service
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler
import com.alipay.mobile.nebula.provider.H5UrlDownloadProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.alipay.mobile.nebula.webview.APWebView
import com.alipay.mobile.nebulauc.impl.JsPreloadWebviewClient
import com.mpaas.nebula.adapter.api.MPNebula

class LightAppActivity : ComponentActivity() {

    /**
     * Null until loadLightApp runs; while null, onBackPressed does nothing, so back presses are
     * ignored.
     */
    private var mWebView : APWebView? = null
    /**
     * Resolved on first use, so it must not be read before setContentView has inflated the layout.
     */
    private val wtTitleView: WisdomWebTitleView by lazy {
        findViewById<WisdomWebTitleView>(R.id.wt_title)
    }
    private val flContent: FrameLayout by lazy { findViewById<FrameLayout>(R.id.fl_content) }
    override fun onCreate(savedInstanceState: Bundle?) {
        //浅色状态栏（深色图标）
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_light_app)
        wtTitleView.setTitleViewListener(object : WisdomWebTitleView.TitleViewListener {
            override fun backClick() {
                this@LightAppActivity.onBackPressed()
            }

        })
        // Runs after setContentView because it touches both lazily found views.
        loadLightApp()
    }


    private fun loadLightApp(){
        // A missing extra becomes an empty string, which is still passed to the container.
        val lightAppUrl: String = intent.getStringExtra(LIGHT_APP_URL_TAG) ?: ""
        // Defaults to showing the bar; startLightApp always sets this extra explicitly.
        val isShowNavigation: Boolean = intent.getBooleanExtra(IS_SHOW_NAVIGATION_TAG, true)
        if (isShowNavigation){
            wtTitleView.visibility = View.VISIBLE
        }else{
            wtTitleView.visibility = View.GONE
        }
        // Each provider is registered under its interface's class name, which is the key the
        // container looks up.
        H5Utils.setProvider(
                H5UrlDownloadProvider::class.java.name,
                DownloadProvider()
        )
        H5Utils.setProvider(
                H5ReceivedSslErrorHandler::class.java.name,
                MyReceivedSslErrorHandler()
        )
        MPNebula.setUa(H5UaProviderImpl())
        // If the framework returns no service, the cast throws, so the framework must already hold
        // an H5Service.
        val h5Service =
                LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(
                        H5Service::class.java.name
                ) as H5Service
        val params = H5Bundle()
        val urlParams = Bundle()
        // The container takes the page address from the "url" key of this bundle.
        urlParams.putString("url", lightAppUrl)
        params.setParams(urlParams)
        val h5Page = h5Service.createPage(this, params)
        flContent.addView(h5Page.contentView)
        mWebView = h5Page.webView
        h5Page.webView.webViewClient = object : JsPreloadWebviewClient() {

            override fun onPageFinished(webView: APWebView?, url: String?, errorCode: Long) {
                super.onPageFinished(webView, url, errorCode)
                // The title is only updated while the bar is shown; a page without a title yields
                // an empty string.
                if (wtTitleView.visibility == View.VISIBLE){
                    wtTitleView.setTitle(webView!!.title ?: "")
                }
            }

            override fun shouldOverrideUrlLoading(webView: APWebView?, url: String?): Boolean {
                if (url.isNullOrEmpty()){
                    return false
                }
                // 非 http/https 链接交给系统处理
                return if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the webview load http and https pages itself; the
                    // prefix test is case-sensitive.
                    false
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing component and selector leaves the intent to resolve only by action,
                    // category and data.
                    intent.component = null
                    intent.selector = null
                    // With no app for the scheme the link is dropped and the page stays.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                    // True tells the webview not to load the URL, whether or not an app accepted
                    // it.
                    true
                }
            }
        }
    }


    /**
     * With history and a page other than the login page, it steps back; at the login page or with
     * no history, it closes the activity.
     */
    override fun onBackPressed() {
        mWebView?.let {
            if (it.canGoBack()) {
                // When the current page was originally opened at this fixed login URL, back closes
                // the screen instead of returning to earlier pages.
                if (it.originalUrl != "https://portal.example/login") {
                    it.goBack()
                } else {
                    finish()
                }
            } else {
                finish()
            }
        }

    }

    companion object{
        const val LIGHT_APP_URL_TAG = "lightAppUrl"
        const val IS_SHOW_NAVIGATION_TAG = "isShowNavigation"
        fun startLightApp(context: Context, url: String?){
            // A null or empty URL opens nothing.
            if (url.isNullOrEmpty())return
            // Any occurrence of the text counts, e.g. "a?showNavigation=true" shows the bar;
            // "showNavigation=false" or no parameter hides it.
            val isShowNavigation = url.contains("showNavigation=true")
            val intent = Intent(context, LightAppActivity::class.java)
            intent.putExtra(LIGHT_APP_URL_TAG, url)
            intent.putExtra(IS_SHOW_NAVIGATION_TAG, isShowNavigation)
            context.startActivity(intent)
        }
    }
}
