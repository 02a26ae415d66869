/*
 * Lets the user search places by keyword and hand one result back to UserOtherBaseInfoActivity.
 * The text watcher shows the search and clear icons only while the box holds text. Tapping search
 * runs an asynchronous PoiSearch limited to the stored city name. onPoiSearched rebuilds
 * resultItems from the hits and refreshes the adapter on the main thread. resultItems is the same
 * list instance the adapter holds, so a tapped position indexes it directly in onItemClick.
 */
package com.brivotia.finance.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.adapter.LocationSearchAdapter;
import com.brivotia.finance.activity.user.UserOtherBaseInfoActivity;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.entity.LocationSearchResultItem;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地址结果页面
 */
public class LocationSearchResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {
    /**
     * For 日志标记
     */
    private static final String TAG = LocationSearchResultActivity.class.getSimpleName();

    //定义组件
    private EditText searchEditText = null;//title bar 中间关键字搜索框
    /**
     * The adapter is created over resultItems in initViews, and every later refresh passes that
     * same instance back with setDataList.
     */
    private ListView resultListView = null;//搜索结果展示
    private LocationSearchAdapter resultAdapter = null;//搜索结果展示adapter

    //当前搜索结果
    private List<LocationSearchResultItem> resultItems = new ArrayList<LocationSearchResultItem>();//搜索结果集合

    //设置当前用户所在的经纬度
    private LatLonPoint location = null;

    //定义title bar 的操作图标
    private TextView searchHintView;//页面提示文本
    private LinearLayout searchContentContainer;//页面搜索主容器
    private FrameLayout clearKeywordsContainer;//清空input条目
    private FrameLayout titleBarRightLayout;//右上角搜索图标

    @Override
    protected int getLayoutId() {
        // The layout must contain every view id looked up in initViews and initSearchTitleBar, or
        // those lookups return null.
        return R.layout.activity_location_search_result;
    }

    @Override
    protected void initViews() {
        // The base setup runs before this page binds its own views.
        super.initViews();

        initSearchTitleBar();

        resultListView = findViewCompat(R.id.lst_for_search_result);

        //初始化搜索adapter
        resultAdapter = new LocationSearchAdapter(this, resultItems);
        // Clearing or refilling resultItems later needs only setDataList and notifyDataSetChanged,
        // because the adapter already holds this list.
        resultListView.setAdapter(resultAdapter);

        //为经纬度赋值
        double longitude = UserSessionStore.getCurrentLongitude();
        double latitude = UserSessionStore.getCurrentLatitude();
        // A coordinate of 0.1 or less on either axis leaves location null. For example, a stored
        // 0.0/0.0 pair gives no point, and negative coordinates are skipped the same way.
        if (longitude > 0.1 && latitude > 0.1) {
            location = new LatLonPoint(latitude, longitude);
        }

        // Taps are handled by onItemClick below, which indexes resultItems by position.
        resultListView.setOnItemClickListener(this);
    }

    private void initSearchTitleBar() {
        //左上角返回按钮
        this.findViewById(R.id.title_bar_left_layout).setOnClickListener(this);

        //右上角搜索图标
        titleBarRightLayout = this.findViewById(R.id.title_bar_right_layout);
        // The search icon starts hidden and is shown by the text watcher only once the box holds
        // text.
        titleBarRightLayout.setVisibility(View.GONE);
        titleBarRightLayout.setOnClickListener(this);

        //设置关键字搜索框
        searchEditText = findViewCompat(R.id.edt_title_bar_search);

        searchContentContainer = findViewCompat(R.id.ll_search_content_container);
        searchHintView = findViewCompat(R.id.txt_location_search_hint);
        // The hint is hidden and the search container is shown, so the page opens in input mode.
        searchHintView.setVisibility(View.GONE);
        searchContentContainer.setVisibility(View.VISIBLE);
        //清除关键字条目
        clearKeywordsContainer = findViewCompat(R.id.fl_clear_key_words_container);
        clearKeywordsContainer.setOnClickListener(this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the clear button and the search icon follow whether the box is empty.
                // Typing one character shows them, and deleting the last character hides them
                // again.
                if (s != null && s.length() > 0) {
                    clearKeywordsContainer.setVisibility(View.VISIBLE);
                    titleBarRightLayout.setVisibility(View.VISIBLE);
                } else {
                    clearKeywordsContainer.setVisibility(View.GONE);
                    titleBarRightLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_layout:
                this.finish();
                break;

            //点击搜索图标直接搜索
            case R.id.title_bar_right_layout:
                // The keyboard toggle runs 500 ms later, after searchPoi below has already sent
                // the query. It acts only if isSoftInputUnspecified reports true at that moment,
                // and toggleSoftInput flips the keyboard's current state.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //当前输入法是隐藏状态时，才弹出输入法
                        if (isSoftInputUnspecified()) {
                            InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            //显示或者隐藏输入法
                            imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }, 500L);

                //搜索
                searchPoi();
                break;

            // setText("") fires the text watcher, which hides this button and the search icon. The
            // shared list is then emptied so the old results disappear from the list view.
            case R.id.fl_clear_key_words_container:
                searchEditText.setText("");
                if (resultItems != null) {
                    resultItems.clear();
                }
                resultAdapter.setDataList(resultItems);
                resultAdapter.notifyDataSetChanged();
                break;
        }
    }

    //定义查询
    private PoiSearch.Query query = null;
    private PoiSearch poiSearch = null;

    //关键字搜索，查询所有周边地址信息
    private void searchPoi() {
        // An empty keyword only shows a toast, so no query is sent and no loading dialog appears.
        String keyWord = searchEditText.getText().toString();
        //检查是否输入关键字
        if (StringUtils.isNotEmpty(keyWord)) {
            String cityCode = UserSessionStore.getCurrentCityName();

            // A missing city name is replaced by an empty string so the Query constructor never
            // receives null.
            if (TextUtils.isEmpty(cityCode)) {
                cityCode = "";
            }
            // Only the first page of at most 20 items is requested, and no later page is ever
            // fetched.
            query = new PoiSearch.Query(keyWord, "", cityCode);
            //设置每页最多返回多少条poiItem
            query.setPageSize(20);
            //设置查第一页
            query.setPageNum(0);

            // The query names no location, so it is sent whether or not one was stored.
            poiSearch = new PoiSearch(this, query);
            // The listener must be set before searchPOIAsyn so the answer reaches onPoiSearched,
            // which also dismisses the loading dialog shown just below.
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
            //显示加载页面
            showLoadingDialog();
        } else {
            ToastUtils.showToast(this, "关键字为空，请输入关键字");
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The dialog is dismissed on every outcome. When the check below fails, the earlier
        // results stay on screen and no message is shown.
        dismissLoadingDialog();
        if (rCode == 1000 && result != null && result.getQuery() != null) {
            List<PoiItem> poiItems = result.getPois();
            result.getSearchSuggestionCitys();
            if (resultItems == null) {
                resultItems = new ArrayList<LocationSearchResultItem>();
            } else {
                // The old results are cleared first so two searches never mix. A search with no
                // hits leaves the list empty, and the view shows nothing.
                resultItems.clear();
            }
            if (poiItems != null && poiItems.size() > 0) {
                LocationSearchResultItem searchResultItem = null;
                for (PoiItem item : poiItems) {
                    //设置搜索实体数据
                    searchResultItem = new LocationSearchResultItem();
                    searchResultItem.buildingName = item.getTitle();
                    // City, area name and snippet are joined directly with no separator between
                    // them.
                    searchResultItem.buildingDetailedAddress = item.getCityName() + item.getAdName() + item.getSnippet();
                    searchResultItem.latitude = item.getLatLonPoint().getLatitude();
                    searchResultItem.longitude = item.getLatLonPoint().getLongitude();
                    // The keyword is read when the answer arrives, so text edited during the
                    // search is stored instead of the text that was searched.
                    searchResultItem.searchKeyword = searchEditText.getText().toString();

                    resultItems.add(searchResultItem);
                }
            }
            // The adapter must be refreshed on the main thread, so a callback on any other thread
            // posts the refresh through the activity's handler.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Logger.debug(TAG, "目前不在主线程中");
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultAdapter != null) {
                            resultAdapter.setDataList(resultItems);
                            resultAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                Logger.debug(TAG, "目前处理逻辑在主线程中.......");
                if (resultAdapter != null) {
                    resultAdapter.setDataList(resultItems);
                    resultAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * This method is required by the listener interface. It does nothing here because this page
     * issues no single-item searches.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    //列表条目点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches resultItems because the adapter displays this same list.
        LocationSearchResultItem selectedItem = resultItems.get(position);
        if (selectedItem != null) {
            //带着选中结果返回上层页面并关闭当前页面
            Intent intent = new Intent();
            // FLAG_ACTIVITY_CLEAR_TOP returns to an existing UserOtherBaseInfoActivity and closes
            // the pages above it. This page also finishes. UserAreaSelectActivity uses the same
            // extra key to send an ArrayList of areas, so the receiver can get either type under
            // it.
            intent.setClass(this, UserOtherBaseInfoActivity.class);
            intent.putExtra("extra_selected_erea_info_list_result", selectedItem);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
