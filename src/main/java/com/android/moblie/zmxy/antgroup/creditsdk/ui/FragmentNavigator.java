/*
 * Opens pages as fragments in the hosting activity and keeps its own stack of opened pages so that
 * only the top one is shown. openPage either adds a standalone CoderFragment, which never enters
 * the stack, or pushes a new page after hiding the current top one. removeFragment drops a page
 * from the stack and shows whatever is then on top. Every fragment manager call goes through the
 * context cast to SDKActivity, so the navigator must be built with that activity.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.v;
import android.text.TextUtils;

import com.android.moblie.zmxy.antgroup.creditsdk.app.SDKActivity;

import java.util.Stack;

public class FragmentNavigator
  implements FragmentContainer
{
  /**
   * Must be an SDKActivity, because every method casts it before reaching the fragment manager.
   */
  private Context context;
  /**
   * Pages opened by openPage in order, newest on top; the top one is the page left visible.
   */
  private Stack<com.antgroup.zmxy.mobile.android.container.ui.a> backStack;
  
  public FragmentNavigator(Context context)
  {
    this.context = context;
    this.backStack = new Stack<>();
  }
  
  private void hideFragment(Fragment fragment)
  {
    // Skipping fragments that are already hidden avoids a second onPause call for a single hide.
    if ((fragment != null) && (!fragment.isHidden()))
    {
      ((SDKActivity)this.context).getSupportFragmentManager().a().b(fragment).b();
      fragment.onPause();
    }
  }
  
  private void showFragment(Fragment fragment)
  {
    if ((fragment != null) && (!fragment.isVisible()))
    {
      ((SDKActivity)this.context).getSupportFragmentManager().a().c(fragment).b();
      fragment.onResume();
    }
  }
  
  @Override
  public void openPage(Bundle arguments)
  {
    // A non-empty "coder_name" argument routes to a CoderFragment, which is added without touching
    // the stack or hiding the current page.
    if (!TextUtils.isEmpty(arguments.getString("coder_name")))
    {
      CoderFragment coderFragment = new CoderFragment();
      coderFragment.setArguments(arguments);
      v coderTransaction = ((SDKActivity)this.context).getSupportFragmentManager().a();
      coderTransaction.a(1987, coderFragment);
      coderTransaction.b();
      return;
    }
    com.antgroup.zmxy.mobile.android.container.ui.a page = new com.antgroup.zmxy.mobile.android.container.ui.a();
    page.setArguments(arguments);
    v transaction = ((SDKActivity)this.context).getSupportFragmentManager().a();
    if (!this.backStack.isEmpty()) {
      hideFragment((Fragment)this.backStack.peek());
    }
    this.backStack.push(page);
    transaction.a(1987, page);
    transaction.b();
  }
  
  @Override
  public void popFragment(CoderFragment coderFragment)
  {
    ((SDKActivity)this.context).getSupportFragmentManager().a().a(coderFragment).c();
  }
  
  @Override
  public boolean removeFragment(com.antgroup.zmxy.mobile.android.container.ui.a page)
  {
    boolean removed = false;
    // The size check always keeps the last page: with one page on the stack the call returns false
    // and removes nothing.
    if ((page != null) && (this.backStack.contains(page)) && (this.backStack.size() > 1))
    {
      this.backStack.remove(page);
      ((SDKActivity)this.context).getSupportFragmentManager().a().a(page).c();
      if (!this.backStack.isEmpty()) {
        // The page beneath the removed one becomes visible again and gets onResume through
        // showFragment.
        showFragment((Fragment)this.backStack.peek());
      }
      removed = true;
    }
    return removed;
  }
}
