/*
 * Declares how versions are looked up by device model: the presenter asks the model, and the view
 * gets a VersionInfo or null.
 */
package com.pelretra.belnevia.upgrade.contract;

import com.pelretra.belnevia.CallBackListener;
import com.pelretra.belnevia.bean.result.VersionInfo;

/**
 * 检查固件/应用版本 (v1/versioninfos)
 */
public interface UpgradeContract {

    interface View {
        //服务器上的版本，没有时为 null
        void versionInfo(VersionInfo info);
    }

    interface Presenter {
        /**
         * The parameter is a device model string, not the MVP model.
         */
        void checkTerminalVersionWithName(String model);
    }

    interface Model {
        void checkTerminalVersion(String model, CallBackListener listener);

        void checkTerminalVersionWithName(String model, CallBackListener listener);
    }
}
