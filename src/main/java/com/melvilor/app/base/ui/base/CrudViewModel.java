/*
 * Base ViewModel with three request/result pairs: paged query, fetch by id and delete by id. Each
 * pair is an EventLiveData whose posted input is switch-mapped onto the matching repository call.
 * The UI observes getQuery, getDetailById or getDeleteById, then triggers work with query, getById
 * or deleteById. Because postEvent uses postValue, results come back asynchronously on the main
 * thread.
 */
package com.melvilor.app.base.ui.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.melvilor.app.base.repository.CrudRepository;
import com.melvilor.app.base.repository.Pagable;
import com.melvilor.app.base.repository.PagableQuery;
import com.melvilor.app.base.repository.Resource;

/**
 * 封装了基本的增删改查功能的ViewModel
 *
 * @param <P> 对应主键的ID
 * @param <D> 业务类型 (ViewModel持有的数据类型)
 */
public abstract class CrudViewModel<P, D> extends AndroidViewModel {

    public CrudViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * getRepository runs while this class is being constructed, before any subclass field
     * initializer or constructor body, so its result must not depend on subclass fields. The field
     * is declared above the EventLiveData fields so it is set before they are built.
     */
    private final CrudRepository<P, D> repository = getRepository();


    /**
     * 子类实现主要用于初始化repository
     *
     * @return 返回与当前ViewModel对应的业务的crud对象
     */
    protected abstract CrudRepository<P, D> getRepository();

    //region 分页查询的功能实现
    private EventLiveData<PagableQuery, Resource<Pagable<? extends D>>> query =
            EventLiveData.of(new Function<PagableQuery, LiveData<Resource<Pagable<? extends D>>>>() {
                @Override
                public LiveData<Resource<Pagable<? extends D>>> apply(PagableQuery input) {
                    // Runs once per posted query; the repository LiveData it returns replaces the
                    // previous one as the source of results.
                    return repository.query(input);
                }
            });

    public LiveData<Resource<Pagable<? extends D>>> getQuery() {
        return query;
    }

    /**
     * 根据PagableQuery分页查询所要的业务数据
     */
    public void query(PagableQuery pagableQuery) {
        // A new query made before the previous result arrives switches the output to the new
        // request; the older request's LiveData no longer feeds it.
        query.postEvent(pagableQuery);
    }

    /**
     * 使用默认条件分页查询业务数据
     */
    public void query() {
        // Default conditions are expressed as a PagableQuery built with null.
        query.postEvent(new PagableQuery(null));
    }
    //endregion

    //region 根据主键获取指定的业务数据
    private EventLiveData<P, Resource<D>> detailById = EventLiveData.of(new Function<P, LiveData<Resource<D>>>() {
        @Override
        public LiveData<Resource<D>> apply(P input) {
            return repository.getById(input);
        }
    });

    public LiveData<Resource<D>> getDetailById() {
        return detailById;
    }

    /**
     * 根据业务id主键获取指定的业务对象
     */
    public void getById(P id) {
        detailById.postEvent(id);
    }
    //endregion

    //region 通过业务数据id删除指定的业务数据
    private EventLiveData<P, Resource<Boolean>> deleteById = EventLiveData.of(new Function<P, LiveData<Resource<Boolean>>>() {
        @Override
        public LiveData<Resource<Boolean>> apply(P input) {
            return repository.deleteById(input);
        }
    });

    public LiveData<Resource<Boolean>> getDeleteById() {
        return deleteById;
    }

    /**
     * 根据业务id主键删除指定的业务对象
     */
    public void deleteById(P id) {
        // The result is a Resource<Boolean> delivered through getDeleteById, not a return value.
        deleteById.postEvent(id);
    }
    //endregion
}
