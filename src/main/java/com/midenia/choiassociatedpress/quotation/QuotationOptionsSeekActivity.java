/*
 * Lets the user search for stocks and add them to or remove them from the saved list kept by
 * StockNameDao. Every edit of the search text, and every Enter press, sends the keyword to
 * QuotationApi.searchStock. Results replace searchResults, are ticked where their ID matches a
 * saved stock, and are copied into the adapter. Ticking a row calls toggleStock, which writes to
 * the DAO and rereads the saved list through LoadSelectedTask, which marks the results and
 * refreshes again; tapping a row opens QuotationDetailActivity for that stock.
 */
package com.midenia.choiassociatedpress.quotation;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.stock.StockNameDao;
import com.midenia.choiassociatedpress.common.db.NameInfoEntity;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.main.base.BaseActivity;
import com.midenia.choiassociatedpress.quotation.adapter.StockSearchAdapter;
import com.midenia.choiassociatedpress.quotation.model.QuotationItem;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class QuotationOptionsSeekActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemClickListener, StockSearchAdapter.SelectionListener {
    private EditText searchEdit;
    private ImageView okButton;
    private ListView resultList;
    StockSearchAdapter resultAdapter;
    /**
     * Latest search results; their checked flags drive the tick marks in the list.
     */
    ArrayList<QuotationItem> searchResults = new ArrayList<>();
    /**
     * Copy of the saved stocks from StockNameDao, read by markSelected to match stock IDs.
     */
    private ArrayList<NameInfoEntity> selectedStocks = new ArrayList<NameInfoEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quotation_option_seek);
        searchEdit = (EditText) findViewById(R.id.quotationoptionseek_textview_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                searchStocks(keyword);
            }
        });
        searchEdit.setOnKeyListener(this);
        searchEdit.setOnFocusChangeListener(this);
        okButton = (ImageView) findViewById(R.id.quotationoptionseek_textview_ok);
        okButton.setOnClickListener(this);
        resultList = (ListView) findViewById(R.id.quotationoptionseek_listview);
        resultAdapter = new StockSearchAdapter(QuotationOptionsSeekActivity.this, R.layout.cell_quotationsearch_result, searchResults);
        resultAdapter.setSelectionListener(this);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // onKey is called for both key-down and key-up, so a single Enter press can start two
        // searches. Returning false lets the EditText handle the key as well.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            CommonUtils.hideKeyboard(QuotationOptionsSeekActivity.this);
            String keyword = searchEdit.getText().toString();
            searchStocks(keyword);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadStocks();
        refreshAdapter();
    }

    public void loadStocks() {
        new LoadSelectedTask().execute();
    }

    private void searchStocks(String keyword) {
        // Each response replaces the whole result list, and items are marked against
        // selectedStocks before they are copied to the adapter.
        QuotationApi.searchStock(keyword, new QuotationApi.StockSearchCallback() {
            @Override
            public void onStocksLoaded(List<QuotationItem> items) {
                searchResults.clear();
                searchResults.addAll(items);
                markSelected(searchResults);
                refreshAdapter();
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.quotationoptionseek_textview_search:
                if (hasFocus)
                    okButton.setVisibility(View.VISIBLE);
                else
                    okButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quotationoptionseek_textview_ok:
                CommonUtils.hideKeyboard(QuotationOptionsSeekActivity.this);
                finish();
                break;
        }
        
    }

    @Override
    public void toggleStock(QuotationItem quotation) {
        if (quotation != null) {
            if (quotation.isChecked()) {
                StockNameDao.deleteEntity(quotation);
                quotation.setChecked(false);
            } else {
                StockNameDao.saveCopy(quotation);
                quotation.setChecked(true);
            }
            loadStocks();
            resultAdapter.notifyDataSetChanged();
        }
    }

    class LoadSelectedTask extends AsyncTask<Void, Void, List<NameInfoEntity>> {

        @Override
        protected List<NameInfoEntity> doInBackground(Void... args) {
            return queryStocks(args);
        }

        @Override
        protected void onPostExecute(List<NameInfoEntity> stocks) {
            applyResults(stocks);
        }

        protected List<NameInfoEntity> queryStocks(Void... args) {
            return StockNameDao.getAll();
        }

        /**
         * markSelected only ever sets flags to true, so a removed stock keeps the false flag that
         * toggleStock gave it.
         */
        protected void applyResults(List<NameInfoEntity> stocks) {
            selectedStocks.clear();
            selectedStocks.addAll(stocks);
            markSelected(searchResults);
            refreshAdapter();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == resultList) {
            // The cast assumes the adapter holds QuotationItem objects.
            QuotationItem item = (QuotationItem) parent.getItemAtPosition(position);
            Bundle args = new Bundle();
            args.putString("params_stockid", item.getStockID());
            ActivityNavigator.startActivityWithBundle(QuotationOptionsSeekActivity.this, QuotationDetailActivity.class, args);
        }
    }

    /**
     * Replaces the adapter's contents with a copy of searchResults.
     */
    private void refreshAdapter() {
        resultAdapter.clear();
        resultAdapter.addAll(searchResults);
    }

    /**
     * Ticks every result whose ID equals that of a saved stock, comparing each result against each
     * saved entry. For example, saved {A, B} and results {B, C} tick B and leave C as it was. An
     * empty saved list changes nothing.
     */
    private void markSelected(List<QuotationItem> items) {
        synchronized (selectedStocks) {
            if (!selectedStocks.isEmpty()) {
                for (QuotationItem item : items) {
                    for (NameInfoEntity stock : selectedStocks) {
                        if (stock.getStockID().equals(item.getStockID())) {
                            item.setChecked(true);
                        }
                    }
                }
            }
        }
    }
}
