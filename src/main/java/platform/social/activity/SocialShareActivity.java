/*
 * Runs a bottom-sheet share panel: each button picks a ShareContent by name from the list held by
 * ShareController and hands it to ShareController, which drives the third-party SDKs and reports
 * back through this activity's callbacks. The panel slides up over a fading mask after layout, and
 * every close path goes through onBackPressed so it slides back down before the activity really
 * finishes. The QQ and save-image buttons keep the panel open until onActivityResult, while the
 * other channels close it right after starting the share. onPause relaunches the activity while
 * the QQ SDK's helper activity sits on top.
 */
package platform.social.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.connect.common.Constants;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import platform.social.R;
import platform.social.ShareController;
import platform.social.content.ShareContent;
import platform.social.util.AppUtils;
import platform.util.ClipboardUtils;
import platform.util.SharedPrefs;

/**
 * <p>Classname： SocialShareActivity
 * <p>Description：
 * 主要和第三方SDK进行交互，根据不同的分享渠道进行调用！
 * <p>
 */
public class SocialShareActivity extends CallbackActivity {

    private final String tag = SocialShareActivity.class.getSimpleName();

    private View weixinButton;
    private View momentsButton;
    private View qqButton;
    private View weiboButton;
    private View saveButton;
    private View copyButton;
    private View systemButton;

    private String qqChannel = "qq";
    private String weChatChannel = "weChat";
    private String weiboChannel = "webo";
    private String systemChannel = "system";
    private String copyUrlChannel = "copyUrl";

    /**
     * Starts true in onCreate and is cleared on the first pause that does not find the QQ helper
     * activity on top; after that onPause never relaunches again.
     */
    private boolean checkOnPause;
    /**
     * Target URL of the "QQ" content, copied to the clipboard by the copy button; stays null when
     * no "QQ" content exists.
     */
    private String shareLink;
    private SharedPrefs prefs;

    private RelativeLayout contextLayout;

    private boolean enterAnimated = true;
    private LinearLayout bottomLayout;
    /**
     * Measured panel height, used as the slide distance; it is zero until the delayed runnable in
     * setupLayouts has read it.
     */
    private int bottomHeight;
    private int maskColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the system's default open transition is replaced by the
        // no-op animation and only playEnterAnim is seen.
        overridePendingTransition(R.animator.anim_no, R.animator.anim_no);
        super.onCreate(savedInstanceState);
        prefs = new SharedPrefs(this, "wechat_share_name");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        maskColor = getResources().getColor(R.color.black20);
        setupLayouts();
        checkOnPause = true;

        // The cancel button and a tap on the dimmed background both close through onBackPressed,
        // so they get the exit animation.
        findViewById(R.id.social_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        View contentView = findViewById(R.id.rl_context);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // An empty listener makes the button row clickable, so taps on it are consumed here and
        // never fall through to the background listener that closes the panel.
        View bottom_line1 = findViewById(R.id.ll_line1);
        bottom_line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //禁止透传

            }
        });

        View bottom_line2 = findViewById(R.id.ll_line2);
        if(bottom_line2 != null){
            bottom_line2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //禁止透传
                }
            });
        }

        // The callback is fetched from the ShareController singleton, so the caller must register
        // it there before starting this activity; shareComplete forwards to it.
        this.listener = ShareController.getInstance().getShareCallback();
        // Handles a Weibo result carried by the launching intent; onNewIntent repeats this for
        // intents delivered to an existing instance.
        ShareController.getInstance().handleWeiboResponse(this.getIntent(), this);

        ArrayList<ShareContent> shareArrays = ShareController.getInstance().getShareMediaList();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bindShareButtons(shareArrays);
    }


    /**
     * 根据接口返回的集合绑定分享按钮的点击事件
     */
    private void bindShareButtons(final ArrayList<ShareContent> contents) {
        weixinButton = findViewById(R.id.social_share_weixin);
        momentsButton = findViewById(R.id.social_share_ciclre);
        qqButton = findViewById(R.id.social_share_qq);
        weiboButton = findViewById(R.id.social_share_sina);
        saveButton = findViewById(R.id.social_share_save);
        copyButton = findViewById(R.id.social_share_copy);
        systemButton = findViewById(R.id.social_share_system);

        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SHARE_CHANNEL is a static field, so it holds the label of the last pressed
                // button for whatever reads it in CallbackActivity.
                CallbackActivity.SHARE_CHANNEL = "微信好友";
                prefs.putBoolean("wechat_go_cls_key", false);
                shareContent(findContent(contents, "微信"), weChatChannel);
            }
        });

        momentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackActivity.SHARE_CHANNEL = "朋友圈";
                prefs.putBoolean("wechat_go_cls_key", false);
                shareContent(findContent(contents, "朋友圈"), weChatChannel);
            }
        });

        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackActivity.SHARE_CHANNEL = "QQ";
                shareContent(findContent(contents, "QQ"), qqChannel);
            }
        });

        weiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weibo is checked by its app package before sharing; without the app only a toast
                // is shown and the panel stays open.
                if (AppUtils.isAppInstalled(SocialShareActivity.this, "com.sina.weibo")) {
                    CallbackActivity.SHARE_CHANNEL = "微博";
                    shareContent(findContent(contents, "新浪"), weiboChannel);
                }
                else{
                    Toast.makeText(SocialShareActivity.this," 您当前未安装新浪微博 ",Toast.LENGTH_SHORT).show();
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackActivity.SHARE_CHANNEL = "保存图片";
                // Passing qqChannel means shareContent does not close the panel here; it closes in
                // onActivityResult instead.
                shareContent(findContent(contents, "保存图片"), qqChannel);
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackActivity.SHARE_CHANNEL = "复制链接";
                // The channel string is not qqChannel, so shareContent already closes the panel;
                // the second onBackPressed below then reaches playExitAnim, which runs only when
                // AppUtils.isFastClick returns false.
                shareContent(findContent(contents, "复制链接"), "复制链接");
                ClipboardUtils.copyToClipboard(SocialShareActivity.this, shareLink);
                onBackPressed();
            }
        });


        systemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackActivity.SHARE_CHANNEL = "更多";
                shareContent(findContent(contents, "系统分享"), systemChannel);
            }
        });

        // Copy and save are mutually exclusive: a "QQ" content with an empty target URL hides
        // copy, one with a URL hides save; with no "QQ" content both stay visible.
        ShareContent qqContent = findContent(contents, "QQ");
        if (qqContent != null) {
            shareLink = qqContent.getTargetUrl(); //这里是获取 url值
            if (TextUtils.isEmpty(shareLink)) {
                copyButton.setVisibility(View.GONE);
            } else {
                saveButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 从集合中查找ShareContent
     */
    private ShareContent findContent(ArrayList<ShareContent> contents, String name) {
        // Linear scan returning the first item whose name equals the given one, or null when none
        // match or the list is empty; callers treat null as "channel not configured".
        ShareContent shareContent = null;
        for (ShareContent value : contents) {
            if (value.getName().equals(name)) {
                shareContent = value;
                break;
            }
        }
        return shareContent;
    }

    /**
     * 开始分享,并将回调传递到ShareController
     */
    private void shareContent(ShareContent bean, String channel) {

        // A null bean does nothing at all, so the button press leaves the panel open with no
        // progress shown.
        if (bean != null) {
            ShareController.getInstance().showProgress(this);
            ShareController.getInstance().shareMediaDirectly(this, bean, this);
            //如果是QQ单独处理逻辑，就根据不同的QQ框架的回调接口对结果进行回调
            if (!channel.equals(qqChannel)) {   //过滤QQ的情况
                onBackPressed();
            }
        }
    }


    /**
     * QQ 分享需要Tencent的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only QQ and QZone request codes are passed to the Tencent SDK, with this activity as its
        // listener; the panel closes afterwards for every request code.
        if (requestCode == Constants.REQUEST_QQ_SHARE || requestCode == Constants.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }

        onBackPressed();
    }


    //in the event you use FLAG_ACTIVITY_SINGLE_TOP, etc.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one, not the one that
        // first created the activity.
        setIntent(intent);
        ShareController.getInstance().handleWeiboResponse(intent, this);
    }

    @Override
    protected void onStop() {
        // Dismissed before the base onStop so the progress dialog does not outlive the visible
        // panel when the SDK app takes over.
        ShareController.getInstance().dismissProgress();
        super.onStop();
    }

    @Override
    public void shareComplete(int platform) {
        Log.e("分享", "==> status");
        // Forwards the platform code with a fixed label string, whichever platform completed.
        listener.onResult(platform, "微信朋友圈");
    }

    @Override
    public void onCancel() {
        super.onCancel();
        onBackPressed();
    }

    // QQ 的 AssistActivity 位于栈顶时，重新拉起当前页面
    @Override
    protected void onPause() {
        super.onPause();
        // Relaunching with CLEAR_TOP brings this activity back above the QQ helper activity;
        // NO_ANIMATION stops a transition from showing during that relaunch.
        if (checkOnPause && isAssistActivityTop()) {
            if (isAssistActivityTop()) {
                Intent intent = new Intent(this, getClass());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  // 取消跳转动画
                startActivity(intent);
            }
        } else {
            checkOnPause = false;
        }
    }

    // 判断栈顶是否为本应用中 QQ 的 AssistActivity
    private boolean isAssistActivityTop() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Asks only for the newest task and compares its top activity's package with this app's
        // package and its class name with the QQ SDK's AssistActivity class name; an empty task
        // list gives false.
        List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(1);
        if (!taskInfos.isEmpty()) {
            ComponentName componentName = taskInfos.get(0).topActivity;
            ActivityManager.RunningTaskInfo runningTaskInfo = taskInfos.get(0);
            if (componentName.getPackageName().equals(this.getPackageName())
                    && componentName.getClassName().equals("com.tencent.connect.common.AssistActivity")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change delivered here closes the panel at once, without the exit
        // animation, instead of re-measuring bottomHeight.
        finish();
    }

    private void setupLayouts() {
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        contextLayout = (RelativeLayout) findViewById(R.id.rl_context);
        // The panel starts invisible on a transparent background so nothing shows at its final
        // position before the enter animation.
        bottomLayout.setVisibility(View.INVISIBLE);
        contextLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The 200 ms delay lets layout finish, so getHeight returns the real panel height rather
        // than zero.
        bottomLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomHeight = bottomLayout.getHeight();
                playEnterAnim();
            }
        }, 200);
    }

    private void playExitAnim() {
        if(!AppUtils.isFastClick()) {
            Log.i(tag, "exitAnim: ");
            // ArgbEvaluator interpolates each colour channel; a plain int evaluator would step
            // through unrelated colours between the mask colour and 0 (transparent).
            ObjectAnimator contextAnim = ObjectAnimator.ofInt(contextLayout, "backgroundColor", maskColor, 0);
            contextAnim.setEvaluator(new ArgbEvaluator());
            // Slides the panel down by its own height, for example 0 to 480 pixels when
            // bottomHeight is 480, over 360 ms together with the fade.
            ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, bottomHeight);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(360);
            set.playTogether(contextAnim, bottomAnim);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The real back handling runs only when the animation ends, because this
                    // class's onBackPressed just starts the animation.
                    SocialShareActivity.super.onBackPressed();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            set.start();
        }
    }

    private void playEnterAnim() {
        ObjectAnimator contextAnim = ObjectAnimator.ofInt(contextLayout, "backgroundColor", 0, maskColor);
        contextAnim.setEvaluator(new ArgbEvaluator());
        contextAnim.setInterpolator(new LinearInterpolator());

        Log.i(tag, "setAnim: height " + bottomHeight);
        // Starts the panel one full height below its resting place, so it rises from off the
        // bottom edge to translation 0 in 300 ms.
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomHeight, 0);
        bottomAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(contextAnim, bottomAnim);
        set.setDuration(300);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Made visible only when the animation starts, when translation is already
                // bottomHeight, so the panel never flashes at its resting place.
                bottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }


    @Override
    public void finish() {
        super.finish();
        // Applied after finish so the system's default close transition is suppressed and only
        // playExitAnim is seen.
        overridePendingTransition(R.animator.anim_no, R.animator.anim_no);
    }

    @Override
    public void onBackPressed() {
        // Every close path (cancel, background tap, back key, finished shares) comes here and
        // animates out instead of finishing at once.
        playExitAnim();
    }
}
