/*
 * Loads the xml/hkquotefunction resource into a QuotationConfigBean owned by the instance and
 * serves lookups from it. parseXml steps through pull-parser events and keeps the bean opened by
 * the latest start tag. Field entries are saved by serno when their element closes. Each function
 * gathers its inputs, outsets and outputs lists from nested elements, gets them attached on its
 * end tag and is saved under jsonFuncNo. The three getters only forward to the config bean, so
 * they return parsed data only once parseXml has run.
 */
package com.android.thinkive.framework.config.parse;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.android.thinkive.framework.config.FieldBean;
import com.android.thinkive.framework.config.FunctionBean;
import com.android.thinkive.framework.config.FunctionBean.InputBean;
import com.android.thinkive.framework.config.FunctionBean.OutPutBean;
import com.android.thinkive.framework.config.FunctionBean.OutSetBean;
import com.android.thinkive.framework.config.QuotationConfigBean;
import com.android.thinkive.framework.config.TypeBean;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HkConfigXmlParse {
    /**
     * Receives every parsed field and function; it starts empty and only parseXml fills it.
     */
    private QuotationConfigBean mHKQuotationConfigBean;
    private Context mContext;


    public HkConfigXmlParse(Context context) {
        mContext = context;
        mHKQuotationConfigBean = new QuotationConfigBean();
    }

    public void parseXml() {
        // 0 or less means no such resource; parseXml then logs and returns without touching the
        // config bean.
        int xmlid = ResourceUtil.getResourceID(mContext, "xml", "hkquotefunction");
        if (xmlid > 0) {
            XmlResourceParser xmlParser = mContext.getResources().getXml(xmlid);
            try {
                int eventType = xmlParser.getEventType();
                // Locals live across loop iterations. The group lists start null and are reset
                // after each function, so an input, outset or output element outside an inputs,
                // outsets or outputs element of the current function ends with an add on a null
                // list.
                FunctionBean functionBean = null;
                InputBean inputBean = null;
                OutSetBean outSetBean = null;
                OutPutBean outPutBean = null;
                ArrayList<InputBean> inputs = null;
                ArrayList<OutSetBean> outsets = null;
                ArrayList<OutPutBean> outPuts = null;
                FieldBean fieldBean = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = xmlParser.getName();
                            if (tagName.equals("field")) {
                                fieldBean = new FieldBean();
                                fieldBean.setName(xmlParser.getAttributeValue(null, "name"));
                                fieldBean.setType(xmlParser.getAttributeValue(null, "type"));
                                fieldBean.setSerno(xmlParser.getAttributeValue(null, "serno"));
                                fieldBean.setDescription(xmlParser.getAttributeValue(null, "description"));
                                // The length attribute must be present and numeric; otherwise
                                // Integer.parseInt throws NumberFormatException, which is not one
                                // of the caught types and leaves parseXml. Input, outset and
                                // output lengths follow the same rule.
                                fieldBean.setLength(Integer.parseInt(xmlParser.getAttributeValue(null, "length")));
                            } else if (tagName.equals("function")) {
                                functionBean = new FunctionBean();
                                functionBean.setByteFuncNo(xmlParser.getAttributeValue(null, "byteFuncNo"));
                                functionBean.setJsonFuncNo(xmlParser.getAttributeValue(null, "jsonFuncNo"));

                                String mode = xmlParser.getAttributeValue(null, "mode");
                                // No mode, or an empty one, gives mode 0; a present value must be
                                // an int string.
                                if (TextUtils.isEmpty(mode)) {
                                    functionBean.setMode(Integer.parseInt("0"));
                                } else
                                    functionBean.setMode(Integer.parseInt(mode));
                                String indexValue = xmlParser.getAttributeValue(null, "isStockIndex");
                                // Only "true", in any case, gives true; an absent value, "1" or
                                // "yes" all give false.
                                if (!TextUtils.isEmpty(indexValue)) {
                                    functionBean.setIsStockIndex(Boolean.parseBoolean(indexValue));
                                } else {
                                    functionBean.setIsStockIndex(false);
                                }
                            } else if (tagName.equals("inputs")) {
                                // A new list for each inputs element; opening a second one within
                                // a function discards entries collected in the first.
                                inputs = new ArrayList<FunctionBean.InputBean>();
                            } else if (tagName.equals("input")) {
                                inputBean = new InputBean();
                                inputBean.setByteName(xmlParser.getAttributeValue(null, "byteName"));
                                inputBean.setJsonName(xmlParser.getAttributeValue(null, "jsonName"));
                                inputBean.setDefaultValue(xmlParser.getAttributeValue(null, "defaultValue"));
                                inputBean.setLength(Integer.parseInt(xmlParser.getAttributeValue(null, "length")));
                                inputBean.setType(xmlParser.getAttributeValue(null, "type"));
                                inputBean.setDescription(xmlParser.getAttributeValue(null, "description"));
                            } else if (tagName.equals("outsets")) {
                                outsets = new ArrayList<FunctionBean.OutSetBean>();
                            } else if (tagName.equals("outset")) {
                                outSetBean = new OutSetBean();
                                outSetBean.setName(xmlParser.getAttributeValue(null, "name"));
                                outSetBean.setLength(Integer
                                        .parseInt(xmlParser.getAttributeValue(null, "length")));
                                outSetBean.setType(xmlParser.getAttributeValue(null, "type"));
                                outSetBean.setDescription(xmlParser.getAttributeValue(null, "description"));
                            } else if (tagName.equals("outputs")) {
                                outPuts = new ArrayList<FunctionBean.OutPutBean>();
                            } else if (tagName.equals("output")) {
                                outPutBean = new OutPutBean();
                                outPutBean.setJsonName(xmlParser.getAttributeValue(null, "jsonName"));
                                outPutBean.setByteName(xmlParser.getAttributeValue(null, "byteName"));
                                outPutBean.setType(xmlParser.getAttributeValue(null, "type"));
                                outPutBean.setLength(Integer.parseInt(xmlParser.getAttributeValue(null, "length")));
                                outPutBean.setDescription(xmlParser.getAttributeValue(null, "description"));
                                // When unsign is absent or empty, the setter is not called and the
                                // bean's own default remains.
                                String unsign = xmlParser.getAttributeValue(null, "unsign");
                                if (!TextUtils.isEmpty(unsign)) {
                                    outPutBean.setUnsign(Boolean.parseBoolean(unsign));
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            String mTagName = xmlParser.getName();
                            if ("field".equals(mTagName)) {
                                // Saved under serno, the key getFieldBean takes.
                                mHKQuotationConfigBean.putFieldBean(fieldBean.getSerno(), fieldBean);
                            } else if ("input".equals(mTagName)) {
                                inputs.add(inputBean);
                            } else if ("outset".equals(mTagName)) {
                                outsets.add(outSetBean);
                            } else if ("output".equals(mTagName)) {
                                outPuts.add(outPutBean);
                            } else if ("function".equals(mTagName)) {
                                // Where a function had no inputs, outsets or outputs element, the
                                // matching list is set to null, not to an empty list.
                                functionBean.setInputs(inputs);
                                functionBean.setOutsets(outsets);
                                functionBean.setOutPuts(outPuts);
                                mHKQuotationConfigBean.putFunctionBean(functionBean.getJsonFuncNo(), functionBean);
                                // Nulling the locals after the put leaves the saved FunctionBean
                                // untouched, since it keeps its own references, and stops the next
                                // function from inheriting these lists.
                                inputs = null;
                                outsets = null;
                                outPuts = null;
                            }
                            break;
                    }
                    eventType = xmlParser.next();

                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("can't find hkquotefunction.xml file in xml dir!!!,return");
            return;
        }
    }

    public FunctionBean getFunctionBean(String name) {
        // The name is the jsonFuncNo used as the key when functions were saved.
        return mHKQuotationConfigBean.getFunctionBean(name);
    }

    public FieldBean getFieldBean(String serno) {
        return mHKQuotationConfigBean.getFieldBean(serno);
    }

    public ArrayList<TypeBean> getTypeInfo() {
        // Forwards to the config bean; nothing in parseXml adds type entries.
        return mHKQuotationConfigBean.getTypeBeanList();
    }

    /**
     * Empty body, so mHKQuotationConfigBean keeps its parsed data after a call.
     */
    public void release() {
    }
}
