/*
 * Inflates the subclass's layout, binds its views with ButterKnife before init so that init can
 * use them, and unbinds them when the view goes.
 */
package com.dradador.yunnanpolice.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Inflates the layout, binds the ButterKnife fields and clicks, then calls init.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void init();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding in onDestroyView, not onDestroy, drops the view references while the fragment
        // itself may live on and inflate a new view later.
        ButterKnife.unbind(this);
    }
}
