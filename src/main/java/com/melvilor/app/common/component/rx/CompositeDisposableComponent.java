package com.melvilor.app.common.component.rx;

import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Gives each implementing object its own CompositeDisposable, read as disposables or
 * getDisposables(). The implementer clears it when it goes away (onCleared and the like).
 */
public interface CompositeDisposableComponent {

    default CompositeDisposable getDisposables() {
        synchronized (Holder.DISPOSABLES) {
            CompositeDisposable disposables = Holder.DISPOSABLES.get(this);
            if (disposables == null) {
                disposables = new CompositeDisposable();
                Holder.DISPOSABLES.put(this, disposables);
            }
            return disposables;
        }
    }

    /**
     * Per-instance storage for the default method; weak keys let each owner be collected.
     */
    final class Holder {
        static final Map<CompositeDisposableComponent, CompositeDisposable> DISPOSABLES = new WeakHashMap<>();

        private Holder() {
        }
    }
}
