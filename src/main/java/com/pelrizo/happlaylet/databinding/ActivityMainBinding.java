/*
 * Ties the activity_main layout to typed references for its bottom navigation bar, treasure-box
 * icon and ViewPager2. inflate builds the view tree from the layout and hands the root to bind.
 * bind looks up each required child by ID and builds an immutable holder. Callers then use getRoot
 * as the content view and the public fields for wiring. A layout missing any of the three IDs
 * fails at bind time instead of later, at first use of the field.
 */
package com.pelrizo.happlaylet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralviria.masterskill.R;
import com.pelrizo.happlaylet.widget.TreasureBoxEntranceIconView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final TreasureBoxEntranceIconView treasureBox;

  @NonNull
  public final ViewPager2 viewPager2;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView navView, @NonNull TreasureBoxEntranceIconView treasureBox,
      @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.navView = navView;
    this.treasureBox = treasureBox;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView separately keeps parent as the source of layout params
    // only. When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the fragment bindings, this casts the root to ConstraintLayout before any lookup. A
   * root of another type throws ClassCastException even when all IDs exist.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    ConstraintLayout layout = (ConstraintLayout) rootView;
    int id;
    // Lookups run in field order, and the first null breaks out with id still holding that ID. For
    // example, a missing treasure_box leaves id equal to R.id.treasure_box, and view_pager2 is
    // never searched.
    missingId: {
      id = R.id.nav_view;
      BottomNavigationView navView = rootView.findViewById(id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.treasure_box;
      TreasureBoxEntranceIconView treasureBox = rootView.findViewById(id);
      if (treasureBox == null) {
        break missingId;
      }

      id = R.id.view_pager2;
      ViewPager2 viewPager2 = rootView.findViewById(id);
      if (viewPager2 == null) {
        break missingId;
      }

      return new ActivityMainBinding(layout, navView, treasureBox, viewPager2);
    }
    // Reached only through a break. getResourceName turns the int ID into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
