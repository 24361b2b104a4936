/*
 * Immutable request for one page of a query, holding page index, page size and optional filter
 * arguments. The factory methods build either a paging-only query (args null) or an arguments-only
 * query (index and size null).
 */
package com.melvilor.app.base.repository;

public class PagableQuery {
    private final Integer pageIndex;
    private final Integer pageSize;
    private final QueryArgs args;

    public PagableQuery(Integer pageIndex, Integer pageSize, QueryArgs args) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.args = args;
    }

    /**
     * Leaves index and size null, so only the arguments describe the query.
     */
    public PagableQuery(QueryArgs args) {
        this(null, null, args);
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * Typed as Object, so callers must cast back to their QueryArgs type to use it.
     */
    public Object getArgs() {
        return args;
    }

    public static PagableQuery of(int pageIndex, int pageSize) {
        return new PagableQuery(pageIndex, pageSize, null);
    }

    public static PagableQuery of(QueryArgs args) {
        return new PagableQuery(args);
    }

}
