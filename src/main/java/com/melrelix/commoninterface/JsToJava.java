/*
 * Bridge object exposed to page scripts as khmobile. Each method hands its arguments plus the
 * stored context to a plugin; videoWitness and carmeraPhotoUpload also pass the WebView. A fresh
 * plugin is built for every call, so this side keeps no state between calls, and results return to
 * JavaScript as strings or booleans. getUserId returns the ID saved by
 * HBAccount.getHBSimulationAccountIntent, and openAccountCallback forwards the page's result to
 * Notification.
 */
package com.melrelix.commoninterface;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melrelix.plugin.CallPhonePlugin;
import com.melrelix.plugin.CarmeraPlugin;
import com.melrelix.plugin.ChannelNamePlugin;
import com.melrelix.plugin.CloseAppPlugin;
import com.melrelix.plugin.CreateKeyPlugin;
import com.melrelix.plugin.FileIsExistsPlugin;
import com.melrelix.plugin.GetIpMacPlugin;
import com.melrelix.plugin.GetPhoneNoPlugin;
import com.melrelix.plugin.InitZsPlugin;
import com.melrelix.plugin.ParamsEncodingPlugin;
import com.melrelix.plugin.SignPlugin;
import com.melrelix.plugin.ToukerServerPlugin;
import com.melrelix.plugin.VideoWitnessPlugin;
import com.melrelix.utils.LocationUtil;
import com.jalvirex.adf.utils.SPUtil;

/**
 * These methods are called on a WebView background thread rather than the UI thread, so plugin
 * work that touches views must post back to the UI thread on its own.
 */
public class JsToJava {
    private WebView webView;
    private Context context;

    /**
     * Leaves context and webView null; the activity builds this class with the two-argument
     * constructor instead.
     */
    public JsToJava() {

    }

    public JsToJava(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 参数加密
     */
    @JavascriptInterface
    public String requestUrlParamsEncoding(String jsonParams) {
        // Pattern shared by the plugin calls below: build a new plugin, delegate to it, and return
        // its result to JavaScript unchanged.
        ParamsEncodingPlugin plugin = new ParamsEncodingPlugin();
        return plugin.requestUrlParamsEncoding(jsonParams);
    }

    /**
     * 关闭应用
     */
    @JavascriptInterface
    public boolean closeApp() {
        CloseAppPlugin plugin = new CloseAppPlugin();
        return plugin.closeApp(context);
    }

    /**
     * 关闭SDK
     */
    @JavascriptInterface
    public boolean closeSdk() {
        CloseAppPlugin plugin = new CloseAppPlugin();
        return plugin.closeSdk(context);
    }

    /**
     * 获取 IPMAC
     */
    @JavascriptInterface
    public String getIpMac() {
        GetIpMacPlugin plugin = new GetIpMacPlugin();
        return plugin.getIpMac(context);
    }

    @JavascriptInterface
    public String fileIsExists(String fileString) {
        FileIsExistsPlugin plugin = new FileIsExistsPlugin();
        return plugin.FileIsExists(fileString,context);
    }

    /**
     * 签名
     */
    @JavascriptInterface
    public String sign(String jsonParams) {
        SignPlugin signPlugin = new SignPlugin();
        return signPlugin.sign(jsonParams, context);
    }

    /**
     * 创建密钥
     */
    @JavascriptInterface
    public String createKey(String jsonParams) {
        CreateKeyPlugin createKeyPlugin = new CreateKeyPlugin();
        return createKeyPlugin.createKey(jsonParams, context);
    }

    /**
     * 初始化证书
     */
    @JavascriptInterface
    public String initZs(String jsonParams) {
        InitZsPlugin initZsPlugin = new InitZsPlugin();
        return initZsPlugin.initZs(jsonParams, context);
    }

    /**
     * 视频见证
     */
    @JavascriptInterface
    public String videoWitness(String jsonParams) {
        VideoWitnessPlugin videoWitnessPlugin = new VideoWitnessPlugin();
        // One of two calls that also give the plugin the WebView; the other is carmeraPhotoUpload.
        return videoWitnessPlugin.videoWitness(jsonParams, context,webView);
    }

    /**
     * 获取手机号
     */
    @JavascriptInterface
    public String getPhoneNo() {
        GetPhoneNoPlugin getPhoneNoPlugin = new GetPhoneNoPlugin();
        return getPhoneNoPlugin.getPhoneNo(context);
    }

    /**
     * 拍照并上传图片
     */
    @JavascriptInterface
    public boolean carmeraPhotoUpload(String jsonParams) {
        CarmeraPlugin carmeraPlugin = new CarmeraPlugin();
        return carmeraPlugin.carmeraPhotoUpload(context, webView, jsonParams);
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        ToukerServerPlugin toukerServerPlugin = new ToukerServerPlugin();
        return toukerServerPlugin.getUserInfo(context);
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public boolean callPhone(String jsonParams) {
        CallPhonePlugin plugin = new CallPhonePlugin();
        return plugin.callPhone(jsonParams, context);
    }

    /**
     * 获取位置信息
     */
    @JavascriptInterface
    public String getLocation() {
        // The only call served by a static helper rather than by a plugin instance.
        return LocationUtil.getLocation(context);
    }

    /**
     * 获取渠道名称
     */
    @JavascriptInterface
    public String getChannelName() {
        ChannelNamePlugin plugin = new ChannelNamePlugin();
        return plugin.getChannelName(context);
    }

    @JavascriptInterface
    public String getUserId() {
        // SPUtil.get is given "" as its default; a null result is still mapped to "", and any
        // stored value must be a String for the cast to succeed.
        Object userId = SPUtil.get(context, "userId", "");
        return userId == null ? "" : (String) userId;
    }

    /**
     * 开户结果回调
     */
    @JavascriptInterface
    public void openAccountCallback(String result) {
        // Passes the page's result string on unchanged, together with this bridge's context.
        Notification.openAccountNotic(context,result);
    }
}
