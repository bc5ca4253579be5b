/*
 * Sends a fire-and-forget wake request for a device id to a fixed base URL and only logs the
 * outcome. The call is enqueued, so getWakeUp returns at once and the callbacks run later. Nothing
 * is handed back to or stored for the caller.
 */
package com.pelretra.belnevia.devices.nblock;

import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.log.LgUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WakeUp {

    public static String result = null;
    public static final String TAG = "DeviceSettingActivity";

    public static void getWakeUp(String id) {
        LgUtil.d(TAG, "getWakeUp,id ==" + id);
        NetworkRequest.getExtraInstanceT2().getWake("http://203.0.113.7:7239", id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it. A read error is printed and
                        // otherwise ignored.
                        String string = response.body().string();
                        LgUtil.d(TAG, "body ==" + string);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    LgUtil.d(TAG, "getWakeUp,failura 1");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LgUtil.d(TAG, "getWakeUp,failura 2");
            }
        });
    }
}
