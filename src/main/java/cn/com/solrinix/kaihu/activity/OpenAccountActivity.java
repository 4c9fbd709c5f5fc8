/*
 * Hosts the account-opening web page in an EssenceKhWebView and launches native capture screens
 * when the web view asks. onCreate reads the url, title and skin from the intent, builds the web
 * view, binds the title bar, inflates the error and loading views and colours the bars.
 * startActivity(Bundle) loads a KhDataBean, requests its permissions and opens the photo capture
 * or video recording activity. The show* callbacks swap between the web view, a loading view and
 * an error view with a reload button, gated by the shared isVisibility flag.
 */
package cn.com.solrinix.kaihu.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrinix.kaihu.BaseFragmentActivity;
import cn.com.solrinix.kaihu.EssenceKhActivity;
import cn.com.solrinix.kaihu.callback.StatusCallback;
import cn.com.solrinix.kaihu.dialog.CommonDialog;
import cn.com.solrinix.kaihu.h5request.H5Bridge;
import cn.com.solrinix.kaihu.h5request.KhDataBean;
import com.welvarel.dev.util.LogUtils;
import cn.com.solrinix.kaihu.permission.PermissionRequester;
import cn.com.solrinix.kaihu.utils.WebPageLauncher;
import cn.com.solrinix.kaihu.webview.EssenceKhWebView;
import cn.com.solrinix.kaihu.webview.PageCloseListener;
import cn.com.solrinix.sdk.kaihu.R;

/**
 * 开户界面
 */

public class OpenAccountActivity extends BaseFragmentActivity implements EssenceKhWebView.StartActivityListener, EssenceKhWebView.OtherViewListener {
    /**
     * Request code for the EssenceKhActivity launch; onActivityResult receives it back.
     */
    public static final int REQ_CODE_CAPTURE = 100;
    private static final String idCardScanDir = Environment.getExternalStorageDirectory() + "/idcardscan/";
    /**
     * Static and public, so its value is shared by all instances; while it is false, any activity
     * result closes this screen.
     */
    public static boolean boolCheckAppKey = true;

    public static final String BANKCARD_TRIM_DIR = Environment.getExternalStorageDirectory() + "/trimedcard.jpg";
    public static final String BANKCARD_ORG_DIR = Environment.getExternalStorageDirectory() + "/origianlcard.jpg";

    private final String className = this.getClass().getSimpleName();

    private String url;
    private TextView closeView;
    private RelativeLayout titleBar;
    private LinearLayout toolBar;
    private TextView titleView;
    private String title;
    private FrameLayout otherViewLayout;

    private WebPageLauncher.SkinMode skin;

    private KhDataBean khData;


    private EssenceKhWebView webView;
    private FrameLayout frameLayout;

    private H5Bridge h5Bridge;
    private StatusCallback finishCallback;

    /**
     * Set false when a main-frame load fails and true again on reload. While it is false,
     * showStartPage and showPageFinish do nothing, so the error view stays in place even if
     * further page events arrive.
     */
    private boolean isVisibility = true;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_accout_activity);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        int skinInt = intent.getIntExtra("skin", 0);

        // Only chooses the skin from the intent value; applySkin at the end reads the result, so
        // this has to come first.
        replaceFragment(skinInt);

        // Needs the url read from the intent above, so it follows the extras reads.
        initWebView();

        initViews();

        // These inflate the error and loading views that the show* callbacks dereference, so they
        // must have run before the web view reports a page start or an error.
        checkPermissions();

        initLoadingView();

        applySkin();
    }

    private void initViews() {
        closeView = (TextView) findViewById(R.id.activity_closewebview_tv);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        titleBar = findViewById(R.id.kaihu_title);
        toolBar = findViewById(R.id.ll_bar);
        titleView = (TextView) findViewById(R.id.activity_title_tv);
        // The layout's own title text is kept when the intent gives no title or an empty one.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    private void initWebView() {
        isVisibility = true;
        frameLayout = findViewById(R.id.frameLayout);
        otherViewLayout = findViewById(R.id.otherViewLayout);
        // Created in code and added to frameLayout, so showErrorView can detach it and the reload
        // button can attach it again.
        webView = new EssenceKhWebView(this);
        webView.setKhUrl(url);
        webView.setStartActivityInter(this);
        webView.setOtherViewLister(this);
        webView.setPageCloseListener(new PageCloseListener() {
            @Override
            public void onClose() {
                OpenAccountActivity.this.finish();
            }
        });

        frameLayout.addView(webView);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web history; only when there is none does it close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void startActivity(Bundle bundle) {
        loadKhData(bundle);
    }


    private void loadKhData(final Bundle bundle) {
        // With a null bundle the previous khData is kept, which may still be null.
        if (bundle != null) {
            khData = bundle.getParcelable("data");
        }

        bindFinishCallback();

        // The base class calls onDenied when the permissions are already held, which leads on to
        // openCamare. onGranted, called after the user denies, closes this activity.
        requestPermission(khData.getPermissions(), khData.getRationale(), new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied(String[] permissions) {
                openCamare(bundle);
            }

            @Override
            public void onGranted() {
                OpenAccountActivity.this.finish();
            }
        });
    }

    public void openCamare(Bundle bundle) {
        // Type 0 opens EssenceKhActivity for a result, type 4 starts RecordVideoActivity without
        // one, and any other type does nothing. Both launches hand over the whole bean under
        // "data", the key the target activities read.
        if (khData.getType() == 0) {
            useCamare(khData.getCameraParam());
        } else if (khData.getType() == 4) {  //视频录制
            Intent intent = new Intent(this, RecordVideoActivity.class);
            Bundle extras = new Bundle();
            extras.putParcelable("data", khData);
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    public void useCamare(String left) {
        Intent intent = new Intent(this, EssenceKhActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("data", khData);
        intent.putExtras(extras);
        startActivityForResult(intent, REQ_CODE_CAPTURE);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("requestCode", "requestCode:" + requestCode + ",resultCode:" + resultCode);

        if (resultCode == RESULT_OK && requestCode == REQ_CODE_CAPTURE
                && (khData.getType() != 2 && khData.getType() != 3 && khData.getType() == 1)) {
        }

        // Checked after every result, whatever its request code.
        if (!boolCheckAppKey) {
            finish();
        }
    }

    private void bindFinishCallback() {
        // Without a bean no bridge is made, and finishCallback keeps its previous value.
        if (khData != null) {
            h5Bridge = this.khData.createH5Bridge(this);
            Log.i("TAG", "hfhd==0="+h5Bridge);
            setOnFinishCackBack(h5Bridge);
        }
    }

    /**
     * 向H5回传数据接口
     */
    public void setOnFinishCackBack(StatusCallback callback) {
        this.finishCallback = callback;
    }

    private void showExitDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleVisible(true);
        dialog.setTitleText("系统提示");
        dialog.setMessageText("是否退出当前开户流程？");
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();

                // The dialog is dismissed first, and the activity is finished 200 ms later on the
                // current thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OpenAccountActivity.this.finish();
                    }
                }, 200);
            }
        });
        // Passing 0 clears the window animation style, so the dialog appears without one.
        dialog.getWindow().setWindowAnimations(0);
        dialog.show();
    }

    
    //******************************** skin stuff *******************************************

    private void replaceFragment(int skinType) {
        // Any value other than 0 selects NIGHT. For example, skin 1 or 2 gives NIGHT, while a
        // missing extra defaults to 0 and gives DAY.
        skin = WebPageLauncher.SkinMode.DAY;
        if (skinType == 0) {
            skin = WebPageLauncher.SkinMode.DAY;
        } else {
            skin = WebPageLauncher.SkinMode.NIGHT;
        }
    }

    private void applySkin() {
        // Both bars get the same colour, and nothing changes if either view is missing from the
        // layout.
        if (skin == WebPageLauncher.SkinMode.DAY) {
            int color = getResources().getColor(R.color.skin_day);
            if (toolBar != null && titleBar != null) {
                toolBar.setBackgroundColor(color);
                titleBar.setBackgroundColor(color);
            }

        } else if (skin == WebPageLauncher.SkinMode.NIGHT) {
            int color = getResources().getColor(R.color.skin_night);
            if (toolBar != null && titleBar != null) {
                toolBar.setBackgroundColor(color);
                titleBar.setBackgroundColor(color);
            }

        }
    }

    private View errorView;
    private View loadingView;
    private Button reloadButton;

    protected void checkPermissions() {
        // Here this method only inflates the error page and finds its reload button. The base
        // class version is private, so this one does not replace it.
        this.errorView = LayoutInflater.from(this).inflate(R.layout.web_load_error_layout, null, false);
        this.reloadButton = this.errorView.findViewById(R.id.web_reload_btn);
    }

    /**
     * Inflated once with no parent and reused by every showLoadingView call.
     */
    protected void initLoadingView() {
        this.loadingView = LayoutInflater.from(this).inflate(R.layout.loading_view, null, false);
    }

    @Override
    public void showErrorView(WebView view, int errorCode, String description, String failingUrl) {
        // Loads about:blank to clear the failed page from the web view before showing the error
        // view.
        isVisibility = false;
        view.loadUrl("about:blank");
        showErrorView(failingUrl);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void showNewErrorView(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only failures of the main page switch to the error view; failed sub-resources are
        // ignored.
        if (request.isForMainFrame()) {
            isVisibility = false;
            view.loadUrl("about:blank");
            showErrorView(request.getUrl().toString());
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void showHttpErrorView(WebView view, WebResourceRequest request, WebResourceResponse response) {
        if (request.isForMainFrame()) {
            isVisibility = false;
            view.loadUrl("about:blank");
            showErrorView(request.getUrl().toString());
        }
    }

    @Override
    public void showPageFinish() {
        // Reveals the web view and hides the loading or error layer when a page finishes, unless
        // an error is being shown.
        if (isVisibility) {
            this.webView.setVisibility(View.VISIBLE);
            this.frameLayout.setVisibility(View.VISIBLE);
            this.otherViewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showStartPage() {
        // Covers the web view with the loading view while a page starts.
        if (isVisibility) {
            showLoadingView();
            this.frameLayout.setVisibility(View.GONE);
            this.otherViewLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showLoadingView() {
        // Emptied first because the same loading view instance is reused, and a view can have only
        // one parent.
        this.otherViewLayout.removeAllViews();
        // Views inflated with a null parent carry no layout params, so full-size params are set
        // the first time only.
        if (this.loadingView.getLayoutParams() == null) {
            this.loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.otherViewLayout.addView(this.loadingView);
        this.otherViewLayout.setVisibility(View.VISIBLE);
    }

    public void showErrorView(String url) {
        this.otherViewLayout.removeAllViews();
        // Removes the web view from frameLayout as well, leaving only the error view visible.
        this.frameLayout.removeAllViews();
        if (this.errorView.getLayoutParams() == null) {
            this.errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Each call installs a new listener, so reload always targets the latest failing url.
        // Reload sets isVisibility back to true, loads that url again and reattaches the web view
        // to frameLayout.
        this.reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVisibility = true;
                showLoadingView();
                OpenAccountActivity.this.frameLayout.removeAllViews();
                OpenAccountActivity.this.otherViewLayout.removeAllViews();
                webView.loadUrl(url);
                frameLayout.addView(webView);
            }
        });
        this.otherViewLayout.addView(this.errorView);
        this.otherViewLayout.setVisibility(View.VISIBLE);
    }
}
