/*
 * Immutable result wrapper pairing a status code with an optional message, cause and payload,
 * built through factory methods for the loading, success and error states. Only the extras map can
 * change after construction, letting producers attach additional values.
 */
package com.melvilor.app.base.repository;

import androidx.annotation.IntDef;

import java.util.HashMap;
import java.util.Map;

public final class Resource<T> {

    public static final int STATUS_LOADING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_CANCEL = 3;

    /**
     * Lint annotation that limits int parameters and fields to the four status constants.
     */
    @IntDef({STATUS_LOADING, STATUS_SUCCESS, STATUS_ERROR, STATUS_CANCEL})
    public  @interface Status{}

    public final @Status int status;
    public final String msg;
    public final Throwable throwable;
    public final T data;

    /**
     * A plain HashMap, so extras are not synchronized between threads.
     */
    public final Map<String, Object> extras = new HashMap<>();

    public Resource(@Status int status, String msg, Throwable throwable, T data){
        this.status = status;
        this.msg = msg;
        this.throwable = throwable;
        this.data = data;
    }

    /**
     * Carries only the message; throwable and data stay null.
     */
    public static <T> Resource<T> err(String msg){
        return new Resource<>(STATUS_ERROR, msg, null, null);
    }

    public static <T> Resource<T> success(T data){
        return new Resource<>(STATUS_SUCCESS, null, null, data);
    }

    public static <T> Resource<T> loading(T data){
        return new Resource<>(STATUS_LOADING, null, null, data);
    }

    public boolean isSuccess(){
        return status == STATUS_SUCCESS;
    }

    /**
     * Keeps the status, message and cause of src and swaps only the payload, e.g. a successful
     * Resource of a raw response becomes a successful Resource of the converted value.
     */
    public static <T, R> Resource<R> map(Resource<T> src, R data){
        return new Resource<>(src.status, src.msg, src.throwable, data);
    }

}
