// Stand-in for the Qiyu customer-service SDK's YSFUserInfo (no registry serves it): the user id
// and the JSON data shown to the agent.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
