/*
 * Builds the bottom bar of a stock screen: an embedded StockBottomLayout for the selected index, a
 * broker entry, a share button and an add/remove-watchlist toggle. The constructor inflates the
 * views, seeds empty quotes for three index codes and requests real ones, fetches the broker
 * switch, and reads the locally stored stock ids to set the watchlist icon. bindDialog supplies
 * the stock id and name and an optional dialog. The dialog reads and writes currentIndexCode and
 * the quotes map through a StockSelector and asks for a redraw through refreshQuote. EventBus
 * registration follows attach and detach, and a sync-finished event re-checks watchlist membership
 * in StockNameDao.
 */
package com.midenia.choiassociatedpress.quotation.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.UserLoginActivity;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.brokers.BrokerApi;
import com.midenia.choiassociatedpress.brokers.BrokerHomeActivity;
import com.midenia.choiassociatedpress.brokers.model.BrokerSwitchData;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ToastUtils;
import com.midenia.choiassociatedpress.common.screenshot.ScreenShotActivity;
import com.midenia.choiassociatedpress.quotation.StockSyncUtil;
import com.midenia.choiassociatedpress.quotation.QuotationApi;
import com.midenia.choiassociatedpress.quotation.bean.BarDataResponse;
import com.midenia.choiassociatedpress.quotation.bean.StockQuoteBrief;
import com.midenia.choiassociatedpress.quotation.event.StockSyncFinishedEvent;
import com.midenia.choiassociatedpress.quotation.stockdetail.StockDialogFragment;
import com.midenia.choiassociatedpress.search.event.SearchText;

import de.greenrobot.event.EventBus;
import platform.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockBottomTotalLayout extends FrameLayout implements View.OnClickListener {

    private LayoutInflater inflater;
    private Context context;
    private FragmentManager fragmentManager;
    private StockDialogFragment dialogFragment;
    private String stockId;
    private String stockName;
    /**
     * Whether stockId is in the local watchlist. It picks the icon and the direction of the next
     * toggle.
     */
    private boolean registered;
    /**
     * Quotes keyed by index code, shared by updateBottomQuote and the dialog's getStockQuote.
     */
    public HashMap<String, StockQuoteBrief> quotes = new HashMap<>();
    /**
     * Index treated as selected by the bar and the dialog. It starts at the same code that
     * initViews binds first.
     */
    private String currentIndexCode = "sh000001";

    private LinearLayout registeredLayout;
    private ImageView addOptionalIcon;
    private View dividerLine;
    private String eguanPath;    // 个股详情的个股行为统计
    private StockBottomLayout bottomStockLayout;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow. EventBus then delivers
        // StockSyncFinishedEvent to onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Re-reads membership from the DAO after any sync event, whatever event.finished holds; that
     * value is only logged.
     */
    public void onEventMainThread(StockSyncFinishedEvent event) {
        Log.i("LoginSucceedEvent", "onEventMainThread: isRequest = " + event.finished);
        registered = StockNameDao.exists(stockId);
        updateAddOptionalIcon();
    }

    public StockBottomTotalLayout(@NonNull Context context) {
        this(context, null);
    }

    public StockBottomTotalLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockBottomTotalLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        this.context = context;
        // initViews must come first, because the later calls' callbacks use registeredLayout,
        // dividerLine and addOptionalIcon.
        initViews();
        loadIndexQuotes();
        loadOptionalStocks();
    }

    private void loadIndexQuotes() {
        List<String> stocks = new ArrayList<>();
        stocks.add("sh000001");
        stocks.add("sz399001");
        stocks.add("sz399006");
        // Placeholders mean each of the three codes has an entry before the request returns, so a
        // lookup does not miss.
        quotes.put("sh000001", new StockQuoteBrief());
        quotes.put("sz399001", new StockQuoteBrief());
        quotes.put("sz399006", new StockQuoteBrief());

        QuotationApi.getHomepageOptional(stocks, new ResultCallback2<BarDataResponse>() {
            @Override
            public void onSuccess(@NonNull BarDataResponse t) {
                // A non-null bar replaces the whole map without redrawing the bar. Afterwards only
                // the codes in the response remain, so a code the server left out makes
                // updateBottomQuote do nothing.
                if (t.bar != null) {
                    quotes.clear();
                    quotes.putAll(t.bar.data);
                }
            }
        });

        observeTransactionShow();
    }

    private void observeTransactionShow() {
        BrokerApi.requestBrokerSwitches(new ResultCallback2<BrokerSwitchData>() {
            @Override
            public void onSuccess(@NonNull BrokerSwitchData t) {
                // The result goes into the static flag that initViews reads, so views built later
                // start with the last known value.
                MyApplication.isTransactionShow = t.isOn;
                registeredLayout.setVisibility(t.isOn ? VISIBLE : View.GONE);
                dividerLine.setVisibility(t.isOn ? VISIBLE : View.GONE);
            }
        });
    }

    public void bindDialog(StockDialogFragment dialogFragment, FragmentManager fragmentManager, String stockId, String stockName) {
        this.dialogFragment = dialogFragment;
        this.fragmentManager = fragmentManager;
        this.stockId = stockId;
        this.stockName = stockName;
        // With a null dialog no selector is installed, and the dialog toggle in onClick does
        // nothing.
        if (dialogFragment != null) {
            dialogFragment.setListener(new StockDialogFragment.StockSelector() {
                @Override
                public void selectStock(String stockId) {
                    // Only records the choice; the bar is redrawn when the dialog calls
                    // refreshQuote.
                    currentIndexCode = stockId;
                }

                @Override
                public String getStockCode() {
                    return currentIndexCode;
                }

                @Override
                public StockQuoteBrief getStockQuote() {
                    return quotes.get(currentIndexCode);
                }

                @Override
                public void refreshQuote() {
                    updateBottomQuote(currentIndexCode);
                }
            });
        }
    }

    /**
     * 设置个股详情的个股行为统计
     *
     * @param eguanPath 个股详情的个股行为统计
     */
    public void setEguanPath(String eguanPath) {
        this.eguanPath = eguanPath;
    }

    public void updateBottomQuote(String stockId) {
        // Looks up the argument's quote but binds currentIndexCode; refreshQuote passes that same
        // code. bindStock also forces a poller refresh.
        StockQuoteBrief quote = quotes.get(stockId);
        if (quote != null) {
            bottomStockLayout.bindStock(currentIndexCode, quote);
        }
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.layout_include_stock_bottom, this);
        bottomStockLayout = (StockBottomLayout) view.findViewById(R.id.bottom_stock);
        dividerLine = view.findViewById(R.id.line);
        // Binding with a null quote sets the id and registers with the poller without drawing any
        // data.
        bottomStockLayout.bindStock("sh000001", null);
        registeredLayout = (LinearLayout) view.findViewById(R.id.stock_registered);
        registeredLayout.setVisibility(MyApplication.isTransactionShow ? VISIBLE : View.GONE);
        LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.stock_share);
        LinearLayout addOptionalLayout = (LinearLayout) view.findViewById(R.id.stock_add_optional);
        addOptionalIcon = (ImageView) view.findViewById(R.id.iv_add_optional);
        registeredLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        addOptionalLayout.setOnClickListener(this);
        bottomStockLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stock_registered:
                Bundle bundle = new Bundle();
                // A non-empty eguanPath adds a fixed label under eguan_path_key; otherwise the
                // bundle is passed empty.
                if (!TextUtils.isEmpty(eguanPath)) {
                    bundle.putString("eguan_path_key", "个股详情");
                }
                BrokerHomeActivity.showBrokerHomeActvity(getContext(), false, bundle);
                break;
            case R.id.stock_share:
                shareScreenshot();
                break;
            case R.id.stock_add_optional:
                // Debounces repeated taps. The share action does its own check inside
                // shareScreenshot.
                if (!CommonUtils.isFastClick()) {
                    onAddOptionalClick();
                }
                break;
            case R.id.bottom_stock:
                toggleDialogVisibility();
                break;
            default:
                break;
        }
    }

    private void toggleDialogVisibility() {
        // Nothing happens without a fragment manager. The dialog is shown only if it is currently
        // hidden; otherwise a bound dialog is hidden.
        if (fragmentManager != null) {
            if (dialogFragment != null && dialogFragment.isHidden()) {
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.push_down_in, R.anim.push_down_out)
                        .show(dialogFragment).commit();
            } else if (dialogFragment != null) {
                fragmentManager.beginTransaction().hide(dialogFragment).commit();
            }
        }
    }

    private void shareScreenshot() {
        if (!CommonUtils.isFastClick()) {
            Intent intent = new Intent(context, ScreenShotActivity.class);
            context.startActivity(intent);
        }
    }

    private void loadOptionalStocks() {
        StockSyncUtil.queryLocalStockIds(new StockSyncUtil.StockIdsCallback() {
            @Override
            public void onResult(List<String> ids) {
                if (ids != null) {
                    // If this callback runs before bindDialog, stockId is still null.
                    // equalsIgnoreCase(null) returns false, so the icon shows "not added".
                    registered = containsStock(stockId, ids);
                    updateAddOptionalIcon();
                }
            }
        });
    }

    /**
     * Compares ids without regard to case. A null or empty list gives false.
     */
    private boolean containsStock(String stockId, List<String> stocks) {
        if (stocks == null || stocks.size() == 0) return false;
        for (String stock : stocks) {
            if (stock.equalsIgnoreCase(stockId)) {
                return true;
            }
        }
        return false;
    }

    private void updateAddOptionalIcon() {
        // A stock already in the watchlist shows the delete icon; otherwise the add icon is shown.
        addOptionalIcon.setImageResource(registered ? R.drawable.quo_delete_plate_icon : R.drawable.icon_add_optional);
    }

    /**
     * 加自选点击操作
     */
    private void onAddOptionalClick() {
        // Does nothing without a stock id, and sends users who are not logged in to the login
        // screen. When logged in, the SearchText post and the quote fetch run even with no
        // network. On the online path toggleOptionalStock also runs them, so each happens twice.
        if (!TextUtils.isEmpty(stockId)) {
            if (UserSession.isLoggedIn()) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    toggleOptionalStock();
                } else {
                    ToastUtils.showToast(context, R.string.msg_notice_network_error);
                }
                EventBus.getDefault().post(new SearchText(stockId));
                StockSyncUtil.fetchQuotesForLocalStocks();
            } else {
                Intent intent = new Intent(context, UserLoginActivity.class);
                context.startActivity(intent);
            }
        }
    }

    private void toggleOptionalStock() {
        if (!registered) {
            NameInfoEntity nameInfoEntity = new NameInfoEntity();
            nameInfoEntity.setStockID(stockId);
            nameInfoEntity.setStockName(stockName);
            // Inserts at index 0 so the new stock heads the local list. The flag and icon are
            // updated only after the DAO write.
            StockNameDao.insertAt(0, nameInfoEntity);
            registered = !registered;
            updateAddOptionalIcon();
            ToastUtils.showToast(context, context.getString(R.string.add_stock_toast));
        } else {
            StockNameDao.deleteByStockId(stockId);
            registered = !registered;
            updateAddOptionalIcon();
            ToastUtils.showToast(context, context.getString(R.string.del_stock_toast));
        }
        EventBus.getDefault().post(new SearchText(stockId));
        StockSyncUtil.fetchQuotesForLocalStocks();
    }

    private Bitmap captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


}
