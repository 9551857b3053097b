/*
 * Drives each card action the way callers do, calling execute and then getResult, against a
 * MemoryCard plugged into ActionContext's ICC reader. It checks the results and the buffers and
 * APDUs the actions fill in. The tests cover contact IC power-up, APDU exchange and power-off, the
 * industry card path, and M1 authentication, block write, value operation and read.
 */
package com.dorsaza.upos.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.core.ActionContext;
import com.dorsaza.upos.sdk.action.icc.IcCardInitAction;
import com.dorsaza.upos.sdk.action.icc.IcExchangeAction;
import com.dorsaza.upos.sdk.action.icc.IcQuitAction;
import com.dorsaza.upos.sdk.action.industry.IndustryCardInitAction;
import com.dorsaza.upos.sdk.action.industry.IndustryExchangeAction;
import com.dorsaza.upos.sdk.action.industry.IndustryGetCardTypeAction;
import com.dorsaza.upos.sdk.action.industry.IndustryQuitAction;
import com.dorsaza.upos.sdk.action.m1.M1AuthorityAction;
import com.dorsaza.upos.sdk.action.m1.M1OperateBlockAction;
import com.dorsaza.upos.sdk.action.m1.M1ReadBlockAction;
import com.dorsaza.upos.sdk.action.m1.M1WriteBlockAction;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.card.industry.IndustryCardApdu;
import com.dorsaza.upos.sdk.card.m1.AuthEntity;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.card.m1.KeyTypeEnum;
import com.dorsaza.upos.sdk.card.m1.OperateTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.uapi.DeviceService;
import com.dorsaza.upos.uapi.MemoryCard;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The POS card actions on the stand-in device service. Run: mvn -q -o test -Dtest=PosCardExample */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.zaldavan.gxydbs.base.model.GlobalVar.class)   // no start load left in flight for the next test
public class PosCardExample {
    /**
     * Built with 7, the same number the industry test expects IndustryGetCardTypeAction to return.
     */
    private MemoryCard card;

    @Before
    public void insertCard() {
        // A fresh card, service and reader are set up before each test, because quit actions clear
        // the reader and the M1 test leaves authentication and block data behind.
        card = new MemoryCard(7);
        ActionContext.getInstance().setDeviceService(new DeviceService());
        ActionContext.getInstance().setIccCardReader(new IccCardReader(card));
    }

    /**
     * Passes a null argument to execute, then prints the result (byte arrays through
     * Arrays.toString) and returns it for the caller's assertion.
     */
    private static Object run(String name, Action action) throws Exception {
        action.execute(null);
        Object r = action.getResult();
        System.out.println(name + " -> " + (r instanceof byte[] ? Arrays.toString((byte[]) r) : r));
        return r;
    }

    @Test
    public void icCardPowerUpExchangeAndPowerOff() throws Exception {
        // Eight bytes, the length that assertArrayEquals then demands of MemoryCard.ATR.
        byte[] atr = new byte[8];
        assertEquals(true, run("IcCardInitAction", new IcCardInitAction(CardSlotTypeEnum.ICC1, atr)));
        assertArrayEquals(MemoryCard.ATR, atr);
        Apdu challenge = new Apdu();
        // Asks for 8 reply bytes with instruction 0x84; the exchange is expected to return 0, with
        // 8 bytes out and SW1 0x90.
        challenge.setIns((byte) 0x84);
        challenge.setLe(8);
        assertEquals(0, run("IcExchangeAction", new IcExchangeAction(challenge)));
        // Masking with 0xff keeps the sign off: (byte) 0x90 is -112, which toHexString alone
        // prints as ffffff90, while -112 & 0xff is 144 and prints as 90.
        System.out.println("  reply " + challenge.getDataOutLen() + " bytes, SW " + Integer.toHexString(challenge.getSw1() & 0xff));
        assertEquals(8, challenge.getDataOutLen());
        assertEquals((byte) 0x90, challenge.getSw1());
        run("IcQuitAction", new IcQuitAction());
        assertNull(ActionContext.getInstance().getIccCardReader());
    }

    @Test
    public void icCardInitNeedsAnAtrBufferAndOnlyActivatesContactless() throws Exception {
        // The anonymous subclass runs execute in its initializer; a 2-byte ATR buffer makes the
        // power-up fail with false.
        assertEquals(false, new IcCardInitAction(CardSlotTypeEnum.ICC1, new byte[2]) {{ execute(null); }}.getResult());
        byte[] atr = new byte[8];
        IcCardInitAction rf = new IcCardInitAction(CardSlotTypeEnum.RF, atr);
        rf.execute(null);
        assertEquals(true, rf.getResult());
        // The RF slot reports success but leaves the ATR buffer untouched, all zeros.
        assertArrayEquals(new byte[8], atr);
    }

    @Test
    public void industryCardInitExchangeTypeAndQuit() throws Exception {
        byte[] atr = new byte[4];
        assertEquals(true, run("IndustryCardInitAction", new IndustryCardInitAction(atr)));
        // A 4-byte buffer receives only the first four ATR bytes.
        assertArrayEquals(Arrays.copyOf(MemoryCard.ATR, 4), atr);
        IndustryCardApdu select = new IndustryCardApdu();
        select.setIns((byte) 0xA4);
        assertEquals(0, run("IndustryExchangeAction", new IndustryExchangeAction(select)));
        assertEquals((byte) 0x90, select.getSw1());
        IndustryCardApdu unknown = new IndustryCardApdu();
        unknown.setIns((byte) 0x10);
        new IndustryExchangeAction(unknown).execute(null);
        // The values are compared as longs, so no cast is needed: 0x6D is 109, a positive byte.
        // The 0x90 check above needs (byte) because 0x90 as an int is 144, while the byte is -112.
        assertEquals(0x6D, unknown.getSw1());
        assertEquals(7, run("IndustryGetCardTypeAction", new IndustryGetCardTypeAction()));
        run("IndustryQuitAction", new IndustryQuitAction());
        assertNull(ActionContext.getInstance().getIccCardReader());
    }

    @Test
    public void m1AuthenticateWriteReadAndOperateBlock() throws Exception {
        byte[] value = {100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Reading before any authentication yields null.
        assertNull(run("M1ReadBlockAction before auth", new M1ReadBlockAction(new BlockEntity(4, new byte[16]))));
        // A twelve-hex-digit key that does not match is refused with -1; the all-F key on the next
        // line is accepted with 0.
        assertEquals(-1, run("M1AuthorityAction wrong key", new M1AuthorityAction(new AuthEntity(KeyTypeEnum.KEY_A, 4, null, "000000000000"))));
        assertEquals(0, run("M1AuthorityAction", new M1AuthorityAction(new AuthEntity(KeyTypeEnum.KEY_A, 4, null, "FFFFFFFFFFFF"))));
        assertEquals(0, run("M1WriteBlockAction", new M1WriteBlockAction(new BlockEntity(4, value))));
        // Decrements block 4 by 30: the first value byte goes from 100 to 70, which the read-back
        // checks.
        assertEquals(0, run("M1OperateBlockAction", new M1OperateBlockAction(OperateTypeEnum.DECREMENT, 4, new byte[] {30, 0, 0, 0}, 4)));
        byte[] read = (byte[]) run("M1ReadBlockAction", new M1ReadBlockAction(new BlockEntity(4, new byte[16])));
        assertEquals(70, read[0]);
        // Block 8 was never authenticated, so the write is expected to return -1.
        assertEquals(-1, new M1WriteBlockAction(new BlockEntity(8, value)) {{ execute(null); }}.getResult());
    }
}
