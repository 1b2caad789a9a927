package com.telsavel.libguidancecore.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 *
 * This adapter is meant to represent any EfficientListAdapter that will how the
 * generic type TBOItem
 * 
 * @param <TBOItem>
 *          type of the content.
 */
public class EfficientListAdapter<TBOItem> extends ArrayAdapter<TBOItem>{

  /**
   * Prototype of the AbstractViewHolder to more efficiently initiate ViewHolder
   * instances.
   */
  protected AbstractViewHolder<TBOItem> mViewHolderPrototype;

  /**
   * List of all items to be displayed
   */
  protected List<TBOItem> mList;

  /**
   * ID of the layout of the items.
   */
  protected int mElementResLayoutId;
  
  
  /**
   * item view. When creating a new ViewHolder a new view must be inflate. in order to know if
   * we have to inflate a view or not we have to store a reference on it. Thus, if this view is already set we
   * couldn't be able to reuse the ViewHolder creation mechanism.
   */
  private View mRootView;

  /**
   * This adapter is a generic statement for Adapter with variable adapter displaying the same
   * layout but initializing the views and the content on a different manner.
   * 
   * It is meant to more easy to view with a layout and some list.
   * 
   * @param context
   *          {@inheritDoc}
   * @param elementResLayoutId
   *          The resource ID for a layout file containing a TextView to use
   *          when instantiating views.
   * @param viewHolderPrototype
   *          viewHolderPrototype AbstractViewHolder containing a new view with
   *          its associated content.
   * @param list
   *          list of elements
   */
  public EfficientListAdapter(final Context context, int elementResLayoutId,
      AbstractViewHolder<TBOItem> viewHolderPrototype, final List<TBOItem> list) {
    // Both ids are 0 because getView is overridden and never inflates from them. The row layout
    // comes from elementResLayoutId instead.
    super(context, 0/* we get this info in a better way. */, 0/*
                                                               * we get this info
                                                               * in a better way.
                                                               */, list);
    mElementResLayoutId = elementResLayoutId;
    mViewHolderPrototype = viewHolderPrototype;
    // getCount and getItem read this reference rather than ArrayAdapter's own storage.
    mList = list;
    
  }

  @Override
  public int getCount() {
    return this.mList.size();
  }

  @Override
  public TBOItem getItem(int position) {
    // A position at or past the end gives null instead of throwing. A negative position still
    // reaches List.get.
    return position < this.mList.size() ? this.mList.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so an item's id changes whenever it moves in the list.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return computeView(position, convertView, parent,mElementResLayoutId);
  }

  /**
   * Method made to more easy compute view.
   * 
   * Useful when working with sections.
   * 
   * 
   * @param position position of the view in his section
   * @param convertView recycled view
   * @param parent parent view (must be ListView)
   * @param resId resource id of the view
   * 
   * @return the computed view for the item at the given position.
   */
  protected View computeView(int position, View convertView, ViewGroup parent,int resId) {
    // Reset on every call, so after each call the field holds the view built or reused for this
    // position. getRootView returns that last view.
    this.mRootView = null;

    if (convertView != null) {
      this.mRootView = convertView;
    }

    AbstractViewHolder<TBOItem> viewHolder = null;
    if (this.mRootView == null) {
      // Layout view creation
      LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      // Inflated without a parent; the parent is only handed to the holder.
      this.mRootView = li.inflate(resId, null, false);

      // View Holder creation
      // duplication of the viewHolderPrototype
      viewHolder = this.mViewHolderPrototype.copy();
      // Each new row gets its own copy of the prototype. Context, root and parent are set before
      // initViews so that initViews can use them.
      viewHolder.setContext(this.getContext());
      viewHolder.setRootView(this.mRootView);
      viewHolder.setParentView(parent);
      viewHolder.initViews(this.mRootView);
      // The holder is stored as the view's tag so a recycled convertView can reach it without
      // calling initViews again.
      this.mRootView.setTag(viewHolder);
    } else {
      // Every convertView must come from this adapter and carry a holder tag. Any other tag throws
      // ClassCastException, and a missing tag makes setContent below throw NullPointerException.
      @SuppressWarnings("unchecked")
      AbstractViewHolder<TBOItem> tmpViewHolder = (AbstractViewHolder<TBOItem>) this.mRootView
          .getTag();

      viewHolder = tmpViewHolder;
    }

    // update the view
    TBOItem item = this.getItem(position);
    // Runs for new and recycled rows alike, so setContent must overwrite everything it shows. The
    // item is null when the position is past the end of the list.
    viewHolder.setContent(this.getContext().getResources(), position, item);
    
    return this.mRootView;
  }

  /**
   * @return the {@link EfficientListAdapter#mRootView}.
   */
  public View getRootView() {
    return mRootView;
  }
  

}
