/*
 * Wraps a response about users who gave credits: errno, time and status beside a CreditsData
 * holding creditsNum, total and the CreditsUser list.
 */
package com.midenia.choiassociatedpress.consult.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 参与话题讨论的赞用户
 */
public class CreditsResponse implements Serializable
{
	@JSONField(name = "errno") 			 public int errno;
	@JSONField(name = "time")        	 public int time;
	@JSONField(name = "status")        	 public int status;
    @JSONField(name = "data")            public CreditsData data;
    /**
     * Has no JSONField annotation; setId and getId read and write it.
     */
    public int id;

    /**
     * data, and within it users, start non-null, so callers can reach users without a null check
     * when the JSON omits them.
     */
    public CreditsResponse() { 
        this.data = new CreditsData(); 
    }

    public void setId(int id) { this.id = id; }

    public int getId() { return this.id; }

    /**
     * 话题讨论的赞用户
     */
    public static class CreditsData implements Serializable
    {
    	@JSONField(name = "creditsNum") public int creditsNum;
    	@JSONField(name = "total") 		public int total;
    	@JSONField(name = "users")      public ArrayList<CreditsUser> users;
    	
    	public CreditsData() {
    		super();
    		this.users = new ArrayList<>();
    	}
    }
}
