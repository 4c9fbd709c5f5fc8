/*
 * Models one article as fastjson decodes it, with nested records for tags, stocks, ads, images,
 * experts and recommended readings. Most annotated strings and lists start empty, so absent keys
 * read as empty rather than null, while a few objects and lists such as ad, plates and
 * commentaryList stay null. The article, its RecommendedReading entries and its TopAd implement
 * ViewTypeResolver and hand themselves to a ViewHolderFactory to get a layout. The time helpers
 * treat ctime as seconds and scale it to milliseconds before formatting, and the authorization
 * helpers test single bits of one int.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.midenia.choiassociatedpress.quotation.bean.StockFundFlow;
import com.midenia.choiassociatedpress.rolling.holder2.ViewHolderFactory;
import com.midenia.choiassociatedpress.rolling.holder2.ViewTypeResolver;
import com.midenia.choiassociatedpress.talk.model.SubjectRef;
import com.midenia.choiassociatedpress.common.util.DateUtils2;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ArticleDetail implements ViewTypeResolver, Serializable {

    /**
     * Java serialization compares this value with the one in a stream; changing it makes earlier
     * serialized articles fail to load with InvalidClassException.
     */
    public static final long serialVersionUID = 2173376042656404640L;

    public boolean isRead = false;

    public boolean needShowSticky = false;

    public boolean isExpand = false;

    @JSONField(name = "category")
    public String category = "";

    @JSONField(name = "id")
    public String id = "";

    @JSONField(name = "article_id")
    public String article_id = "";

    @JSONField(name = "user_id")
    public String user_id = "";

    @JSONField(name = "title")
    public String title = "";

    @JSONField(name = "cate_name")
    public String cate_name = "";

    @JSONField(name = "subtitle")
    public String subtitle = "";

    @JSONField(name = "type")
    public String type = "";

    /**
     * Held in seconds: getTimeInMillis and every format helper multiply it by 1000.
     */
    @JSONField(name = "ctime")
    public long ctime = 0;

    @JSONField(name = "is_ad")
    public int is_ad;

    @JSONField(name = "is_explain")
    public int is_explain;

    @JSONField(name = "content")
    public String content = "";

    @JSONField(name = "reading_num")
    public String reading_num = "";

    @JSONField(name = "recommend")
    public String recommend = "";

    @JSONField(name = "is_top")
    public String is_top = "";

    @JSONField(name = "url")
    public String url = "";

    @JSONField(name = "img")
    public String img = "";

    @JSONField(name = "dates")
    public String dates = "";

    @JSONField(name = "jieshuo")
    public String jieshuo = "";

    @JSONField(name = "weibo")
    public String weibo = "";

    @JSONField(name = "sina_id")
    public String sina_id = "";

    @JSONField(name = "tencent_id")
    public String tencent_id = "";

    @JSONField(name = "comment_num")
    public int comment_num = 0;

    @JSONField(name = "lasttime")
    public String lasttime = "";

    @JSONField(name = "operation_time")
    public long operation_time = 0;

    @JSONField(name = "status")
    public String status = "";

    @JSONField(name = "descr")
    public String descr = "";

    @JSONField(name = "sort_score")
    public long sort_score = 0;

    @JSONField(name = "tags")
    public ArrayList<Tag> tags = new ArrayList<>();

    @JSONField(name = "sub_titles")
    public ArrayList<SubTitle> subTitles = new ArrayList<>();

    @JSONField(name = "stock_list")
    public ArrayList<StockFundFlow> stocklist = new ArrayList<>();

    @JSONField(name = "stockarray")
    public ArrayList<StockFundFlow> stockarray = new ArrayList<>();

    @JSONField(name = "platearray")
    public ArrayList<StockFundFlow> platearray = new ArrayList<>();

    @JSONField(name = "plate_tags")
    public ArrayList<PlateTag> plateTags = new ArrayList<>();

    @JSONField(name = "subjects")
    public ArrayList<SubjectRef> subjects = new ArrayList<>();

    @JSONField(name = "belonging_to")
    public Subject subjectBeLong;

    @JSONField(name = "shareurl")
    public String shareurl = "";

    @JSONField(name = "share_title")
    public String shareTitle = "";

    @JSONField(name = "share_img")
    public String shareImg = "";

    @JSONField(name = "schema")
    public String schema = "";

    @JSONField(name = "share_num")
    public int shareNum;

    @JSONField(name = "author")
    public String author = "";

    @JSONField(name = "collection")
    public int collection = 0;

    @JSONField(name = "deny_comment")
    public int deny_comment = 0;

    @JSONField(name = "brief")
    public String brief = "";

    @JSONField(name = "short_title")
    public String short_title = "";

    @JSONField(name = "template_type")
    public String templateType = "";

    /**
     * 底部按钮
     */
    @JSONField(name = "bottom_btn")
    public BottomButton bottomBtn = new BottomButton();

    /**
     * 底部提示语
     */
    @JSONField(name = "bottom_tips")
    public String bottomTips = "";

    @JSONField(name = "column_name")
    public String columnName = "";

    @JSONField(name = "type_name")
    public String typeName = "";

    @JSONField(name = "column_id")
    public String columnId = "";

    @JSONField(name = "ad_info")
    public AdInfo adInfo = new AdInfo();

    @JSONField(name = "plates")
    public List<Plate> plates;

    @JSONField(name = "recommended_reading")
    public List<RecommendedReading> recommendedReadingList;

    /**
     * 文章作者头像
     */
    @JSONField(name = "author_avatar")
    public String author_avatar = "";

    /**
     * 作者简介
     */
    @JSONField(name = "author_extends")
    public String author_extends = "";

    /**
     * Claims no key of the answer: its "ad" object is the TopAd below, which the screens read.
     */
    public ImageUrl adObject;

    @JSONField(name = "ad")
    public TopAd ad;

    @JSONField(name = "confirmed")
    public int confirmed;

    @JSONField(name = "top_img")
    public String topImg = "";

    /**
     * Defaults to -1 rather than 0, so a count of 0 sent by the server can be told apart from a
     * missing key.
     */
    @JSONField(name = "explain_num")
    public int explainNum = -1;

    @JSONField(name = "images")
    public ArrayList<String> images = new ArrayList<>();

    @JSONField(name = "stocks")
    public ArrayList<StockFundFlow> stocks = new ArrayList<>();

    @JSONField(name = "topicsarray")
    public ArrayList<StockFundFlow> topicsarray = new ArrayList<>();

    /**
     * 当前文章涉及到的所有图片，包括原图和缩略图
     */
    @JSONField(name = "imgs")
    public ArrayList<ImagePair> imgs = new ArrayList<>();

    /**
     * 相关文章,推荐阅读
     */
    @JSONField(name = "article_rec")
    public ArrayList<ArticleLink> articleLink = new ArrayList<>();

    @JSONField(name = "banner_content")
    public ArrayList<Banner> bannerContent = new ArrayList<>();

    @JSONField(name = "remark")
    public String remark = "";

    /**
     * 以下是内容音频播放相关内容
     */
    @JSONField(name = "audio_url")
    public String audioUrl = "";

    @JSONField(name = "commentary")
    public ArrayList<String> commentaryList;// 解读文章列表

    public String calendar_color = "";

    @JSONField(name = "has_audio")
    public int hasAudio; // 正文是否有音频

    @JSONField(name = "has_img")
    public int hasImg; // 正文是否包含图片

    @JSONField(name = "authorization")
    public int authorization;

    /**
     * Tests bit 0 alone; for authorization 5 (binary 101), 5 & 1 is 1, so this returns true, and
     * for 4 it returns false.
     */
    public boolean getIsCailianAuth() {
        return (authorization & 0x0001) == 1;
    }

    /**
     * Masks bit 2 and shifts it down to compare with 1; for authorization 5, (5 & 4) >> 2 is 1,
     * giving true, while for 3, (3 & 4) is 0, giving false.
     */
    public boolean getIsArticleArgue() {
        return ((authorization & 0x0004) >> 2) == 1;
    }

    @JSONField(name = "middle_ad_info")
    public ArrayList<MiddleAd> middleAdInfoObject = new ArrayList<>();

    public TopAdResponse.TopAdItem topAdContentObject = new TopAdResponse.TopAdItem();

    @JSONField(name = "expertarray")
    public ArrayList<Expert> experts = new ArrayList<>();

    /**
     * No annotation and no default, so it stays null until setStock is called.
     */
    public List<HashMap<String, String>> stock;

    /**
     * Leaves every field at its declared default; EMPTY is built through this constructor.
     */
    public ArticleDetail() {

    }


    /**
     * Sets only templateType, leaving every other field at its default.
     */
    public ArticleDetail(String templateType) {
        this.templateType = templateType;
    }

    /**
     * Passes this article to the factory, which decides the layout resource from it.
     */
    @Override
    public int type(ViewHolderFactory factory) {
        return factory.getLayoutRes(this);
    }

    /**
     * A single shared instance whose fields are public and mutable, so a write through it is seen
     * by every other user of EMPTY.
     */
    public static final ArticleDetail EMPTY = new ArticleDetail();

    /**
     * As a non-static inner class, each instance holds a hidden reference to an enclosing
     * ArticleDetail, and Java serialization writes that outer article along with it; unlike the
     * outer class, its strings start as null.
     */
    public class RecommendedReading implements ViewTypeResolver, Serializable {

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "brief")
        public String brief;

        @JSONField(name = "img")
        public String img;

        @JSONField(name = "author")
        public String author;

        @JSONField(name = "ctime")
        public long ctime;

        @JSONField(name = "readingNum")
        public int readingNum;

        @JSONField(name = "type")
        public String type;

        @JSONField(name = "column_id")
        public String column_id;


        @Override
        public int type(ViewHolderFactory factory) {
            return factory.getLayoutRes(this);
        }
    }

    /**
     * ctime is a long, so the multiply stays in long arithmetic; ctime 1600000000 gives
     * 1600000000000.
     */
    public long getTimeInMillis() {
        return ctime * 1000;
    }

    /**
     * Stores the value unscaled, so callers must pass seconds to keep getTimeInMillis and the
     * format helpers consistent.
     */
    public void setTime(long time) {
        this.ctime = time;
    }

    /**
     * Builds a fresh SimpleDateFormat on each call because that class keeps mutable state and is
     * not thread-safe; it uses the device default locale.
     */
    public String getTime() {
        return DateUtils2.format(ctime * 1000, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
    }

    /**
     * The pattern must be valid SimpleDateFormat syntax, or the constructor throws
     * IllegalArgumentException before any formatting.
     */
    public String getTime(String pattern) {
        return DateUtils2.format(ctime * 1000, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    /**
     * The pattern ends with a space, and SimpleDateFormat copies literal spaces into its output.
     */
    public String getHMTime() {
        return DateUtils2.format(ctime * 1000, new SimpleDateFormat("HH:mm ", Locale.getDefault()));
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads and writes reading_num under a different name; no conversion happens.
     */
    public String getNum() {
        return reading_num;
    }

    public void setNum(String num) {
        this.reading_num = num;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Turns the int comment_num into text by string concatenation, so 0 becomes "0".
     */
    public String getPinglun() {
        return comment_num + "";
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric input, leaving
     * comment_num unchanged; "12" sets 12, "12a" throws.
     */
    public void setPinglun(String pinglun) {
        this.comment_num = Integer.parseInt(pinglun);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescr() {
        return descr;
    }

    public void setStock(List<HashMap<String, String>> list) {
        this.stock = list;
    }

    public List<HashMap<String, String>> getStock() {
        return stock;
    }

    /**
     * SubTitle, ArticleLink and Tag share the same name and schema shape, each defaulting to empty
     * strings.
     */
    public static class SubTitle implements Serializable {

        @JSONField(name = "name")
        public String name = "";

        @JSONField(name = "schema")
        public String schema = "";
    }

    public static class ArticleLink implements Serializable {

        @JSONField(name = "name")
        public String name = "";

        @JSONField(name = "schema")
        public String schema = "";

    }

    public static class Tag implements Serializable {

        @JSONField(name = "name")
        public String name = "";

        @JSONField(name = "schema")
        public String schema = "";
    }

    public static class Banner implements Serializable {

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "img")
        public String img = "";

        @JSONField(name = "jump")
        public String jump = "";
    }

    public static class PlateTag implements Serializable {

        @JSONField(name = "plate_id")
        public String plateId = "";

        @JSONField(name = "name")
        public String name = "";

        @JSONField(name = "schema")
        public String schema = "";
    }

    /**
     * ImageUrl, Subject and Plate are non-static inner classes, so each instance ties to an
     * enclosing ArticleDetail and their fields start null or zero.
     */
    public class ImageUrl implements Serializable {

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "img")
        public String img;

    }

    public class Subject implements Serializable {

        @JSONField(name = "id")
        public int id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "image")
        public String image;

        @JSONField(name = "description")
        public String description;

        @JSONField(name = "attentionNum")
        public int attentionNum;

        @JSONField(name = "isAttention")
        public boolean isAttention;
    }

    public class Plate implements Serializable {

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "schema")
        public String schema;
    }

    /**
     * Begin and end times are ints here, while the article ctime is a long; isRead and short_title
     * carry no annotation and start false and empty.
     */
    public static class MiddleAd implements Serializable {

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "img")
        public String img = "";

        @JSONField(name = "brief")
        public String brief = "";

        @JSONField(name = "begin_time")
        public int beginTime;

        @JSONField(name = "end_time")
        public int endTime;

        @JSONField(name = "jump")
        public String jump = "";

        @JSONField(name = "inline_style")
        public int inlineStyle;

        public boolean isRead = false;

        public String short_title = "";
    }

    public static class Expert implements Serializable {

        @JSONField(name = "schema")
        public String schema = "";

        @JSONField(name = "name")
        public String name = "";

        @JSONField(name = "avatar")
        public String avatar = "";

        @JSONField(name = "specialty")
        public String specialty = "";

        @JSONField(name = "brief")
        public String brief = "";

        @JSONField(name = "jobname")
        public String jobname = "";

        public boolean isTop;
    }

    public static class AdInfo implements Serializable {

        @JSONField(name = "img")
        public String img = "";

        @JSONField(name = "url")
        public String url = "";

        @JSONField(name = "id")
        public int id;

        /**
         * The JSON key jump is bound to the int field position, so the key and field names differ.
         */
        @JSONField(name = "jump")
        public int position;

        @JSONField(name = "title")
        public String title = "";

        @JSONField(name = "content")
        public String content = "";
    }

    /**
     * Declared non-static so type can read the enclosing article's is_ad field.
     */
    public class TopAd implements ViewTypeResolver, Serializable {

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "img")
        public String img;

        @JSONField(name = "type")
        public int type;

        @JSONField(name = "video_url")
        public String videoUrl;

        @JSONField(name = "id")
        public int id;

        @JSONField(name = "monitorUrl")
        public String monitorUrl;

        @JSONField(name = "adTag")
        public String adTag;

        /**
         * Has no annotation; it stays 0 until type runs and copies the outer is_ad into it.
         */
        public int isAd;


        @Override
        public int type(ViewHolderFactory factory) {
            // 取外层文章的 is_ad 标记
            isAd = is_ad;
            // The layout depends on the enclosing article's is_ad as well as this ad, so the same
            // ad can map to different layouts under different articles.
            return factory.getLayoutRes(this, is_ad);

        }
    }

    public static class BottomButton implements Serializable {

        @JSONField(name = "btn_icon")
        public String btnIcon = "";

        @JSONField(name = "tips")
        public String tips = "";

        @JSONField(name = "schema")
        public String schema = "";
    }

    /**
     * w and h default to 0 when the keys are absent.
     */
    public static class ImageSize implements Serializable {

        @JSONField(name = "url")
        public String url = "";

        @JSONField(name = "w")
        public int w;

        @JSONField(name = "h")
        public int h;
    }

    /**
     * Either thumb or org may be null when its key is missing, since neither has a default.
     */
    public static class ImagePair implements Serializable {

        @JSONField(name = "thumb")
        public ImageSize thumb;

        @JSONField(name = "org")
        public ImageSize org;
    }

}
