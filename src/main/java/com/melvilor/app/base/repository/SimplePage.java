/*
 * Pagable backed by a list, created only through factory methods that fill in the total, page
 * number and size.
 */
package com.melvilor.app.base.repository;

import java.util.List;

public class SimplePage<T> implements Pagable<T> {

    private Integer total;
    private Integer page;
    private Integer size;
    private List<T> content;


    private SimplePage(Integer total, Integer page, Integer size, List<T> content) {
        this.total = total;
        this.page = page;
        this.size = size;
        this.content = content;
    }

    @Override
    public Integer getTotal() {
        return total;
    }

    @Override
    public Integer getPage() {
        return page;
    }

    @Override
    public Integer getSize() {
        return size;
    }

    @Override
    public boolean isFirst() {
        // Pages count from 1; page must not be null because it is unboxed for the comparison.
        return page == 1;
    }

    @Override
    public boolean isEmpty() {
        // Null content counts as not empty; only an existing list with no items returns true.
        return content != null && content.isEmpty();
    }

    @Override
    public List<T> getContent() {
        return content;
    }

    public static <T> SimplePage<T> of(List<T> data, Integer page, Integer size, Integer total) {
        return new SimplePage<>(total, page, size, data);
    }

    public static <T> SimplePage<T> of(List<T> data, Integer page, Integer size){
        // Total is unknown and marked by -1.
        return new SimplePage<>(-1, page, size, data);
    }

    /**
     * Whole list as a single first page, e.g. 5 items give total 5, page 1, size 5; data must not
     * be null.
     */
    public static <T> SimplePage<T> of(List<T> data){
        return new SimplePage<>(data.size(), 1, data.size(), data);
    }
}
