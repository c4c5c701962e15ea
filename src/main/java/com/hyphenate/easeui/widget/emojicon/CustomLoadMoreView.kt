package com.hyphenate.easeui.widget.emojicon

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.hyphenate.easeui.R

/**
 * All three load-more states point at one view id, so loading, end and failure look the same.
 */
class CustomLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int {
        return R.layout.none
    }

    override fun getLoadingViewId(): Int {
        return R.id.none_none
    }

    override fun getLoadEndViewId(): Int {
        return R.id.none_none
    }

    override fun getLoadFailViewId(): Int {
        return R.id.none_none
    }

}
