/*
 * Base logic class for a BaseActivity host; any action that reaches it returns null.
 */
package com.dalroro.healthy.view.base;

/**
 * 宿主为BaseActivity的逻辑类，子类未处理的动作交给此类
 */
public class BaseController extends BasePresenter {

    public BaseController(BaseActivity activity) {
        super(activity);
    }

    /**
     * 未处理的动作没有结果
     */
    @Override
    public <T> T Execute(int action, ResultCallback callback, Object... params) {
        return null;
    }
}
