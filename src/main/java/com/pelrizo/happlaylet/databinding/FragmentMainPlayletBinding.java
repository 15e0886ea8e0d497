/*
 * Binds the fragment_main_playlet layout to typed fields for its search button, swipe-refresh
 * container, tab bar, view pager, and the withdraw container with its number and withdraw texts.
 * inflate turns the layout into views and passes the root to bind. bind resolves eight IDs in
 * order and either builds the holder or throws naming the first absent ID. Callers keep the holder
 * and reach the whole tree through getRoot.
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

public final class FragmentMainPlayletBinding implements ViewBinding {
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

  private FragmentMainPlayletBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentView,
      @NonNull TextView searchBtn, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TabLayout tabLayout, @NonNull FrameLayout topWithdraw, @NonNull TextView tvNum,
      @NonNull TextView tvWithdraw, @NonNull ViewPager2 viewPager) {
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
  public static FragmentMainPlayletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_main_playlet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainPlayletBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups are ordered content_view, search_btn, swipe_refresh, tabLayout, top_withdraw,
    // tv_num, tv_withdraw, viewPager, and the first miss wins. For example, a layout lacking both
    // tabLayout and viewPager reports tabLayout.
    missingId: {
      // content_view is required and must be a LinearLayout, although the holder exposes no field
      // for it.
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

      // tabLayout and viewPager are camel-case resource IDs, unlike the snake-case ones around
      // them. Renaming either in the layout needs the same spelling here.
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

      // The root is cast to FrameLayout only after every lookup succeeds, so a wrong root type
      // gives ClassCastException rather than the missing-ID error.
      return new FragmentMainPlayletBinding((FrameLayout) rootView, contentView, searchBtn,
          swipeRefresh, tabLayout, topWithdraw, tvNum, tvWithdraw, viewPager);
    }
    // getResourceName is called only on this failure path to put the readable name of the missing
    // ID into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
