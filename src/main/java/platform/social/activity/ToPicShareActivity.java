/*
 * Shows a share panel over a rendered preview of a telegraph or Q&A item, captures the preview's
 * scroll view as a bitmap, and hands that image to the share target the user picks. onCreate reads
 * a ShareInfo and a quick_share flag from the intent, wires the buttons to ShareController's media
 * list, and inflates one of three preview layouts chosen by the info's title. The capture happens
 * in shareWhenLaidOut once the scroll view has a size; for the telegraph layouts it is started by
 * the sticky TextHolder event, and for the Q&A layout it is started directly. shareScreenshot
 * writes the capture to the external cache directory and passes it to ShareController. In
 * quick-share mode the window is transparent, and the channel named in the info's subtitle is
 * shared as soon as the capture exists.
 */
package platform.social.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.common.Constants;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import platform.social.R;
import platform.social.ShareController;
import platform.social.model.ShareMessage;
import platform.social.model.ShareTag;
import platform.social.model.TextHolder;
import platform.social.util.AppUtils;
import platform.social.util.BitmapUtils;
import platform.util.ClipboardUtils;
import platform.social.util.DateTimeUtils;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import platform.social.util.HighlightTextUtils;
import platform.social.util.StringUtils2;
import platform.social.content.ShareContent;
import platform.social.content.ShareImage;
import platform.social.content.ShareInfo;
import com.midenia.choiassociatedpress.common.widget.AlignTextView;
import com.midenia.choiassociatedpress.vip.widget.FlowLayout;
import platform.social.widget.ShareTopicTextView;
import com.midenia.choiassociatedpress.more.widget.SmartImageView;
import platform.social.widget.StockTextView;
import platform.util.SharedPrefs;

/**
 * 统一分享图片界面
 */
public class ToPicShareActivity extends CallbackActivity {
    private final String TAG = ToPicShareActivity.class.getSimpleName();

    private LayoutInflater inflater;
    private ArrayList<ShareContent> shareTargets;
    private ShareInfo shareData;
    private View cancelButton;
    private TextView saveButton, qqButton, sinaButton, weixinButton, circleButton, copyButton, systemButton;
    private ShareContent saveTarget;
    /**
     * Keys passed as the type argument of shareScreenshot. Only a match with qqKey changes
     * anything there: it keeps the activity open after sharing.
     */
    private String qqKey = "qq";
    private String weChatKey = "weChat";
    private String weiboKey = "webo";
    private String systemKey = "system";
    private Context context;
    /**
     * From the quick_share extra. When true, the button rows are hidden, the window alpha is 0 and
     * shareWhenLaidOut shares on its own to the channel in shareData's subtitle.
     */
    private boolean quickShare;

    private LinearLayout bottomLayout;
    /**
     * Measured height of the bottom panel, read 200 ms after onCreate. It is the start offset of
     * the enter slide and the end offset of the exit slide, so the panel moves fully below its
     * resting place.
     */
    private int bottomHeight;
    /**
     * Backdrop colour faded in on enter and out on exit. It is only assigned in normal mode, so in
     * quick-share mode it keeps its default of 0.
     */
    private int maskColor;

    private LinearLayout line1Layout;
    private LinearLayout line2Layout;
    private RelativeLayout rootLayout;
    private SharedPrefs preferences;
    /**
     * Path taken from a non-empty TextHolder event and decoded by showPreviewImage.
     */
    private String imagePath;//电报图片url

    private boolean ready;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除Activity过渡动画
        overridePendingTransition(R.animator.anim_no, R.animator.anim_no);

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        // The flag "wechat_go_cls_key" in this preferences file is set to false before each
        // weChatKey share in quick-share mode.
        preferences = new SharedPrefs(this, "wechat_share_name");
        context = this;
        ready=true;

        // share_data must deserialize to a ShareInfo. quick_share defaults to false when it is
        // absent.
        Intent mIntent = getIntent();
        if (mIntent != null) {
            shareData = (ShareInfo) mIntent.getSerializableExtra("share_data");
            quickShare = mIntent.getBooleanExtra("quick_share", false);
        }

        rootLayout = (RelativeLayout) findViewById(R.id.rl_context);
        ImageView showPicture = (ImageView) findViewById(R.id.iv_show_pic);
        // Tapping the preview image or the backdrop dismisses through onBackPressed, so the exit
        // animation still runs.
        showPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        line1Layout = (LinearLayout) findViewById(R.id.ll_line1);
        // An empty click listener makes the row clickable, so taps between its buttons are
        // consumed here instead of reaching rootLayout's dismiss listener.
        line1Layout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
            }
        });
        line2Layout = (LinearLayout) findViewById(R.id.ll_line2);
        if (line2Layout != null) {
            line2Layout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                }
            });
        }
        final Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // In quick mode nothing should be seen, so the rows are hidden and the window is fully
        // transparent. Otherwise the panel gets its mask colour and a delayed slide-in.
        if (quickShare) {
            setLinesVisibility(View.GONE);
            lp.alpha = 0f;
        } else {
            setLinesVisibility(View.VISIBLE);
            maskColor = getResources().getColor(R.color.black20);
            prepareEnterAnimation();
        }
        mWindow.setAttributes(lp);

        findViewById(R.id.social_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //分享回调

        listener = ShareController.getInstance().getShareCallback();
        // Hands the launching intent to ShareController so a response carried in it is handled.
        // onNewIntent does the same for later intents.
        ShareController.getInstance().handleWeiboResponse(getIntent(), this);
        //应用
        shareTargets = ShareController.getInstance().getShareMediaList();
        //设置成全屏
        mWindow.setLayout(-1, -1);
        //分享的Item显示
        initShareButtons(shareTargets);
        //分享的View显示
        initShareView(shareData);
        // Registered last because a pending sticky TextHolder is delivered during registration,
        // and onEventMainThread needs the scroll view fields that initShareView has just set.
        EventBus.getDefault().registerSticky(this);
    }

    private void prepareEnterAnimation() {
        // INVISIBLE rather than GONE keeps the panel in layout, so its height can be measured for
        // the slide even before it is shown.
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        bottomLayout.setVisibility(View.INVISIBLE);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        // After the 200 ms delay the panel has been laid out, so getHeight returns its real height
        // instead of 0.
        bottomLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomHeight = bottomLayout.getHeight();
                playEnterAnimation();
            }

        }, 200);
    }

    private void setupFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setLinesVisibility(int visibility) {
        // Hides or shows both button rows together.
        line1Layout.setVisibility(visibility);
        line2Layout.setVisibility(visibility);
    }

    /**
     * Picks the preview by data.getTitle(). For "share_type_tele", getName() is read as an image
     * file path. If it decodes, the ad layout is built with that image on top; otherwise the plain
     * telegraph layout is used. "share_type_interact" builds the Q&A layout. Any other title adds
     * no preview and starts no capture.
     */
    private void initShareView(ShareInfo data) {
        if (data == null) {
            return;
        }
        inflater = LayoutInflater.from(this);
        Log.i(TAG, "initShareView: data.getType() = " + data.getTitle());
        switch (data.getTitle()) {
            case "share_type_tele":
                final String mpath = shareData.getName();
                // BitmapFactory.decodeFile returns null for a missing or undecodable file. Both
                // that and a blank path fall through to addTeleShareView.
                shareBitmap = BitmapFactory.decodeFile(mpath);
                Log.i(TAG, "initShareView: mpath = " + mpath);
                if (StringUtils2.isNotBlank(mpath) && shareBitmap != null) {
                    addTeleAdView(data);
                } else {
                    addTeleShareView(data);

                }
                break;
            case "share_type_interact":
                addInteractView(data);
                break;
        }
    }

    /**
     * Only one of these is set, by the telegraph layout that was built. onEventMainThread prefers
     * adScrollView when choosing which one to capture.
     */
    private ScrollView teleScrollView;
    private ScrollView adScrollView;
    /**
     * The captured preview. shareScreenshot writes it to a file, and onDestroy recycles it.
     */
    private Bitmap screenshot;

    /**
     * Waits on the global layout listener because the view cannot be drawn to a bitmap before it
     * is measured. Passes where the width or height is still 0 are skipped. After one capture the
     * listener is removed, so later layouts do not capture again.
     */
    private void shareWhenLaidOut(final ScrollView layout) {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layout.getWidth() == 0 || layout.getHeight() == 0) {
                    return;
                }
                screenshot = BitmapUtils.scrollViewToBitmap(layout);
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Quick-share dispatch. The subtitle names the channel, which selects a target
                // label and key. An unknown subtitle captures but shares nothing.
                if (quickShare) {
                    if (shareData == null) {
                        return;
                    }
                    if ("QQ".equals(shareData.getSubtitle())) {
                        shareScreenshot(findShareTarget(shareTargets, "QQ"), qqKey);
                        SHARE_CHANNEL = "QQ";
                    } else if ("WEIXIN".equals(shareData.getSubtitle())) {
                        // Clears the stored flag before the weChatKey share, as in the circle
                        // branch below.
                        ToPicShareActivity.this.preferences.putBoolean("wechat_go_cls_key", false);
                        SHARE_CHANNEL = "微信好友";
                        shareScreenshot(findShareTarget(shareTargets, "微信"), weChatKey);
                    } else if ("WEIXIN_CIRCLE".equals(shareData.getSubtitle())) {
                        SHARE_CHANNEL = "朋友圈";
                        ToPicShareActivity.this.preferences.putBoolean("wechat_go_cls_key", false);
                        shareScreenshot(findShareTarget(shareTargets, "朋友圈"), weChatKey);
                    } else if ("SINA".equals(shareData.getSubtitle())) {
                        SHARE_CHANNEL = "微博";
                        // Shares only if the package checked by AppUtils.isAppInstalled is
                        // present. Otherwise a toast is shown and nothing is shared.
                        if (AppUtils.isAppInstalled(ToPicShareActivity.this, "com.sina.weibo")){
                            shareScreenshot(findShareTarget(shareTargets, "新浪"), weiboKey);
                        } else {
                            Toast.makeText(ToPicShareActivity.this, " 您当前未安装新浪微博 ", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    private ImageView teleImage;
    private ImageView adImage;

    /**
     * Needs shareBitmap to be non-null, as initShareView ensures. Unlike the Q&A layout, this one
     * does not start the capture itself; it waits for the TextHolder event.
     */
    private void addTeleAdView(ShareInfo data) {
        final View teleImageView = inflater.inflate(R.layout.layout_to_pic_tele_ad, null);
        adScrollView = (ScrollView) teleImageView.findViewById(R.id.sv);
        LinearLayout teleContent = (LinearLayout) teleImageView.findViewById(R.id.tele_content);
        FlowLayout topics = (FlowLayout) teleImageView.findViewById(R.id.flow_layout_telegraph_title);
        RelativeLayout stockLayout = (RelativeLayout) teleImageView.findViewById(R.id.stock_layout_telegraph_title);
        StockTextView stockTextLeft = (StockTextView) teleImageView.findViewById(R.id.stock_left_telegraph_title);
        StockTextView stockTextRight = (StockTextView) teleImageView.findViewById(R.id.stock_right_telegraph_title);

        adImage = (ImageView) teleImageView.findViewById(R.id.telegraph_body_image_telegraph_title);
        // Pushes the content down by 30% of the screen height, leaving room for the top image. For
        // example, a 2000 px screen gives a 600 px top margin.
        int topMargin = (int) (0.3f * DensityUtils.getScreenHeight(context));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = topMargin;
        teleContent.setLayoutParams(layoutParams);

        // Width over height of the decoded image, e.g. 1080×540 gives 2.0. It is given to
        // SmartImageView so the top image keeps the shape of the source.
        float imageRatio = shareBitmap.getWidth() * 1.0f / shareBitmap.getHeight();
        SmartImageView teleTopImage = (SmartImageView) teleImageView.findViewById(R.id.siv_ad);
        teleTopImage.setRatio(imageRatio);
        teleTopImage.setImageBitmap(shareBitmap);
        bindTopics(topics, data);
        bindContent(teleImageView, data);
        bindStockInfo(stockLayout, stockTextLeft, stockTextRight, data);

        rootLayout.addView(teleImageView);
    }

    //问答的View显示
    private void addInteractView(ShareInfo data) {
        final View view = inflater.inflate(R.layout.layout_to_pic_share_interact, null);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.sv);
        TextView tvInteractAsk = (TextView) view.findViewById(R.id.tv_ask);
        TextView tvInteractQuestion = (TextView) view.findViewById(R.id.tv_question);
        TextView tvInteractAnswer = (TextView) view.findViewById(R.id.tv_reply);
        TextView tvInteractAnswerContent = (TextView) view.findViewById(R.id.tv_reply_content);
        TextView tvInteractTime = (TextView) view.findViewById(R.id.tv_interact_time);

        SmartImageView ivTopImage = (SmartImageView) view.findViewById(R.id.siv_interact);
        SmartImageView ivBottomImg = (SmartImageView) view.findViewById(R.id.iv_interact_bottom);

        // Fixed ratios for the header and footer images, the same ones the plain telegraph layout
        // uses.
        ivTopImage.setRatio(6.02f);
        ivBottomImg.setRatio(5.28f);

        tvInteractAsk.setText("提问人: " + data.getAuthor());
        tvInteractAnswer.setText(data.getCategory() + "(" + data.getSummary() + ")");
        // The answer body comes from getImageUrl() and the question from getTag(), each rendered
        // through HighlightTextUtils with two backspace characters appended.
        Spanned spanContent = HighlightTextUtils.toDarkHtml(data.getImageUrl() + "\b\b");
        tvInteractQuestion.setText(HighlightTextUtils.toGrayHtml(data.getTag() + "\b\b"));
        tvInteractAnswerContent.setText(spanContent);
        // The timestamp is in seconds. Multiplying by 1000L does the arithmetic in long, so a
        // value such as 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
        long timestamp = data.getTimestamp() * 1000L;
        tvInteractTime.setText(DateTimeUtils.format(timestamp, new SimpleDateFormat("yyyy年MM月dd日  EEEE  HH:mm", Locale.getDefault())));
        shareWhenLaidOut(scrollView);

        rootLayout.addView(view);
    }

    private Bitmap shareBitmap;
    //电报分享
    private void addTeleShareView(ShareInfo data) {
        final View teleImageView = inflater.inflate(R.layout.layout_to_pic_share, null);
        FlowLayout topics = (FlowLayout) teleImageView.findViewById(R.id.flow_layout);
        RelativeLayout stockLayout = (RelativeLayout) teleImageView.findViewById(R.id.stock_layout);
        StockTextView stockTextLeft = (StockTextView) teleImageView.findViewById(R.id.stock_left);
        StockTextView stockTextRight = (StockTextView) teleImageView.findViewById(R.id.stock_right);
        teleImage = (ImageView) teleImageView.findViewById(R.id.telegraph_body_image);

        teleScrollView = (ScrollView) teleImageView.findViewById(R.id.sv);

        SmartImageView teleTopImage = (SmartImageView) teleImageView.findViewById(R.id.siv_tele);
        teleTopImage.setImageResource(R.drawable.icon_share_tele);
        teleTopImage.setRatio(6.02f);

        SmartImageView ivTeleBottom = (SmartImageView) teleImageView.findViewById(R.id.tele_bottom);
        ivTeleBottom.setRatio(5.28f);

        bindTopics(topics, data);
        bindContent(teleImageView, data);
        bindStockInfo(stockLayout, stockTextLeft, stockTextRight, data);

        rootLayout.addView(teleImageView);
    }

    /**
     * Zero entries hides the row. One fills only the left view. Two or more fill left and right
     * with the first two, so with three entries index 2 is not shown.
     */
    private void bindStockInfo(RelativeLayout stockLayout, StockTextView stockTextLeft, StockTextView stockTextRight, ShareInfo data) {
        List<ShareMessage> teleShares = data.getInteractShares();
        if (teleShares == null || teleShares.size() == 0) {
            stockLayout.setVisibility(View.GONE);
            return;
        }
        stockLayout.setVisibility(View.VISIBLE);

        if (teleShares.size() == 1) {
            stockTextLeft.setVisibility(View.VISIBLE);
            stockTextRight.setVisibility(View.GONE);
            stockTextLeft.setStockInfo(teleShares.get(0));
        } else if (teleShares.size() >= 2) {
            stockTextLeft.setVisibility(View.VISIBLE);
            stockTextRight.setVisibility(View.VISIBLE);
            stockTextLeft.setStockInfo(teleShares.get(0));
            stockTextRight.setStockInfo(teleShares.get(1));
        }
    }

    //电报的Topic填入
    private void bindTopics(FlowLayout topics, ShareInfo data) {
        List<ShareTag> topicList = data.getTeleShares();
        if (topicList == null || topicList.size() == 0) {
            topics.setVisibility(View.GONE);
            return;
        }
        topics.setSingleLine(true);
        topics.setVisibility(View.VISIBLE);
        for (int i = 0; i < topicList.size() && i < 5; i++) {
            topics.addView(createTopicView(topicList.get(i)));
        }
    }

    //填入电报时间、标题和正文
    private void bindContent(final View teleImageView, ShareInfo data) {
        TextView tvTele_time = (TextView) teleImageView.findViewById(R.id.tv_tele_time);
        AlignTextView tvTele_content = (AlignTextView) teleImageView.findViewById(R.id.tv_tele_content);
        TextView tvTele_title = (TextView) teleImageView.findViewById(R.id.tv_tele_title);
        long timestamp = data.getTimestamp() * 1000L;
        tvTele_time.setText(DateTimeUtils.format(timestamp, new SimpleDateFormat("yyyy-MM-dd HH:mm EEEE", Locale.getDefault())));
        String content = data.getImageUrl();
        boolean hasTitle = false;
        String subContent = content;
        if (content.startsWith("【")) {
            int endIndex = content.indexOf("】");
            if (endIndex != -1) {
                // The substring runs to endIndex + 1, so the closing bracket stays in the title
                // and is not repeated in the body.
                subContent = content.substring(0, endIndex + 1);
                hasTitle = true;
                tvTele_title.setVisibility(View.VISIBLE);
                tvTele_title.setText(subContent);
                subContent = content.substring(endIndex + 1, content.length());
            }
        }
        tvTele_content.setText(subContent + "\b\b");
        if (!hasTitle) {
            tvTele_title.setVisibility(View.GONE);
        }
        if (data.isValid()) {
            tvTele_title.setTextColor(ContextCompat.getColor(this, R.color.share_roll_important_color));
            tvTele_content.setTextColor(ContextCompat.getColor(this, R.color.share_roll_important_color));
        } else {
            tvTele_title.setTextColor(ContextCompat.getColor(this, R.color.share_roll_title_color));
            tvTele_content.setTextColor(ContextCompat.getColor(this, R.color.share_roll_content_color));
        }
    }

    //初始化分享按钮,并动态分发
    private void initShareButtons(ArrayList<ShareContent> shareTargets) {
        weixinButton = (TextView) findViewById(R.id.social_share_weixin);
        circleButton = (TextView) findViewById(R.id.social_share_ciclre);
        qqButton = (TextView) findViewById(R.id.social_share_qq);
        saveButton = (TextView) findViewById(R.id.social_share_save);
        sinaButton = (TextView) findViewById(R.id.social_share_sina);
        copyButton = (TextView) findViewById(R.id.social_share_copy);
        systemButton = (TextView) findViewById(R.id.social_share_system);
        cancelButton = findViewById(R.id.social_share_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        // A final local, so the anonymous listeners below can capture the list.
        final ArrayList<ShareContent> mshareTargets = shareTargets;
        saveTarget = findShareTarget(shareTargets, "保存图片");


        weixinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Log.e(TAG, " 微信好友");
                SHARE_CHANNEL = "微信好友";
                shareScreenshot(findShareTarget(mshareTargets, "微信"), weChatKey);
            }
        });
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SHARE_CHANNEL = "朋友圈";
                shareScreenshot(findShareTarget(mshareTargets, "朋友圈"), weChatKey);

            }
        });

        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SHARE_CHANNEL = "QQ";
                shareScreenshot(findShareTarget(mshareTargets, "QQ"), qqKey);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SHARE_CHANNEL = "保存图片";
                shareScreenshot(saveTarget, systemKey);
            }
        });

        sinaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SHARE_CHANNEL = "微博";
                if (AppUtils.isAppInstalled(ToPicShareActivity.this, "com.sina.weibo")){
                    shareScreenshot(findShareTarget(mshareTargets, "新浪"), weiboKey);
                } else {
                    Toast.makeText(ToPicShareActivity.this, " 您当前未安装新浪微博 ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // With no link the copy button is hidden. With one, it copies the link and dismisses
        // without sharing any image.
        if (TextUtils.isEmpty(shareData.link)) {
            copyButton.setVisibility(View.GONE);
        } else {
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SHARE_CHANNEL = "复制链接";
                    ClipboardUtils.copyToClipboard(ToPicShareActivity.this, shareData.link);
                    onBackPressed();
                }
            });
        }

        systemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHARE_CHANNEL = "更多";
                shareScreenshot(findShareTarget(mshareTargets, "系统分享"), systemKey);
            }
        });
    }


    /**
     * 查找分享内容
     *
     * @param list ShareContent 的 List集合
     * @param name title
     * @return 查找的分享实体
     */
    private ShareContent findShareTarget(ArrayList<ShareContent> list, String name) {
        Iterator<ShareContent> iterator = list.iterator();
        while (iterator.hasNext()) {
            ShareContent sc = iterator.next();
            if (sc.getName().equals(name)) {
                return sc;
            }
        }
        return null;
    }

    /**
     * Does nothing while the capture is missing, for example before layout or before the
     * TextHolder event. A timestamped file name keeps each share from overwriting the previous
     * file. A save error shows a toast and stops before anything reaches ShareController.
     */
    private void shareScreenshot(ShareContent shareTarget, String type) {
        if (null == shareTarget) {
            return;
        }
        //缓存路径
        File image = new File(getExternalCacheDir(), "cailianpress_screen_" + System.currentTimeMillis() + ".png");
        String imgPath = image.getPath();
        if (screenshot != null) {
            try {
                BitmapUtils.saveBitmapToFile(screenshot, image.getPath());
            } catch (Exception ex) {
                Toast.makeText(context, "缺少系统权限", Toast.LENGTH_SHORT).show();
                return;
            }

            shareTarget.setImage(new ShareImage(imgPath));
            // This activity is set as the callback so ShareController reports back here, e.g. to
            // onCancel.
            ShareController.getInstance().setShareCallback(this);
            ShareController.getInstance().shareMediaDirectly(this, shareTarget, this);
            // For qqKey the activity stays open, so onActivityResult can forward the result to
            // Tencent.onActivityResultData before dismissing. Every other key dismisses at once.
            if (!type.equals(qqKey)) {
                onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 与 QQ 空间分享的请求码
        if (requestCode == Constants.REQUEST_QQ_SHARE || requestCode == Constants.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
        onBackPressed();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent() calls see the newest one.
        setIntent(intent);
        ShareController.getInstance().handleWeiboResponse(intent, this);
    }

    @Override
    protected void onStop() {
        // Clears any progress display that ShareController is showing when the activity leaves the
        // screen.
        ShareController.getInstance().dismissProgress();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases both bitmaps and stops event delivery before the activity is torn down.
        if (screenshot != null) screenshot.recycle();
        if (shareBitmap != null) shareBitmap.recycle();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void shareComplete(int status) {
        Log.e("shareComplete", "======>shareComplete  status=" + status);
    }

    @Override
    public void onCancel() {
        // A cancelled share closes the panel through the exit animation.
        super.onCancel();
        onBackPressed();
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the close uses the no-op transition instead of the
        // default one.
        overridePendingTransition(R.animator.anim_no, R.animator.anim_no);
    }

    @Override
    public void onBackPressed() {
        playExitAnimation();
    }

    private void playExitAnimation() {
        // Calls that AppUtils.isFastClick flags are ignored, so rapid repeats do not start a
        // second exit animation.
        if (!AppUtils.isFastClick()){
            Log.i(TAG, "exitAnim: ");
            ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(rootLayout, "backgroundColor", maskColor, 0);
            // ArgbEvaluator blends each colour channel separately. A plain int interpolation of
            // the packed colours would pass through unrelated colours.
            backgroundAnim.setEvaluator(new ArgbEvaluator());

            // Over 360 ms the panel slides down by its own height while the backdrop fades to 0.
            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, bottomHeight);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(360);
            animatorSet.playTogether(backgroundAnim,translationAnim);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Calls the superclass back handling, skipping this class's override, which
                    // would start the animation again.
                    ToPicShareActivity.super.onBackPressed();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();

        }
    }

    private void playEnterAnimation() {
        // The reverse of the exit: over 300 ms the backdrop fades from 0 to maskColor while the
        // panel rises from bottomHeight to 0.
        ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(rootLayout, "backgroundColor", 0, maskColor);
        backgroundAnim.setEvaluator(new ArgbEvaluator());
        backgroundAnim.setInterpolator(new LinearInterpolator());
        Log.i(TAG, "setAnim: height " + bottomHeight);
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomHeight, 0);
        translationAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(backgroundAnim, translationAnim);
        animatorSet.setDuration(300);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel becomes visible only once the animation starts, when its translation
                // is already at bottomHeight, so it never appears at its resting place first.
                bottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private boolean isAssistActivityOnTop() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> _tasks = am.getRunningTasks(1);
        if (!_tasks.isEmpty()) {
            ComponentName top = _tasks.get(0).topActivity;
            ActivityManager.RunningTaskInfo info = _tasks.get(0);
            if (top.getPackageName().equals(this.getPackageName()) && top.getClassName().equals("com.tencent.connect.common.AssistActivity")) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        finish();
    }

    /**
     * 创建Topic View
     *
     * @return Topic View
     */
    private View createTopicView(ShareTag tag) {
        // Builds one topic chip with margins of 8 dp on the right and 5 dp above and below,
        // converted to pixels for this screen's density.
        String topicInfo = tag.getTag();
        ShareTopicTextView tv = new ShareTopicTextView(context);
        tv.setText(topicInfo);
        tv.setBackgroundResource(R.drawable.shape_topic_word_share_bg);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        int rightMargin = DensityUtils.dipToPx(context, 8);
        lp.rightMargin = rightMargin;
        lp.topMargin = DensityUtils.dipToPx(context, 5);
        lp.bottomMargin = DensityUtils.dipToPx(context, 5);
        tv.setLayoutParams(lp);
        return tv;
    }

    /**
     * The sticky event is removed so it is not delivered again to a later registration. Non-empty
     * text shows the image; empty text hides the image slot. The capture then starts on whichever
     * telegraph scroll view exists. For the Q&A layout neither is set, so no second capture is
     * started.
     */
    public void onEventMainThread(TextHolder mUrlEvent) {
        EventBus.getDefault().removeStickyEvent(mUrlEvent);
        if (!TextUtils.isEmpty(mUrlEvent.text)) {
            imagePath = mUrlEvent.text;
            showPreviewImage();
        } else {
            hidePreviewImage();
        }
        if (adScrollView != null) {
            shareWhenLaidOut(adScrollView);
        } else if (teleScrollView != null) {
            shareWhenLaidOut(teleScrollView);
        }
    }

    /**
     * Fills teleImage if it exists, otherwise adImage. The image is scaled to 281 dp wide with its
     * aspect ratio kept. For example, a 562 px wide image at a density where 281 dp is 843 px gets
     * scale 1.5 on both axes.
     */
    private void showPreviewImage() {
        if (teleImage != null) {
            teleImage.setVisibility(View.VISIBLE);
            Bitmap imageBitmap = BitmapUtils.decodeFilePath(imagePath);
            int bWidth = imageBitmap.getWidth();
            int bHeight = imageBitmap.getHeight();

            float scale = (float) DensityUtils.dipToPx(this, 281) / bWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            imageBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, bWidth, bHeight, matrix, true);
            teleImage.setImageBitmap(imageBitmap);
        } else if (adImage != null) {
            adImage.setVisibility(View.VISIBLE);
            Bitmap imageBitmap = BitmapUtils.decodeFilePath(imagePath);
            int bWidth = imageBitmap.getWidth();
            int bHeight = imageBitmap.getHeight();

            float scale = (float) DensityUtils.dipToPx(this, 281) / bWidth;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            imageBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, bWidth, bHeight, matrix, true);
            adImage.setImageBitmap(imageBitmap);
        }
    }
    /**
     * Only the slot of the layout that was built is hidden; teleImage takes precedence, as in
     * showPreviewImage.
     */
    private void hidePreviewImage() {
        if (teleImage != null) {
            teleImage.setVisibility(View.GONE);
        } else if (adImage != null) {
            adImage.setVisibility(View.GONE);
        }
    }

}
