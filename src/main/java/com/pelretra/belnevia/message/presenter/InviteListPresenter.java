/*
 * Loads received invites and sends agree or refuse through the main Retrofit instance with the
 * login token. Agree and refuse both go through operate, which reduces any response to a single
 * success flag. The list request passes its body to the view, or null on any failure, so the view
 * receives null in the error case.
 */
package com.pelretra.belnevia.message.presenter;

import com.pelretra.belnevia.base.mvp.BasePresenter;
import com.pelretra.belnevia.bean.params.InviteParams;
import com.pelretra.belnevia.bean.result.InviteRequestResult;
import com.pelretra.belnevia.message.contract.InviteListContract;
import com.pelretra.belnevia.netcore.NetworkRequest;
import com.pelretra.belnevia.utils.UserUtil;
import com.pelretra.log.LgUtil;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收到的邀请：GET invite 取列表，POST invite 同意，DELETE invite/{id} 拒绝
 */
public class InviteListPresenter extends BasePresenter implements InviteListContract.Presenter {

    private static final String TAG = "InviteListPresenter";

    @Override
    public void getRequstList() {
        NetworkRequest.getMainInstance().getInviteList(UserUtil.getRCToken())
                .enqueue(new Callback<ArrayList<InviteRequestResult>>() {
                    @Override
                    public void onResponse(Call<ArrayList<InviteRequestResult>> call, Response<ArrayList<InviteRequestResult>> response) {
                        // A non-2xx code gives null rather than the error body, so it looks the
                        // same as a transport failure. A successful empty list is still passed on
                        // as an empty list.
                        if (isAttachView()) {
                            ((InviteListContract.View) getView()).onGetRequestSuccess(response.isSuccessful() ? response.body() : null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<InviteRequestResult>> call, Throwable t) {
                        // A network failure is logged and then reported as a null list.
                        LgUtil.d(TAG, "getRequstList " + t);
                        if (isAttachView()) {
                            ((InviteListContract.View) getView()).onGetRequestSuccess(null);
                        }
                    }
                });
    }

    @Override
    public void deleteRequest(String id) {
        // Refusing returns the same result type as agreeing, so both requests share operate.
        operate(NetworkRequest.getMainInstance().refuseInvite(UserUtil.getRCToken(), id));
    }

    /**
     * 被邀请人以自己为 invitee 回发这条邀请，即为同意
     */
    @Override
    public void agreeRequest(InviteRequestResult result) {
        InviteParams params = new InviteParams();
        params.setInviter(result.getInviter());
        // The current user is always the invitee, while the inviter and the permission group are
        // copied from the received invite.
        params.setInvitee(UserUtil.getUsername());
        params.setPgroup(result.getPgroup());
        operate(NetworkRequest.getMainInstance().invite(UserUtil.getRCToken(), params));
    }

    private void operate(Call<InviteRequestResult> call) {
        call.enqueue(new Callback<InviteRequestResult>() {
            @Override
            public void onResponse(Call<InviteRequestResult> call, Response<InviteRequestResult> response) {
                // Only the HTTP status counts, and the returned body is ignored.
                if (isAttachView()) {
                    ((InviteListContract.View) getView()).onOperatSuccess(response.isSuccessful());
                }
            }

            @Override
            public void onFailure(Call<InviteRequestResult> call, Throwable t) {
                // Logged, then reported to the view as a failed operation.
                LgUtil.d(TAG, "operate " + t);
                if (isAttachView()) {
                    ((InviteListContract.View) getView()).onOperatSuccess(false);
                }
            }
        });
    }
}
