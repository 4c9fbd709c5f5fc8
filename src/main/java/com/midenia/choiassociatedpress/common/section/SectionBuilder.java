/*
 * Turns a flat list into an ordered list of section headers and items for grouped display. The
 * grouping key is read by reflection: the attribute name selects a getter, and its String result
 * can be passed through a SectionValueHandler. Adjacent items with equal keys share one header.
 * build and buildWithoutFirst sort a copy of the input when a sort order is set, then cache their
 * result, and both return that cache until setDataList clears it. The static parseStock is a
 * separate helper that strips tags from text and extracts anchor contents.
 */
package com.midenia.choiassociatedpress.common.section;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SectionBuilder<T> {
    public static final int NONE = 0;
    public static final int ASC = 1;
    public static final int DESC = -1;
    private String latestTimeString;

    public interface SectionValueHandler {
        String handleSectionValue(String value);
    }


    private List<T> mRawDataList;
    private List<T> mSortedDataList = new ArrayList<>();
    private int mSort = NONE;
    private List<SectionItem<T>> mResultList = new ArrayList<>();


    private SectionValueHandler mPreHandle;
    private String mSectionAttrName;
    /**
     * Orders by the raw getter values, not by the values returned from mPreHandle. ASC sorts
     * ascending, and any other value except NONE, such as DESC, sorts descending.
     */
    private Comparator<T> myComparator = new Comparator<T>() {

        @Override
        public int compare(T a1, T b1) {
            String s1 = (String) getPropertyValue(a1, mSectionAttrName);
            String s2 = (String) getPropertyValue(b1, mSectionAttrName);
            return mSort == ASC ? s1.compareTo(s2) : s2.compareTo(s1);
        }
    };

    /**
     * Has no effect on a result already built; setDataList has to clear the cache before the new
     * order applies.
     */
    public void setmSort(int sort) {
        this.mSort = sort;
    }

    public SectionBuilder(List<T> rawList, String sectionAttrName, int sort) {
        this.mRawDataList = rawList;
        this.mSectionAttrName = sectionAttrName;
        this.mSort = sort;
    }

    /**
     * Leaves the input null, so setDataList must be called before build or buildWithoutFirst.
     */
    public SectionBuilder(String sectionAttrName) {
        this(null, sectionAttrName, NONE);
    }

    public SectionBuilder(List<T> rawList, String sectionAttrName) {
        this(rawList, sectionAttrName, NONE);
    }

    /**
     * Clears both the sorted copy and the cached result, so the next build recomputes from the new
     * list.
     */
    public void setDataList(List<T> list) {
        this.mRawDataList = list;
        mSortedDataList.clear();
        mResultList.clear();
    }

    public void setPreHandle(SectionValueHandler handler) {
        mPreHandle = handler;
    }

    public String getLatestTimeString() {
        return latestTimeString;
    }

    public void setLatestTimeString(String latestTimeString) {
        this.latestTimeString = latestTimeString;
    }

    public List<SectionItem<T>> build() {
        // A non-empty cached result is returned as is, whichever build method produced it, so
        // build and buildWithoutFirst on one instance return the same list. An empty result is
        // recomputed on every call.
        if (mResultList.size() != 0) {
            return mResultList;
        }
        // Sorts a copy, so the caller's list is never reordered.
        mSortedDataList = new ArrayList<>(mRawDataList);

        // 1. sort
        if (mSort != NONE) {
            Collections.sort(mSortedDataList, myComparator);
        }

        // 2.split
        String lastItemStr = "";
        int currPos = 0;
        for (T item : mSortedDataList) {
            String str = (String) getPropertyValue(item, mSectionAttrName);
            if (mPreHandle != null)
                str = mPreHandle.handleSectionValue(str);

            // Adds a header, carrying the current item as its data, whenever the key differs from
            // the previous one, and restarts numbering at 0. Keys A, A, B give header(A),
            // item(A,0), item(A,1), header(B), item(B,0). Only adjacent keys group, so unsorted
            // input A, B, A gives three sections.
            if (!lastItemStr.equals(str)) {
                currPos = 0;
                mResultList.add(new SectionItem<>(SectionItem.TYPE_SECTION, item));
            }
            mResultList.add(new SectionItem<T>(SectionItem.TYPE_ITEM, item, currPos++));
            lastItemStr = str;
        }

        return mResultList;
    }

    public List<SectionItem<T>> buildWithoutFirst() {
        if (mResultList.size() != 0) {
            return mResultList;
        }
        mSortedDataList = new ArrayList<>(mRawDataList);

        // 1. sort
        if (mSort != NONE) {
            Collections.sort(mSortedDataList, myComparator);
        }

        // 2.split
        String lastItemStr = "";
        int currPos = 0;
        int sectionIndex = 0;

        for (int i = 0; i < mSortedDataList.size(); i++) {
            T item = mSortedDataList.get(i);
            String str = (String) getPropertyValue(item, mSectionAttrName);
            if (mPreHandle != null)
                str = mPreHandle.handleSectionValue(str);

            if (!lastItemStr.equals(str)) {
                currPos = 0;
                // The first group gets no header: keys A, B give item(A,0), header(B), item(B,0).
                if (sectionIndex > 0) {
                    mResultList.add(new SectionItem<>(SectionItem.TYPE_SECTION, item));
                }
                sectionIndex++;
            }
            mResultList.add(new SectionItem<T>(SectionItem.TYPE_ITEM, item, currPos++));
            lastItemStr = str;
        }

        return mResultList;
    }


    /**
     * Replaces the full-width comma, semicolon and parentheses with ASCII ones padded by spaces,
     * so "（x）" becomes " (x) ".
     */
    private static String reformatString(String strContent) {
        // 全角标点替换为带空格的半角标点
        strContent = strContent.replaceAll("，", " , ");
        strContent = strContent.replaceAll("；", " ; ");
        strContent = strContent.replaceAll("（", " (");
        strContent = strContent.replaceAll("）", ") ");
        // matches requires the whole string to be "%" plus one non-space character, so only a
        // two-character input such as "%A" becomes "% A".
        if (strContent.matches("%\\S")) {
            strContent = strContent.replaceAll("%", "% ");
        }
        return strContent;
    }

    /**
     * 提取 A标签内含的股票信息
     *
     * @param strContent 含标签的正文
     * @return 股票信息列表和去掉标签后的正文
     */
    public static Object[] parseStock(String strContent) {

        // 用来存储得到的股票信息
        List<Map<String, String>> stocks = new ArrayList<Map<String, String>>();
        String text = null;

        // 定义要提取标签 的正则表达式
        String patStock = "<a[^>]*>([^<]*)</a>";
        // The anchor pattern captures inner text only when it contains no "<", so an anchor that
        // wraps other tags is not matched.
        Pattern pStock = null;
        Matcher matcher = null;
        try {
            pStock = Pattern.compile(patStock);
            matcher = pStock.matcher(strContent);

            // 获得去掉所有标签后的正文
            String patSpan = "<.+?>";
            // DOTALL lets a tag that spans line breaks be removed as well. The non-greedy ".+?"
            // ends each tag at its first ">".
            Pattern pSpan = Pattern.compile(patSpan, Pattern.DOTALL);
            Matcher spanMatcher = pSpan.matcher(strContent);
            text = spanMatcher.replaceAll("");

            // 对内容修复
            text = reformatString(text);

            // 循环查找股票信息
            while (matcher.find()) {
                Map<String, String> stock = new HashMap<String, String>();

                // 提取股票和字符串位置
                String stockstr = matcher.group(1);
                // Text such as "Name(123)" gives stockName "Name" and stockId "123". The id runs
                // from just after the first "(" up to, but not including, the last character.
                if (stockstr.contains("(")) {
                    String stockName = stockstr.substring(0, stockstr.indexOf("("));
                    String stockId = stockstr.substring(stockstr.indexOf("(") + 1, stockstr.length() - 1);
                    stock.put("stockName", stockName);
                    stock.put("stockId", stockId);
                }
                // 记录股票在正文中的位置, 并将股票ID从正文中删除
                stock.put("start", "" + (text.indexOf(stockstr)));
                text = text.replaceFirst("\\(" + stock.get("stockId") + "\\)", "");
                stocks.add(stock);

            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }

        // Index 0 holds the list of stock maps and index 1 the cleaned text; the text is null if a
        // pattern failed to compile.
        return new Object[]{stocks, text};
    }


    private static <T> Object getPropertyValue(T obj, String attr){
        // Builds the getter name by upper-casing the first letter, so "time" gives getTime.
        // getDeclaredMethod finds only methods declared on the object's own class, not inherited
        // ones. Any reflection failure is printed and yields null.
        String methodName = "get" + String.valueOf(attr.charAt(0)).toUpperCase(Locale.getDefault()) + attr.substring(1);
        try {
            Class cls = obj.getClass();
            Method method = cls.getDeclaredMethod(methodName);
            return method.invoke(obj);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

}
