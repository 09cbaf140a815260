/*
 * Shows a web page whose address comes from the "url" intent extra, in a WebView titled "Hixing".
 * onCreate reads the extra, and initView loads it once AndroidAnnotations has injected the views,
 * with JavaScript enabled. Links open inside the same WebView, and the hardware back key steps
 * back through its history before closing the screen.
 */
package com.jalletec.zsxc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalletec.zsxc.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bannar)
public class BannarActivity extends CommonActivity {
    private String url;
    // view
    @ViewById
    TextView tvTitle;
    @ViewById
    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so url is already set when initView runs after view injection.
        url = getIntent().getStringExtra("url");

    }

    @AfterViews
    public void initView() {
        tvTitle.setText("Hixing");
        System.out.println("url" + url);
        wvContent.loadUrl(url);
        // Loading the link here and returning true keeps navigation inside this WebView instead of
        // handing it to another app.
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        wvContent.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * The on-screen back button closes at once, ignoring page history.
     */
    @Click(R.id.llBack)
    public void back() {
        finish();
    }

    // 监听Back键,点击手机Back键，如果当前有页面可以返回，则返回，否则关闭界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Goes back a page when the WebView has history; otherwise finishes, and the super call
        // still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wvContent.canGoBack()) {
                wvContent.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
