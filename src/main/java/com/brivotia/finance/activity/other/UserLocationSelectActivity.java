/*
 * A map screen for picking an address. It keeps a marker fixed at the centre of the map view and
 * lists up to 20 points of interest found within 1000 m of a point. That point is the known
 * location at first, and after each finished camera move it is the map point under the centre.
 * Tapping a row opens UserOtherBaseInfoActivity with that item and closes this screen. The
 * location is read from UserSessionStore; until one exists, a placeholder row is shown and a
 * broadcast receiver waits for the first location before searching. Acting as the map's
 * LocationSource, the activity pushes currentLocation to the listener the map hands over in
 * activate, and search callbacks replace the shared searchResults list and refresh the adapter on
 * the main thread.
 */
package com.brivotia.finance.activity.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.finance.R;
import com.brivotia.finance.adapter.LocationSearchAdapter2;
import com.brivotia.finance.activity.user.UserOtherBaseInfoActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.entity.LocationSearchResultItem;
import com.brivotia.finance.utils.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Silences deprecation warnings, such as the one for Resources.getDrawable(int) in initViews.
 */
@SuppressWarnings("deprecation")
public class UserLocationSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener, LocationSource, PoiSearch.OnPoiSearchListener{

	private static final String logTag = UserLocationSelectActivity.class.getSimpleName();
	private EditText searchEditText = null;
	private MapView mapView;
	private AMap aMap;
	private TextView searchHintText;
	private ListView nearbyListView;
	private LocationSearchAdapter2 adapter = null;
	/**
	 * Shared with the adapter; its positions are the list rows that onItemClick indexes, and
	 * onPoiSearched clears and refills it.
	 */
	private List<LocationSearchResultItem> searchResults = new ArrayList<LocationSearchResultItem>();
	private LinearLayout searchControlContainer;
	private LinearLayout searchContentContainer;
	/**
	 * Pixel centre of the map view, computed once after the map loads; a view at x=0, y=200 sized
	 * 1080×1400 gives (540, 900).
	 */
	private Point centerPoint = null;
	/**
	 * Null until a location is known; this gates the placeholder row, the initial search and row
	 * clicks.
	 */
	private AMapLocation currentLocation;
	/**
	 * Set by the map in activate and cleared in deactivate; passing a location to it moves the
	 * my-location dot.
	 */
	private LocationSource.OnLocationChangedListener locationChangedListener;
	/**
	 * Outline colour of the accuracy circle; the fill below has alpha 10, so it is nearly
	 * transparent.
	 */
	private static final int strokeColor = Color.argb(180, 3, 145, 255);
	private static final int fillColor = Color.argb(10, 0, 0, 180);
	private Marker centerMarker;
	private PoiSearch.Query poiQuery;
	private PoiSearch poiSearch;
	private IntentFilter locationIntentFilter = null;
	private LocationChangedReceiver locationReceiver = null;;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapView = findViewCompat(R.id.map);
		// The MapView must receive onCreate with the saved state before initMap calls getMap; the
		// lifecycle overrides below forward the remaining events.
		mapView.onCreate(savedInstanceState);
		initMap();
		nearbyListView = findViewCompat(R.id.lst_nearby_address);
		currentLocation = UserSessionStore.getCurrentLocation();
		if(searchResults == null){
			searchResults = new ArrayList<LocationSearchResultItem>();
		}
		LocationSearchResultItem resultItem = new LocationSearchResultItem();

		// The placeholder row stays until the first successful search, because onPoiSearched
		// clears the list before adding results.
		if(currentLocation == null){
			resultItem.isGPSLocation = false;
			resultItem.buildingName = "定位中";
			resultItem.buildingDetailedAddress = "正在执行定位操作，请等待...";
			searchResults.add(resultItem);
		}
		if(adapter == null){
			adapter = new LocationSearchAdapter2(this,searchResults);
		}
		nearbyListView.setAdapter(adapter);
		nearbyListView.setOnItemClickListener(this);
		// Does nothing while no location is known; the receiver starts the search once a location
		// arrives.
		searchNearbyPois();
	}
	/**
	 * Called from initViews; any registration failure is swallowed, which leaves the screen
	 * without location updates.
	 */
	private void registerLocationReceiver(){
		if(locationIntentFilter == null){
			locationIntentFilter = new IntentFilter();
			locationIntentFilter.addAction("tsfinance.user.location_changed");
		}
		if(locationReceiver == null){
			locationReceiver = new LocationChangedReceiver();
		}
		try {
			this.registerReceiver(locationReceiver, locationIntentFilter);
		} catch (Exception e) {
			
		}
	}
	/**
	 * Errors are swallowed, for example when the receiver was never registered.
	 */
	private void unregisterLocationReceiver(){
		if(locationReceiver != null){
			try {
				this.unregisterReceiver(locationReceiver);
			} catch (Exception e) {
				
			}
		}
	}
	/**
	 * Queries with an empty keyword and type, limited to the cached city or to an empty string,
	 * and fetches page 0 of 20 items within a 1000 m circle sorted by distance. The result arrives
	 * later in onPoiSearched, which dismisses the loading dialog.
	 */
	private void searchNearbyPois(){
		if(currentLocation != null){
			String currentCityName = UserSessionStore.getCurrentCityName();
			poiQuery = new PoiSearch.Query("", "", TextUtils.isEmpty(currentCityName) ? "" : currentCityName);
			poiQuery.setPageSize(20);
			poiQuery.setPageNum(0);
			LatLonPoint latLonPoint = new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude());
			poiSearch = new PoiSearch(this, poiQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1000, true));
			poiSearch.searchPOIAsyn();
			showLoadingDialog();
		}
	}
	/**
	 * Same query as searchNearbyPois, but centred on an arbitrary map point; a null point starts
	 * no search and shows no dialog.
	 */
	private void searchPoisAround(LatLng latLng){
		if(latLng != null){
			String currentCityName = UserSessionStore.getCurrentCityName();
			if(TextUtils.isEmpty(currentCityName)){
				currentCityName = "";
			}
			poiQuery = new PoiSearch.Query("", "", currentCityName);
			poiQuery.setPageSize(20);
			poiQuery.setPageNum(0);
			LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,latLng.longitude);
			poiSearch = new PoiSearch(this, poiQuery);
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1000, true));
			poiSearch.searchPOIAsyn();
			showLoadingDialog();
		}
	}
	/**
	 * The map is fetched and configured only on the first call, while the listeners are attached
	 * on every call.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setupMapUi();
		}
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
	}
	/**
	 * Registering this activity as the location source means enabling my-location makes the map
	 * call activate, and the built-in my-location and zoom buttons are hidden.
	 */
	private void setupMapUi() {
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);
		applyLocationStyle();
	}
	private void applyLocationStyle(){
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_point));
		myLocationStyle.strokeColor(strokeColor);
		myLocationStyle.strokeWidth(5);
		myLocationStyle.radiusFillColor(fillColor);
		aMap.setMyLocationStyle(myLocationStyle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_location_selection;
	}

	@Override
	protected String getPageTitle() {
		return "选择地址";
	}

	private void bindViews(){
		findViewById(R.id.title_bar_left_layout).setOnClickListener(this);
		searchControlContainer = findViewCompat(R.id.ll_middle_search_control_container);
		searchControlContainer.setOnClickListener(this);
		searchEditText = findViewCompat(R.id.edt_title_bar_search);
		searchContentContainer = findViewCompat(R.id.ll_search_content_container);
		searchContentContainer.setVisibility(View.GONE);
		searchHintText = findViewCompat(R.id.txt_location_search_hint);
	}
	
	@Override
	protected void initViews() {
		bindViews();
		FrameLayout centerIconContainer = findViewCompat(R.id.fl_center_icon_container);
		Drawable centerIcon = this.getResources().getDrawable(R.mipmap.icon_for_screen_center);
		// Bottom padding of 90% of the icon height, so a 100 px icon gives 90 px and lifts the
		// icon above the centre; the container is then hidden.
		centerIconContainer.setPadding(0, 0, 0, (int)(centerIcon.getIntrinsicHeight() * 0.9));
		centerIconContainer.setVisibility(View.GONE);
		findViewCompat(R.id.img_for_back_to_current_location).setOnClickListener(this);
		// Paired with the unregister call in onDestroy.
		registerLocationReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		unregisterLocationReceiver();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_bar_left_layout:
				finish();
				break;
			case R.id.ll_middle_search_control_container:
				ActivityNavigator.startLocationSearchResultActivity(this, false);
				break;
			case R.id.img_for_back_to_current_location:
				moveToCurrentLocation();
				break;
			default:
				
				break;
		}
	}
	/**
	 * Animates over 100 ms to zoom 18 while keeping the current tilt and bearing, then re-pushes
	 * the location so the dot redraws; it does nothing while no location is known.
	 */
	private void moveToCurrentLocation(){
		if(currentLocation != null){
			CameraPosition position = new CameraPosition(new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude()),18, aMap.getCameraPosition().tilt,aMap.getCameraPosition().bearing);
			
			aMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 100, null);
			if(locationChangedListener != null){
				locationChangedListener.onLocationChanged(currentLocation);
			}
		}
	}
	@Override
	public void onCameraChange(CameraPosition position) {
		
	}

	/**
	 * Each finished pan or zoom converts the fixed screen centre into map coordinates and searches
	 * around it, so the list follows whatever sits under the centre marker.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		LatLng latLng = aMap.getProjection().fromScreenLocation(centerPoint);//得到地图上中线点由屏幕坐标系转到地图的坐标系
		Logger.debug(logTag, "onCameraChangeFinish中线点坐标的经度是:" + latLng.longitude);
		Logger.debug(logTag, "onCameraChangeFinish中线点坐标的纬度是:" + latLng.latitude);
		searchPoisAround(latLng);
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
		
	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		dismissLoadingDialog();
		// Results with any other code leave the list, and any placeholder row, unchanged.
		if (rCode == 1000) {
			Logger.debug(logTag, "目前的线程id是:" + Thread.currentThread().getId() + ",线程名称是:" + Thread.currentThread().getName());
			if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
				List<PoiItem> poiItems = poiResult.getPois(); // 取得第一页的poiitem数据，页数从数字0开始
				poiResult.getSearchSuggestionCitys(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
				if(searchResults == null){
					searchResults = new ArrayList<LocationSearchResultItem>();
				}else{
					// Clearing makes each search replace the previous rows instead of appending to
					// them.
					searchResults.clear();
				}
				if (poiItems != null && poiItems.size() > 0) {
					int index = 0;
					for(PoiItem poiItem : poiItems){
						LocationSearchResultItem item = new LocationSearchResultItem();
						item.buildingName = poiItem.getTitle();
						String detailBuildingName = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
						item.buildingDetailedAddress = detailBuildingName;
						item.latitude = poiItem.getLatLonPoint().getLatitude();
						item.longitude = poiItem.getLatLonPoint().getLongitude();
						// Only the first returned POI, at index 0, gets isGPSLocation set to true.
						if(index == 0){
							item.isGPSLocation = true;
						}else{
							item.isGPSLocation = false;
						}
						searchResults.add(item);
						index++;
					}
				}
				// The callback may arrive off the main thread, and adapter changes must happen on
				// it, so the refresh is posted to the activity's handler in that case.
				if(Looper.myLooper() != Looper.getMainLooper()){
					Logger.debug(logTag, "目前不在主线程中");
					getHandler().post(new Runnable() {
						
						@Override
						public void run() {
							if(adapter != null){
								adapter.setDataList(searchResults);
								adapter.notifyDataSetChanged();
							}
						}
					});
				}else{
					Logger.debug(logTag, "目前处理逻辑在主线程中.......");
					if(adapter != null){
						adapter.setDataList(searchResults);
						adapter.notifyDataSetChanged();
					}
				}
			} 
			 
		}
		
	}

	/**
	 * The map calls this after setMyLocationEnabled(true), and the stored listener is the only way
	 * this class updates the dot.
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		locationChangedListener = listener;
	}
	@Override
	public void deactivate() {
		locationChangedListener = null;
	}
	/**
	 * The view is measured by now, so the centre point is computed here before the first
	 * projection. Afterwards the known location is pushed, the camera zooms to 18 and the fixed
	 * marker is added.
	 */
	@Override
	public void onMapLoaded() {
		Logger.debug(logTag, "地图加载完毕");
		computeCenterPoint();
		LatLng latLng = aMap.getProjection().fromScreenLocation(centerPoint);//得到地图上中线点由屏幕坐标系转到地图的坐标系
		Logger.debug(logTag, "中线点坐标的经度是:" + latLng.longitude);
		Logger.debug(logTag, "中线点坐标的纬度是:" + latLng.latitude);
		if(currentLocation != null){
			if(locationChangedListener != null){
				locationChangedListener.onLocationChanged(currentLocation);
			}
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
		addCenterMarker();
		
	}
	/**
	 * Places the marker by screen pixels at the map view's centre, so it stays put on screen while
	 * the map moves beneath it; each call adds a new marker.
	 */
	private void addCenterMarker(){
		int screenWidth = (int)mapView.getX() + mapView.getWidth() / 2;
		int screenHeight = (int)mapView.getY() + mapView.getHeight() / 2;
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_for_screen_center));
		centerMarker = aMap.addMarker(markerOptions);
		centerMarker.setPositionByPixels(screenWidth,screenHeight);
	}
	private void computeCenterPoint(){
		if(centerPoint == null){
			int screenWidth = (int)mapView.getX() + mapView.getWidth() / 2;
			int screenHeight = (int)mapView.getY() + mapView.getHeight() / 2;
			Logger.debug(logTag, "地图的中心点坐标是:(" + screenWidth + "," + screenHeight + ")");
			centerPoint = new Point(screenWidth,screenHeight);
		}
	}
	private class LocationChangedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the first broadcast, arriving while no location is known yet, moves the blue
			// dot, zooms to 18, rebuilds the centre marker and searches around the new location.
			// Later broadcasts only refresh currentLocation on the line after this block.
			if("tsfinance.user.location_changed".equals(intent.getAction())){
				Logger.debug(logTag, "获取到新的坐标");
				if(currentLocation == null){
					Logger.debug(logTag, "执行附近的poi操作");
					if(locationChangedListener != null){
						locationChangedListener.onLocationChanged(UserSessionStore.getCurrentLocation());
						aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
						if(centerMarker != null){
							centerMarker.remove();
						}
						addCenterMarker();
					}
					currentLocation = UserSessionStore.getCurrentLocation();
					searchNearbyPois();
				}
				currentLocation = UserSessionStore.getCurrentLocation();
			}
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LocationSearchResultItem clickedItem = searchResults.get(position);
		// The locating row shown before any location is known is no address to pick.
		if(clickedItem != null && currentLocation != null){
			Intent intent = new Intent();
			// CLEAR_TOP drops any activities above an existing UserOtherBaseInfoActivity in the
			// task, which then receives the item under the extra key; finishing this screen
			// removes it as well.
			intent.setClass(this, UserOtherBaseInfoActivity.class);
			intent.putExtra("extra_selected_erea_info_list_result", clickedItem);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
}
