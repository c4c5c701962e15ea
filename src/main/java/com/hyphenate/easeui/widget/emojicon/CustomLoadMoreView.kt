/*
 * Footer view for the list adapters' load-more module. getRootView inflates R.layout.none, and
 * each state getter looks up R.id.none_none inside the holder built from that root. Whatever that
 * layout shows is therefore the footer's only appearance. To give a state its own look, add
 * separate views to the layout and return them here.
 */
package com.hyphenate.easeui.widget.emojicon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.easeui.R

/**
 * All four load-more states point at one view id, so loading, complete, end and failure look the same.
 */
class CustomLoadMoreView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View {
        // The parent supplies layout params only; attachToRoot is false because the module adds
        // the view itself.
        return LayoutInflater.from(parent.context).inflate(R.layout.none, parent, false)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.none_none)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.none_none)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.none_none)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.none_none)
    }

}
