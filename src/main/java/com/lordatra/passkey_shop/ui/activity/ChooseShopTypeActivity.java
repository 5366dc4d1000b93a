/*
 * Offers a fixed list of five shop categories built in code and returns the one the user taps. No
 * storage or network is involved. initData creates the beans, attaches ShopTypeAdapter and sets a
 * listener that selects the row and confirms at once.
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
import com.lordatra.passkey_shop.model.ShopTypeBean;
import com.lordatra.passkey_shop.ui.adapter.ShopTypeAdapter;
import com.lordatra.passkey_shop.ui.base.BaseActivity;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class ChooseShopTypeActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return R.layout.common_list_no_refresh_activity;
    }

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    ShopTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择店铺分类");

        LinearLayoutManager lm1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(lm1);

        initData();
    }

    private void initData() {
        // Rows appear in the order they are added, with ids 10 to 50 in steps of ten. The id of
        // the tapped row is what is returned as shopTypeId.
        ArrayList<ShopTypeBean> typeList = new ArrayList<>();
        ShopTypeBean bean1 = new ShopTypeBean(10, "衣");
        ShopTypeBean bean2 = new ShopTypeBean(20, "食");
        ShopTypeBean bean3 = new ShopTypeBean(30, "住");
        ShopTypeBean bean4 = new ShopTypeBean(40, "行");
        ShopTypeBean bean5 = new ShopTypeBean(50, "悦");
        typeList.add(bean1);
        typeList.add(bean2);
        typeList.add(bean3);
        typeList.add(bean4);
        typeList.add(bean5);
        adapter = new ShopTypeAdapter(ChooseShopTypeActivity.this, typeList);
        recyclerview.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                // select runs first, because confirmChoose reads the choice from the adapter.
                adapter.select(position);
                confirmChoose();
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return false;
            }
        });
    }

    private void confirmChoose() {
        ShopTypeBean bean = adapter.getSelectedBean();

        // With no selection the screen shows a prompt and stays open.
        if (bean == null) {
            Toast.makeText(this, "请选择店铺经营类型", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            // Both the numeric id and the display name go back to the caller.
            intent.putExtra("shopTypeId", bean.typeId);
            intent.putExtra("shopTypeName", bean.typeName);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
