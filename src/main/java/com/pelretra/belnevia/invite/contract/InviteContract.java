/*
 * Declares the contract for inviting users, where each model call takes a CallBackListener. Both
 * kinds of invitation share the view's onSuccess/onFail pair, while changing a listing's users has
 * its own pair.
 */
package com.pelretra.belnevia.invite.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.params.PropertyListing;
import com.pelretra.belnevia.bean.result.DeviceResult;

/**
 * 邀请用户：单个设备、多设备权限组、房源
 */
public interface InviteContract {

    /**
     * onSuccess and onFail carry nothing to show which of the two invitation kinds they answer.
     */
    interface View {

        void onSuccess();

        void onFail(String fail);

        void updateHouseGroupUserSuccess();

        void updateHouseGroupUserFail(String fail);
    }

    interface Presenter {

        //邀请用户到设备的权限组
        void inviteDeviceUser(String groupname, DeviceResult deviceResult, String inviter, String invitee, String timelimit);

        //邀请用户到多设备权限组
        void invitePermissionGroupUser(String groupId, String invitee, String timelimit);

        //修改房源的用户
        void updateHouseGroupUser(String houseId, String addUserId, String deleteUserId, PropertyListing param);
    }

    interface Model {

        void inviteDeviceUser(String groupname, DeviceResult deviceResult, String inviter, String invitee, String timelimit, CallBackListener listener);

        /**
         * Reached from the presenter's invitePermissionGroupUser, which has a different name.
         */
        void inviteMultiGroupUser(String groupId, String invitee, String timelimit, CallBackListener listener);

        void updateHouseGroupUser(String houseId, String addUserId, String deleteUserId, PropertyListing param, CallBackListener listener);
    }
}
