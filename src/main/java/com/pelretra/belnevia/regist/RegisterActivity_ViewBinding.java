/*
 * Connects RegisterActivity to its layout. The constructor looks up each view by id under the
 * source view, casts it into the activity's matching field, and for the six clickable views
 * attaches listeners that forward to onViewClicked. The single-argument constructor uses the
 * window's decor view as the source. The view references kept here exist only so unbind can detach
 * those listeners; unbind clears both the activity's fields and these references, and may run
 * once.
 */
package com.pelretra.belnevia.regist;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelretra.custom_view.CircleImageView;
import com.pelretra.custom_view.ClearEditText;
import com.pelretra.custom_view.CountDownTextView;
import com.pelretra.custom_view.PassWordEditText;
import com.pelretra.belnevia.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private RegisterActivity target;

  /**
   * Each of these holds a clickable view so unbind can remove the listener set on it.
   */
  private View cdtvCodeView;
  private View btnRegisterView;
  private View tvAgreementView;
  private View ibBackView;
  private View btnOneView;
  private View tvLoginView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    // Reused for every view that needs both a field and a click listener.
    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the id is absent or the view has
    // another type.
    target.cetUsername = Utils.findRequiredViewAsType(source, R.id.cet_username, "field 'cetUsername'", ClearEditText.class);
    target.tvUsernameError = Utils.findRequiredViewAsType(source, R.id.tv_username_error, "field 'tvUsernameError'", TextView.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'etVerificationCode'", EditText.class);
    target.tvCodeError = Utils.findRequiredViewAsType(source, R.id.tv_code_error, "field 'tvCodeError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cdtv_code, "field 'cdtvCode' and method 'onViewClicked'");
    target.cdtvCode = Utils.castView(view, R.id.cdtv_code, "field 'cdtvCode'", CountDownTextView.class);
    cdtvCodeView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself on
    // the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pwetPassword = Utils.findRequiredViewAsType(source, R.id.pwet_password, "field 'pwetPassword'", PassWordEditText.class);
    target.tvPasswordError = Utils.findRequiredViewAsType(source, R.id.tv_password_error, "field 'tvPasswordError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_regist, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btn_regist, "field 'btnRegister'", Button.class);
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "field 'tvAgreement' and method 'onViewClicked'");
    target.tvAgreement = Utils.castView(view, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // smallBg is bound as a plain View, with no cast.
    target.smallBg = Utils.findRequiredView(source, R.id.small_bg, "field 'smallBg'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.rb_one, "field 'btnOne' and method 'onViewClicked'");
    target.btnOne = Utils.castView(view, R.id.rb_one, "field 'btnOne'", RadioButton.class);
    btnOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rgType = Utils.findRequiredViewAsType(source, R.id.tv_time_type, "field 'rgType'", RadioGroup.class);
    // tv_login has no field in the activity; only its click is bound, and it reaches the same
    // close branch as ib_back.
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClicked'");
    tvLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the check above catches any later call.
    this.target = null;

    // Nulls every field the constructor set, including those without listeners.
    target.cetUsername = null;
    target.tvUsernameError = null;
    target.etVerificationCode = null;
    target.tvCodeError = null;
    target.cdtvCode = null;
    target.pwetPassword = null;
    target.tvPasswordError = null;
    target.btnRegister = null;
    target.tvAgreement = null;
    target.ibBack = null;
    target.smallBg = null;
    target.imageView = null;
    target.btnOne = null;
    target.rgType = null;

    // Each listener is removed before its reference is dropped, so the views no longer reach the
    // activity through the anonymous listeners.
    cdtvCodeView.setOnClickListener(null);
    cdtvCodeView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    btnOneView.setOnClickListener(null);
    btnOneView = null;
    tvLoginView.setOnClickListener(null);
    tvLoginView = null;
  }
}
