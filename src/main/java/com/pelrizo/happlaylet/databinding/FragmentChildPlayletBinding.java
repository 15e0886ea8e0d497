/*
 * Binds the fragment_child_playlet layout, a FrameLayout root holding a NormalRecyclerView list
 * and a ProgressBar, into a holder with typed final fields. inflate creates the tree and
 * optionally attaches it. bind finds list_view and then progress, and the first absent ID aborts
 * with a NullPointerException naming it.
 */
package com.pelrizo.happlaylet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralviria.masterskill.R;
import com.pelrizo.happlaylet.widget.NormalRecyclerView;

public final class FragmentChildPlayletBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NormalRecyclerView listView;

  @NonNull
  public final ProgressBar progress;

  private FragmentChildPlayletBinding(@NonNull FrameLayout rootView,
      @NonNull NormalRecyclerView listView, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.listView = listView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChildPlayletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the root is attached below when requested, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_child_playlet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChildPlayletBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // list_view is checked before progress, so if both are missing only list_view is reported.
    missingId: {
      id = R.id.list_view;
      NormalRecyclerView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // The FrameLayout cast comes after both lookups, so a root of another type that still has
      // both IDs fails here with ClassCastException.
      return new FragmentChildPlayletBinding((FrameLayout) rootView, listView, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
