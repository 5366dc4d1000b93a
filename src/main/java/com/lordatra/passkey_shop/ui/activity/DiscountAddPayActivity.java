/*
 * Builds one DiscountBean from a form and returns it to the caller as JSON. The incoming "type"
 * extra decides which fields are shown, their labels and the input type of the count field. The
 * top-right button runs addDiscount, which checks the fields in order, shows a toast on the first
 * failure and otherwise sets the result and finishes. The validity period comes from a dialog list
 * and is kept in validDyas, which addDiscount reads.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.DayBean;
import com.lordatra.passkey_shop.model.DiscountBean;
import com.lordatra.passkey_shop.ui.adapter.ChooseValidDaysAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.utils.JsonUtils;

/**
 * 充值
 *
 */
public class DiscountAddPayActivity extends BaseActivity {


    /**
     * Stays null until the user picks a row in chooseTime. addDiscount requires it for the two
     * share types and replaces it for pay types.
     */
    private DayBean validDyas;
    /**
     * Read once in onCreate and used afterwards to pick both the layout setup and the validation
     * rules.
     */
    private int discountType;
    @BindView(R.id.tv_pay_label) TextView tv_pay_label;
    @BindView(R.id.tv_unit) TextView tv_unit;
    @BindView(R.id.tv_timesDiscount) TextView tv_timesDiscount;
    @BindView(R.id.tv_limit_notice) TextView tv_limit_notice;

    @BindView(R.id.ll_pay) View ll_pay;
    @BindView(R.id.et_money) EditText et_money;
    @BindView(R.id.et_count) EditText et_count;
    @BindView(R.id.et_content) EditText et_content;
    @BindView(R.id.ll_validTime) View ll_validTime;
    @BindView(R.id.tv_validTime) TextView tv_validTime;
    @BindView(R.id.line1) View line1;
    @BindView(R.id.line2) View line2;

    @Override public int getContentViewId() {
        return R.layout.activity_discount_setting_pay;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("充值活动");

        setTopRightText("完成", new View.OnClickListener() {
            @Override public void onClick(View v) {
                addDiscount();
            }
        });

        et_money.requestFocus();

        // If no "type" extra is passed, the form opens as TYPE_PAY_FOR_TIMES.
        discountType = getIntent().getIntExtra("type", DiscountBean.TYPE_PAY_FOR_TIMES);
        switch (discountType) {
            case DiscountBean.TYPE_PAY_FOR_TIMES:
                //充值一次
                ll_validTime.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                break;
            case DiscountBean.TYPE_PAY_FOR_DISCOUNT:
                ll_validTime.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                et_count.setHint("请输入折扣(如7表示7折)");
                tv_timesDiscount.setText("购买折扣");
                tv_unit.setText("折");
                // Both discount forms allow fractional input such as 7.5, which the times form
                // does not enable.
                et_count.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                break;
            case DiscountBean.TYPE_SHARE_FOR_DISCOUNT:
                setTitle("折扣券");
                // This type hides the money row entirely, which is why addDiscount skips the money
                // check for it and stores 0.
                tv_limit_notice.setVisibility(View.INVISIBLE);
                ll_pay.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                tv_timesDiscount.setText("折扣");
                et_count.setHint("请输入折扣(如7表示7折)");
                tv_unit.setText("折");
                et_count.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                et_count.requestFocus();

                break;
            case DiscountBean.TYPE_SHARE_FOR_COUPON:
                tv_limit_notice.setVisibility(View.INVISIBLE);
                setTitle("满减优惠券");
                et_money.setHint("请输入消费金额");
                et_count.setHint("请输入减免金额");
                tv_pay_label.setText("消费");
                tv_unit.setText("元");
                tv_timesDiscount.setText("减");
                break;
            default:
                break;
        }
    }

    /**
     * 添加优惠到列表, 然后结束此页面
     */
    private void addDiscount() {
        String strMoney = et_money.getText().toString().trim();
        String strDiscount = et_count.getText().toString().trim();
        String content = et_content.getText().toString().trim();

        // Checks run in a fixed order and only the first failure is reported. For example, with
        // money empty on a non-share-discount form, the count field is not looked at.
        if (TextUtils.isEmpty(strMoney) && discountType != DiscountBean.TYPE_SHARE_FOR_DISCOUNT) {
            Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(strDiscount)) {
            // The message depends on the type. An unmatched type leaves it empty, so the toast
            // shows no text.
            String notice = "";
            switch (discountType) {
                case DiscountBean.TYPE_PAY_FOR_TIMES:
                    notice = "请输入购买次数";
                    break;
                case DiscountBean.TYPE_PAY_FOR_DISCOUNT:
                    notice = "请输入购买折扣(如7，表示7折)";
                    break;
                case DiscountBean.TYPE_SHARE_FOR_DISCOUNT:
                    notice = "请输入优惠折扣(如7，表示7折)";
                    break;
                case DiscountBean.TYPE_SHARE_FOR_COUPON:
                    notice = "请输入满减金额";
                    break;
                default:
                    break;
            }

            Toast.makeText(this, notice, Toast.LENGTH_SHORT).show();
        } else if ((discountType == DiscountBean.TYPE_SHARE_FOR_DISCOUNT || discountType == DiscountBean.TYPE_SHARE_FOR_COUPON) && validDyas == null) {
            // Only the share types show the validity row, so only they can fail here.
            Toast.makeText(this, "请选择产品有效期", Toast.LENGTH_SHORT).show();
        } else {

            // For TYPE_SHARE_FOR_DISCOUNT the money field is hidden and may be empty, so 0 is used
            // instead of parsing it.
            float money = discountType != DiscountBean.TYPE_SHARE_FOR_DISCOUNT ? Float.valueOf(strMoney) : 0;
            float discountTimes = Float.valueOf(strDiscount);
            DiscountBean bean = new DiscountBean();
            bean.type = discountType;
            bean.money = money;
            bean.discount = discountTimes;
            bean.serviceItem = content;
            bean.validDays = validDyas;

            // For the coupon type the two numbers become a spend threshold and a reduction. Spend
            // 100 with reduction 120 is rejected, while 100 with 100 passes.
            if(discountType == DiscountBean.TYPE_SHARE_FOR_COUPON){
                bean.fullConsumption = money;
                bean.reductionConsumption = discountTimes;
                if(bean.reductionConsumption > bean.fullConsumption){
                    Toast.makeText(this, "减免额度不得大于消费额度", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Discounts (types 2 and 3) use a 10-point scale where 7 means 70% of the price. 10 is
            // accepted and anything above it is rejected.
            if ((discountType == DiscountBean.TYPE_PAY_FOR_DISCOUNT || discountType == DiscountBean.TYPE_SHARE_FOR_DISCOUNT) && discountTimes > 10) {
                Toast.makeText(this, "折扣不得大于10", Toast.LENGTH_LONG).show();
            } else {
                // Pay-type beans never get a chosen period, because the row is hidden. They always
                // leave with a fixed DayBean(1, ...) instead.
                if (bean.isPayType()) {
                    bean.validDays = new DayBean(1,"一年");
                }
                Intent intent = new Intent();
                // The caller receives the whole bean as a JSON string under "data", and
                // DiscountChooseActivity forwards that extra unchanged.
                intent.putExtra("data", JsonUtils.toJson(bean));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @OnClick({R.id.ll_validTime}) void onclick(View view) {
        switch (view.getId()) {
            case R.id.ll_validTime:
                chooseTime();
                break;
            default:
                break;
        }
    }

    /**
     * 选择有效期
     */
    private void chooseTime() {
        // The dialog must be shown before findViewById, because its content view exists only after
        // show().
        AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.dialog_common_recycler).show();
        RecyclerView rcv = dialog.findViewById(R.id.recyclerview);
        ChooseValidDaysAdapter adapter = new ChooseValidDaysAdapter(this, Conf.getCouponValidDays());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv.setLayoutManager(layoutManager);
        rcv.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override public void onItemClick(View view, int position) {
                // Choosing a row stores the DayBean for addDiscount, shows its dayStr and closes
                // the dialog. A long press does nothing.
                validDyas = adapter.getItem(position);
                tv_validTime.setText(validDyas.dayStr);
                dialog.dismiss();
            }

            @Override public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }
}
