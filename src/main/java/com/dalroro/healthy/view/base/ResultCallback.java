package com.dalroro.healthy.view.base;

/**
 * 逻辑类（BasePresenter）执行结果回调
 */
public interface ResultCallback {

    /**
     * @param code   结果类型，由各逻辑类约定
     * @param params 结果数据
     */
    void onResult(int code, Object... params);
}
