/*
 * Keeps one process-wide list of listeners and hands posted objects to the matching ones. Pages
 * add themselves with subcript or subcripts and take themselves out with remove. post walks the
 * list in registration order and calls updata on each listener whose instance() equals the tag or
 * the posted object's simple class name. The list is a plain ArrayList, and only getAir is
 * synchronized.
 */
package com.dalroro.healthy.utils.air;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播管理器，这个类不仅仅是调用了通知、而且还做了广播的管理
 * 在页面中增加广播的时候需要调用这个类的subcript方法，而当页面销毁的时候需要调用remove方法
 * 以免出现内存溢出的问题
 */
public class Air {
    public static Air manager;
    private final List<ActionAirListener<?>> mSubcripts = new ArrayList<ActionAirListener<?>>();

    private Air() { }
    public static synchronized Air getAir() {
        if (manager == null) {
            manager = new Air();
            return manager;
        }
        return manager;
    }

    @SuppressWarnings("unchecked")
    public <T> void post(T object) {
        post(object,"");
    }
    @SuppressWarnings("unchecked")
    public <T> void post(T object,String tag) {
        for (ActionAirListener<?> listener : mSubcripts) {
            // Example: post(new Foo(), "x") reaches listeners whose instance() is "x" or "Foo"; a
            // listener matching both is still called once.
            if (listener.instance().equals(tag) || listener.instance().equals(object.getClass().getSimpleName()))
                ((ActionAirListener<T>) listener).updata(object, tag);
        }
    }

    public <T> void remove(ActionAirListener<T> listeners) {
        if (listeners != null)
            mSubcripts.remove(listeners);

    }
    public <T> void subcript(ActionAirListener<T> listener) {
        if (listener != null)
            mSubcripts.add(listener);
    }
    @SuppressWarnings("unchecked")
    public <T> void subcripts(ActionAirListener<T>... listener) {
        if (listener != null)
            for (ActionAirListener<T> l : listener)
                mSubcripts.add(l);
    }
}
