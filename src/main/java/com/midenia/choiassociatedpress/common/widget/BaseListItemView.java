/*
 * An abstract list item that inflates the layout named by getLayoutId into itself in every
 * constructor, then calls onInflated so subclasses can look up their views. It holds one data item
 * through get and set.
 */
package com.midenia.choiassociatedpress.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class BaseListItemView<T> extends FrameLayout implements LayoutProvider {

  @Nullable
  protected T data;

  public BaseListItemView(Context context) {
    super(context);
    inflateLayout();
  }

  public BaseListItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflateLayout();
  }

  public BaseListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflateLayout();
  }

  @Nullable
  public T get() {
    return data;
  }

  public void set(@NonNull T data) {
    this.data = data;
  }

  /**
   * This runs from the superclass constructor, so subclass field initializers have not run yet
   * when onInflated is called.
   */
  private void inflateLayout() {
    LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    onInflated();
  }

  protected abstract void onInflated();

}
