/*
 * Loads one dynamic post by its "dynamicId" argument and renders it as a single list. The list has
 * a header block with the post's address, phone, working hours, text, end date and images,
 * followed by the recharge and coupon offers attached to the post. getDynamicInfo fetches the post
 * once on view creation, stores it in dynamicBean and calls bindViews. bindViews builds the coupon
 * adapter and registers bindHeader as the header callback. bindHeader reads both dynamicBean and
 * couponAdapter, so it depends on bindViews having set them first.
 */
package com.lordatra.passkey_shop.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.DiscountBean;
import com.lordatra.passkey_shop.model.DynamicBean;
import com.lordatra.passkey_shop.ui.activity.LocationShowActivity;
import com.lordatra.passkey_shop.ui.adapter.DynamicDetailCouponAdapter;
import com.lordatra.passkey_shop.ui.adapter.DynamicImageAdapter;
import com.lordatra.passkey_shop.ui.base.BaseFragment;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.RxBusUtils;
import com.lordatra.passkey_shop.utils.StringUtils;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DynamicDetailFragment extends BaseFragment {
    /**
     * These header views are not bound by annotation: bindHeader looks them up inside the header
     * view whenever the adapter's header callback runs.
     */
    SimpleDraweeView sdv_header;
    TextView tv_shopName;
    TextView tv_address;
    TextView tv_content;
    TextView tv_time;
    TextView tv_activity_label;
    TextView tv_phone;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_praise)
    TextView tv_praise;
    @BindView(R.id.tv_comment)
    TextView tv_comment;

    DynamicDetailCouponAdapter couponAdapter;

    private DynamicBean dynamicBean;
    private String dynamicId = "";
    private String sellerId = "";

    @Override
    public int getContentViewId() {
        return R.layout.fragment_dynamic_detail;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dynamicId = getArguments().getString("dynamicId");
        sellerId = getArguments().getString("sellerId");
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(),
                LinearLayoutManager.VERTICAL,
                false
        );
        // Only the layout manager is set here. The adapter is attached in bindViews once the post
        // has arrived.
        recyclerview.setLayoutManager(layoutManager);

        getDynamicInfo();


    }

    @Override
    public void onDetach() {

        RxBusUtils.unSubscribe(this);
        super.onDetach();
    }

    private void getDynamicInfo() {
        DialogProgress.show(getContext());
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("id", dynamicId);
        ApiService.getInstance()
                .getDynamicInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<DynamicBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        // On failure nothing is bound, so the list stays without an adapter and
                        // the counters keep their layout text.
                        Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse<DynamicBean> response) {
                        DialogProgress.dismiss();
                        if (response.result) {
                            dynamicBean = response.data;
                            bindViews();
                        } else {
                            Toast.makeText(getContext(), response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void bindViews() {
        // With a likeCount of 12 this reads 点赞(12). The comment counter uses the same pattern.
        tv_praise.setText("点赞(" + dynamicBean.likeCount + ")");
        tv_comment.setText("评论(" + dynamicBean.commentCount + ")");

        //领券中心
        ArrayList<DiscountBean> discountList = new ArrayList<>();
        // Recharge offers are added first and then coupons, so the list holds all recharge entries
        // followed by all coupons. A null group is skipped.
        if (dynamicBean.recharge != null) {
            discountList.addAll(dynamicBean.recharge);
        }

        if (dynamicBean.coupon != null) {
            //优惠券 type 转换为列表使用的类型：1 -> 4，其余 -> 3
            for (DiscountBean discount : dynamicBean.coupon) {
                // The type is rewritten on the bean objects themselves, so this loop must run once
                // per response. Run twice, a coupon with type 1 would become 4 and then 3.
                discount.type = discount.type == 1 ? 4 : 3;
            }
            discountList.addAll(dynamicBean.coupon);
        }

        couponAdapter = new DynamicDetailCouponAdapter(getContext(), discountList);
        couponAdapter.setEmptyAndErrorLayoutId(R.layout.common_empty_hide, R.layout.common_net_error);
        couponAdapter.setHeaderView(R.layout.block_dynamic_detail_header,
                new BaseRecyclerViewAdapter.BindHeadBottomCallback() {
                    @Override
                    public void bindHeaderBottom(RecyclerView.ViewHolder viewHolder) {
                        // The header is filled through this callback, so bindHeader runs only when
                        // the adapter supplies the header's view holder.
                        bindHeader(viewHolder.itemView);
                    }
                });
        recyclerview.setAdapter(couponAdapter);
        // The flag is set after setAdapter. isOver is compared to exactly 1, so any other value
        // counts as not over.
        couponAdapter.setIsTimeOver(dynamicBean.isOver == 1);//0 表进行中，1表结束
    }

    private void bindHeader(View view) {
        tv_address = view.findViewById(R.id.tv_address);
        tv_content = view.findViewById(R.id.tv_content);
        tv_time = view.findViewById(R.id.tv_time);
        tv_activity_label = view.findViewById(R.id.tv_activity_label);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_address.setText(dynamicBean.address);
        tv_phone.setText(dynamicBean.phone);

        TextView tv_workTime = view.findViewById(R.id.tv_workTime);
        tv_workTime.setText(dynamicBean.workTime);

        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The post's latitude and longitude travel to LocationShowActivity as the "lat"
                // and "lng" extras.
                Intent intent = new Intent(getContext(), LocationShowActivity.class);
                intent.putExtra("lat", dynamicBean.latitude);
                intent.putExtra("lng", dynamicBean.longitude);
                startActivity(intent);
            }
        });

        tv_content.setText(dynamicBean.content);
        tv_time.setText(StringUtils.timeFormat(dynamicBean.endTime, "yyyy.MM.dd") + "截止");
        // couponAdapter is already set here because bindViews creates it before registering this
        // callback. With no offers, the activity label and end date become INVISIBLE, which keeps
        // their space in the layout.
        if (couponAdapter.getData().size() == 0) {
            tv_activity_label.setVisibility(View.INVISIBLE);
            tv_time.setVisibility(View.INVISIBLE);
        }
        // This runs before images is checked, so the check sees whatever this call leaves in the
        // list.
        dynamicBean.loadImgUrlsToList();
        RecyclerView rcv_img = (RecyclerView)
                view.findViewById(R.id.rcv_img);

        // The image grid starts hidden and is shown only when the post has at least one image,
        // laid out three per row.
        rcv_img.setVisibility(View.GONE);
        //有图的动态
        if (dynamicBean.images != null && dynamicBean.images.size() > 0) {
            rcv_img.setVisibility(View.VISIBLE);
            DynamicImageAdapter imageAdapter = new DynamicImageAdapter(getContext(), dynamicBean.images);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            rcv_img.setLayoutManager(gridLayoutManager);
            rcv_img.setAdapter(imageAdapter);
        }
    }
}
