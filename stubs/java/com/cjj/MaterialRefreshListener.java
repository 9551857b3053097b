// Stand-in for cjj's MaterialRefreshListener: told by MaterialRefreshLayout when the user pulls the
// list down to refresh it, or up past its end to load more.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
