/*
 * Base observer whose onChanged is final, so subclasses respond only through the four status
 * hooks. An update whose status matches none of the four cases is dropped without calling any
 * hook.
 */
package com.melvilor.app.base.ui.view.loading;

import androidx.lifecycle.Observer;

import com.melvilor.app.base.repository.Resource;

/*
* 观察 Resource 的变化，按状态分发到 onLoading / onSuccess / onError / onCancel
*
* 至于怎么根据监听到的四个状态，做出不同的界面显示操作，交由继承自本类的开发者处理
* */
public class SimpleObserver<T> implements Observer<Resource<T>> {

    /**
     * Final, so every update goes through the status switch and no subclass can skip the dispatch.
     */
    @Override
    public final void onChanged(Resource<T> tResource) {
        switch (tResource.status) {
            case Resource.STATUS_SUCCESS:
                onSuccess(tResource);
                break;
            case Resource.STATUS_ERROR:
                onError(tResource);
                break;
            case Resource.STATUS_CANCEL:
                onCancel(tResource);
                break;
            case Resource.STATUS_LOADING:
                onLoading(tResource);
                break;
        }
    }

    protected void onSuccess(Resource<T> resource){}

    protected void onCancel(Resource<T> resource){}

    protected void onLoading(Resource<T> resource){}

    protected void onError(Resource<T> resource){}

}
