/*
 * Callback contract through which ApiMain returns each reply body or failure text, tagged with its
 * endpoint url.
 */
package com.meldano.api;

public interface GetDataListener {
    /**
     * 通讯成功的内容
     */
    public void getDataSuccess(String dataStr, String url);

    /**
     * 通讯失败的信息返回
     * 如果需要可以覆写改方法
     */
    public void getDataFailed(String dataStr, String url);
}
