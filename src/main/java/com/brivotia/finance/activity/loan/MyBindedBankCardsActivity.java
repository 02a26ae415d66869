/*
 * Shows the user's bound bank cards fetched from the server and lets each card be set as default,
 * set as the payout card, removed or re-verified through an action sheet. loadData's success
 * callback stores the server's canAddNew flag and passes the container to refreshBankCardList,
 * which refills bankCardList, the same list the adapter was built on, or shows the empty-state
 * container instead. The default, payout and remove operations post the card's bankId as
 * cardVerifySn. On success they reload the list through loadData, except when a payout change
 * happens during a loan application, which jumps to the main screen instead. A failed list load
 * toasts the message and closes the screen, while a failed operation only toasts.
 */
package com.brivotia.finance.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.finance.R;
import com.brivotia.finance.actionsheet.BankCardActionSheet;
import com.brivotia.finance.adapter.BankCardAdapter;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.dialog.MessageDialog;
import com.brivotia.finance.entity.BankCardOperationItem;
import com.brivotia.finance.entity.BankInfoEntity;
import com.brivotia.finance.entity.TSBankInfoContainer;
import com.brivotia.finance.entity.TSBankInfoEntity;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.ToastUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该界面显示用户绑定的银行卡信息，点击每一张银行卡会弹出对应的操作选项
 */
public class MyBindedBankCardsActivity extends BaseActivity
    implements View.OnClickListener,AdapterView.OnItemClickListener,BankCardActionSheet.BankCardSheetListener{

  private static final String logTag = MyBindedBankCardsActivity.class.getSimpleName();

  private FrameLayout totalInfoContainer;
  private ListView bankCardListView = null;
  private BankCardAdapter bankCardAdapter;

  /**
   * Backing list handed to bankCardAdapter; refreshBankCardList clears and refills it in place,
   * and onItemClick indexes it by row position, so it must stay in step with the adapter's rows.
   */
  private ArrayList<TSBankInfoEntity> bankCardList;

  private LinearLayout selectCardPrompt;

  private boolean isLoading = false;

  /**
   * 判断用户是否能添加新的银行卡
   */
  private boolean canAddNew = true;

  /**
   * 动画加载对象
   */
  private Animation slideInAnimation,slideOutAnimation;

  /**
   * 银行卡列表的操作类型，为1时表示来自借款申请过程
   */
  private int operationType = 0;

  /**
   * 隐藏选择银行卡提示的任务
   */
  private Runnable hidePromptTask = new Runnable() {
    @Override
    public void run() {
      // Posted by initViews with a 3000 ms delay; onBeforeExit removes it so it does not fire
      // while the screen is leaving.
      selectCardPrompt.startAnimation(getSlideOutAnimation());
      selectCardPrompt.setVisibility(View.GONE);
    }
  };

  @Override protected void initData(Bundle savedInstanceState) {
    Intent previousIntent = this.getIntent();
    // A missing extra yields 0, which skips the select-card prompt in initViews and the
    // main-screen jump after a payout card is set.
    this.operationType = previousIntent.getIntExtra("extra_bank_card_list_operation_type", 0);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fl_binded_bank_info_total_container:
        // The empty-state container opens bank selection without the canAddNew check;
        // refreshBankCardList makes it visible only when no cards came back.
        ActivityNavigator.startSupportBankSelectActivity(this,0,false);
        break;
      case R.id.title_bar_right_layout:
        /**
         * 点击的时候需要判断用户是否已经加过3张银行卡
         * 这就需要从服务器获取数据
         */
        if(canAddNew) {
          // canAddNew is true until a successful loadData overwrites it, so before the first
          // response the add button always opens bank selection.
          ActivityNavigator.startSupportBankSelectActivity(this, 0, false);
        } else {
          // 提示用户一辈子只允许用户绑定3张银行卡
          ToastUtils.showToast(this,"您绑定的银行卡数量已达到3张上限");
        }
        break;
      default:
        break;
    }
  }

  private Animation getSlideInAnimation() {
    // Loaded once and cached, so later calls reuse the same Animation instance.
    if( null == slideInAnimation) {
      slideInAnimation  = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
    }
    return slideInAnimation;
  }

  /**
   * Same lazy loading as getSlideInAnimation, for the hide direction.
   */
  private Animation getSlideOutAnimation() {
    if( null == slideOutAnimation) {
      slideOutAnimation  = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top);
    }
    return slideOutAnimation;
  }

  @Override protected String getPageTitle() {
    return "我的银行卡";
  }

  @Override protected void initTitleBar() {
    super.initTitleBar();
    // 向标题栏设置右键
    ImageView rightButton = findViewCompat(R.id.title_bar_right_img);
    // Makes the right-hand icon visible and routes clicks on its layout to onClick, where
    // canAddNew is checked.
    rightButton.setVisibility(View.VISIBLE);
    rightButton.setImageResource(R.mipmap.icon_for_add_new_bank_card);
    findViewCompat(R.id.title_bar_right_layout).setOnClickListener(this);
  }

  @Override protected void onBeforeExit() {
    super.onBeforeExit();
    // Cancels a pending hide so the runnable cannot touch selectCardPrompt after exit.
    if(hidePromptTask != null){
      getHandler().removeCallbacks(hidePromptTask);
    }
  }

  @Override protected void initViews() {
    super.initViews();
    initTitleBar();

    selectCardPrompt = findViewCompat(R.id.ll_bind_select_bank_card_prompt);
    /*来自借款申请过程时，显示提示让用户选择银行卡*/
    if(1 == operationType) {
      // The prompt slides in 200 ms after the views are set up and hidePromptTask slides it out at
      // 3000 ms, so it stays visible for about 2.8 s.
      getHandler().postDelayed(new Runnable() {
        @Override
        public void run() {
          selectCardPrompt.startAnimation(getSlideInAnimation());
          selectCardPrompt.setVisibility(View.VISIBLE);
        }
      },200L);

      /**
       * 提示3秒过后隐藏该提示
       */
      getHandler().postDelayed(hidePromptTask,3000L);
    }

    totalInfoContainer = findViewCompat(R.id.fl_binded_bank_info_total_container);
    bankCardListView = findViewCompat(R.id.lst_user_binded_bank_cards);
    // The list is created empty when none exists yet so the adapter always gets a non-null list to
    // hold.
    if(null == bankCardList) {
      bankCardList = new ArrayList<>();
    }
    bankCardAdapter = new BankCardAdapter(this,bankCardList);
    bankCardListView.setAdapter(bankCardAdapter);
    // 为ListView设置点击事件
    bankCardListView.setOnItemClickListener(this);
    // Passing null shows the empty-state container and hides the list until the response from
    // loadData arrives.
    refreshBankCardList(null);
  }

  /**
   * 弹出该银行卡的操作选项
   */
  public void showActionSheet(TSBankInfoEntity bankCard) {
    // The offered options are derived from the card through getOperationListByBankInfo; the user's
    // choice comes back through onOperationSelected and a dismissal through onDismissed.
    BankCardActionSheet.builder(this,getSupportFragmentManager())
        .setOperationItems(BankCardOperationItem.getOperationListByBankInfo(bankCard))
        .setSelectedBankCard(bankCard)
        .setCancelableOnTouchOutside(true)
        .setListener(this)
        .create();
  }

  /**
   * 根据加载的数据来刷新银行卡列表
   */
  private void refreshBankCardList(TSBankInfoContainer result) {
    // A null container, a null card list and an empty card list all fall into the empty state;
    // canAddNew is not changed here.
    if(null != result && null != result.authBankCardList
        && result.authBankCardList.size() > 0) {
      this.totalInfoContainer.setVisibility(View.GONE);
      this.bankCardListView.setVisibility(View.VISIBLE);
      // The existing list is cleared rather than replaced so the reference held by the adapter
      // stays valid; a new list is made only if none exists.
      if (null != this.bankCardList) {
        this.bankCardList.clear();
      } else {
        this.bankCardList = new ArrayList<TSBankInfoEntity>();
      }
      this.bankCardList.addAll(result.authBankCardList);
      if (null != bankCardAdapter) {
        // 动态设置ListView的高度
        bankCardAdapter.setDataList(bankCardList);
        // The height is set after setDataList so it is computed from the refreshed rows.
        ViewUtils.setListViewHeightBasedOnChildren(this.bankCardListView);
        bankCardAdapter.notifyDataSetChanged();
      }
    } else {
      this.totalInfoContainer.setVisibility(View.VISIBLE);
      this.bankCardListView.setVisibility(View.GONE);
    }
  }

  @Override protected void loadData(){
    // The loading dialog is dismissed in each of the three callbacks below.
    showLoadingDialog();
    // 调用服务器端接口来获取银行卡列表信息
    HttpRequestManager.getInstance().get("https://api.lender.example/bankCardBind/getAllBankCard", null,
        new JsonResponseCallback<TSBankInfoContainer>() {
      @Override public Class getDataClass() {
        return TSBankInfoContainer.class;
      }

      @Override public void onSuccess(TSBankInfoContainer result) {
        dismissLoadingDialog();
        Logger.debug(logTag,"获取到的数据时:" + result);
        if(result != null) {
          // canAddNew changes only on a non-null result; a null result keeps the previous value
          // but still switches the screen to the empty state.
          canAddNew = result.canAddNew;
        }
        refreshBankCardList(result);
      }

      @Override public void onListSuccess(ArrayList<TSBankInfoContainer> result, int total) {
        // A list-shaped response only closes the dialog and leaves the displayed cards unchanged.
        Logger.debug(logTag,"获取到的数据时：" + result + "长度是:" + total);
        dismissLoadingDialog();
      }

      @Override public void onFailure(int errorCode, String msg, Exception e) {
        dismissLoadingDialog();
        // An empty server message falls back to the generic server-error string.
        String errorMsg = TextUtils.isEmpty(msg) ?
            getResources().getString(R.string.text_for_server_internal_error) : msg;
        ToastUtils.showToast(MyBindedBankCardsActivity.this, errorMsg);
        // The screen closes on any failed load, including the reloads triggered after a successful
        // card operation.
        finish();
      }
    });
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_my_binded_bank_cards;
  }

  @Override protected void onActivityResult(final int requestCode,
      final int resultCode, final Intent data) {
    // Only result code 505 carrying the selected-bank extra is handled, whatever the requestCode;
    // the chosen bank is forwarded to the add-card screen together with operationType, and other
    // codes go to the superclass.
    if (505 == resultCode) {
      /*
       * 处理用户选中的银行，跳转到添加银行卡界面
       */
      if (null != data) {
        if(data.hasExtra("extra_user_selected_bank_info")) {
          BankInfoEntity selectedBankInfoEntity =
              (BankInfoEntity)data.getSerializableExtra("extra_user_selected_bank_info");
          ActivityNavigator.startAddNewBankCardActivity(this,
              operationType,
              selectedBankInfoEntity,
              false,
              1,
              false);
        }
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    /*添加银行卡之后重新加载银行卡列表*/
    if(null != intent) {
      // Only the added-card extra triggers a reload; the list is fetched again from the server
      // rather than built from the extra.
      if(intent.hasExtra("extra_result_for_added_bank_info")){
        TSBankInfoEntity bankCard =
            (TSBankInfoEntity)intent.getSerializableExtra("extra_result_for_added_bank_info");
        loadData();
      }
    }
  }

  @Override public void onItemClick(AdapterView<?> parent,
      View view, int position, long id) {
    // position is used directly as an index into bankCardList, the list the adapter displays.
    TSBankInfoEntity selectedBankCard = bankCardList.get(position);
    if (null != selectedBankCard) {
      Logger.debug(logTag,"bank name=" + selectedBankCard.bankName + ",卡号死:" + selectedBankCard.bankNo);
      showActionSheet(selectedBankCard);
    }
  }

  @Override
  public void onDismissed(BankCardActionSheet bankCardActionSheet, boolean isCancel) {
    Logger.debug(logTag,"执行了取消操作");
  }

  @Override
  public void onOperationSelected(BankCardActionSheet bankCardActionSheet, int operationId, TSBankInfoEntity bankInfo) {
    // bankInfo may be null; each branch below checks it again before acting.
    if (null != bankInfo) {
      Logger.debug(logTag,"选择的银行是:" + bankInfo.bankName + ",银行卡号是:" + bankInfo.bankNo);
    }
    switch (operationId) {
      case BankCardOperationItem.OPERATION_TYPE_DEFAULT:
        Logger.debug(logTag, "选择了设置为默认卡");
        if (null != bankInfo) {
          setAsDefaultCard(bankInfo);
        }
        break;
      // Removal goes through a confirmation dialog first; the request itself is sent by
      // removeCard.
      case BankCardOperationItem.OPERATION_TYPE_REMOVE:
        Logger.debug(logTag, "选择了移除银行卡");
        // 这里需要弹出提示框来让用户点击确认
        if (null != bankInfo) {
          confirmRemoveCard(bankInfo);
        }
        break;
      // The gathering option makes the card the payout card through setAsPaymentCard.
      case BankCardOperationItem.OPERATION_TYPE_GATHERING:
        Logger.debug(logTag, "选择了设置为收款卡");
        if (null != bankInfo) {
          setAsPaymentCard(bankInfo);
        }
        break;
      case BankCardOperationItem.OPERATION_TYPE_REVERIFY:
        Logger.debug(logTag, "选择了重新验证");
        if(null != bankInfo) {
          // 直接跳转到重新验证界面<AddNewBankCardActivity>
          BankInfoEntity convertedBankInfo = new BankInfoEntity();
          convertedBankInfo.bankName = bankInfo.bankName;
          convertedBankInfo.iconUrl = bankInfo.bankIconUrl;
          convertedBankInfo.cardNo = bankInfo.bankNo;
          convertedBankInfo.reservedPhoneNum = bankInfo.bankReservedPhoneNum;
          convertedBankInfo.cardVerifySn = bankInfo.bankId;
          ActivityNavigator.startAddNewBankCardActivity(this,
              operationType,
              convertedBankInfo,
              false,
              1,
              true);
        }
        break;
      default:
        break;
    }
  }

  /**
   * 设置为收款卡
   * @param bankInfo
   */
  private void setAsPaymentCard(final TSBankInfoEntity bankInfo) {
    if (null != bankInfo) {
      JSONObject paramObj = new JSONObject();
      try {
        // put runs before showLoadingDialog, so a JSONException leaves no dialog open and no
        // request is sent.
        paramObj.put("cardVerifySn",bankInfo.bankId);
        showLoadingDialog("正在设置新的放款卡,请等待...","");
        HttpRequestManager.getInstance().postJson("https://api.lender.example/bankCardBind/stopLoanModifyBankCard", paramObj,
            new JsonResponseCallback<JSONObject>() {
          @Override
          public Class getDataClass() {
            return JSONObject.class;
          }

          @Override
          public void onSuccess(JSONObject result) {
            dismissLoadingDialog();
            ToastUtils.showToast(MyBindedBankCardsActivity.this,
                "已经将(" + bankInfo.getBankNoLastLetters() + ")设置为新的放款卡");
            // In the loan-application flow (operationType 1) success opens the main screen from a
            // posted runnable; otherwise refreshHomePageInfo(true) is called and the list is
            // reloaded.
            if(1 == operationType) {
              getHandler().post(new Runnable() {
                @Override public void run() {
                  ActivityNavigator.startMainActivity(MyBindedBankCardsActivity.this,true,true);
                }
              });
            } else {
              // 执行刷新用户界面操作
              UserSessionStore.refreshHomePageInfo(true);
              loadData();
            }
          }

          @Override
          public void onListSuccess(ArrayList<JSONObject> result, int total) {
            dismissLoadingDialog();
          }

          @Override
          public void onFailure(int errorCode, String msg, Exception e) {
            dismissLoadingDialog();
            String errorMsg = TextUtils.isEmpty(msg) ?
                getResources().getString(R.string.text_for_server_internal_error) : msg;
            ToastUtils.showToast(MyBindedBankCardsActivity.this,
                errorMsg);
          }
        });
      } catch (JSONException e) {
      }
    }
  }

  /**
   * 设置为默认卡
   * @param bankInfo
   */
  private void setAsDefaultCard(final TSBankInfoEntity bankInfo) {
    if (null != bankInfo) {
      JSONObject paramObj = new JSONObject();
      try {
        // Same request shape as setAsPaymentCard, but success always reloads the list whatever
        // operationType is.
        paramObj.put("cardVerifySn",bankInfo.bankId);
        showLoadingDialog("正在设置默认银行卡,请等待...","");
        HttpRequestManager.getInstance().postJson("https://api.lender.example/bankCardBind/modifyDefaultBankCard", paramObj,
            new JsonResponseCallback<JSONObject>() {
          @Override public Class getDataClass() {
            return JSONObject.class;
          }

          @Override public void onSuccess(JSONObject result) {
            dismissLoadingDialog();
            ToastUtils.showToast(MyBindedBankCardsActivity.this,
                "已经将(" + bankInfo.getBankNoLastLetters() + ")设置为默认银行卡");
            loadData();
          }

          @Override
          public void onListSuccess(ArrayList<JSONObject> result, int total) {
            dismissLoadingDialog();
          }

          @Override public void onFailure(int errorCode, String msg, Exception e) {
            dismissLoadingDialog();
            String errorMsg = TextUtils.isEmpty(msg) ?
                getResources().getString(R.string.text_for_server_internal_error) : msg;
            ToastUtils.showToast(MyBindedBankCardsActivity.this,
                errorMsg);
          }
        });
      } catch (JSONException e) {
      }
    }
  }

  /**
   * 弹出提示框来让用户确认移除动作
   * @param bankInfo
   */
  private void confirmRemoveCard(final TSBankInfoEntity bankInfo) {
    // bankInfo is dereferenced without a null check; onOperationSelected checks it before calling.
    // The message is formatted with the last characters of the card number.
    String dlgContent = getString(R.string.warning_for_delete_binded_bank_card
        ,bankInfo.getBankNoLastLetters());
    MessageDialog messageDialog = new MessageDialog(this)
        .setTitleText("移除银行卡")
        .setContentText(dlgContent)
        .setLeftButtonText("取消")
        .setRightButton("移除", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The removal request is sent only from the dialog's right button.
        removeCard(bankInfo);
      }
    });
    // Back and outside touches cannot close the dialog, so only its buttons dismiss it.
    messageDialog.setCancelable(false);
    messageDialog.setCanceledOnTouchOutside(false);
    messageDialog.show();
  }

  /**
   * 移除银行卡，参数以JSONObject格式提交
   * @param bankInfo
   */
  private void removeCard(final TSBankInfoEntity bankInfo) {
    if (null != bankInfo) {
      JSONObject paramObj = new JSONObject();
      try {
        // As in the other operations, the card's bankId is sent as cardVerifySn and the dialog
        // appears only after put succeeds.
        paramObj.put("cardVerifySn",bankInfo.bankId);
        showLoadingDialog();
        HttpRequestManager.getInstance().postJson("https://api.lender.example/bankCardBind/detachBankCard", paramObj,
            new JsonResponseCallback<JSONObject>() {
          @Override public Class getDataClass() {
            return JSONObject.class;
          }

          @Override public void onSuccess(JSONObject result) {
            dismissLoadingDialog();
            ToastUtils.showToast(MyBindedBankCardsActivity.this,
                "删除成功");
            // The reload refreshes the list; if no card remains, refreshBankCardList shows the
            // empty-state container.
            loadData();
          }

          @Override
          public void onListSuccess(ArrayList<JSONObject> result, int total) {
            dismissLoadingDialog();
          }

          @Override public void onFailure(int errorCode, String msg, Exception e) {
            dismissLoadingDialog();
            String errorMsg = TextUtils.isEmpty(msg) ?
                getResources().getString(R.string.text_for_server_internal_error) : msg;
            ToastUtils.showToast(MyBindedBankCardsActivity.this,
                errorMsg);
          }
        });
      } catch (JSONException e) {
      }
    }
  }
}
