/*
 * Binds the fragment_mvideo layout, a ConstraintLayout root, to typed fields for the withdraw
 * container and its number and withdraw texts. inflate creates the tree, and bind looks up four
 * IDs in order. bind builds the holder only if all exist; otherwise it throws with the first
 * absent ID's resource name.
 */
package com.pelrizo.happlaylet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralviria.masterskill.R;

public final class FragmentMvideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout topWithdraw;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvWithdraw;

  private FragmentMvideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentView, @NonNull FrameLayout topWithdraw, @NonNull TextView tvNum,
      @NonNull TextView tvWithdraw) {
    this.rootView = rootView;
    this.topWithdraw = topWithdraw;
    this.tvNum = tvNum;
    this.tvWithdraw = tvWithdraw;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMvideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added to parent afterwards only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mvideo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMvideoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // content_view is looked up first, so a layout missing it reports content_view even if later
    // IDs are also gone.
    missingId: {
      // Here content_view must be a FrameLayout, while the binding for fragment_main_playlet
      // expects a LinearLayout under the same ID name. Each binding casts to its own layout's
      // type.
      id = R.id.content_view;
      FrameLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.top_withdraw;
      FrameLayout topWithdraw = rootView.findViewById(id);
      if (topWithdraw == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_withdraw;
      TextView tvWithdraw = rootView.findViewById(id);
      if (tvWithdraw == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens after all four lookups, so a wrong root type fails here
      // with ClassCastException.
      return new FragmentMvideoBinding((ConstraintLayout) rootView, contentView, topWithdraw,
          tvNum, tvWithdraw);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
