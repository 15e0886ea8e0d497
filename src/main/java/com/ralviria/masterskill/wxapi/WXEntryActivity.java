/*
 * Handles requests delivered from WeChat. A show-message request starts this app's own launch
 * intent, or shows a toast if the package has no launch intent. Either way, this entry activity
 * then closes. Other request types are ignored.
 */
package com.ralviria.masterskill.wxapi;

import android.content.Intent;
import android.widget.Toast;

import com.bytedance.sdk.commonsdk.biz.proguard.wechat.BaseWXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;

public class WXEntryActivity extends BaseWXEntryActivity {

    private void launchApp(ShowMessageFromWX.Req req) {
        WXAppExtendObject wxAppExtendObject = (WXAppExtendObject) req.message.mediaObject;
        final Intent launchIntent = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        if (launchIntent == null) {
            Toast.makeText(this, "未安装", Toast.LENGTH_LONG).show();
        } else {
            startActivity(launchIntent);
        }
        // finish runs in both branches, so this activity never stays on the back stack after
        // handling the message.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            launchApp((ShowMessageFromWX.Req) baseReq);
        }
    }
}
