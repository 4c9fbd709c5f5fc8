/*
 * Fluent holder of what to share: a general title, text, link, image URL, bitmaps and callback. It
 * also holds an optional title, text and link for each of WeChat, moments, QQ, Qzone and Weibo.
 * Each per-platform getter returns its own value when set and otherwise the general one, so
 * callers fill in only what differs. The share methods hand this object to ShareUtils. The later
 * setters and share overloads are alternate names that write the same fields or call the same
 * methods.
 */
package com.midenia.choiassociatedpress.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import platform.social.ShareCallback;
import platform.social.content.ShareInfo;

public class ShareParams {

   /**
    * Strings start empty, not null, so getters for unset fields return "".
    */
   private String title = "";
   private String text = "";
   private String link = "";
   private String imageUrl = "";
   /**
    * Bitmap fields start null; nothing in this class copies or recycles them.
    */
   private Bitmap image;
   private Bitmap thumbnail;
   private ShareCallback shareListener;

   //wechat share
   private String wechatTitle = "";
   private String wechatText = "";
   private String wechatLink = "";

   //moments share
   private String momentsTitle = "";
   private String momentsText = "";
   private String momentsLink = "";

   //qq share
   private String qqTitle = "";
   private String qqText = "";
   private String qqLink = "";

   //qzone share
   private String qzoneTitle = "";
   private String qzoneText = "";
   private String qzoneLink = "";

   //sina weibo share
   private String weiboTitle = "";
   private String weiboText = "";
   private String weiboLink = "";


   public Bitmap getImage() {
      return image;
   }

   /**
    * Each setter returns this, so calls chain until a share method ends the chain.
    */
   public ShareParams setImage(Bitmap image) {
      this.image = image;
      return this;
   }

   public ShareParams setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
      return this;
   }

   public String getImageUrl() {
      return imageUrl;
   }

   public ShareParams setThumbnail(Bitmap thumbnail) {
      this.thumbnail = thumbnail;
      return this;
   }

   public Bitmap getThumbnail() {
      return thumbnail;
   }

   public ShareParams setShareListener(ShareCallback shareListener) {
      this.shareListener = shareListener;
      return this;
   }

   public ShareCallback getShareListener() {
      return shareListener;
   }

   public ShareParams setTitle(String title) {
      this.title = title;
      return this;
   }

   public String getTitle() {
      return title;
   }

   public ShareParams setLink(String link) {
      this.link = link;
      return this;
   }

   public String getLink() {
      return link;
   }

   public ShareParams setText(String text) {
      this.text = text;
      return this;
   }

   public String getText() {
      return text;
   }

   public ShareParams setWechatTitle(String title) {
      wechatTitle = title;
      return this;
   }

   public String getWechatTitle() {
      // TextUtils.isEmpty counts null and "" alike. With title "News" and wechatTitle "", this
      // returns "News"; after setWechatTitle("Hi") it returns "Hi".
      return TextUtils.isEmpty(wechatTitle) ? title : wechatTitle;
   }

   public ShareParams setWechatLink(String link) {
      wechatLink = link;
      return this;
   }

   public String getWechatLink() {
      // Same fallback, to the general link.
      return TextUtils.isEmpty(wechatLink) ? link : wechatLink;
   }

   public ShareParams setWechatText(String text) {
      wechatText = text;
      return this;
   }

   public String getWechatText() {
      // Same fallback, to the general text.
      return TextUtils.isEmpty(wechatText) ? text : wechatText;
   }

   public ShareParams setMomentsTitle(String title) {
      momentsTitle = title;
      return this;
   }

   public String getMomentsTitle() {
      // Moments values fall back to the general fields, not to the WeChat ones.
      return TextUtils.isEmpty(momentsTitle) ? title : momentsTitle;
   }

   public ShareParams setMomentsLink(String link) {
      momentsLink = link;
      return this;
   }

   public String getMomentsLink() {
      return TextUtils.isEmpty(momentsLink) ? link : momentsLink;
   }

   public ShareParams setMomentsText(String text) {
      momentsText = text;
      return this;
   }

   public String getMomentsText() {
      return TextUtils.isEmpty(momentsText) ? text : momentsText;
   }

   public ShareParams setQqTitle(String title) {
      qqTitle = title;
      return this;
   }

   public String getQqTitle() {
      // QQ and Qzone each fall back to the general fields, not to each other.
      return TextUtils.isEmpty(qqTitle) ? title : qqTitle;
   }

   public ShareParams setQqLink(String link) {
      qqLink = link;
      return this;
   }

   public String getQqLink() {
      return TextUtils.isEmpty(qqLink) ? link : qqLink;
   }

   public ShareParams setQqText(String text) {
      qqText = text;
      return this;
   }

   public String getQqText() {
      return TextUtils.isEmpty(qqText) ? text : qqText;
   }

   public ShareParams setWeiboTitle(String title) {
      weiboTitle = title;
      return this;
   }

   public String getWeiboTitle() {
      // Weibo values fall back the same way; setting the general title also changes this result
      // while weiboTitle is empty.
      return TextUtils.isEmpty(weiboTitle) ? title : weiboTitle;
   }

   public ShareParams setWeiboLink(String link) {
      weiboLink = link;
      return this;
   }

   public String getWeiboLink() {
      return TextUtils.isEmpty(weiboLink) ? link : weiboLink;
   }

   public ShareParams setWeiboText(String text) {
      weiboText = text;
      return this;
   }

   public String getWeiboText() {
      return TextUtils.isEmpty(weiboText) ? text : weiboText;
   }

   public ShareParams setQzoneTitle(String title) {
      qzoneTitle = title;
      return this;
   }

   public String getQzoneTitle() {
      return TextUtils.isEmpty(qzoneTitle) ? title : qzoneTitle;
   }

   public ShareParams setQzoneLink(String link) {
      qzoneLink = link;
      return this;
   }

   public String getQzoneLink() {
      // While no slogan or Qzone link has been set, the general link is returned.
      return TextUtils.isEmpty(qzoneLink) ? link : qzoneLink;
   }

   public ShareParams setQzoneText(String text) {
      qzoneText = text;
      return this;
   }

   public String getQzoneText() {
      return TextUtils.isEmpty(qzoneText) ? text : qzoneText;
   }

   /**
    * Reads the fields at call time, so everything must be set before any share call.
    */
   public void share(Context context) {
      ShareUtils.getInstance().shareAll(context, this);
   }

   public void share(Context context, boolean dialog) {
      // The dialog flag is passed to ShareUtils unchanged.
      ShareUtils.getInstance().shareAllWithFlag(context, this, dialog);
   }

   public void shareTo(Context context, String share) {
      // The share string goes to ShareUtils as the third argument, after this object.
      ShareUtils.getInstance().shareImageWithPath(context, this, share);
   }

   public void shareWithFallback(Context context, String shareType) {
      ShareUtils.getInstance().shareImageWithExtra(context, this, shareType);
   }

   public void shareWithCallback(Context context, ShareInfo info, boolean share) {
      ShareUtils.getInstance().shareImageWithOptions(context, this, info, share);
   }

   public void saveTo(Context context) {
      // Hands this object to ShareUtils with no extra arguments.
      ShareUtils.getInstance().shareImageDefault(context, this);
   }

   // The names the screens call: the same fields as above.

   public ShareParams setUrl(String url) {
      // Alias of setLink.
      return setLink(url);
   }

   public ShareParams setContent(String text) {
      return setText(text);
   }

   /**
    * setContent, setDescription, setDesc, setText and setImagePath all overwrite the same text
    * field, so the last call wins.
    */
   public ShareParams setDescription(String text) {
      return setText(text);
   }

   public ShareParams setDesc(String text) {
      return setText(text);
   }

   /**
    * Overloaded by type: a String goes to the image URL, a Bitmap to the image.
    */
   public ShareParams setImage(String imageUrl) {
      return setImageUrl(imageUrl);
   }

   public ShareParams setListener(ShareCallback listener) {
      return setShareListener(listener);
   }

   public ShareParams setCallback(ShareCallback listener) {
      // setListener, setCallback and setShareListener all replace the single listener field.
      return setShareListener(listener);
   }

   public ShareParams setDefaultBitmap(Bitmap bitmap) {
      // Fills the thumbnail, not the image.
      return setThumbnail(bitmap);
   }

   /** The moments entry's own title. */
   public ShareParams setExtraTitle(String title) {
      return setMomentsTitle(title);
   }

   /** The moments entry's own text. */
   public ShareParams setExtraContent(String text) {
      return setMomentsText(text);
   }

   /** An image share: the picture file (ShareUtils.shareImage reads it as the text). */
   public ShareParams setImagePath(String path) {
      // Overwrites any text set before: setText("hello") then setImagePath("/a.jpg") leaves
      // "/a.jpg".
      return setText(path);
   }

   /** An image share: the line that goes with the picture on Weibo. */
   public ShareParams setSlogan(String slogan) {
      // Writes the Qzone link, so getQzoneLink then returns the slogan instead of the general
      // link.
      return setQzoneLink(slogan);
   }

   public ShareParams setSinaSlogan(String slogan) {
      return setSlogan(slogan);
   }

   /** Shares the picture file at path on the screenshot share screen. */
   public void share(Context context, String path) {
      // Chosen by the type of the second argument: a String lands here, a boolean in
      // share(Context, boolean).
      shareTo(context, path);
   }

   public void shareImage(Context context, String path) {
      shareTo(context, path);
   }

   /** Shares a picture made from the info. */
   public void share(Context context, ShareInfo info, boolean vertical) {
      // vertical goes to ShareUtils in the slot that shareWithCallback calls share.
      shareWithCallback(context, info, vertical);
   }

   public void shareWithInfo(Context context, ShareInfo info, boolean vertical) {
      shareWithCallback(context, info, vertical);
   }

   public void shareAllWithFlag(Context context, ShareInfo info, boolean vertical) {
      // Goes through shareWithCallback like the two methods above, not through share(Context,
      // boolean).
      shareWithCallback(context, info, vertical);
   }
}
