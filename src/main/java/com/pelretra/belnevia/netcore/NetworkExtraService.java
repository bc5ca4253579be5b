/*
 * Declares the Retrofit endpoints used by this package. Each method's annotations give the HTTP
 * verb and a path resolved against the Retrofit instance's base URL. They also say which arguments
 * become headers, path segments, query or form fields, or a converted body. Most methods send a
 * value as a plain header named baseUrl, which Retrofit itself does not use to build the URL.
 * Depending on the endpoint group, callers authenticate with an Authorization token, an
 * x-auth-token or an x-openid header. Call methods run once via execute or enqueue, while
 * Observable methods need an RxJava 2 call adapter registered on the Retrofit instance.
 */
package com.pelretra.belnevia.netcore;

import com.pelretra.belnevia.bean.params.BindSensor2SandlacusParams;
import com.pelretra.belnevia.bean.params.DeleteNBInstructParams;
import com.pelretra.belnevia.bean.params.FeatureParams;
import com.pelretra.belnevia.bean.params.FeedbackParams;
import com.pelretra.belnevia.bean.params.LeaseParams;
import com.pelretra.belnevia.bean.params.LivingParams;
import com.pelretra.belnevia.bean.params.RegistParams;
import com.pelretra.belnevia.bean.params.ResetPwdParams;
import com.pelretra.belnevia.bean.params.UpdateWithdrawalParams;
import com.pelretra.belnevia.bean.result.ActiviteDevicesResult;
import com.pelretra.belnevia.bean.result.ApplyResultBean;
import com.pelretra.belnevia.bean.result.BTSyncInstructResult;
import com.pelretra.belnevia.bean.result.BannerListResult;
import com.pelretra.belnevia.bean.result.BargainURLResult;
import com.pelretra.belnevia.bean.result.BindSensorResult;
import com.pelretra.belnevia.bean.result.CheckPublicKeyResult;
import com.pelretra.belnevia.bean.result.CodeApplyBean;
import com.pelretra.belnevia.bean.result.CreateQrcodeBean;
import com.pelretra.belnevia.bean.result.CtidBean;
import com.pelretra.belnevia.bean.result.CtidDownloadBean;
import com.pelretra.belnevia.bean.result.DepositResult;
import com.pelretra.belnevia.bean.result.DeviceStatusResult;
import com.pelretra.belnevia.bean.result.FeatureResult;
import com.pelretra.belnevia.bean.result.FileResult;
import com.pelretra.belnevia.bean.result.IDCardResult;
import com.pelretra.belnevia.bean.result.IPSResult;
import com.pelretra.belnevia.bean.result.InstructData;
import com.pelretra.belnevia.bean.result.InstructResult;
import com.pelretra.belnevia.bean.result.IntegralInfoResult;
import com.pelretra.belnevia.bean.result.KeyDataResult;
import com.pelretra.belnevia.bean.result.LeaseDownloadURL;
import com.pelretra.belnevia.bean.result.LeaseResult;
import com.pelretra.belnevia.bean.result.LivingResullt;
import com.pelretra.belnevia.bean.result.OperatorsResult;
import com.pelretra.belnevia.bean.result.PayOrderResult;
import com.pelretra.belnevia.bean.result.RegistResult;
import com.pelretra.belnevia.bean.result.RentalResult;
import com.pelretra.belnevia.bean.result.ResetWithdrawPwdKeyResult;
import com.pelretra.belnevia.bean.result.ScanlacusLoginResult;
import com.pelretra.belnevia.bean.result.SensorSilentResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.bean.result.UDPInstructData;
import com.pelretra.belnevia.bean.result.UserResult;
import com.pelretra.belnevia.bean.result.VerifyIDCardResut;
import com.pelretra.belnevia.bean.result.VersionInfo;
import com.pelretra.belnevia.bean.result.VideoResult;
import com.pelretra.belnevia.bean.result.WeatherResult;
import com.pelretra.belnevia.bean.result.WithDrawResult;
import com.pelretra.belnevia.bean.result.WithDrawalInfoResult;
import com.pelretra.belnevia.bean.result.WithdrawOpenIdResult;
import com.pelretra.belnevia.bean.result.WithdrawParams;
import com.pelretra.belnevia.bean.result.WithdrawRecordResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * @ClassName: NetworkExtraService
 * @Description: NetworkExtraService
 */
public interface NetworkExtraService {

    /**
     * 人脸特征提取
     */
    @POST("api/feature/extract")
    Call<FeatureResult> Feature(@Header("baseUrl") String baseUrl,
                                @Header("ctimestamp") String timestamp,
                                @Header("cnonce") String nonce,
                                @Header("cappkey") String appKey,
                                @Header("csign") String sign,
                                @Body FeatureParams params);

    /**
     * app根据文件名检查是否需要更新
     *
     * @param fileName
     * @return
     */
    @GET("v1/versioninfos")
    Call<ArrayList<VersionInfo>> checkVersion(@Header("baseUrl") String baseUrl,
                                              @Query("name") String fileName);

    @GET("v1/versioninfos")
    Call<ArrayList<VersionInfo>> checkVersion(@Header("baseUrl") String baseUrl);

    /**
     * 登录注册
     *
     * @param phone 手机号
     * @return
     */
    @POST("v2/applycode")
    Call<SuccessResult> sendVerificationCode(@Body HashMap<String, String> phone);

    /**
     * 登录功能
     *
     * @return
     */
    @GET("v2/tokens")
    Call<KeyDataResult> doLogin(@Header("baseUrl") String baseUrl,
                                @Header("Authorization") String token, @Header("uuid") String uuid);


    /**
     * 添加注册功能
     *
     * @return
     */
    @POST("v2/users")
    Call<RegistResult> doRegist(@Body RegistParams registParams);


    /**
     * 激活设备
     *
     * @param gps
     * @param location
     * @param deviceID
     * @return
     */
    @GET("v1.1.0/devices/{id}")
    Call<ArrayList<ActiviteDevicesResult>> activateDevice(@Header("baseUrl") String baseUrl,
                                                          @Path("id") String deviceID,
                                                          @Query("gps") String gps, @Query("location") String location);

    /**
     * 检查设备
     *
     * @param deviceType
     * @param deviceID
     * @return
     */
    @GET("v1.1.0/devices/{deviceType}/{deviceId}")
    Call<ResponseBody> checkDevice(@Header("baseUrl") String baseUrl,
                                   @Path("deviceType") String deviceType,
                                   @Path("deviceId") String deviceID);


    /**
     * 匹配运营商接口
     *
     * @return
     */
    @GET("v1.1.0/devices/{deviceId}")
    Call<ArrayList<OperatorsResult>> checkNumber(@Header("baseUrl") String baseUrl,
                                                 @Header("Authorization") String token,
                                                 @Path("deviceId") String deviceID,
                                                 @Query("gps") String gps);

    /**
     * 匹配身份证接口
     *
     * @param token
     * @param code
     * @return
     */
    @GET("v1/idinfos")
    Call<ArrayList<VerifyIDCardResut>> matchingID(@Header("baseUrl") String baseUrl,
                                                  @Header("Authorization") String token,
                                                  @Query("idno") String idCode,
                                                  @Query("code") String code);

    /**
     * 租赁签约
     */
    @POST("v1/leasemanage")
    Observable<LeaseResult> createOfflineLease(@Header("baseUrl") String baseUrl,
                                               @Header("Authorization") String token, @Body LeaseParams leaseParams);


    /**
     * 该接口有 process id的设备调用该接口
     */
    @PUT("v1/coap/{id}")
    Call<SuccessResult> retryUDPInstruct(@Header("baseUrl") String baseUrl,
                                         @Header("Authorization") String token,
                                         @Path("id") String processId);


    /**
     * 删除UDP指令
     */
    @HTTP(method = "DELETE", path = "v1/coap/{id}", hasBody = true)
    Call<SuccessResult> deleteDeviceUDPInstruct(@Header("baseUrl") String baseUrl,
                                                @Header("Authorization") String token,
                                                @Path("id") String processId,
                                                @Body InstructResult instructResult,
                                                @Query("list") String addFlag);

    /**
     * 删除NB 指令
     */
    @HTTP(method = "DELETE", path = "v1/coap/{id}", hasBody = true)
    Call<SuccessResult> deleteDeviceNBInstruct(@Header("baseUrl") String baseUrl,
                                               @Header("Authorization") String token,
                                               @Path("id") String processId,
                                               @Body DeleteNBInstructParams instructResult);


    /**
     * 发送同步设置数据（设置的指令数组）
     */
    @POST("v1/coap?bt=2")
    Call<ResponseBody> syncDeviceInstruct(@Header("baseUrl") String baseUrl,
                                          @Header("Authorization") String token,
                                          @Body BTSyncInstructResult instructResult);

    /**
     * 获取NB指令
     */
    @GET("v1/coap/{id}?nb=1")
    Observable<InstructData> getDeviceNBInstruct(@Header("baseUrl") String baseUrl,
                                                 @Header("Authorization") String token,
                                                 @Path("id") String id);

    /**
     * 获取UDP的指令
     */
    @GET("v1/coap/{id}")
    Observable<UDPInstructData> getDeviceUDPInstruct(@Header("baseUrl") String baseUrl,
                                                     @Header("Authorization") String token,
                                                     @Path("id") String id,
                                                     @Query("mission") String mission,
                                                     @Query("pop") String pop,
                                                     @Query("interval") String interval,
                                                     @Query("pendinglist") String pendinglist,
                                                     @Query("resort") String resort);


    /**
     * 获取设置指令数据
     */
    @GET("v1/coap/{id}")
    Call<InstructData> getDeviceInstruct(@Header("baseUrl") String baseUrl,
                                         @Header("Authorization") String token, @Path("id") String id);


    /**
     * 把设备绑定到开放平台
     *
     * @param xAuthToken
     * @param body
     * @return
     */
    @POST("openapi/v2/bind_sensor")
    Call<BindSensorResult> doBindDevice2Sandlacus(@Header("baseUrl") String baseUrl,
                                                  @Header("x-auth-token") String xAuthToken, @Body BindSensor2SandlacusParams body);


    /**
     * 从开放平台取消绑定设备
     *
     * @param xAuthToken
     * @param body
     * @return
     */
    @POST("openapi/v2/unbind_sensor")
    Call<BindSensorResult> doUnbindDevice2Sandlacus(@Header("baseUrl") String baseUrl,
                                                    @Header("x-auth-token") String xAuthToken, @Body BindSensor2SandlacusParams body);


    /**
     * 开放平台的登录
     *
     * @param usernameString
     * @param passString
     * @return
     */
    @FormUrlEncoded
    @POST("openapi/v2/login")
    Call<ScanlacusLoginResult> doSandlacusLogin(@Header("baseUrl") String baseUrl,
                                                @Field("username") String usernameString,
                                                @Field("password") String passString);


    /**
     * 获取设备音量、亮度等参数信息
     *
     * @param xAuthToken
     * @param deviceId
     * @return
     */
    @GET("openapi/v2/acquire_device_parameter")
    Call<SensorSilentResult> getDeviceParams(@Header("baseUrl") String baseUrl,
                                             @Header("x-auth-token") String xAuthToken, @Query("device_id") String deviceId);


    /**
     * 获取设备状态
     *
     * @param xAuthToken
     * @param deviceId
     * @return
     */
    @GET("openapi/v2/acquire_device_status")
    Call<DeviceStatusResult> getDeviceStatus(@Header("baseUrl") String baseUrl,
                                             @Header("x-auth-token") String xAuthToken, @Query("device_id") String deviceId);


    /**
     * 获取二级运营商状态
     *
     * @param token
     * @param uuid
     * @param deviceId
     * @return
     */
    @GET("v1/equipment/nblock")
    Call<KeyDataResult> getDeviceInfo(@Header("baseUrl") String baseUrl, @Header("Authorization") String token,
                                      @Header("uuid") String uuid, @Query("deviceid") String deviceId);


    /**
     * 发送token到后台
     *
     * @param token
     * @return
     */
    @GET("v1/devicetoken")
    Call<UserResult> getToken(@Header("baseUrl") String baseUrl, @Header("Authorization") String token);

    /**
     * 人脸提交图片，  获取私钥 key
     *
     * @param key 文件id
     * @return
     */
    @FormUrlEncoded
    @POST("v1/veridcard")
    Call<ResetWithdrawPwdKeyResult> getVeridcardKey(@Header("baseUrl") String baseUrl,
                                                    @Header("Authorization") String token,
                                                    @Field("imagepackage") String key);

    /**
     * 唤醒NB设备
     */
    @GET("/id/{deviceid}")
    Call<ResponseBody> getWake(@Header("baseUrl") String baseUrl, @Path("deviceid") String deviceId);


    /**
     * 查看所有的视频
     *
     * @return
     */
    @GET("v1/helper")
    Call<ArrayList<VideoResult>> getVideoList(@Header("baseUrl") String baseUrl);


    /**
     * 获取人脸图片
     *
     * @param fileid
     * @return
     */
    @GET("v1/resources/{fileid}")
    Call<ResponseBody> getFaceImagesNew(@Header("baseUrl") String baseUrl, @Path("fileid") String fileid);


    /**
     * 获取下载地址的接口
     *
     * @return
     */
    @GET("v1/leasemanage")
    Call<LeaseDownloadURL> getDownLoadUrl(@Header("baseUrl") String baseUrl,
                                          @Header("Authorization") String token,
                                          @Query("owner") int owner,
                                          @Query("flowid") String flowid);


    /**
     * 获取签约地址的接口
     * 参数 pid 为租赁过程中的ID
     *
     * @return
     */
    @GET("v1/leaseonline/signflow")
    Call<BargainURLResult> getBargainUrl(@Header("baseUrl") String baseUrl, @Header("Authorization") String token, @Query("pid") String pid);


    /**
     * 查看是否有身份证的信息
     *
     * @return
     */
    @GET("v1/idcard")
    Call<IDCardResult> getIdCard(@Header("baseUrl") String baseUrl, @Header("Authorization") String token);

    /**
     * 删除图片的截屏
     *
     * @return
     */
    @DELETE("v1/idcard")
    Call<ResponseBody> deleteIdCard(@Header("baseUrl") String baseUrl, @Header("Authorization") String token);


    /**
     * 意见反馈
     */
    @POST("v2/reports")
    Call<SuccessResult> feedback(@Header("baseUrl") String baseUrl,
                                 @Header("Authorization") String token, @Body FeedbackParams params);


    /**
     * 设置实名信息
     */
    @PUT("v1/users")
    Call<SuccessResult> setRealName(@Header("baseUrl") String baseUrl,
                                    @Header("Authorization") String token,
                                    @Query("identitycode") String identitycode,
                                    @Query("address") String address,
                                    @Query("nation") String nation,
                                    @Query("birthday") String birthday,
                                    @Query("gender") String gender);


    /**
     * 上传文件, 上传图片
     *
     * @return
     */
    @POST("v1/user/files/upload")
    Call<ArrayList<FileResult>> uploadFile(@Header("baseUrl") String baseUrl,
                                           @Header("Authorization") String token,
                                           @Query("phone") String phone,
                                           @Query("pub") boolean pub,
                                           @Query("userlist") String userlist,
                                           @Body RequestBody file);

    /**
     * 上传文件, 上传图片
     *
     * @return
     */
    @POST("v1/user/files/upload")
    Observable<ArrayList<FileResult>> uploadFileRx(@Header("baseUrl") String baseUrl,
                                                   @Header("Authorization") String token,
                                                   @Query("phone") String phone,
                                                   @Query("pub") boolean pub,
                                                   @Query("userlist") String userlist,
                                                   @Body RequestBody file);

    /**
     * 获取图片的空间ID
     *
     * @param value
     * @return
     */
    @GET("/v1/files/{value}")
    Call<ResponseBody> getFile(@Header("baseUrl") String baseUrl, @Path("value") String value);

    /**
     * 下载文件（图片）
     *
     * @param fileUrl
     * @return
     */
    @GET
    @Streaming
    Observable<ResponseBody> downLoadFile(@Url String fileUrl);

    /**
     * 数据加密
     *
     * @param publicKey
     * @return
     */
    @POST("v1/publickeys")
    Call<KeyDataResult> uploadPublicKey(@Header("baseUrl") String baseUrl, @Header("uuid") String uuid, @Header("publickey") String publicKey);

    /**
     * 检查是否已上传公钥
     */
    @GET("v1/publickeys")
    Call<CheckPublicKeyResult> checkUploadPublicKey(@Header("baseUrl") String baseUrl, @Header("uuid") String uuid);


    /**
     * 数据加密 下载服务端的pem公钥文件
     *
     * @return 对于下载文件的
     */
    @Streaming
    @GET("pem/rsa_public_server.pem")
    Call<ResponseBody> downLoadPem(@Header("baseUrl") String baseUrl);

    /**
     * 获取banner列表
     *
     * @return
     */
    @GET("v1/banners")
    Observable<ArrayList<BannerListResult>> getBanners(@Header("baseUrl") String baseUrl);


    /**
     * 获取租赁的列表
     */

    @GET("v1/leasemanage")
    Observable<ArrayList<LeaseResult>> getLeaseList(@Header("baseUrl") String baseUrl,
                                                    @Header("Authorization") String token,
                                                    @Query("owner") int owner,
                                                    @Query("propertylistingid") String propertylistingid);

    /**
     * 获取保证金的列表
     */

    @GET("v1/depositmanager")
    Observable<ArrayList<DepositResult>> getDepositList(@Header("baseUrl") String baseUrl,
                                                        @Header("Authorization") String token,
                                                        @Query("owner") int owner,
                                                        @Query("leaseid") String leaseid,
                                                        @Query("status") String status);


    /**
     * 获取租金的列表
     */

    @GET("v1/feemanager")
    Observable<ArrayList<RentalResult>> getRentalList(@Header("baseUrl") String baseUrl,
                                                      @Header("Authorization") String token,
                                                      @Query("owner") int owner,
                                                      @Query("leaseid") String leaseid,
                                                      @Query("status") String status);


    //获取支付订单
    @FormUrlEncoded
    @POST("v1/pay")
    Call<PayOrderResult> getPayOrderId(@Header("baseUrl") String baseUrl, @Header("Authorization") String token,
                                       @Field("platform") String platform,
                                       @Field("type") String type,
                                       @Field("orderid") String orderid,
                                       @Field("appid") String appid);

    /**
     * 获取openid接口
     *
     * @param token
     * @return
     */
    @GET("oauth/openid")
    Observable<WithdrawOpenIdResult> getIntegralOpenId(@Header("baseUrl") String baseUrl, @Header("Authorization") String token);

    /**
     * 获取收入记录
     *
     * @param openId
     * @return
     */
    @GET("v1/histories")
    Observable<ArrayList<WithdrawRecordResult>> getIncomeRecords(@Header("baseUrl") String baseUrl, @Header("x-openid") String openId, @Query("type") String type);


    /**
     * 获取积分信息
     *
     * @param openId
     * @return
     */
    @GET("v1/integral")
    Observable<ArrayList<IntegralInfoResult>> getIntegralInfo(@Header("baseUrl") String baseUrl, @Header("x-openid") String openId);

    /**
     * 获取提现记录
     *
     * @param openId
     * @return
     */
    @GET("user/info")
    Observable<ArrayList<WithdrawRecordResult>> getWithdrawRecords(@Header("baseUrl") String baseUrl, @Header("x-openid") String openId);


    //人脸识别接口
    @POST("v2/idcard")
    Call<LivingResullt> idcard(@Header("baseUrl") String baseUrl,
                               @Header("Authorization") String token,
                               @Body LivingParams params);


    //获取提现信息
    @GET("oauth/user")
    Call<ArrayList<WithDrawalInfoResult>> getWithdrawalInfo(@Header("baseUrl") String baseUrl,
                                                            @Header("x-openid") String opendID);

    @PUT("oauth/user/1")
    Call<ResponseBody> resetWhitDrawPwd(@Header("baseUrl") String baseUrl,
                                        @Header("x-openid") String opendID,
                                        @Body ResetPwdParams params);

    /**
     * Same oauth/user resource and x-openid identification as resetWhitDrawPwd, but with the fixed
     * segment 3 and an UpdateWithdrawalParams body; the caller must again close the returned
     * ResponseBody.
     */
    @PUT("oauth/user/3")
    Call<ResponseBody> modifyWithdrawal(@Header("baseUrl") String baseUrl,
                                        @Header("x-openid") String opendID,
                                        @Body UpdateWithdrawalParams params);

    /**
     * POST v1/withdraw, identified by x-openid alone with no Authorization header. The
     * WithdrawParams body is serialized by the converter, and the reply is parsed into
     * WithDrawResult.
     */
    @POST("v1/withdraw")
    Call<WithDrawResult> withdraw(@Header("baseUrl") String baseUrl, @Header("x-openid") String openId, @Body WithdrawParams body);


    //ctid登录方式
    @POST("server/v1/ctid/apply")
    Call<ApplyResultBean> applicationAuthority(@Header("baseUrl") String baseUrl, @Header("Authorization") String token, @Body CtidBean body);

    /**
     * POST form of genVerifyCode, where the request data travels in the converted CtidBean body.
     * The GET method below shares this path and differs only in its verb and in sending the phone
     * number as a query parameter.
     */
    @POST("server/v1/ctid/genVerifyCode")
    Call<ApplyResultBean> genVerifyCode(@Header("baseUrl") String baseUrl, @Header("Authorization") String token, @Body CtidBean body);

    /**
     * GET form of the same endpoint. phoneNumber is URL-encoded into the query, and a null
     * phoneNumber drops the parameter entirely while the request is still sent.
     */
    @GET("server/v1/ctid/genVerifyCode")
    Call<ApplyResultBean> getGenVerifyCode(@Header("baseUrl") String baseUrl, @Header("Authorization") String token, @Query("phoneNumber") String phoneNumber);


    /**
     * Every ctid endpoint here returns ApplyResultBean, so the result type does not tell the steps
     * apart; the caller has to know which call it made. The argument is named authorization, but
     * it is still sent as the Authorization header.
     */
    @POST("server/v1/ctid/fetchVerifyCode")
    Call<ApplyResultBean> fetchVerifyCode(@Header("baseUrl") String baseUrl, @Header("Authorization") String authorization, @Body CtidBean body);

    /**
     * Posts a CreateQrcodeBean rather than the CtidBean used by the apply and verify-code calls.
     * The Authorization value is sent as given, and a null value omits the header.
     */
    @POST("server/v1/ctid/createQrcode")
    Call<ApplyResultBean> createQrcode(@Header("baseUrl") String baseUrl, @Header("Authorization") String authorization, @Body CreateQrcodeBean body);


    /**
     * Takes a CodeApplyBean body and, like the other ctid calls, is a plain Call returning
     * ApplyResultBean, run with execute or enqueue.
     */
    @POST("server/v1/ctid/applyQrcode")
    Call<ApplyResultBean> applyQrcode(@Header("baseUrl") String baseUrl, @Header("Authorization") String authorization, @Body CodeApplyBean body);

    /**
     * Posts a CtidDownloadBean and parses the reply into ApplyResultBean, like the rest of the
     * ctid group.
     */
    @POST("server/v1/ctid/createCtidDownload")
    Call<ApplyResultBean> createCtidDownload(@Header("baseUrl") String baseUrl, @Header("Authorization") String authorization, @Body CtidDownloadBean body);

    /**
     * Unlike most methods here, it sends no baseUrl or auth header of its own. The code goes into
     * the path with Retrofit's default encoding, so a value such as a/b is sent as a%2Fb and stays
     * a single segment. A null code makes Retrofit throw IllegalArgumentException when the request
     * is created.
     */
    @GET("v2/ips/{code}")
    Call<IPSResult> getIPs(@Path("code") String code);

    // 获取天气信息
    @GET("v3/weather/weatherInfo")
    Call<WeatherResult> getWeather(@Header("baseUrl") String baseUrl,
                                   @Query("city") String city,
                                   @Query("key") String key,
                                   @Query("extensions") String extensions);
}
