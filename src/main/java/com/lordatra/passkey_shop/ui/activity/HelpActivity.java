/*
 * Shows a help screen with a fixed list of question topics and two contact actions. Tapping a
 * topic opens WebActivity with that topic's title and URL. The QQ entry opens a chat through the
 * mqqwpa scheme, but only when the QQ package is installed. The call entry opens the dialer with
 * Conf.serviceNumber.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.model.QuestionBean;
import com.lordatra.passkey_shop.ui.adapter.QuestionAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Kept as a field so the click listener can look up the tapped QuestionBean by its position.
     */
    QuestionAdapter adapter;

    @Override
    public int getContentViewId() {
        return R.layout.activity_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("服务中心");

        LinearLayoutManager lm1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(lm1);
        adapter = new QuestionAdapter(this, getQuestionList());
        recyclerview.setAdapter(adapter);

        adapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The title and url both come from the item at the clicked position, in the order
                // getQuestionList built them.
                WebActivity.launch(HelpActivity.this, adapter.getItem(position).title,
                        adapter.getItem(position).url);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }

    /**
     * Builds the eight topics in display order; the adapter shows them in list order, so
     * reordering the adds here reorders the screen.
     */
    private ArrayList<QuestionBean> getQuestionList() {
        ArrayList<QuestionBean> list = new ArrayList<>();
        QuestionBean q1 = new QuestionBean("准时达问题", "https://www.baidu.com/");
        list.add(q1);
        QuestionBean q2 = new QuestionBean("支付问题", "https://www.baidu.com/");
        list.add(q2);
        QuestionBean q3 = new QuestionBean("余额问题", "https://www.baidu.com/");
        list.add(q3);
        QuestionBean q4 = new QuestionBean("红包问题", "https://www.baidu.com/");
        list.add(q4);
        QuestionBean q5 = new QuestionBean("积分问题", "https://www.baidu.com/");
        list.add(q5);
        QuestionBean q6 = new QuestionBean("会员问题", "https://www.baidu.com/");
        list.add(q6);
        QuestionBean q7 = new QuestionBean("活动问题", "https://www.baidu.com/");
        list.add(q7);
        QuestionBean q8 = new QuestionBean("其他问题", "https://www.baidu.com/");
        list.add(q8);
        return list;
    }

    @OnClick({R.id.tv_qq, R.id.tv_call})
    void onclick(View v) {
        switch (v.getId()) {
            case R.id.tv_qq:
                // Launching the mqqwpa URI with no app to handle it would throw
                // ActivityNotFoundException, so the package is checked first and a toast is shown
                // instead.
                if (checkApkExist(this, "com.tencent.mobileqq")) {
                    String qq = "123456789";
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&" + "uin=" + qq + "&version=1")));
                } else {
                    Toast.makeText(this, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_call:
                // ACTION_DIAL only puts the number into the dialer, so no call permission is
                // needed; the user still has to press call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Conf.serviceNumber));
                // Starts the dialer in a task separate from this screen's.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name returns false without asking PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES lets the lookup also match an app that was uninstalled with
            // its data kept; NameNotFoundException means the package is unknown, which gives
            // false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
