/*
 * Wraps the fragment_simple_main_playlet layout, whose FrameLayout root holds a search button, a
 * SwipeRefreshLayout, a TabLayout, a ViewPager2 and a top_withdraw area with two text views, all
 * exposed as typed final fields. inflate produces the tree and hands it to bind. bind resolves the
 * children in a fixed order and stops at the first one that is absent. A LinearLayout with ID
 * content_view must also be present for bind to succeed.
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

public final class FragmentSimpleMainPlayletBinding implements ViewBinding {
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

  private FragmentSimpleMainPlayletBinding(@NonNull FrameLayout rootView,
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
  public static FragmentSimpleMainPlayletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only supplies layout params; adding to parent is a separate
    // step, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_simple_main_playlet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleMainPlayletBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit for failure. Any null lookup breaks here, skipping
    // the constructor call, and the code after the block reports id.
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

      // The IDs tabLayout and viewPager use camel case, unlike the other IDs in this layout, and
      // must match the layout file exactly.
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

      // All eight lookups succeeded. The root must be a FrameLayout, or the cast throws
      // ClassCastException.
      return new FragmentSimpleMainPlayletBinding((FrameLayout) rootView, contentView, searchBtn,
          swipeRefresh, tabLayout, topWithdraw, tvNum, tvWithdraw, viewPager);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message identifies
    // the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
