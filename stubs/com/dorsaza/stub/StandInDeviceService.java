/*
 * Stand-in for the device service that NativeSwipeICCServiceDriver binds (action
 * com.umsapi.native_device_service), which these machines lack. install() registers it under
 * Robolectric so that the driver's own resolve-and-bind finds it. It answers each AIDL call from
 * what it is sent and from its state (session, parameters, KSN counter, paper). A test plays the
 * card holder through swipe, insert, tap, selectApp, confirm, cancelCard, typePin, cancelPin and
 * letPinTimeOut, which send the module broadcasts the driver's listeners receive.
 */
package com.dorsaza.stub;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.EMVL2Handler;
import com.dorsaza.api.aidl.ICCardReader;
import com.dorsaza.api.aidl.MagCardReader;
import com.dorsaza.api.aidl.Pinpad;
import com.dorsaza.api.aidl.Printer;
import com.dorsaza.api.aidl.RFCardReader;
import com.dorsaza.api.aidl.ResultCode;
import com.dorsaza.api.listener.PinpadListener;

import org.robolectric.Shadows;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class StandInDeviceService extends DeviceService.Stub {
    public static final String ACTION = "com.umsapi.native_device_service";

    /** A bank card as the card holder presents it. type: 1 TYPEB, 2 PRO (contactless). */
    public static class Card {
        final String pan, expiry, serviceCode;
        final int type;
        /** Non-zero: the reader fails to read the card with this code. */
        public int fault;
        /** The chip cannot run EMV, so the service falls back (result 65281). */
        public boolean fallback;
        /** The card's applications; with more than one the card holder picks one on the device. */
        public final ArrayList<String> apps = new ArrayList<>();

        public Card(String pan, String expiry, String serviceCode, int type) {
            this.pan = pan;
            this.expiry = expiry;
            this.serviceCode = serviceCode;
            this.type = type;
        }

        String track2() {
            return pan + "=" + expiry + serviceCode + "000";
        }

        String masked() {
            return pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
        }
    }

    final Context context;
    public String serialNo = "SN0001", deviceId = "DEV0001";
    public boolean paper = true;
    public final List<String> printed = new ArrayList<>(), aids = new ArrayList<>(), publicKeys = new ArrayList<>();
    public int confirmations;
    String loginId;
    int sessions, ksnCounter;
    boolean magSearching, iccSearching, rfSearching, powered, pinPending;
    Card inserted, tapped;
    Intent search = new Intent(), process, pinRequest;
    Emv running;

    public StandInDeviceService(Context context) {
        this.context = context;
    }

    /** Registers the stand-in as the one service that answers ACTION, and as its binder. */
    public static StandInDeviceService install(Application app) throws Exception {
        StandInDeviceService service = new StandInDeviceService(app);
        ComponentName name = new ComponentName(app.getPackageName(), StandInDeviceService.class.getName());
        Shadows.shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(ACTION));
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(name, service);
        return service;
    }

    static String digest(String... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for (String p : parts) {
                md.update(String.valueOf(p).getBytes("UTF-8"));
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String ksn(String kind) {
        return kind + serialNo + String.format("%05X", ksnCounter);
    }

    void send(String prefix, Intent extras) {
        context.sendBroadcast(new Intent(prefix + loginId).putExtras(extras));
    }

    /** The card data the readers report; the track is enciphered with the search's trackRandom. */
    Intent cardData(Card card) {
        ksnCounter++;
        return new Intent().putExtra("result", 0).putExtra("PAN", card.masked()).putExtra("expiryDate", card.expiry)
                .putExtra("serviceCode", card.serviceCode).putExtra("trackKsn", ksn("TRK"))
                .putExtra("encTrack2Ex", digest(card.track2(), search.getStringExtra("trackRandom"), ksn("TRK")))
                .putExtra("deviceId", deviceId);
    }

    // ---- the card holder ----

    public void swipe(Card card) {
        if (magSearching) {
            magSearching = false;
            send("MAGCARD.onCardIn", card.fault != 0 ? new Intent().putExtra("result", card.fault) : cardData(card));
        }
    }

    /** The card stays in the slot; a searching reader reports it. */
    public void insert(Card card) {
        inserted = card.fault != 0 ? null : card;
        if (iccSearching) {
            iccSearching = false;
            send("ICC.onCardIn", new Intent().putExtra("result", card.fault));
        }
    }

    public void tap(Card card) {
        tapped = card.fault != 0 ? null : card;
        if (rfSearching) {
            rfSearching = false;
            send("RF.onCardIn", new Intent().putExtra("result", card.fault).putExtra("cardType", card.type));
        }
    }

    /** Confirms the card number on the device, with the online PIN if one is typed (else null). */
    public void confirm(String pin) {
        if (running != null) {
            running.arqc(pin);
        }
    }

    /** Picks one of the card's applications on the device; the process goes on with it. */
    public void selectApp(int index) {
        if (running != null && running.app == null) {
            running.app = running.card().apps.get(index);
            send("EMVL2.onRequestConfirmCardInfo", cardData(running.card()));
        }
    }

    public void cancelCard() {
        if (running != null) {
            running = null;
            send("EMVL2.onFinish", new Intent().putExtra("result", ResultCode.EMV_CANCEL));
        }
    }

    public void typePin(String pin) {
        if (pinPending) {
            pinPending = false;
            ksnCounter++;
            send("PINPAD.onInputing", new Intent().putExtra("state", PinpadListener.STATE_INPUTTING).putExtra("pinKsn", ksn("PIN"))
                    .putExtra("PIN", digest(pin, pinRequest.getStringExtra("trackRandom"), ksn("PIN")).substring(0, 16)));
        }
    }

    public void cancelPin() {
        if (pinPending) {
            pinPending = false;
            send("PINPAD.onInputing", new Intent().putExtra("state", PinpadListener.STATE_FINISHED));
        }
    }

    public void letPinTimeOut() {
        if (pinPending) {
            pinPending = false;
            send("PINPAD.onInputing", new Intent().putExtra("state", PinpadListener.STATE_ERROR).putExtra("error", ResultCode.PINPAD_EXTEND_ERR_INPUT_TIMEOUT));
        }
    }

    // ---- DeviceService ----

    public boolean login(Intent data, IBinder client) {
        if (!"phone".equals(data.getStringExtra("apiMode"))) {
            return false;
        }
        loginId = "L" + (++sessions);
        data.putExtra("loginId", loginId);
        return true;
    }

    public void logout() {
        loginId = null;
    }

    public Bundle authenticateDevice(String key) {
        if (loginId == null) {
            return null;
        }
        Bundle b = new Bundle();
        b.putString("authData", digest(deviceId, key));
        b.putString("deviceId", deviceId);
        return b;
    }

    public Bundle getDeviceInfo() {
        if (loginId == null) {
            return null;
        }
        Bundle b = new Bundle();
        b.putString("serialNo", serialNo);
        b.putString("bootLoaderVersion", "BL1");
        b.putString("firmwareVersion", "FW1");
        b.putString("hardwareType", "STANDIN");
        b.putBoolean("isSupportedIC", true);
        b.putBoolean("isSupportedPrinter", true);
        b.putBoolean("isAIDLoaded", !aids.isEmpty());
        b.putBoolean("isRIDLoaded", !publicKeys.isEmpty());
        return b;
    }

    public Bundle getKsn() {
        if (loginId == null) {
            return null;
        }
        Bundle b = new Bundle();
        b.putString("deviceId", deviceId);
        b.putString("trackKsn", ksn("TRK"));
        b.putString("pbocKsn", ksn("PBC"));
        b.putString("pinKsn", ksn("PIN"));
        return b;
    }

    final ICCardReader.Stub icc = new ICCardReader.Stub() {
        final Emv emv = new Emv(false);
        int lastError;

        public boolean startSearch(Intent data) {
            search = data;
            return iccSearching = true;
        }

        public void abort() {
            iccSearching = false;
        }

        public boolean powerUp(Intent data) {
            if (inserted == null) {
                lastError = ResultCode.ICCARD_ERROR_NOCARD;
                return false;
            }
            powered = true;
            String atr = "3B02" + inserted.pan.substring(inserted.pan.length() - 4);
            data.putExtra("ksn", ksn("PBC")).putExtra("atr", atr).putExtra("atrLength", atr.length() / 2);
            return true;
        }

        public void powerDown() {
            powered = false;
        }

        // A powered card answers 9000 to a command of at least CLA INS P1 P2, 6700 to a shorter one.
        public boolean startExchangeAPDU(int slot, byte[] apdu) {
            if (!powered) {
                send("ICC.onApduExchange", new Intent().putExtra("result", ResultCode.ICCARD_ERROR_NOPOWER));
            } else {
                send("ICC.onApduExchange", new Intent().putExtra("result", 0).putExtra("requestCode", slot)
                        .putExtra("apduResp", apdu.length >= 4 ? new byte[]{(byte) 0x90, 0} : new byte[]{0x67, 0}));
            }
            return true;
        }

        public IBinder getEMVL2Handler() {
            return emv;
        }

        public int getLastError() {
            return lastError;
        }
    };

    final RFCardReader.Stub rf = new RFCardReader.Stub() {
        final Emv emv = new Emv(true);
        boolean active;

        public boolean startSearch(Intent data) {
            search = data;
            return rfSearching = true;
        }

        public boolean activate(String type, Intent data) {
            active = tapped != null && type.equals(tapped.type == 1 ? "TYPEB" : tapped.type == 2 ? "PRO" : "");
            return active;
        }

        public boolean startExchangeAPDU(int slot, byte[] apdu) {
            send("RF.onApduExchange", new Intent().putExtra("result", active ? 0 : ResultCode.RFCARD_ERROR_CARDNOACT).putExtra("requestCode", slot)
                    .putExtra("apduResp", new byte[]{(byte) 0x90, 0}));
            return active;
        }

        public IBinder getEMVL2Handler() {
            return emv;
        }

        public void abort() {
            rfSearching = false;
        }

        public int getLastError() {
            return active ? 0 : ResultCode.RFCARD_ERROR_CARDNOACT;
        }

        public boolean turnOnLed(int rgb) {
            return true;
        }

        public boolean turnOffLed(int rgb) {
            return true;
        }

        public String getVersion() {
            return "RF-STANDIN";
        }
    };

    final MagCardReader.Stub mag = new MagCardReader.Stub() {
        public boolean startSearch(Intent data) {
            search = data;
            return magSearching = true;
        }

        public void abort() {
            magSearching = false;
        }
    };

    final Pinpad.Stub pinpad = new Pinpad.Stub() {
        public boolean requestOnlinePin(Intent data) {
            pinRequest = data;
            return pinPending = loginId != null;
        }
    };

    final Printer.Stub printer = new Printer.Stub() {
        public boolean startPrint(Intent data) {
            if (paper) {
                printed.add(data.getStringExtra("content"));
            }
            send("PRT.onFinish", new Intent().putExtra("result", paper ? ResultCode.PRINTER_ERROR_NONE : ResultCode.PRINTER_ERROR_PAPERENDED));
            return paper;
        }
    };

    /** EMV level 2 on the inserted (contact) or tapped (contactless) card; parameters are shared. */
    class Emv extends EMVL2Handler.Stub {
        final boolean contactless;
        int lastError;
        String app;

        Emv(boolean contactless) {
            this.contactless = contactless;
        }

        Card card() {
            return contactless ? tapped : inserted;
        }

        public boolean startProcess(Intent data) {
            if (card() == null || data.getStringExtra("authData") == null) {
                return false;
            }
            process = data;
            if (card().fallback) {
                send("EMVL2.onFinish", new Intent().putExtra("result", ResultCode.EMV_FALLBACK));
                return true;
            }
            running = this;
            app = card().apps.size() > 1 ? null : "";
            if (app == null) {
                send("EMVL2.onSelectApplication", new Intent().putStringArrayListExtra("applications", card().apps)
                        .putExtra("isCLess", contactless));
            } else {
                send("EMVL2.onRequestConfirmCardInfo", cardData(card()));
            }
            return true;
        }

        // The card answers the process with an ARQC: the service asks for online authorisation.
        void arqc(String pin) {
            Intent arqc = cardData(card()).putExtra("result", contactless ? ResultCode.QPBOC_ARQC : ResultCode.AARESULT_ARQC).putExtra("cardSeqNum", "01")
                    .putExtra("pbocKsn", ksn("PBC")).putExtra("icData", "9F26" + digest(card().pan,
                            String.valueOf(process.getIntExtra("amount", 0)), process.getStringExtra("orderId")).substring(0, 16));
            if (pin != null) {
                arqc.putExtra("encPIN", digest(pin, ksn("PIN")).substring(0, 16)).putExtra("pinKsn", ksn("PIN"));
            }
            send("EMVL2.onFinish", arqc);
        }

        public void confirmTransaction() {
            confirmations++;
        }

        // The host's answer: authorisation response code (tag 8A) "00" approves, anything else declines.
        public boolean finishOnline(Intent data) {
            if (running != this) {
                return false;
            }
            running = null;
            boolean approved = "00".equals(data.getStringExtra("8A"));
            data.putExtra("result", approved ? 0 : 1).putExtra("orderId", process.getStringExtra("orderId"))
                    .putExtra("pbocKsn", ksn("PBC"));
            if (approved) {
                data.putExtra("tcData", digest(card().pan, process.getStringExtra("orderId"), "TC"));
            }
            return true;
        }

        public boolean isAIDRIDExist() {
            return !aids.isEmpty() && !publicKeys.isEmpty();
        }

        boolean done(boolean ok) {
            lastError = ok ? 0 : 1;
            return ok;
        }

        public boolean addAidParameter(Intent aid) {
            String value = aid.getStringExtra("AID");
            return done(value != null && !value.isEmpty() && (aids.contains(value) || aids.add(value)));
        }

        public boolean removeAidParameter(String aid) {
            return done(aids.remove(aid));
        }

        public boolean clearAidParameters() {
            aids.clear();
            return done(true);
        }

        public boolean setPublicKeyParameter(Intent key) {
            String value = key.getStringExtra("CAPublicKey");
            return done(value != null && value.length() >= 10 && publicKeys.add(value));
        }

        // Removes the keys whose first 10 hex digits are the RID, whatever the index (the driver
        // sends Integer.MIN_VALUE).
        public boolean removePublicKeyParameter(String rid, int index) {
            return done(publicKeys.removeIf(k -> k.startsWith(rid)));
        }

        public boolean clearPublicKeyParameters() {
            publicKeys.clear();
            return done(true);
        }

        public int getLastError() {
            return lastError;
        }
    }

    public IBinder getICCardReader(String transName) {
        return icc;
    }

    public IBinder getRFCardReader(String transName) {
        return rf;
    }

    public IBinder getMagCardReader() {
        return mag;
    }

    public IBinder getPinpad(String transName) {
        return pinpad;
    }

    public IBinder getPrinter() {
        return printer;
    }
}
