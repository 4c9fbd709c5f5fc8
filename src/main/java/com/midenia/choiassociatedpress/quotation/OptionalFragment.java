package com.midenia.choiassociatedpress.quotation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.section.SectionItem;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexQuote;
import com.midenia.choiassociatedpress.quotation.bean.ShIndexResponse;
import com.midenia.choiassociatedpress.quotation.bean.StockCodeList;
import com.midenia.choiassociatedpress.quotation.request.TypedCallback;
import com.midenia.choiassociatedpress.quotation.widget.CHScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import platform.util.DateFormatter;
import platform.util.SharedPrefs;

public class OptionalFragment
  extends BaseFragment
{
  public static final int PAGE_SIZE = 50;
  private static SharedPrefs quotePrefs;
  public HorizontalScrollView hScrollView;
  private ListView listView;
  private View titleHeader;
  private PullToRefreshSloganListView pullRefreshList;
  private final int refreshIntervalSec;
  private StockAdapter stockAdapter;
  private SharedPrefs batchPrefs;
  private TimerTask refreshTask;
  private Timer refreshTimer;
  private String syncFailFlag;
  private final String TAG = "OptionalFragment";
  protected List<CHScrollView> scrollViews = new ArrayList();
  public List<String> stockCodes = new ArrayList();
  private ArrayList<ShIndexQuote> stockList = new ArrayList();
  private ImageView leftArrow;
  private ImageView rightArrow;
  @SuppressLint("HandlerLeak")
  private final Handler uiHandler = new Handler()
  {
    @Override
    public void handleMessage(Message paramAnonymousMessage)
    {
      switch (paramAnonymousMessage.what)
      {
      case 1: 
        OptionalFragment.this.reloadStocks();
        break;
      default: 
        break;
      }
      super.handleMessage(paramAnonymousMessage);
    }
  };
  private boolean editMode = false;
  private boolean selectMode = false;
  private Map<String, ShIndexQuote> quoteMap = new HashMap();
  
  public OptionalFragment()
  {
    // Read once per instance, so a changed preference takes effect only for a new fragment.
    this.refreshIntervalSec = new SharedPrefs(MyApplication.getApp(), "launchPrefs").getInt("timeinterval", 10);
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    Log.i(getClass().getSimpleName(), "onCreateView");
    // A static field, replaced on each view creation and shared by all instances.
    quotePrefs = new SharedPrefs(MyApplication.getApp(), "quotationhushen");
    View localView = paramLayoutInflater.inflate(R.layout.quotationscroll, paramViewGroup, false);
    this.batchPrefs = new SharedPrefs(getActivity(), "batch_stock");
    this.syncFailFlag = this.batchPrefs.getString("syncfail", "-1");
    initViews(localView);
    // Registered here and unregistered in onDestroyView, so events reach only a fragment whose
    // views exist.
    EventBus.getDefault().register(this);
    return localView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }
  
  public void onEventMainThread(String paramString)
  {
    // "edit" flips both modes together and redraws the rows. "update" triggers the same reload as
    // the timer.
    if (paramString.equals("edit"))
    {
      this.selectMode = !this.selectMode;
      this.editMode = !this.editMode;
      this.stockAdapter.notifyDataSetChanged();
    }
    else if (paramString.equals("update"))
    {
      reloadStocks();
    }
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    stopRefreshTimer();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    startRefreshTimer();
  }
  
  /**
   * Safe to call on every resume because stopRefreshTimer nulls both fields. A cancelled Timer or
   * TimerTask cannot be scheduled again, so new ones must be created each time.
   */
  private void startRefreshTimer()
  {
    if (this.refreshTimer == null) {
      this.refreshTimer = new Timer();
    }
    if (this.refreshTask == null) {
      this.refreshTask = new TimerTask()
      {
        @Override
        public void run()
        {
          // TimerTask runs on the Timer's own thread, so it only posts message 1. The reload
          // itself then runs on the handler's thread.
          Message localMessage = new Message();
          localMessage.what = 1;
          OptionalFragment.this.uiHandler.sendMessage(localMessage);
        }
      };
    }
    if ((this.refreshTimer == null) || (this.refreshTask == null)) {
      return;
    }
    // A zero delay reloads as soon as the fragment resumes. The interval comes from "timeinterval"
    // in seconds, so the default of 10 gives a 10000 ms period.
    this.refreshTimer.schedule(this.refreshTask, 0L, this.refreshIntervalSec * 1000);
  }
  
  private void stopRefreshTimer()
  {
    if (this.refreshTimer != null)
    {
      this.refreshTimer.cancel();
      this.refreshTimer = null;
    }
    if (this.refreshTask != null)
    {
      this.refreshTask.cancel();
      this.refreshTask = null;
    }
    // Drops a reload already queued by the timer, so nothing refreshes after onPause.
    this.uiHandler.removeMessages(1);
    this.uiHandler.removeCallbacksAndMessages(null);
  }
  
  private void initViews(View paramView)
  {
    this.pullRefreshList = ((PullToRefreshSloganListView)paramView.findViewById(R.id.scroll_list));
    this.pullRefreshList.setMode(PullToRefreshBase.Mode.f);
    String localLabel = quotePrefs.getString("updated_at", "");
    this.pullRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(localLabel);
    this.pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
    {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> paramAnonymousPullToRefreshBase)
      {
        OptionalFragment.this.reloadStocks();
        // The label is stored under "updated_at", so the next onCreateView shows the time of the
        // last manual pull.
        String str = OptionalFragment.this.getString(R.string.common_updated_at, DateFormatter.formatNow("yyyy-MM-dd HH:mm"));
        OptionalFragment.this.pullRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(str);
        OptionalFragment.quotePrefs.putString("updated_at", str);
      }
      
      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> paramAnonymousPullToRefreshBase) {}
    });
    this.listView = this.pullRefreshList.getRefreshableView();
    this.listView.setDividerHeight(0);
    this.titleHeader = LayoutInflater.from(getActivity()).inflate(R.layout.quotationscroll_title, null);
    CHScrollView localTitleScroll = (CHScrollView)this.titleHeader.findViewById(R.id.item_scroll_title);
    localTitleScroll.bindFragment(this);
    this.leftArrow = ((ImageView)this.titleHeader.findViewById(R.id.left_image));
    this.rightArrow = ((ImageView)this.titleHeader.findViewById(R.id.right_image));
    localTitleScroll.setOnScrolledListener(new CHScrollView.ScrollListener()
    {
      @Override
      public void onScrolled(int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
      {
        // Arrows follow the three values reported by the title scroll. A third value of 0 shows
        // only the right arrow. When the first minus the second equals the third, only the left
        // arrow shows. Any other case hides both.
        if ((paramAnonymousInt3 != 0) && (paramAnonymousInt1 - paramAnonymousInt2 != paramAnonymousInt3))
        {
          OptionalFragment.this.leftArrow.setVisibility(8);
          OptionalFragment.this.rightArrow.setVisibility(8);
          return;
        }
        if (paramAnonymousInt3 == 0)
        {
          OptionalFragment.this.leftArrow.setVisibility(8);
          OptionalFragment.this.rightArrow.setVisibility(0);
          return;
        }
        if (paramAnonymousInt1 - paramAnonymousInt2 == paramAnonymousInt3)
        {
          OptionalFragment.this.leftArrow.setVisibility(0);
          OptionalFragment.this.rightArrow.setVisibility(8);
        }
      }
    });
    this.scrollViews.add(localTitleScroll);
    this.listView.addHeaderView(this.titleHeader);
    // The column titles are shown only while there is at least one quote to display.
    if ((this.stockList != null) && (this.stockList.size() != 0)) {
      this.titleHeader.setVisibility(0);
    } else {
      this.titleHeader.setVisibility(8);
    }
    this.listView.setEmptyView(paramView.findViewById(R.id.optional_has_no_data));
    this.stockAdapter = new StockAdapter();
    this.pullRefreshList.setAdapter(this.stockAdapter);
    // When logged in, both the account list and the StockSyncUtil list replace stockCodes.
    // Whichever response arrives last decides the codes used.
    if (UserSession.isLoggedIn()) {
      loadAccountStocks();
    }
    reloadStocks();
  }
  
  private void bindScrollView(final CHScrollView paramCHScrollView)
  {
    // getView calls this for every row it binds, and recycled rows bring back a scroll view
    // already in the list. The check stops it from being added twice.
    if (this.scrollViews.contains(paramCHScrollView)) {
      return;
    }
    if (!this.scrollViews.isEmpty())
    {
      int i = this.scrollViews.size();
      // A new row takes the horizontal offset of the last registered scroll view. The scrollTo is
      // posted so that it runs after the row has been laid out.
      final int j = this.scrollViews.get(i - 1).getScrollX();
      if (j != 0) {
        this.listView.post(new Runnable()
        {
          @Override
          public void run()
          {
            paramCHScrollView.scrollTo(j, 0);
          }
        });
      }
    }
    this.scrollViews.add(paramCHScrollView);
    paramCHScrollView.bindFragment(this);
  }
  
  /**
   * Every registered scroll view except the one held in hScrollView is smoothly scrolled to
   * (paramInt1, paramInt2). This keeps the title row and all item rows in step.
   */
  public void syncScrollOthers(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    Iterator localIterator = this.scrollViews.iterator();
    while (localIterator.hasNext())
    {
      CHScrollView localCHScrollView = (CHScrollView)localIterator.next();
      if (this.hScrollView != localCHScrollView) {
        localCHScrollView.smoothScrollTo(paramInt1, paramInt2);
      }
    }
  }
  
  private List<String> extractStockIds(ArrayList<NameInfoEntity> paramArrayList)
  {
    ArrayList<String> localArrayList = new ArrayList();
    int i = 0;
    while (i < paramArrayList.size())
    {
      localArrayList.add(paramArrayList.get(i).getStockID());
      i += 1;
    }
    return localArrayList;
  }
  
  /**
   * paramArrayOfBoolean and paramInt identify this batch within the current reload round. On
   * failure the batch's flag stays false, so the round never rebuilds the list. Only the refresh
   * indicator is stopped.
   */
  private void fetchQuotesBatch(List<String> paramList, final boolean[] paramArrayOfBoolean, final int paramInt)
  {
    QuotationApi.getQuotes(paramList, new TypedCallback<ShIndexResponse>()
    {
      @Override
      public void onFailure()
      {
        super.onFailure();
        OptionalFragment.this.pullRefreshList.f();
      }
      
      @Override
      public void onSuccess(@NonNull ShIndexResponse paramAnonymousShIndexResponse)
      {
        paramArrayOfBoolean[paramInt] = true;
        // Quotes of all batches are collected; the list is rebuilt once every batch has answered
        OptionalFragment.this.quoteMap.putAll(paramAnonymousShIndexResponse.data);
        boolean[] arrayOfBoolean = paramArrayOfBoolean;
        int i = arrayOfBoolean.length;
        int j = 0;
        while (j < i)
        {
          if (!arrayOfBoolean[j]) {
            return;
          }
          j += 1;
        }
        OptionalFragment.this.pullRefreshList.f();
        // Rows follow the order of stockCodes, not the response order. A code is looked up in
        // lowercase, and a code with no quote in any batch gets no row.
        OptionalFragment.this.stockList.clear();
        Iterator localIterator = OptionalFragment.this.stockCodes.iterator();
        while (localIterator.hasNext())
        {
          String str = (String)localIterator.next();
          ShIndexQuote localShIndexQuote = OptionalFragment.this.quoteMap.get(str.toLowerCase());
          if (localShIndexQuote != null) {
            OptionalFragment.this.stockList.add(localShIndexQuote.setSymbols(str.toLowerCase()));
          }
        }
        // saveStockList reads quoteMap, so it must run before the clear below. Clearing leaves the
        // next round starting from an empty map.
        OptionalFragment.this.saveStockList();
        OptionalFragment.this.showQuotes(OptionalFragment.this.stockList);
        OptionalFragment.this.quoteMap.clear();
      }
    });
  }
  
  /**
   * Sends the symbol and name of every quote collected in this round to
   * StockSyncUtil.updateStockNames.
   */
  private void saveStockList()
  {
    ArrayList<NameInfoEntity> localArrayList = new ArrayList();
    Iterator localIterator = this.quoteMap.entrySet().iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      ShIndexQuote localShIndexQuote = (ShIndexQuote)localEntry.getValue();
      NameInfoEntity localNameInfoEntity = new NameInfoEntity();
      localNameInfoEntity.setStockID(localShIndexQuote.symbol);
      localNameInfoEntity.setStockName(localShIndexQuote.name);
      localArrayList.add(localNameInfoEntity);
    }
    StockSyncUtil.updateStockNames(localArrayList);
  }
  
  private void showQuotes(ArrayList<ShIndexQuote> paramArrayList)
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(new SectionItem(1, null));
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      ShIndexQuote localShIndexQuote = (ShIndexQuote)localIterator.next();
      localArrayList.add(new SectionItem(0, localShIndexQuote));
    }
    if ((this.stockList == null) || (this.stockList.size() == 0)) {
      this.titleHeader.setVisibility(8);
    } else {
      this.titleHeader.setVisibility(0);
    }
    this.stockAdapter.notifyDataSetChanged();
  }
  
  /**
   * The code list comes from StockSyncUtil and replaces stockCodes. With no codes, the list is
   * emptied and the header is hidden right away.
   */
  private void reloadStocks()
  {
    StockSyncUtil.queryLocalStockIds(new StockSyncUtil.StockIdsCallback()
    {
      @Override
      public void onResult(List<String> paramAnonymousList)
      {
        OptionalFragment.this.stockCodes.clear();
        OptionalFragment.this.stockCodes.addAll(paramAnonymousList);
        if (OptionalFragment.this.stockCodes.size() > 0)
        {
          // Number of requests of up to 50 codes each (the same value as PAGE_SIZE). For example,
          // 120 codes give ceil(2.4) = 3 batches: indexes 0–49, 50–99 and 100–119.
          int i = (int)Math.ceil(paramAnonymousList.size() / new Double(50.0D));
          // One flag per batch, shared by all of this round's callbacks. Each success sets its own
          // flag, and only the last one to arrive rebuilds the list.
          boolean[] arrayOfBoolean = new boolean[i];
          int j = 1;
          while (j <= i)
          {
            // subList is a view of paramAnonymousList. The list handed in must not be changed
            // while a request still holds its slice.
            OptionalFragment.this.fetchQuotesBatch(paramAnonymousList.subList((j - 1) * 50, Math.min(j * 50, paramAnonymousList.size())), arrayOfBoolean, j - 1);
            j += 1;
          }
        }
        else
        {
          OptionalFragment.this.stockList.clear();
          OptionalFragment.this.showQuotes(OptionalFragment.this.stockList);
          OptionalFragment.this.pullRefreshList.f();
        }
      }
    });
  }
  
  private void loadIndexQuotes()
  {
    QuotationApi.getMajorIndexQuotes(new TypedCallback<ShIndexResponse>()
    {
      @Override
      public void onSuccess(@NonNull ShIndexResponse paramAnonymousShIndexResponse)
      {
        OptionalFragment.this.quoteMap.clear();
        OptionalFragment.this.quoteMap.putAll(paramAnonymousShIndexResponse.data);
        OptionalFragment.this.stockList.clear();
        OptionalFragment.this.stockCodes.clear();
        OptionalFragment.this.stockCodes.add("sh000001");
        OptionalFragment.this.stockCodes.add("sz399001");
        Iterator localIterator = paramAnonymousShIndexResponse.data.entrySet().iterator();
        while (localIterator.hasNext())
        {
          Map.Entry localEntry = (Map.Entry)localIterator.next();
          NameInfoEntity localNameInfoEntity = new NameInfoEntity();
          localNameInfoEntity.setStockID((String)localEntry.getKey());
          localNameInfoEntity.setStockName(((ShIndexQuote)localEntry.getValue()).getName());
          StockNameDao.insertAt(0, localNameInfoEntity);
        }
        Iterator localCodeIterator = OptionalFragment.this.stockCodes.iterator();
        while (localCodeIterator.hasNext())
        {
          String str = (String)localCodeIterator.next();
          ShIndexQuote localShIndexQuote = OptionalFragment.this.quoteMap.get(str.toLowerCase());
          if (localShIndexQuote != null) {
            OptionalFragment.this.stockList.add(localShIndexQuote.setSymbols(str.toLowerCase()));
          }
        }
        OptionalFragment.this.showQuotes(OptionalFragment.this.stockList);
      }
    });
  }
  
  private void loadAccountStocks()
  {
    QuotationApi.getOptionalList(new ResultCallback2<StockCodeList>()
    {
      @Override
      public void onSuccess(@NonNull StockCodeList paramAnonymousStockCodeList)
      {
        // The account's codes replace the current ones and are quoted in a single request without
        // batching. The refresh indicator is stopped when the code list arrives, not when the
        // quotes do.
        OptionalFragment.this.stockCodes.clear();
        OptionalFragment.this.stockCodes.addAll(paramAnonymousStockCodeList.data);
        OptionalFragment.this.fetchQuotes(paramAnonymousStockCodeList.data);
        OptionalFragment.this.pullRefreshList.f();
      }
    });
  }
  
  private void fetchQuotes(List<String> paramList)
  {
    QuotationApi.getQuotes(paramList, new TypedCallback<ShIndexResponse>()
    {
      @Override
      public void onSuccess(@NonNull ShIndexResponse paramAnonymousShIndexResponse)
      {
        List<NameInfoEntity> localArrayList = new ArrayList();
        Iterator localIterator = paramAnonymousShIndexResponse.data.entrySet().iterator();
        while (localIterator.hasNext())
        {
          Map.Entry localEntry = (Map.Entry)localIterator.next();
          NameInfoEntity localNameInfoEntity = new NameInfoEntity();
          localNameInfoEntity.setStockName(((ShIndexQuote)localEntry.getValue()).name);
          localNameInfoEntity.setStockID((String)localEntry.getKey());
          localArrayList.add(localNameInfoEntity);
        }
        // Names from the response are stored through StockSyncUtil before the rows are rebuilt in
        // stockCodes order.
        StockSyncUtil.insertStocks(localArrayList);
        OptionalFragment.this.quoteMap.clear();
        OptionalFragment.this.quoteMap.putAll(paramAnonymousShIndexResponse.data);
        OptionalFragment.this.stockList.clear();
        Iterator localCodeIterator = OptionalFragment.this.stockCodes.iterator();
        while (localCodeIterator.hasNext())
        {
          String str = (String)localCodeIterator.next();
          ShIndexQuote localShIndexQuote = OptionalFragment.this.quoteMap.get(str.toLowerCase());
          if (localShIndexQuote != null) {
            OptionalFragment.this.stockList.add(localShIndexQuote.setSymbols(str.toLowerCase()));
          }
        }
        OptionalFragment.this.showQuotes(OptionalFragment.this.stockList);
        OptionalFragment.this.pullRefreshList.f();
      }
    });
  }
  
  private class StockAdapter
    extends BaseAdapter
  {
    public StockAdapter() {}
    
    @Override
    public int getCount()
    {
      return OptionalFragment.this.stockList.size();
    }
    
    @Override
    public Object getItem(int paramInt)
    {
      // Returns the position, not the quote. Callers must read stockList themselves.
      return Integer.valueOf(paramInt);
    }
    
    @Override
    public long getItemId(int paramInt)
    {
      return paramInt;
    }
    
    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      ViewHolder localViewHolder;
      if (paramView == null)
      {
        localViewHolder = new ViewHolder();
        paramView = LayoutInflater.from(OptionalFragment.this.getActivity()).inflate(R.layout.quotation_item, paramViewGroup, false);
        localViewHolder.listItem = ((LinearLayout)paramView.findViewById(R.id.list_item));
        localViewHolder.scrollContainer = ((LinearLayout)paramView.findViewById(R.id.hscrollView));
        localViewHolder.priceView = ((TextView)paramView.findViewById(R.id.price));
        localViewHolder.riseRangeView = ((TextView)paramView.findViewById(R.id.riserange));
        localViewHolder.riseAmountView = ((TextView)paramView.findViewById(R.id.riseamount));
        localViewHolder.volumeView = ((TextView)paramView.findViewById(R.id.volume));
        localViewHolder.amountView = ((TextView)paramView.findViewById(R.id.amount));
        localViewHolder.turnoverView = ((TextView)paramView.findViewById(R.id.huanshouratio));
        localViewHolder.peRatioView = ((TextView)paramView.findViewById(R.id.peratio));
        localViewHolder.totalValueView = ((TextView)paramView.findViewById(R.id.totalvalue));
        localViewHolder.marketValueView = ((TextView)paramView.findViewById(R.id.markvalue));
        localViewHolder.titleView = ((TextView)paramView.findViewById(R.id.item_title));
        localViewHolder.stockIdView = ((TextView)paramView.findViewById(R.id.stock_id));
        localViewHolder.itemScroll = ((CHScrollView)paramView.findViewById(R.id.item_scroll));
        localViewHolder.lineView = paramView.findViewById(R.id.view_line);
        paramView.setTag(localViewHolder);
      }
      else
      {
        localViewHolder = (ViewHolder)paramView.getTag();
      }
      final ShIndexQuote localShIndexQuote = OptionalFragment.this.stockList.get(paramInt);
      OptionalFragment.this.bindScrollView(localViewHolder.itemScroll);
      // The row and its horizontal scroll area both open the same detail screen. isFastClick skips
      // repeated taps so that two activities are not started.
      localViewHolder.listItem.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          if (!CommonUtils.isFastClick())
          {
            Intent localIntent = StockDetailActivity.newIntent(OptionalFragment.this.getActivity(), "" + localShIndexQuote.symbol);
            OptionalFragment.this.startActivity(localIntent);
          }
        }
      });
      localViewHolder.scrollContainer.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          if (!CommonUtils.isFastClick())
          {
            Intent localIntent = StockDetailActivity.newIntent(OptionalFragment.this.getActivity(), "" + localShIndexQuote.symbol);
            OptionalFragment.this.startActivity(localIntent);
          }
        }
      });
      localViewHolder.stockIdView.setText(localShIndexQuote.symbol);
      String localPrice = String.format(Locale.getDefault(), "%.2f", new Object[] { Double.valueOf(localShIndexQuote.last.doubleValue()) });
      // A quote with an empty "last" shows "--" instead of a price.
      String localObject1 = localShIndexQuote.last.isEmpty() ? "--" : localPrice;
      localViewHolder.priceView.setText(localObject1);
      double d1 = localShIndexQuote.change.doubleValue();
      String localRange;
      // Positive values get a leading "+" and the red theme colour, and negative ones the green
      // colour. Zero uses the plain text colour, and an empty value shows "--".
      if (d1 > 0.0D)
      {
        localRange = String.format(Locale.getDefault(), "+%1$.2f", new Object[] { Double.valueOf(d1) });
        localViewHolder.riseRangeView.setTextColor(CommonUtils.getThemeColor(OptionalFragment.this.getActivity(), R.color.cailianshe_new_red, R.color.cailianshe_new_red_white));
      }
      else if (d1 < 0.0D)
      {
        localRange = String.format(Locale.getDefault(), "%1$.2f", new Object[] { Double.valueOf(d1) });
        localViewHolder.riseRangeView.setTextColor(CommonUtils.getThemeColor(OptionalFragment.this.getActivity(), R.color.cailianshe_new_green, R.color.cailianshe_new_green_white));
      }
      else
      {
        localRange = localShIndexQuote.change.isEmpty() ? "--" : String.format(Locale.getDefault(), "%1$.2f", new Object[] { Double.valueOf(d1) });
        localViewHolder.riseRangeView.setTextColor(CommonUtils.getThemeColor(OptionalFragment.this.getActivity(), R.color.quotation_text, R.color.quotation_text_white));
      }
      // The percent sign is always appended, so an empty change shows as "--%".
      localViewHolder.riseRangeView.setText(localRange + "%");
      double d2 = localShIndexQuote.diff.doubleValue();
      String localAmount;
      if (d2 > 0.0D)
      {
        localAmount = String.format(Locale.getDefault(), "+%1$.2f", new Object[] { Double.valueOf(d2) });
        localViewHolder.riseAmountView.setTextColor(CommonUtils.getThemeColor(OptionalFragment.this.getActivity(), R.color.cailianshe_new_red, R.color.cailianshe_new_red_white));
      }
      else if (d2 < 0.0D)
      {
        localAmount = String.format(Locale.getDefault(), "%1$.2f", new Object[] { Double.valueOf(d2) });
        localViewHolder.riseAmountView.setTextColor(CommonUtils.getThemeColor(OptionalFragment.this.getActivity(), R.color.cailianshe_new_green, R.color.cailianshe_new_green_white));
      }
      else
      {
        localAmount = localShIndexQuote.diff.isEmpty() ? "--" : String.format(Locale.getDefault(), "%1$.2f", new Object[] { Double.valueOf(d2) });
        localViewHolder.riseAmountView.setTextColor(CommonUtils.getThemeColor(OptionalFragment.this.getActivity(), R.color.quotation_text, R.color.quotation_text_white));
      }
      localViewHolder.riseAmountView.setText(localAmount);
      localViewHolder.titleView.setText(localShIndexQuote.name);
      return paramView;
    }
    
    private class ViewHolder
    {
      public LinearLayout listItem;
      public TextView marketValueView;
      public TextView priceView;
      public LinearLayout scrollContainer;
      public TextView amountView;
      public CHScrollView extraScroll;
      public TextView peRatioView;
      public TextView riseAmountView;
      public TextView riseRangeView;
      public TextView stockIdView;
      public TextView titleView;
      View lineView;
      public TextView totalValueView;
      public TextView turnoverView;
      public CHScrollView itemScroll;
      public TextView volumeView;
    }
  }
}
