/*
 * Shows a bottom sheet listing a user's usable bank cards over the current activity, and reports
 * loads, picks and closing to a listener. A Builder packs the options into the fragment's
 * arguments, creates the fragment and shows it. The sheet does not live in a fragment container:
 * onCreateView builds a full-screen overlay, attaches it to the window's decor view and animates
 * it in, and onDestroyView animates it out and detaches it. The card list comes from the arguments
 * when they carry one; otherwise it is fetched over HTTP. A shared dismissed flag keeps show and
 * dismiss from running twice, and dismissResult carries the outcome to onDismissed.
 */
package com.brivotia.finance.actionsheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.android.lib.ui.BaseActivity;
import com.brivotia.finance.R;
import com.brivotia.finance.adapter.AvailableBankCardAdapter;
import com.brivotia.finance.entity.TSBankInfoContainer;
import com.brivotia.finance.entity.TSBankInfoEntity;
import com.brivotia.finance.fragment.BackHandledFragment;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.ViewUtils;
import com.brivotia.finance.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Back-handling fragment that also receives taps on its own overlay views and on list rows.
 */
public class BankCardSelectSheet extends BackHandledFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * The activity window's decor view, which the overlay is added to and later removed from.
	 */
	private ViewGroup decorView;
	/**
	 * Root of the overlay: dim layer plus sheet, sized to fill the window.
	 */
	private View overlayView;
	private View dimView;
	private LinearLayout sheetContainer;
	/**
	 * Starts true so the first show() goes ahead; show() clears it and dismiss() sets it again, so
	 * each runs at most once per showing.
	 */
	private boolean dismissed = true;
	/** passed to the listener when the view is destroyed */
	private boolean dismissResult = true;

	private TextView manageButton;
	private ListView bankCardList;
	private AvailableBankCardAdapter adapter;
	/**
	 * Backing list shared with the adapter, so an item-click position indexes it directly; any
	 * "add new card" placeholder row is appended last.
	 */
	private List<TSBankInfoEntity> bankCards;
	private LinearLayout emptyContainer;

	/**
	 * Callbacks to the host: the raw fetched container, the card picked (whichButton is always
	 * passed as 0 here), and the close outcome.
	 */
	public interface Listener {
		public void onBankCardsLoaded(BankCardSelectSheet actionSheet, TSBankInfoContainer container);
		public void onBankCardSelected(BankCardSelectSheet actionSheet,
				final int whichButton, TSBankInfoEntity card);
		public void onDismissed(BankCardSelectSheet actionSheet, boolean isCancel);
	}

	private Listener sheetListener;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	/**
	 * Collects the sheet's options; build() turns them into fragment arguments and shows the sheet
	 * at once.
	 */
	public static class Builder {

		private Context context;
		private FragmentManager fragmentManager;
		private String tag = "selectbank_actionSheet";
		private boolean cancelable;
		private TSBankInfoContainer containerInfo;
		/**
		 * -1 is the int value of Color.WHITE, so a sheet built without setBackgroundColor gets the
		 * white, clear-dim styling.
		 */
		private int backgroundColor = -1;
		private Listener listener;

		public Builder(Context context, FragmentManager fragmentManager) {
			this.context = context;
			this.fragmentManager = fragmentManager;
		}

		public Builder setContainerInfo(TSBankInfoContainer container){
			this.containerInfo = container;
			return this;
		}

		public Builder setBackgroundColor(int color){
			this.backgroundColor = color;
			return this;
		}

		public Builder setListener(Listener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * The keys here must match the getters near the end of the fragment, which read the same
		 * names back.
		 */
		public Bundle buildArguments() {
			Bundle extras = new Bundle();
			extras.putBoolean("cancelable_ontouchoutside", cancelable);
			extras.putSerializable("bank_card_container_info", containerInfo);
			extras.putInt("background_color", backgroundColor);
			return extras;
		}

		/**
		 * The listener is held only in a fragment field, not in the arguments, so it is not
		 * restored if the system recreates the fragment.
		 */
		public BankCardSelectSheet build() {
			BankCardSelectSheet fragment = (BankCardSelectSheet) Fragment.instantiate(context,
					BankCardSelectSheet.class.getName(), buildArguments());
			fragment.setActionSheetListener(listener);
			fragment.show(fragmentManager, tag);
			return fragment;
		}
	}

	/**
	 * Skipped when already showing or when the manager is destroyed; the transaction is posted to
	 * a Handler so it commits on a later pass of this thread's message loop, and allowing state
	 * loss lets it commit even after state was saved.
	 */
	public void show(final FragmentManager manager, final String tag) {
		if (dismissed && !manager.isDestroyed()) {
			dismissed = false;
			final Handler handler = new Handler();
			handler.post( new Runnable() {
				@Override
				public void run() {
					FragmentTransaction ft = manager.beginTransaction();
					ft.add( BankCardSelectSheet.this, tag);
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();
				}
			});
		}
	}

	/**
	 * With needTransction true, the back-handler interface is told first, even when the sheet is
	 * already dismissed.
	 */
	public void dismiss(boolean needTransction) {

		if(needTransction){
			mBackHandedInterface.popSelectedFragment(this);
		}
		// Guard: a second call after the flag is set returns here without popping anything again.
		if (!dismissed) {
			dismissed = true;
		} else {
			return;
		}

		// Pops the back-stack entry that show() added and removes the fragment, which leads to
		// onDestroyView and its exit animation.
		Handler handler = new Handler();
		handler.post( new Runnable() {
			@Override
			public void run() {
				getFragmentManager().popBackStack();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.remove(BankCardSelectSheet.this);
				ft.commitAllowingStateLoss();
			}
		});

	}

	/**
	 * Saves the show/dismiss guard so a recreated fragment keeps it.
	 */
	@Override
	public void onSaveInstanceState( Bundle outState ) {
		outState.putBoolean( "extra_dismissed", dismissed );
	}

	@Override
	public boolean onBackPressed() {
		dismiss(false);
		return true;
	}

	/**
	 * Restores the guard written by onSaveInstanceState.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		if ( savedInstanceState != null ) {
			dismissed = savedInstanceState.getBoolean( "extra_dismissed" );
		}
	}

	/**
	 * Hides any open soft keyboard for the focused view before the sheet covers the screen.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// hide keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE );
		if ( imm.isActive() ) {
			View currentFocus = getActivity().getCurrentFocus();
			if ( currentFocus != null ) {
				imm.hideSoftInputFromWindow( currentFocus.getWindowToken(), 0 );
			}
		}

		// The overlay must be built and its child views looked up before it is attached and
		// animated.
		overlayView = createContentView(inflater );
		decorView = (ViewGroup) getActivity().getWindow().getDecorView();
		setupViews();
        decorView.addView(overlayView);
		dimView.startAnimation(createFadeInAnimation());
		sheetContainer.startAnimation(createSlideInAnimation());
		// The visible UI is the overlay on the decor view, not the view returned here.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private View createContentView(LayoutInflater inflater ) {
		FrameLayout view = new FrameLayout(getActivity());
		view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        dimView = new View(getActivity());
        dimView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // A white background, including the Builder default of -1, gets a fully clear dim layer;
        // any other value gets a half-transparent black one (alpha 0x88).
        if (getBackgroundColor() == Color.WHITE) {
            dimView.setBackgroundColor(0x00000000);
        } else {
            dimView.setBackgroundColor(Color.argb(0x88, 0x00, 0x00, 0x00));
        }

		// onClick uses this id to tell a tap on the dim area from other clicks.
		dimView.setId(10);
		dimView.setOnClickListener( this );

		sheetContainer = (LinearLayout)inflater.inflate(R.layout.fragment_repayment_select_bank_card, null);
		FrameLayout.LayoutParams sheetParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT );
		sheetParams.gravity = Gravity.BOTTOM;
		sheetContainer.setLayoutParams(sheetParams);
		sheetContainer.setOrientation(LinearLayout.VERTICAL);

		// Bottom padding equal to the navigation bar height keeps the bottom-aligned sheet above
		// that bar; it is 0 when there is no bar or below API 21.
		view.setPadding(0, 0, 0, getNavigationBarHeight(getActivity()));
		view.addView(dimView);
		view.addView(sheetContainer);

		return view;
	}

	/**
	 * Returns null when the fragment is detached or the host is not a BaseActivity, and callers
	 * then skip the loading dialog.
	 */
	private BaseActivity getBaseActivity(){
		FragmentActivity activity = getActivity();
		if(activity != null && activity instanceof BaseActivity){
			return (BaseActivity)activity;
		}
		return null;
	}

	public void refresh(){

		loadBankCards();

	}

	/**
	 * Posts with no body; every callback first closes the loading dialog opened here.
	 */
	private void loadBankCards(){

		BaseActivity host = getBaseActivity();
		if(host != null){

			host.showLoadingDialog();
		}

		String url = "https://api.lender.example/bankCardBind/getAllValidBankCard";
		HttpRequestManager.getInstance().postJson(url, null, new JsonResponseCallback<TSBankInfoContainer>() {
			@Override
			public Class getDataClass() {
				return TSBankInfoContainer.class;
			}

			@Override
			public void onSuccess(TSBankInfoContainer data) {

				BaseActivity host = getBaseActivity();
				if(host != null){
					host.dismissLoadingDialog();
				}

				// Rebuilds the shared list in place so the adapter keeps pointing at the same
				// list.
				if(bankCards == null){

					bankCards = new ArrayList<>();
				}
				bankCards.clear();

				if(data != null){

					// The listener gets the raw container before the placeholder row is added.
					if(sheetListener != null){
						sheetListener.onBankCardsLoaded(BankCardSelectSheet.this, data);
					}

					if(data.authBankCardList != null && data.authBankCardList.size() > 0){
						/**  添加原数据  */
						bankCards.addAll(data.authBankCardList);
					}

					/** 添加 添加新卡 项  */
					if(data.canAddNew){

						// Placeholder row flagged canAddNewCard; onItemClick treats it as "bind a
						// new card" rather than a selection.
						TSBankInfoEntity newBankCard = new TSBankInfoEntity();
						newBankCard.canAddNewCard = true;
						bankCards.add(newBankCard);

					}
				}else{

					/** 添加 添加新卡 项  */
					TSBankInfoEntity newBankCard = new TSBankInfoEntity();
					// With no data at all, the list still gets the placeholder row, so a user can
					// bind a card.
					newBankCard.canAddNewCard = true;
					bankCards.add(newBankCard);
				}
				if(adapter != null){

					adapter.setDataList(bankCards);
					adapter.notifyDataSetChanged();
				}

				// Empty view only when data arrived, adding is not allowed and no cards came back;
				// for example, an empty list with canAddNew false shows it, while null data shows
				// one placeholder row.
				if((data != null && !data.canAddNew && bankCards.size() <= 0)){
					emptyContainer.setVisibility(View.VISIBLE);
					bankCardList.setVisibility(View.GONE);
				}else{
					emptyContainer.setVisibility(View.GONE);
					bankCardList.setVisibility(View.VISIBLE);
				}
			}

			// List-shaped replies only close the dialog and leave the sheet unchanged.
			@Override
			public void onListSuccess(ArrayList<TSBankInfoContainer> list,
					int totalCount) {

				BaseActivity host = getBaseActivity();
				if(host != null){
					host.dismissLoadingDialog();
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, Exception e) {

				BaseActivity host = getBaseActivity();
				if(host != null){
					host.dismissLoadingDialog();
				}
				// Nothing to show once the sheet was closed while the request was pending.
				if(!isAdded()){
					return;
				}
				// An empty or null server message falls back to a generic string resource.
				errorMsg = TextUtils.isEmpty(errorMsg) ? getActivity().getResources().
						getString(R.string.text_for_server_internal_error): errorMsg;
				ToastUtils.showToast( getActivity(), errorMsg );
			}
		});
	}

	private void setupViews() {

		bankCardList = ViewUtils.findView(sheetContainer, R.id.lst_available_bank_card);
		emptyContainer = ViewUtils.findView(sheetContainer, R.id.ll_bank_card_management_container);
		manageButton = ViewUtils.findView(sheetContainer,R.id.txt_btn_for_managerment_bank_card);
		manageButton.setOnClickListener(this);

		// Stays false when no list came in the arguments, which keeps the empty view hidden in
		// that case.
		boolean canAddNew = false;
		TSBankInfoContainer containerInfo = getContainerInfo();
		// A container passed in through the arguments is shown without a network request, but only
		// when its card list is non-null.
		if(containerInfo != null && containerInfo.authBankCardList != null){

			if(bankCards == null){
				bankCards = new ArrayList<TSBankInfoEntity>();
			}
			bankCards.clear();
			bankCards.addAll(containerInfo.authBankCardList);
			/** 添加 添加新卡 项  */
			if(containerInfo.canAddNew){

				TSBankInfoEntity newBankCard = new TSBankInfoEntity();
				newBankCard.canAddNewCard = true;
				bankCards.add(newBankCard);
			}
			canAddNew = containerInfo.canAddNew;
		}else{

			// Without a usable list in the arguments, the sheet starts with an empty list and
			// fills it from the server.
			loadBankCards();
			bankCards = new ArrayList<TSBankInfoEntity>();
		}
		adapter = new AvailableBankCardAdapter(getActivity(),bankCards);
		bankCardList.setAdapter(adapter);
		bankCardList.setOnItemClickListener(this);

		// Same empty-view rule as after a fetch, applied only to data that came in the arguments.
		if((containerInfo != null && containerInfo.authBankCardList != null && !canAddNew && bankCards.size() <= 0)){
			emptyContainer.setVisibility(View.VISIBLE);
			bankCardList.setVisibility(View.GONE);
		}else{
			emptyContainer.setVisibility(View.GONE);
			bankCardList.setVisibility(View.VISIBLE);
		}

		/** 添加标题栏 */
		TextView titleTxt = ViewUtils.findView(sheetContainer,R.id.title_bar_title_txt);
		titleTxt.setText("\u9009\u62e9\u94f6\u884c\u5361");
		View backView = ViewUtils.findView(sheetContainer,R.id.title_bar_left_layout);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                dismiss(true);
			}
		});

	}

	@Override
	public void onDestroyView() {
		// Exit animations run while the overlay is still attached; fill-after keeps them at their
		// end state until it is removed.
		sheetContainer.startAnimation(createSlideOutAnimation());
		dimView.startAnimation(createFadeOutAnimation());
		// 300 ms matches the longer of the two exit animations (fade 300, slide 200), so the
		// overlay is detached once both finish.
		overlayView.postDelayed( new Runnable() {
			@Override
			public void run() {
				decorView.removeView( overlayView );
			}
		}, 300);

		// Reports dismissResult, which stays true unless a real card was picked.
		if ( sheetListener != null ) {
			sheetListener.onDismissed( BankCardSelectSheet.this, dismissResult );
		}
		super.onDestroyView();
	}

	private Animation createSlideInAnimation() {
		// Slides from one full sheet height below its place up to rest, over 200 ms.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
				1, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setDuration( 200);
		return animation;
	}

	private Animation createFadeInAnimation() {
		AlphaAnimation animation = new AlphaAnimation( 0, 1);
		animation.setDuration( 300);
		return animation;
	}

	/**
	 * Reverse of the slide-in: from rest down by one sheet height.
	 */
	private Animation createSlideOutAnimation() {
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
				0, TranslateAnimation.RELATIVE_TO_SELF, 1);
		animation.setDuration( 200);
		animation.setFillAfter(true);
		return animation;
	}

	private Animation createFadeOutAnimation() {
		AlphaAnimation animation = new AlphaAnimation( 1, 0);
		animation.setDuration( 300);
		animation.setFillAfter(true);
		return animation;
	}

	private boolean isCancelableOnTouchOutside() {
		return getArguments().getBoolean("cancelable_ontouchoutside");
	}

	private TSBankInfoContainer getContainerInfo(){
		return (TSBankInfoContainer)getArguments().getSerializable("bank_card_container_info");
	}

	/**
	 * White is the fallback only when the key is missing; the Builder always writes this key.
	 */
	private int getBackgroundColor(){
		return getArguments().getInt("background_color",Color.WHITE);
	}

	public void setActionSheetListener(Listener listener) {
		this.sheetListener = listener;
	}

	/**
	 * 获取底部虚拟按键栏的高度
	 */
	public int getNavigationBarHeight(Context activity) {
		// Stays 0 below API 21, when the system dimension is absent, or when no bar is detected.
		int result = 0;
		if (Build.VERSION.SDK_INT >= 21) {
			Resources res = activity.getResources();
			int resourceId = res.getIdentifier("navigation_bar_height", "dimen",
					"android");
			if (resourceId > 0 && hasNavigationBar(activity)) {
				result = res.getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	/**
	 * 底部虚拟按键栏是否存在
	 */
	@SuppressWarnings("rawtypes")
	private boolean hasNavigationBar(Context context) {
		// Starts from the system resource flag, then a system property read by reflection may
		// override it.
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool",
				"android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class systemPropertiesClass = Class
					.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(
					systemPropertiesClass, "qemu.hw.mainkeys");
			// A property value of "1" forces no bar and "0" forces a bar; any other value, or any
			// reflection failure, keeps the resource value.
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {

		}
		return hasNavigationBar;
	}

	@Override
	public void onClick( View v ) {
		// Taps on the dim area are ignored unless the sheet is cancelable on touch outside, and
		// then close it.
		if ( v.getId() == 10 && !isCancelableOnTouchOutside() ) {
			return;
		}

		// Dim-area taps reach here only when touch-outside cancel is on.
		switch(v.getId()){
			case 10:
				dismiss(true);
				break;
			case R.id.txt_btn_for_managerment_bank_card:{
				// The manage button opens card binding with mode 2 on a white background and mode
				// 3 otherwise, the same choice as the add-new row.
				if(getBackgroundColor() == Color.WHITE){
					ActivityNavigator.startBankCardBinding(getActivity(), 2, false);

				}else{
					ActivityNavigator.startBankCardBinding(getActivity(), 3, false);
				}
				break;
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position matches the adapter row because both use the same list.
		TSBankInfoEntity bankCard = bankCards.get(position);
		if(bankCard != null){
			// Choosing a real card notifies the listener and then closes the sheet, not cancelled.
			if(!bankCard.canAddNewCard){
				// Marks the close as not cancelled, so the onDismissed call in onDestroyView
				// reports false.
				dismissResult = false;

				if(sheetListener != null){
					sheetListener.onBankCardSelected(BankCardSelectSheet.this, 0, bankCard);
				}

			}else{

				//  添加新卡
				if(getBackgroundColor() == Color.WHITE){
					// Opening the binding screen leaves the sheet open; the early return skips
					// dismiss.
					ActivityNavigator.startBankCardBinding(getActivity(), 2, false);

				}else{
					ActivityNavigator.startBankCardBinding(getActivity(), 3, false);
				}
				return;
			}
		}
		// Reached after a real card is picked, and also for a null row, which closes the sheet
		// with dismissResult still true.
		dismiss(true);

	}
}
