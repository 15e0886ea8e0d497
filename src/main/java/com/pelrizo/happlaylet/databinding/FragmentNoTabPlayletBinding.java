/*
 * Binds the fragment_no_tab_playlet layout, a FrameLayout root, to typed fields for a
 * NormalRecyclerView list, a ProgressBar, and the withdraw container with its number and withdraw
 * texts. It combines the list-and-progress pair seen in the child playlet binding with the
 * withdraw views used by other screens. inflate creates the tree. bind resolves five IDs in order
 * and builds the holder, or throws naming the first missing ID.
 */
package com.pelrizo.happlaylet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralviria.masterskill.R;
import com.pelrizo.happlaylet.widget.NormalRecyclerView;

public final class FragmentNoTabPlayletBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NormalRecyclerView listView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final FrameLayout topWithdraw;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvWithdraw;

  private FragmentNoTabPlayletBinding(@NonNull FrameLayout rootView,
      @NonNull NormalRecyclerView listView, @NonNull ProgressBar progress,
      @NonNull FrameLayout topWithdraw, @NonNull TextView tvNum, @NonNull TextView tvWithdraw) {
    this.rootView = rootView;
    this.listView = listView;
    this.progress = progress;
    this.topWithdraw = topWithdraw;
    this.tvNum = tvNum;
    this.tvWithdraw = tvWithdraw;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoTabPlayletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the root is attached below when requested, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_no_tab_playlet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoTabPlayletBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run list_view, progress, top_withdraw, tv_num, tv_withdraw. For example, with
    // progress and tv_num both absent, the break happens at progress and the message names
    // progress.
    missingId: {
      id = R.id.list_view;
      // list_view must be a NormalRecyclerView or a subclass. A view of another class under this
      // ID fails the assignment with ClassCastException rather than the missing-ID error.
      NormalRecyclerView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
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

      // The root is cast to FrameLayout only after all five lookups succeed.
      return new FragmentNoTabPlayletBinding((FrameLayout) rootView, listView, progress, topWithdraw,
          tvNum, tvWithdraw);
    }
    // getResourceName turns the int ID into its readable name; this line runs only when a lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
