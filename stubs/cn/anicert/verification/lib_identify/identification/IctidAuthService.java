/*
 * Stand-in for the CTID SDK's IctidAuthService (cn.anicert.verification, not served by any
 * registry): the calls of the cyber-identity (CTID) service and their request data.
 */
package cn.anicert.verification.lib_identify.identification;

import android.graphics.Bitmap;

import cn.anicert.verification.lib_identify.third.Result;

public interface IctidAuthService {

    class IdCardData {
        public final String name;
        public final String organizeId;
        public final String appId;

        public IdCardData(String name, String organizeId, String appId) {
            this.name = name;
            this.organizeId = organizeId;
            this.appId = appId;
        }
    }

    class ApplyData {
        public final int type;
        public final String organizeId;
        public final String appId;

        public ApplyData(int type, String organizeId, String appId) {
            this.type = type;
            this.organizeId = organizeId;
            this.appId = appId;
        }
    }

    class ReqCodeData {
        public final String ctidInfo;
        public final String organizeId;
        public final String appId;

        public ReqCodeData(String ctidInfo, String organizeId, String appId) {
            this.ctidInfo = ctidInfo;
            this.organizeId = organizeId;
            this.appId = appId;
        }
    }

    Result<String> getEnrollmentIDCardData(String randomNumber, IdCardData data);

    Result<String> getApplyData(ApplyData data);

    Result<String> getAuthIDCardDataVer();

    Result<String> getReqQRCodeData(String randomNumber, ReqCodeData data);

    Result<Bitmap> createQRCodeImage(String content, int size, int type);
}
