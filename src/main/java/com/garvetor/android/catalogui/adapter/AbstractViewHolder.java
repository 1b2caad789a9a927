package com.garvetor.android.catalogui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Specific patron for adapter optimisation.
 *
 * @param <TContent> content.
 */
public abstract class AbstractViewHolder<TContent> {
    // Views from Android
    private View mRootView;
    /**
     * The adapter sets parent, root view and context on each copy. They stay null on the prototype
     * and until the setters are called.
     */
    private ViewGroup mParentView;

    private Context mContext;

    /**
     * This no-arg constructor leaves every field null. The adapter fills them through the setters
     * after copy().
     */
    public AbstractViewHolder() {
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context ctx) {
        mContext = ctx;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public ViewGroup getParentView() {
        return mParentView;
    }

    public void setParentView(ViewGroup parent) {
        mParentView = parent;
    }

    /**
     * Creates a copy of this prototype view holder.
     */
    public abstract AbstractViewHolder<TContent> copy();


    /**
     * Initialize all views referenced in the element.
     *
     * @param root View containing all views of this element.
     */
    protected abstract void initViews(View root);

    /**
     * Use the datasourceId dto to update the views.
     *
     * @param position     of the data in the list.
     * @param datasourceId datasource.
     */
    public abstract void setContent(Resources resources, int position, TContent datasourceId);
}
