/*
 * Checks that UserLoginListAdapter clears role info when a row view is reused. Role info for alice
 * is stored under her username in the CHANNEL_MOVE_ROLE preferences. The first row is built fresh,
 * and then the same view is passed back as convertView for a phone account that has no stored
 * info.
 */
package com.jaltano.bn.login.adpter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltano.bn.db.UserInfoServiceTest;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.utils.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The saved-account list: a row the list reuses shows only its new account. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginListAdapterTest {

    @Test
    public void aReusedRowDropsTheLastAccountsRoleInfo() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the adapter already sees the entry when it builds row 0.
        context.getSharedPreferences("CHANNEL_MOVE_ROLE", Context.MODE_PRIVATE).edit()
                .putString("alice", "{\"gameName\":\"旧游戏\",\"roleName\":\"剑士\"}").commit();
        List<SqlDataEntity> accounts = new ArrayList<SqlDataEntity>();
        accounts.add(UserInfoServiceTest.account("alice", "", "0"));
        accounts.add(UserInfoServiceTest.account("", "13900000004", "1"));
        UserLoginListAdapter adapter = new UserLoginListAdapter(context, accounts, new FrameLayout(context));

        // A null convertView makes the adapter build a new row, and alice's stored game and role
        // make both info views visible.
        View row = adapter.getView(0, null, null);
        View game = row.findViewById(UIManager.getID(context, BnR.id.tvGameInfo));
        View role = row.findViewById(UIManager.getID(context, BnR.id.tvAccountInfo));
        assertEquals(View.VISIBLE, game.getVisibility());
        assertEquals(View.VISIBLE, role.getVisibility());
        // The adapter must return the reused view, and because the phone account has no entry,
        // both views must be hidden again.
        assertSame(row, adapter.getView(1, row, null));
        assertEquals(View.GONE, game.getVisibility());
        assertEquals(View.GONE, role.getVisibility());
    }
}
