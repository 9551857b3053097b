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
    public void logoutClearsTheWholeLoginState() {
        GlobalVar global = GlobalVar.getInstance();
        assertNotNull(GlobalVar.mPreference);
        Extras extras = new Extras();
        extras.setJbrmc("张三");
        global.setExtras(extras);
        global.setUser(new User());
        global.setNsrdjxx(new Nsrdjxx());
        global.setBsrxx(new Bsrxx());
        global.setZrr(true);
        global.setLogin(true);
        assertEquals("张三", global.jbrMap.get("jbrmc"));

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
