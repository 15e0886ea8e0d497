/*
 * Binds the fragment_act layout, whose root is a ScrollView, to typed references for its sign
 * card, task container, sign layout and title, top bar, and the number and withdraw texts. inflate
 * creates the view tree, and bind resolves eight child IDs in a fixed order. bind stops at the
 * first ID that cannot be found and throws with that ID's resource name. Only when every lookup
 * succeeds does it build the holder, whose fields are final and never reassigned.
 */
package com.pelrizo.happlaylet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.ralviria.masterskill.R;

public final class FragmentActBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView llSign;

  @NonNull
  public final LinearLayout llTask;

  @NonNull
  public final LinearLayout signLayout;

  @NonNull
  public final TextView signTitleView;

  @NonNull
  public final LinearLayout topView;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvWithdraw;

  private FragmentActBinding(@NonNull ScrollView rootView, @NonNull CardView llSign,
      @NonNull LinearLayout llTask, @NonNull LinearLayout signLayout,
      @NonNull TextView signTitleView, @NonNull LinearLayout topView, @NonNull TextView tvNum,
      @NonNull TextView tvTip1, @NonNull TextView tvWithdraw) {
    this.rootView = rootView;
    this.llSign = llSign;
    this.llTask = llTask;
    this.signLayout = signLayout;
    this.signTitleView = signTitleView;
    this.topView = topView;
    this.tvNum = tvNum;
    this.tvWithdraw = tvWithdraw;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only after inflation, and bind runs on the same view either way.
    // Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_act, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step overwrites id before searching, so breaking out leaves id on the view that failed.
    // For example, if sign_layout is absent, ll_sign and ll_task were found, and the error names
    // sign_layout.
    missingId: {
      id = R.id.ll_sign;
      CardView llSign = rootView.findViewById(id);
      if (llSign == null) {
        break missingId;
      }

      id = R.id.ll_task;
      LinearLayout llTask = rootView.findViewById(id);
      if (llTask == null) {
        break missingId;
      }

      id = R.id.sign_layout;
      LinearLayout signLayout = rootView.findViewById(id);
      if (signLayout == null) {
        break missingId;
      }

      id = R.id.sign_title_view;
      TextView signTitleView = rootView.findViewById(id);
      if (signTitleView == null) {
        break missingId;
      }

      id = R.id.top_view;
      LinearLayout topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      // tv_tip_1 must exist in the layout for bind to succeed, although the constructor stores no
      // field for it.
      id = R.id.tv_tip_1;
      TextView tvTip1 = rootView.findViewById(id);
      if (tvTip1 == null) {
        break missingId;
      }

      id = R.id.tv_withdraw;
      TextView tvWithdraw = rootView.findViewById(id);
      if (tvWithdraw == null) {
        break missingId;
      }

      // The ScrollView cast happens only after all eight lookups succeed. A wrong root type
      // therefore surfaces here as ClassCastException rather than as a missing-ID error.
      return new FragmentActBinding((ScrollView) rootView, llSign, llTask, signLayout, signTitleView,
          topView, tvNum, tvTip1, tvWithdraw);
    }
    // The message carries the resolved resource name, not the raw int, so the failing ID can be
    // found in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
