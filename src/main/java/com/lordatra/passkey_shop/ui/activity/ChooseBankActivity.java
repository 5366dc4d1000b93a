/*
 * Fetches the bank list from the server and lets the user pick the bank that holds their account,
 * returning its name. The adapter does not exist until the request succeeds: onNext builds
 * ChooseBankAdapter from the response data, attaches it and sets the click listener, so
 * confirmChoose can only be reached after that. A tap selects the row and confirms at once,
 * finishing with a bankName extra.
 */
package com.lordatra.passkey_shop.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.BankBean;
import com.lordatra.passkey_shop.ui.adapter.ChooseBankAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseBankActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return R.layout.common_list_no_refresh_activity;
    }

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Stays null until a successful response arrives; a failed request leaves the list with no
     * adapter.
     */
    ChooseBankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择开户行");

        LinearLayoutManager lm1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(lm1);

        // The layout manager is set before any adapter, which arrives only later in onNext.
        initData();
    }

    private void initData() {
        // The request has no parameters. It runs on the IO scheduler, and the callbacks run on the
        // main thread so they can touch the view.
        ApiService.getInstance().getBankList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ArrayList<BankBean>>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        // After an error no adapter is built, so the list stays empty and the user
                        // has to leave the screen.
                        Toast.makeText(ChooseBankActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<BankBean>> response) {
                        DialogProgress.dismiss();
                        if (response.result) {
                            // A new adapter is built from the response list each time onNext runs,
                            // replacing any earlier one.
                            adapter = new ChooseBankAdapter(ChooseBankActivity.this, response.data);
                            recyclerview.setAdapter(adapter);
                            adapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    adapter.select(position);
                                    confirmChoose();
                                }

                                @Override
                                public boolean onItemLongClick(View view, int position) {
                                    return false;
                                }
                            });
                        } else {
                            // The server's msg follows a fixed prefix, and the list stays empty.
                            Toast.makeText(ChooseBankActivity.this, "更新失败：" + response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void confirmChoose() {
        // adapter is non-null here, because this method is only called from the listener attached
        // after the adapter was created.
        BankBean bank = adapter.getSelectedBean();

        if (bank == null) {
            Toast.makeText(this, "请选择您的开户行", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            // Only the bank name is returned; no id goes back to the caller.
            intent.putExtra("bankName", bank.name);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
