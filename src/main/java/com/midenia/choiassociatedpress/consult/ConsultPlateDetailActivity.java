/*
 * Shows one plate's detail screen: a list header with the plate's own fund-flow card, a
 * collapsible grid of related plates, the latest article in a web view with its leading stocks,
 * and below it a paged list of earlier articles. onCreate reads the plate id from the intent and
 * calls loadMoreNews. The first response (page 0) replaces plateData and bindPlateData draws the
 * header, while later pages append to newsList behind detailAdapter. Each timer tick gathers the
 * stock ids held in plateData and newsList, requests quotes and capital flows, writes them into
 * those same StockFundFlow objects and refreshes the list. Font size and night mode are stored in
 * SharedPrefs and pushed into the loaded page as JavaScript calls.
 */
package com.midenia.choiassociatedpress.consult;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.common.widget.SwitchButton;
import com.midenia.choiassociatedpress.consult.adapter.ConsultHistoryAdapter;
import com.midenia.choiassociatedpress.consult.model.ConsultNews;
import com.midenia.choiassociatedpress.consult.model.ConsultHomeData;
import com.midenia.choiassociatedpress.consult.widget.DecoratePlateView;
import com.midenia.choiassociatedpress.consult.widget.HotEventItemStockView;
import com.midenia.choiassociatedpress.consult.widget.MyWebView;
import com.midenia.choiassociatedpress.consult.widget.SharesPlateChangeView;
import com.midenia.choiassociatedpress.main.base.BaseTimerActivity;
import com.midenia.choiassociatedpress.quotation.QuotationManager;
import com.midenia.choiassociatedpress.quotation.bean.CapitalFlow;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import platform.multitheme.config.ThemeConfig;
import platform.multitheme.update.ThemeUpdateType;
import platform.util.SharedPrefs;
import platform.util.DateFormatter2;

public class ConsultPlateDetailActivity extends BaseTimerActivity implements View.OnClickListener{

    /**
     * JavaScript calls run in the loaded article by passing them to loadUrl with a "javascript:"
     * prefix; they only have an effect if the article HTML defines these functions.
     */
    public static final String JS_FONT_SIZE_SMALL = "fontSizeSmall()";
    public static final String JS_FONT_SIZE_MEDIUM = "fontSizeMedium()";
    public static final String JS_FONT_SIZE_LARGE = "fontSizeLarge()";
    public static final String JS_FONT_SIZE_XLARGE = "fontSizeXlarge()";
    public static final String JS_ENTER_NIGHT_MODE = "enter_night_mode()";
    public static final String JS_EXIT_NIGHT_MODE = "exit_night_mode()";

    /**
     * Number of leading-stock slots built for the latest article, laid out two per inflated row;
     * bindPlateData fills hotItemViews[i] and [i + 1] for each row, so the value has to stay even.
     */
    private static final int STOCK_VIEW_COUNT = 4;

    /**
     * Plate id sent with every history request; onCreate overwrites it with the intent extra
     * "params_stock_id".
     */
    private String stockId = "";
    /**
     * Replaced whole by the page-0 response, then read by bindPlateData, by loadMoreNews for the
     * starting cursor, and by onTimerTick.
     */
    ConsultHomeData plateData = new ConsultHomeData();
    /**
     * Whether related-plate rows after the first are shown; the arrow click toggles it and
     * refreshRelatedPlates applies it.
     */
    boolean relatedVisible = false;
    /**
     * Backing list shared with detailAdapter; later pages are appended here and it may end with
     * one isNodata marker item.
     */
    List<ConsultNews> newsList = new ArrayList<ConsultNews>();
    String latestNewsId = "";
    /**
     * Counts successful history responses. 0 means the next response carries the header data
     * rather than a history page. It is not incremented on error, so the next pull asks for the
     * same page again.
     */
    int page = 0;
    /**
     * Id the history request pages from; recomputed in loadMoreNews before each request and left
     * unchanged when no candidate item exists.
     */
    private String cursorId = "";
    /**
     * Holds the chosen article text size under "article_font_size_type" as 1 to 4, smallest to
     * largest.
     */
    private SharedPrefs fontSizePrefs = new SharedPrefs(MyApplication.getInstance(), "key_detailswebview");

    /**
     * Holds the night mode switch under "key_is_night"; read in onCreate and onResume to set the
     * switch.
     */
    SharedPrefs nightModePrefs = new SharedPrefs(MyApplication.getInstance(), "night_mode");

    private SwitchButton nightModeSwitch;

    RelativeLayout contentLayout;

    /**
     * Font size and night mode panel, toggled by the nav bar's right button and disabled while
     * hidden.
     */
    LinearLayout fontSizeLayout;

    private Animation showAnimation;

    private Animation hideAnimation;

    PullToRefreshSloganListView listView;
    private View headerView;
    private DecoratePlateView topPlateView;
    private LinearLayout relatedPlateLayout;
    ImageView morePlateImage;
    private TextView titleView;
    private TextView timeView;
    MyWebView contentWebView;
    private LinearLayout relatedStockLayout;
    private LinearLayout newsEventLayout;
    /**
     * Related plate cards in response order, two per row, so each even index is the first card of
     * a row; null until a response with related plates is bound.
     */
    private SharesPlateChangeView[] relatedPlateViews;
    LinearLayout historyLayout;

    ConsultHistoryAdapter detailAdapter;

    @Override
    protected boolean isSingle() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_consult_plate_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mNavBar.setTitle("题材");
        mNavBar.setRightDrawable(R.drawable.day_night);
        fontSizeLayout = (LinearLayout)findViewById(R.id.font_site);
        fontSizeLayout.setEnabled(false);
        mNavBar.setRightItemClickListerner(new NavbarView.ClickListener() {
            @Override
            public void onItemClick(View v) {
                // The right nav button toggles the panel by its current visibility.
                if (fontSizeLayout.getVisibility() == View.VISIBLE) {
                    hideFontSizeMenu();
                } else {
                    showFontSizeMenu();
                }
            }
        });
        nightModeSwitch = (SwitchButton)findViewById(R.id.switch_night);
        contentLayout = (RelativeLayout)findViewById(R.id.rl_content);
        listView = (PullToRefreshSloganListView)findViewById(R.id.listView_history_show);

        // Inflated without a parent; onCreate attaches it as the list header so it scrolls
        // together with the history rows.
        headerView = getLayoutInflater().inflate(R.layout.head_plate_detail, null, false);
        topPlateView = (DecoratePlateView)headerView.findViewById(R.id.dpw_top);
        relatedPlateLayout = (LinearLayout)headerView.findViewById(R.id.layout_related_plate);
        morePlateImage = (ImageView)headerView.findViewById(R.id.iv_more_plate);

        titleView = (TextView)headerView.findViewById(R.id.tv_title);
        timeView = (TextView)headerView.findViewById(R.id.tv_time);
        contentWebView = (MyWebView)headerView.findViewById(R.id.webView_content);
        contentWebView.setVisibility(View.GONE);
        relatedStockLayout = (LinearLayout)headerView.findViewById(R.id.layout_related_stock);
        newsEventLayout = (LinearLayout)headerView.findViewById(R.id.layout_news_event);
        historyLayout = (LinearLayout)headerView.findViewById(R.id.ll_history);

        morePlateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped and the rows re-shown or hidden before the arrow turns.
                // Collapsing rotates it from 0 to -180 degrees and expanding turns it back from
                // -180 to 0; fillAfter keeps the end angle once the 200 ms animation ends.
                relatedVisible = !relatedVisible;
                refreshRelatedPlates();
                if (!relatedVisible) {
                    RotateAnimation rotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(200);
                    morePlateImage.startAnimation(rotateAnimation);
                } else {
                    RotateAnimation rotateAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(200);
                    morePlateImage.startAnimation(rotateAnimation);
                }
            }
        });

        // Tapping the news area, like tapping the article below, hides the content overlay layout.
        newsEventLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contentLayout.setVisibility(View.GONE);
            }
        });

        contentWebView.setMyListener(new MyWebView.TapListener() {
            @Override
            public void onTap() {
                contentLayout.setVisibility(View.GONE);
            }
        });

        initListeners();
        // JavaScript must be enabled for the font-size and night-mode calls injected after each
        // page load to run.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        contentWebView.requestFocus();
        contentWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        contentWebView.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Registers this activity for page scripts under the name "MyApp", but only on API 17
            // and above.
            contentWebView.addJavascriptInterface(this, "MyApp");
        }
        // Remote debugging of web contents is turned on only for debuggable builds on API 19 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // A touch-down on the cover closes an open font panel; returning false lets the touch
        // still reach the views below it.
        findViewById(R.id.details_web_cover).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && fontSizeLayout.getVisibility() == View.VISIBLE) {
                    hideFontSizeMenu();
                }
                return false;
            }
        });
    }

    protected ThemeUpdateType getThemeUpdateType() {
        return ThemeUpdateType.THEME_AUTO_ATTR_VIEW;
    }

    private void initListeners() {
        // The four size buttons are routed to onClick, which saves and applies the size.
        findViewById(R.id.radiobutton_left).setOnClickListener(this);
        findViewById(R.id.radiobutton_middle).setOnClickListener(this);
        findViewById(R.id.radiobutton_right).setOnClickListener(this);
        findViewById(R.id.radiobutton_larger).setOnClickListener(this);

        nightModeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // A switch change sets the global theme flag, saves it, then injects the matching
                // script into the current page.
                ThemeConfig.setNightMode(isChecked);
                nightModePrefs.putBoolean("key_is_night", isChecked);
                applyNightMode();
            }
        });

        // The web view stays hidden until a page finishes loading; only then are the saved size
        // and night mode injected, because the calls run inside the loaded page.
        contentWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                contentWebView.setVisibility(View.VISIBLE);
                applyFontSize();
                applyNightMode();
            }
        });
    }

    /**
     * Re-binds the header from the stored plateData and redraws the list so the views pick up the
     * new theme's resources.
     */
    public void onThemeChange() {
        mNavBar.setRightDrawable(R.drawable.day_night);
        mNavBar.setLeftDrawable(R.drawable.quotation_left);
        bindPlateData(plateData);
        detailAdapter.notifyDataSetChanged();
    }

    final void applyNightMode() {
        // Chooses the script from the global ThemeConfig.nightMode flag, not from nightModePrefs.
        if (ThemeConfig.nightMode) {
            contentWebView.loadUrl("javascript:" + JS_ENTER_NIGHT_MODE);
        } else {
            contentWebView.loadUrl("javascript:" + JS_EXIT_NIGHT_MODE);
        }
    }

    final void showFontSizeMenu() {
        fontSizeLayout.setAnimation(showAnimation);
        fontSizeLayout.setVisibility(View.VISIBLE);
        fontSizeLayout.setEnabled(true);
        // Opening the panel checks the radio button that matches the saved size.
        selectFontSizeRadio();
    }

    final void hideFontSizeMenu() {
        fontSizeLayout.setAnimation(hideAnimation);
        fontSizeLayout.setVisibility(View.GONE);
        fontSizeLayout.setEnabled(false);
    }

    private void selectFontSizeRadio() {
        // Saved values 1 to 4 map to the four buttons, and the default 2 checks the middle one;
        // any other value leaves the checks as they were.
        int size = fontSizePrefs.getInt("article_font_size_type", 2);
        switch (size) {
            case 1:
                ((RadioButton) findViewById(R.id.radiobutton_left)).setChecked(true);
                break;
            case 2:
                ((RadioButton) findViewById(R.id.radiobutton_middle)).setChecked(true);
                break;
            case 3:
                ((RadioButton) findViewById(R.id.radiobutton_right)).setChecked(true);
                break;
            case 4:
                ((RadioButton) findViewById(R.id.radiobutton_larger)).setChecked(true);
                break;
        }
    }

    /**
     * Shows or hides every row of related plates after the first one.
     */
    public void refreshRelatedPlates() {
        // With two or fewer plates there is only the first row, so there is nothing to toggle.
        if (relatedPlateViews == null || relatedPlateViews.length <= 2) {
            return;
        }

        // Index i is the first card of row i/2, and hiding its parent hides both cards of that
        // row. For 5 plates, indexes 2 and 4 switch the second and third rows, while the first row
        // (indexes 0 and 1) stays visible.
        for (int i = 2; i < relatedPlateViews.length; i += 2) {
            if (relatedVisible) {
                ((View) relatedPlateViews[i].getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View) relatedPlateViews[i].getParent()).setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is missing, replacing the empty default.
        stockId = getIntent().getStringExtra("params_stock_id");
        // Only pulling at the end is enabled, and it loads the next history page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The header is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(headerView);
        detailAdapter = new ConsultHistoryAdapter(this, R.layout.item_consult_plate_detail, newsList);
        listView.setAdapter(detailAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down only ends the refresh indicator; it does not reload anything.
                listView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreNews();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions come from the wrapped ListView, so the header row does not yield a
                // ConsultNews and is skipped by the instanceof check, as is the isNodata marker. A
                // tapped article replaces the one shown in the header.
                Object item = parent.getItemAtPosition(position);
                if (!(item instanceof ConsultNews)) {
                    return;
                }
                ConsultNews newsItem = (ConsultNews) item;
                if (newsItem.isNodata) {
                    return;
                }
                titleView.setText(newsItem.title);
                // Multiplying by 1000L makes the product a long before it is formatted.
                timeView.setText(new DateFormatter2(newsItem.ctime * 1000L).format(false));
                if (!TextUtils.isEmpty(newsItem.content)) {
                    contentWebView.loadData(newsItem.content, "text/html; charset=UTF-8", null);
                    contentWebView.reload();
                }
            }
        });
        // Restores the saved switch state; the page itself gets its mode when loading finishes.
        boolean isNightMode = nightModePrefs.getBoolean("key_is_night", false);
        nightModeSwitch.setSwitchStatues(isNightMode);

        loadMoreNews();
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isNightMode = nightModePrefs.getBoolean("key_is_night", false);
        nightModeSwitch.setSwitchStatues(isNightMode);
    }

    final void loadMoreNews() {
        // Examples: newsList [A, B, marker] pages from B, [A, B] also pages from B, and [marker]
        // alone or an empty newsList falls back to the first item of plateData.newsData. When
        // neither source has an item, cursorId keeps its previous value, which is empty on the
        // first call.
        List<ConsultNews> newsData = plateData.newsData;
        // The history is paged by the id of the last real item, skipping a trailing "no data" marker
        if (newsList.size() > 0) {
            if (newsList.get(newsList.size() - 1).isNodata) {
                if (newsList.size() > 1) {
                    cursorId = newsList.get(newsList.size() - 2).id;
                } else if (newsData.size() > 0) {
                    cursorId = newsData.get(0).id;
                }
            } else {
                cursorId = newsList.get(newsList.size() - 1).id;
            }
        } else {
            if (newsData.size() > 0) {
                cursorId = newsData.get(0).id;
            }
        }
        ConsultRequests.requestPlateDetailHistory(stockId, page, cursorId, new ConsultRequests.PlateDetailHistoryListener() {

            @Override
            public void onResult(ConsultHomeData data) {
                // Page 0 only replaces plateData and binds the header, adding nothing to newsList.
                // A later non-empty page is appended. An empty page appends one marker unless the
                // list already ends with one, so repeated empty pulls don't stack markers. page
                // advances in all three cases.
                listView.onRefreshComplete();
                if (page == 0) {
                    plateData = data;
                    bindPlateData(plateData);
                } else if (data.newsData.size() > 0) {
                    newsList.addAll(data.newsData);
                } else if (newsList.isEmpty() || !newsList.get(newsList.size() - 1).isNodata) {
                    ConsultNews nodata = new ConsultNews();
                    nodata.isNodata = true;
                    newsList.add(nodata);
                }
                page++;
                if (detailAdapter != null) {
                    detailAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg, String code) {
                // An error only stops the indicator; page, cursorId and the lists stay as they
                // were.
                listView.onRefreshComplete();
            }
        });
    }

    private void bindPlateData(ConsultHomeData model) {
        // Rebuilds the header from a response: the top card from the first myData item, the
        // related plate rows, the latest article and its leading stocks. It runs on page 0 and
        // again on every theme change, so rows added by an earlier call are removed first.
        List<StockFundFlow> myData = model.myData;
        if (myData.size() > 0) {
            topPlateView.set(myData.get(0));
        }
        List<StockFundFlow> relativePlate = model.relativePlate;
        // Keep the first and the last child of the related plate layout
        if (relatedPlateLayout.getChildCount() > 2) {
            // The rows dropped here come from an earlier bind. New rows are inserted at index i/2
            // + 1, which places them after the kept first child and before the kept last one.
            relatedPlateLayout.removeViews(1, relatedPlateLayout.getChildCount() - 2);
        }
        if (relativePlate.size() > 0) {
            relatedPlateLayout.setVisibility(View.VISIBLE);
            // Example: 5 plates give rows for i = 0, 2 and 4 at child indexes 1, 2 and 3. The last
            // row fills only relatedPlateViews[4], and its second card keeps its inflated state.
            relatedPlateViews = new SharesPlateChangeView[relativePlate.size()];
            for (int i = 0; i < relativePlate.size(); i += 2) {
                final LinearLayout calendarLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.widget_two_plate, relatedPlateLayout, false);
                relatedPlateLayout.addView(calendarLayout, i/2 + 1);
                relatedPlateViews[i] = (SharesPlateChangeView)calendarLayout.getChildAt(0);
                if (i + 1 < relativePlate.size()) {
                    relatedPlateViews[i + 1] = (SharesPlateChangeView)calendarLayout.getChildAt(1);
                }
            }

            for (int i = 0; i < relativePlate.size(); i++) {
                relatedPlateViews[i].setVisibility(View.VISIBLE);
                final StockFundFlow stock = relativePlate.get(i);
                relatedPlateViews[i].setContent(stock);
                relatedPlateViews[i].setTongJI(new SharesPlateChangeView.OnStockClickListener() {
                    @Override
                    public void onStockClick() {
                    }
                });
            }
            // The arrow appears only when the plates need more than one row of two.
            if (relativePlate.size() > 2) {
                morePlateImage.setVisibility(View.VISIBLE);
            } else {
                morePlateImage.setVisibility(View.GONE);
            }
            // Applies the current expand state to the freshly inflated rows.
            refreshRelatedPlates();
        } else {
            relatedPlateLayout.setVisibility(View.GONE);
        }

        // With no article, a new empty ConsultNews fills the title and time; its content is
        // skipped below if empty.
        ConsultNews newsItem = new ConsultNews();
        if (plateData.newsData.size() > 0) {
            newsItem = model.newsData.get(0);
            latestNewsId = newsItem.id;
        }
        titleView.setText(newsItem.title);
        DateFormatter2 formatter = new DateFormatter2(newsItem.ctime * 1000L);
        timeView.setText(formatter.format(false));
        if (!TextUtils.isEmpty(newsItem.content)) {
            contentWebView.loadData(newsItem.content, "text/html; charset=UTF-8", null);
            contentWebView.reload();
        }
        // Keeps only the first child and drops the stock rows from an earlier bind.
        if (relatedStockLayout.getChildCount() > 1) {
            relatedStockLayout.removeViews(1, relatedStockLayout.getChildCount() - 1);
        }
        final ArrayList<StockFundFlow> stocksArray = newsItem.stocksArray;
        if (stocksArray.size() > 0) {
            relatedStockLayout.setVisibility(View.VISIBLE);
            // Two rows of two slots are always built, whatever the stock count; the first
            // min(size, 4) slots get stocks.
            HotEventItemStockView[] hotItemViews = new HotEventItemStockView[STOCK_VIEW_COUNT];
            for (int i = 0; i < STOCK_VIEW_COUNT; i += 2) {
                final LinearLayout calendarLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.widget_two_stock, relatedStockLayout, false);
                relatedStockLayout.addView(calendarLayout);
                hotItemViews[i] = (HotEventItemStockView)calendarLayout.getChildAt(0);
                hotItemViews[i + 1] = (HotEventItemStockView)calendarLayout.getChildAt(1);
            }
            for (int i = 0; i < STOCK_VIEW_COUNT; i++) {
                if (i < stocksArray.size()) {
                    hotItemViews[i].setVisibility(View.VISIBLE);
                    final StockFundFlow stock = stocksArray.get(i);
                    hotItemViews[i].setContent(stock);
                    hotItemViews[i].setTongJI(new HotEventItemStockView.OnStockClickListener() {
                        @Override
                        public void onStockClick() {
                        }
                    });
                } else if (i > stocksArray.size()) {
                    ((View)hotItemViews[i].getParent()).setVisibility(View.GONE);
                }
            }
        } else {
            relatedStockLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onTimerTick() {
        // Ids come from the top plate, the related plates, the first article's leading stocks and
        // every stock of every history item.
        List<String> stockIds = new ArrayList<String>();
        if (plateData.myData.size() > 0) {
            stockIds.add(plateData.myData.get(0).getStockID());
        }
        ConsultNews emptyNews = new ConsultNews();
        ConsultNews newsItem = plateData.newsData.size() > 0 ? plateData.newsData.get(0) : emptyNews;
        // relativePlate and leadingStocks are captured here, so the callbacks update these objects
        // even if plateData is replaced before they return, while newsList is read again when each
        // callback runs.
        final List<StockFundFlow> relativePlate = plateData.relativePlate;
        final List leadingStocks = newsItem.stocksArray;
        for (StockFundFlow stockItem : relativePlate) {
            stockIds.add(stockItem.getStockID());
        }
        for (StockFundFlow stockItem : (List<StockFundFlow>) leadingStocks) {
            stockIds.add(stockItem.getStockID());
        }
        for (final ConsultNews news : newsList) {
            for (StockFundFlow stockItem : news.stocksArray) {
                stockIds.add(stockItem.getStockID());
            }
        }

        // No request is sent when there are no ids.
        if (stockIds.size() > 0) {
            QuotationManager.requestQuotes(stockIds, new QuotationManager.QuoteRealResultListener() {
                @Override
                public void onQuoteRealResult(HashMap<String, ShIndexQuote> map) {
                    for (StockFundFlow stockItem : relativePlate) {
                        applyQuotes(map, stockItem);
                    }
                    for (StockFundFlow stockItem : (List<StockFundFlow>) leadingStocks) {
                        applyQuotes(map, stockItem);
                    }
                    for (ConsultNews news : newsList) {
                        for (StockFundFlow stockItem : news.stocksArray) {
                            applyQuotes(map, stockItem);
                        }
                    }
                    // Values were written into the StockFundFlow objects in place; the adapter
                    // refresh redraws the history rows with them.
                    detailAdapter.notifyDataSetChanged();
                }

                @Override
                public void onQuoteRealError(int code, String msg) {

                }
            });

            QuotationManager.requestCapitalFlows(stockIds, new QuotationManager.CapitalFlowListener() {
                @Override
                public void onResult(HashMap<String, CapitalFlow> map) {
                    for (StockFundFlow stockItem : relativePlate) {
                        applyCapitalFlows(map, stockItem);
                    }
                    for (StockFundFlow stockItem : (List<StockFundFlow>) leadingStocks) {
                        applyCapitalFlows(map, stockItem);
                    }
                    for (ConsultNews news : newsList) {
                        for (StockFundFlow stockItem : news.stocksArray) {
                            applyCapitalFlows(map, stockItem);
                        }
                    }
                    detailAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }

    final void applyQuotes(HashMap<String, ShIndexQuote> map, StockFundFlow stockItem) {
        // Ids missing from the map leave the item as it was; otherwise change and status are
        // copied into it.
        ShIndexQuote stockQuote = map.get(stockItem.getStockID());
        if (stockQuote != null) {
            stockItem.RiseRange = stockQuote.change;
            stockItem.status = stockQuote.getStatus();
        }
    }

    final void applyCapitalFlows(HashMap<String, CapitalFlow> map, StockFundFlow stockItem) {
        // Copies the super inflow and outflow into the item's d1.big totals; ids missing from the
        // map change nothing.
        CapitalFlow capitalFlow = map.get(stockItem.getStockID());
        if (capitalFlow != null) {
            stockItem.d1.big.in = capitalFlow.superIn;
            stockItem.d1.big.out = capitalFlow.superOut;
        }
    }

    @Override
    public void onClick(View view) {
        // Each button saves its size from 1 to 4, then injects it at once into the current page.
        switch (view.getId()) {
            case R.id.radiobutton_left:
                fontSizePrefs.putInt("article_font_size_type", 1);
                applyFontSize();
                break;
            case R.id.radiobutton_middle:
                fontSizePrefs.putInt("article_font_size_type", 2);
                applyFontSize();
                break;
            case R.id.radiobutton_right:
                fontSizePrefs.putInt("article_font_size_type", 3);
                applyFontSize();
                break;
            case R.id.radiobutton_larger:
                fontSizePrefs.putInt("article_font_size_type", 4);
                applyFontSize();
                break;
        }
    }

    private void applyFontSize() {
        // Falls back to 1 when nothing is saved; values outside 1 to 4 inject nothing.
        int size = fontSizePrefs.getInt("article_font_size_type", 1);
        switch (size) {
            case 1:
                contentWebView.loadUrl("javascript:" + JS_FONT_SIZE_SMALL);
                break;
            case 2:
                contentWebView.loadUrl("javascript:" + JS_FONT_SIZE_MEDIUM);
                break;
            case 3:
                contentWebView.loadUrl("javascript:" + JS_FONT_SIZE_LARGE);
                break;
            case 4:
                contentWebView.loadUrl("javascript:" + JS_FONT_SIZE_XLARGE);
                break;
        }
    }
}
