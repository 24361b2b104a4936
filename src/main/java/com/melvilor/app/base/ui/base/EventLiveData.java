/*
 * MediatorLiveData whose value always mirrors the LiveData that fun returned for the latest posted
 * input. postEvent writes into a SingleLiveEvent, and Transformations.switchMap turns each input
 * into a new source LiveData, dropping the previous one. Output only flows while this object has
 * active observers, because MediatorLiveData observes its sources only then.
 */
package com.melvilor.app.base.ui.base;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

/**
 * 能用在ui层来发射一个订阅事件的LiveData
 * 事件通过{@link #postEvent}方法提交,
 * 事件发射与订阅通过{@link Transformations#switchMap(LiveData, Function)}来进行连接
 */
public class EventLiveData<I, O> extends MediatorLiveData<O> {
    //事件提交器
    private final MutableLiveData<I> eventLiveData;

    private EventLiveData(MutableLiveData<I> event) {
        this.eventLiveData = event;
    }

    /**
     * 事件提交器
     */
    public void postEvent(I event) {
        // postValue can be called from any thread; the value is applied on the main thread, and
        // several posts made before it runs keep only the last one.
        eventLiveData.postValue(event);
    }

    public static <I, O> EventLiveData<I, O> of(Function<I, LiveData<O>> fun) {
        MutableLiveData<I> event = new SingleLiveEvent<>();
        final EventLiveData<I, O> mergeLiveData = new EventLiveData<>(event);
        // Every value of the current switch-mapped source is copied into this LiveData with
        // setValue, on the main thread.
        mergeLiveData.addSource(Transformations.switchMap(event, fun), new Observer<O>() {
            @Override
            public void onChanged(O o) {
                mergeLiveData.setValue(o);
            }
        });
        return mergeLiveData;
    }
}
