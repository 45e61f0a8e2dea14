/*
 * Adapts a remote device service to the UMSSwipeICC API: most public calls create a ServiceAction
 * subclass bound to serviceConnector and start it, while six listener objects receive card, EMV,
 * PIN and print events and report back through the delegate. The constructor initialises the task
 * queue, connects to the service and builds the listeners. loginService starts every listener with
 * the login ID, and logoutService stops them before logging out. checkCard fills transactionIntent
 * and the search and enabled flags that later actions and listeners read. setUMSSwipeDelegate must
 * be called before any callback runs, because callbacks use delegate without a null check.
 */
package com.landicorp.android.umsapi;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.landicorp.android.umsapi.service.CardType;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.landicorp.android.umsapi.service.TaskQueue;
import com.dorsaza.api.aidl.DeviceService;
import com.dorsaza.api.aidl.EMVL2Handler;
import com.dorsaza.api.listener.EmvL2Listener;
import com.dorsaza.api.listener.IccListener;
import com.dorsaza.api.listener.MagCardListener;
import com.dorsaza.api.listener.ModuleListener;
import com.dorsaza.api.listener.PinpadListener;
import com.dorsaza.api.listener.PrinterListener;
import com.dorsaza.api.listener.RfCardListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NativeSwipeICCServiceDriver
  implements UMSSwipeICC
{
  private static final String TAG = "[NativeSwipeICCServiceDriver]";
  /**
   * Shared by every action started here; package-private so the action classes can reach it
   * through the driver.
   */
  ServiceBinder serviceConnector;
  private EmvL2Listener emvListener;
  private MagCardListener magListener;
  private RfCardListener rfListener;
  private IccListener iccListener;
  private PinpadListener pinpadListener;
  private PrinterListener printListener;
  /**
   * Filled in the order RF, ICC, mag, EMV, PIN pad, printer; loginService and logoutService walk
   * it in that order.
   */
  private List listeners = new ArrayList();
  /**
   * Initialised in the constructor, started in startBluetooth; timeoutRunnable is cancelled on it
   * by stopBluetooth and checkCard.
   */
  TaskQueue mainHandler = new TaskQueue();
  UMSSwipeICCDelegate delegate;
  Context context;
  String authData;
  String deviceId = "";
  /**
   * Reset to "0" at the start of every checkCard.
   */
  String statusCode = "0";
  String orderId;
  String trackRandom;
  int pendingType;
  /**
   * Set per pbocOption by checkCard; AbortCardReaderTask reads searchRf and searchMag to decide
   * which readers to abort.
   */
  boolean searchIcc;
  boolean searchRf;
  boolean searchMag;
  /**
   * Passed with every login call to the device service.
   */
  private Binder binder = new Binder();
  /**
   * Replaced with an empty Intent by startBluetooth and rebuilt with the order extras by each
   * checkCard.
   */
  Intent transactionIntent;
  Intent searchIntent;
  /**
   * All three reset to true by checkCard; AbortCardReaderTask clears rfEnabled or magEnabled just
   * before aborting that reader.
   */
  boolean icEnabled = true;
  boolean rfEnabled = true;
  boolean magEnabled = true;
  private static final boolean DEBUG = true;
  private static final String USER_CARD = "USERCARD";
  CardType cardSlot;

  /**
   * confirmTransaction does nothing while this is null.
   */
  EMVL2Handler emvHandler;
  /**
   * Holds the transType chosen in checkCard, or 0 when pbocOption is null; notifyOnlineRequest
   * treats 9 as auto-confirm.
   */
  int transactionType = 0;

  /**
   * The queue is initialised first and the service connection requested before the listeners are
   * built; each listener gets this driver and the context.
   */
  public NativeSwipeICCServiceDriver(Context context) {
    this.mainHandler.init();
    this.context = context;
    this.serviceConnector = new RemoteServiceBinder(this, context, new Intent("com.umsapi.native_device_service"));

    this.serviceConnector.connect();

    this.emvListener = new EmvTransactionListener(this, context);
    this.magListener = new MagListener(this, context);
    this.rfListener = new RfListener(this, context);
    this.iccListener = new IcListener(this, context);
    this.pinpadListener = new PinCallback(this, context);
    this.printListener = new PrintResultListener(this, context);
    this.listeners.add(this.rfListener);
    this.listeners.add(this.iccListener);
    this.listeners.add(this.magListener);
    this.listeners.add(this.emvListener);
    this.listeners.add(this.pinpadListener);
    this.listeners.add(this.printListener);
  }

  /**
   * AbortCardReaderTask aborts the RF reader if searchRf is set and the mag reader if searchMag is
   * set.
   */
  final void abortCardReaderisIC() {
    new AbortCardReaderTask(this, this.serviceConnector).start();
  }

  final void abortCardReaderisMag() {
    new AbortCardReadersAction(this, this.serviceConnector).start();
  }

  final void abortCardReaderisRF() {
    new AbortMagCardReaderAction(this, this.serviceConnector).start();
  }

  public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
    this.delegate = ((UMSSwipeICCDelegate)delegate);
  }

  /**
   * Reports COMM_ERROR with a fixed message asking the user to retry later.
   */
  public void onRemoteException() {
    this.delegate.onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, 
      "设备服务异常，请稍后重试...");
  }

  public void resetUMSSwipe() {
    new RestartSessionAction(this, this.serviceConnector).start();
  }

  public boolean isDevicePresent()
  {
    return true;
  }

  public String getApiVersion() {
    return "LANDI_W280P_UMSSWIPE_LIB_V1.0.0_SERV";
  }

  public void stopAudio() {
  }

  public void startAudio() {
  }

  public void logSwitch(boolean enabled) {
  }

  /**
   * The address and major_minor arguments are not used; the Intent is reset, the queue started and
   * the connection requested before the login action is queued.
   */
  public void startBluetooth(String address, String major_minor) {
    this.transactionIntent = new Intent();
    this.mainHandler.start();
    this.serviceConnector.connect();
    new LoginServiceAction(this, this.serviceConnector).start();
  }

  /**
   * Cancels any pending timeoutRunnable and clears the queue's current task before queuing the
   * disconnect with a limit of 10.
   */
  public void stopBluetooth() {
    this.mainHandler.cancel(this.timeoutRunnable);
    this.mainHandler.setCurrent(null);
    new DisconnectDeviceAction(this, this.serviceConnector).startWithTimeout(10);
  }

  /**
   * Each listener is stopped before the service logout call.
   */
  final void logoutService(DeviceService deviceService) throws RemoteException
  {
    for (ModuleListener l : (List<ModuleListener>) this.listeners) {
      l.stopListen();
    }
    deviceService.logout();
  }

  /**
   * loginId is read back from the same Intent object passed to login; if login returns false, no
   * listener is started and COMM_ERROR is reported instead of onDeviceConnected.
   */
  final void loginService(DeviceService deviceService) throws RemoteException {
    Intent intent = new Intent().putExtra("apiMode", "phone");

    if (deviceService.login(intent, this.binder)) {
      String loginID = intent.getStringExtra("loginId");
      for (ModuleListener l : (List<ModuleListener>) this.listeners) {
        l.startListen(loginID);
      }
      this.delegate.onDeviceConnected();
    } else {
      this.delegate.onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, 
        "无法使用设备服务");
    }
  }

  public void checkDevice()
  {
    this.delegate.onReturnCheckDeviceResult(true);
  }

  public void getDeviceInfo() {
    new ReadDeviceInfoAction(this, this.serviceConnector).start();
  }

  public void getKsn() {
    new ReadKsnAction(this, this.serviceConnector).start();
  }

  public void authenticateDevice(String authenticateData) {
    new AuthenticateDeviceAction(this, this.serviceConnector, authenticateData).start();
  }

  /**
   * Resets the enabled flags, statusCode and transactionType and cancels any pending timeout
   * before building a fresh transactionIntent. othAmount is stored under "terminalTime" and
   * expiredTime under "identifier". With a null pbocOption only the mag reader is searched and no
   * transType extra is added. Otherwise the switch picks transType, the three search flags and the
   * "9C" value; for example ONLINE_PAY gives transType 7, all readers, "9C" "00" and isSupportEC
   * false, while OFFLINE_INQUIRY_BALANCE gives transType 1, no mag reader, isSupportQ true and
   * isSupportEC true. merchantId reaches only the action.
   */
  public void checkCard(String orderID, String trackRandom, String merchantId, UMSSwipeBasic.PbocOption pbocOption, UMSSwipeBasic.TransactionType transactionType, int amount, String othAmount, String expiredTime) {
    this.magEnabled = true;
    this.rfEnabled = true;
    this.icEnabled = true;
    this.statusCode = "0";
    this.transactionType = 0;
    this.mainHandler.cancel(this.timeoutRunnable);
    this.orderId = orderID;
    this.trackRandom = trackRandom;
    this.transactionIntent = new Intent();

    this.transactionIntent.putExtra("orderId", orderID);
    this.transactionIntent.putExtra("trackRandom", trackRandom);
    this.transactionIntent.putExtra("terminalTime", othAmount);
    this.transactionIntent.putExtra("amount", amount);
    this.transactionIntent.putExtra("identifier", expiredTime);
    this.transactionIntent.putExtra("useInnerActivity", true);

    if (pbocOption == null) {
      this.searchMag = true;
      this.searchRf = false;
      this.searchIcc = false;
    } else {
      int transType = 0;
      switch (pbocOption) {
      case AUTHORIZATION:
        transType = 10;
        this.searchMag = true;
        this.searchRf = true;
        this.searchIcc = true;
        this.transactionIntent.putExtra("9C", "03");
        break;
      case AUTHORIZATION_COMPLETE:
        transType = 12;
        this.searchMag = true;
        this.searchRf = true;
        this.searchIcc = true;
        this.transactionIntent.putExtra("9C", "00");
        break;
      case AUTHORIZATION_CANCEL:
        transType = 12;
        this.searchMag = true;
        this.searchRf = true;
        this.searchIcc = true;
        this.transactionIntent.putExtra("9C", "00");
        break;
      case AUTHORIZATION_SETTLEMENT:
        transType = 12;
        this.searchMag = true;
        this.searchRf = true;
        this.searchIcc = true;
        this.transactionIntent.putExtra("9C", "00");
        break;
      case AUTHORIZATION_COMPLETE_VOID:
        transType = 11;
        this.searchMag = true;
        this.searchRf = true;
        this.searchIcc = true;
        this.transactionIntent.putExtra("9C", "20");
        break;
      case OFFLINE_INQUIRY_BALANCE:
        transType = 1;
        this.searchMag = false;
        this.searchRf = true;
        this.searchIcc = true;
        this.transactionIntent.putExtra("9C", "31");
        this.transactionIntent.putExtra("isSupportQ", true);
        break;
      case OFFLINE_INQUIRY_TRANSACTIONS:
        transType = 1;
        this.searchMag = false;
        this.searchRf = true;
        this.searchIcc = true;
        this.transactionIntent.putExtra("9C", "31");
        this.transactionIntent.putExtra("isSupportQ", true);
        break;
      // OFFLINE_PAY and ONLINE_OFFLINE_PAY leave transType 0 and keep whatever search flags the
      // previous call set.
      case OFFLINE_PAY:
        break;
      case ONLINE_PAY:
        transType = 7;
        this.searchMag = true;
        this.searchRf = true;
        this.searchIcc = true;
        this.transactionIntent.putExtra("9C", "00");
        break;
      case ONLINE_INQUIRY:
        transType = 9;
        this.searchMag = true;
        this.searchRf = true;
        this.searchIcc = true;
        this.transactionIntent.putExtra("9C", "31");
        break;
      case ONLINE_CANCEL:
        transType = 11;
        this.searchMag = false;
        this.searchRf = true;
        this.searchIcc = true;
        this.transactionIntent.putExtra("9C", "20");
        break;
      case GET_TRACK2:
        transType = 12;
        this.searchMag = true;
        this.searchRf = false;
        this.searchIcc = true;
        this.transactionIntent.putExtra("9C", "00");
        break;
      case ONLINE_CREDIT_FOR_LOAD:
        transType = 3;
        this.searchMag = false;
        this.searchRf = false;
        this.searchIcc = true;
        this.transactionIntent.putExtra("9C", "60");
        break;
      case ONLINE_OFFLINE_PAY:
        break;
      default:
        this.searchMag = true;
        this.searchRf = false;
        this.searchIcc = false;
      }

      this.transactionType = transType;
      this.transactionIntent.putExtra("transType", transType);
      // Only transType 1, the two offline inquiries, enables isSupportEC.
      if (transType == 1) {
        this.transactionIntent.putExtra("isSupportEC", true);
      }
      else {
        this.transactionIntent.putExtra("isSupportEC", false);
      }

      this.transactionIntent.putExtra("isSupportPBOCFirst", true);
    }

    new AuthenticateAndSearchAction(this, this.serviceConnector, merchantId, orderID, trackRandom).start();
  }

  public void requestPIN() {
    new RequestOnlinePinAction(this, this.serviceConnector).start();
  }

  /**
   * Runs synchronously on the caller's thread against an EMV handler for the inserted card slot;
   * returns false if the remote call throws.
   */
  public boolean isAIDRIDExist() {
    boolean isExist = false;
    EMVL2Handler handler = this.serviceConnector.createEmvHandler(CardType.CARD_INSERT, USER_CARD);

    try
    {
      isExist = handler.isAIDRIDExist();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return isExist;
  }

  public void updateAID(UMSSwipeBasic.Operation operation, String data) {
    new UpdateAidParametersAction(this, this.serviceConnector, operation, data).start();
  }

  public void updateRID(UMSSwipeBasic.Operation operation, String data) {
    new UpdatePublicKeyParametersAction(this, this.serviceConnector, operation, data).start();
  }

  public void sendOnlineProcessResult(Hashtable additionalData) {
    new FinishOnlineAction(this, this.serviceConnector, additionalData).start();
  }

  public void powerOnIcc() {
    new PowerOnIccAction(this, this.serviceConnector).start();
  }

  public void powerOffIcc() {
    new PowerOffIccAction(this, this.serviceConnector).start();
  }

  /**
   * Only the APDU string reaches the action.
   */
  public void sendApdu(String apduHexstring, int cardSlotIndex) {
    new ExchangeApduAction(this, this.serviceConnector, apduHexstring).start();
  }

  public void confirmAllOfflineTransactions() {
  }

  public void confirmOfflineTransaction(String transactionId) {
  }

  public void getOfflineTransactionInfo(String transactionId) {
  }

  public void getOfflineTransactions(boolean capureLogs) {
  }

  public void upgradeFirmware(byte[] addendum) {
  }

  public void selectApplication(int index) {
  }

  public void cancelSelectApplication() {
  }

  static boolean confirmPending = false;

  /**
   * Field initialisers run before the constructor body, so this exists as soon as the driver does;
   * running it queues an ActivateCardAction.
   */
  Runnable timeoutRunnable = new DriverRunnable(this);

  /**
   * A RemoteException is logged and also reported to the delegate as COMM_ERROR.
   */
  public void confirmTransaction()
  {
    if (this.emvHandler != null) {
      try {
        this.emvHandler.confirmTransaction();
      } catch (RemoteException e) {
        e.printStackTrace();
        onRemoteException();
      }
    }
  }

  public void printInfo(int printerModel, String printInfoContentString) {
    new StartPrintAction(this, this.serviceConnector, printInfoContentString, printerModel).start();
  }

  /**
   * PENDING_PROCESS with an empty table is always reported first, then the "result" extra picks
   * the follow-up. A missing extra yields -1 and nothing further. 64258 goes to notifyAAC; 64260
   * and 0 go to notifyOfflineSuccess, which makes no delegate call; 64257, 1 and 2 go to
   * notifyReversalRequest, where for example 2 ends as TERMINATED.
   */
  final void notifyLastEMVData(Intent intent) {
    this.delegate.onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, new Hashtable());

    int result = intent.getIntExtra("result", -1);
    switch (result) {
    case 64258:
      notifyAAC(intent);
      break;
    case 64260:
      notifyOfflineSuccess(intent);
      break;
    case 64257:
      notifyReversalRequest(intent, result);
      break;
    case 0:
      notifyOfflineSuccess(intent);
      break;
    case 1:
      notifyReversalRequest(intent, result);
      break;
    case 2:
      notifyReversalRequest(intent, result);
      break;
    default:
      break;
    }
  }

  private void notifyOfflineSuccess(Intent intent) {
  }

  /**
   * Reports DECLINED with orderId, pbocKsn and tcData; "mark" is added only when the Intent
   * carries it.
   */
  final void notifyAAC(Intent intent) {
    Hashtable option = new Hashtable();

    option.put("orderId", intent.getStringExtra("orderId"));
    option.put("pbocKsn", intent.getStringExtra("pbocKsn"));
    option.put("tcData", intent.getStringExtra("tcData"));
    if (intent.hasExtra("mark")) {
      option.put("mark", intent.getStringExtra("mark"));
    }
    this.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, option);
  }

  /**
   * The service's "PAN" extra is passed on under the key "maskedPAN"; pinKsn and encPIN are added
   * only when encPIN is present. After the delegate call, a transactionType of 9 (ONLINE_INQUIRY)
   * or a set confirmPending confirms the transaction at once, and the static flag is cleared first
   * so it fires once.
   */
  final void notifyOnlineRequest(Intent intent) {
    Hashtable option = new Hashtable();
    Log.d("option", "ONARQC");
    option.put("cardSeqNum", intent.getStringExtra("cardSeqNum"));
    option.put("pbocKsn", intent.getStringExtra("pbocKsn"));
    option.put("maskedPAN", intent.getStringExtra("PAN"));
    option.put("pbocKsn", intent.getStringExtra("pbocKsn"));
    option.put("icData", intent.getStringExtra("icData"));

    option.put("trackKsn", intent.getStringExtra("trackKsn"));

    option.put("encTrack2Ex", intent.getStringExtra("encTrack2Ex"));
    Log.d("option", intent.hasExtra("encPIN") + "  encPIN");
    if (intent.hasExtra("encPIN")) {
      option.put("pinKsn", intent.getStringExtra("pinKsn"));
      option.put("encPIN", intent.getStringExtra("encPIN"));
    }
    if (intent.hasExtra("mark")) {
      option.put("mark", intent.getStringExtra("mark"));
    }
    this.delegate.onRequestOnlineProcess(option);

    if ((this.transactionType == 9) || (confirmPending)) {
      confirmPending = false;
      confirmTransaction();
    }
  }

  /**
   * Unlike notifyOnlineRequest, the PAN keeps its "PAN" key. A result of 1 is reported as
   * DECLINED; any other result passed in, such as 64257 or 2, as TERMINATED.
   */
  private void notifyReversalRequest(Intent intent, int result) {
    Hashtable option = new Hashtable();
    option.put("cardSeqNum", intent.getStringExtra("cardSeqNum"));
    option.put("pbocKsn", intent.getStringExtra("pbocKsn"));
    option.put("PAN", intent.getStringExtra("PAN"));
    option.put("pbocKsn", intent.getStringExtra("pbocKsn"));
    option.put("icData", intent.getStringExtra("icData"));

    option.put("trackKsn", intent.getStringExtra("trackKsn"));
    option.put("encTrack2Ex", intent.getStringExtra("encTrack2Ex"));
    if (intent.hasExtra("mark")) {
      option.put("mark", intent.getStringExtra("mark"));
    }
    if (intent.hasExtra("encPIN")) {
      option.put("pinKsn", intent.getStringExtra("pinKsn"));
      option.put("encPIN", intent.getStringExtra("encPIN"));
    }
    if (result == 1)
      this.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, option);
    else
      this.delegate.onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, option);
  }
}
