/*
 * Inflates the message-type layout, binds its clicks with ButterKnife and starts a separate
 * activity for each entry. The fragment keeps no data of its own, so createDefaultPresenter
 * returns null.
 */
package com.pelretra.belnevia.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelretra.belnevia.R;
import com.pelretra.belnevia.base.BaseFragment;
import com.pelretra.belnevia.base.mvp.BasePresenter;

/**
 * 新版首页的消息页：系统消息、邀请消息、开锁申请
 */
public class MessageNewFragment extends BaseFragment {

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.messages_type_layout_new_fgt, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views when the view is destroyed. unbinder is set in onCreateView,
        // which must have run first.
        unbinder.unbind();
    }

    @Override
    protected <P extends BasePresenter> P createDefaultPresenter() {
        return null;
    }

    @OnClick({R.id.tv_system_msg, R.id.tv_invite_msg, R.id.open_lock_msg})
    public void onViewClicked(View view) {
        // Each entry opens its own screen, and the system messages screen is a subclass of the
        // unlock request screen.
        switch (view.getId()) {
            case R.id.tv_system_msg:
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                break;
            case R.id.tv_invite_msg:
                startActivity(new Intent(getActivity(), InviteMessageNewListActivity.class));
                break;
            case R.id.open_lock_msg:
                startActivity(new Intent(getActivity(), UnLockRequestRecordActivity.class));
                break;
        }
    }
}
