package com.quaneza.hackhome.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * ViewPager里的Fragment的基类（懒加载）：页面真正对用户可见或不可见时回调onFragmentVisibleChange，
 * 子类在第一次可见时才加载数据
 *
 * Subclasses build rootView once in onCreateView and return it again when the pager recreates the
 * view, so loaded content is kept.
 */
public abstract class ViewPagerFragment extends Fragment {

    protected View rootView;

    private boolean isViewCreated = false;
    private boolean isFragmentVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the pager only marks the page; onViewCreated reports it.
        if (!isViewCreated) {
            return;
        }
        changeVisible(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        if (getUserVisibleHint()) {
            changeVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isFragmentVisible = false;
    }

    private void changeVisible(boolean visible) {
        if (visible != isFragmentVisible) {
            isFragmentVisible = visible;
            onFragmentVisibleChange(visible);
        }
    }

    /**
     * The page became visible (true) or stopped being visible (false) to the user. Called only on a
     * change, and only while the view exists.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}
