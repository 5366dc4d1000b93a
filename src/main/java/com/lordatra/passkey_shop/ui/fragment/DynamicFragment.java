/*
 * Shows a feed of dynamic posts and lets a logged-in user change the shop's header image.
 * ListController drives paging: each onLoadData call requests a page of history groups, and
 * handleData flattens the groups into one list of posts. On the first page only, the unread
 * message count is then fetched and handed to the adapter. The list reloads through the refresh
 * layout on view creation, on a user-login event and on a TYPE_REFRESH_DYNAMIC_LIST RxBus event,
 * and onDetach drops both subscriptions. A picked photo flows through takeSuccess, then
 * uploadHeader to Qiniu, then updateHeaderUrl, which saves the returned URL as the shop logo.
 */
package com.lordatra.passkey_shop.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jph.takephoto.model.TResult;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lordatra.passkey_shop.Conf;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.http.api.ApiService;
import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.http.upload.QiniuUploadHelper;
import com.lordatra.passkey_shop.model.DynamicBean;
import com.lordatra.passkey_shop.model.DynamicHistoryBean;
import com.lordatra.passkey_shop.model.RxBusBean;
import com.lordatra.passkey_shop.model.UserBean;
import com.lordatra.passkey_shop.ui.MainActivity;
import com.lordatra.passkey_shop.ui.activity.DynamicDetailActivity;
import com.lordatra.passkey_shop.ui.activity.DynamicNewActivity;
import com.lordatra.passkey_shop.ui.activity.LoginActivity;
import com.lordatra.passkey_shop.ui.adapter.DynamicNewAdapter;
import com.lordatra.passkey_shop.ui.base.BaseRecyclerViewAdapter;
import com.lordatra.passkey_shop.ui.base.BaseTakePhotoFragment;
import com.lordatra.passkey_shop.utils.CommonCallback;
import com.lordatra.passkey_shop.utils.ListController;
import com.lordatra.passkey_shop.utils.LogUtils;
import com.lordatra.passkey_shop.utils.Pager;
import com.lordatra.passkey_shop.utils.RxBusUtils;
import com.lordatra.passkey_shop.widgets.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Extends the take-photo base class so that images picked through pickHeaderImage arrive in
 * takeSuccess.
 */
public class DynamicFragment extends BaseTakePhotoFragment implements ListController.Callback {

    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    ListController<DynamicBean> listController;
    DynamicNewAdapter mAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.d("DynamicFragment  onViewCreated");
        // The compression and crop limits are set on the base class here, before any pick can
        // start from pickHeaderImage.
        setCompressMaxSize(160, 160);
        setCropSize(160, 160);

        mAdapter = new DynamicNewAdapter(getContext(), new ArrayList<>());
        listController = new ListController(
                getContext(),
                refreshLayout,
                recyclerView,
                mAdapter
        );
        // The callback is registered before startRefresh below, since the controller reaches
        // onLoadData only through it.
        listController.setCallback(this);
        // The first load goes through the refresh layout. The login and TYPE_REFRESH_DYNAMIC_LIST
        // reloads below use the same path.
        refreshLayout.startRefresh();

        mAdapter.setOnRecyclerViewListener(new BaseRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(getContext(), DynamicDetailActivity.class);
                // The detail screen receives only the id of the clicked post.
                intent.putExtra("dynamicId", mAdapter.getItem(position).id);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View v, int position) {
                return false;
            }
        });

        // Both subscriptions pass this fragment, the same object that onDetach later gives to
        // RxBusUtils.unSubscribe.
        RxBusUtils.subUserLogin(this, new Action1<UserBean>() {
            @Override
            public void call(UserBean userBean) {
                refreshLayout.startRefresh();
            }
        });

        RxBusUtils.subRxBusBean(this, new Action1<RxBusBean>() {
            @Override
            public void call(RxBusBean rxBusBean) {
                // Other RxBus events are ignored here.
                if (rxBusBean.eventType == RxBusBean.TYPE_REFRESH_DYNAMIC_LIST) {
                    refreshLayout.startRefresh();
                }
            }
        });
    }

    @OnClick({R.id.img_add, R.id.ib_menu})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_add:
                // The activity starts this, not the fragment, so the result goes to the activity's
                // onActivityResult.
                getActivity().startActivityForResult(new Intent(getContext(), DynamicNewActivity.class), Conf.REQUEST_ADD_DYNAMIC);
                break;
            case R.id.ib_menu:
                toggleMenu();
                break;
        }
    }

    /**
     * Without a login, the user is sent to LoginActivity instead of the photo picker.
     */
    public void pickHeaderImage() {
        if (hasLogin()) {
            pickerPhoto();
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    @Override
    public void onDetach() {
        // Removes the login and RxBus subscriptions made in onViewCreated, so their callbacks stop
        // calling startRefresh once the fragment has left its activity.
        RxBusUtils.unSubscribe(this);
        super.onDetach();
    }

    @Override
    public void onLoadData(Pager pager) {
        LogUtils.d("DynamicFragment  onLoadData");
        // Every page load shows the progress dialog, including the first one started from
        // onViewCreated. onNext and onError both dismiss it.
        DialogProgress.show(getContext());
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("page", pager.getPageNumber());
        // The page size is sent as the fixed string "5" instead of the Pager's own size. Only the
        // page number follows the Pager.
        params.put("size", "5");
        ApiService.getInstance()
                .getDynamicHistory(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<ArrayList<DynamicHistoryBean>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        // A network error passes null to onRefreshUI, while a refused response
                        // below calls stopRefresh.
                        listController.onRefreshUI(null);
                        Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse<ArrayList<DynamicHistoryBean>> response) {
                        DialogProgress.dismiss();
                        if (response.result) {
                            handleData(response.data);
                            // The unread count is fetched only after a successful first page, so
                            // loading later pages does not repeat that request.
                            if (pager.pageNumber == 1) {
                                getNewMessage();
                            }
                        } else {
                            listController.stopRefresh();
                            Toast.makeText(getContext(), response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void handleData(ArrayList<DynamicHistoryBean> data) {
        ArrayList<DynamicBean> newList = new ArrayList<>();
        // Each history group adds its posts in order. Two groups holding 3 and 2 posts become one
        // list of 5 rows, and that whole list is what the controller receives for this page.
        for (DynamicHistoryBean historyBean : data) {
            newList.addAll(historyBean.list);
        }
        listController.onRefreshUI(newList);
    }

    private void getNewMessage() {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        ApiService.getInstance()
                .getUnReadMsgCount(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // This request never shows the dialog itself. It runs after onNext of the
                        // page load has already dismissed it.
                        DialogProgress.dismiss();
                        Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse<String> response) {
                        DialogProgress.dismiss();
                        if (response.result) {
                            try {
                                // response.data arrives as a string. "3" sets the adapter's count
                                // to 3, while a value that is not an integer is dropped silently
                                // and the adapter keeps its previous count.
                                int count = Integer.parseInt(response.data);
                                mAdapter.setNewMsgCount(count);
                            } catch (Exception e) {

                            }
                        } else {
                            Toast.makeText(getContext(), response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
    private void delete(String id) {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        params.put("id", id);
        ApiService.getInstance()
                .dynamicDelete(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        DialogProgress.dismiss();
                        if (response.result) {
                            listController.initData();
                        } else {
                            Toast.makeText(getContext(), response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void takeSuccess(TResult result) {
        // The base class handles the result first. Then the compressed file path, not the
        // original, is uploaded.
        super.takeSuccess(result);
        LogUtils.d(new Gson().toJson(result));
        uploadHeader(result.getImage().getCompressPath());
    }

    private void uploadHeader(String filePath) {
        // succeed receives the uploaded photo's URL as obj. failed shows the helper's own message
        // and error shows a generic network one; neither of them touches the shop info.
        QiniuUploadHelper.uploadPhoto(filePath, new CommonCallback() {
            @Override
            public void succeed(Object obj) {
                updateHeaderUrl(obj.toString());
            }

            @Override
            public void failed(Object obj) {
                Toast.makeText(getContext(), obj.toString(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(Object obj) {
                Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void updateHeaderUrl(String photoUrl) {
        HashMap<String, Object> params = ApiService.getDefaultPostValues();
        // Besides the default POST values, the shop update carries only logoUrl.
        params.put("logoUrl", photoUrl);
        ApiService.getInstance()
                .updateShopInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogProgress.dismiss();
                        Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        DialogProgress.dismiss();
                        if (response.result) {
                            // The cached user's headerUrl changes only after the server accepts
                            // the new logo. refreshUserInfo is called only when the host is
                            // MainActivity.
                            getUser().headerUrl = photoUrl;
                            Toast.makeText(getContext(), "店铺图片修改成功", Toast.LENGTH_LONG).show();
                            if (getActivity() instanceof MainActivity) {
                                MainActivity mainCtx = (MainActivity) getActivity();
                                mainCtx.refreshUserInfo();
                            }
                        } else {
                            Toast.makeText(getContext(), response.msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
