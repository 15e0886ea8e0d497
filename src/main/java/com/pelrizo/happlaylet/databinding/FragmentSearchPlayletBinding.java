/*
 * Wraps the fragment_search_playlet layout: a LinearLayout root holding a NormalRecyclerView and a
 * title TextView, exposed as typed final fields. inflate creates the tree and hands it to bind,
 * which confirms both children exist before building the object.
 */
package com.pelrizo.happlaylet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralviria.masterskill.R;
import com.pelrizo.happlaylet.widget.NormalRecyclerView;

/**
 * 短剧搜索
 */
public final class FragmentSearchPlayletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NormalRecyclerView listView;

  @NonNull
  public final TextView titleView;

  private FragmentSearchPlayletBinding(@NonNull LinearLayout rootView,
      @NonNull NormalRecyclerView listView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.listView = listView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchPlayletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and added to parent only afterwards, so parent cannot
    // be null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_search_playlet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchPlayletBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to that view's ID, so the exception below names
    // the first child that was not found; list_view is checked before title_view.
    missingId: {
      id = R.id.list_view;
      NormalRecyclerView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // Both views were found; the root must actually be a LinearLayout or this cast fails.
      return new FragmentSearchPlayletBinding((LinearLayout) rootView, listView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
