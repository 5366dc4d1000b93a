/*
 * Lets a seller view the shop's current discount activity or, when the server reports none, build
 * and publish a new one. On start it fetches the current activity: a non-null result is shown
 * read-only with the days left, and a null one reveals the add button. Each discount picked on
 * DiscountChooseActivity comes back through onActivityResult into addItem, which switches the list
 * to editable and installs a bottom row for choosing the validity period, adding more items and
 * submitting. The chosen period is kept in validDay, which preview and submit both require. Submit
 * splits the items into recharge and coupon lists and posts them as JSON.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.ActivityBean;
import com.lordatra.passkey_shop.model.DayBean;
import com.lordatra.passkey_shop.model.DiscountBean;
import com.lordatra.passkey_shop.ui.adapter.ChooseValidDaysAdapter;
import com.lordatra.passkey_shop.ui.adapter.DiscountAddAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.JsonUtils;
import com.lordatra.passkey_shop.utils.SimpleCallback;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DiscountSettingActivity extends BaseActivity {
    /**
     * One adapter serves both modes: read-only for a published activity and editable while
     * drafting. Preview and submit both read its data list.
     */
    DiscountAddAdapter mAdapter;

    @BindView(R.id.btn_add)
    Button btn_add;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;

    @Override
    public int getContentViewId() {
        return R.layout.activity_discount_show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("优惠设置");

        // Until the current-activity request answers, only the empty view shows. The add button is
        // revealed only by showCurrentActivity, and only when the server reports no activity.
        rl_empty.setVisibility(View.VISIBLE);
        btn_add.setVisibility(View.INVISIBLE);
        recyclerview.setVisibility(View.INVISIBLE);

        mAdapter = new DiscountAddAdapter(this, new ArrayList<DiscountBean>());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);

        // The adapter calls this when its list becomes empty, and the empty view then takes the
        // list's place.
        mAdapter.setEmptyCallback(new SimpleCallback() {
            @Override
            public void call(Object object) {
                recyclerview.setVisibility(View.INVISIBLE);
                rl_empty.setVisibility(View.VISIBLE);
            }
        });

        getCurrentActivity();

        // The calendar icon opens the activity history. addItem later replaces it with a 预览 text
        // button.
        setTopRightBtn(R.mipmap.icon_calendar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(ActivityHistoryActivity.class);
            }
        });
    }

    /**
     * The first discount is chosen here with no extras. Later additions go through the bottom
     * row's add icon, which also passes payType and couponType. Either way the result arrives in
     * onActivityResult.
     */
    @OnClick(R.id.btn_add)
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                Intent it = new Intent(this, DiscountChooseActivity.class);
                startActivityForResult(it, 4097);
                break;
        }
    }


    /**
     * Null until the server answers. It then holds the fetched current activity, or, once submit
     * runs, the draft being published.
     */
    private ActivityBean activityBean;

    /**
     * 获取当前活动
     */
    private void getCurrentActivity() {
        DialogProgress.show(this);
        // Only the default parameters are posted. The response is observed on the main thread, so
        // the callbacks can touch views directly.
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        ApiService.getInstance()
                .getCurrentActivity(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ActivityBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(DiscountSettingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse<ActivityBean> response) {
                        DialogProgress.dismiss();
                        // A successful response whose data is null means no activity is running.
                        // showCurrentActivity treats that as the drafting case.
                        if (response.result) {
                            activityBean = response.data;
                            showCurrentActivity();
                        } else {
                            Toast.makeText(DiscountSettingActivity.this, response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void showCurrentActivity() {
        // With no running activity, the empty view stays and the add button appears, which is the
        // only way into drafting.
        if (activityBean == null) {
            rl_empty.setVisibility(View.VISIBLE);
            btn_add.setVisibility(View.VISIBLE);
            recyclerview.setVisibility(View.INVISIBLE);
        } else {
            rl_empty.setVisibility(View.INVISIBLE);
            recyclerview.setVisibility(View.VISIBLE);

            // Published items cannot be edited.
            mAdapter.setEditable(false);

            // endDate is read as a whole number of days left, so it must parse as an integer. For
            // example, "12" gives 12, and the bottom row reads 距离活动结束：12天.
            mAdapter.setLeftDay(Integer.parseInt(activityBean.endDate));
            mAdapter.setBottomView(R.layout.adapter_discount_setting_published_bottom, new BaseRecyclerViewAdapter.BindHeadBottomCallback() {
                @Override
                public void bindHeaderBottom(RecyclerView.ViewHolder holder) {
                    TextView leftDay = holder.itemView.findViewById(R.id.tv_left_day);
                    leftDay.setText("距离活动结束：" + activityBean.endDate + "天");
                }
            });

            // Coupon types are remapped before display: server type 1 becomes local 4, and any
            // other value becomes 3. submit maps them back, with 4 going to 1 and anything else to
            // 2, so server type 2 goes out again as 2.
            if (activityBean.coupon != null) {
                for (DiscountBean discountBean : activityBean.coupon) {
                    // server coupon type to local list type
                    discountBean.type = discountBean.type == 1 ? 4 : 3;
                }
            }

            mAdapter.refresh(activityBean.getDiscountList());
        }
    }

    /**
     * Runs once for each discount returned from the chooser. Each call re-enters draft mode: it
     * makes the list editable, installs a fresh bottom-row binder and puts the preview button
     * where the calendar icon was. The item itself is appended last.
     */
    private void addItem(DiscountBean discountBean) {
        recyclerview.setVisibility(View.VISIBLE);
        rl_empty.setVisibility(View.INVISIBLE);

        mAdapter.setEditable(true);

        // The binder re-reads validDay whenever the bottom row is bound. chooseTime calls
        // refreshBottom, so the period text follows the latest pick.
        mAdapter.setBottomView(R.layout.adapter_discount_setting_not_pub_bottom, new BaseRecyclerViewAdapter.BindHeadBottomCallback() {
            @Override
            public void bindHeaderBottom(RecyclerView.ViewHolder holder) {
                TextView tv_validTime = holder.itemView.findViewById(R.id.tv_validTime);
                // Before a period is picked, the layout's own text is left unchanged.
                if (validDay != null) {
                    tv_validTime.setText(validDay.dayStr);
                }

                holder.itemView.findViewById(R.id.rl_validTime).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseTime();
                    }
                });
                holder.itemView.findViewById(R.id.img_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Zero means the list has no item of that group. The loop keeps the last
                        // matching type in each group. For example, items of types
                        // TYPE_PAY_FOR_TIMES and then TYPE_SHARE_FOR_COUPON give payType
                        // TYPE_PAY_FOR_TIMES and couponType TYPE_SHARE_FOR_COUPON.
                        int payType = 0;
                        int couponType = 0;

                        List<DiscountBean> discountBeans = mAdapter.getData();
                        for (DiscountBean discountBean : discountBeans) {
                            if (discountBean.type == DiscountBean.TYPE_PAY_FOR_DISCOUNT || discountBean.type == DiscountBean.TYPE_PAY_FOR_TIMES) {
                                payType = discountBean.type;
                            }
                            if (discountBean.type == DiscountBean.TYPE_SHARE_FOR_COUPON || discountBean.type == DiscountBean.TYPE_SHARE_FOR_DISCOUNT) {
                                couponType = discountBean.type;
                            }
                        }

                        Intent it = new Intent(DiscountSettingActivity.this, DiscountChooseActivity.class);
                        it.putExtra("payType", payType);
                        it.putExtra("couponType", couponType);
                        startActivityForResult(it, 4097);
                    }
                });
                holder.itemView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
            }
        });

        mAdapter.addItem(discountBean);

        // Drafting swaps the calendar icon for a 预览 text button. Repeating this on every addItem
        // simply installs the same listener again.
        hideTopRightBtn();
        setTopRightText("预览", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview needs at least one item and a chosen period. The list is passed as JSON
                // under "data", and the period's day count goes under "day".
                if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                    Toast.makeText(DiscountSettingActivity.this, "", Toast.LENGTH_SHORT).show();
                } else {
                    if (validDay == null) {
                        Toast.makeText(DiscountSettingActivity.this, "请设置活动有效期", Toast.LENGTH_SHORT).show();
                    } else {

                        Intent intent = new Intent(DiscountSettingActivity.this, DiscountPreviewActivity.class);
                        intent.putExtra("data", JsonUtils.toJson(mAdapter.getData()));
                        intent.putExtra("day", validDay.days);
                        startActivity(intent);

                    }

                }

            }
        });
    }

    /**
     * The period picked in chooseTime's dialog. It stays null until then, and both preview and
     * submit stop with a toast while it is null.
     */
    private DayBean validDay;

    /**
     * Lists the options from Conf.getActivityValidDays in a dialog. The RecyclerView is looked up
     * only after show(), because the dialog's content view exists only once the dialog is shown.
     */
    private void chooseTime() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(R.layout.dialog_common_recycler)
                .show();

        RecyclerView rcv = dialog.findViewById(R.id.recyclerview);

        ChooseValidDaysAdapter adapter = new ChooseValidDaysAdapter(this, Conf.getActivityValidDays());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv.setLayoutManager(layoutManager);
        rcv.setAdapter(adapter);

        adapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stores the pick, refreshes only the bottom row so its period text updates, then
                // closes the dialog.
                validDay = adapter.getItem(position);
                mAdapter.refreshBottom();

                dialog.dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });

    }

    /**
     * Builds a new ActivityBean from the draft list and posts it. Each listed bean is copied into
     * a new DiscountBean rather than sent as is. This lets validTime carry the day count instead
     * of the dayStr label set in onActivityResult, and lets coupon types be mapped back without
     * changing what the list shows.
     */
    private void submit() {
        if (mAdapter.getData().size() == 0) {
            Toast.makeText(DiscountSettingActivity.this, "请先添加活动", Toast.LENGTH_SHORT).show();
        } else if (validDay == null) {
            Toast.makeText(DiscountSettingActivity.this, "请设置活动有效期", Toast.LENGTH_SHORT).show();

        } else {
            activityBean = new ActivityBean();
            activityBean.validDay = validDay.days;
            activityBean.sellerId = getUserBean().userId;

            activityBean.coupon = new ArrayList<>();
            activityBean.recharge = new ArrayList<>();

            List<DiscountBean> data = mAdapter.getData();
            for (DiscountBean bean : data) {
                DiscountBean beanNew = new DiscountBean();
                beanNew.money = bean.money;//充值金额
                beanNew.discount = bean.discount;  //  折扣
                // The day count is sent as a string; for example, a 30-day period becomes "30".
                beanNew.validTime = bean.validDays.days + "";//有效期
                beanNew.type = bean.type;// 类型
                beanNew.serviceItem = bean.serviceItem;//服务项目
                beanNew.fullConsumption = bean.fullConsumption;// 满消费金额
                beanNew.reductionConsumption = bean.reductionConsumption;//  减消费金额


                // An item that is neither a pay type nor a coupon matches neither branch and is
                // left out of the payload.
                if (beanNew.isPayType()){
                    activityBean.recharge.add(beanNew);
                } else if (beanNew.isCoupon()){
                    // local list type back to server coupon type
                    beanNew.type = beanNew.type == 4 ? 1 : 2;
                    activityBean.coupon.add(beanNew);
                }

            }

            HashMap<String, Object> params = ApiService.getDefaultPostValues();
            // The whole activity travels as a single JSON string under "data", alongside the
            // default fields.
            params.put("data", JsonUtils.toJson(activityBean));

            DialogProgress.show(this);
            ApiService.getInstance().setActivity(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogProgress.dismiss();
                            Toast.makeText(DiscountSettingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            DialogProgress.dismiss();

                            if (baseResponse.result) {
                                Toast.makeText(DiscountSettingActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                // On success the screen closes. On failure the draft list is left
                                // as it was, so send can be pressed again.
                                finish();

                            } else {
                                Toast.makeText(DiscountSettingActivity.this, "发布失败：" + baseResponse.msg, Toast.LENGTH_LONG).show();
                            }

                        }
                    });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK return is treated as a chosen discount, whatever the request code; both
        // launches use the same code. A cancelled chooser adds nothing.
        if (resultCode == RESULT_OK) {
            String json = data.getStringExtra("data");
            DiscountBean discountBean = JsonUtils.fromJson(json, DiscountBean.class);

            if (discountBean != null) {
                // validTime is set to the readable label for display. submit later sends the day
                // count instead.
                discountBean.validTime = discountBean.validDays.dayStr;
                addItem(discountBean);
            }
        }
    }
}
