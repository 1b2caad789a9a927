package com.garvetor.android.catalogui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Generic adapter to manage a list of items. Subclasses can indicate a viewHolderPrototype
 * to improve the rendering speed.
 *
 * @param <TBOItem> datasource type.
 */
public class EfficientListAdapter<TBOItem> extends ArrayAdapter<TBOItem> {

    /**
     * Refs to resources.
     */
    protected int mElementResLayoutId;

    /**
     * Specific holder. @see {@link AbstractViewHolder}
     */
    protected AbstractViewHolder<TBOItem> mViewHolderPrototype;

    /**
     * Datasource for each rows.
     */
    protected List<TBOItem> mList;

    /**
     * Last computed root view.
     */
    private View mRootView;

    /**
     * Initialize Adapter.
     *
     * @param context             application context.
     * @param elementResLayoutId  layout to use.
     * @param viewHolderPrototype specific holder. @see {@link AbstractViewHolder}
     * @param list                datasource.
     */
    public EfficientListAdapter(final Context context, final int elementResLayoutId,
            final AbstractViewHolder<TBOItem> viewHolderPrototype, final List<TBOItem> list) {

        // create adapter with no resource layout.
        super(context, 0, 0, list);

        // Passing 0 as resource to super means ArrayAdapter's own inflation is unused. computeView
        // inflates this layout instead.
        mElementResLayoutId = elementResLayoutId;
        mViewHolderPrototype = viewHolderPrototype;
        // getCount and getItem read this same list directly.
        mList = list;

    }

    /**
     * Return the number of elements in the datasource.
     *
     * @return the number of items.
     */
    public int getCount() {
        return mList.size();
    }

    /**
     * Return the item located in the datasource at the specified position or null.
     *
     * @param position of the item.
     * @return the data in the underlying datasource or null if the position is past the end.
     */
    public TBOItem getItem(final int position) {
        // A position past the end yields null, which is passed to setContent. A negative position
        // throws IndexOutOfBoundsException.
        return position < mList.size() ? mList.get(position) : null;
    }

    /**
     * Return the position of the item.
     *
     * @param position of the item
     * @return the passed parameter.
     */
    public long getItemId(final int position) {
        // Ids equal positions, so they change when items move.
        return position;
    }

    /**
     * @param position    of the line.
     * @param convertView recycled view, may be null.
     * @param parent      links to parent views.
     * @return the corresponding view of a line.
     */
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // Use prototype to avoid new instances
        return computeView(position, convertView, parent, mElementResLayoutId);
    }

    /**
     * @param position    of the element.
     * @param convertView recycled view, may be null.
     * @param parent      links to parent views.
     * @param resId       resource.
     * @return the corresponding view.
     */
    protected View computeView(final int position, final View convertView, final ViewGroup parent,
            final int resId) {

        AbstractViewHolder<TBOItem> viewHolder;

        // Reset on every call. The field holds only the view of the most recently computed row.
        mRootView = null;
        // Reuse the recycled view if not null.
        if (convertView != null) {
            mRootView = convertView;
        }

        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // With a null parent, layout params from the XML root are not applied.
            mRootView = inflater.inflate(resId, null, false);

            // Each inflated row gets its own holder copy. The prototype itself is never bound to a
            // row.
            viewHolder = mViewHolderPrototype.copy();
            viewHolder.setContext(getContext());
            viewHolder.setRootView(mRootView);
            viewHolder.setParentView(parent);

            viewHolder.initViews(mRootView);

            // Save the holder
            mRootView.setTag(viewHolder);
        } else {
            // Reuse the holder copy stored in the tag.
            AbstractViewHolder<TBOItem> tmpViewHolder = (AbstractViewHolder<TBOItem>) mRootView
                    .getTag();

            viewHolder = tmpViewHolder;
        }

        // Set datasourceId for this row.
        viewHolder.setContent(getContext().getResources(), position, getItem(position));

        return mRootView;
    }

    /**
     * Returns the view from the latest getView call, or null before the first.
     */
    public View getRootView() {
        return mRootView;
    }
}
