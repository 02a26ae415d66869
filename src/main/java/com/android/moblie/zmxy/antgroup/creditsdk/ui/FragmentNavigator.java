package com.android.moblie.zmxy.antgroup.creditsdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.v;
import android.text.TextUtils;

import com.android.moblie.zmxy.antgroup.creditsdk.app.SDKActivity;

import java.util.Stack;

/**
 * Opens pages into container id 1987 and keeps a back stack of the pages it opened, so the
 * previous page can be shown again when the top one is removed.
 */
public class FragmentNavigator
  implements FragmentContainer
{
  private Context context;
  private Stack<com.antgroup.zmxy.mobile.android.container.ui.a> backStack;
  
  public FragmentNavigator(Context paramContext)
  {
    this.context = paramContext;
    this.backStack = new Stack<>();
  }
  
  private void hideFragment(Fragment paramFragment)
  {
    // Hiding does not pause a fragment, so onPause is called directly after the hide is committed.
    if ((paramFragment != null) && (!paramFragment.isHidden()))
    {
      ((SDKActivity)this.context).getSupportFragmentManager().a().b(paramFragment).b();
      paramFragment.onPause();
    }
  }
  
  private void showFragment(Fragment paramFragment)
  {
    if ((paramFragment != null) && (!paramFragment.isVisible()))
    {
      ((SDKActivity)this.context).getSupportFragmentManager().a().c(paramFragment).b();
      paramFragment.onResume();
    }
  }
  
  @Override
  public void openPage(Bundle paramBundle)
  {
    // A non-empty coder_name opens a CoderFragment on top without touching the back stack; it is
    // removed through popFragment, not removeFragment.
    if (!TextUtils.isEmpty(paramBundle.getString("coder_name")))
    {
      CoderFragment coderFragment = new CoderFragment();
      coderFragment.setArguments(paramBundle);
      v coderTransaction = ((SDKActivity)this.context).getSupportFragmentManager().a();
      coderTransaction.a(1987, coderFragment);
      coderTransaction.b();
      return;
    }
    com.antgroup.zmxy.mobile.android.container.ui.a localObject = new com.antgroup.zmxy.mobile.android.container.ui.a();
    localObject.setArguments(paramBundle);
    v transaction = ((SDKActivity)this.context).getSupportFragmentManager().a();
    // Only the current top is hidden; older entries were hidden when they were covered.
    if (!this.backStack.isEmpty()) {
      hideFragment((Fragment)this.backStack.peek());
    }
    this.backStack.push(localObject);
    transaction.a(1987, localObject);
    transaction.b();
  }
  
  @Override
  public void popFragment(CoderFragment paramCoderFragment)
  {
    ((SDKActivity)this.context).getSupportFragmentManager().a().a(paramCoderFragment).c();
  }
  
  @Override
  public boolean removeFragment(com.antgroup.zmxy.mobile.android.container.ui.a parama)
  {
    boolean bool = false;
    // The last remaining page is never removed, so once a page is opened the stack keeps at least
    // one entry; otherwise this returns false.
    if ((parama != null) && (this.backStack.contains(parama)) && (this.backStack.size() > 1))
    {
      this.backStack.remove(parama);
      ((SDKActivity)this.context).getSupportFragmentManager().a().a(parama).c();
      if (!this.backStack.isEmpty()) {
        showFragment((Fragment)this.backStack.peek());
      }
      bool = true;
    }
    return bool;
  }
}
