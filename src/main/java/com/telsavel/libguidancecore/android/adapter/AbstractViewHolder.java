package com.telsavel.libguidancecore.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * Base class to hold a view of a generic type.
 * 
 * 
 * @param <TContent>
 *          type of the content hold and viewed.
 * 
 */
public abstract class AbstractViewHolder<TContent> {

  /**
   * Root view that is generally created from deflating a ressource.
   */
  private View mRootView;

  /**
   * context reference.
   */
  private Context mContext;

  /**
   * parent view containing the root view.
   */
  private ViewGroup mParentView;

  /**
   * Prototype method that must initialize the views.
   * 
   * @param rootView
   *          refrence of the root view.
   */
  protected abstract void initViews(View rootView);

  /**
   * Prototype method that will associate the content with this ViewHolder.
   * 
   * @param res
   *          the resources if you need to get strings.
   * @param position
   *          position of the element in the list. You will probably not need
   *          it.
   * @param content
   *          the content to associate.
   */
  public abstract void setContent(Resources res, int position, TContent content);

  /**
   * Method made to copy the prototype of the Holder in order to
   * instantiate a new one for a new view. This view should be a perfect copy of
   * the view but with NO VIEW INFO.
   * 
   * @return the duplicate (childish) default copy of this view holder.
   */
  public abstract AbstractViewHolder<TContent> copy();

  /**
   * @param rootView
   *          set new {@link AbstractViewHolder#mRootView}.
   */
  public void setRootView(final View rootView) {
    // Called by the adapter once per inflated row, before initViews, so subclasses can rely on the
    // root view being set inside initViews.
    this.mRootView = rootView;
  }
  
  /**
   * @return the mContext
   */
  public Context getContext() {
    // Null until setContext is called. The adapter sets it right after copy(), before initViews
    // and setContent run.
    return this.mContext;
  }
  
  /**
   * @return the {@link AbstractViewHolder#mRootView}.
   */
  public View getRootView() {
    return mRootView;
  }

  
  /**
   * @param ctx
   *          new {@link AbstractViewHolder#mContext}.
   */
  public void setContext(Context ctx) {
    this.mContext = ctx;
  }

  /**
   * @param parent
   *          new {@link AbstractViewHolder#mParentView}.
   */
  public void setParentView(ViewGroup parent) {
    // Set only when the row is first inflated. A recycled row keeps the parent from the getView
    // call that created it.
    this.mParentView = parent;
  }

  /**
   * @return the {@link AbstractViewHolder#mParentView}.
   */
  public ViewGroup getParentView() {
    return this.mParentView;
  }

}
