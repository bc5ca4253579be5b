/*
 * Binds CtidFragment's views from a root view and clears them again. The constructor looks up each
 * required id, casts it into the fragment's field, and gives five clickable views a debouncing
 * listener that forwards to onViewClicked. Those five views are also kept here so unbind can
 * detach their listeners. unbind nulls every field the constructor set, and it may run only once
 * per instance.
 */
package com.pelretra.belnevia.message;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelretra.belnevia.R;

public class CtidFragment_ViewBinding implements Unbinder {
  private CtidFragment target;

  /**
   * The clickable views are kept apart from the fragment's fields so their listeners can still be
   * removed after the fragment's references are nulled.
   */
  private View ibBackView;

  private View verificationCodeGetView;

  private View verificationCodeSubView;

  private View cdidTxt2View;

  private View againTxView;

  /**
   * Each lookup throws, naming the field, when the id is missing or the view has the wrong type,
   * so the layout must contain all twelve ids.
   */
  public CtidFragment_ViewBinding(final CtidFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    ibBackView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so rapid taps on any
    // of these views reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are found and cast in a single step, and no reference to them
    // is kept here.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.cdidTxt = Utils.findRequiredViewAsType(source, R.id.cdid_txt, "field 'cdidTxt'", TextView.class);
    target.cdidImage = Utils.findRequiredViewAsType(source, R.id.cdid_image, "field 'cdidImage'", ImageView.class);
    target.verificationCodeEd = Utils.findRequiredViewAsType(source, R.id.verification_code_ed, "field 'verificationCodeEd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.verification_code_get, "field 'verificationCodeGet' and method 'onViewClicked'");
    target.verificationCodeGet = Utils.castView(view, R.id.verification_code_get, "field 'verificationCodeGet'", Button.class);
    verificationCodeGetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.verification_code_sub, "field 'verificationCodeSub' and method 'onViewClicked'");
    target.verificationCodeSub = Utils.castView(view, R.id.verification_code_sub, "field 'verificationCodeSub'", Button.class);
    verificationCodeSubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.verificationCodeLin = Utils.findRequiredViewAsType(source, R.id.verification_code_lin, "field 'verificationCodeLin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cdid_txt2, "field 'cdidTxt2' and method 'onViewClicked'");
    target.cdidTxt2 = Utils.castView(view, R.id.cdid_txt2, "field 'cdidTxt2'", TextView.class);
    cdidTxt2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.time_lin = Utils.findRequiredViewAsType(source, R.id.time_lin, "field 'time_lin'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.again_tx, "field 'again_tx' and method 'onViewClicked'");
    target.again_tx = Utils.castView(view, R.id.again_tx, "field 'again_tx'", TextView.class);
    againTxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.id_num = Utils.findRequiredViewAsType(source, R.id.id_num, "field 'id_num'", TextView.class);
  }

  @Override
  public void unbind() {
    CtidFragment target = this.target;
    // The target field doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fragment's fields so the instance counts as unbound even if a later step
    // fails.
    this.target = null;

    target.ibBack = null;
    target.tvTitle = null;
    target.cdidTxt = null;
    target.cdidImage = null;
    target.verificationCodeEd = null;
    target.verificationCodeGet = null;
    target.verificationCodeSub = null;
    target.verificationCodeLin = null;
    target.cdidTxt2 = null;
    target.time_lin = null;
    target.again_tx = null;
    target.id_num = null;

    // Removing the listeners stops these views from calling back into the fragment after
    // unbinding.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    verificationCodeGetView.setOnClickListener(null);
    verificationCodeGetView = null;
    verificationCodeSubView.setOnClickListener(null);
    verificationCodeSubView = null;
    cdidTxt2View.setOnClickListener(null);
    cdidTxt2View = null;
    againTxView.setOnClickListener(null);
    againTxView = null;
  }
}
