/*
 * Stores and reads the signed-in user's data through SPUtil, one string key per value, with a get,
 * a save and usually a delete method for each. Getters pass a default to SPUtil.get and cast the
 * result to String, boolean, int or Set<String>, so each key must always be saved with that same
 * type. List values are saved as TreeSets, which sorts them and drops duplicates. clearUserInfo
 * removes most login and profile keys in one call, and a hex-to-bytes converter sits alongside.
 */
package com.pelretra.belnevia.utils;

import android.text.TextUtils;

import com.pelretra.belnevia.bean.result.DeviceResult;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class UserUtil {

    private UserUtil() {
    }

    /**
     * Joins the saved login type and login token with one space; type "Bearer" and token "abc"
     * give "Bearer abc".
     */
    public static String getRCToken(){
        String token = getLoginToken();
        String loginType = getLoginType();
        token = loginType+" "+token;
        return token;
    }

    public static String getUsername() {
        return (String) SPUtil.getInstance().get("username", "");
    }

    public static void saveUsername(String username) {
        SPUtil.getInstance().put("username", username);
    }

    public static String getPassword() {
        return (String) SPUtil.getInstance().get("password", "");
    }

    public static void savePassword(String password) {
        SPUtil.getInstance().put("password", password);
    }
    //推送
    public static void saveRegistrationID(String RegistrationID) {
        SPUtil.getInstance().put("RegistrationID", RegistrationID);
    }
    public static String getRegistrationID() {
        return (String) SPUtil.getInstance().get("RegistrationID", "");
    }
    public static void deletePassword() {
        SPUtil.getInstance().remove("password");
    }

    public static String getLoginId() {
        return (String) SPUtil.getInstance().get("loginId", "");
    }

    public static void saveLoginId(String loginId) {
        SPUtil.getInstance().put("loginId", loginId);
    }

    public static void deleteLoginId() {
        SPUtil.getInstance().remove("loginId");
    }

    public static String getLoginToken() {
        return (String) SPUtil.getInstance().get("loginToken", "");
    }
    /**
     * The integral token lives under the key openid; saveIntegralToken and deleteIntegralToken use
     * that same key.
     */
    public static String getIntegralToken() {
        return (String) SPUtil.getInstance().get("openid", "");
    }
    public static void saveIntegralToken(String loginToken) {
        SPUtil.getInstance().put("openid", loginToken);
    }
    public static void deleteIntegralToken() {
        SPUtil.getInstance().remove("openid");
    }
    public static void saveLoginToken(String loginToken) {
        SPUtil.getInstance().put("loginToken", loginToken);
    }

    public static void deleteLoginToken() {
        SPUtil.getInstance().remove("loginToken");
    }

    public static String getLoginType() {
        return (String) SPUtil.getInstance().get("loginType", "");
    }

    /**
     * The argument is stored as the login type under loginType.
     */
    public static void saveLoginType(String loginToken) {
        SPUtil.getInstance().put("loginType", loginToken);
    }

    public static void deleteLoginType() {
        SPUtil.getInstance().remove("loginType");
    }

    /**
     * Falls back to the first five characters of the login id when no nickname is saved: id
     * "user12345" with an empty nickname gives "user1"; ids of five or fewer characters are used
     * whole.
     */
    public static String getNickname() {
        String loginId = getLoginId();
        String nickname = (String) SPUtil.getInstance().get("nickname", "");
        String name = loginId.length()>5?loginId.substring(0,5):(loginId);
        return TextUtils.isEmpty(nickname)?name:nickname;
    }

    public static void saveNickname(String nickname) {
        SPUtil.getInstance().put("nickname", nickname);
    }

    public static void deleteNickname() {
        SPUtil.getInstance().remove("nickname");
    }

    public static String getAvatar() {
        String avatar = (String) SPUtil.getInstance().get("avatar", "");

        // An empty or missing avatar yields a fixed default file name, so callers never get an
        // empty string from here.
        return TextUtils.isEmpty(avatar)?"az001.png":avatar;
    }

    public static void saveAvatar(String avatar) {
        SPUtil.getInstance().put("avatar", avatar);
    }

    public static void deleteAvatar() {
        SPUtil.getInstance().remove("avatar");
    }

    public static String getGender() {
        // The default is applied twice: by SPUtil when the key is absent, and again here when an
        // empty string was saved.
        String gender = (String) SPUtil.getInstance().get("gender", "男");
        return TextUtils.isEmpty(gender)?"男":gender;
    }

    public static void saveGender(String gender) {
        SPUtil.getInstance().put("gender", gender);
    }

    public static void deleteGender() {
        SPUtil.getInstance().remove("gender");
    }

    public static String getLastUnlockId() {
        return (String) SPUtil.getInstance().get("lastUnlockId", "");
    }

    public static void saveLastUnlockId(String lstUnlockId) {
        SPUtil.getInstance().put("lastUnlockId", lstUnlockId);
    }

    public static void deleteLastUnlockId() {
        SPUtil.getInstance().remove("lastUnlockId");
    }

    public static void saveUserNotify(String notifity){
        SPUtil.getInstance().put("notify", notifity);
    }

    public static void deleteUserNotify(){
        SPUtil.getInstance().remove("notify");
    }

    public static String getUserNotify(){
        // Notify, message, identity code and nation all read as "0" when unset, not as an empty
        // string.
        return (String) SPUtil.getInstance().get("notify", "0");
    }

    public static void saveUserMessage(String notifity){
        SPUtil.getInstance().put("message", notifity);
    }
    public static void setIdentitycode(String identity){
        SPUtil.getInstance().put("identitycode", identity);
    }
    public  static String getIdentitycode(){
        return (String)SPUtil.getInstance().get("identitycode","0");
    }
    public static void deleteIdentitycodee(){
        SPUtil.getInstance().remove("identitycode");
    }
    public static void setNation(String nation){
        SPUtil.getInstance().put("nation", nation);
    }
    public  static String getNation(){
        return (String)SPUtil.getInstance().get("nation","0");
    }
    public static void deleteNation(){
        SPUtil.getInstance().remove("nation");
    }
    public static void deleteUserMessage(){
        SPUtil.getInstance().remove("message");
    }
    public static String getUserMessage(){
        return (String) SPUtil.getInstance().get("message", "0");
    }

    /**
     * A null list is ignored and leaves any previous value in place; otherwise the TreeSet sorts
     * and removes duplicates, so ["b","a","b"] is stored as [a, b].
     */
    public static void saveIdpositive(List<String> string){
        if (string==null){
            return;
        }
        Set<String> listSet = new TreeSet<String>(string);
        SPUtil.getInstance().put("idpositive", listSet);
    }
    public static void deleteIdpositive(){
        SPUtil.getInstance().remove("idpositive");
    }

    public static Set<String> getIdpositive(){
        // Returns a new empty HashSet when the key is absent; a stored value is cast to
        // Set<String> without a check.
        return  (Set<String>) SPUtil.getInstance().get("idpositive",new HashSet<>());
    }

    public static Set<String> getPhotos(){
        return  (Set<String>) SPUtil.getInstance().get("photos",new HashSet<>());
    }
    public static void savePhotos(List<String> string){
        if (string==null){
            return;
        }
        Set<String> listSet = new TreeSet<String>(string);
        SPUtil.getInstance().put("photos", listSet);
    }
    public static void deleteIdPhotos(){
        SPUtil.getInstance().remove("photos");
    }

    public static String getRealityName(){
        return (String) SPUtil.getInstance().get("realityName", "");
    }
    public static void saveRealityName(String name){
        // Null names are skipped, so saveRealityName(null) cannot clear the value;
        // deleteRealityName does that.
        if (name==null){
            return;
        }
        SPUtil.getInstance().put("realityName", name);
    }
    public static void deleteRealityName(){
        SPUtil.getInstance().remove("realityName");
    }

    public static String getIdNumber(){
        return (String) SPUtil.getInstance().get("idNumber", "");
    }
    public static void saveIdNumber(String idnumber){
        if (idnumber==null){
            return;
        }
        SPUtil.getInstance().put("idNumber", idnumber);
    }
    public static void deleteIdNumber(){
        SPUtil.getInstance().remove("idNumber");
    }


    public static void saveIdnegative(List<String> string){
        if (string==null){
            return;
        }
        Set<String> listSet = new TreeSet<String>(string);
        SPUtil.getInstance().put("idnegative", listSet);
    }
    public static void deleteIdnegative(){
        SPUtil.getInstance().remove("idnegative");
    }

    public static Set<String> getIdnegative(){
        return  (Set<String>)SPUtil.getInstance().get("idnegative",new HashSet<>());
    }
    public static void saveAuth(boolean notifity){
        SPUtil.getInstance().put("isAuth", notifity);
    }

    public static boolean isAuth(){
        return (boolean) SPUtil.getInstance().get("isAuth", false);
    }


    public static void deleteAuth(){
        SPUtil.getInstance().remove("isAuth");
    }


    public static String getSandlacusToken(){
        return (String) SPUtil.getInstance().get("sandlacusToken", "");
    }
    public static String getSandlacusTokenExpireTime(){
        // The expiry is read from the key saveSandlacusTokenExpireTime; the saver below writes
        // that exact same string.
        return (String) SPUtil.getInstance().get("saveSandlacusTokenExpireTime", "");
    }
    public static void saveSandlacusToken(String sandlacusToken){
        SPUtil.getInstance().put("sandlacusToken",sandlacusToken);
    }
    public static void saveSandlacusTokenExpireTime(String saveSandlacusToken_expireTime){
        // Every "T" becomes a space and every "Z" is removed before trimming, so "xTyZ" is stored
        // as "x y"; a null argument throws here.
        SPUtil.getInstance().put("saveSandlacusTokenExpireTime",saveSandlacusToken_expireTime.replace("T"," ").replace("Z","").trim());
    }


    public static void saveGps(String gps){
        SPUtil.getInstance().put("gps",gps);
    }
    public static String getGps(){
        // Returns "0,0" when no GPS value has been saved.
        return  (String)SPUtil.getInstance().get("gps","0,0");
    }

    public static void saveLocationJson(String location){
        SPUtil.getInstance().put("location",location);
    }
    public static String getLocationJson(){
       return (String)SPUtil.getInstance().get("location","");
    }
    public static void savePrivacy(boolean present){
        SPUtil.getInstance().put("privacy", present);
    }

    public static boolean getPrivacy(){
        return  (boolean) SPUtil.getInstance().get("privacy",false);
    }

    public static void saveAdCode(String adCode){
        SPUtil.getInstance().put("adcode", adCode);
    }

    public static void saveCityCode(String cityCode){
        SPUtil.getInstance().put("citycode", cityCode);
    }
    public static void saveCityName(String cityName){
        SPUtil.getInstance().put("cityname", cityName);
    }
    public static String getAdcode(){
        return (String)SPUtil.getInstance().get("adcode","");
    }
    public static String getCityCode(){
        return (String)SPUtil.getInstance().get("citycode","");
    }
    public static String getCityName(){
        return (String)SPUtil.getInstance().get("cityname","");
    }


    public static void saveUserType(String userType){
        SPUtil.getInstance().put("userType", userType);
    }


    public static void saveUserBirthday(String birthday){
        SPUtil.getInstance().put("birthday",birthday);
    }

    public static String getUserBirthday() {
        // An unset birthday reads as the placeholder "0000-00-00" and an unset user type as "1",
        // not as empty strings.
        return (String) SPUtil.getInstance().get("birthday","0000-00-00");
    }

    public static void deleteUserBirthday(){
        SPUtil.getInstance().remove("birthday");
    }
    public static String getUserType(){
        return (String) SPUtil.getInstance().get("userType", "1");
    }

    public static void deleteUserType(){
        SPUtil.getInstance().remove("userType");
    }





    /**
     * A null device stores an empty string instead of removing the key, so getDefaultDeviceId
     * returns "" either way; otherwise only the device's id is kept.
     */
    public static void saveDefaultDeviceId(DeviceResult  deviceResult){

        if (deviceResult!=null){
            SPUtil.getInstance().put("defaultDevice", deviceResult.getDeviceid());
        }else{
            SPUtil.getInstance().put("defaultDevice", "");
        }
    }

    public static String getDefaultDeviceId(){
        return (String) SPUtil.getInstance().get("defaultDevice", "");
    }
    public static void deleteDefaultDeviceId(){
        SPUtil.getInstance().remove("defaultDevice");
    }





    public static  int getDeviceConfigVersion(){
        // The stored value is cast to int through auto-unboxing, so anything but an int under this
        // key would throw.
        return (int) SPUtil.getInstance().get("deviceConfigVersion",0);
    }

    public static void saveDeviceConfigVersion(int version){
        SPUtil.getInstance().put("deviceConfigVersion",version);
    }



    /**
     * Takes two hex digits per byte after lowercasing and removing spaces: "0A ff" becomes "0aff",
     * len 2, giving two bytes. Null or blank input gives an empty array, and with an odd digit
     * count the last digit is dropped because len is length/2.
     */
    public static byte[]  HexStringToBytes(String hexstr){
        if (hexstr==null||"".equals(hexstr.trim())){
            return new byte[]{};
        }
        hexstr = hexstr.toLowerCase().replace(" ", "");

        int a = 0;
        int len = hexstr.length()/2;
        String[] strings = new String[len];
        char[] hexArray = hexstr.toCharArray();
        byte[] resultByte = new byte[len];
        for (int i=0;i<len;i++){
            strings[i] =""+hexArray[a]+hexArray[a+1];
            // parseInt yields 0 to 255 and the cast wraps values over 127 to negatives, so "ff"
            // gives 255 and then -1; a pair that is not hex throws NumberFormatException.
            resultByte[i] = (byte) Integer.parseInt(strings[i],16);
            a = a+2;
        }
        return resultByte;
    }

    /**
     * Removes the login, profile, identity, auth and default-device keys; username, registration
     * ID, location, city, GPS, privacy, the sandlacus token and its expiry, lastUnlockId and
     * deviceConfigVersion are kept.
     */
    public static void clearUserInfo(){
        deletePassword();
        deleteIntegralToken();
        deleteLoginId();
        deleteLoginToken();
        deleteLoginType();
        deleteNickname();
        deleteAvatar();
        deleteGender();
        deleteUserMessage();
        deleteUserNotify();
        deleteIdpositive();
        deleteIdnegative();
        deleteIdPhotos();
        deleteAuth();
        deleteDefaultDeviceId();
        deleteUserType();
        deleteRealityName();
        deleteIdNumber();
        deleteIdentitycodee();
        deleteNation();
        deleteUserBirthday();

    }
}
