/*
 * Default CoordinatorLayout behavior for CommentBarView that overrides no callbacks.
 */
package com.melvilor.app.business.main.detail.comments

import androidx.coordinatorlayout.widget.CoordinatorLayout

class CommentBehavior : CoordinatorLayout.Behavior<CommentBarView>()
