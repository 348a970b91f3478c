/*
 * Shows a map where the people in a location push appear as avatar markers, with a time-sorted
 * list of them below. findViewById registers with EventBus, picks the caller or receiver bottom
 * panel from the roleType extra, and centres the map on the current location. onEventMainThread
 * then handles each MAP_ADN_SERVICE event by rebuilding the markers and calling refreshMsgList.
 * Markers are added as avatars finish loading, and count, markerPush and overlayList decide when
 * the map is refitted. Clicks on the bottom panel dial numbers taken from the latest push, and
 * onDestroy unregisters from EventBus.
 */
package com.qf.rescue.ui.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.qf.rescue.R;
import com.qf.rescue.adapter.MapAdapter;
import com.qf.rescue.base.BaseFragmentActivity;
import com.qf.rescue.common.MyApplication;
import com.qf.rescue.model.Config;
import com.qf.rescue.model.EventMain;
import com.qf.rescue.model.PushMessageShareLoc;
import com.qf.rescue.utils.LBaiduLocUtil;
import com.qf.rescue.utils.LBaiduUtil;
import com.qf.rescue.utils.LFormat;
import com.qf.rescue.utils.LUserUtil;
import com.qf.rescue.weight.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 救援 地图模式
 */
public class MapInfoActivity extends BaseFragmentActivity implements View.OnClickListener, MapAdapter.OnCallFriendsListener {
    @Bind(R.id.mmap)
    MapView mMapView;
    @Bind(R.id.lv_message)
    ListView lvMessage;
    @Bind(R.id.layout_bottom)
    RelativeLayout layoutBottom;
    @Bind(R.id.layout_all_bottom)
    LinearLayout layoutAllBottom;
    @Bind(R.id.iv_show)
    ImageView ivShow;
    @Bind(R.id.layout_call110)
    RelativeLayout layoutCall110;
    @Bind(R.id.layout_becall110)
    RelativeLayout layoutBecall110;
    @Bind(R.id.layout_becall_view)
    RelativeLayout layoutBecallView;
    @Bind(R.id.layout_call_view)
    RelativeLayout layoutCallView;
    @Bind(R.id.layout_becall_contact)
    RelativeLayout layoutBecallContact;
    private BaiduMap mBaiduMap;
    /**
     * Latest location push received; the contact button reads its report list, and it stays null
     * until the first MAP_ADN_SERVICE event.
     */
    private PushMessageShareLoc pushMessage;
    private MapAdapter mMapAdapter;
    /**
     * Set just before the list starts its smooth scroll to the last row, so that the next idle
     * scroll state snaps to that row once and then clears it; user scrolls that end while it is
     * false are left alone.
     */
    private boolean isScroll = false;
    private List<PushMessageShareLoc.ReportInfo> reportInfoList;
    /**
     * Markers placed for the current push and their positions; both are cleared whenever a push
     * with reports resets the map, and the refit step reads them once every marker is in.
     */
    private List<Overlay> overlayList;
    private List<LatLng> latLngList;
    /**
     * Markers added so far for the current push, compared against that push's report count to know
     * when the last avatar has finished.
     */
    private int count = 0;
    /** Counts the pushes that reset the map; an avatar still loading for an older one adds no marker. */
    private int markerPush = 0;
    /**
     * Event type this screen reacts to; EventMain events of any other type are ignored.
     */
    public static final String MAP_ADN_SERVICE = "mapandservice";
    public static final String ALARM_URGENCY = "alarm_urgency";
    public static final String ALARM_EARLY = "alarm_early";
    /**
     * Values of the roleType extra: REPORT_ALARM shows the call panel, RECEIVE_ALARM the be-called
     * panel with the map kept above the bottom bar.
     */
    public static final String REPORT_ALARM = "report_alarm";
    public static final String RECEIVE_ALARM = "receive_alarm";
    public String alarmType, roleType;
    /**
     * True while the bottom list is shown; it flips only when the slide animation ends.
     */
    private boolean isShowView = true;

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_mapinfo);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public void findViewById() {
        // Pairs with the unregister in onDestroy; push events reach onEventMainThread from here
        // on.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        setLeftBtn(this);
        setViewTitle("动态查询");
        if (getIntent() != null) {
            alarmType = getIntent().getStringExtra("alarmType");
            roleType = getIntent().getStringExtra("roleType");
        }
        // With a roleType other than the two known values neither branch runs, and both panels
        // keep the visibility set in the layout.
        if (!TextUtils.isEmpty(roleType) && roleType.equals(REPORT_ALARM)) {
            layoutCallView.setVisibility(View.VISIBLE);
            layoutBecallView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(roleType) && roleType.equals(RECEIVE_ALARM)) {
            layoutCallView.setVisibility(View.GONE);
            layoutBecallView.setVisibility(View.VISIBLE);
            // For a receiver the map is laid out above the whole bottom bar, so the map ends where
            // that bar begins.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMapView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_all_bottom);
            mMapView.setLayoutParams(layoutParams);
        }
        reportInfoList = new ArrayList<>();
        mMapAdapter = new MapAdapter(this, reportInfoList, roleType);
        lvMessage.setAdapter(mMapAdapter);
        lvMessage.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs when the smooth scroll started in refreshMsgList comes to rest:
                // setSelection puts the last row in view, and clearing the flag makes later idle
                // states do nothing.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isScroll) {
                    lvMessage.setSelection(mMapAdapter.getCount() - 1);
                    isScroll = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mBaiduMap = mMapView.getMap();
        // The first view is centred on the position LBaiduLocUtil currently holds, at zoom 17,
        // before any push arrives.
        LatLng cenpt = new LatLng(LBaiduLocUtil.getInstance().getLat(), LBaiduLocUtil.getInstance().getLng());
//定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(17.0F)
                .build();
//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
//改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        overlayList = new ArrayList<>();
        latLngList = new ArrayList<>();
    }

    @Override
    public void setListener() {
        ivShow.setOnClickListener(this);
        layoutCall110.setOnClickListener(this);
        layoutBecall110.setOnClickListener(this);
        layoutBecallContact.setOnClickListener(this);
        mMapAdapter.setOnCallFriendsListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's back id is handled here too, beside the views registered in
            // setListener.
            case R.id.layout_back:
                finishActivity();
                break;
            case R.id.iv_show:
                showBottomView(isShowView);
                break;
            case R.id.layout_call110:
                LFormat.callPhone(this, "110");
                break;
            case R.id.layout_becall110:
                LFormat.callPhone(this, "110");
                break;
            case R.id.layout_becall_contact:
                // 尚未收到位置推送时没有可拨打的报警人
                if (pushMessage == null || pushMessage.getReport() == null) {
                    break;
                }
                // 拨打报警人（roleType 为 1）的电话
                for (PushMessageShareLoc.ReportInfo reportInfo : pushMessage.getReport()) {
                    if (reportInfo.getRoleType() == 1) {
                        LFormat.callPhone(this, reportInfo.getPhone());
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnCallFriends(int item) {
        // item is an index into reportInfoList, the list handed to the adapter, so it follows the
        // time order and the filtering done in refreshMsgList.
        LFormat.callPhone(this, reportInfoList.get(item).getPhone());
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(EventMain eventMain) {
        if (eventMain.getType().equals(MAP_ADN_SERVICE)) {
            pushMessage = (PushMessageShareLoc) eventMain.getEntity();
            // A push with an empty or missing report list leaves the old markers on the map and
            // only refreshes the list below.
            if (pushMessage.getReport() != null && pushMessage.getReport().size() > 0) {
                // The map, both lists and count are reset together, because count is later
                // compared with this push's report size, and a leftover value would trigger the
                // refit at the wrong callback.
                mBaiduMap.clear();
                overlayList.clear();
                latLngList.clear();
                count = 0;
                // Stamps every load callback of this batch: if push 1 is still loading avatars
                // when push 2 raises markerPush to 2, push 1's callbacks find 1 != 2 and add
                // nothing.
                final int push = ++markerPush;
                final int reportSize = pushMessage.getReport().size();
                for (PushMessageShareLoc.ReportInfo reportInfo : pushMessage.getReport()) {
                    // Latitude and longitude arrive as strings and are parsed with Double.valueOf,
                    // so each must hold a decimal number.
                    final LatLng latLng = new LatLng(Double.valueOf(reportInfo.getLatitude()),
                            Double.valueOf(reportInfo.getLongitude()));
                    latLngList.add(latLng);
                    // Each report gets its own inflated head view, which the callback later
                    // renders into the marker icon with BitmapDescriptorFactory.fromView, so the
                    // picture must be in the view before the marker is made.
                    final View view = LayoutInflater.from(this).inflate(R.layout.layout_map_head, null);
                    final CircleImageView circleImageView = (CircleImageView) view.findViewById(R.id.circle_iv);
                    // A roleType of 1 and every other role are drawn with different circle
                    // colours.
                    if (reportInfo.getRoleType() == 1) {
                        circleImageView.setCircleColor(99);
                    } else {
                        circleImageView.setCircleColor(88);
                    }
                    // A marker is added once its picture is shown: at once with the default
                    // picture for an empty headUrl, otherwise when the avatar has loaded.
                    CircleImageView.OnLoadingListener addMarker = new CircleImageView.OnLoadingListener() {
                        @Override
                        public void onLoadFinish() {
                            if (push != markerPush) {
                                return;
                            }
                            BitmapDescriptor bdGround = BitmapDescriptorFactory.fromView(view);
                            OverlayOptions option = new MarkerOptions().position(latLng)
                                    .icon(bdGround);
                            Overlay overlay = mBaiduMap.addOverlay(option);
                            overlayList.add(overlay);
                            count++;
                            // With three reports the refit runs on the third finished callback,
                            // whatever order the avatars load in; the map is then fitted to all
                            // overlays and adjusted by the largest distance between the positions.
                            if (count == reportSize) {
                                LBaiduUtil.zoomToSpan(mBaiduMap, overlayList);
                                LBaiduUtil.getLvCenter(mBaiduMap, LBaiduUtil.getMaxDistance(latLngList));
                            }
                        }
                    };
                    // The empty case calls the listener directly, so its marker is added before
                    // the loop moves on; the other two cases wait for CircleImageView to call
                    // back.
                    if (TextUtils.isEmpty(reportInfo.getHeadUrl())) {
                        circleImageView.setBitmap(R.drawable.photo_n);
                        addMarker.onLoadFinish();
                    } else if (reportInfo.getHeadUrl().contains("http")) {
                        circleImageView.setBitmapUrl(reportInfo.getHeadUrl(), addMarker);
                    } else {
                        // A relative headUrl such as img/a.png becomes Config.URL_SERVER +
                        // "/img/a.png"; any headUrl containing http anywhere is passed through
                        // unchanged.
                        circleImageView.setBitmapUrl(Config.URL_SERVER + "/" + reportInfo.getHeadUrl(), addMarker);
                    }
                }
            }
            // The list is refreshed for every push of this type, even one without reports.
            refreshMsgList(pushMessage);
        }
    }

    // 刷新气泡列表
    private void refreshMsgList(PushMessageShareLoc pushMessage) {
        // Reporters are added first and non-reporters after, but the sort below reorders the
        // merged list by time.
        List<PushMessageShareLoc.ReportInfo> allReport = new ArrayList<>();
        if (pushMessage.getReport() != null && pushMessage.getReport().size() > 0) {
            allReport.addAll(pushMessage.getReport());
        }
        if (pushMessage.getNotReport() != null && pushMessage.getNotReport().size() > 0) {
            allReport.addAll(pushMessage.getNotReport());
        }
        // Each push lists everyone again, so it replaces what the previous one listed.
        reportInfoList.clear();
        for (PushMessageShareLoc.ReportInfo entity : allReport) {
            // Leaves out the signed-in user's own entry, so the list and the index used by
            // OnCallFriends cover only other people.
            if (entity.getUserId() != LUserUtil.getInstance().getUser(this).getData().getUser().getId()) {
                reportInfoList.add(entity);
            }
        }
        // Sorted in place before the notify, so the adapter reads the new order on its next
        // layout.
        Collections.sort(reportInfoList, new PushReportComparator());
        mMapAdapter.notifyDataSetChanged();
        // Posted so the scroll starts after the list has taken the new rows; the flag lets
        // onScrollStateChanged settle on the last row when the 1000 ms scroll stops.
        lvMessage.post(new Runnable() {
            @Override
            public void run() {
                isScroll = true;
                lvMessage.smoothScrollToPositionFromTop(mMapAdapter.getCount() - 1, 0, 1000);
            }
        });
        // When the rows together are taller than the y700 dimension, the panel is capped at that
        // height and the list scrolls inside it; a shorter list leaves the current height
        // unchanged.
        if (LFormat.getListViewHeightBasedOnChildren(lvMessage) > getResources().getDimension(R.dimen.y700)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutBottom.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.y700);
            layoutBottom.setLayoutParams(layoutParams);
        }
    }

    // 显示或收起底部面板
    private void showBottomView(final boolean isShow) {
        // isShow true plays the slide-out and, when it ends, hides the list and shows the up
        // arrow; false plays the slide-in and restores the list and the down arrow.
        Animation exitAnimation;
        if (isShow) {
            exitAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        } else {
            exitAnimation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        }
        layoutAllBottom.startAnimation(exitAnimation);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShow) {
                    layoutBottom.setVisibility(View.GONE);
                    ivShow.setImageResource(R.drawable.btn_top);
                } else {
                    layoutBottom.setVisibility(View.VISIBLE);
                    ivShow.setImageResource(R.drawable.btn_bottom);
                }
                // Toggled only here, after the animation, so a tap during the animation passes the
                // old value again and replays the same direction.
                isShowView = !isShowView;
            }
        });
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in findViewById, so the finished activity gets no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 按创建时间升序排列报警信息
     */
    private class PushReportComparator implements Comparator<PushMessageShareLoc.ReportInfo> {
        @Override
        public int compare(PushMessageShareLoc.ReportInfo bean1, PushMessageShareLoc.ReportInfo bean2) {
            // Ascending order: the result is negative when bean1's createTime stamp is earlier, so
            // the newest entry ends up last, where the list scrolls to.
            return (int) (LFormat.dateToStamp(bean1.getCreateTime()) - LFormat.dateToStamp(bean2.getCreateTime()));
        }
    }

}
