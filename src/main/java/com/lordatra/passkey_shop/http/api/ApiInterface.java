/*
 * Declares the seller app's HTTP API for Retrofit: each method pairs an HTTP verb and a path
 * relative to the base URL from ApiService.getBaseUrl with the response type Gson should parse
 * into. Most endpoints are form-encoded POSTs whose only argument is a map, and each map entry
 * becomes one form field. Every response is wrapped in BaseResponse, typed with its payload such
 * as UserBean or a list of BillBean, and returned as an RxJava Observable through the call adapter
 * ApiService registers. getQiniuToken and getBankList take no map and lack @FormUrlEncoded, so
 * they post no form fields.
 */
package com.lordatra.passkey_shop.http.api;

import com.lordatra.passkey_shop.http.response.BaseResponse;
import com.lordatra.passkey_shop.model.ActivityBean;
import com.lordatra.passkey_shop.model.BankBean;
import com.lordatra.passkey_shop.model.BillBean;
import com.lordatra.passkey_shop.model.CouponHistoryBean;
import com.lordatra.passkey_shop.model.DynamicBean;
import com.lordatra.passkey_shop.model.DynamicCommentBean;
import com.lordatra.passkey_shop.model.DynamicHistoryBean;
import com.lordatra.passkey_shop.model.DynamicPraiseBean;
import com.lordatra.passkey_shop.model.FreeTicketBean;
import com.lordatra.passkey_shop.model.MyCommentBean;
import com.lordatra.passkey_shop.model.NewMsgBean;
import com.lordatra.passkey_shop.model.QiniuTokenBean;
import com.lordatra.passkey_shop.model.SimpleResultBean;
import com.lordatra.passkey_shop.model.SystemMsgBean;
import com.lordatra.passkey_shop.model.UserBean;
import com.lordatra.passkey_shop.model.VersionBean;
import com.lordatra.passkey_shop.model.VipBean;
import com.lordatra.passkey_shop.model.VipCardStyleBean;
import com.lordatra.passkey_shop.model.VipDetailBean;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit builds the implementation at runtime in ApiService.getInstance; calling a method only
 * creates an Observable, and the request goes out when that Observable is subscribed, once per
 * subscription. Paths have no leading slash, so they resolve under the base URL's path rather than
 * at the host root.
 */
public interface ApiInterface {

    /**
     * The only GET here and the only method with a raw BaseResponse and no arguments; it fetches a
     * static .html path under the base URL, so the server must return JSON shaped the way
     * BaseResponse expects for Gson to parse it.
     */
    @GET("zrb_shop.html")
    Observable<BaseResponse> getAppStatus();

    /**
     * 获取验证码
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/sms/sendsms")
    Observable<BaseResponse<SimpleResultBean>> getVerifyCode(@FieldMap Map<String, Object> field);

    /**
     * 获取七牛token
     *
     * @return
     */
    @POST("home/qiniu/getUpimageInfo")
    Observable<BaseResponse<QiniuTokenBean>> getQiniuToken();

    /**
     * 注册
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/seller/register")
    Observable<BaseResponse<UserBean>> register(@FieldMap Map<String, Object> field);

    /**
     * 登录
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/seller/login")
    Observable<BaseResponse<UserBean>> login(@FieldMap Map<String, Object> field);

    /**
     * 获取消息提醒
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/seller/repaynote")
    Observable<BaseResponse<ArrayList<NewMsgBean>>> getNewMessage(@FieldMap Map<String, Object> field);

    /**
     * 账单的历史详情
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/order/balance_list")
    Observable<BaseResponse<ArrayList<BillBean>>> getBillHistory(@FieldMap Map<String, Object> field);


    /**
     * 结算列表记录
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/order/balance")
    Observable<BaseResponse<ArrayList<BillBean>>> getJieSuanBillList(@FieldMap Map<String, Object> field);

    /**
     * 获取所有账单
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/order/alist")
    Observable<BaseResponse<ArrayList<BillBean>>> getAllBill(@FieldMap Map<String, Object> field);

    /**
     * 获取优惠券历史记录
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/coupon/alist")
    Observable<BaseResponse<ArrayList<CouponHistoryBean>>> getCouponHistory(@FieldMap Map<String, Object> field);

    /**
     * 获取当前活动
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/activity/alist")
    Observable<BaseResponse<ActivityBean>> getCurrentActivity(@FieldMap Map<String, Object> field);

    /**
     * 获取活动历史记录
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/activity/history")
    Observable<BaseResponse<ArrayList<ActivityBean>>> getActivityHistory(@FieldMap Map<String, Object> field);

    /**
     * 更新商家信息
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/seller/update")
    Observable<BaseResponse> updateShopInfo(@FieldMap Map<String, Object> field);

    /**
     * 获取会员列表
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/member/alist")
    Observable<BaseResponse<ArrayList<VipBean>>> getVipUserList(@FieldMap Map<String, Object> field);

    /**
     * 会员详情
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/member/userinfo")
    Observable<BaseResponse<VipDetailBean>> getVipDetail(@FieldMap Map<String, Object> field);

    /**
     * 获取动态列表
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/trends/alist")
    Observable<BaseResponse<ArrayList<DynamicBean>>> getMyDynamicList(@FieldMap Map<String, Object> field);

    /**
     * 获取动态详情
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("user/ubehavior/newdetail")
    Observable<BaseResponse<DynamicBean>> getDynamicInfo(@FieldMap Map<String, Object> field);

    /**
     * 动态跟踪历史
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/trends/newalist")
    Observable<BaseResponse<ArrayList<DynamicHistoryBean>>> getDynamicHistory(@FieldMap Map<String, Object> field);

    /**
     * 获取动态评论列表
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("user/ubehavior/commentList")
    Observable<BaseResponse<ArrayList<DynamicCommentBean>>> getDynamicCommentList(@FieldMap Map<String, Object> field);


    /**
     * 获取动态点赞列表
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("user/ubehavior/likeList")
    Observable<BaseResponse<ArrayList<DynamicPraiseBean>>> getDynamicPraiseList(@FieldMap Map<String, Object> field);

    /**
     * 动态评论
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("user/ubehavior/comment")
    Observable<BaseResponse> commentDynamic(@FieldMap Map<String, Object> field);

    /**
     * 动态评论回复
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("user/ubehavior/reply")
    Observable<BaseResponse> commentDynamicReply(@FieldMap Map<String, Object> field);

    /**
     * 删除动态评论
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("user/ubehavior/del")
    Observable<BaseResponse> deleteDynamicComment(@FieldMap Map<String, Object> field);

    /**
     * 发布动态
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/trends/add")
    Observable<BaseResponse> pubDynamic(@FieldMap Map<String, Object> field);

    /**
     * 删除动态
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/trends/del")
    Observable<BaseResponse> dynamicDelete(@FieldMap Map<String, Object> field);

    /**
     * 点赞动态
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("user/ubehavior/like")
    Observable<BaseResponse<SimpleResultBean>> praiseDynamic(@FieldMap Map<String, Object> field);

    /**
     * 发布活动
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/activity/add")
    Observable<BaseResponse> setActivity(@FieldMap Map<String, Object> field);

    /**
     * 设置VIP卡样式
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/card/add")
    Observable<BaseResponse> setVipCardStyle(@FieldMap Map<String, Object> field);

    /**
     * 获取VIP卡样式
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/card/info")
    Observable<BaseResponse<VipCardStyleBean>> getVipCardStyle(@FieldMap Map<String, Object> field);

    /**
     * 获取用户所有公告
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("user/seller/systemnote")
    Observable<BaseResponse<ArrayList<SystemMsgBean>>> getSystemMessage(@FieldMap Map<String, Object> field);

    /**
     * 是否有未读的公告
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("user/seller/isRead")
    Observable<BaseResponse> hasNotReadSystemMessage(@FieldMap Map<String, Object> field);

    /**
     * 删除公告
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("user/seller/sysMesDel")
    Observable<BaseResponse> deleteSystemMessage(@FieldMap Map<String, Object> field);

    /**
     * 获取未读消息数
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/seller/repaycount")
    Observable<BaseResponse<String>> getUnReadMsgCount(@FieldMap Map<String, Object> field);

    /**
     * 获取所有免费卡券
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/ticket/alist")
    Observable<BaseResponse<ArrayList<FreeTicketBean>>> getFreeCouponHistory(@FieldMap Map<String, Object> field);

    /**
     * 发布免费卡券
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/ticket/add")
    Observable<BaseResponse> pubFreeCoupon(@FieldMap Map<String, Object> field);

    /**
     * 删除免费优惠券
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/ticket/del")
    Observable<BaseResponse> freeCouponHistoryDelete(@FieldMap Map<String, Object> field);

    /**
     * 删除活动
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/activity/del")
    Observable<BaseResponse> activityDelete(@FieldMap Map<String, Object> field);

    /**
     * 获取版本更新信息
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/version/android")
    Observable<BaseResponse<VersionBean>> getUpdateInfo(@FieldMap Map<String, Object> field);

    /**
     * 忘记密码
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/seller/findPassword")
    Observable<BaseResponse<UserBean>> findPassword(@FieldMap Map<String, Object> field);

    /**
     * 获取银行列表
     *
     * @return
     */
    @POST("home/seller/getBankInfo")
    Observable<BaseResponse<ArrayList<BankBean>>> getBankList();

    /**
     * 修改密码
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home//seller/password")
    Observable<BaseResponse> changePassword(@FieldMap Map<String, Object> field);

    /**
     * 获取我评论动态的列表
     *
     * @param field
     * @return
     */
    @FormUrlEncoded
    @POST("home/seller/comment")
    Observable<BaseResponse<ArrayList<MyCommentBean>>> getMyDynamicComment(@FieldMap Map<String, Object> field);


}
