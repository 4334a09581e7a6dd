/*
 * After a UC sign-in, checks two ExtendAdapter function codes: 106 answers an empty string and is
 * reported unsupported, while 105 hands the callback a JSON object with the signed-in uid and a
 * true realName flag, stores real name and age on the user info, and logs a plugin call under the
 * Extend tag.
 */
package com.velvavo.apiadapter.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velvavo.BaseCallBack;
import com.velvavo.UcSession;
import com.velvavo.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtendAdapterTest {

    @Test
    public void realNameQueryGivesTheSignedInUsersVerifiedInfoToCallerAndPlugins() throws Exception {
        Activity activity = UcSession.signIn();
        ExtendAdapter extend = ExtendAdapter.getInstance();
        assertEquals("", extend.callFunction(activity, 106));
        assertFalse(extend.isFunctionSupported(106));
        // Before code 105 runs, the user's real-name field is still empty.
        assertEquals("", User.getInstance().getUserInfo().getRealName());

        List<Object> answers = new ArrayList<>();
        extend.callFunctionWithParamsCallBack(activity, 105, new BaseCallBack() {
            @Override
            public void onSuccess(Object... args) {
                answers.add(args[0]);
            }

            @Override
            public void onFailed(Object... args) {
            }
        });
        // Read at once with no wait: the callback must already have run when
        // callFunctionWithParamsCallBack returned, or get(0) throws.
        JSONObject info = (JSONObject) answers.get(0);
        assertEquals("uc_1", info.getString("uid"));
        assertTrue(info.getBoolean("realName"));
        assertEquals("1", User.getInstance().getUserInfo().getRealName());
        assertEquals("20", User.getInstance().getUserInfo().getAge());
        assertTrue(ShadowLog.getLogsForTag("Extend").get(0).msg.startsWith("callPlugin 10086"));
    }
}
