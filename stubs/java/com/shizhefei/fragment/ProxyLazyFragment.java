// Stands in for ViewPagerIndicator's com.shizhefei.fragment.ProxyLazyFragment: creates the real page fragment when it is first shown
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ProxyLazyFragment extends Fragment {
    private static final int CONTAINER_ID = 0x00fa1a2e;
    private FrameLayout mContainer;

    public static ProxyLazyFragment lazy(Class<? extends Fragment> fragmentClass, Bundle args) {
        Bundle bundle = new Bundle();
        bundle.putString("lazy_class", fragmentClass.getName());
        bundle.putBundle("lazy_args", args);
        ProxyLazyFragment fragment = new ProxyLazyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = new FrameLayout(inflater.getContext());
        mContainer.setId(CONTAINER_ID);
        return mContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) load();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mContainer != null) load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContainer = null;
    }

    private void load() {
        if (getChildFragmentManager().findFragmentById(CONTAINER_ID) != null) return;
        Fragment fragment = Fragment.instantiate(getContext(), getArguments().getString("lazy_class"), getArguments().getBundle("lazy_args"));
        getChildFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commitNowAllowingStateLoss();
    }
}
