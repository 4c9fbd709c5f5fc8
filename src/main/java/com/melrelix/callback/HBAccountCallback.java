package com.melrelix.callback;

public abstract class HBAccountCallback {
    /**
     * 开户成功回调
     * @param result 开户结果
     */
    public abstract void onOpenAccountSucc(String result);

    /**
     * 开户失败回调
     * @param errorMsg 失败信息
     */
    public void onOpenAccountFailed(String errorMsg) {

    }

    /**
     * 取消开户回调
     */
    public void onCancelled() {

    }
}
