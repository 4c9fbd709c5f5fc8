/*
 * Shows a watch list of stock quotes in a pull-to-refresh list whose rows share one horizontally
 * scrolling column area. Stock codes come from a local store through reloadStocks, or from the
 * account through loadAccountStocks when a user is logged in. Quotes are fetched, gathered in
 * quoteMap, and copied in stockCodes order into stockList, which StockAdapter draws. A Timer
 * started in onResume and stopped in onPause repeats the reload on the main thread through
 * uiHandler, and the EventBus strings "update" and "edit" trigger a reload or toggle the edit
 * flags. Every horizontal CHScrollView is kept in scrollViews so that they all scroll together.
 */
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
  /**
   * Largest number of codes sent in one quote request by reloadStocks.
   */
  public static final int PAGE_SIZE = 50;
  /**
   * Static and replaced on each onCreateView; it stores the pull-to-refresh "updated_at" label, so
   * the label outlives the view.
   */
  private static SharedPrefs quotePrefs;
  public HorizontalScrollView hScrollView;
  private ListView listView;
  private View titleHeader;
  private PullToRefreshSloganListView pullRefreshList;
  /**
   * Seconds between automatic reloads, read once in the constructor from "timeinterval" in
   * "launchPrefs", with 10 as the default.
   */
  private final int refreshIntervalSec;
  private StockAdapter stockAdapter;
  private SharedPrefs batchPrefs;
  private TimerTask refreshTask;
  private Timer refreshTimer;
  private String syncFailFlag;
  private final String TAG = "OptionalFragment";
  /**
   * Holds the title row's scroll view plus one scroll view per distinct row view that has been
   * drawn; syncScrollOthers moves them together.
   */
  protected List<CHScrollView> scrollViews = new ArrayList();
  /**
   * Codes in display order; each rebuild walks this list, so it decides both which quotes appear
   * and in what order.
   */
  public List<String> stockCodes = new ArrayList();
  /**
   * Backing data of StockAdapter; it must be changed on the main thread before
   * notifyDataSetChanged is called.
   */
  private ArrayList<ShIndexQuote> stockList = new ArrayList();
  private ImageView leftArrow;
  private ImageView rightArrow;
  /**
   * Runs on the looper of the thread that built the fragment; message 1, posted by the refresh
   * TimerTask, moves the reload off the Timer thread.
   */
  @SuppressLint("HandlerLeak")
  private final Handler uiHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case 1: 
        OptionalFragment.this.reloadStocks();
        break;
      default: 
        break;
      }
      super.handleMessage(msg);
    }
  };
  /**
   * Both flags are flipped together by the "edit" event.
   */
  private boolean editMode = false;
  private boolean selectMode = false;
  /**
   * Quotes from the latest response, keyed by the response's map keys; lookups use the lower-cased
   * code, so keys that differ only in case are not found.
   */
  private Map<String, ShIndexQuote> quoteMap = new HashMap();
  
  public OptionalFragment()
  {
    // The interval is fixed for the fragment's life; a changed preference takes effect only in a
    // new instance.
    this.refreshIntervalSec = new SharedPrefs(MyApplication.getApp(), "launchPrefs").getInt("timeinterval", 10);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Log.i(getClass().getSimpleName(), "onCreateView");
    quotePrefs = new SharedPrefs(MyApplication.getApp(), "quotationhushen");
    View root = inflater.inflate(R.layout.quotationscroll, container, false);
    this.batchPrefs = new SharedPrefs(getActivity(), "batch_stock");
    // Reads the shared batch store on each view creation; the value is kept in syncFailFlag.
    this.syncFailFlag = this.batchPrefs.getString("syncfail", "-1");
    initViews(root);
    // Registration is paired with the unregister in onDestroyView, so events reach only a fragment
    // that has a live view.
    EventBus.getDefault().register(this);
    return root;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    EventBus.getDefault().unregister(this);
  }
  
  public void onEventMainThread(String event)
  {
    // "edit" flips the edit and select flags and redraws the rows, and "update" reloads the codes
    // and quotes; any other string is ignored.
    if (event.equals("edit"))
    {
      this.selectMode = !this.selectMode;
      this.editMode = !this.editMode;
      this.stockAdapter.notifyDataSetChanged();
    }
    else if (event.equals("update"))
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
  
  private void startRefreshTimer()
  {
    // java.util.Timer cannot be scheduled again after cancel, so stopRefreshTimer sets both fields
    // to null and a new Timer and task are made here.
    if (this.refreshTimer == null) {
      this.refreshTimer = new Timer();
    }
    if (this.refreshTask == null) {
      this.refreshTask = new TimerTask()
      {
        @Override
        public void run()
        {
          // The task runs on the Timer's own thread, so it only posts message 1 and leaves the
          // reload to the main-thread handler.
          Message message = new Message();
          message.what = 1;
          OptionalFragment.this.uiHandler.sendMessage(message);
        }
      };
    }
    if ((this.refreshTimer == null) || (this.refreshTask == null)) {
      return;
    }
    // A delay of 0 reloads at once on each resume; with the default interval of 10 the period is
    // 10 × 1000 = 10000 ms.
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
    // Drops reloads that were posted but not yet handled, so none runs after pause.
    this.uiHandler.removeMessages(1);
    this.uiHandler.removeCallbacksAndMessages(null);
  }
  
  private void initViews(View root)
  {
    this.pullRefreshList = ((PullToRefreshSloganListView)root.findViewById(R.id.scroll_list));
    this.pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    // Shows the label saved by the last pull, or an empty label if no pull has been saved yet.
    String updatedLabel = quotePrefs.getString("updated_at", "");
    this.pullRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(updatedLabel);
    this.pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
    {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        // The reload is only started here, so the label is stamped with the time of the pull, not
        // of the answer.
        OptionalFragment.this.reloadStocks();
        String label = OptionalFragment.this.getString(R.string.common_updated_at, DateFormatter.formatNow("yyyy-MM-dd HH:mm"));
        OptionalFragment.this.pullRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        OptionalFragment.quotePrefs.putString("updated_at", label);
      }
      
      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
    });
    this.listView = this.pullRefreshList.getRefreshableView();
    this.listView.setDividerHeight(0);
    this.titleHeader = LayoutInflater.from(getActivity()).inflate(R.layout.quotationscroll_title, null);
    CHScrollView titleScroll = (CHScrollView)this.titleHeader.findViewById(R.id.item_scroll_title);
    titleScroll.bindFragment(this);
    this.leftArrow = ((ImageView)this.titleHeader.findViewById(R.id.left_image));
    this.rightArrow = ((ImageView)this.titleHeader.findViewById(R.id.right_image));
    titleScroll.setOnScrolledListener(new CHScrollView.ScrollListener()
    {
      @Override
      public void onScrolled(int childWidth, int width, int scrollX)
      {
        // Three cases. In mid-scroll both arrows hide, at the left edge only the right arrow
        // shows, and at the right edge only the left arrow shows. For example, with childWidth 800
        // and width 300, scrollX 500 is the right edge. When nothing can scroll (childWidth equals
        // width), scrollX 0 matches the left-edge case first.
        if ((scrollX != 0) && (childWidth - width != scrollX))
        {
          OptionalFragment.this.leftArrow.setVisibility(View.GONE);
          OptionalFragment.this.rightArrow.setVisibility(View.GONE);
          return;
        }
        if (scrollX == 0)
        {
          OptionalFragment.this.leftArrow.setVisibility(View.GONE);
          OptionalFragment.this.rightArrow.setVisibility(View.VISIBLE);
          return;
        }
        if (childWidth - width == scrollX)
        {
          OptionalFragment.this.leftArrow.setVisibility(View.VISIBLE);
          OptionalFragment.this.rightArrow.setVisibility(View.GONE);
        }
      }
    });
    // The title row is registered first, so the row scroll views follow its offset.
    this.scrollViews.add(titleScroll);
    this.listView.addHeaderView(this.titleHeader);
    // Hidden while no quotes are loaded, so the header does not sit above the empty-list view.
    if ((this.stockList != null) && (this.stockList.size() != 0)) {
      this.titleHeader.setVisibility(View.VISIBLE);
    } else {
      this.titleHeader.setVisibility(View.GONE);
    }
    this.listView.setEmptyView(root.findViewById(R.id.optional_has_no_data));
    this.stockAdapter = new StockAdapter();
    this.pullRefreshList.setAdapter(this.stockAdapter);
    // A logged-in user's account list is requested, and the local reload below still runs;
    // whichever answer arrives last sets the shown list.
    if (UserSession.isLoggedIn()) {
      loadAccountStocks();
    }
    reloadStocks();
  }
  
  private void bindScrollView(final CHScrollView scrollView)
  {
    // Recycled row views come back with the same scroll view, so each one is registered only once.
    if (this.scrollViews.contains(scrollView)) {
      return;
    }
    if (!this.scrollViews.isEmpty())
    {
      int count = this.scrollViews.size();
      // A new row takes the offset of the last registered view. The scroll is posted so it runs
      // after the row is laid out, when scrollTo can take effect.
      final int scrollX = this.scrollViews.get(count - 1).getScrollX();
      if (scrollX != 0) {
        this.listView.post(new Runnable()
        {
          @Override
          public void run()
          {
            scrollView.scrollTo(scrollX, 0);
          }
        });
      }
    }
    this.scrollViews.add(scrollView);
    scrollView.bindFragment(this);
  }
  
  /**
   * Every registered scroll view except the one held in hScrollView is smoothly scrolled to
   * (x, y). This keeps the title row and all item rows in step.
   */
  public void syncScrollOthers(int x, int y, int oldX, int oldY)
  {
    // hScrollView is skipped so the view whose movement started the sync is not moved again.
    Iterator iterator = this.scrollViews.iterator();
    while (iterator.hasNext())
    {
      CHScrollView scrollView = (CHScrollView)iterator.next();
      if (this.hScrollView != scrollView) {
        scrollView.smoothScrollTo(x, y);
      }
    }
  }
  
  /**
   * Turns entities into their stock IDs in the same order; an empty list gives an empty result.
   */
  private List<String> extractStockIds(ArrayList<NameInfoEntity> entities)
  {
    ArrayList<String> stockIds = new ArrayList();
    int i = 0;
    while (i < entities.size())
    {
      stockIds.add(entities.get(i).getStockID());
      i += 1;
    }
    return stockIds;
  }
  
  /**
   * batchDone and batchIndex identify this batch within the current reload round. On
   * failure the batch's flag stays false, so the round never rebuilds the list. Only the refresh
   * indicator is stopped.
   */
  private void fetchQuotesBatch(List<String> codes, final boolean[] batchDone, final int batchIndex)
  {
    QuotationApi.getQuotes(codes, new TypedCallback<ShIndexResponse>()
    {
      @Override
      public void onFailure()
      {
        super.onFailure();
        OptionalFragment.this.pullRefreshList.onRefreshComplete();
      }
      
      @Override
      public void onSuccess(@NonNull ShIndexResponse response)
      {
        // This batch's slot is set before the check below; the rebuild runs in the callback that
        // fills the last slot, whatever order batches arrive in.
        batchDone[batchIndex] = true;
        // Quotes of all batches are collected; the list is rebuilt once every batch has answered
        OptionalFragment.this.quoteMap.putAll(response.data);
        boolean[] flags = batchDone;
        int i = flags.length;
        int j = 0;
        while (j < i)
        {
          if (!flags[j]) {
            return;
          }
          j += 1;
        }
        // From here on, all batches of this round have answered.
        OptionalFragment.this.pullRefreshList.onRefreshComplete();
        OptionalFragment.this.stockList.clear();
        Iterator codeIterator = OptionalFragment.this.stockCodes.iterator();
        while (codeIterator.hasNext())
        {
          String code = (String)codeIterator.next();
          // Codes with no quote in the merged map are left out, so stockList can be shorter than
          // stockCodes.
          ShIndexQuote quote = OptionalFragment.this.quoteMap.get(code.toLowerCase());
          if (quote != null) {
            OptionalFragment.this.stockList.add(quote.setSymbols(code.toLowerCase()));
          }
        }
        // Must run before quoteMap.clear below, because it reads the names from quoteMap.
        OptionalFragment.this.saveStockList();
        OptionalFragment.this.showQuotes(OptionalFragment.this.stockList);
        // Cleared so the next round starts merging into an empty map.
        OptionalFragment.this.quoteMap.clear();
      }
    });
  }
  
  /**
   * Builds one name entry per quote in quoteMap, using the symbol set by setSymbols and the
   * quote's name, and hands them to StockSyncUtil; the order follows the HashMap, not stockCodes.
   */
  private void saveStockList()
  {
    ArrayList<NameInfoEntity> names = new ArrayList();
    Iterator entryIterator = this.quoteMap.entrySet().iterator();
    while (entryIterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)entryIterator.next();
      ShIndexQuote quote = (ShIndexQuote)entry.getValue();
      NameInfoEntity entity = new NameInfoEntity();
      entity.setStockID(quote.symbol);
      entity.setStockName(quote.name);
      names.add(entity);
    }
    StockSyncUtil.updateStockNames(names);
  }
  
  private void showQuotes(ArrayList<ShIndexQuote> quotes)
  {
    // A leading section marker followed by one item per quote.
    ArrayList sections = new ArrayList();
    sections.add(new SectionItem(SectionItem.TYPE_SECTION, null));
    Iterator quoteIterator = quotes.iterator();
    while (quoteIterator.hasNext())
    {
      ShIndexQuote quote = (ShIndexQuote)quoteIterator.next();
      sections.add(new SectionItem(SectionItem.TYPE_ITEM, quote));
    }
    // Visibility depends on stockList, the adapter's data, so the header shows exactly when rows
    // exist.
    if ((this.stockList == null) || (this.stockList.size() == 0)) {
      this.titleHeader.setVisibility(View.GONE);
    } else {
      this.titleHeader.setVisibility(View.VISIBLE);
    }
    // The adapter reads stockList directly; this call makes the list redraw it.
    this.stockAdapter.notifyDataSetChanged();
  }
  
  private void reloadStocks()
  {
    StockSyncUtil.queryLocalStockIds(new StockSyncUtil.StockIdsCallback()
    {
      @Override
      public void onResult(List<String> codes)
      {
        // The local codes replace the whole list, including any codes the account list set.
        OptionalFragment.this.stockCodes.clear();
        OptionalFragment.this.stockCodes.addAll(codes);
        if (OptionalFragment.this.stockCodes.size() > 0)
        {
          // Number of requests of up to PAGE_SIZE (50) codes each. For example,
          // 120 codes give ceil(2.4) = 3 batches: indexes 0–49, 50–99 and 100–119.
          int batchCount = (int)Math.ceil(codes.size() / new Double(PAGE_SIZE));
          // A new flag array each round, so answers from an earlier round mark a different array
          // and cannot finish this one.
          boolean[] batchDone = new boolean[batchCount];
          int batch = 1;
          while (batch <= batchCount)
          {
            // subList is a view of codes. The list handed in must not be changed
            // while a request still holds its slice.
            OptionalFragment.this.fetchQuotesBatch(codes.subList((batch - 1) * PAGE_SIZE, Math.min(batch * PAGE_SIZE, codes.size())), batchDone, batch - 1);
            batch += 1;
          }
        }
        else
        {
          // With no codes there is nothing to request, so the list is emptied and the pull
          // indicator stopped at once.
          OptionalFragment.this.stockList.clear();
          OptionalFragment.this.showQuotes(OptionalFragment.this.stockList);
          OptionalFragment.this.pullRefreshList.onRefreshComplete();
        }
      }
    });
  }
  
  private void loadIndexQuotes()
  {
    QuotationApi.getMajorIndexQuotes(new TypedCallback<ShIndexResponse>()
    {
      @Override
      public void onSuccess(@NonNull ShIndexResponse response)
      {
        // The major-index response replaces any quotes gathered earlier.
        OptionalFragment.this.quoteMap.clear();
        OptionalFragment.this.quoteMap.putAll(response.data);
        OptionalFragment.this.stockList.clear();
        OptionalFragment.this.stockCodes.clear();
        // The shown order is fixed by these two codes; a response key outside them is stored by
        // name but not displayed.
        OptionalFragment.this.stockCodes.add("sh000001");
        OptionalFragment.this.stockCodes.add("sz399001");
        Iterator entryIterator = response.data.entrySet().iterator();
        while (entryIterator.hasNext())
        {
          Map.Entry entry = (Map.Entry)entryIterator.next();
          NameInfoEntity entity = new NameInfoEntity();
          entity.setStockID((String)entry.getKey());
          entity.setStockName(((ShIndexQuote)entry.getValue()).getName());
          // Each index name is inserted at position 0, so after the loop the entries appear in
          // reverse of the map's iteration order.
          StockNameDao.insertAt(0, entity);
        }
        Iterator codeIterator = OptionalFragment.this.stockCodes.iterator();
        while (codeIterator.hasNext())
        {
          String code = (String)codeIterator.next();
          ShIndexQuote quote = OptionalFragment.this.quoteMap.get(code.toLowerCase());
          if (quote != null) {
            OptionalFragment.this.stockList.add(quote.setSymbols(code.toLowerCase()));
          }
        }
        OptionalFragment.this.showQuotes(OptionalFragment.this.stockList);
      }
    });
  }
  
  /**
   * Asks for the logged-in user's list of codes; no failure handling is set here, so on failure
   * the list and the indicator are left as they are.
   */
  private void loadAccountStocks()
  {
    QuotationApi.getOptionalList(new ResultCallback2<StockCodeList>()
    {
      @Override
      public void onSuccess(@NonNull StockCodeList codeList)
      {
        OptionalFragment.this.stockCodes.clear();
        // The account codes become the display order before their quotes arrive.
        OptionalFragment.this.stockCodes.addAll(codeList.data);
        // All account codes go in one request, not split by PAGE_SIZE as in reloadStocks.
        OptionalFragment.this.fetchQuotes(codeList.data);
        // Runs right after the request starts, so the indicator stops before the quotes arrive.
        OptionalFragment.this.pullRefreshList.onRefreshComplete();
      }
    });
  }
  
  private void fetchQuotes(List<String> codes)
  {
    QuotationApi.getQuotes(codes, new TypedCallback<ShIndexResponse>()
    {
      @Override
      public void onSuccess(@NonNull ShIndexResponse response)
      {
        List<NameInfoEntity> names = new ArrayList();
        Iterator entryIterator = response.data.entrySet().iterator();
        while (entryIterator.hasNext())
        {
          Map.Entry entry = (Map.Entry)entryIterator.next();
          NameInfoEntity entity = new NameInfoEntity();
          entity.setStockName(((ShIndexQuote)entry.getValue()).name);
          entity.setStockID((String)entry.getKey());
          names.add(entity);
        }
        // Saves the name and key of every returned quote before the list is rebuilt.
        StockSyncUtil.insertStocks(names);
        // Replaces, rather than merges, whatever quotes were in the map.
        OptionalFragment.this.quoteMap.clear();
        OptionalFragment.this.quoteMap.putAll(response.data);
        OptionalFragment.this.stockList.clear();
        Iterator codeIterator = OptionalFragment.this.stockCodes.iterator();
        while (codeIterator.hasNext())
        {
          String code = (String)codeIterator.next();
          ShIndexQuote quote = OptionalFragment.this.quoteMap.get(code.toLowerCase());
          if (quote != null) {
            OptionalFragment.this.stockList.add(quote.setSymbols(code.toLowerCase()));
          }
        }
        OptionalFragment.this.showQuotes(OptionalFragment.this.stockList);
        OptionalFragment.this.pullRefreshList.onRefreshComplete();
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
      // Only quote rows are counted; the title header is added to the ListView separately and is
      // not part of this count.
      return OptionalFragment.this.stockList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
      return Integer.valueOf(position);
    }
    
    @Override
    public long getItemId(int position)
    {
      return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      ViewHolder holder;
      // New rows look up their child views once and keep them in a ViewHolder tag; recycled rows
      // reuse that holder.
      if (convertView == null)
      {
        holder = new ViewHolder();
        convertView = LayoutInflater.from(OptionalFragment.this.getActivity()).inflate(R.layout.quotation_item, parent, false);
        holder.listItem = ((LinearLayout)convertView.findViewById(R.id.list_item));
        holder.scrollContainer = ((LinearLayout)convertView.findViewById(R.id.hscrollView));
        holder.priceView = ((TextView)convertView.findViewById(R.id.price));
        holder.riseRangeView = ((TextView)convertView.findViewById(R.id.riserange));
        holder.riseAmountView = ((TextView)convertView.findViewById(R.id.riseamount));
        holder.volumeView = ((TextView)convertView.findViewById(R.id.volume));
        holder.amountView = ((TextView)convertView.findViewById(R.id.amount));
        holder.turnoverView = ((TextView)convertView.findViewById(R.id.huanshouratio));
        holder.peRatioView = ((TextView)convertView.findViewById(R.id.peratio));
        holder.totalValueView = ((TextView)convertView.findViewById(R.id.totalvalue));
        holder.marketValueView = ((TextView)convertView.findViewById(R.id.markvalue));
        holder.titleView = ((TextView)convertView.findViewById(R.id.item_title));
        holder.stockIdView = ((TextView)convertView.findViewById(R.id.stock_id));
        holder.itemScroll = ((CHScrollView)convertView.findViewById(R.id.item_scroll));
        holder.lineView = convertView.findViewById(R.id.view_line);
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)convertView.getTag();
      }
      final ShIndexQuote quote = OptionalFragment.this.stockList.get(position);
      // Registers the row's scroll view, or leaves it as it is when recycled, so the row scrolls
      // with the title.
      OptionalFragment.this.bindScrollView(holder.itemScroll);
      holder.listItem.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Both the row and its scroll area open the detail screen for this row's symbol;
          // isFastClick drops a tap that follows too quickly after another.
          if (!CommonUtils.isFastClick())
          {
            Intent intent = StockDetailActivity.newIntent(OptionalFragment.this.getActivity(), "" + quote.symbol);
            OptionalFragment.this.startActivity(intent);
          }
        }
      });
      holder.scrollContainer.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          if (!CommonUtils.isFastClick())
          {
            Intent intent = StockDetailActivity.newIntent(OptionalFragment.this.getActivity(), "" + quote.symbol);
            OptionalFragment.this.startActivity(intent);
          }
        }
      });
      holder.stockIdView.setText(quote.symbol);
      // The number is formatted before the empty check; an empty value shows as "--".
      String price = String.format(Locale.getDefault(), "%.2f", new Object[] { Double.valueOf(quote.last.doubleValue()) });
      String priceText = quote.last.isEmpty() ? "--" : price;
      holder.priceView.setText(priceText);
      double change = quote.change.doubleValue();
      String rangeText;
      // Sign picks color and prefix. For example, 1.234 shows "+1.23%" in the rise color and -0.5
      // shows "-0.50%" in the fall color. Zero shows "0.00%" in the neutral color, or "--%" when
      // the value is empty.
      if (change > 0.0D)
      {
        rangeText = String.format(Locale.getDefault(), "+%1$.2f", new Object[] { Double.valueOf(change) });
        holder.riseRangeView.setTextColor(CommonUtils.getThemeColor(OptionalFragment.this.getActivity(), R.color.cailianshe_new_red, R.color.cailianshe_new_red_white));
      }
      else if (change < 0.0D)
      {
        rangeText = String.format(Locale.getDefault(), "%1$.2f", new Object[] { Double.valueOf(change) });
        holder.riseRangeView.setTextColor(CommonUtils.getThemeColor(OptionalFragment.this.getActivity(), R.color.cailianshe_new_green, R.color.cailianshe_new_green_white));
      }
      else
      {
        rangeText = quote.change.isEmpty() ? "--" : String.format(Locale.getDefault(), "%1$.2f", new Object[] { Double.valueOf(change) });
        holder.riseRangeView.setTextColor(CommonUtils.getThemeColor(OptionalFragment.this.getActivity(), R.color.quotation_text, R.color.quotation_text_white));
      }
      // The percent sign is added in every case, including "--".
      holder.riseRangeView.setText(rangeText + "%");
      double diff = quote.diff.doubleValue();
      String amountText;
      // Same sign rule as the percentage but without a percent sign. For example, 0.126 shows
      // "+0.13" and an empty zero value shows "--".
      if (diff > 0.0D)
      {
        amountText = String.format(Locale.getDefault(), "+%1$.2f", new Object[] { Double.valueOf(diff) });
        holder.riseAmountView.setTextColor(CommonUtils.getThemeColor(OptionalFragment.this.getActivity(), R.color.cailianshe_new_red, R.color.cailianshe_new_red_white));
      }
      else if (diff < 0.0D)
      {
        amountText = String.format(Locale.getDefault(), "%1$.2f", new Object[] { Double.valueOf(diff) });
        holder.riseAmountView.setTextColor(CommonUtils.getThemeColor(OptionalFragment.this.getActivity(), R.color.cailianshe_new_green, R.color.cailianshe_new_green_white));
      }
      else
      {
        amountText = quote.diff.isEmpty() ? "--" : String.format(Locale.getDefault(), "%1$.2f", new Object[] { Double.valueOf(diff) });
        holder.riseAmountView.setTextColor(CommonUtils.getThemeColor(OptionalFragment.this.getActivity(), R.color.quotation_text, R.color.quotation_text_white));
      }
      holder.riseAmountView.setText(amountText);
      holder.titleView.setText(quote.name);
      return convertView;
    }
    
    /**
     * Caches the looked-up child views of one inflated row so recycled rows skip findViewById.
     */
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
