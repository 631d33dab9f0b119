/*
 * Base fragment for pages inside a scrollable container that load their data lazily. loadData runs
 * when the view is created while the fragment is marked visible, or when it turns visible after
 * creation (isCreated comes from the parent class). Each such change calls it again, so it can run
 * more than once.
 */
package com.jalnelix.android.wdb.calsanix.widget.scrollAbleLayout.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jalnelix.android.wdb.business.common.base.DefaultFragment;
import com.jalnelix.android.wdb.business.ui.ScrollableHelper;

public abstract class ScrollAbleFragment extends DefaultFragment implements ScrollableHelper.ScrollableContainer{

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isCreated) {
            loadData();
        }
    }

    /**
     * Empty by default; subclasses override it to fetch their content.
     */
    protected void loadData(){
        //加载数据 ，当创建完成或者可视状态改变的时候
    }


}
