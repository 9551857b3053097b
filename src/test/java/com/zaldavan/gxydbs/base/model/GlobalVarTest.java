/*
 * Checks that GlobalVar, run as the test application so its static preference field is set at
 * start, reports the setYhxm value as jbrmc once a user is set, switches jbrmc to a Bsrxx when one
 * is set, and that clearUserData empties every piece of login state, including the static zrr
 * flag.
 */
package com.zaldavan.gxydbs.base.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalVar.class)
public class GlobalVarTest {

    @Test
    public void agentIsTheChosenOneElseTheUserAndLogoutClearsTheLoginState() {
        GlobalVar global = GlobalVar.getInstance();
        assertNotNull(GlobalVar.mPreference);
        User user = new User();
        user.setYhxm("张三");
        global.setUser(user);
        assertEquals("张三", global.getExtras().getJbrmc());
        Bsrxx agent = new Bsrxx();
        agent.setBsrxm("王五");
        global.setBsrxx(agent);
        global.setNsrdjxx(new Nsrdjxx());
        global.setZrr(true);
        global.setLogin(true);
        // Once a Bsrxx is set it takes precedence, so jbrMap now holds its name rather than the
        // one from setYhxm.
        assertEquals("王五", global.jbrMap.get("jbrmc"));

        assertTrue(global.clearUserData());
        assertNull(global.getUser_2());
        assertNull(global.getNsrdjxx());
        assertNull(global.getBsrxx());
        assertNull(global.getExtras());
        assertTrue(global.jbrMap.isEmpty());
        assertFalse(GlobalVar.isZrr());
        assertFalse(global.isLogin());
    }
}
