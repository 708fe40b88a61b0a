/*
 * Home page built on PageFragment. On each resume it asks LaunchHelper whether the notice dialog
 * may show and, when the host is MainActivity, lets that activity show it. reportNoticeAuthority
 * sends the notification permission state to the server and, when the answer has errcode 0, stores
 * it locally as isOpenNoticeAuthority.
 */
package com.prisavan.fragments;

import android.content.Context;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.utils.AppPreferences;
import com.prisavan.utils.HttpUtil;

import helper.LaunchHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends PageFragment {
    public HomeFragment() {
        super("首页");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LaunchHelper.getInstance().canShowNoticeDialog(getContext()) && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showNoticeDialog();
        }
    }

    /**
     * 上报通知权限状态（"1" 开启，"0" 关闭），成功后保存到本地
     */
    public void reportNoticeAuthority(String isOpen) {
        // The application context: this fragment may be detached when the answer arrives.
        Context context = App.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getUser(context).getUid());
        params.put("isOpen", isOpen);
        HttpUtil.request(context, "HomeFragment", App.baseUrl + "/userInfo/updateNoticeAuthority", "更新通知权限", params, response -> {
            try {
                // A failed request or a non-zero errcode leaves the stored value unchanged.
                if (new JSONObject(response).optInt("errcode") == 0) {
                    new AppPreferences(context, null, 0).edit().putString("isOpenNoticeAuthority", isOpen).apply();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, e -> { }); // a failed report is sent again when the dialog next compares the states
    }
}
