/*
 * Marker type for the filter arguments a PagableQuery carries; it declares no members.
 */
package com.melvilor.app.base.repository;

public interface QueryArgs {

}
