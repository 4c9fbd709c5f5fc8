/*
 * Maps a reply whose ret object carries an integer status code, read as result.status.
 */
package com.midenia.choiassociatedpress.fm;

import com.alibaba.fastjson.annotation.JSONField;

public class FmResponse {

    @JSONField(name = "ret")
    public FmResponseResult result;

    public static class FmResponseResult {
        @JSONField(name = "status")
        public int status;
    }
}
