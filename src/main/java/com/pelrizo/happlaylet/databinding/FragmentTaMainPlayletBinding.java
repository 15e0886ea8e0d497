/*
 * Wraps the fragment_ta_main_playlet layout: a FrameLayout root containing a search button, a
 * SwipeRefreshLayout, a TabLayout, a ViewPager2 and a top_withdraw area with two text views.
 * Callers reach these as typed final fields. inflate builds the tree and passes it to bind. bind
 * looks up eight IDs in order, including content_view, and either builds the binding or throws
 * naming the first missing ID.
 */
package com.pelrizo.happlaylet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ralviria.masterskill.R;

public final class FragmentTaMainPlayletBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView searchBtn;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FrameLayout topWithdraw;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvWithdraw;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private so that instances come only from bind, which guarantees every argument is non-null
   * before this runs.
   */
  private FragmentTaMainPlayletBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contentView, @NonNull TextView searchBtn,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TabLayout tabLayout,
      @NonNull FrameLayout topWithdraw, @NonNull TextView tvNum, @NonNull TextView tvWithdraw,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.searchBtn = searchBtn;
    this.swipeRefresh = swipeRefresh;
    this.tabLayout = tabLayout;
    this.topWithdraw = topWithdraw;
    this.tvNum = tvNum;
    this.tvWithdraw = tvWithdraw;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaMainPlayletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching the root; the attachToParent branch
    // does it instead, and it requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_ta_main_playlet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaMainPlayletBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps past the return to the error path. Because id is assigned just
    // before every lookup, it always identifies the view that was not found. For example, if
    // search_btn is absent, the message names search_btn, not content_view.
    missingId: {
      id = R.id.content_view;
      LinearLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.search_btn;
      TextView searchBtn = rootView.findViewById(id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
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

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Runs only when every required child was found; a root that is not a FrameLayout makes this
      // cast throw.
      return new FragmentTaMainPlayletBinding((FrameLayout) rootView, contentView, searchBtn,
          swipeRefresh, tabLayout, topWithdraw, tvNum, tvWithdraw, viewPager);
    }
    // Builds the error text from the resource name of the first ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
