/*
 * Declares the Retrofit endpoints the app calls for users, devices, property listings, permissions
 * and related records; Retrofit builds the implementation, so each method only describes a
 * request. Most calls take the auth token as an explicit Authorization header argument. Methods
 * returning Call are run by the caller with execute or enqueue, while Observable methods send the
 * request when subscribed. Many operations share the single POST operate path and are told apart
 * only by their body content. On that path the declared return type alone decides how the response
 * is converted, so it must match what the server sends for that operation.
 */
package com.pelretra.belnevia.netcore;

import com.pelretra.belnevia.bean.params.BindSensor2RCParams;
import com.pelretra.belnevia.bean.params.ElectricitymeterParams;
import com.pelretra.belnevia.bean.params.EnclosureParams;
import com.pelretra.belnevia.bean.params.FeatureParams;
import com.pelretra.belnevia.bean.params.ForgetParams;
import com.pelretra.belnevia.bean.params.InviteParams;
import com.pelretra.belnevia.bean.params.ListPatchParams;
import com.pelretra.belnevia.bean.params.LocationParams;
import com.pelretra.belnevia.bean.params.OperateParams;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.params.TempAuthParams;
import com.pelretra.belnevia.bean.result.BTOpenResult;
import com.pelretra.belnevia.bean.result.CityGridListResult;
import com.pelretra.belnevia.bean.result.DevicePermission;
import com.pelretra.belnevia.bean.result.DeviceResult;
import com.pelretra.belnevia.bean.result.EnclosureResult;
import com.pelretra.belnevia.bean.result.FaceImagedResult;
import com.pelretra.belnevia.bean.result.FeatureResult;
import com.pelretra.belnevia.bean.result.InviteRequestResult;
import com.pelretra.belnevia.bean.result.LockRecordResult;
import com.pelretra.belnevia.bean.result.NBDoorSensorRecordResult;
import com.pelretra.belnevia.bean.result.NBSmokeRecordResult;
import com.pelretra.belnevia.bean.result.OfflinelockPasswordResult;
import com.pelretra.belnevia.bean.result.PermissionGroupResult;
import com.pelretra.belnevia.bean.result.QRCodeAddressResult;
import com.pelretra.belnevia.bean.result.RemoteUnLockRecordResult;
import com.pelretra.belnevia.bean.result.SensorRecordResult;
import com.pelretra.belnevia.bean.result.SuccessResult;
import com.pelretra.belnevia.bean.result.UserResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface NetworkMainService {

  /**
   * 登录
   */
  @GET("tokens")
  Call<UserResult> doLogin(@Header("Authorization") String Authorization);

  /**
   * 注册
   */
  @PUT("users/{phoneNum}")
  Call<UserResult> reMarkUserInfo(@Path("phoneNum") String phoneNum,
      @Header("Authorization") String Authorization, @Body UserResult User);

  /**
   * 注销
   */
  @DELETE("users/{phoneNum}")
  Call<UserResult> DeleateUserInfo(@Path("phoneNum") String phoneNum,
      @Header("Authorization") String Authorization);

  /**
   * 获取个人信息
   */
  @GET("users/{id}")
  Observable<UserResult> getUserInfo(@Path("id") String phoneNum,
      @Header("Authorization") String Authorization);

  /**
   * Same request as getUserInfo, but returned as a Call so the caller can run it synchronously or
   * enqueue it without RxJava; the phoneNum argument fills the {id} segment.
   */
  @GET("users/{id}")
  Call<UserResult> getUserInfoCall(@Path("id") String phoneNum, @Header("Authorization") String Authorization);

  /**
   * 更新个人信息
   */
  @PUT("users")
  Call<UserResult> updateUserInfo(@Header("Authorization") String Authorization,
      @Body UserResult User);

  /**
   * 设置实名认证信息
   */
  @PUT("v1/users")
  Call<SuccessResult> setRealName(@Header("Authorization") String Authorization,
      @Query("identitycode") String identityCode, @Query("address") String address, @Query("nation") String nation, @Query("birthday") String birthday, @Query("gender") String gender);


  /**
   * 发送验证码
   */

  @GET("resetpasswords/{phonenumber}")
  Call<SuccessResult> sendVerificationCode(@Path("phonenumber") String phonenumber,
      @Query("ccode") String ccode);


  /**
   * 忘记密码
   */
  @POST("resetpasswords")
  Call<SuccessResult> resetPassword(@Body ForgetParams forgetpassword);


  /**
   * 绑定设备
   */

  @POST("deviceinfo")
  Call<SuccessResult> bindDevice(@Header("Authorization") String Authorization,
      @Body BindSensor2RCParams bindSensor2RC);

  /**
   * 解绑设备
   */
  @HTTP(method = "DELETE", path = "deviceinfo/{deviceId}", hasBody = true)
  Call<SuccessResult> unbindDevice(@Header("Authorization") String Authorization,
      @Path("deviceId") String deviceId, @Body BindSensor2RCParams bindSensor2RC);

  /**
   * 扫码绑定设备
   */

  @GET("deviceinfo/{id}")
  Observable<ArrayList<DeviceResult>> getDeviceInfo(@Header("Authorization") String Authorization,
      @Path("id") String devid, @Query("type") String devtype);

  /**
   * Call counterpart of getDeviceInfo. Both hit deviceinfo/{id} with a type query, and the
   * declared list type means the reply is converted as an array even though a single id is given.
   */
  @GET("deviceinfo/{id}")
  Call<ArrayList<DeviceResult>> getDeviceInfos(@Header("Authorization") String Authorization,
      @Path("id") String devid, @Query("type") String devtype);

  /**
   * 获取设备列表
   */

  @GET("deviceinfo")
  Observable<ArrayList<DeviceResult>> getDeviceList(
      @Header("Authorization") String Authorization);

  /**
   * 上传坐标点
   */
  @POST("records")
  Call<SuccessResult> postGPS(@Header("Authorization") String Authorization,
      @Body LocationParams locationParams);

  /**
   * 操作设备
   */

  @POST("operate")
  Call<SuccessResult> operateDevice(@Header("Authorization") String Authorization,
      @Body OperateParams operateParams);

  /**
   * 传感器操作记录
   */

  @POST("operate")
  Call<ArrayList<SensorRecordResult>> operateChecklogs(
      @Header("Authorization") String Authorization, @Body OperateParams operateParams);


  /**
   * 智能终端操作记录
   */

  @POST("operate")
  Observable<ArrayList<LockRecordResult>> getDeviceRecord(
      @Header("Authorization") String Authorization, @Body OperateParams operateParams);


  /**
   * 添加短信消息推送
   */

  @POST("operate")
  Call<SuccessResult> addPhoneNotice(@Header("Authorization") String Authorization,
      @Body OperateParams operateParams);

  /**
   * 同意好友邀请
   */

  @POST("invite")
  Call<InviteRequestResult> invite(@Header("Authorization") String Authorization,
      @Body InviteParams inviteParams);

  /**
   * 拒绝好友邀请
   */

  @DELETE("invite/{id}")
  Call<InviteRequestResult> refuseInvite(@Header("Authorization") String Authorization,
      @Path("id") String id);

  /**
   * 获取好友邀请列表
   */
  @GET("invite")
  Call<ArrayList<InviteRequestResult>> getInviteList(
      @Header("Authorization") String Authorization);

  /**
   * 获取远程开锁记录列表
   */

  @GET("messages")
  Call<ArrayList<RemoteUnLockRecordResult>> getMessageList(@Query("type") String messageType,
      @Header("Authorization") String Authorization);

  /**
   * 远程添加用户
   */

  @POST("operate")
  Call<InviteRequestResult> remoteAddUser(@Header("Authorization") String Authorization,
      @Body InviteParams inviteParams);


  /**
   * 获取NB温感烟感的报警记录
   */
  @POST("operate")
  Call<ArrayList<NBSmokeRecordResult>> getNBSmokeChecklogs(
      @Header("Authorization") String Authorization, @Body OperateParams operateParams);


  /**
   * 获取NB门磁的报警记录
   */
  @POST("operate")
  Call<ArrayList<NBDoorSensorRecordResult>> getNbDoorSensorChecklogs(
      @Header("Authorization") String Authorization, @Body OperateParams operateParams);


  /**
   * 电棒表操作
   */

  @POST("operate")
  Call<SuccessResult> setprice(@Header("Authorization") String Authorization,
      @Body ElectricitymeterParams op);


  /**
   * 设置开锁审批流程
   */

  @POST("operate")
  Call<SuccessResult> openApply(@Header("Authorization") String Authorization,
      @Body OperateParams ratio);


  /**
   * 设置门锁转轮超过锁芯
   */
  @POST("operate")
  Call<SuccessResult> editRefuseTime(@Header("Authorization") String Authorization,
      @Body OperateParams op);

  /**
   * 获取平台锁操作记录
   */

  @POST("operate")
  Observable<ArrayList<LockRecordResult>> editplatform(@Header("Authorization") String Authorization,
      @Body OperateParams op);

  /**
   * 人脸识别设置操作模式-单/双授权
   */

  @POST("operate")
  Call<SuccessResult> setOperate(@Header("Authorization") String Authorization,
      @Body OperateParams op);

  /**
   * 添加房源
   */
  @POST("propertylistings")
  Observable<PropertyListing> addHouseResource(
          @Header("Authorization") String Authorization, @Body PropertyListing propertyListing);

  /**
   * 获取蓝牙开门指令
   */

  @FormUrlEncoded
  @POST("coperate")
  Observable<BTOpenResult> getbtopenfullcommand(
          @Header("Authorization") String Authorization, @Field("deviceid") String deviceid, @Field("phonenumber") String phonenumber, @Field("operate") String operate);

  /**
   * 获取房源列表（买卖）
   */
  @GET("propertysearch")
  Observable<ArrayList<PropertyListing>> getHouseResourceListByCode(
          @Header("Authorization") String Authorization, @Query("area") String area, @Query("name") String searchname, @Query("sort") String sort, @Query("order") String order, @Query("offset") int offset, @Query("range") int range, @Query("pricemin") String pricemin, @Query("pricemax") String pricemax);

  /**
   * 获取房源列表（买卖）
   */
  @GET("propertysearch")
  Observable<ArrayList<PropertyListing>> searchHouseResourceListByCode(
          @Header("Authorization") String Authorization, @QueryMap Map<String, Object> queries);

  /**
   * 获取房源列表
   */
  @GET("propertylistings")
  Observable<ArrayList<PropertyListing>> getHouseResourceList(
          @Header("Authorization") String Authorization);

  /**
   * Fetches listings by one id, yet the declared type is a list, so the reply is converted as an
   * array of listings.
   */
  @GET("propertylistings/{id}")
  Call<ArrayList<PropertyListing>> getHouseResource(
          @Header("Authorization") String Authorization, @Path("id") String id);

  @PUT("propertylistings/{id}")
  Call<PropertyListing> updateHouseResource(@Header("Authorization") String Authorization, @Path("id") String id, @Query("adduser") String adduser, @Query("deleteuser") String deleteuser, @Body PropertyListing propertyListing);

  @DELETE("propertylistings/{id}")
  Observable<SuccessResult> deleteHouseResource(
          @Header("Authorization") String Authorization, @Path("id") String id);


  /**
   * With houseid set the groups are filtered by house; a null houseid is dropped from the query,
   * which makes the request identical to getPermissionGroups.
   */
  @GET("permissiongroups")
  Observable<ArrayList<PermissionGroupResult>> getHousePermissionGroup(@Header("Authorization") String Authorization, @Query("houseid") String houseid);

  /**
   * Same path as getHousePermissionGroup, sent with no query string.
   */
  @GET("permissiongroups")
  Observable<ArrayList<PermissionGroupResult>> getPermissionGroups(@Header("Authorization") String Authorization);

  /**
   * The same PermissionGroupResult type serves as the request body and as the converted reply.
   */
  @POST("permissiongroups")
  Observable<PermissionGroupResult> addPermissionGroup(@Header("Authorization") String Authorization, @Body PermissionGroupResult permissionGroup);

  /**
   * The whole list of ListPatchParams is converted into the PATCH request body, and the group id
   * travels in the path.
   */
  @PATCH("permissiongroups/{id}")
  Observable<SuccessResult> updatePermissionGroup(@Header("Authorization") String Authorization, @Path("id") String id, @Body List<ListPatchParams> patchs);

  /**
   * Same path as updatePermissionGroup, but the id alone selects the group to delete and no body
   * is sent.
   */
  @DELETE("permissiongroups/{id}")
  Observable<SuccessResult> deletePermissionGroup(@Header("Authorization") String Authorization, @Path("id") String id);

  //网关多媒体上传数据

  @GET("voicedata/{deviceid}")
  Observable<HashMap<String, String>> getVoiceRequest(
          @Header("Authorization") String Authorization, @Path("deviceid") String deviceid, @Query("devicetype") String devicetype);

  /**
   * Returns the raw ResponseBody instead of a converted type, so the caller must read and close it
   * itself; Retrofit does not consume or close this body.
   */
  @POST("permissions")
  Call<ResponseBody> addPermissions(@Header("Authorization") String Authorization, @Body ArrayList<DevicePermission> devicePermissions);

  @HTTP(method = "DELETE", path = "permissions/{id}", hasBody = true)
  Call<SuccessResult> deletePermission(
          @Header("Authorization") String Authorization, @Path("id") String id, @Body DevicePermission devicePermission);

  /**
   * Full replacement through PUT; the reply is converted back into a DevicePermission.
   */
  @PUT("permissions/{id}")
  Call<DevicePermission> updatePermission(@Header("Authorization") String Authorization, @Path("id") String id, @Body DevicePermission devicePermission);

  /**
   * Reactive list of the permissions for one device; the Call-based getDeviceGroupPermission below
   * narrows the same path by group.
   */
  @GET("permissions")
  Observable<ArrayList<DevicePermission>> getDevicePermissions(@Header("Authorization") String Authorization, @Query("deviceid") String deviceid);

  /**
   * groupname and groupid are separate query filters, and any of them passed as null is left out
   * of the URL.
   */
  @GET("permissions")
  Call<ArrayList<DevicePermission>> getDeviceGroupPermission(@Header("Authorization") String Authorization, @Query("deviceid") String deviceid, @Query("groupname") String groupname, @Query("groupid") String groupid);

  /**
   * Argument order does not matter to Retrofit, since each parameter is placed by its annotation,
   * so fileid fills the path even though it comes before the header.
   */
  @GET("files/{fileid}")
  Call<FaceImagedResult> getFaceImages(@Path("fileid") String fileid, @Header("Authorization") String Authorization);

  /**
   * 人脸特征提取
   */
  @POST("api/feature/extract")
  Call<FeatureResult> Feature(@Header("baseUrl") String baseUrl, @Header("ctimestamp") String timestamp,
          @Header("cnonce") String nonce, @Header("cappkey") String appKey, @Header("csign") String sign,
          @Body FeatureParams featureParams);

  /**
   * Posts an EnclosureParams body and converts the reply into a single EnclosureResult.
   */
  @POST("efence")
  Call<EnclosureResult> efence(@Header("Authorization") String Authorization, @Body EnclosureParams enclosure);

  /**
   * Same efence path as the POST above; with GET the reply is converted as a list.
   */
  @GET("efence")
  Call<ArrayList<EnclosureResult>> getEfence(@Header("Authorization") String Authorization);

  /**
   * Body-only POST whose reply is converted into the shared SuccessResult type.
   */
  @POST("tempauth")
  Call<SuccessResult> postTempAuth(@Header("Authorization") String Authorization, @Body TempAuthParams tempAuthParams);

  /**
   * Trace logs for a device are converted into EnclosureResult elements, the same type the efence
   * calls use.
   */
  @GET("tracelogs/{deviceid}")
  Call<ArrayList<EnclosureResult>> getTracelogs(@Header("Authorization") String Authorization, @Path("deviceid") String deviceid);

  /**
   * Raw ResponseBody again, so the caller parses the temporary authorization data itself and must
   * close the body.
   */
  @GET("tempauth/{deviceid}")
  Call<ResponseBody> getTempAuth(@Header("Authorization") String Authorization, @Path("deviceid") String deviceid, @Query("devicetype") String devicetype);

  /**
   * systemid and operate are plain query strings, and the Observable emits the whole list as one
   * item.
   */
  @GET("ppc")
  Observable<ArrayList<QRCodeAddressResult>> getQRCodeAddress(@Header("Authorization") String Authorization, @Query("systemid") String systemid, @Query("operate") String operate);

  /**
   * The groupId argument is sent under the query name officeid, so its Java name and its name in
   * the URL differ.
   */
  @GET("pps")
  Call<ArrayList<CityGridListResult>> getPps(@Header("Authorization") String Authorization, @Query("city") String city, @Query("officeid") String groupId);

  /**
   * Another operate request, where the OperateParams content selects the operation and the reply
   * is converted into OfflinelockPasswordResult rather than SuccessResult.
   */
  @POST("operate")
  Call<OfflinelockPasswordResult> getOfflinePassword(@Header("Authorization") String Authorization, @Body OperateParams op);

  /**
   * Last of the operate variants; its request has the same shape as operateDevice and differs only
   * in what the caller puts into OperateParams.
   */
  @POST("operate")
  Call<SuccessResult> setDeviceUpdateOperate(@Header("Authorization") String Authorization, @Body OperateParams operateParams);


}
