/*
 * Each value set here goes to at most one observer. setValue raises the pending flag first, and
 * the wrapper that observe puts around every observer passes a value on only if it is the one that
 * clears that flag.
 */
package com.melvilor.app.base.ui.base;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * 只发射一次的LiveData: 每个提交的值只交给一个订阅者一次,
 * 重新订阅(如界面重建)不会再收到已经消费过的值
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    // Set by each new value and cleared by the first observer that takes it.
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // compareAndSet makes taking the flag atomic, so only the first observer called
                // for a value gets it. A value set before anyone observes stays pending and goes
                // to the first observer that becomes active.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @Override
    public void setValue(T t) {
        pending.set(true);
        super.setValue(t);
    }
}
