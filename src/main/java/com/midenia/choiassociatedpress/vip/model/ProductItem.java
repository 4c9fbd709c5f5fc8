package com.midenia.choiassociatedpress.vip.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Unlike the other product models, id and is_subscribe bind as Strings, while price binds as an
 * int.
 */
public class ProductItem implements Serializable {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "brief")
    public String brief;
    @JSONField(name = "img")
    public String img;
    /**
     * price is an int here but a String in RollColumnProduct and ProductDetail.
     */
    @JSONField(name = "price")
    public int price;
    /**
     * Held as a String, so any comparison must use its string form rather than an int.
     */
    @JSONField(name = "is_subscribe")
    public String isSubscribe;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     *            The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The brief
     */
    public String getBrief() {
        return brief;
    }

    /**
     * @param brief
     *            The brief
     */
    public void setBrief(String brief) {
        this.brief = brief;
    }

    /**
     * @return The img
     */
    public String getImg() {
        return img;
    }

    /**
     * @param img
     *            The img
     */
    public void setImg(String img) {
        this.img = img;
    }

    /**
     * @return The price
     */
    public int getPrice() {
        return price;
    }

    /**
     * @param price
     *            The price
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * @return The isSubscribe
     */
    public String getIsSubscribe() {
        return isSubscribe;
    }

    /**
     * @param isSubscribe
     *            The is_subscribe
     */
    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

}
