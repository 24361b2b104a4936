/*
 * Read-only view of one page of results: total, page number, page size and the items on it.
 */
package com.melvilor.app.base.repository;

import java.util.List;

public interface Pagable<T> {
    Integer getTotal();

    Integer getPage();

    Integer getSize();

    boolean isFirst();

    boolean isEmpty();

    List<T> getContent();
}
