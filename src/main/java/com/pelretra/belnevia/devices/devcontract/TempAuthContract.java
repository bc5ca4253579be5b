/*
 * Two boolean callbacks report authorization state to a view; this contract has no presenter or
 * model.
 */
package com.pelretra.belnevia.devices.devcontract;

/**
 * 房东开门的租户临时授权
 */
public interface TempAuthContract {

    interface View {
        //授权状态：true 已授权，可以开门
        void tempAuthState(boolean auth);

        //房东是否已获授权
        void tempAuthtoLandlord(boolean auth);
    }
}
