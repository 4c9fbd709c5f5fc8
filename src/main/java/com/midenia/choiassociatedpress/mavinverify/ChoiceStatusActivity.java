/*
 * Two-level single-choice screen. A parent list shows the FiscalUnionPater entries loaded from the
 * same JSON file as CheckBoxGridViewActivity. A second list shows the sons of one parent, held in
 * sonItems. The ID from the intent is matched against both parent and son ids, and the matching
 * entries' selected flags and positions are set before first display. Each list's adapter draws a
 * row's checked state and right-hand drawable from that entry's selected flag, and attaches
 * PaterCheckedListener or SonCheckedListener. setRadioChecked changes a row that is already on
 * screen without rebinding. The position fields are package-visible, so classes in this package
 * can read and change them.
 */
package com.midenia.choiassociatedpress.mavinverify;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.FileUtils2;
import com.midenia.choiassociatedpress.common.util.JsonUtils;
import com.midenia.choiassociatedpress.common.widget.NavbarView;
import com.midenia.choiassociatedpress.main.base.BaseNavbarActivity;
import com.midenia.choiassociatedpress.mavinverify.model.FiscalUnionInitialData;

import java.util.ArrayList;

public class ChoiceStatusActivity extends BaseNavbarActivity
{
    ListView paterListView;
    ListView sonListView;

    private PaterAdapter paterAdapter;
    SonAdapter sonAdapter;

    /**
     * Filled once from the parsed data; left empty if parsing fails, giving an empty parent list.
     */
    ArrayList<FiscalUnionInitialData.FiscalUnionPater> paterItems = new ArrayList<FiscalUnionInitialData.FiscalUnionPater>();
    /**
     * Holds the sons of one parent. It stays empty until a son matches or another class in this
     * package fills it.
     */
    ArrayList<FiscalUnionInitialData.FiscalUnionPater.FiscalUnionSon> sonItems = new ArrayList<FiscalUnionInitialData.FiscalUnionPater.FiscalUnionSon>();

    /**
     * Read with getInt, so a missing extra gives 0, which restoreSelection treats as no current
     * choice.
     */
    private int id;

    /**
     * -1 means no row. paterPosition is set when either a parent or a son matches; selectedPater
     * and selectedSon are set only when a son matches.
     */
    int paterPosition = -1;
    int sonPosition = -1;

    int selectedPater = -1;
    int selectedSon = -1;

    @Override
    public int getLayoutResId()
    {
        return (R.layout.activity_choice_status);
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        // Extras come first so id is known, and loadData must fill paterItems before the adapters
        // and restoreSelection read it.
        readIntentExtras();
        initNavBar();
        loadData();
        paterListView = (ListView) findViewById(R.id.pater_list_view);
        sonListView = (ListView) findViewById(R.id.son_list_view);
        paterAdapter = new PaterAdapter();
        sonAdapter = new SonAdapter();

        paterListView.setAdapter(paterAdapter);
        sonListView.setAdapter(sonAdapter);
        restoreSelection();
    }

    private void restoreSelection()
    {
        // 根据ID设置界面选择
        if (id != 0)
        {
            for (int i = 0; i < paterItems.size(); i++)
            {
                // 若选中的是一级列表项
                if (paterItems.get(i).id == id)
                {
                    paterItems.get(i).selected = true;
                    paterPosition = i;
                    paterAdapter.notifyDataSetChanged();
                    break;
                }
                // This inner loop runs only when parent i itself did not match.
                for (int j = 0; j < paterItems.get(i).sons.size(); j++)
                {
                    if (paterItems.get(i).sons.get(j).id == id)
                    {
                        // sonItems starts empty, so index j in it refers to the same son object as
                        // sons.get(j). With ID 12 in the example above, j is 1, and every position
                        // field becomes 0 or 1.
                        sonItems.addAll(paterItems.get(i).sons);
                        sonItems.get(j).selected = true;
                        paterItems.get(i).selected = true;
                        paterItems.get(i).sons.get(j).selected = true;
                        sonPosition = j;
                        selectedSon = sonPosition;
                        paterPosition = i;
                        selectedPater = paterPosition;
                        paterAdapter.notifyDataSetChanged();
                        sonAdapter.notifyDataSetChanged();
                        // This break leaves only the son loop, so the remaining parents are still
                        // scanned.
                        break;
                    }
                }
            }
        }
    }

    private void loadData()
    {
        String data = FileUtils2.readFile(FileUtils2.getFilesDirPath(this) + "FiscalUnionVerifyLnitialData.json");
        FiscalUnionInitialData initialData = JsonUtils.parseObject(data, FiscalUnionInitialData.class);
        if (initialData != null)
        {
            // addAll copies the references, so selected flags set through paterItems change the
            // parsed objects.
            paterItems.addAll(initialData.paters);
        }
    }

    protected void readIntentExtras()
    {
        Bundle bundle = getIntent().getExtras();
        id = bundle.getInt("ID");
    }

    protected void initNavBar()
    {
        mNavBar = (NavbarView) findViewById(R.id.navbar);
        mNavBar.setLeftDrawable(R.drawable.arrow_redbutton);
        mNavBar.setRightTitle("保存");
        mNavBar.setTitle("身份认证种类");
        mNavBar.setRightItemClickListerner(new ChoiceSaveClickListener(this));
        mNavBar.setLeftItemClickListerner(new ChoiceLeftClickListener(this));
    }

    class PaterAdapter extends BaseAdapter
    {

        private LayoutInflater inflater;

        /**
         * The inflater is taken from the activity once and reused for every row.
         */
        private PaterAdapter()
        {
            inflater = LayoutInflater.from(ChoiceStatusActivity.this);
        }

        @Override
        public int getCount()
        {
            return paterItems != null ? paterItems.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return paterItems != null ? paterItems.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (paterItems != null)
            {
                RadioButtonHolder holder;
                if (convertView == null)
                {
                    holder = new RadioButtonHolder();
                    convertView = inflater.inflate(R.layout.itme_choice_status_pater, null);
                    holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_choice_status_pater);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (RadioButtonHolder) convertView.getTag();
                }
                // A focusable child would keep the ListView from receiving row clicks.
                holder.radioButton.setFocusable(false);
                // The radio button's view id becomes its row position, which setRadioChecked
                // relies on when it looks the button up.
                holder.radioButton.setId(position);
                if (position == paterPosition)
                {
                    holder.radioButton.setChecked(true);
                }
                else
                {
                    holder.radioButton.setChecked(false);
                }
                holder.radioButton.setText(paterItems.get(position).name);
                // This overrides the checked state set from paterPosition just above, so the
                // selected flag decides what is shown. setCompoundDrawables uses the drawable's
                // own bounds, which is why they are set first, and the drawable goes in the
                // right-hand slot.
                if (paterItems.get(position).selected)
                {
                    holder.radioButton.setChecked(true);
                    Drawable left = getResources().getDrawable(R.drawable.choice_status_left);
                    left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                    holder.radioButton.setCompoundDrawables(null, null, left, null);
                }
                else
                {
                    holder.radioButton.setChecked(false);
                    Drawable right = getResources().getDrawable(R.drawable.choice_status_right);
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    holder.radioButton.setCompoundDrawables(null, null, right, null);
                }
                // Attached after the state is set, so this bind's setChecked calls do not reach
                // the new listener.
                holder.radioButton.setOnCheckedChangeListener(new PaterCheckedListener(this));
            }
            return convertView;
        }
    }

    class SonAdapter extends BaseAdapter
    {

        private LayoutInflater inflater;

        private SonAdapter()
        {
            inflater = LayoutInflater.from(ChoiceStatusActivity.this);
        }

        @Override
        public int getCount()
        {
            return sonItems != null ? sonItems.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return sonItems != null ? sonItems.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (sonItems != null)
            {
                RadioButtonHolder holder;
                if (convertView == null)
                {
                    holder = new RadioButtonHolder();
                    convertView = inflater.inflate(R.layout.itme_choice_status_son, null);
                    holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_choice_status_son);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (RadioButtonHolder) convertView.getTag();
                }
                holder.radioButton.setFocusable(false);
                // Same position-as-id scheme as the parent rows, so setRadioChecked can find son
                // buttons too.
                holder.radioButton.setId(position);
                if (position == sonPosition)
                {
                    holder.radioButton.setChecked(true);
                }
                else
                {
                    holder.radioButton.setChecked(false);
                }
                holder.radioButton.setText(sonItems.get(position).name);
                // As in the parent list, the selected flag decides the final checked state and
                // picks the button_choice_choice or button_choice_no_choice drawable.
                if (sonItems.get(position).selected)
                {
                    holder.radioButton.setChecked(true);
                    Drawable left = getResources().getDrawable(R.drawable.button_choice_choice);
                    left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                    holder.radioButton.setCompoundDrawables(null, null, left, null);
                }
                else
                {
                    holder.radioButton.setChecked(false);
                    Drawable left = getResources().getDrawable(R.drawable.button_choice_no_choice);
                    left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                    holder.radioButton.setCompoundDrawables(null, null, left, null);
                }
                // A new listener is attached per bind, replacing the one from the recycled row's
                // previous position.
                holder.radioButton.setOnCheckedChangeListener(new SonCheckedListener(this));
            }
            return convertView;
        }
    }

    public final class RadioButtonHolder
    {
        public RadioButton radioButton;
    }

    /**
     * getChildAt indexes the rows now on screen, not adapter positions, so position is relative to
     * the first visible row. For an off-screen row v is null and nothing changes. id should be the
     * row's position, matching the id that getView gave the button.
     */
    final void setRadioChecked(ListView lv, int position, final int id, final boolean chks, int imgId)
    {
        View v = lv.getChildAt(position);
        if (v != null)
        {
            RadioButton rb = (RadioButton) (v.findViewById(id));
            if (rb != null)
            {
                rb.setChecked(chks);
                Drawable drawable = getResources().getDrawable(imgId);
                // The bounds must be set because setCompoundDrawables does not size the drawable
                // itself.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                rb.setCompoundDrawables(null, null, drawable, null);
            }
        }
    }
}
