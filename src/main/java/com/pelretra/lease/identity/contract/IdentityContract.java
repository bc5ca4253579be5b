/*
 * Declares the submit call for the identity fields as plain strings, together with the view's
 * success and failure callbacks.
 */
package com.pelretra.lease.identity.contract;

/**
 * Description : 实名信息（身份证号、住址、民族、出生日期、性别）提交的契约类
 */
public interface IdentityContract {
    interface View {
        void getIdentitySuccess();

        void getIdentityFail(String fail);
    }

    interface Presenter {
        void getIdentity(String identitycode, String address, String nation, String birthday, String gender);
    }
}
