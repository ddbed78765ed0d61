package com.lorrelix.baselibrary.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment built from one layout: onPreLoad runs before the layout is inflated into
 * {@link #rootView}, initViews after it, and initData once the view is created.
 */
public class BaseFragment extends Fragment {

    protected View rootView;

    /**
     * The layout of the fragment's view; 0 gives the fragment no view.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void onPreLoad() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    /**
     * Runs once the view is created, before initData.
     */
    protected void onViewReady() {
    }

    /**
     * The first load of the fragment's content; runs once, when the fragment first resumes.
     */
    protected void onRefreshRequested() {
    }

    /**
     * A pull to refresh asks for the content again.
     */
    public void onRefresh() {
        onRefreshRequested();
    }

    private boolean firstLoadDone;

    @Override
    public void onResume() {
        super.onResume();
        if (!firstLoadDone) {
            firstLoadDone = true;
            onRefreshRequested();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        onPreLoad();
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
        initData();
    }
}
