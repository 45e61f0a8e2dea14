/*
 * Runs the jobs of CommunicationManager, ReaderEmvL1Impl and ReaderEmvL2Impl over Bluetooth
 * against a BluetoothReaderStandIn whose replies come from an IccReader, and checks each callback
 * in the order it arrives. Every listener call, from LISTENER or SPECIAL, is turned by record into
 * a {name, args...} array on the static events queue, and expect takes the next one while idling
 * the main looper. Before each test reset drops the singletons and the current action, the
 * listeners are set and the device is opened; after it the device is disconnected and the reader
 * removed. Fields set on the IccReader, such as paper, firmwareVersion or an inserted card, shape
 * its answers, while fields such as screen, printed and searchSeconds show what the driver sent.
 */
package com.landicorp.umsicc.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import com.chinaums.umsicc.api.ReaderEmvL1;
import com.chinaums.umsicc.api.ReaderEmvL1.KeyType;
import com.chinaums.umsicc.api.ReaderEmvL1.MacAlgType;
import com.chinaums.umsicc.api.ReaderEmvL1.RequestCardType;
import com.chinaums.umsicc.api.emvl2.PbocTradeManager;
import com.chinaums.umsicc.api.emvl2.ReaderDolManager.DolType;
import com.chinaums.umsicc.api.listener.CommunicationListener;
import com.chinaums.umsicc.api.listener.EmvL1CmdListener;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;
import com.chinaums.umsicc.api.param.AidParam;
import com.chinaums.umsicc.api.param.FlowRecord;
import com.chinaums.umsicc.api.param.PukParam;
import com.chinaums.umsicc.api.param.SettlementInfo;
import com.chinaums.umsicc.api.param.SignInfo;
import com.chinaums.umsicc.api.param.TermInfo;
import com.chinaums.umsicc.api.param.TermParam;
import com.chinaums.umsicc.api.param.print.MPosPrintLine;
import com.chinaums.umsicc.api.param.print.pix.EnglishFontPix;
import com.landicorp.robert.comm.standin.BluetoothReaderStandIn;
import com.landicorp.umsicc.stub.IccReader;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Every job of CommunicationManager, ReaderEmvL1Impl and ReaderEmvL2Impl, run over Bluetooth
 * against the stand-in reader; results are read off the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
    /**
     * KEY is the 32-hex-digit key used for every loadWorkKey call here; ADDRESS is the reader
     * address that open() connects to.
     */
    static final String ADDRESS = "00:11:22:AA:BB:CC", KEY = "0123456789ABCDEFFEDCBA9876543210";
    /**
     * Static so the proxy handlers and the static helpers, which ReaderAudioTest also calls, share
     * one queue; reset clears it so leftover callbacks cannot satisfy a later expect.
     */
    static final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
    /** One recorder for every listener interface: each call becomes {name, args...}. */
    static final Object LISTENER = Proxy.newProxyInstance(ReaderJobsTest.class.getClassLoader(),
            new Class<?>[]{CommunicationListener.class, EmvL1CmdListener.class, PbocParamSetListener.class,
                    PbocTradeListener.class}, (p, m, a) -> record(m.getName(), a));
    /**
     * SPECIAL records the two listener types that printDataNotFixData and requestSpecialCard take
     * per call; it writes into the same queue, so expect cannot tell which proxy produced an
     * event.
     */
    static final Object SPECIAL = Proxy.newProxyInstance(ReaderJobsTest.class.getClassLoader(),
            new Class<?>[]{EmvL1CmdListener.PrintDataNotFixDataListener.class,
                    EmvL1CmdListener.RequestSpecialCardListener.class}, (p, m, a) -> record(m.getName(), a));

    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Tests set this object's fields to shape the reader's answers and read them back to see what
     * the driver sent.
     */
    IccReader reader = new IccReader();
    BluetoothReaderStandIn standIn;
    CommunicationManager comm;
    ReaderEmvL1Impl l1;
    ReaderEmvL2Impl l2;

    static Object record(String name, Object[] args) {
        // The array is one longer than the argument list; a method with no arguments passes null,
        // giving just {name}.
        Object[] e = new Object[(args == null ? 0 : args.length) + 1];
        e[0] = name;
        for (int i = 1; i < e.length; i++) {
            Object a = args[i - 1];
            // byte[] arguments are stored as IccReader.hex strings so expect can compare them with
            // equals; byte arrays nested inside objects such as SignInfo stay as bytes.
            e[i] = a instanceof byte[] ? IccReader.hex((byte[]) a) : a;
        }
        events.add(e);
        // Every listener method is answered with null.
        return null;
    }

    /** The next callback, waiting up to 20 s while the main looper runs. */
    static Object[] next() throws InterruptedException {
        // Polls until 20000 ms after the start, sleeping 5 ms between tries; each pass idles the
        // main looper first so callbacks posted to the main thread run and reach the queue.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Object[] e = events.poll();
            if (e != null) {
                return e;
            }
        }
        // fail throws, so the null return is never reached and only satisfies the compiler.
        fail("no callback");
        return null;
    }

    /** The next callback must be name(args...); returns it. */
    static Object[] expect(String name, Object... args) throws InterruptedException {
        Object[] e = next();
        // The whole event, via Arrays.toString, is the failure message, so a mismatch shows every
        // argument received. Only as many arguments as were given are checked, so
        // expect("onError", 1) ignores any message after the code.
        assertEquals(Arrays.toString(e), name, e[0]);
        for (int i = 0; i < args.length; i++) {
            assertEquals(Arrays.toString(e), args[i], e[i + 1]);
        }
        return e;
    }

    /** Fresh singletons, no current action, no callbacks left. */
    static void reset(Class<?>... more) throws Exception {
        events.clear();
        // Extra classes come first, such as AudioJackManager from ReaderAudioTest; every listed
        // class must declare a static field named instance, which is set to null so the next
        // getInstance builds a new object.
        List<Class<?>> classes = new ArrayList<Class<?>>(Arrays.asList(more));
        classes.addAll(Arrays.asList(CommunicationManager.class, ReaderEmvL1Impl.class, ReaderEmvL2Impl.class,
                PbocTradeManagerImpl.class, ReaderAidManagerImpl.class, ReaderDolManagerImpl.class,
                ReaderPukManagerImpl.class));
        for (Class<?> c : classes) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Clearing the current action keeps a job left pending by an earlier test, such as a PIN
        // request, from making the first job here get the busy answer.
        CurrentAction.setCurrentAction(null);
    }

    @Before
    public void open() throws Exception {
        reset();
        standIn = BluetoothReaderStandIn.install(ctx, ADDRESS, "ICC reader");
        standIn.reply = reader::answer;
        comm = CommunicationManager.getInstance(ctx);
        // Listeners are set before openBlueDevice so its success callback is recorded and consumed
        // by expect, leaving the queue empty when the test body starts.
        comm.setCommunicationListener((CommunicationListener) LISTENER);
        l1 = ReaderEmvL1Impl.getInstance(ctx);
        l1.setEmvL1CmdListener((EmvL1CmdListener) LISTENER);
        l2 = ReaderEmvL2Impl.getInstance(ctx);
        l2.setPbocParamSetListener((PbocParamSetListener) LISTENER);
        l2.setPbocTradeListener((PbocTradeListener) LISTENER);
        comm.openBlueDevice(ADDRESS);
        expect("onOpenBlueDeviceSucc");
    }

    @After
    public void close() throws Exception {
        // The disconnect must report success before the reader is removed, so every test also
        // shows that the link is still usable at its end.
        comm.disconnectBlueDevice();
        expect("onDisconnectBlueDeviceSucc");
        standIn.remove();
    }

    // --- connection and the common answers ---

    @Test
    public void badArgumentsAnswerOne() throws Exception {
        // Each malformed argument is answered with onError code 1: an address written with dashes,
        // a trace number holding a letter, a negative index, the AID A0000003 and an amount
        // written 12.5.
        comm.openBlueDevice("00-11-22-AA-BB-CC");
        expect("onError", 1);
        l1.getFlowRecord(1, "12a456");
        expect("onError", 1);
        l1.loadWorkKey(-1, 0, KEY, null, KeyType.PIN);
        expect("onError", 1);
        l2.getReaderAidManager().delAidParam("A0000003");
        expect("onError", 1);
        l2.getPbocTradeManager().ecashTrade("12.5");
        expect("onError", 1);
    }

    // --- ReaderEmvL1 ---

    @Test
    public void displayTextAndResetTerminal() throws Exception {
        // The text lands in reader.screen under 0x0102, the key built from the arguments 1 and 2;
        // resetTerminal then empties the whole map.
        l1.displayText(1, 2, "请刷卡", true, 10);
        expect("onDisplayTextSucc");
        assertEquals("请刷卡", reader.screen.get(0x0102));
        l1.resetTerminal();
        expect("onResetTerminalSucc");
        assertEquals(0, reader.screen.size());
    }

    @Test
    public void getTermInfo() throws Exception {
        // The firmware version is compared after trim(), so padding around it does not count;
        // track support comes back as the strings true and false, with only tracks 2 and 3
        // supported here.
        reader.firmwareVersion = "FW-2.7";
        l1.getTermInfo();
        TermInfo info = (TermInfo) expect("onGetTerminalInfo")[1];
        assertEquals("FW-2.7", info.getFirmwareVersion().trim());
        assertEquals("true", info.getIsSupportedTrack2());
        assertEquals("true", info.getIsSupportedTrack3());
        assertEquals("false", info.getIsSupportedTrack1());
    }

    @Test
    public void setAndGetTermParam() throws Exception {
        // The serial number is never set through TermParam; it is placed among the reader's device
        // parameters and still comes back from getSn, so getTermParam fills it from the device.
        reader.deviceParams.put("sn", "SN0001".getBytes());
        TermParam p = new TermParam();
        p.setTerminalNo("12345678");
        p.setBussinessName("商户一");
        p.setTmsPort(9001);
        p.setTpdu("6000030000");
        l1.setTermParam(2, p);
        expect("onSetTerminalParamSucc");
        l1.getTermParam(2);
        TermParam got = (TermParam) expect("onGetTerminalParam")[1];
        assertEquals("12345678", got.getTerminalNo());
        assertEquals("商户一", got.getBussinessName());
        assertEquals(9001, got.getTmsPort());
        assertEquals("6000030000", got.getTpdu());
        assertEquals("SN0001", got.getSn());
    }

    @Test
    public void loadWorkKeys() throws Exception {
        String key = KEY;
        // Every KeyType loads at index 3 with the same key and check value; the last MAC load with
        // a different check value is refused with code 0 and the reader's key-check message.
        for (KeyType type : KeyType.values()) {
            l1.loadWorkKey(3, 0, key, "08D7B4FB", type);
            expect("onLoadWorkKeySucc");
        }
        l1.loadWorkKey(3, 0, key, "11111111", KeyType.MAC);
        expect("onError", 0, "密钥检验出错");
    }

    @Test
    public void requestPinBlockWhileBusyAnswersEleven() throws Exception {
        // With no PIN key at index 1, requestPIN fails at once with the key-selection message.
        // Once the key is loaded, requestPIN stays pending, so getTermInfo is refused with code 11
        // meanwhile; typing a PIN ends it with a 16-character PIN block.
        l1.requestPIN(1);
        expect("onError", 0, "选择密钥出错");
        l1.loadWorkKey(1, 0, KEY, null, KeyType.PIN);
        expect("onLoadWorkKeySucc");
        l1.requestPIN(1);
        l1.getTermInfo();
        expect("onError", 11);
        reader.enterPin("123456");
        assertEquals(16, ((String) expect("onReturnPIN")[1]).length());
    }

    @Test
    public void computeMac() throws Exception {
        l1.loadWorkKey(2, 0, KEY, null, KeyType.MAC);
        expect("onLoadWorkKeySucc");
        // The input is 10 bytes, 20 hex characters. The CBC answer starts with those characters
        // and adds 16 more, 36 in all, and it differs from the ECB answer for the same data.
        l1.computeMAC(2, IccReader.hex("0102030405060708090A"), MacAlgType.CBC);
        String cbc = (String) expect("onReturnMAC")[1];
        l1.computeMAC(2, IccReader.hex("0102030405060708090A"), MacAlgType.ECB);
        String ecb = (String) expect("onReturnMAC")[1];
        assertTrue(cbc.startsWith("0102030405060708090A") && cbc.length() == 20 + 16 && !cbc.equals(ecb));
    }

    @Test
    public void termVerificationData() throws Exception {
        l1.getTermVerificationData(0);
        expect("onGetTermVerificationData", "0000000000");
    }

    @Test
    public void requestCardAndSpecialCard() throws Exception {
        // Card data is staged on the reader before requestCard, which then returns it; each
        // magnetic track comes back as given, and a track that was not swiped comes back null.
        reader.swipe("B6222021234567890123^ZHANG^2512", "6222021234567890123=2512", null);
        l1.requestCard(0, null, 5, 0, true, RequestCardType.MAGNETIC_IC_CARD);
        expect("onReturnMagCardData", "B6222021234567890123^ZHANG^2512", "6222021234567890123=2512", null);
        reader.insert(new IccReader.Card());
        // IC and RF requests both report onIcCardIn once a card is inserted or tapped.
        l1.requestCard(0, null, 5, 0, false, RequestCardType.IC_CARD);
        expect("onIcCardIn");
        reader.tap(new IccReader.Card());
        l1.requestCard(0, null, 5, 0, false, RequestCardType.RF_CARD);
        expect("onIcCardIn");
        reader.swipe(null, "6222021234567890123=2512", "996222021234567890123");
        l1.requestMagCardSwipe(0, null, 5, 0, true);
        expect("onReturnMagCardData", null, "6222021234567890123=2512", "996222021234567890123");
        reader.insert(new IccReader.Card());
        // requestSpecialCard takes its own listener, yet the card event arrives under the same
        // onIcCardIn name.
        l1.requestSpecialCard(0, null, 5, 0, RequestCardType.IC_CARD,
                (EmvL1CmdListener.RequestSpecialCardListener) SPECIAL);
        expect("onIcCardIn");
    }

    @Test
    public void requestCardWithoutWaitTakesTheDefaultSeconds() throws Exception {
        reader.insert(new IccReader.Card());
        // A wait of 0 seconds makes the driver ask the reader to search for 25 seconds, which the
        // reader records in searchSeconds.
        l1.requestCard(0, null, 0, 0, false, RequestCardType.IC_CARD);
        expect("onIcCardIn");
        assertEquals(25, reader.searchSeconds);
    }

    @Test
    public void icCardPowerApduAndSlot() throws Exception {
        // The slot reads false before any card and true once an inserted card has been detected by
        // requestCard.
        l1.getReaderIcCardSlotStatu();
        expect("onGetReaderIcCardSlotStatu", false);
        reader.insert(new IccReader.Card().app("A000000333010101").tag("ATR", "3B6900008131FE45"));
        l1.requestCard(0, null, 5, 0, false, RequestCardType.IC_CARD);
        expect("onIcCardIn");
        l1.getReaderIcCardSlotStatu();
        expect("onGetReaderIcCardSlotStatu", true);
        l1.powerOnIcCard();
        // Power-on returns the ATR tag set on the Card, and the APDU answer comes back as a hex
        // string.
        expect("onPowerOnIcCardSucc", "3B6900008131FE45");
        l1.sendApduCmd("00A4040008A000000333010101");
        expect("onReturnApduResult", "6F0A8408A0000003330101019000");
        l1.powerDownIcCard();
        expect("onPowerDownIcCardSucc");
        l1.powerDownIcCard(); // 8E53 "not powered" also counts as powered down
        expect("onPowerDownIcCardSucc");
    }

    @Test
    public void serialAndBatchNumbers() throws Exception {
        // Serial and batch numbers at index 1 read back exactly as written, leading zeros kept.
        l1.updateSerialNo(1, "000123");
        expect("onUpateSerialNoSucc");
        l1.readSerialNo(1);
        expect("onReadSerialNo", "000123");
        l1.updateBatchNo(1, "000042");
        expect("onUpdateBatchNoSucc");
        l1.readBatchNo(1);
        expect("onReadBatchNo", "000042");
    }

    @Test
    public void voidInfo() throws Exception {
        l1.saveVoidInfo(3, "void 000017");
        expect("onSaveVoidInfoSucc");
        l1.getVoidInfo(3);
        expect("onGetVoidInfo", "void 000017");
        l1.clearVoidInfo(3);
        expect("onClearVoidInfoSucc");
        l1.getVoidInfo(3);
        // Cleared void info reads back as an empty string rather than an error, unlike a cleared
        // public key certificate.
        expect("onGetVoidInfo", "");
    }

    static FlowRecord flow(String no) {
        // Only the trace audit number is set, since it is the key that the record lookups in these
        // tests use.
        FlowRecord r = new FlowRecord();
        r.sysTraceAuditNum = no;
        return r;
    }

    @Test
    public void flowRecords() throws Exception {
        l1.saveFlowRecordData(5, flow("000011"));
        expect("onSaveFlowRecordSucc");
        l1.saveFlowRecordData(5, flow("000012"));
        expect("onSaveFlowRecordSucc");
        l1.getFlowRecordNum(5);
        expect("onGetFlowRecordNum", 2);
        // Records can be read by trace number or by a 1-based position: position 1 is the first
        // one saved, 000011. An unknown trace number gets code 107.
        l1.getFlowRecord(5, "000012");
        assertEquals("000012", ((FlowRecord) expect("onGetFlowRecord")[1]).sysTraceAuditNum);
        l1.getFlowRecord(5, 1);
        assertEquals("000011", ((FlowRecord) expect("onGetFlowRecord")[1]).sysTraceAuditNum);
        l1.updateFLowRecord(5, flow("000011"));
        expect("onUpdateFlowRecordSucc");
        l1.getFlowRecord(5, "000099");
        expect("onError", 107);
        l1.clearFlowRecord(5);
        expect("onClearFlowRecordSucc");
        l1.getFlowRecordNum(5);
        expect("onGetFlowRecordNum", 0);
    }

    @Test
    public void offlineFlowRecords() throws Exception {
        l1.saveOfflineFlowRecordData(1, flow("000021"));
        expect("onSaveOfflineFlowRecordSucc");
        l1.getOfflineFlowRecordNum(1);
        expect("onGetOfflineFlowRecordNum", 1);
        l1.getOfflineFlowRecord(1, "000021");
        assertEquals("000021", ((FlowRecord) expect("onGetOfflineFlowRecord")[1]).sysTraceAuditNum);
        // With one offline record, position 1 and its trace number give the same record.
        l1.getOfflineFlowRecord(1, 1);
        assertEquals("000021", ((FlowRecord) expect("onGetOfflineFlowRecord")[1]).sysTraceAuditNum);
        l1.clearOfflineFlowRecord(1);
        expect("onClearOfflineFlowRecordSucc");
        l1.getOfflineFlowRecordNum(1);
        expect("onGetOfflineFlowRecordNum", 0);
    }

    @Test
    public void failedOfflineFlowRecords() throws Exception {
        l1.getAllFailOfflineFlowRecord(2);
        // Before anything is saved the list is empty rather than an error; afterwards it holds the
        // records in save order, so index 1 is the second saved, 000032.
        assertEquals(0, ((List<?>) expect("onGetAllFailOfflineFlowRecord")[1]).size());
        for (String no : new String[]{"000031", "000032"}) {
            l1.saveFailOfflineFlowRecordData(2, flow(no));
            expect("onSaveFailOfflineFlowRecordSucc");
        }
        l1.getFailOfflineFlowRecordNum(2);
        expect("onGetFailOfflineFlowRecordNum", 2);
        l1.getFailOfflineFlowRecord(2, "000032");
        assertEquals("000032", ((FlowRecord) expect("onGetFailOfflineFlowRecord")[1]).sysTraceAuditNum);
        l1.getFailOfflineFlowRecord(2, 1);
        assertEquals("000031", ((FlowRecord) expect("onGetFailOfflineFlowRecord")[1]).sysTraceAuditNum);
        l1.getAllFailOfflineFlowRecord(2);
        List<?> all = (List<?>) expect("onGetAllFailOfflineFlowRecord")[1];
        assertEquals("000032", ((FlowRecord) all.get(1)).sysTraceAuditNum);
        l1.clearAllFailOfflineFlowRecord(2);
        expect("onClearAllFailOfflineFlowRecordSucc");
        l1.getFailOfflineFlowRecordNum(2);
        expect("onGetFailOfflineFlowRecordNum", 0);
    }

    @Test
    public void settlementInfo() throws Exception {
        l1.getSettlementInfo(1);
        // Reading before any save gives a SettlementInfo with a null szMsgID rather than an error.
        assertNull(((SettlementInfo) expect("onGetSettlementInfo")[1]).szMsgID);
        SettlementInfo s = new SettlementInfo();
        s.szMsgID = "0500";
        s.saleAmt = 123456;
        l1.saveSettlementInfo(1, s);
        expect("onSaveSettlementInfoSucc");
        l1.getSettlementInfo(1);
        SettlementInfo got = (SettlementInfo) expect("onGetSettlementInfo")[1];
        assertEquals("0500", got.szMsgID);
        assertEquals(123456, got.saleAmt);
        l1.clearSettlementInfo(1);
        expect("onClearSettlementInfoSucc");
    }

    @Test
    public void scriptInfo() throws Exception {
        l1.saveScriptInfo(1, "9F1804AABBCCDD");
        expect("onSaveScriptInfoSucc");
        l1.getScriptInfo(1);
        expect("onGetScriptInfo", "9F1804AABBCCDD");
        l1.clearScriptInfo(1);
        expect("onClearScriptInfoSucc");
        l1.getScriptInfo(1);
        // Cleared script info also reads back as an empty string.
        expect("onGetScriptInfo", "");
    }

    @Test
    public void publicKeyCert() throws Exception {
        l1.savePublicKeyCert(0, IccReader.hex("308201020304"));
        expect("onSavePublicKeyCertSucc");
        l1.getPublicKeyCert(0);
        expect("onGetPublicKeyCert", "308201020304");
        l1.clearPublicKeyCert(0);
        expect("onClearPublicKeyCertSucc");
        l1.getPublicKeyCert(0);
        // A cleared certificate is reported with code 107, the same code as a missing flow record.
        expect("onError", 107);
    }

    @Test
    public void industryId() throws Exception {
        l1.getIndustryId(4);
        // An industry id never saved reads as "0".
        expect("onGetIndustryId", "0");
        l1.saveIndustryId(4, "0712");
        expect("onSaveIndustryIdSucc");
        l1.getIndustryId(4);
        expect("onGetIndustryId", "0712");
        l1.clearIndustryId(4);
        expect("onClearIndustryIdSucc");
    }

    @Test
    public void signInfo() throws Exception {
        SignInfo s = new SignInfo();
        s.id = "000051";
        s.processFlag = "1";
        s.signFlowData = IccReader.hex("AABBCC");
        l1.saveSignInfoData(1, s);
        expect("onSaveSignInfoSucc");
        l1.getSignInfoNum(1);
        expect("onGetSignInfoNum", 1);
        s.processFlag = "2";
        // updateSignInfo replaces the record with the same id, so processFlag reads back as 2.
        l1.updateSignInfo(1, s);
        expect("onUpdateSignInfoSucc");
        l1.getSignInfo(1, "000051");
        SignInfo got = (SignInfo) expect("onGetSignInfo")[1];
        assertEquals("2", got.processFlag);
        // signFlowData is still a byte array inside SignInfo because record converts only
        // top-level arguments, hence assertArrayEquals.
        assertArrayEquals(IccReader.hex("AABBCC"), got.signFlowData);
        l1.getSignInfo(1, 1);
        assertEquals("000051", ((SignInfo) expect("onGetSignInfo")[1]).id);
        l1.clearSignInfo(1);
        expect("onClearSignInfoSucc");
    }

    @Test
    public void printerResetAndStatus() throws Exception {
        reader.paper = false;
        l1.getPrinterStatu();
        expect("onGetPrinterStatu", EmvL1CmdListener.PrinterStatus.LACK_PAPER);
        l1.resetPrinter();
        expect("onResetPrinterSucc");
        // The test never sets paper back to true, yet the status reads NORMAL after resetPrinter,
        // so the reset restores the reader's paper state.
        l1.getPrinterStatu();
        expect("onGetPrinterStatu", EmvL1CmdListener.PrinterStatus.NORMAL);
    }

    @Test
    public void setPrintFormat() throws Exception {
        l1.setPrintFormat(new EnglishFontPix(EnglishFontPix.Value.P_16_8));
        expect("onSetPrintFormatSucc");
    }

    @Test
    public void printDataAndNotFixData() throws Exception {
        l1.printData(2, Arrays.asList(new MPosPrintLine("AMOUNT 1.00")));
        expect("onPrintSucc");
        // A count of 2 with one line makes two sends, each carrying the line with a trailing
        // newline.
        assertEquals(2, reader.printed.size());
        assertEquals("AMOUNT 1.00\n", new String(reader.printed.get(0)));
        reader.paper = false;
        l1.printDataNotFixData(1, Arrays.asList(new MPosPrintLine("X")),
                (EmvL1CmdListener.PrintDataNotFixDataListener) SPECIAL);
        // Without paper, printDataNotFixData fails with code 0 and the reader's paper message;
        // once paper is back, the same call succeeds.
        expect("onError", 0, "打印机缺纸");
        reader.paper = true;
        l1.printDataNotFixData(1, Arrays.asList(new MPosPrintLine("X")),
                (EmvL1CmdListener.PrintDataNotFixDataListener) SPECIAL);
        expect("onPrintSucc");
    }

    // --- ReaderEmvL2 ---

    static AidParam aid(String aid) {
        // The parameter is marked with aidType 1, and the given AID is wrapped in the content
        // string the reader parses.
        AidParam p = new AidParam();
        p.getAidParam().put("aidType", "1");
        p.setAidContent("9F0608" + aid + "DF0101" + "00");
        return p;
    }

    static final String PAN = "6222021234567890123", ONLINE_DOL_DATA = "9F02060000000001005A0A" + PAN + "F";

    /** AIDs, DOLs and a PIN key loaded, a two-application card inserted and a PIN typed. */
    void prepareTrade() throws Exception {
        // The card lists A000000333010102 before A000000333010101, and the EMV data read later
        // names the former. The PIN is typed before startTrade so it is ready when the trade asks
        // for it.
        l2.getReaderAidManager().addAidParam(aid("A000000333010101"));
        expect("onAddAidParamSucc");
        l2.getReaderAidManager().addAidParam(aid("A000000333010102"));
        expect("onAddAidParamSucc");
        l2.getReaderDolManager().setOnlineDol(DolType.PBOC, "9F02065A0A");
        expect("onSetOnlineDolSucc");
        l2.getReaderDolManager().setResponeDol(DolType.PBOC, "9F2701");
        expect("onSetResponeDolSucc");
        l1.loadWorkKey(4, 0, KEY, null, KeyType.PIN);
        expect("onLoadWorkKeySucc");
        reader.insert(new IccReader.Card().app("A000000333010102").app("A000000333010101")
                .tag("5A", PAN + "F").tag("57", PAN + "D2512").tag("9F79", "000000010000"));
        l1.requestCard(0, null, 5, 0, false, RequestCardType.IC_CARD);
        expect("onIcCardIn");
        reader.enterPin("1234");
    }

    void startTrade() throws Exception {
        // The success event carries, in order: the PAN without its trailing F, a 16-character PIN
        // block, the online flag, 0, the online DOL data built from the DOL set in prepareTrade,
        // and the tag 57 value.
        prepareTrade();
        l2.getPbocTradeManager().startTrade(true, 100, (byte) 0, true, "20250102030405", 4);
        Object[] e = expect("onStartTradeSuccess", PAN);
        assertEquals(16, ((String) e[2]).length()); // PIN block
        assertEquals(1, e[3]); // online requested
        assertEquals(0, e[4]);
        assertEquals(ONLINE_DOL_DATA, e[5]);
        assertEquals(PAN + "D2512", e[6]);
    }

    @Test
    public void pbocOfflinePinCardEndsTheTrade() throws Exception {
        l2.getReaderAidManager().addAidParam(aid("A000000333010101"));
        expect("onAddAidParamSucc");
        IccReader.Card card = new IccReader.Card().app("A000000333010101").tag("5A", PAN + "F");
        // With cvm set to 2 the trade is refused with code 0 before any PIN is asked for.
        card.cvm = 2;
        reader.insert(card);
        l1.requestCard(0, null, 5, 0, false, RequestCardType.IC_CARD);
        expect("onIcCardIn");
        l2.getPbocTradeManager().startTrade(true, 100, (byte) 0, true, "20250102030405", 4);
        expect("onError", 0, "暂不支持脱机PIN");
        l1.readBatchNo(0); // the trade no longer holds the device
        // 000001 is what the reader holds when no batch number was written.
        expect("onReadBatchNo", "000001");
    }

    @Test
    public void managersAnswerTheLatestListener() throws Exception {
        l2.getReaderDolManager().getOnlineDolData();
        expect("onError", 0, "DOL数据未配置");
        // A new PbocParamSetListener set after the DOL manager already exists receives the next
        // error, recorded with its name prefixed by new.
        l2.setPbocParamSetListener((PbocParamSetListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PbocParamSetListener.class}, (p, m, a) -> record("new " + m.getName(), a)));
        l2.getReaderDolManager().getOnlineDolData();
        expect("new onError", 0, "DOL数据未配置");
    }

    /** Start, EMV data, DOL data, finish and the pull-out prompt of one trade. */
    @Test
    public void pbocTradeAndDolData() throws Exception {
        // Before any trade the online DOL data is not configured, and the call fails with code 0.
        l2.getReaderDolManager().getOnlineDolData();
        expect("onError", 0, "DOL数据未配置");
        startTrade();
        l2.getPbocTradeManager().getEmvData("9F024F");
        expect("onGetEmvData", "9F02060000000001004F08A000000333010102");
        l2.getReaderDolManager().getOnlineDolData();
        // After startTrade the online DOL data can be read back and equals what the start event
        // carried.
        expect("onGetOnlineDolData", 0, ONLINE_DOL_DATA);
        l2.getReaderDolManager().getResponeDolData();
        expect("onGetResponeDolData", 0, "9F270180");
        l2.getPbocTradeManager().finishTrade(true, "8A023030");
        expect("onFinishTradeSuccess", 2, 0, "9F270140");
        l2.getPbocTradeManager().promptPullOutCard();
        expect("onPromptPullOutCardSuccess");
    }

    @Test
    public void ecashTradeAndBalance() throws Exception {
        prepareTrade();
        // The card's 9F79 value 000000010000 drops to 000000007500 after a 2500 trade, as the
        // balance query confirms; a 9000 trade is then more than is left and gets result 3 with
        // null data.
        l2.getPbocTradeManager().ecashTrade("2500");
        expect("onEcashTrade", 2, 0, "9F7906000000007500");
        l2.getPbocTradeManager().eCashBalance();
        expect("OnECashBalanceQuerySucc", "000000007500");
        l2.getPbocTradeManager().ecashTrade("9000");
        expect("onEcashTrade", 3, 0, null);
    }

    @Test
    public void aidParams() throws Exception {
        l2.getReaderAidManager().addAidParam(aid("A000000333010101"));
        expect("onAddAidParamSucc");
        // Deleting an AID that is no longer present gets code 107, while clearAidParam succeeds
        // even with the list already empty.
        l2.getReaderAidManager().delAidParam("A000000333010101");
        expect("onDelAidParamSucc");
        l2.getReaderAidManager().delAidParam("A000000333010101");
        expect("onError", 107);
        l2.getReaderAidManager().clearAidParam();
        expect("onClearAidParamSucc");
    }

    @Test
    public void pukParams() throws Exception {
        PukParam puk = new PukParam();
        puk.getPukParam().put("PukContent", "9F0605A0000003339F220101DF0203C0FFEE");
        // A key stored through PukContent is found again by the RID string and index 1 and comes
        // back with the same content; after clearPukParam(0) the same lookup fails with code 0.
        l2.getReaderPukManager().setPukParam(puk);
        expect("onSetPukParamSucc");
        l2.getReaderPukManager().getPukParam("A000000333", (byte) 1);
        PukParam got = (PukParam) expect("onGetPukParamSucc")[1];
        assertEquals("9F0605A0000003339F220101DF0203C0FFEE", got.getPukParam().get("PukContent"));
        l2.getReaderPukManager().clearPukParam(0);
        expect("onClearPukParamSucc");
        l2.getReaderPukManager().getPukParam("A000000333", (byte) 1);
        expect("onError", 0, "RSA 密钥未找到");
    }
}
