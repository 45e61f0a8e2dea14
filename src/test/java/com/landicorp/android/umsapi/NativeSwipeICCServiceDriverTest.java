package com.landicorp.android.umsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeBasic.Operation;
import com.chinaums.umsswipe.api.UMSSwipeBasic.PbocOption;
import com.dorsaza.api.aidl.ResultCode;
import com.dorsaza.stub.StandInDeviceService;
import com.dorsaza.stub.StandInDeviceService.Card;
import com.landicorp.android.umsapi.service.DispatchingHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;
import java.util.Hashtable;

/** Each job of the driver from its UMSSwipeICC method, against the stand-in device service. */
@RunWith(RobolectricTestRunner.class)
public class NativeSwipeICCServiceDriverTest {
    StandInDeviceService service;
    NativeSwipeICCServiceDriver driver;
    DelegateRecorder rec = new DelegateRecorder();
    /**
     * Shared card whose 16-digit number masks to 622588******5678 in the assertions: the first six
     * and last four digits are kept.
     */
    Card card = new Card("6225880012345678", "2912", "220", 2);

    /**
     * Runs every main-looper task due now; tasks that are delayed stay queued.
     */
    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    // Connecting in the constructor's main-thread turn waits for the binding (the job retries
    // with a delay); bounded so that a retry that never yields fails instead of hanging.
    @Before
    public void connect() throws Exception {
        service = StandInDeviceService.install(RuntimeEnvironment.getApplication());
        driver = new NativeSwipeICCServiceDriver(RuntimeEnvironment.getApplication());
        driver.setUMSSwipeDelegate(rec.delegate);
        driver.startBluetooth(null, null);
        for (int i = 0; i < 50 && rec.calls.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Exactly one callback so far, which is why later tests index the recorded calls from 1.
        assertEquals(Arrays.asList("onDeviceConnected"), rec.calls);
    }

    void checkCard(PbocOption option) {
        driver.checkCard("ORD1", "RND1", "KEY1", option, null, 1200, "20260101120000", "ID1");
        idle();
    }

    /**
     * Second argument of the latest callback with that name, cast to Hashtable; if that callback
     * never came, rec.last gives null and this throws NullPointerException.
     */
    Hashtable map(String name) {
        return (Hashtable) rec.last(name)[1];
    }

    @Test
    public void disconnectLogsOutAndStopsListening() {
        // After disconnecting, a request such as getKsn is answered with onError instead of being
        // sent to the service.
        driver.stopBluetooth();
        idle();
        assertEquals("onDeviceDisconnected", rec.lastCall());
        driver.getKsn();
        assertEquals("onError[UNKNOWN, 终端未登录主控]", rec.lastCall());
    }

    @Test
    public void resetStartsANewSession() {
        // After the reset the driver reconnects by itself, so a second onDeviceConnected is
        // recorded and a swipe still produces a check-card result.
        driver.resetUMSSwipe();
        checkCard(null);
        service.swipe(card);
        idle();
        assertEquals("onDeviceConnected", rec.calls.get(1));
        assertEquals("MCR", rec.last("onReturnCheckCardResult")[0].toString());
    }

    @Test
    public void checkDevice() {
        driver.checkDevice();
        // The result is recorded during the call itself, with no looper run.
        assertEquals("onReturnCheckDeviceResult[true]", rec.lastCall());
    }

    @Test
    public void ksn() {
        driver.getKsn();
        Hashtable ksn = (Hashtable) rec.last("onReturnKsn")[0];
        assertEquals("DEV0001", ksn.get("deviceId"));
        assertEquals("PINSN000100000", ksn.get("pinKsn"));
    }

    @Test
    public void authenticateDevice() {
        driver.authenticateDevice("R1");
        Object[] a = rec.last("onReturnAuthenticateDeviceResult");
        // Only the length of the first argument, 40 characters, is checked; the second argument is
        // the device id.
        assertEquals(40, a[0].toString().length());
        assertEquals("DEV0001", a[1]);
    }

    @Test
    public void swipeGivesMcrWithMaskedPan() {
        checkCard(null);
        service.insert(card); // only the magnetic reader searches for a plain swipe
        service.swipe(card);
        idle();
        assertEquals("onWaitingForCard", rec.calls.get(1));
        assertEquals("MCR", rec.last("onReturnCheckCardResult")[0].toString());
        assertEquals("622588******5678", map("onReturnCheckCardResult").get("maskedPAN"));
        // Three calls in all (connected, waiting, result): the inserted card added nothing to
        // them.
        assertEquals(3, rec.calls.size());
    }

    @Test
    public void insertRunsEmvToOnlineRequestAndResult() {
        checkCard(PbocOption.ONLINE_PAY);
        service.insert(card);
        idle();
        // confirm with a PIN lets the EMV flow go on to onRequestOnlineProcess.
        service.confirm("123456");
        idle();
        Hashtable online = (Hashtable) rec.last("onRequestOnlineProcess")[0];
        assertEquals("622588******5678", online.get("maskedPAN"));
        assertTrue(online.containsKey("encPIN") && online.containsKey("icData"));
        Hashtable host = new Hashtable();
        // Tag 8A with "00" is the EMV authorisation response code for approval, and the flow is
        // expected to end in APPROVED.
        host.put("8A", "00");
        driver.sendOnlineProcessResult(host);
        assertEquals("[onDeviceConnected, onWaitingForCard, onStartPboc, onReturnCheckCardResult:ICC, onReturnPAN,"
                + " onRequestOnlineProcess, onReturnTransactionResult:APPROVED]", rec.flow.toString());
        assertTrue(map("onReturnTransactionResult").containsKey("tcData"));
        assertEquals(0, service.confirmations);
    }

    @Test
    public void selectApplicationThenConfirmTransaction() {
        // Two applications on the card make the driver ask the delegate to choose one before it
        // reports the PAN.
        card.apps.addAll(Arrays.asList("PBOC DEBIT", "PBOC CREDIT"));
        checkCard(PbocOption.ONLINE_PAY);
        service.insert(card);
        idle();
        assertEquals("onRequestSelectApplication[[PBOC DEBIT, PBOC CREDIT]]", rec.lastCall());
        service.selectApp(1);
        idle();
        assertEquals("onReturnPAN[622588******5678]", rec.lastCall());
        driver.confirmTransaction();
        assertEquals(1, service.confirmations);
    }

    @Test
    public void tapRunsQpbocAndConfirmsByItself() {
        checkCard(PbocOption.ONLINE_PAY);
        service.tap(card);
        idle();
        assertEquals("QPASS", rec.last("onReturnCheckCardResult")[0].toString());
        // The contactless flow starts after a delay, so the looper is moved 300 ms of virtual time
        // forward before onStartPboc is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(rec.calls.contains("onStartPboc"));
        service.confirm(null);
        idle();
        assertEquals("622588******5678", ((Hashtable) rec.last("onRequestOnlineProcess")[0]).get("maskedPAN"));
        // The tap path confirms on its own: one confirmation, although the test never calls
        // confirmTransaction.
        assertEquals(1, service.confirmations);
    }

    @Test
    public void onlinePin() {
        checkCard(null);
        driver.requestPIN();
        service.typePin("123456");
        idle();
        Object[] pin = rec.last("onReturnPINResult");
        assertEquals("ENTERED", pin[0].toString());
        assertEquals("PINSN000100001", pin[1]);
        assertEquals(16, pin[2].toString().length());
    }

    @Test
    public void iccPowerOnApduPowerOff() {
        // The card is inserted before power-on; power-on and power-off answer during the call,
        // while sendApdu needs a looper run.
        service.insert(card);
        driver.powerOnIcc();
        assertEquals("onReturnPowerOnIccResult[true, PBCSN000100000, 3B025678, 4]", rec.lastCall());
        driver.sendApdu("00A40400", 0);
        idle();
        assertEquals("onReturnApduResult[true, 9000, 2]", rec.lastCall());
        driver.powerOffIcc();
        assertEquals("onReturnPowerOffIccResult[true]", rec.lastCall());
        driver.sendApdu("00A40400", 0);
        idle();
        // Once the card is powered off, the same APDU ends in onError with COMM_ERROR.
        assertEquals("onError[COMM_ERROR, 卡片数据交互失败, 未上电]", rec.lastCall());
    }

    @Test
    public void print() {
        driver.printInfo(1, "receipt");
        idle();
        assertEquals("onReturnPrintInfoResult[OK]", rec.lastCall());
        assertEquals(Arrays.asList("receipt"), service.printed);
    }

    @Test
    public void updateAid() {
        driver.updateAID(Operation.ADD, "A000000333010101");
        // Removing an AID that was never added reports false and leaves the added one in place.
        driver.updateAID(Operation.REMOVE, "A000000333010102");
        assertEquals(Arrays.asList("A000000333010101"), service.aids);
        driver.updateAID(Operation.REMOVE_ALL, null);
        assertTrue(service.aids.isEmpty());
        assertEquals("[onReturnUpdateAIDResult[true], onReturnUpdateAIDResult[false], onReturnUpdateAIDResult[true]]",
                rec.calls.subList(1, 4).toString());
    }

    @Test
    public void updateRid() {
        driver.updateRID(Operation.ADD, "A00000033301");
        driver.updateRID(Operation.ADD, "A00000999901");
        // Removing by the ten-character value drops the key whose value starts with it and keeps
        // the other key.
        driver.updateRID(Operation.REMOVE, "A000000333");
        assertEquals(Arrays.asList("A00000999901"), service.publicKeys);
        driver.updateRID(Operation.REMOVE_ALL, null);
        assertTrue(service.publicKeys.isEmpty());
        // All four RID calls, including REMOVE_ALL, report true.
        assertEquals(4, rec.calls.stream().filter("onReturnUpdateRIDResult[true]"::equals).count());
    }

    @Test
    public void cardErrors() {
        Card bad = new Card("6225880012345678", "2912", "220", 2);
        // The fault makes a swipe report BAD_SWIPE and an insert end in onError.
        bad.fault = ResultCode.ICCARD_ERROR_ERRTYPE;
        checkCard(null);
        service.swipe(bad);
        idle();
        assertEquals("BAD_SWIPE", rec.last("onReturnCheckCardResult")[0].toString());
        checkCard(PbocOption.ONLINE_PAY);
        service.insert(bad);
        idle();
        assertEquals("onError[COMM_ERROR, 寻卡失败, 卡类型错误]", rec.lastCall());
        checkCard(PbocOption.ONLINE_PAY);
        service.insert(card);
        idle();
        service.cancelCard();
        idle();
        assertEquals("CANCEL", rec.last("onReturnTransactionResult")[0].toString());
        // With fallback set, an inserted card ends in TERMINATED with an empty map.
        card.fallback = true;
        checkCard(PbocOption.ONLINE_PAY);
        service.insert(card);
        idle();
        assertEquals("onReturnTransactionResult[TERMINATED, {}]", rec.lastCall());
    }

    @Test
    public void pinAndPrinterErrors() {
        checkCard(null);
        driver.requestPIN();
        // A PIN timeout is reported through onError, while a cancelled PIN comes back as a CANCEL
        // result with null values.
        service.letPinTimeOut();
        idle();
        assertEquals("onError[TIMEOUT, PIN输入失败, PIN输入超时]", rec.lastCall());
        driver.requestPIN();
        service.cancelPin();
        idle();
        assertEquals("onReturnPINResult[CANCEL, null, null]", rec.lastCall());
        service.paper = false;
        driver.printInfo(1, "receipt");
        idle();
        assertEquals("onReturnPrintInfoResult[NO_PAPER]", rec.lastCall());
        // None of these paths showed any text through onDisplayText.
        assertNull(rec.last("onDisplayText"));
    }

    @Test
    public void stoppedHandlerKeepsTheDelayOfAHeldPost() {
        // A stopped DispatchingHandler holds posts but keeps their delay: right after start an
        // idle leaves the post unrun, and moving the clock on by one second runs it.
        DispatchingHandler handler = new DispatchingHandler();
        handler.stop();
        boolean[] ran = new boolean[1];
        handler.postDelayed(() -> ran[0] = true, 1000);
        handler.start();
        idle();
        assertFalse(ran[0]);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ran[0]);
    }
}
