/*
 * Binds the fragment_mine layout, a FrameLayout root, to typed references. These cover seven
 * LinearLayout items (help, ID, invite, privacy protocol, user protocol, video collect and video
 * history), the nickname, the user icon, the user ID text with its copy Button, and the number and
 * withdraw texts. inflate builds the view tree, and bind checks fourteen child IDs in a fixed
 * order. Only when all are present does bind build the holder; otherwise it throws naming the
 * first missing one. The item resource IDs differ from their field names, so that mapping lives
 * only in bind.
 */
package com.pelrizo.happlaylet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralviria.masterskill.R;

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout helpItem;

  @NonNull
  public final LinearLayout idItem;

  @NonNull
  public final LinearLayout inviteItem;

  @NonNull
  public final LinearLayout privacyItem;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final LinearLayout userProtocolItem;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvWithdraw;

  @NonNull
  public final LinearLayout videoCollectItem;

  @NonNull
  public final LinearLayout videoHistoryItem;

  @NonNull
  public final TextView userEuid;

  @NonNull
  public final Button userEuidCopy;

  @NonNull
  public final SimpleDraweeView userIcon;

  /**
   * Parameters come in a different order from the field declarations: the LinearLayouts, then the
   * TextViews, then the button and icon. Several share a type, so a swapped argument in bind would
   * still compile and silently wire the wrong view to a field.
   */
  private FragmentMineBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout helpItem,
      @NonNull LinearLayout idItem, @NonNull LinearLayout inviteItem,
      @NonNull LinearLayout privacyItem, @NonNull LinearLayout userProtocolItem,
      @NonNull LinearLayout videoCollectItem, @NonNull LinearLayout videoHistoryItem,
      @NonNull TextView nickName, @NonNull TextView tvNum, @NonNull TextView tvTip1,
      @NonNull TextView tvWithdraw, @NonNull TextView userEuid, @NonNull Button userEuidCopy,
      @NonNull SimpleDraweeView userIcon) {
    this.rootView = rootView;
    this.helpItem = helpItem;
    this.idItem = idItem;
    this.inviteItem = inviteItem;
    this.privacyItem = privacyItem;
    this.nickName = nickName;
    this.userProtocolItem = userProtocolItem;
    this.tvNum = tvNum;
    this.tvWithdraw = tvWithdraw;
    this.videoCollectItem = videoCollectItem;
    this.videoHistoryItem = videoHistoryItem;
    this.userEuid = userEuid;
    this.userEuidCopy = userEuidCopy;
    this.userIcon = userIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached to parent only when asked, after inflation with attach false. A null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Fourteen lookups run top to bottom, and id always holds the one being tried. If m_invite and
    // user_icon are both absent, the break happens at m_invite, and the message names m_invite.
    missingId: {
      // Item IDs use an m_ prefix while the fields use an Item suffix. For example, m_video_his is
      // bound to videoHistoryItem and m_privacy_protocol to privacyItem.
      id = R.id.m_help;
      LinearLayout helpItem = rootView.findViewById(id);
      if (helpItem == null) {
        break missingId;
      }

      id = R.id.m_id;
      LinearLayout idItem = rootView.findViewById(id);
      if (idItem == null) {
        break missingId;
      }

      id = R.id.m_invite;
      LinearLayout inviteItem = rootView.findViewById(id);
      if (inviteItem == null) {
        break missingId;
      }

      id = R.id.m_privacy_protocol;
      LinearLayout privacyItem = rootView.findViewById(id);
      if (privacyItem == null) {
        break missingId;
      }

      id = R.id.m_user_protocol;
      LinearLayout userProtocolItem = rootView.findViewById(id);
      if (userProtocolItem == null) {
        break missingId;
      }

      id = R.id.m_video_collect;
      LinearLayout videoCollectItem = rootView.findViewById(id);
      if (videoCollectItem == null) {
        break missingId;
      }

      id = R.id.m_video_his;
      LinearLayout videoHistoryItem = rootView.findViewById(id);
      if (videoHistoryItem == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = rootView.findViewById(id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      // tv_tip_1 is required for bind to succeed, even though no public field exposes it.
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

      id = R.id.user_euid;
      TextView userEuid = rootView.findViewById(id);
      if (userEuid == null) {
        break missingId;
      }

      id = R.id.user_euid_copy;
      // user_euid_copy must be a Button or a subclass. A view of another class under this ID fails
      // the assignment with ClassCastException instead of the missing-ID error.
      Button userEuidCopy = rootView.findViewById(id);
      if (userEuidCopy == null) {
        break missingId;
      }

      id = R.id.user_icon;
      SimpleDraweeView userIcon = rootView.findViewById(id);
      if (userIcon == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all fourteen lookups succeed, and the arguments
      // follow the constructor's parameter order, not the field order.
      return new FragmentMineBinding((FrameLayout) rootView, helpItem, idItem, inviteItem,
          privacyItem, userProtocolItem, videoCollectItem, videoHistoryItem, nickName,
          tvNum, tvTip1, tvWithdraw, userEuid, userEuidCopy, userIcon);
    }
    // getResourceName converts the int ID into its readable resource name for the exception text;
    // it is reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
