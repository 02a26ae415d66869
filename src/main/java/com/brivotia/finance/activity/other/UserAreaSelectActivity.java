/*
 * One level of a cascading area picker. Each level runs in its own instance of this activity. It
 * lists the areas under parentId from the local dictionary. Each tap adds the chosen area to
 * selectedAreas. Up to the third level, a tap opens the next level with that area's code as the
 * new parent. A tap at the third level sends the whole list to UserOtherBaseInfoActivity.
 */
package com.brivotia.finance.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivotia.finance.R;
import com.brivotia.finance.adapter.AreaSelectorAdapter;
import com.brivotia.finance.activity.user.UserOtherBaseInfoActivity;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.entity.AreaInfoEntity;
import com.brivotia.finance.analytics.DictionaryDao;
import com.brivotia.finance.utils.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择
 */
public class UserAreaSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * For 日志标记
     */
    private static final String TAG = UserAreaSelectActivity.class.getSimpleName();

    //地区选择listview
    private ListView areaListView = null;
    //地区选择listview适配器
    private AreaSelectorAdapter areaAdapter = null;
    //每个地区展示列表
    private List<AreaInfoEntity> areaList = new ArrayList<AreaInfoEntity>();

    //父节点id
    private String parentId = null;
    //记录是否已到叶子节点
    private boolean isLeafNode = true;
    //当前层级
    private int areaLevel = 1;
    //选择下来的地址信息
    private ArrayList<AreaInfoEntity> selectedAreas = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_area_selector;
    }

    @Override
    protected void initData(Bundle bundle) {
        // With no extras, parentId is null, the level is 1 and isLeafNode is true.
        parentId = getIntent().getStringExtra("extra_parent_id");
        isLeafNode = getIntent().getBooleanExtra("extra_is_leaf_node", true);
        //获取当前层级
        areaLevel = getIntent().getIntExtra("extra_current_erea_level", 1);
        //获取当前已选择地址信息
        selectedAreas = (ArrayList<AreaInfoEntity>) getIntent().getSerializableExtra("extra_current_selected_area_info_list");
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.text_for_user_area_selector_page_title);
    }

    @Override
    protected void initViews() {
        initTitleBar();
        //初始化地区展示listview
        areaListView = this.findViewCompat(R.id.lst_user_area_selector);
        //填充地区数据
        loadAreaList();
        // loadAreaList must run first: it replaces areaList, and the adapter keeps whatever
        // list it is built with.
        areaAdapter = new AreaSelectorAdapter(this, areaList, isLeafNode);
        areaListView.setAdapter(areaAdapter);
        areaListView.setOnItemClickListener(this);
    }

    private void loadAreaList() {
        // The whole list comes from the local dictionary for the given parentId, and no network
        // call is made.
        areaList = DictionaryDao.AreaInfoDao.queryAreasByParent(parentId);
    }

    //列表点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaInfoEntity selectedArea = null;
        // The level is raised before the check below. Starting at 1, the first tap makes it 2 and
        // opens level 2, and the second tap makes it 3. The third tap makes it 4, which exceeds 3
        // and returns the three chosen areas.
        areaLevel++;
        selectedArea = areaList.get(position);
        if (selectedAreas == null) {
            selectedAreas = new ArrayList<AreaInfoEntity>();
        }
        //将当前地址添加到集合中
        selectedAreas.add(selectedArea);

        //层级超过三级时，直接跳转到上层页面
        if (areaLevel > 3) {
            Intent intent = new Intent();
            intent.setClass(this, UserOtherBaseInfoActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP closes every area picker stacked above
            // UserOtherBaseInfoActivity and returns there with the full selection.
            intent.putExtra("extra_selected_erea_info_list_result", selectedAreas);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            //跳转到下一级地区
            ActivityNavigator.startAreaSelectActivity(this, areaLevel, selectedAreas, selectedArea.areaCode, true, true);
        }
    }
}
