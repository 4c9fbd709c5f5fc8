/*
 * Parses the xml/futuresfunction resource into a QuotationConfigBean owned by the instance and
 * answers lookups against it. parseXml streams pull-parser events. A field start tag builds a
 * FieldBean, which is stored by serno on its end tag. A function start tag builds a FunctionBean;
 * the inputs, outsets and outputs elements inside it collect InputBean, OutSetBean and OutPutBean
 * entries into lists, which are attached when the function closes and stored under its jsonFuncNo.
 * getFunctionBean, getFieldBean and getTypeInfo only delegate to the config bean, so they see
 * parsed data only after parseXml has run.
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

public class FuturesConfigXmlParse {
    /**
     * Holds every field and function read from the resource; it is created empty in the
     * constructor and filled only by parseXml.
     */
    private QuotationConfigBean mBFConfigBean;
    private Context mContext;


    public FuturesConfigXmlParse(Context context) {
        mContext = context;
        mBFConfigBean = new QuotationConfigBean();
    }

    public void parseXml() {
        // A result of 0 or less means the resource is absent; parseXml then only logs and returns,
        // and the config bean stays empty.
        int xmlid = ResourceUtil.getResourceID(mContext, "xml", "futuresfunction");
        if (xmlid > 0) {
            XmlResourceParser xmlParser = mContext.getResources().getXml(xmlid);
            try {
                int eventType = xmlParser.getEventType();
                // State carried across events: the bean opened by the latest start tag and one
                // list per child group. A list is null until its group element opens, so each
                // input, outset or output must sit inside an inputs, outsets or outputs element
                // opened within the current function, or the add on its end tag finds a null list.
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
                                // length is required here: Integer.parseInt on a missing attribute
                                // (null) or non-numeric text throws NumberFormatException. The
                                // catch clauses below do not handle it, so it escapes parseXml.
                                // The same holds for the input, outset and output lengths.
                                fieldBean.setLength(Integer.parseInt(xmlParser.getAttributeValue(null, "length")));
                            }
                            else if (tagName.equals("function")) {
                                functionBean = new FunctionBean();
                                functionBean.setByteFuncNo(xmlParser.getAttributeValue(null, "byteFuncNo"));
                                functionBean.setJsonFuncNo(xmlParser.getAttributeValue(null, "jsonFuncNo"));

                                String mode = xmlParser.getAttributeValue(null, "mode");
                                // A missing or empty mode becomes 0; any other value must parse as
                                // an int.
                                if (TextUtils.isEmpty(mode)) {
                                    functionBean.setMode(Integer.parseInt("0"));
                                }
                                else
                                    functionBean.setMode(Integer.parseInt(mode));
                                String indexValue = xmlParser.getAttributeValue(null, "isStockIndex");
                                // Boolean.parseBoolean is true only for "true" in any letter case,
                                // so "yes" or "1" yields false, the same as an absent attribute.
                                if (!TextUtils.isEmpty(indexValue)) {
                                    functionBean.setIsStockIndex(Boolean.parseBoolean(indexValue));
                                }
                                else {
                                    functionBean.setIsStockIndex(false);
                                }
                            }
                            else if (tagName.equals("inputs")) {
                                // Each inputs element starts a fresh list, so a second inputs
                                // element in the same function replaces the first list and drops
                                // its entries.
                                inputs = new ArrayList<FunctionBean.InputBean>();
                            }
                            else if (tagName.equals("input")) {
                                inputBean = new InputBean();
                                inputBean.setByteName(xmlParser.getAttributeValue(null, "byteName"));
                                inputBean.setJsonName(xmlParser.getAttributeValue(null, "jsonName"));
                                inputBean.setDefaultValue(xmlParser.getAttributeValue(null, "defaultValue"));
                                inputBean.setLength(Integer.parseInt(xmlParser.getAttributeValue(null, "length")));
                                inputBean.setType(xmlParser.getAttributeValue(null, "type"));
                                inputBean.setDescription(xmlParser.getAttributeValue(null, "description"));
                            }
                            else if (tagName.equals("outsets")) {
                                outsets = new ArrayList<FunctionBean.OutSetBean>();
                            }
                            else if (tagName.equals("outset")) {
                                outSetBean = new OutSetBean();
                                outSetBean.setName(xmlParser.getAttributeValue(null, "name"));
                                outSetBean.setLength(Integer
                                        .parseInt(xmlParser.getAttributeValue(null, "length")));
                                outSetBean.setType(xmlParser.getAttributeValue(null, "type"));
                                outSetBean.setDescription(xmlParser.getAttributeValue(null, "description"));
                            }
                            else if (tagName.equals("outputs")) {
                                outPuts = new ArrayList<FunctionBean.OutPutBean>();
                            }
                            else if (tagName.equals("output")) {
                                outPutBean = new OutPutBean();
                                outPutBean.setJsonName(xmlParser.getAttributeValue(null, "jsonName"));
                                outPutBean.setByteName(xmlParser.getAttributeValue(null, "byteName"));
                                outPutBean.setType(xmlParser.getAttributeValue(null, "type"));
                                outPutBean.setLength(Integer.parseInt(xmlParser.getAttributeValue(null, "length")));
                                outPutBean.setDescription(xmlParser.getAttributeValue(null, "description"));
                                // unsign is optional; when it is absent the setter is skipped and
                                // the bean keeps its own default.
                                String unsign = xmlParser.getAttributeValue(null, "unsign");
                                if (!TextUtils.isEmpty(unsign)) {
                                    outPutBean.setUnsign(Boolean.parseBoolean(unsign));
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            String mTagName = xmlParser.getName();
                            if ("field".equals(mTagName)) {
                                // Keyed by serno, the same key getFieldBean looks up.
                                mBFConfigBean.putFieldBean(fieldBean.getSerno(), fieldBean);
                            }
                            else if ("input".equals(mTagName)) {
                                inputs.add(inputBean);
                            }
                            else if ("outset".equals(mTagName)) {
                                outsets.add(outSetBean);
                            }
                            else if ("output".equals(mTagName)) {
                                outPuts.add(outPutBean);
                            }
                            else if ("function".equals(mTagName)) {
                                // A function with no inputs, outsets or outputs element gets null
                                // for that list rather than an empty one.
                                functionBean.setInputs(inputs);
                                functionBean.setOutsets(outsets);
                                functionBean.setOutPuts(outPuts);
                                // Resetting the locals means the next function starts with no
                                // lists; the FunctionBean already holds its own references, so the
                                // reset does not touch it.
                                inputs = null;
                                outsets = null;
                                outPuts = null;
                                // Stored under jsonFuncNo, which is the key getFunctionBean
                                // expects.
                                mBFConfigBean.putFunctionBean(functionBean.getJsonFuncNo(), functionBean);
                            }
                            break;
                    }
                    eventType = xmlParser.next();

                }
            }
            catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            Log.d("can't find futuresfunction.xml file in xml dir!!!,return");
            return;
        }
    }

    /**
     * Looks up by jsonFuncNo; whatever the config bean returns for an unknown key is passed
     * straight through.
     */
    public FunctionBean getFunctionBean(String name) {
        return mBFConfigBean.getFunctionBean(name);
    }

    public FieldBean getFieldBean(String serno) {
        return mBFConfigBean.getFieldBean(serno);
    }

    public ArrayList<TypeBean> getTypeInfo() {
        // Delegates to the config bean; parseXml itself never adds type entries.
        return mBFConfigBean.getTypeBeanList();
    }

    /**
     * Has no body, so the parsed data stays in mBFConfigBean after a call.
     */
    public void release() {
    }
}
