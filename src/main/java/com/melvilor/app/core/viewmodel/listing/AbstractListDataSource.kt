/*
 * Base for paged sources with Int page keys that also carry ListDataSource state.
 */
package com.melvilor.app.core.viewmodel.listing

import androidx.paging.PageKeyedDataSource

abstract class AbstractListDataSource<VO : Any> : PageKeyedDataSource<Int, VO>(), ListDataSource<VO>
