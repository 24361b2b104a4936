/*
 * Read, paged query and delete operations for a repository, each answered as LiveData wrapping a
 * Resource.
 */
package com.melvilor.app.base.repository;

import androidx.lifecycle.LiveData;

public interface CrudRepository<P, D> {
    LiveData<Resource<D>> getById(P id);
    
    LiveData<Resource<Pagable<? extends D>>> query(PagableQuery query);

    LiveData<Resource<Boolean>> deleteById(P id);
}
