/*
 * Drives a card payment terminal over Bluetooth on behalf of a UMSSwipeICC delegate: public calls
 * connect, query and configure the device, read magnetic, contact and contactless cards, take PIN
 * entry, print and upgrade firmware. Most public calls do their device work on a new thread or on
 * the ten-thread pool, and report back by posting to the delegate through mHandler. A card
 * transaction starts in checkCard, which may first report a pending reversal; otherwise checkCard0
 * opens the reader and branches to the swiper, to the EMV controller driven by
 * emvControllerListener, or to startQpboc. Online chip flows stop after PIN entry and
 * onRequestOnlineProcess until the caller answers through sendOnlineProcessResult. The current
 * order id, PBOC option, online data map and reversal state live in fields shared by these
 * threads, and the reversal flag and count are also stored on the device itself.
 */
package com.newland.umsswipe.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.api.UMSSwipeICCDelegate;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.InfoType;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.manage.BatteryEntity;
import com.newland.mtype.module.common.manage.DeviceManager;
import com.newland.mtype.module.common.manage.UpdateAppRespCode;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputFinishedEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.security.AuthorizeDeviceResponse;
import com.newland.mtype.module.common.security.GetDeviceInfo;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtype.module.common.swiper.ReadUmsSwiperResult;
import com.newland.mtype.module.common.swiper.SwipRespCode;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.module.common.swiper.TrackSecurityPaddingType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class NewlandMe30Pos implements UMSSwipeICC {
	private static final String TAG = "NewlandMe30Pos";
    private MyDeviceLogger logger =  DeviceLoggerFactory.getLogger(this.getClass());
	/**
	 * Timeout, in seconds, for card reading, PIN entry, printing and APDU exchange; every use
	 * pairs it with TimeUnit.SECONDS.
	 */
	private static final Integer TIMEOUT = 60;
	private static final String STYLE_FLAG = "!";
	/**
	 * Prefix of the in-line print commands that printInfo acts on: "*pause" and "*image" lines are
	 * handled specially, and any other line goes to the printer as text.
	 */
	private static final String CONTENT_FLAG = "*";
	/**
	 * Line terminator that splits the printInfo payload into command lines; it is also appended
	 * after each chunk of image dot rows.
	 */
	private static final String ENTER = "\n";
	/**
	 * Upper bound, in GBK bytes, for one printer.print call built by printInfo: a line joins the
	 * buffer only while buffer plus line stays under 500 bytes, and an unterminated tail longer
	 * than this is cut into pieces.
	 */
	private static final int MAX_LEN = 500;
	private static final String HZ = "hz";
	private static final String ASC = "asc";
	private static final String GRAY = "gray";
	private static final String FEED_LINE = "feedline";
	private static final String Y_SPACE = "hyspace";
	private static final String BAR_CODE = "barcode";
	private static final String QR_CODE = "qrcode";
	private static final String TEXT = "text";
	private static final String LINE = "line";
	private static final String IMAGE = "image";
	private static final String PAUSE = "pause";
	/**
	 * Encoding used for printer byte counts and for values written to and read from device
	 * parameters by setStringParams and getStringParams.
	 */
	private static final String CHARSET = "GBK";
	/**
	 * Loaded by class name in the constructor; stays null if the class cannot be instantiated,
	 * because that exception is only printed.
	 */
	private DeviceDriver driver;
	private Context context;
	/**
	 * Connected device handle, set by startBluetooth and cleared by stopBluetooth; every module
	 * lookup goes through it.
	 */
	private Device device;
	/**
	 * EMV controller for the current contact-chip transaction, created in checkCard0 and used
	 * later by the listener, the PIN callback and sendOnlineProcessResult.
	 */
	private EmvTransController controller;
	/**
	 * Cached connection state read by checkBTState before most device calls; the close listener in
	 * startBluetooth and the finally block of stopBluetooth set it back to disconnected.
	 */
	private TagConstent.BTDeviceInnerState btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
	/**
	 * Receiver of every callback, set through setUMSSwipeDelegate; while it is null each posted
	 * callback is dropped when it runs.
	 */
	private UMSSwipeICCDelegate umsSwipeBasicDelegate;
	/**
	 * Result of the last magnetic swipe in checkCard0; requestPIN reads its account hash id, so
	 * requestPIN depends on a swipe having been read first.
	 */
	ReadUmsSwiperResult readSwiperResult;
	/**
	 * Set while a contact or contactless transaction runs; cleared at the start of checkCard and
	 * checkCard0 and by onEmvFinished and the EMV error callback.
	 */
	private Boolean isICcardTrade = false;
	/**
	 * True once a reversal result has been sent for the current transaction; checkCard resets it
	 * before a new read, and the later error paths test it so that a second reversal or terminate
	 * result is not sent.
	 */
	private boolean isReversel = false;
	/**
	 * Set just before startEmvUMS and cleared in onRequestOnline; if the EMV run fails before any
	 * online request, onEmvFinished reports CANCEL instead of a decline.
	 */
	private boolean isCancel = false;
	private String btaddr;
	/**
	 * Full order id of the running transaction, set in checkCard0 and copied into result maps
	 * under orderId.
	 */
	private String orderIdNow;
	/**
	 * PBOC option of the running transaction; most branching in the EMV listener, the PIN
	 * callbacks, startQpboc and sendOnlineProcessResult depends on it.
	 */
	private UMSSwipeBasic.PbocOption pbocOptionNow;
	private UMSSwipeBasic.TransactionType transactionTypeNow;
	/**
	 * Last device information read from the security module; initDeviceInfo and several public
	 * calls refresh it before its CSN is read.
	 */
	private GetDeviceInfo deviceInfo;
	private static final String API_VERSION = "NewlandME30_Android_Driver_3.0.0.2";
	/**
	 * Online request map shared between onRequestOnline or startQpboc, which fill it with card
	 * data, and the PIN callbacks, which add pinKsn and encPIN before posting it with
	 * onRequestOnlineProcess. Each new online leg replaces it with a fresh table.
	 */
	Hashtable<String, String> data;

	/**
	 * Battery level as decimal text; startBluetooth and getDeviceInfo refresh it and
	 * checkBatteryLevel parses it.
	 */
	private String batteryLevel;
	/**
	 * Set by checkBatteryLevel to CRITICALLY_LOW, LOW, or null for a normal level.
	 */
	private UMSSwipeBasic.BatteryStatus batteryStatus;
	private static final String BATTERY_ERROR_INFO = "电量很低，无法保证正常交易，请充电";
	/**
	 * Formatted amount from the last checkCard0 call, such as "12.34" for an amount of 1234.
	 */
	private String amountString;
	/**
	 * Pool of ten threads used by upgradeFirmware and getOfflineTransactionInfo; the other
	 * asynchronous calls start a fresh Thread each time.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(10);
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds this object; every delegate callback is posted here and runs on that thread. Building
	 * the object on a thread without a Looper makes construction throw.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		};
	};
	private UMSSwipeBasic.PrintInfoResult infoResult = UMSSwipeBasic.PrintInfoResult.OK;

	
	/**
	 * Receives the EMV controller's callbacks for contact-chip transactions started in checkCard0.
	 * onRequestOnline gathers card data and starts PIN entry, sendOnlineProcessResult later feeds
	 * the host answer back to the controller, and onEmvFinished or onError turns the final outcome
	 * into a transaction result, a reversal result or an error.
	 */
	EmvControllerListener emvControllerListener = new EmvControllerListener() {
		// Only posts a prompt text to the delegate and makes no call on the controller.
		@Override
		public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info) throws Exception {
			onDisplayText("交易确认");
		}
		
		// Left empty; the callback has no effect.
		@Override
		public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo info) throws Exception {

		}

		// Only posts a prompt text; the PIN itself is taken later, from onRequestOnline through
		// startPininputInPboc.
		@Override
		public void onRequestPinEntry(EmvTransController controller, EmvTransInfo context) throws Exception {
			onDisplayText("pin输入");
		}

		// Entry point of the online leg. It clears isCancel, starts a fresh shared data map with
		// the card sequence number and masked PAN, adds encrypted field 55 data and its KSN except
		// for ONLINE_CANCEL and GET_TRACK2, then adds encrypted track 2 data and the track KSN.
		// GET_TRACK2 ends here with APPROVED and finishEmv; other options report the masked PAN
		// and continue in startPininputInPboc, which posts the map once the PIN is in.
		@Override
		public void onRequestOnline(EmvTransController controller, EmvTransInfo context) throws Exception {
			logger.debug("------------------>onRequestOnline");
			logger.debug("context:\n" + context.toString());
			try {
				isCancel = false;
				data = new Hashtable<String, String>();
				// The card sequence number goes in unpadded here, unlike the three-digit CSN
				// inside the mark built by returnApprovedResult.
				data.put(NewlandMe30Pos.OnlineProcessKey.cardSeqNum.toString(), getString(context.getCardSequenceNumber()));
				data.put(NewlandMe30Pos.OnlineProcessKey.PAN.toString(), cardNoFormat(context.getCardNo()));
				if (!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL)
						&& !UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOptionNow)) {
					data.put(NewlandMe30Pos.OnlineProcessKey.icData.toString(),
							bytes2HexString(context.getEncript_ic55_data()));
					// The KSN's hex text is split: characters 0 to 15 serve as the PBOC KSN and
					// characters 20 to 35 as the track KSN below. Hex text shorter than 36
					// characters throws and lands in the INPUT_INVALID error branch.
					data.put(NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString(),
							bytes2HexString(context.getKsn()).substring(0, 16));
				}
				data.put(NewlandMe30Pos.OnlineProcessKey.encTrack2Ex.toString(), bytes2HexString(context.getTrack_2_eqv_data()));
				data.put(NewlandMe30Pos.OnlineProcessKey.trackKsn.toString(), bytes2HexString(context.getKsn()).substring(20, 36));
				
				if (UMSSwipeBasic.PbocOption.GET_TRACK2.equals(pbocOptionNow)) {
					onReturnTransactionResult(UMSSwipeBasic.TransactionResult.APPROVED, data);
					controller.finishEmv();
					return;
				}
				
				onReturnPAN(cardNoFormat(context.getCardNo()));
				// Account number goes to PIN entry unmasked, while the PAN sent to the delegate is
				// masked by cardNoFormat.
				startPininputInPboc(AccountInputType.USE_ACCOUNT, context.getCardNo());
			} catch (Exception e) {
				e.printStackTrace();
				NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "IC卡交易发生错误");
			}
		}

		
		// Builds the APPROVED result for an online run: a pipe-separated mark summary of EMV
		// fields, the card balance, the order id and, from the encrypted field 55 blob, the PBOC
		// KSN, script data and TC data. A failure while splitting the blob is only printed, so the
		// result is still sent, possibly without some of those keys.
		private void returnApprovedResult(EmvTransInfo context) {
			String cardSeq = getString(context.getCardSequenceNumber());
			String csnStr = "";
			String csn = "";
			// Left-pads the card sequence number with zeros to three characters, so "1" becomes
			// "001"; three or more characters are kept as they are, and a null value leaves CSN
			// empty.
			if (cardSeq != null && cardSeq != "") {
				for (int i = cardSeq.length(); i < 3; i++) {
					csnStr = csnStr + "0";
				}
				csn= csnStr + cardSeq;
			}
			StringBuffer buffer = new StringBuffer();
			String applab;
			if (context.getApp_lab() != null) {
				applab = new String(context.getApp_lab());
			} else {
				applab = "";
			}
			// mark is a pipe-separated list of label:value pairs, hex for every value except CSN
			// and APPLAB, for example "AID:...|TC:...|CSN:001|APPLAB:...".
			buffer.append("AID:").append(bytes2HexString(context.getAid_terminal())).append("|").append("TC:")
					.append(bytes2HexString(context.getAppCryptogram())).append("|").append("TVR:")
					.append(bytes2HexString(context.getTerminalVerificationResults())).append("|").append("TSI:")
					.append(bytes2HexString(context.getTSI())).append("|").append("UNPR:")
					.append(bytes2HexString(context.getUnpredictableNumber())).append("|").append("ATC:")
					.append(bytes2HexString(context.getAppTransactionCounter())).append("|").append("AIP:")
					.append(bytes2HexString(context.getApplicationInterchangeProfile())).append("|").append("CVR:")
					.append(bytes2HexString(context.getCvmRslt())).append("|").append("Term Capa:")
					.append(bytes2HexString(context.getTerminal_capabilities())).append("|").append("IAD:")
					.append(bytes2HexString(context.getIssuerApplicationData())).append("|").append("CSN:")
					.append(csn).append("|").append("APPLAB:").append(getString(applab));
			UMSSwipeBasic.TransactionResult result = UMSSwipeBasic.TransactionResult.APPROVED;
			Hashtable<String, String> data = new Hashtable<String, String>();
			data.put("mark", getString(buffer.toString()));
			data.put("cardBalance", getString(context.getPbocCardFunds()));
			data.put(NewlandMe30Pos.OnlineProcessKey.orderId.toString(), getString(orderIdNow));
			try {
				// dealEncriptData splits the blob into length-prefixed parts; part 1 becomes
				// script data and part 0 TC data. With fewer than two parts get(1) throws, the
				// catch swallows it, and the map keeps only what was put before.
				List<byte[]> pbocResult = dealEncriptData(context.getEncript_ic55_data());

				data.put(NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString(),
						bytes2HexString(context.getKsn()).substring(0, 16));
				data.put(NewlandMe30Pos.OnlineProcessKey.scriptData.toString(),
						bytes2HexString(pbocResult.get(1)));
				// ONLINE_INQUIRY results carry no tcData key.
				if(!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY)){
					data.put(NewlandMe30Pos.OnlineProcessKey.tcData.toString(),
						bytes2HexString(pbocResult.get(0)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			onReturnTransactionResult(result, data);
		}

		// Final EMV callback. A failed run, or any run after a reversal result was already sent,
		// maps known result codes to a decline, cancel or error; otherwise an unsent pending
		// reversal is reported, and if none is due each online option gets DECLINED with whatever
		// script and TC data the card returned. A successful run clears the device reversal flag,
		// then reports APPROVED for online flows, or for offline flows with result 0, 1, 13 or 17
		// answers balance or log inquiries or stores the offline sale.
		@Override
		public void onEmvFinished(boolean isSuccess, EmvTransInfo context, boolean isOnlineTrans) throws Exception {
			logger.debug("onEmvFinished()");
			logger.debug("pboc结果：" + context.toString());
			if (!isSuccess || isReversel) {
				Hashtable<String, String> data = new Hashtable<String, String>();
				// Each listed result code ends the flow with its own outcome: 249, 247, 246, 248,
				// 253 and 245 are declines carrying errCode and errInfo, 254 goes through onError,
				// and 252 is a plain CANCEL. Other codes fall through to the cancel and reversal
				// checks below.
				if (context.getExecuteRslt() == 249) {
					data.put("errCode", "249");
					data.put("errInfo", "纯电子现金卡片，余额不足");
					onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
					return;
				} else if (context.getExecuteRslt() == 247) {
					data.put("errCode", "247");
					data.put("errInfo", "流水初始化失败，请联系厂商");
					onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
					return;
				} else if (context.getExecuteRslt() == 246) {
					data.put("errCode", "246");
					data.put("errInfo", "脱机流水已满，请上送脱机流水");
					onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
					return;
				} else if (context.getExecuteRslt() == 254) {
					NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "IC卡损坏或缺少AID");
					return;
				} else if (context.getExecuteRslt() == 252) {
					onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
					return;
				} else if (context.getExecuteRslt() == 248) {
					data.put("errCode", "248");
					data.put("errInfo", "交易只支持电子现金，现金余额不足");
					onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
					return;
				} else if (context.getExecuteRslt() == 253) {
					data.put("errCode", "253");
					data.put("errInfo", "脱机数据认证失败");
					onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
					return;
				} else if (context.getExecuteRslt() == 245) {
					data.put("errCode", "245");
					data.put("errInfo", "圈存后金额大于卡片余额上限");
					onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, data);
					return;
				}
				if (isCancel) {
					onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
					return;
				}
				
				// At most one reversal result per transaction. Once doReverselInTransaction reports one, the
				// decline below is not sent.
				if (!isReversel) {
					isReversel = doReverselInTransaction();
				}
				
				// Reached only when no reversal result has been sent. Every online option takes
				// the same steps, DECLINED with the order id, PBOC KSN, script data and, except
				// for ONLINE_INQUIRY, TC data; other options send nothing.
				if (!isReversel) {
					try {
						switch (pbocOptionNow) {
						case ONLINE_PAY:
							UMSSwipeBasic.TransactionResult result = UMSSwipeBasic.TransactionResult.DECLINED;
							Hashtable<String, String> data1 = new Hashtable<String, String>();
							data1.put(NewlandMe30Pos.OnlineProcessKey.orderId.toString(), getString(orderIdNow));
							try {
								List<byte[]> pbocResult = dealEncriptData(context.getEncript_ic55_data());

								data1.put(NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString(),
										bytes2HexString(context.getKsn()).substring(0, 16));
								data1.put(NewlandMe30Pos.OnlineProcessKey.scriptData.toString(),
										bytes2HexString(pbocResult.get(1)));
								if(!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY)){
									data1.put(NewlandMe30Pos.OnlineProcessKey.tcData.toString(),
										bytes2HexString(pbocResult.get(0)));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							onReturnTransactionResult(result, data1);
							break;
						case ONLINE_CREDIT_FOR_LOAD:
							UMSSwipeBasic.TransactionResult result1 = UMSSwipeBasic.TransactionResult.DECLINED;
							Hashtable<String, String> data2 = new Hashtable<String, String>();
							data2.put(NewlandMe30Pos.OnlineProcessKey.orderId.toString(), getString(orderIdNow));
							try {
								List<byte[]> pbocResult = dealEncriptData(context.getEncript_ic55_data());

								data2.put(NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString(),
										bytes2HexString(context.getKsn()).substring(0, 16));
								data2.put(NewlandMe30Pos.OnlineProcessKey.scriptData.toString(),
										bytes2HexString(pbocResult.get(1)));
								if(!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY)){
									data2.put(NewlandMe30Pos.OnlineProcessKey.tcData.toString(),
										bytes2HexString(pbocResult.get(0)));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							onReturnTransactionResult(result1, data2);
							break;
						case ONLINE_CANCEL:
							UMSSwipeBasic.TransactionResult result2 = UMSSwipeBasic.TransactionResult.DECLINED;
							Hashtable<String, String> data3 = new Hashtable<String, String>();
							data3.put(NewlandMe30Pos.OnlineProcessKey.orderId.toString(), getString(orderIdNow));
							try {
								List<byte[]> pbocResult = dealEncriptData(context.getEncript_ic55_data());

								data3.put(NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString(),
										bytes2HexString(context.getKsn()).substring(0, 16));
								data3.put(NewlandMe30Pos.OnlineProcessKey.scriptData.toString(),
										bytes2HexString(pbocResult.get(1)));
								if(!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY)){
									data3.put(NewlandMe30Pos.OnlineProcessKey.tcData.toString(),
										bytes2HexString(pbocResult.get(0)));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							onReturnTransactionResult(result2, data3);
							break;
						case ONLINE_OFFLINE_PAY:
							UMSSwipeBasic.TransactionResult result3 = UMSSwipeBasic.TransactionResult.DECLINED;
							Hashtable<String, String> data4 = new Hashtable<String, String>();
							data4.put(NewlandMe30Pos.OnlineProcessKey.orderId.toString(), getString(orderIdNow));
							try {
								List<byte[]> pbocResult = dealEncriptData(context.getEncript_ic55_data());

								data4.put(NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString(),
										bytes2HexString(context.getKsn()).substring(0, 16));
								data4.put(NewlandMe30Pos.OnlineProcessKey.scriptData.toString(),
										bytes2HexString(pbocResult.get(1)));
								if(!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY)){
									data4.put(NewlandMe30Pos.OnlineProcessKey.tcData.toString(),
										bytes2HexString(pbocResult.get(0)));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							onReturnTransactionResult(result3, data4);
							break;
						case ONLINE_INQUIRY:
							UMSSwipeBasic.TransactionResult result4 = UMSSwipeBasic.TransactionResult.DECLINED;
							Hashtable<String, String> data5 = new Hashtable<String, String>();
							data5.put(NewlandMe30Pos.OnlineProcessKey.orderId.toString(), getString(orderIdNow));
							try {
								List<byte[]> pbocResult = dealEncriptData(context.getEncript_ic55_data());

								data5.put(NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString(),
										bytes2HexString(context.getKsn()).substring(0, 16));
								data5.put(NewlandMe30Pos.OnlineProcessKey.scriptData.toString(),
										bytes2HexString(pbocResult.get(1)));
								if(!pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY)){
									data5.put(NewlandMe30Pos.OnlineProcessKey.tcData.toString(),
										bytes2HexString(pbocResult.get(0)));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							onReturnTransactionResult(result4, data5);
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// TIMEOUT is the error code for any exception here, whatever its cause.
						NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "IC卡交易发生错误");
					}
				}
			} else {
				// Successful run: the device reversal flag and count are cleared before any result
				// is sent, so a later checkCard does not report this transaction as a reversal.
				noNeedReversel();
				try {
					// isOnlineTrans comes from the controller; each online option maps to
					// returnApprovedResult, and other options send nothing on this path.
					if (isOnlineTrans) {
						switch (pbocOptionNow) {
						case ONLINE_PAY:
							returnApprovedResult(context);
							break;

						case ONLINE_CREDIT_FOR_LOAD:
							returnApprovedResult(context);
							break;
						case ONLINE_CANCEL:
							returnApprovedResult(context);
							break;
						case ONLINE_OFFLINE_PAY:
							returnApprovedResult(context);
							break;
						case ONLINE_INQUIRY:
							returnApprovedResult(context);
							break;
						default:
							break;
						}
					} else {
						// An offline outcome is accepted only for result codes 1, 0, 13 and 17;
						// any other code sends nothing from here.
						int pbocResult = context.getExecuteRslt();
						if (pbocResult == 1 || pbocResult == 0 || pbocResult == 13 || pbocResult == 17) {
							if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)) {
								Hashtable<String, Object> data1 = new Hashtable<String, Object>();
								data1.put(OfflineInquiryKey.Balance.toString(), getString(context.getPbocCardFunds()));
								data1.put("CLoadLimit", bytes2HexString(context.getCloadlimit()));
								data1.put("SingleLimit", bytes2HexString(context.getSinglelimit()));
								data1.put(OfflineInquiryKey.PAN.toString(), cardNoFormat(context.getCardNo()));
								onReturnOfflineInquiry(data1);
								return;
							} else if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) {
								Hashtable<String, Object> data1 = new Hashtable<String, Object>();
								// When getTransInfo returns null the inquiry is still answered,
								// just without a Transactions entry.
								if (TransInfoUtil.getTransInfo(context.getPbocLog()) != null) {
									ArrayList<TransInfo> transInfo = TransInfoUtil.getTransInfo(context.getPbocLog());
									List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
									for (TransInfo info : transInfo) {
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("Merchant", getString(info.getMerchant()));
										map.put("Amount", getString(String.valueOf(info.getAnmout())));
										map.put("Type", getString(info.getType()));
										map.put("Time", getString(info.getTime()));
										list.add(map);
									}
									data1.put(OfflineInquiryKey.Transactions.toString(), list);
								}
								onReturnOfflineInquiry(data1);
								return;
							} else {
								// Any other option with an accepted offline outcome is saved as an
								// offline sale and reported OFFLINE_ACCEPTED by startOfflineQpboc.
								startOfflineQpboc(context, mIdentifier);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "IC卡交易发生错误");
				}
			}
			// Cleared only when the method runs to its end; the returns above leave the flag as it
			// was.
			isICcardTrade = false;
		}

		// A fallback request is reported as an UNKNOWN error; no reversal check or transaction
		// result is sent.
		@Override
		public void onFallback(EmvTransInfo context) throws Exception {
			NewlandMe30Pos.this.onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "IC卡交易发生错误");
		}

		// Runs the pending-reversal check, clears isICcardTrade and cancels the EMV run after the
		// result has been posted; any exception on the way is printed and swallowed.
		@Override
		public void onError(EmvTransController contrller, Exception error) {
			try {
				logger.debug("EmvControllerListener.onError()");
				logger.debug("e:" + error.getMessage());
				// A timeout takes the same path as any other error, so TERMINATED is reported once,
				// and only when no reversal was reported.
				if(error instanceof ProcessTimeoutException){// 超时返回终止
					logger.debug("ProcessTimeoutException 3157");
				}
				error.printStackTrace();
				if (!isReversel) {
					isReversel = doReverselInTransaction();
				}

				if (!isReversel) {
					onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
				}
				isICcardTrade = false;
				contrller.cancelEmv();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * Offline transaction identifier of the running checkCard call, passed on to startEmvUMS,
	 * startQpboc and startOfflineQpboc.
	 */
	private String mIdentifier;

	/**
	 * Only keeps the context and loads the device driver by class name; no connection is made
	 * until startBluetooth.
	 */
	public NewlandMe30Pos(Context ctx) {
		this.context = ctx;
		try {
			driver = (DeviceDriver) Class.forName("com.newland.me.MESeriesDriver").newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows msg as a long toast through the stored context.
	 */
	private void showMsg(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * The cast means a delegate that is not a UMSSwipeICCDelegate throws ClassCastException here.
	 */
	@Override
	public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
		this.umsSwipeBasicDelegate = (UMSSwipeICCDelegate) delegate;
	}

	/**
	 * Aborts whatever the device is doing, on a new thread: the current command, the card reader
	 * and PIN entry are cancelled in that order before the device manager reset. A disconnected
	 * state reports no device; a missing or dead handle returns without any callback.
	 */
	@Override
	public void resetUMSSwipe() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!checkBTState()) {
					onNoDeviceDetected();
					return;
				}
				if (null == device || !device.isAlive()) {
					return;
				}
				try {
					device.cancelCurrentExecute();
					cancelCardRead();
					cancelPininput();
					((DeviceManager) device.getStandardModule(ModuleType.COMMON_DEVICEMANAGER)).reset();
				
				} catch (Exception e) {
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "设备重置异常");
				}
			}
			}).start();

	}

	/**
	 * Reflects only the cached btstate; the device itself is not queried.
	 */
	@Override
	public boolean isDevicePresent() {
		if (TagConstent.BTDeviceInnerState.STATE_CONNECTED == btstate) {
			return true;
		}
		return false;
	}

	@Override
	public String getApiVersion() {
		return API_VERSION;
	}

	/**
	 * Left empty; the call has no effect.
	 */
	@Override
	public void stopAudio() {

	}

	/**
	 * Left empty; the call has no effect.
	 */
	@Override
	public void startAudio() {

	}

	/**
	 * Connects on a new thread, synchronized on the state object held by btstate at entry. An
	 * already connected live device only repeats onDeviceConnected, and a null or empty MAC
	 * reports disconnection and INPUT_INVALID. Otherwise it connects through the driver, marks the
	 * state connected, reports it, then reads the battery: a critically low level reports
	 * onBatteryLow and an error, a low one only onBatteryLow. A connection exception reports
	 * disconnection.
	 */
	@Override
	public void startBluetooth(final String name, final String mac) {
		logger.debug("start bluetooth");
		new Thread(new Runnable() {
			@Override
			public void run() {
				BlueToothV100ConnParams btParams;
				synchronized (btstate) {
					logger.debug("btstate:" + btstate);
					if (TagConstent.BTDeviceInnerState.STATE_CONNECTED == btstate && null != device
							&& device.isAlive()) {
						logger.debug("BTDeviceInnerState:" + btstate + "\ndevice:" + device.toString() + "\nisAlive:"
								+ device.isAlive());
						onDeviceConnected();
						return;
					}

					try {
						if (null == mac || "".equals(mac)) {
							onDeviceDisconnected();
							onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "蓝牙地址错误");
							return;
						}
						btParams = new BlueToothV100ConnParams(mac);
						btParams.setUsingInsecure(true);
						// The close listener is how later disconnects are noticed: it sets btstate
						// to disconnected and informs the delegate.
						device = driver.connect(context, btParams, new DeviceEventListener<ConnectionCloseEvent>() {
							@Override
							public Handler getUIHandler() {
								return null;
							}

							@Override
							public void onEvent(ConnectionCloseEvent event, Handler handler) {
								this.handleClose(event, handler);
							}

							public void handleClose(ConnectionCloseEvent event, Handler handler) {
								logger.debug("------>DeviceEventListener");
								btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;
								onDeviceDisconnected();

							}

						});
						// A null handle returns without any callback and leaves btstate as it was.
						if (null == device) {
							return;
						}

						btstate = TagConstent.BTDeviceInnerState.STATE_CONNECTED;
						onDeviceConnected();
						logger.debug("connect to bt device success! name: " + name + " mac:" + mac);
						
						try {
							// Battery problems after connecting do not undo the connection;
							// exceptions in this check are only printed.
							batteryLevel = getBatteryLevel();
							if (!checkBatteryLevel()) {
								onBatteryLow(batteryStatus);
								onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "电量很低，无法保证正常交易，请充电");
								return;
							} 
							if (batteryStatus == UMSSwipeBasic.BatteryStatus.LOW) {
								onBatteryLow(batteryStatus);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
						onDeviceDisconnected();
						return;
					}
				}

			}
		}).start();

	}

	/**
	 * Destroys a live device on a new thread; the finally block clears the handle and marks the
	 * state disconnected even if destroy throws. No callback reports the outcome.
	 */
	@Override
	public void stopBluetooth() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!checkBTState()) {
					onNoDeviceDetected();
					return;
				}
				try {
					if (null != device && device.isAlive()) {
						device.destroy();
					}
					device = null;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					device = null;
					btstate = TagConstent.BTDeviceInnerState.STATE_DISCONNECTED;

				}

			}
		}).start();

	}

	/**
	 * Answers on the caller's thread from cached state: no device when disconnected, otherwise the
	 * check result. Since checkBTState already returned for the disconnected state, false is sent
	 * only for a state that is neither connected nor disconnected.
	 */
	@Override
	public void checkDevice() {
		if (!checkBTState()) {
			onNoDeviceDetected();
			return;
		}

		if (isDevicePresent()) {
			onReturnCheckDeviceResult(true);
		} else {
			onReturnCheckDeviceResult(false);
		}
	}

	/**
	 * Collects device facts into one map on a new thread: versions, fixed track and PIN pad
	 * support flags, peripheral bits from the device state word, ids, manufacturer and model,
	 * battery, charging and USB state, and AID and RID presence. Battery and EMV lookups have
	 * their own catches so the map still goes out; a failure elsewhere reports COMM_ERROR instead.
	 */
	@Override
	public void getDeviceInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					Hashtable<String, String> deviceInfoData = new Hashtable<String, String>();
					SecurityModule securityModule = (SecurityModule) device
							.getStandardModule(ModuleType.COMMON_SECURITY);
					deviceInfo = securityModule.getDeviceInfo();

					if (deviceInfo.getBootVersion() != null) {
						deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.bootLoaderVersion.toString(),
								deviceInfo.getBootVersion());
					}
					// hardwareVersion is filled from the firmware version and firmwareVersion from
					// the application version.
					deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.hardwareVersion.getValue(), deviceInfo.getFirmwareVersion());
					deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.firmwareVersion.getValue(), deviceInfo.getAppVersion());

					deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isSupportedTrack1.getValue(), "true");
					deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isSupportedTrack2.getValue(), "true");
					deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isSupportedTrack3.getValue(), "true");
					deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isSupportedPINPad.getValue(), "true");
					deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isOldDevice.getValue(), "false");
					// Peripheral flags come from isSupport, which reads bit 8 minus bitNum of the
					// state word: LCD bit 0, printer bit 1, RFID bit 2, IC bit 3 and Bluetooth bit
					// 6.
					int state = deviceInfo.getDeviceState();
					boolean isSupported = isSupport(8, state);
					deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isSupportedLCD.getValue(), String.valueOf(isSupported));
					isSupported = isSupport(6, state);
					deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isSupportedRFID.getValue(), String.valueOf(isSupported));
					isSupported = isSupport(5, state);
					deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isSupportedIC.getValue(), String.valueOf(isSupported));
					isSupported = isSupport(7, state);
					deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isSupportedPrinter.getValue(), String.valueOf(isSupported));
					isSupported = isSupport(2, state);
					deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isSupportedBluetooth.getValue(), String.valueOf(isSupported));

					// The manufacturer id is compared as hex text against four known codes; an
					// unknown code leaves manufacturer empty.
					String s = ISOUtils.hexString(deviceInfo.getManufacturerId());
					String manufacturer = "";
					deviceInfoData.put("deviceId", getString(deviceInfo.getCsn()));
					deviceInfoData.put("sn", getString(deviceInfo.getSn()));
					if (s.equals("0001")) {
						manufacturer = "Newland";
					} else if (s.equals("0002")) {
						manufacturer = "Landi";
					} else if (s.equals("0003")) {
						manufacturer = "Pax";
					} else if (s.equals("0004")) {
						manufacturer = "Sunyard";
					}
					deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.manufacturer.getValue(), manufacturer);
					String model = "";
					// The product id is compared the same way, but an unknown code leaves the
					// model key out of the map.
					s = ISOUtils.hexString(deviceInfo.getProductId());
					if (s.equals("0031")) {
						model = "ME31";
						deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.model.getValue(), model);
					} else if (s.equals("0030")) {
						model = "ME30";
						deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.model.getValue(), model);
					} else if (s.equals("0035")) {
						model = "M35";
						deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.model.getValue(), model);
					} else if (s.equals("0036")) {
						model = "M36";
						deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.model.getValue(), model);
					} else if (s.equals("0180")) {
						model = "D180";
						deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.model.getValue(), model);
					} else if (s.equals("0210")) {
						model = "D210";
						deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.model.getValue(), model);
					} else if (s.equals("0218")) {
						model = "Vi218";
						deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.model.getValue(), model);
					} 

					// The level becomes a 1 to 5 bar count: 0 gives 1, otherwise level / 25 + 1,
					// so 50 gives 3 and the "99" reported while charging gives 4. If reading
					// fails, the default of 2 is still written by the finally block.
					int batteryInt = 2;
					try {
						batteryLevel = getBatteryLevel();
						BatteryEntity batteryEntity = device.getBatteryEntity();
						batteryInt = Integer.valueOf(batteryLevel) == 0 ? 1 : (Integer.valueOf(batteryLevel) / 25 + 1);

						if (batteryEntity.getChargeState() == 0) {
							deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isCharging.getValue(), "false");
						} else {
							deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isCharging.getValue(), "true");
						}

						if (batteryEntity.getUsbState() == 0) {
							deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isUsbConnected.getValue(), "false");
						} else {
							deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isUsbConnected.getValue(), "true");
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.batteryLevel.getValue(), String.valueOf(batteryInt));
					}

					// AID and RID presence are optional; a device that throws here only loses
					// those two keys.
					try {
						EmvModule emvModule = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
						deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isAIDLoaded.getValue(), emvModule.hasAid() + "");
						deviceInfoData.put(NewlandMe30Pos.DeviceInfoKey.isRIDLoaded.getValue(), emvModule.hasRid() + "");
					} catch (Exception e) {
						logger.debug("设备不支持获取aid和rid");
					}

					onReturnDeviceInfo(deviceInfoData);
				} catch (Exception e) {
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "获取设备信息失败！");
				}
			}
		}).start();
	}

	/**
	 * While the charge state is non-zero the level is reported as "99" instead of being read, so a
	 * charging device never counts as low.
	 */
	private String getBatteryLevel() {
		logger.debug("device.getBatteryEntity().getChargeState():" + device.getBatteryEntity().getChargeState());
		if (device.getBatteryEntity().getChargeState() != 0) {
			return "99";
		} else {
			return device.getBatteryLevel();
		}

	}

	/**
	 * Reads the CSN and the track, PBOC and PIN KSNs from fresh device information on a new thread
	 * and posts them; any failure reports COMM_ERROR.
	 */
	@Override
	public void getKsn() {
		logger.debug("getksn()");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					SecurityModule securityModule = (SecurityModule) device
							.getStandardModule(ModuleType.COMMON_SECURITY);
					Hashtable<String, String> returnMap = new Hashtable<String, String>();
					deviceInfo = securityModule.getDeviceInfo();
					returnMap.put(NewlandMe30Pos.KSN_KEY.device_id.getValue(), deviceInfo.getCsn());
					returnMap.put(NewlandMe30Pos.KSN_KEY.trackKsn.getValue(), deviceInfo.getTrackKsn());
					returnMap.put(NewlandMe30Pos.KSN_KEY.pbocKsn.getValue(), deviceInfo.getPbocKsn());
					returnMap.put(NewlandMe30Pos.KSN_KEY.pinKsn.getValue(), deviceInfo.getPinKsn());
					onReturnKsn(returnMap);
				} catch (Exception e) {
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "获取KSN失败");
				}
			}
		}).start();
	}

	/**
	 * A null or empty random reports INPUT_INVALID. Otherwise the random is packed as BCD for the
	 * security module, and the authorisation output goes back as hex together with the CSN
	 * refreshed by initDeviceInfo.
	 */
	@Override
	public void authenticateDevice(final String authRandom) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					SecurityModule securityModule = (SecurityModule) device
							.getStandardModule(ModuleType.COMMON_SECURITY);
					if (authRandom == null || "".equals(authRandom)) {
						onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "认证设备，传入的认证随机数为空");
						return;
					}

					AuthorizeDeviceResponse authorizeDeviceResponse = securityModule
							.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
					byte[] additionData = authorizeDeviceResponse.getAdditionData();
					ISOUtils.hexString(additionData);
					initDeviceInfo();
					onReturnAuthenticateDeviceResult(bytes2HexString(authorizeDeviceResponse.getAuthOutputData()),
							deviceInfo.getCsn());
				} catch (Exception e) {
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "认证设备出错");
				}
			}
		}).start();

	}

	/**
	 * Starts a transaction on a new thread. doReversel runs first: if the device holds a pending
	 * reversal, its data is reported and no card is read in this call. Otherwise the order id is
	 * saved on the device for later reversals, the option and type are stored, isReversel is reset
	 * and checkCard0 does the card work. Exceptions are only printed, so the delegate may get no
	 * callback.
	 */
	@Override
	public void checkCard(final String orderId, final String trackRandom, final String authRandom, final UMSSwipeBasic.PbocOption pbocOption,
			final UMSSwipeBasic.TransactionType transType,final int amount, final String terminalTime, final String identifier) {
		isICcardTrade = false;
		mIdentifier = identifier;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					// The order id is written to the device only when no reversal is pending, so a
					// reversal keeps the order id of the transaction it belongs to.
					if(!doReversel()){
						//将参数保存
						setStringParams(TagConstent.ORDER_ID, orderId);
						pbocOptionNow = pbocOption;
						transactionTypeNow = transType;
						isReversel = false;
						checkCard0(orderId, trackRandom, authRandom, pbocOption, transType, amount,
								terminalTime,mIdentifier);
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Takes PIN entry for the last magnetic swipe using the account hash id from readSwiperResult.
	 * On any failure, including no swipe having been read, it only clears the LCD and sends no
	 * error callback.
	 */
	@Override
	public void requestPIN() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					startPininput(AccountInputType.USE_ACCT_HASH, readSwiperResult.getAccount().getAcctHashId());
				} catch (Exception e) {
					e.printStackTrace();
					try {
						((LCD) device.getStandardModule(ModuleType.COMMON_LCD)).clearScreen();
					} catch (Exception e1) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Starts PIN entry with working key 1 and a fixed key scheme and returns at once; the listener
	 * below reports the outcome. A device error while starting reports COMM_ERROR.
	 */
	private void startPininput(AccountInputType accountInputType, String accountNo) {
		final int keyIndex = 1;
		logger.debug("startPininput893");
		try {
			if (!checkBTState()) {
				onNoDeviceDetected();
				return;
			}

			((PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT)).startStandardPinInput(
					new WorkingKey(keyIndex), PinManageType.FIXED, accountInputType, accountNo,
					new byte[] { 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46 }, true,
					"请输入密码：      \n无密码请按确认键", TIMEOUT, TimeUnit.SECONDS, new DeviceEventListener<PinInputFinishedEvent>() {
						public void handlePinInput(PinInputFinishedEvent event, Handler _handler) {
							try {
								if (event.isUserCanceled()) {
									System.out.println(
											"cancel----------------------------------------------------");
									onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
								} else if (event.isSuccess()) {
									UMSSwipeBasic.PINResult pinResult = UMSSwipeBasic.PINResult.ENTERED;
									// The PIN KSN is the first 16 hex characters of the returned
									// KSN.
									String pinKsn = ISOUtils.hexString(event.getKsn()).substring(0, 16);
									String encPIN = ISOUtils.hexString(event.getEncrypPin()).replaceAll(" ", "");
									// A block containing a run of sixteen zero hex digits is read
									// as no PIN entered: BYPASS with an empty KSN and PIN.
									if (encPIN.contains("0000000000000000")) {
										pinResult = UMSSwipeBasic.PINResult.BYPASS;
										encPIN = "";
										pinKsn = "";
									}
									onReturnPINResult(pinResult, pinKsn, encPIN);
								} else if (event.isFailed()) {
									Exception e = (Exception) event.getException();
									if (e instanceof DeviceInvokeException
											&& e.getLocalizedMessage().contains("nativeCode:06")) {
										onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
									} else if (e instanceof ProcessTimeoutException) {
										String msg = "密码输入超时";
										onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
									} else {
										onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "密码输入失败");
									}
								} else {
									// An event that is neither cancelled, successful nor failed
									// and carries no exception is ignored.
									if (null == event.getException()) {
										return;
									}
									if (event.getException() instanceof ProcessTimeoutException) {
										onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "密码输入超时");
									} else {
										onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "密码输入失败");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "输入密码失败");
							}
						}

						@Deprecated
						@Override
						public Handler getUIHandler() {
							return null;
						}

						@Override
						public void onEvent(PinInputFinishedEvent event, Handler handler) {
							handlePinInput(event, handler);
						}
					});
		} catch (Exception e) {
			onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "输入密码失败");
		}

	}

	/**
	 * PIN entry inside a chip online flow. It writes the PIN KSN and block into the shared data
	 * map that onRequestOnline or startQpboc built, so that map must exist first. On success
	 * ONLINE_CANCEL and ONLINE_INQUIRY finish the EMV run, the three payment options set the
	 * device reversal flag, and then the map is posted as an online request; a user cancel sends
	 * both a PIN CANCEL and TERMINATED.
	 */
	private void startPininputInPboc(AccountInputType accountInputType, String accountNo) {
		final int keyIndex = 1;
		logger.debug("----------------->startPininputInPboc");
		onDisplayText("输入密码：");
		try {
			if (!checkBTState()) {
				onNoDeviceDetected();
				return;
			}
			((PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT)).startStandardPinInput(
					new WorkingKey(keyIndex), PinManageType.FIXED, accountInputType, accountNo,
					new byte[] { 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46 }, true,
					"请输入密码：   勿拔卡\n无密码请按确认键", TIMEOUT, TimeUnit.SECONDS, new DeviceEventListener<PinInputFinishedEvent>() {
						public void handlePinInput(PinInputFinishedEvent event, Handler _handler) {
							try {
								if (event.isUserCanceled()) {
									logger.debug("isUserCanceled---------------------");
									onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
									onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
								} else if (event.isSuccess()) {
									UMSSwipeBasic.PINResult pinResult = UMSSwipeBasic.PINResult.ENTERED;
									logger.debug("isSuccess---------------------");
									String encPIN = ISOUtils.hexString(event.getEncrypPin()).replaceAll(" ", "");
									String pinKsn = ISOUtils.hexString(event.getKsn()).substring(0, 16);
									if (encPIN.contains("0000000000000000")) {
										pinResult = UMSSwipeBasic.PINResult.BYPASS;
										encPIN = "";
										pinKsn = "";
									}
									data.put(NewlandMe30Pos.OnlineProcessKey.pinKsn.toString(), pinKsn);
									data.put(NewlandMe30Pos.OnlineProcessKey.encPIN.toString(), encPIN);
									// These two options finish the EMV run without waiting for the
									// host's answer.
									if (UMSSwipeBasic.PbocOption.ONLINE_CANCEL.equals(pbocOptionNow)
											|| UMSSwipeBasic.PbocOption.ONLINE_INQUIRY.equals(pbocOptionNow)) {
										logger.debug("pbocOption:" + pbocOptionNow+",finishEmv");
										controller.finishEmv();
									}
									// The reversal flag is written before the online request is
									// posted, so if no host answer arrives the next checkCard
									// reports a reversal.
									if (UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOptionNow)
										|| UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOptionNow)
										|| UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOptionNow)) {
										logger.debug("pbocOption:" + pbocOptionNow+",需要冲正");
										needReversel();
									}
									
									onRequestOnlineProcess(data);
								} else if (event.isFailed()) {
									logger.debug("isFailed---------------------");
									Exception e = (Exception) event.getException();
									if (e instanceof DeviceInvokeException
											&& e.getLocalizedMessage().contains("nativeCode:06")) {
										onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
									} else if (e instanceof ProcessTimeoutException) {
										// A timeout here ends the transaction with TERMINATED,
										// while the same exception in startPininput only cancels
										// the PIN.
										onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
									} else {
										onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "密码输入失败");
									}
								} else {
									if (null == event.getException()) {
										return;
									}
									if (event.getException() instanceof ProcessTimeoutException) {
										onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "密码输入超时");
									} else {
										onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "密码输入失败");
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
								onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "输入密码失败");
							}
						}

						@Deprecated
						@Override
						public Handler getUIHandler() {
							return null;
						}

						@Override
						public void onEvent(PinInputFinishedEvent event, Handler handler) {
							handlePinInput(event, handler);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "输入密码失败");
		}

	}

	/**
	 * Adds, removes or clears terminal AIDs on a new thread. Only REMOVE_ALL accepts an empty aid;
	 * ADD and REMOVE parse it as hex. Any exception reports both INPUT_INVALID and a false result.
	 */
	@Override
	public void updateAID(final UMSSwipeBasic.Operation op, final String aid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					EmvModule emvModule = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
					if (!UMSSwipeBasic.Operation.REMOVE_ALL.equals(op) && (null == aid || "".equals(aid))) {
						onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "更新AID时，传入的aid数据为空");
						return;
					}

					switch (op) {
					case REMOVE_ALL:
						emvModule.clearAllAID();
						break;
					case REMOVE:
						emvModule.deleteAID(ISOUtils.hex2byte(aid));
						break;
					case ADD:
						emvModule.addAID(ISOUtils.hex2byte(aid));
						break;
					default:
						break;
					}
					onReturnUpdateAIDResult(true);
				} catch (Exception e) {
					onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "更新AID时出现异常");
					onReturnUpdateAIDResult(false);
				}
			}
		}).start();
	}

	/**
	 * Same pattern for CA public keys: REMOVE_ALL clears them, REMOVE deletes by hex RID, and ADD
	 * unpacks a hex TLV and builds the key from fixed tags. Any exception while doing so reports a
	 * false result and INPUT_INVALID.
	 */
	@Override
	public void updateRID(final UMSSwipeBasic.Operation op, final String rid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					EmvModule emvModule = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
					if (!UMSSwipeBasic.Operation.REMOVE_ALL.equals(op) && (null == rid || "".equals(rid))) {
						onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "更新RID时，传入的rid数据为空");
						return;
					}

					switch (op) {
					case REMOVE_ALL:
						emvModule.clearAllCAPublicKey(null);
						break;
					case REMOVE:
						emvModule.delRid(ISOUtils.hex2byte(rid));
						break;
					case ADD:
						TLVPackage tlvPackage = ISOUtils.newTlvPackage();
						tlvPackage.unpack(ISOUtils.hex2byte(rid));
						byte[] tag40710 = tlvPackage.getValue(40710);
						byte[] tag40738 = tlvPackage.getValue(40738);
						int len = ISOUtils.bytesToInt(tag40738, 0, tag40738.length, true);
						// These two tags are rendered as hex text and then parsed as decimal, so a
						// value byte 0x10 gives 10, while a byte 0x1A fails with
						// NumberFormatException.
						int tag57094 = Integer.valueOf(ISOUtils.hexString(tlvPackage.getValue(57094)));
						int tag57095 = Integer.valueOf(ISOUtils.hexString(tlvPackage.getValue(57095)));
						byte[] tag57090 = tlvPackage.getValue(57090);
						byte[] tag57092 = tlvPackage.getValue(57092);
						byte[] tag57091 = tlvPackage.getValue(57091);
						String tag57093 = new String(tlvPackage.getValue(57093));
						emvModule.addCAPublicKey(tag40710,
								new CAPublicKey(len, tag57094, tag57095, tag57090, tag57092, tag57091, tag57093));
						break;
					default:
						break;
					}
					onReturnUpdateRIDResult(true);
				} catch (Exception e) {
					onReturnUpdateRIDResult(false);
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "更新RID时出现异常");
				}
			}
		}).start();
	}

	/**
	 * Feeds the host answer back into the EMV run on a new thread. For options that reach the
	 * request below, the response code, returned field 55 data, a six-character auth code and the
	 * first eight PBOC KSN bytes are packed into a second-issuance request. If the call itself
	 * fails, TIMEOUT is reported, a pending reversal is checked and the EMV run is cancelled.
	 */
	@Override
	public void sendOnlineProcessResult(final Hashtable<String, String> onlineProcessResult) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				logger.debug("------>sendOnlineProcessResult");
				try {
					if (!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					SecondIssuanceRequest sir = new SecondIssuanceRequest();// 授权码：6个字节。
					String responseCode = onlineProcessResult.get(OnlineProcessKey.respCode.toString());
					// A host code other than "00" clears the device reversal flag; a missing or
					// empty code, or "00", leaves it set until confirmTransaction.
					if (responseCode != null && !"".equals(responseCode) && !"00".equals(responseCode)) {
						noNeedReversel();
					}
					// ONLINE_CANCEL and ONLINE_INQUIRY never reach secondIssuance. Their PIN
					// callback has already called finishEmv before posting the online request.
					if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_CANCEL)
							|| pbocOptionNow.equals(UMSSwipeBasic.PbocOption.ONLINE_INQUIRY)) {
						controller.finishEmv();
						return;
					}

					try {
						String tag55 = getString(onlineProcessResult.get(NewlandMe30Pos.OnlineProcessKey.icData.toString()));
						String authorisationCode = getString(onlineProcessResult.get(
								NewlandMe30Pos.OnlineProcessKey.authCode.toString()));
						sir.setAuthorisationResponseCode(responseCode);
						sir.setEnIC55(ISOUtils.hex2byte(tag55));
						// The auth code is sent only when it is exactly six characters and not the
						// text "null"; other lengths are dropped without notice.
						if (authorisationCode != null && !"".equals(authorisationCode)&&!"null".equals(authorisationCode)) {
							if(authorisationCode.length()==6){
								sir.setAuthorisationCode(authorisationCode.getBytes());
							}
						}
						String pbocKsn = getString(onlineProcessResult.get(NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString()));
						// The KSN field is ten bytes: the first eight come from the 16 hex
						// characters in the answer and the last two stay zero; an empty value
						// leaves all ten zero.
						byte[] pbocKsn1 = new byte[10];
						if (!pbocKsn.equals("")) {
							System.arraycopy(ISOUtils.hex2byte(pbocKsn), 0, pbocKsn1, 0, 8);
						}
						sir.setPbocKsn(pbocKsn1);
					} catch (Exception e) {
						e.printStackTrace();
						onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "IC卡交易发生错误"+e.getLocalizedMessage());
					}
					logger.debug("二次授权数据:" + sir.toString());
					// secondIssuance is called even when building the request failed above and an
					// error was reported.
					controller.secondIssuance(sir);
				} catch (Exception e) {
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "二次授权出现异常!"+"("+e.getLocalizedMessage()+")");
					// Only this outer failure path runs the pending-reversal check; errors while
					// building the request do not.
					try {
						if (!isReversel) {
							isReversel = doReverselInTransaction();
						}
						controller.cancelEmv();
					} catch (Exception ex) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * Concatenates the byte form of each tag in the set's iteration order; a write failure is
	 * rethrown as DeviceRTException.
	 */
	byte[] tagsToBytes(Set<Integer> tags) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Integer tag : tags) {
            byte[] tagBytes = ISOUtils.intToBytes(tag, true);
            try {
                out.write(tagBytes);
            } catch (IOException e) {
                throw new DeviceRTException(-100, "init trans context required tag failed!");
            }
        }
        return out.toByteArray();
    }

	/**
	 * Null-to-empty helper, so values passed through it never put null into a Hashtable, which
	 * would throw NullPointerException.
	 */
	private String getString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Powers the first contact slot on a new thread and reports the ATR as hex; the reported
	 * length is the hex character count, twice the byte count, and the type is the constant "FF".
	 */
	@Override
	public void powerOnIcc() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					byte[] atr = ((ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD))
							.powerOn(ICCardSlot.IC1, 0);
					String atrHex = bytes2HexString(atr);
					onReturnPowerOnIccResult(true, "FF", atrHex, atrHex.length());
				} catch (Exception e) {
					e.printStackTrace();
					onReturnPowerOnIccResult(false, "", "", 0);
				}
			}
		}).start();
	}

	/**
	 * Powers the first contact slot off for a CPU card; any exception reports false.
	 */
	@Override
	public void powerOffIcc() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					((ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD))
							.powerOff(ICCardSlot.IC1, ICCardType.CPUCARD);
					onReturnPowerOffIccResult(true);
				} catch (Exception e) {
					e.printStackTrace();
					onReturnPowerOffIccResult(false);
				}
			}
		}).start();
	}

	/**
	 * Sends the hex APDU to the first contact slot and returns the response as hex, with its
	 * length counted in hex characters.
	 */
	@Override
	public void sendApdu(final String apdu, final int apduLength) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!checkBTState()) {
						onNoDeviceDetected();
						return;
					}
					logger.debug("sendApdu");
					byte[] response = ((ICCardModule) device.getStandardModule(ModuleType.COMMON_ICCARD))
							.call(ICCardSlot.IC1, ICCardType.CPUCARD, ISOUtils.hex2byte(apdu),
									TIMEOUT, TimeUnit.SECONDS);
					String responseHex = bytes2HexString(response);
					onReturnApduResult(true, responseHex, responseHex.length());
				} catch (Exception e) {
					e.printStackTrace();
					onReturnApduResult(false, "", 0);
				}
			}
		}).start();
	}

	/**
	 * Left empty; the call has no effect.
	 */
	@Override
	public void selectApplication(int applicationIndex) {

	}

	/**
	 * Left empty; the call has no effect.
	 */
	@Override
	public void cancelSelectApplication() {

	}

	/**
	 * Runs on the caller's thread; after it succeeds, doReversel at the next checkCard finds
	 * nothing to report. A device error is only printed.
	 */
	@Override
	public void confirmTransaction() {
		try {
			if (!checkBTState()) {
				onNoDeviceDetected();
				return;
			}

			// 交易确认后清除冲正标志和冲正次数
			setStringParams(TagConstent.RESERVEL_FLAG, "0");
			setStringParams(TagConstent.RESERVEL_COUNT, "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints a newline-separated script on a new thread after checking the printer bit and the
	 * printer status. "*pause" lines flush the buffer and pause, "*image" lines flush and print a
	 * resized base64 picture as raw dot rows, other lines collect in a buffer flushed before it
	 * would reach MAX_LEN GBK bytes, and a tail without newline is printed in pieces. When nothing
	 * is left, the final printer status decides OK, NO_PAPER or FAIL; any earlier failure reports
	 * and stops.
	 */
	@Override
	public void printInfo(final int width, final String info) {
		Log.d(TAG, "<<<printInfo");
		new Thread(new Runnable() {
			// Field of this Runnable so the image loop can refresh it; the catch-all error branch
			// also puts it into the LCD text.
			PrinterStatus status = PrinterStatus.BUSY;

			@Override
			public void run() {
				try {
					if (!checkBTState() || device == null) {
						onNoDeviceDetected();
						return;
					}

					SecurityModule securityModule = (SecurityModule) device
							.getStandardModule(ModuleType.COMMON_SECURITY);
					deviceInfo = securityModule.getDeviceInfo();

					// Bit 1 of the state word, see isSupport; an unsupported printer gets
					// NOT_SUPPORTED before any printer call.
					if (!isSupport(7, deviceInfo.getDeviceState())) {
						onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.NOT_SUPPORTED);
						return;
					}

					Printer printer = (Printer) device.getStandardModule(ModuleType.COMMON_PRINTER);
					printer.init();
					PrinterResult p;
					status = printer.getStatus();
					String tmpinfo = info;
					int length = 0;
					int idx = -1;
					StringBuffer buffer = new StringBuffer();
					com.newland.mtype.module.common.lcd.LCD lcd = (com.newland.mtype.module.common.lcd.LCD) device
							.getStandardModule(com.newland.mtype.ModuleType.COMMON_LCD);
					UMSSwipeBasic.PrintInfoResult result;
					switch (status) {
					case NORMAL:
						// 打印数据
						while (true) {
							// Loop exit: both the unread text and the buffer are empty. Each
							// branch below either consumes text, flushes the buffer or returns.
							if (tmpinfo.length() <= 0 && buffer.toString().length() <= 0) {
								// 数据已全部打印，根据打印机状态返回结果
								PrinterStatus endStatus = printer.getStatus();
								result = null;
								switch (endStatus) {
								case NORMAL:
									result = UMSSwipeBasic.PrintInfoResult.OK;
									lcd.clearScreen();
									lcd.drawWithinTime("\n      打印成功", 3);
									Thread.sleep(3000L);
									break;
								case OUTOF_PAPER:
									result = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
									lcd.clearScreen();
									lcd.drawWithinTime("\n      打印缺纸", 3);
									break;
								default:
									result = UMSSwipeBasic.PrintInfoResult.FAIL;
									break;
								}
								logger.debug("《《《打印结束！");
								onReturnPrintInfoResult(result);
								return;
							}
							length = tmpinfo.length();
							// Lines are cut after each newline and keep it, so every command line
							// handled below ends with the newline character.
							idx = tmpinfo.indexOf(ENTER);
							logger.debug("打印数据长度：" + length + "回车位置：" + idx);
							if (idx != -1) {
								String commandLine = tmpinfo.substring(0, idx + 1);// 获得打印指令，包含回车符
								logger.debug("打印指令：" + commandLine);
								tmpinfo = tmpinfo.substring(idx + 1);
								if (commandLine.indexOf(CONTENT_FLAG + PAUSE) != -1) { // 是否是暂停处理
									String seconds = "";
									try {
										logger.debug("缓存长度：" + buffer.length() + " 缓存数据：\n" + buffer.toString());
										// 打印之前缓存的数据
										p = printer.print(buffer.toString(), TIMEOUT, TimeUnit.SECONDS);
										result = UMSSwipeBasic.PrintInfoResult.OK;
										if (p != PrinterResult.NORMAL) {
											if (p == PrinterResult.OUTOF_PAPER) {
												result = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
												lcd.clearScreen();
												lcd.drawWithinTime("\n      打印缺纸", 3);
											} else {
												result = UMSSwipeBasic.PrintInfoResult.FAIL;
												lcd.clearScreen();
												lcd.drawWithinTime("\n      打印失败", 3);
											}
											onReturnPrintInfoResult(result);
											return;
										}
										System.out.println("------------------------打印结果：" + p);
										buffer = new StringBuffer();

									} catch (Exception e) {
										lcd.clearScreen();
										lcd.drawWithinTime("\n      打印失败", 3);
										e.printStackTrace();
										onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
										return;
									}
									// The pause length is whatever follows "*pause" up to the
									// newline, with spaces removed: "*pause 5\n" gives "5".
									// printPause uses 3 seconds if that text is not an integer.
									int index = commandLine.indexOf(CONTENT_FLAG + PAUSE);
									seconds = commandLine.substring(index + 6, commandLine.length() - 1).replaceAll(" ", "");// 获得暂停时间
									System.out.println(commandLine + "《《《《《暂停时间：" + seconds);
									printPause(seconds);// 暂停
									continue;
								}
								// An image line is expected as "*image", a size, then a "data:"
								// part holding a seven-character format field followed by base64
								// image bytes up to the newline.
								int imageIndex = commandLine.indexOf(CONTENT_FLAG + IMAGE);
								logger.debug("<<是否是图片" + imageIndex);
								if (imageIndex != -1) {
									// 打印图片
									String format = "";
									int imageWidth = 0;
									int hight = 0;
									try {
										commandLine = commandLine.substring(imageIndex);
										// commandLine now starts at the image marker. The size runs from
										// character 9 to the next space, as width, '*', height,
										// e.g. "384*200". A missing space or a non-numeric part
										// fails the whole job.
										String size = commandLine.substring(9, commandLine.indexOf(" ", 9));
										imageWidth = Integer.valueOf(size.substring(0, size.indexOf(CONTENT_FLAG)));
										hight = Integer
												.valueOf(size.substring(size.indexOf(CONTENT_FLAG) + 1, size.length()));

									} catch (Exception e) {
										lcd.clearScreen();
										lcd.drawWithinTime("\n      打印失败", 3);
										e.printStackTrace();
										onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
										return;
									}
									// Without "data:" the line is not drawn; it falls through to
									// the text buffer below, starting at the image marker.
									int dataIndex = commandLine.indexOf("data:");
									if (dataIndex != -1) {
										try {
											format = commandLine.substring(dataIndex + 5, dataIndex + 12);
											p = PrinterResult.NORMAL;
											// 打印之前缓存的数据
											p = printer.print(buffer.toString(), TIMEOUT, TimeUnit.SECONDS);
											result = UMSSwipeBasic.PrintInfoResult.OK;
											if (p == PrinterResult.NORMAL) {
												buffer = new StringBuffer();
												// The base64 text runs from after the
												// seven-character format field to just before the
												// newline.
												String imageBase64 = commandLine.substring(dataIndex + 12, commandLine.length() - 1);
												String imageCommand = commandLine.substring(0, dataIndex + 12);
												byte[] bitmapArray;
												bitmapArray = android.util.Base64.decode(imageBase64,
														android.util.Base64.NO_WRAP);
												Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
														bitmapArray.length);
												// The decoded picture is scaled to the requested
												// width and height, then turned into rows of packed
												// dots by bitmap2bytes.
												Bitmap bm1 = reSizeBitmap(bitmap, imageWidth, hight);
												byte[][] bytes = bitmap2bytes(bm1);
												// Rows go out in chunks of calMaxH rows: a 384-dot
												// image has 48 bytes per row and 16 rows per chunk.
												int maxh = calMaxH(bm1.getWidth());
												p = printer.print(buffer.toString(), TIMEOUT, TimeUnit.SECONDS);
												result = UMSSwipeBasic.PrintInfoResult.OK;
												if (p == PrinterResult.NORMAL) {
													buffer = new StringBuffer();
													// The image command text up to the end of the format
													// field is printed first; the dot rows follow as raw
													// bytes.
													buffer.append(imageCommand + ENTER);// 先打印data:之前的图片指令
													p = printer.print(buffer.toString(), TIMEOUT, TimeUnit.SECONDS);
													if (p == PrinterResult.NORMAL) {
														buffer = new StringBuffer();
														for (int i = 0; i < bytes.length;) {
															int imax = Math.min(maxh, bytes.length - i);
															byte[] pix = new byte[0];
															for (int k = i; k < i + imax; k++) {
																pix = ISOUtils.concat(pix, bytes[k]);
															}
															i += imax;
															byte[] pixs = ISOUtils.concat(pix, ENTER.getBytes());
															// Paper is checked before each chunk; running out
															// mid-image returns NO_PAPER without an LCD message.
															status = printer.getStatus();
															if (status == PrinterStatus.OUTOF_PAPER) {
																onReturnPrintInfoResult(
																		UMSSwipeBasic.PrintInfoResult.NO_PAPER);
																return;
															}
															printer.printBytes(pixs, TIMEOUT, TimeUnit.SECONDS);
															buffer = new StringBuffer();
														}
														// After the last chunk the loop continues with the
														// next line.
														continue;
													} else {
														if (p == PrinterResult.OUTOF_PAPER) {
															result = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
															lcd.clearScreen();
															lcd.drawWithinTime("\n      打印缺纸", 3);
														} else {
															result = UMSSwipeBasic.PrintInfoResult.FAIL;
															lcd.clearScreen();
															lcd.drawWithinTime("\n      打印失败", 3);
														}
														onReturnPrintInfoResult(result);
														return;
													}

												} else {
													if (p == PrinterResult.OUTOF_PAPER) {
														result = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
													} else {
														result = UMSSwipeBasic.PrintInfoResult.FAIL;
													}
													onReturnPrintInfoResult(result);
													return;
												}
											} else {
												if (p == PrinterResult.OUTOF_PAPER) {
													result = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
													lcd.clearScreen();
													lcd.drawWithinTime("\n      打印缺纸", 3);
												} else {
													result = UMSSwipeBasic.PrintInfoResult.FAIL;
													lcd.clearScreen();
													lcd.drawWithinTime("\n      打印失败", 3);
												}
												onReturnPrintInfoResult(result);
												return;
											}

										} catch (Exception e) {
											lcd.clearScreen();
											lcd.drawWithinTime("\n      打印失败" + status.toString(), 3);
											e.printStackTrace();
											onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
											return;
										}
									}

								}
								try {
									// 缓存数据与当前指令的字节数之和小于MAX_LEN时，追加到缓存
									if (buffer.toString().getBytes(CHARSET).length
											+ commandLine.getBytes(CHARSET).length < MAX_LEN) {
										buffer.append(commandLine);
									} else {
										// The buffer would reach MAX_LEN, so it is printed first
										// and the current line starts a new buffer; a single line
										// of MAX_LEN bytes or more is still sent whole at the next
										// flush.
										logger.debug("缓存长度：" + buffer.length() + " 缓存数据：\n" + buffer.toString());
										// 打印
										p = printer.print(buffer.toString(), TIMEOUT, TimeUnit.SECONDS);
										result = UMSSwipeBasic.PrintInfoResult.OK;
										if (p == PrinterResult.NORMAL) {
											buffer = new StringBuffer();
											buffer.append(commandLine);
										} else {
											if (p == PrinterResult.OUTOF_PAPER) {
												result = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
												lcd.clearScreen();
												lcd.drawWithinTime("\n      打印缺纸", 3);
											} else {
												result = UMSSwipeBasic.PrintInfoResult.FAIL;
												lcd.clearScreen();
												lcd.drawWithinTime("\n      打印失败" + p.toString(), 3);
											}
											onReturnPrintInfoResult(result);
											return;
										}
									}

								} catch (Exception e) {
									lcd.clearScreen();
									lcd.drawWithinTime("\n      打印失败", 3);
									e.printStackTrace();
									onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
									return;
								}

							} else {
								try {
									// 打印上次缓存
									if (buffer.toString().length() > 0) {
										logger.debug("缓存长度：" + buffer.length() + " 缓存数据：\n" + buffer.toString());
										p = printer.print(buffer.toString(), TIMEOUT, TimeUnit.SECONDS);
										result = UMSSwipeBasic.PrintInfoResult.OK;
										if (p != PrinterResult.NORMAL) {
											if (p == PrinterResult.OUTOF_PAPER) {
												result = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
												lcd.clearScreen();
												lcd.drawWithinTime("\n      打印缺纸", 3);
											} else {
												result = UMSSwipeBasic.PrintInfoResult.FAIL;
												lcd.clearScreen();
												lcd.drawWithinTime("\n      打印失败", 3);
											}
											onReturnPrintInfoResult(result);
											return;
										}
										buffer = new StringBuffer();
									}
									// 剩下的数据
									if (tmpinfo.getBytes(CHARSET).length > MAX_LEN) {
										// The cut is by characters, not bytes, so a 500-character
										// piece of two-byte GBK text is about 1000 bytes.
										int max = Math.min(MAX_LEN, tmpinfo.length());
										String print = tmpinfo.substring(0, max);
										tmpinfo = tmpinfo.substring(max);
										buffer.append(print);
										logger.debug("缓存长度：" + buffer.length() + " 缓存数据：\n" + buffer.toString());
										p = printer.print(buffer.toString(), TIMEOUT, TimeUnit.SECONDS);
										result = UMSSwipeBasic.PrintInfoResult.OK;
										if (p == PrinterResult.NORMAL) {
											buffer = new StringBuffer();
											continue;
										}
										if (p == PrinterResult.OUTOF_PAPER) {
											result = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
											lcd.clearScreen();
											lcd.drawWithinTime("\n      打印缺纸", 3);
										} else {
											result = UMSSwipeBasic.PrintInfoResult.FAIL;
											lcd.clearScreen();
											lcd.drawWithinTime("\n      打印失败", 3);
										}
										onReturnPrintInfoResult(result);
										return;
									}
									// 缓存剩余数据并打印
									buffer.append(tmpinfo);
									logger.debug("缓存长度：" + buffer.length() + " 缓存数据：\n" + buffer.toString());
									p = printer.print(buffer.toString(), TIMEOUT, TimeUnit.SECONDS);
									result = UMSSwipeBasic.PrintInfoResult.OK;
									if (p == PrinterResult.NORMAL) {
										// Everything is printed; the loop comes round once more
										// and ends in the final status check.
										tmpinfo = "";
										buffer = new StringBuffer();
										continue;
									}
									if (p == PrinterResult.OUTOF_PAPER) {
										result = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
										lcd.clearScreen();
										lcd.drawWithinTime("\n      打印缺纸", 3);
									} else {
										result = UMSSwipeBasic.PrintInfoResult.FAIL;
										lcd.clearScreen();
										lcd.drawWithinTime("\n      打印失败", 3);
									}
									onReturnPrintInfoResult(result);
									// break leaves the while loop and then the switch, ending the
									// thread after the result is sent.
									break;
								} catch (Exception e) {
									lcd.clearScreen();
									lcd.drawWithinTime("\n      打印失败", 3);
									e.printStackTrace();
									onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
									return;
								}
							}
						}
						break;
					// The printer is already out of paper before anything is sent.
					case OUTOF_PAPER:
						lcd.clearScreen();
						lcd.drawWithinTime("\n      打印缺纸", 3);
						onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.NO_PAPER);
						return;
					default:
						lcd.clearScreen();
						lcd.drawWithinTime("\n      打印出现其他异常", 3);
						onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
						return;
					}
				} catch (Exception e) {
					// Tries to show a failure message on the LCD, then reports FAIL even if that
					// fails too.
					try {
						com.newland.mtype.module.common.lcd.LCD lcd = (com.newland.mtype.module.common.lcd.LCD) device
								.getStandardModule(com.newland.mtype.ModuleType.COMMON_LCD);
						lcd.clearScreen();
						lcd.drawWithinTime("\n      打印失败", 3);
					} catch (Exception exception) {
						e.printStackTrace();
					}
					e.printStackTrace();
					onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);
					return;
				}

			}

		}).start();

	}

	/**
	 * Shows a printing notice on the LCD for the given seconds and blocks the print thread just as
	 * long; text that is not an integer gives 3 seconds.
	 */
	private void printPause(String seconds) {
		int second = 3;
		try {
			second = Integer.valueOf(seconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		com.newland.mtype.module.common.lcd.LCD l = (com.newland.mtype.module.common.lcd.LCD) device
				.getStandardModule(com.newland.mtype.ModuleType.COMMON_LCD);
		try {
			l.clearScreen();
			l.drawWithinTime("\n     正在打印...", second);
			Thread.sleep(second * 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Streams the image to the device manager in 1024-byte blocks on the pool, reporting STARTING
	 * with "0", LOADING with a percentage after each block, and then FINISHED with "100" or FAILED
	 * once the END call answers.
	 */
	@Override
	public void upgradeFirmware(final byte[] firmwareBin) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				DeviceManager deviceManager = (DeviceManager) device
						.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
				byte[] buf = new byte[1024];
				ByteArrayInputStream dataInputStream = new ByteArrayInputStream(firmwareBin);
				boolean isFirst = true;
				UMSSwipeBasic.UpgradeFirmwareInfo firmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.STARTING;
				String progress = "0";
				onReturnUpgradeFirmwareProgress(firmwareInfo, progress);
				firmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.LOADING;
				int len = firmwareBin.length;
				int count = 0;
				try {
					int n;
					while ((n = dataInputStream.read(buf)) != -1) {
						// Only the first full block is sent as START and every later block as
						// UPDATING; an image shorter than 1024 bytes is a single START block of
						// its own length.
						UpdateAppState appState = isFirst ? UpdateAppState.START : UpdateAppState.UPDATING;
						if (n == 1024) {
							deviceManager.UpdateAppOrFirmware(appState, buf);
							isFirst = false;
							count += n;
						} else {
							byte[] bufTmp = new byte[n];
							System.arraycopy(buf, 0, bufTmp, 0, bufTmp.length);
							deviceManager.UpdateAppOrFirmware(appState, bufTmp);
							count += n;
						}
						// Progress is percentage text from a float: 1024 of 4096 bytes gives
						// "25.0".
						progress = String.valueOf((float) count / (float) len * 100);
						onReturnUpgradeFirmwareProgress(firmwareInfo, progress);
					}
					// END with no data asks the device to finish; only a SUCCESS code counts as
					// finished.
					UpdateAppRespCode respCode = deviceManager.UpdateAppOrFirmware(UpdateAppState.END, null).getCode();
					if (respCode == UpdateAppRespCode.SUCCESS) {
						firmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.FINISHED;
						progress = "100";
						onReturnUpgradeFirmwareProgress(firmwareInfo, progress);
					} else {
						firmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.FAILED;
						progress = "固件更新失败";
						onReturnUpgradeFirmwareProgress(firmwareInfo, progress);

					}
				} catch (Exception e) {
					e.printStackTrace();
					firmwareInfo = UMSSwipeBasic.UpgradeFirmwareInfo.FAILED;
					progress = "固件更新失败";
					onReturnUpgradeFirmwareProgress(firmwareInfo, progress);
				}

			}
		});

	}

	/**
	 * Marks one stored offline record as confirmed on the caller's thread; errors are only
	 * printed.
	 */
	@Override
	public void confirmOfflineTransaction(String identifier) {
		try {
			OffLineStorageManager.getInstance(device).comfirmOffline(identifier);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one stored offline record by identifier on the pool; on failure an empty table is
	 * returned instead of an error.
	 */
	@Override
	public void getOfflineTransactionInfo(final String identifier) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Hashtable<String, String> tansInfo = new Hashtable<String, String>();
				try {
					OffLineStorageManager ma = OffLineStorageManager.getInstance(device);
					tansInfo = ma.getOfflineData(identifier);
					onReturnGetOfflineTransactionInfoResult(tansInfo);
				} catch (Exception e) {
					e.printStackTrace();
					onReturnGetOfflineTransactionInfoResult(new Hashtable<String, String>());
				}
			}
		});
	}

	/**
	 * Counts stored offline records on a new thread; with include false only the count is sent,
	 * with an empty list. A failure reports zero records.
	 */
	@Override
	public void getOfflineTransactions(final boolean include) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					OffLineStorageManager offLine = OffLineStorageManager.getInstance(device);
					ArrayList<Hashtable<String, String>> offlineTransactions = offLine.getOfflineRecords();
					int count = 0;
					count = offlineTransactions.size();
					if (include) {
						onReturnGetOfflineTransactionsResult(count, offlineTransactions);
					} else {
						onReturnGetOfflineTransactionsResult(count, new ArrayList<Hashtable<String, String>>());
					}
				} catch (Exception e) {
					onReturnGetOfflineTransactionsResult(0, new ArrayList<Hashtable<String, String>>());
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Re-initialises the offline storage file on the caller's thread, confirming every record at
	 * once; errors are only printed.
	 */
	@Override
	public void confirmAllOfflineTransactions() {
		try {
			OffLineStorageManager offLine = OffLineStorageManager.getInstance(device);
			offLine.initOfflineFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ----------------------------------------------------------打印----------------------------------------------------
	/**
	 * 计算x位移
	 * 
	 * @param x
	 * @return
	 */
	private int calXoffset(int x) {
		// Bit position in the byte for column x, counted from the most significant bit: x = 0
		// gives 7 and x = 9 gives 6.
		return (7 - (x % 8));
	}

	/**
	 * 计算最大一次打印多少行
	 * 
	 * @param width
	 * @return
	 */
	private int calMaxH(int width) {
		// Rows per chunk so that rows times bytes per row stays at or under 800: width 384 gives
		// 48 bytes and 16 rows, width 385 gives 49 bytes and 16 rows.
		int maxH = 0;
		if (width % 8 == 0) {
			maxH = 800 / (width / 8);
		} else {
			maxH = 800 / (width / 8 + 1);
		}
		return maxH;
	}

	/**
	 * 重新调整图片
	 * 
	 * @param w
	 *            图片的宽度
	 * @param h
	 *            图片的高度
	 * @return 返回重新调整的图片
	 */
	private Bitmap reSizeBitmap(Bitmap bm, int w, int h) {
		// Scales each axis separately to the requested size: a 192 by 100 bitmap asked for 384 by
		// 200 gets factors 2.0 and 2.0.
		int bmpWidth = bm.getWidth();
		int bmpHeight = bm.getHeight();
		float scaleWidth = (float) w / bmpWidth;
		float scaleHeight = (float) h / bmpHeight;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/**
	 * 位图数据转换为点阵数据
	 * 
	 * @param bm
	 *            位图
	 * @return 位图的点阵数据
	 */
	private byte[][] bitmap2bytes(Bitmap bm) {
		// Packs each row into width / 8 bytes rounded up, most significant bit first; a pixel
		// whose RGB is not pure white sets its bit whatever its alpha, so a 10-pixel row takes 2
		// bytes.
		int width = bm.getWidth();
		int bytewidth = width % 8 == 0 ? width / 8 : width / 8 + 1;
		byte[][] bytes = new byte[bm.getHeight()][bytewidth];
		int i, j, k;
		for (i = 0; i < bm.getHeight(); i++) {
			for (j = 0; j < width; j++) {
				if ((bm.getPixel(j, i) & 0x00FFFFFF) != 0x00FFFFFF) {
					bytes[i][j / 8] |= (1 << calXoffset(j));
				}
			}
		}

		return bytes;
	}

	/**
	 * Null gives an empty string instead of an exception.
	 */
	private String bytes2HexString(byte[] b) {
		if (b == null) {
			return "";
		}
		return ISOUtils.hexString(b);
	}

	/**
	 * Null gives an empty array.
	 */
	private byte[] hexString2Bytes(String src) {
		if (src == null) {
			return new byte[] {};
		}
		return ISOUtils.hex2byte(src);
	}

	/**
	 * Keys of the online and result maps; they are used through toString, so the constant names
	 * themselves are the key text.
	 */
	public enum OnlineProcessKey {
		cardSeqNum,
		PAN, pbocKsn, icData, trackKsn, encTrack2Ex, pinKsn, encPIN,
		// 卡片序列号 卡号 pbocKsn，加密55域 trackKsn encTrack2Ex pinkSN encPIN
		respCode, authCode, orderId, scriptData, tcData, reversalData
	}

	// 获取终端信息中的Ksn
	public static enum KSN_KEY {
		/**
		 * Keys of the getKsn result, used through getValue; device_id maps to "deviceId".
		 */
		device_id("deviceId"), trackKsn("trackKsn"), pbocKsn("pbocKsn"), pinKsn("pinKsn");

		private String value;

		KSN_KEY(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	};

	/**
	 * 设备信息的键
	 */
	public static enum DeviceInfoKey {
		/**
		 * Keys of the getDeviceInfo map; each value equals its constant name.
		 */
		bootLoaderVersion("bootLoaderVersion"), firmwareVersion("firmwareVersion"), hardwareVersion(
				"hardwareVersion"), batteryLevel("batteryLevel"), isCharging("isCharging"), isUsbConnected(
						"isUsbConnected"), isAIDLoaded("isAIDLoaded"), isRIDLoaded("isRIDLoaded"), manufacturer(
								"manufacturer"), model("model"), isSupportedTrack1("isSupportedTrack1"), isSupportedTrack2(
										"isSupportedTrack2"), isSupportedTrack3("isSupportedTrack3"), isOldDevice(
												"isOldDevice"), isSupportedPINPad("isSupportedPINPad"), isSupportedBluetooth(
														"isSupportedBluetooth"), isSupportedLCD("isSupportedLCD"), isSupportedRFID(
																"isSupportedRFID"), isSupportedIC(
																		"isSupportedIC"), isSupportedPrinter(
																				"isSupportedPrinter");

		private String value;

		DeviceInfoKey(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public static enum CheckCardResultKey {
		/**
		 * Keys of the check-card result map; each value equals its constant name, so toString and
		 * getValue give the same text.
		 */
		trackKsn("trackKsn"), maskedPAN("maskedPAN"), cardholderName("cardholderName"), expiryDate(
				"expiryDate"), serviceCode("serviceCode"), encTrack2Ex("encTrack2Ex"), deviceId(
						"deviceId"), encTrack2RSA("encTrack2RSA"), authData("authData");

		private String value;

		CheckCardResultKey(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	public static enum OfflineInquiryKey {
		/**
		 * Offline inquiry keys, used through toString for PAN, Balance and Transactions.
		 */
		PAN, Balance, Transactions, Merchant, Amount, Type, Time
	}

	/**
	 * Reads one item of the last EMV transaction from the device; the reversal methods use it to
	 * fetch the stored reversal TLV.
	 */
	public byte[] getLastTransactionInfo(InfoType key) {
		EmvModule emv = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
		return emv.getLastTransactionInfo(key);
	}

	/**
	 * Refreshes deviceInfo from the security module; callers run it before reading the CSN.
	 */
	private void initDeviceInfo() {
		SecurityModule securityModule = (SecurityModule) device.getStandardModule(ModuleType.COMMON_SECURITY);
		deviceInfo = securityModule.getDeviceInfo();
	}

	/**
	 * Splits a blob of parts that each start with a one-byte length: bytes 02 AA BB 01 CC give the
	 * parts AABB and CC. A null blob gives an empty list.
	 */
	private List<byte[]> dealEncriptData(byte[] data) {
		List<byte[]> result = new ArrayList<byte[]>();
		if (null == data) {
			return result;
		}
		try {
			int i = 0;
			while (i < data.length) {
				byte[] bs = {data[i]};
				
				int length = ISOUtils.bytesToInt(bs, 0, 1, true);
				i ++;
				// A length running past the end of the blob adds null for that part instead of
				// throwing, and the loop then ends.
				byte[] real = getSubBytes(data, i, length);
				result.add(real);
				i += length;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Returns null rather than throwing when the range does not fit the input.
	 */
	private byte[] getSubBytes(byte[] input, int offset, int length) {
		if (input == null || input.length < offset + length) {
			return null;
		}
		byte[] real = new byte[length];
		System.arraycopy(input, offset, real, 0, length);
		return real;
	}

	/**
	 * Stores one value on the device as a single GBK TLV entry under tag; a negative tag or null
	 * value writes nothing, and an encoding failure is only printed.
	 */
	private void setStringParams(final int tag, final String value) {
		TLVPackage tlvPackage = ISOUtils.newTlvPackage();
		if(tag < 0){
			return;
		}
		
		if(value == null){
			return;
		}
		
		try {
			tlvPackage.append(tag, value.getBytes(CHARSET));
			device.setDeviceParams(tlvPackage);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a stored device value back as GBK text; a tag with no value gives an empty string.
	 */
	private String getStringParams(final int tag) {
		TLVPackage tlvPackage = null;
		byte[] bytes = null;
		String result = "";
		tlvPackage = device.getDeviceParams(tag);
		bytes = tlvPackage.getValue(tag);
		try {
			if(bytes == null){
				return "";
			}
			result = new String(bytes, CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Cancel helpers used by resetUMSSwipe.
	 */
	private void cancelCardRead() {
		((CardReader) device.getStandardModule(ModuleType.COMMON_CARDREADER)).cancelCardRead();
	}

	private void cancelPininput() {
		((PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT)).cancelPinInput();
	}

	/**
	 * 设置冲正标志
	 */
	private void needReversel() {
		try {
			// Marks the current online transaction for reversal; the flag and count are stored on
			// the device, not in this object, so they outlast this transaction.
			setStringParams(TagConstent.RESERVEL_FLAG, "1");
			setStringParams(TagConstent.RESERVEL_COUNT, "3");// 隐式冲正次数，设置为3
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 取消交易中的隐式冲正
	 */
	private void noNeedReversel() {
		// Clears the flag and count together; afterwards both reversal methods report nothing.
		setStringParams(TagConstent.RESERVEL_FLAG, "0");
		setStringParams(TagConstent.RESERVEL_COUNT, "0");
	}

	/**<p>执行冲正。</p>
	 * <p>存在冲正标志且冲正次数大于0时，返回上一次交易的冲正数据。</p>
	 * @return <b>boolean</b>true: 执行了冲正,false: 不需冲正
	 */
	private boolean doReversel() {
		String reverselFlag = getStringParams(TagConstent.RESERVEL_FLAG);
		String reverselCountString = getStringParams(TagConstent.RESERVEL_COUNT);

		onDisplayText("冲正标志：" + reverselFlag + " 冲正次数" + reverselCountString);
		// An empty count counts as 0; non-numeric text would make Integer.valueOf throw.
		if ("".equals(reverselCountString)) {
			reverselCountString = "0";
		}
		int count = Integer.valueOf(reverselCountString);
		logger.debug("2254 reverselFlag:" + reverselFlag + "reverselCountString:" + reverselCountString + "count"
				+ count);
		// Each report uses one attempt: a stored count of 3 is written back as 2, so a pending
		// reversal is reported at most three times unless cleared earlier.
		if ("1".equals(reverselFlag) && count > 0) {
			count -= 1;
			setStringParams(TagConstent.RESERVEL_COUNT, String.valueOf(count));
			Hashtable<String, String> map = new Hashtable<String, String>();
			initDeviceInfo();
			map.put(NewlandMe30Pos.CheckCardResultKey.deviceId.toString(), deviceInfo.getCsn());
			// A PENDING_PROCESS check-card result with the device id tells the caller no card will
			// be read; the TERMINATED result that follows carries the saved order id, the reversal
			// data and the first 16 hex characters of the stored KSN.
			onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.PENDING_PROCESS, map);
			Hashtable<String, String> decodeData = new Hashtable<String, String>();
			decodeData.put(NewlandMe30Pos.OnlineProcessKey.orderId.toString(), getStringParams(TagConstent.ORDER_ID));
			byte[] tlvBytes = getLastTransactionInfo(InfoType.LastReverselInfo);
			TLVPackage onlineTlv = ISOUtils.newTlvPackage();
			onlineTlv.unpack(tlvBytes);
			decodeData.put(NewlandMe30Pos.OnlineProcessKey.reversalData.toString(), bytes2HexString(onlineTlv.getValue(57208)));
			decodeData.put(NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString(),
					bytes2HexString(onlineTlv.getValue(57209)).substring(0, 16));
			onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, decodeData);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same check and decrement as doReversel, used inside a running transaction, so it reports
	 * only the TERMINATED reversal result and no check-card result.
	 */
	private boolean doReverselInTransaction() {
		String reverselFlag = getStringParams(TagConstent.RESERVEL_FLAG);
		String reverselCountString = getStringParams(TagConstent.RESERVEL_COUNT);

		onDisplayText("冲正标志：" + reverselFlag + " 冲正次数" + reverselCountString);
		if ("".equals(reverselCountString)) {
			reverselCountString = "0";
		}
		int count = Integer.valueOf(reverselCountString);
		logger.debug("2308 reverselFlag:" + reverselFlag + "    reverselCountString:" + reverselCountString
				+ "       count:" + count);
		if ("1".equals(reverselFlag) && count > 0) {
			count -= 1;
			setStringParams(TagConstent.RESERVEL_COUNT, String.valueOf(count));
			Hashtable<String, String> decodeData = new Hashtable<String, String>();
			decodeData.put(NewlandMe30Pos.OnlineProcessKey.orderId.toString(), getStringParams(TagConstent.ORDER_ID));
			logger.debug("orderId:" + getStringParams(TagConstent.ORDER_ID));
			byte[] tlvBytes = getLastTransactionInfo(InfoType.LastReverselInfo);
			TLVPackage onlineTlv = ISOUtils.newTlvPackage();
			onlineTlv.unpack(tlvBytes);
			decodeData.put(NewlandMe30Pos.OnlineProcessKey.reversalData.toString(), bytes2HexString(onlineTlv.getValue(57208)));
			logger.debug("reversalData:" + onlineTlv.getValue(57208));
			decodeData.put(NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString(),
					bytes2HexString(onlineTlv.getValue(57209)).substring(0, 16));
			logger.debug("pbocKsn:" + bytes2HexString(onlineTlv.getValue(57209)).substring(0, 16));
			onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, decodeData);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for any non-null string, including an empty one.
	 */
	private boolean checkString(String str) {
		if (str == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Masks all but the first six and last four characters: "1234567890123456" becomes
	 * "123456******3456". Ten characters or fewer are returned unmasked, and null or empty give an
	 * empty string.
	 */
	private String cardNoFormat(String cardNo) {
		if (cardNo == null || "".equals(cardNo)) {
			return "";
		} else {
			int len = cardNo.length();
			if (len <= 10) {
				return cardNo;
			}
			String front = cardNo.substring(0, 6);
			String rear = cardNo.substring(len - 4, len);
			String middle = "";
			for (int j = 0; j < len - 10; j++) {
				middle += "*";
			}
			return front + middle + rear;
		}
	}

	private String convertTradeType(UMSSwipeBasic.TransactionType type) {
		String mType = "";
		switch (type) {
		}
		return mType;
	}

	/**
	 * Only the disconnected state counts as unavailable; any other state passes.
	 */
	private boolean checkBTState() {
		if (btstate.equals(TagConstent.BTDeviceInnerState.STATE_DISCONNECTED)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Classifies batteryLevel: under 13 is CRITICALLY_LOW and returns false, 13 and 14 are LOW and
	 * return true, higher clears batteryStatus and returns true. A null level counts as 99;
	 * unparsable text returns false with batteryStatus unchanged.
	 */
	private boolean checkBatteryLevel() {
		boolean result = false;
		try {
			if(batteryLevel == null){
				batteryLevel = "99";//如果是null改为99，方便逻辑操作
			}
			int bl = Integer.valueOf(batteryLevel);
			if(bl<13){
				batteryStatus = UMSSwipeBasic.BatteryStatus.CRITICALLY_LOW;
				result = false;
			}else if(bl<15){
				batteryStatus = UMSSwipeBasic.BatteryStatus.LOW;
				result = true;
			}else{
				batteryStatus = null;
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断设备是否支持外设
	 * 
	 * @param bitNum
	 *            外设对应的状态位
	 * @param deviceState
	 *            设备状态信息
	 * @return
	 */
	private boolean isSupport(int bitNum, Integer deviceState) {
		if (null == deviceState) {
			throw new UnsupportedOperationException("hardware not support this method yet!");
		}
		// Reads bit 8 minus bitNum, counted from the least significant bit: bitNum 8 reads bit 0
		// and bitNum 2 reads bit 6, so a state of 0x09 supports bitNum 8 and 5.
		if ((((deviceState >> (8 - bitNum)) & 1) == 1)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs a contactless transaction on the calling thread. Results 0, 1, 13 and 17 answer balance
	 * or log inquiries or store an offline sale; 15 outside OFFLINE_PAY switches to online
	 * processing with PIN entry; other codes map to declines or a cancel. A timeout reports
	 * CANCEL; other exceptions are only printed.
	 */
	private void startQpboc(UMSSwipeBasic.PbocOption pbocOption, BigDecimal tradeAmount, byte[] flowbcd, String orderId,
			String identifier) {
		logger.debug("startQpboc");
		try{
		QPBOCModule qpbocModele = (QPBOCModule) device.getStandardModule(com.newland.mtype.ModuleType.COMMON_QPBOC);
		int processedCode = 0X01;
		boolean isOnline = false;
		// Codes follow pbocOptionNow: only ONLINE_PAY asks for an online-capable run, the two
		// inquiries use their own codes, and every other option keeps code 0x01 offline.
		switch (pbocOptionNow) {
		case ONLINE_PAY:
			processedCode = 0x01;
			isOnline = true;
			break;
		case OFFLINE_INQUIRY_BALANCE:
			processedCode = 0X25;
			break;
		case OFFLINE_INQUIRY_TRANSACTIONS:
			processedCode = 0X0A;
			break;
		default:
			break;
		}

		EmvTransInfo info = null;
		Hashtable<String, String> responseCode = new Hashtable<String, String>();

		logger.debug("开启QPBOC交易,参数:");
		logger.debug("innerProcessingCode:" + processedCode + "\ntradeAmount:" + tradeAmount
				+ "\nflowbcd:" + Arrays.toString(flowbcd)+"\norderIdNow:"+orderIdNow+"\nidentifier:"+identifier
				+"\nisOnline:"+isOnline);
		info = qpbocModele.startQPBOCByUMS1(processedCode, tradeAmount, flowbcd, TIMEOUT, TimeUnit.SECONDS,
				orderIdNow, identifier, isOnline);
		
		int resultCode = info.getExecuteRslt();
		logger.debug("QPBOC交易结果:"+info.toString());
		if (resultCode == 1 || resultCode == 0 || resultCode == 13 || resultCode == 17) {
			if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE)) {
				String pbocCardFunds = info.getPbocCardFunds();
				Hashtable<String, Object> data1 = new Hashtable<String, Object>();
				if (pbocCardFunds != null) {
					data1.put(NewlandMe30Pos.OfflineInquiryKey.Balance.toString(), pbocCardFunds);
				}
				data1.put("CLoadLimit", bytes2HexString(info.getCloadlimit()));
				data1.put("SingleLimit", bytes2HexString(info.getSinglelimit()));
				data1.put(NewlandMe30Pos.OfflineInquiryKey.PAN.toString(), cardNoFormat(info.getCardNo()));
				onReturnOfflineInquiry(data1);
			} else if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS)) {
				Hashtable<String, Object> data1 = new Hashtable<String, Object>();
				if (TransInfoUtil.getTransInfo(info.getPbocLog()) != null) {
					ArrayList<TransInfo> transInfo = TransInfoUtil
							.getTransInfo(info.getPbocLog());
					logger.debug("交易明细查询结果:");
					List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					for (TransInfo transInfo1 : transInfo) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("Merchant", getString(transInfo1.getMerchant()));
						map.put("Amount", getString(String.valueOf(transInfo1.getAnmout())));
						map.put("Type", getString(transInfo1.getType()));
						map.put("Time", getString(transInfo1.getTime()));
						logger.debug(transInfo1.toString());
						list.add(map);
					}
					data1.put(NewlandMe30Pos.OfflineInquiryKey.Transactions.toString(), list);
				}
				onReturnOfflineInquiry(data1);
			} else {
				startOfflineQpboc(info, identifier);
			}
		} else{
			// Non-accepted codes map to declines with errCode and errInfo, except 252, which is a
			// plain CANCEL; an unlisted code is declined with errCode set to the code itself.
			if (resultCode == 2) {
				responseCode.put("errCode", resultCode + "");
				responseCode.put("errInfo", "交易拒绝");
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, responseCode);
			} else if (resultCode == 252) {
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL, new Hashtable<String, String>());
			} else if (resultCode == 255) {
				responseCode.put("errCode", resultCode + "");
				responseCode.put("errInfo", "卡片交互异常等");
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, responseCode);
			} else if (resultCode == 254) {
				responseCode.put("errCode", resultCode + "");
				responseCode.put("errInfo", "终端AID参数丢失");
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, responseCode);
			} else if (resultCode == 250) {
				responseCode.put("errCode", resultCode + "");
				responseCode.put("errInfo", "不支持电子现金");
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, responseCode);
			} else if (resultCode == 251) {
				responseCode.put("errCode", resultCode + "");
				responseCode.put("errInfo", "交易金额大于终端限额");
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, responseCode);
			} else if (resultCode == 252) {
				responseCode.put("errCode", resultCode + "");
				responseCode.put("errInfo", "取消");
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, responseCode);
			} else if (resultCode == 248) {
				responseCode.put("errCode", "248");
				responseCode.put("errInfo", "交易只支持电子现金，现金余额不足");
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, responseCode);
			} else if (resultCode == 249) {
				responseCode.put("errCode", resultCode + "");
				responseCode.put("errInfo", "纯电子现金卡片，余额不足");
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, responseCode);
			} else if (resultCode == 253) {
				responseCode.put("errCode", "253");
				responseCode.put("errInfo", "脱机数据认证失败");
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, responseCode);
			} else if (resultCode == 15) {
				if (pbocOptionNow.equals(UMSSwipeBasic.PbocOption.OFFLINE_PAY)) {
					responseCode.put("errCode", "248");
					responseCode.put("errInfo", "交易只支持电子现金，现金余额不足");
					onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, responseCode);
				} else {
					// Rebuilds the shared data map; it must exist before the PIN callback below
					// writes pinKsn and encPIN into it.
					data = new Hashtable<String, String>();
					try {
						String cardSeq = info.getCardSequenceNumber();
						String csnStr = "";
						String csn = "";
						if (cardSeq != null && cardSeq != "") {
							for (int i = cardSeq.length(); i < 3; i++) {
								csnStr = csnStr + "0";
							}
							csn= csnStr + cardSeq;
						}
						StringBuffer buffer = new StringBuffer();
						String applab;
						if (info.getApp_lab() != null) {
							applab = new String(info.getApp_lab());
						} else {
							applab = "";
						}
						buffer.append("AID:").append(bytes2HexString(info.getAid_terminal())).append("|")
								.append("TC:").append(bytes2HexString(info.getAppCryptogram())).append("|")
								.append("TVR:").append(bytes2HexString(info.getTerminalVerificationResults()))
								.append("|").append("TSI:").append(bytes2HexString(info.getTSI())).append("|")
								.append("UNPR:").append(bytes2HexString(info.getUnpredictableNumber()))
								.append("|").append("ATC:")
								.append(bytes2HexString(info.getAppTransactionCounter())).append("|")
								.append("AIP:")
								.append(bytes2HexString(info.getApplicationInterchangeProfile())).append("|")
								.append("CVR:").append(bytes2HexString(info.getCvmRslt())).append("|")
								.append("Term Capa:").append(bytes2HexString(info.getTerminal_capabilities()))
								.append("|").append("IAD:")
								.append(bytes2HexString(info.getIssuerApplicationData())).append("|")
								.append("CSN:").append(csn).append("|").append("APPLAB:")
								.append(getString(applab));
						data.put("mark", buffer.toString());
						data.put(NewlandMe30Pos.OnlineProcessKey.cardSeqNum.toString(), getString(info.getCardSequenceNumber()));
						data.put(NewlandMe30Pos.OnlineProcessKey.PAN.toString(), cardNoFormat(info.getCardNo()));
						data.put(NewlandMe30Pos.OnlineProcessKey.icData.toString(),
								bytes2HexString(info.getEncript_ic55_data()));
						data.put(NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString(),
								bytes2HexString(info.getKsn()).substring(0, 16));
						data.put(NewlandMe30Pos.OnlineProcessKey.encTrack2Ex.toString(),
								bytes2HexString(info.getTrack_2_eqv_data()));
						data.put(NewlandMe30Pos.OnlineProcessKey.trackKsn.toString(),
								bytes2HexString(info.getKsn()).substring(20, 36));
					} catch (Exception e) {
						e.printStackTrace();
					}

					((PinInput) device.getStandardModule(ModuleType.COMMON_PININPUT)).startStandardPinInput(
							new WorkingKey(1), PinManageType.FIXED, AccountInputType.USE_ACCOUNT, info.getCardNo(),
							new byte[] { 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46 }, true,
							"请输入密码：   请移卡\n无密码请按确认键", TIMEOUT, TimeUnit.SECONDS, new DeviceEventListener<PinInputFinishedEvent>() {
								public void handlePinInput(PinInputFinishedEvent event, Handler _handler) {
									try {
										if (event.isUserCanceled()) {
											onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
											onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
										} else if (event.isSuccess()) {
											UMSSwipeBasic.PINResult pinResult = UMSSwipeBasic.PINResult.ENTERED;
											String encPIN = ISOUtils.hexString(event.getEncrypPin()).replaceAll(" ", "");
											String pinKsn = ISOUtils.hexString(event.getKsn()).substring(0, 16);
											if (encPIN.contains("0000000000000000")) {
												pinResult = UMSSwipeBasic.PINResult.BYPASS;
												encPIN = "";
												pinKsn = "";
											}
											data.put(NewlandMe30Pos.OnlineProcessKey.pinKsn.toString(), pinKsn);
											data.put(NewlandMe30Pos.OnlineProcessKey.encPIN.toString(), encPIN);
											if (UMSSwipeBasic.PbocOption.ONLINE_PAY.equals(pbocOptionNow)) {
												// Only ONLINE_PAY is marked for reversal here. The
												// flag is written before the online request is
												// posted.
												needReversel();
											}
											onRequestOnlineProcess(data);
										} else if (event.isFailed()) {
											Exception e = (Exception) event.getException();
											if (e instanceof DeviceInvokeException
													&& e.getLocalizedMessage().contains("nativeCode:06")) {
												onReturnPINResult(UMSSwipeBasic.PINResult.CANCEL, "", "");
											} else if (e instanceof ProcessTimeoutException) {
												onReturnTransactionResult(UMSSwipeBasic.TransactionResult.TERMINATED, new Hashtable<String, String>());
											} else {
												onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "密码输入失败");
											}
										} else {
											if (null == event.getException()) {
												return;
											}
											if (event.getException() instanceof ProcessTimeoutException) {
												onError(UMSSwipeBasic.ErrorCode.TIMEOUT, "密码输入超时");
											} else {
												onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "密码输入失败");
											}
										}

									} catch (Exception e) {
										e.printStackTrace();
										onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "输入密码失败");
									}
								}

								@Deprecated
								@Override
								public Handler getUIHandler() {
									return null;
								}

								@Override
								public void onEvent(PinInputFinishedEvent event, Handler handler) {
									handlePinInput(event, handler);
								}
							});
				}
			} else {
				responseCode.put("errCode", resultCode + "");
				responseCode.put("errInfo", "未知异常");
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.DECLINED, responseCode);
			}
		}
		}catch (Exception e) {
			e.printStackTrace();
			if(e instanceof ProcessTimeoutException){
				logger.debug("ProcessTimeoutException");
				onReturnTransactionResult(UMSSwipeBasic.TransactionResult.CANCEL,new Hashtable<String, String>());
			}
		}
	}

	/**
	 * 启动脱机交易
	 * 
	 * @param context
	 *            交易信息
	 * @param identifier
	 *            交易标识
	 */
	private void startOfflineQpboc(EmvTransInfo context, String identifier) {
		// Builds an offline sale record from the card context, saves it in offline storage and
		// reports OFFLINE_ACCEPTED with the same map. Errors while assembling are printed and the
		// partly filled map is still saved; a storage failure reports COMM_ERROR. Unlike the
		// online maps, the PAN is stored unmasked.
		logger.debug("startOfflineQpboc");
		try {
			OffLineStorageManager offLine = OffLineStorageManager.getInstance(device);
			try {//组装交易明细
				String cardSeq = context.getCardSequenceNumber();
				String csnStr = "";
				String csn = "";
				if (cardSeq != null && cardSeq != "") {
					for (int i = cardSeq.length(); i < 3; i++) {
						csnStr = csnStr + "0";
					}
					csn= csnStr + cardSeq;
				}
				
				String applab;
				if (context.getApp_lab() != null) {
					applab = new String(context.getApp_lab());
				} else {
					applab = "";
				}
				data = new Hashtable<String, String>();
				StringBuffer buffer = new StringBuffer();
				buffer.append("AID:").append(bytes2HexString(context.getAid_terminal())).append("|")
				.append("TC:").append(bytes2HexString(context.getAppCryptogram())).append("|")
				.append("TVR:").append(bytes2HexString(context.getTerminalVerificationResults()))
				.append("|").append("TSI:").append(bytes2HexString(context.getTSI())).append("|")
				.append("UNPR:").append(bytes2HexString(context.getUnpredictableNumber()))
				.append("|").append("ATC:")
				.append(bytes2HexString(context.getAppTransactionCounter())).append("|")
				.append("AIP:")
				.append(bytes2HexString(context.getApplicationInterchangeProfile())).append("|")
				.append("CVR:").append(bytes2HexString(context.getCvmRslt())).append("|")
				.append("Term Capa:").append(bytes2HexString(context.getTerminal_capabilities()))
				.append("|").append("IAD:")
				.append(bytes2HexString(context.getIssuerApplicationData())).append("|")
				.append("CSN:").append(csn).append("|").append("APPLAB:")
				.append(getString(applab));
				data.put("mark", buffer.toString());
				data.put(NewlandMe30Pos.OnlineProcessKey.cardSeqNum.toString(), getString(context.getCardSequenceNumber()));
				data.put(NewlandMe30Pos.OnlineProcessKey.PAN.toString(), getString(context.getCardNo()));
				data.put(NewlandMe30Pos.OnlineProcessKey.icData.toString(), bytes2HexString(context.getEncript_ic55_data()));
				data.put("identifier", identifier);
				if (context.getKsn() != null) {
					data.put(NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString(),bytes2HexString(context.getKsn()).substring(0, 16));
				}
				data.put("transactionAmount", getString(context.getAmountAuthorisedNumeric()));
				
				// transactionTime and transactionId are the first two digits of the current year,
				// then date and time each zero-padded to six digits, 14 digits in all; both are
				// parsed as integers, so non-numeric values skip the rest of the record.
				String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
				if (checkString(context.getTransaction_time())) {
					String time = context.getTransaction_time();
					String date = context.getTransactionDate();
					data.put("transactionTime", year.substring(0, 2) +String.format("%06d", Integer.parseInt(date)) + String.format("%06d", Integer.parseInt(time)));
					data.put("transactionId", year.substring(0, 2) +String.format("%06d", Integer.parseInt(date)) + String.format("%06d", Integer.parseInt(time)));
				}
				data.put("cardBalance", getString(context.getPbocCardFunds()));
				data.put(NewlandMe30Pos.OnlineProcessKey.orderId.toString(), orderIdNow);
				// Only the first four characters of the expiry date are kept.
				data.put("cardExpiredDate", getString(context.getCardExpirationDate().substring(0,4)));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			offLine.saveOfflineData(data);
			onReturnTransactionResult(UMSSwipeBasic.TransactionResult.OFFLINE_ACCEPTED, data);
		} catch (Exception e) {
			e.printStackTrace();
			onError(UMSSwipeBasic.ErrorCode.COMM_ERROR, "IC卡交易发生错误");
		}
	}

	/**
	 * Sets the device clock from yyyyMMddHHmmss text; text that does not parse leaves the clock
	 * unchanged.
	 */
	private void setDeviceDate(String time) {
		DeviceManager deviceManager = (DeviceManager) device.getStandardModule(ModuleType.COMMON_DEVICEMANAGER);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	    
		try {
			Date date = sdf.parse(time);
			deviceManager.setDeviceDate(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	     
	    
	}

	/**
	 * Runs on the checkCard thread and blocks until a card is presented or the read ends. It sets
	 * the device clock, checks the order id and amount, picks the reader types from the PBOC
	 * option, waits on an EventWaiter and branches on the first opened reader: swiper, contact
	 * chip with the EMV controller, or contactless through startQpboc. Each card branch reports a
	 * check-card result before any transaction work continues.
	 */
	private void checkCard0(String orderId, String trackRandom, String authRandom, UMSSwipeBasic.PbocOption pbocOption,
			UMSSwipeBasic.TransactionType transType, int amount, String terminalTime, String identifier) {
		logger.debug("上层传递的交易参数:\norderId:"+orderId+"\ntrackRandom:"+trackRandom+"\nauthRandom:"+authRandom
				+"\npbocOption:"+pbocOption+"\ntransType:"+transType+"\namount:"+amount+"\nterminalTime:"+terminalTime
				+"\nidentifier:"+identifier);
		
		// The clock is set before any check, so it changes even when the order id or amount is
		// rejected.
		setDeviceDate(terminalTime);
		isICcardTrade = false;
		orderIdNow = orderId;
		int minLen = 12;
		// At least 12 characters are needed because the last 12 become the 6 BCD bytes at the
		// front of the random factor: "99887766554433221100" uses "554433221100".
		if(orderIdNow.length()<minLen){
			onError(UMSSwipeBasic.ErrorCode.INPUT_INVALID, "订单号长度小于12");
			return;
		}
		String newOrderId = orderIdNow.substring(orderIdNow.length() - minLen);

		UMSSwipeBasic.CheckCardResult checCardResult = UMSSwipeBasic.CheckCardResult.NONE;
		Hashtable<String, String> map = null;
		// Negative amounts are rejected; zero is accepted and only leaves the amount off the
		// screen text.
		if (amount < 0) {
			onError(UMSSwipeBasic.ErrorCode.INPUT_OUT_OF_RANGE, "金额输入有误");
			return;
		}

		// amount is in hundredths: 1234 becomes 12.34. Dividing an integer by 100 is always
		// exact, so the HALF_DOWN rounding never changes the value.
		BigDecimal bigDecimal = new BigDecimal(amount);
		BigDecimal divide = bigDecimal.divide(new BigDecimal(100));

		BigDecimal tradeAmount = divide.setScale(2, RoundingMode.HALF_DOWN);
		// Receives the reader-open event; awaitResult below blocks this thread until it arrives.
		EventWaiter<OpenCardReaderEvent> swipeListener = new EventWaiter<OpenCardReaderEvent>();
		CardReader cardReader = (CardReader) device.getStandardModule(ModuleType.COMMON_CARDREADER);
		if (cardReader == null) {
			String str = "开启读卡器失败";
			onNoDeviceDetected();
			return;
		}

		onWaitingForCard();
		String message = "\n\n     请使用银行卡";
		ModuleType[] readerTypes;
		// MSC_PAY opens only the swiper, ONLINE_CREDIT_FOR_LOAD only the contact slot, the offline
		// and combined options add contactless, and every other option opens swiper and contact.
		if (UMSSwipeBasic.PbocOption.MSC_PAY.equals(pbocOptionNow)) {
			readerTypes = new ModuleType[] { ModuleType.COMMON_SWIPER };
		} else {
			if (UMSSwipeBasic.PbocOption.ONLINE_OFFLINE_PAY.equals(pbocOptionNow)
					|| UMSSwipeBasic.PbocOption.OFFLINE_PAY.equals(pbocOptionNow)
					|| UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_BALANCE.equals(pbocOptionNow)
					|| UMSSwipeBasic.PbocOption.OFFLINE_INQUIRY_TRANSACTIONS.equals(pbocOptionNow)) {
				readerTypes = new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD, ModuleType.COMMON_NCCARD };
			} else if (UMSSwipeBasic.PbocOption.ONLINE_CREDIT_FOR_LOAD.equals(pbocOptionNow)) {
				readerTypes = new ModuleType[] { ModuleType.COMMON_ICCARD };
			} else {
				readerTypes = new ModuleType[] { ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD };
			}
		}

		this.amountString = tradeAmount.toString();
		map = new Hashtable<String, String>();
		try {
			String info = "";
			if (amount > 0) {
				info = info + "金额：" + tradeAmount.toString() + "元";
			}
			String screenText = info + message;
			onDisplayText("正在打开刷卡器：" + transType.toString());
			cardReader.openCardReader(readerTypes, TIMEOUT, TimeUnit.SECONDS, screenText, swipeListener);
			// awaitResult has no timeout of its own.
			swipeListener.awaitResult();
		} catch (Exception e) {
			e.printStackTrace();
			cardReader.closeCardReader();

			// A timeout is NO_RESPONSE with an empty map and any other failure BAD_SWIPE with a
			// null map; the reader is closed first in both cases.
			if (e instanceof ProcessTimeoutException) {
				checCardResult = UMSSwipeBasic.CheckCardResult.NO_RESPONSE;
				onReturnCheckCardResult(checCardResult, map);
				return;
			}

			checCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
			onReturnCheckCardResult(checCardResult, null);
			return;
		}
		OpenCardReaderEvent openCardReaderEvent = swipeListener.event;
		// A missing event after the wait is reported as BAD_SWIPE.
		if (null == openCardReaderEvent) {
			onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult.BAD_SWIPE, map);
			return;
		}

		if (null != openCardReaderEvent.getException()
				&& openCardReaderEvent.getException() instanceof ProcessTimeoutException) {
			checCardResult = UMSSwipeBasic.CheckCardResult.NO_RESPONSE;
			onReturnCheckCardResult(checCardResult, map);
			return;
		}

		ModuleType[] openedCardReaders = openCardReaderEvent.getOpenedCardReaders();
		// A cancelled or empty open result is reported as NONE at the end; a failed open is
		// BAD_SWIPE.
		if (!openCardReaderEvent.isUserCanceled() && openedCardReaders != null && openedCardReaders.length > 0) {
			if (!openCardReaderEvent.isSuccess()) {
				checCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
				onReturnCheckCardResult(checCardResult, map);
				return;
			}
			//拼接随机因子，设备根据该随机因子加密密文磁道
			byte[] randomFactor = ISOUtils.concat(ISOUtils.str2bcd(newOrderId, true),
					ISOUtils.str2bcd(trackRandom, true));
			
			// randomFactor holds the 6 BCD bytes of newOrderId followed by trackRandom in BCD. The same
			// bytes go to the swiper, startEmvUMS and startQpboc, so all three card paths use one
			// factor.
			logger.debug("orderid:"+ newOrderId +" trackRandom: "+ trackRandom+" anthrandom:"+authRandom);
			logger.debug("打开读卡器类型:" + openedCardReaders[0]);
			// Only the first opened reader is used.
			switch (openedCardReaders[0]) {
			case COMMON_SWIPER:
				Swiper swiper = (Swiper) device.getStandardModule(ModuleType.COMMON_SWIPER);
				try {								
					// Reads all three tracks without padding; the auth random is passed both as
					// hex bytes and as its text bytes, together with the combined random factor.
					readSwiperResult = swiper.readSwiperTrack(new SwiperReadModel[] { SwiperReadModel.READ_FIRST_TRACK,
							SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK }, TrackSecurityPaddingType.NONE, 1, ISOUtils.hex2byte(authRandom), randomFactor, "BY_YIHEBAO_MODEL", authRandom.getBytes());
					logger.debug("刷卡结果为:" + readSwiperResult.toString());
					
				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof ProcessTimeoutException) {
						checCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
						onReturnCheckCardResult(checCardResult, map);
						return;
					}
					checCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
					onReturnCheckCardResult(checCardResult, map);
					return;
				}

				// Only SUCCESS continues; any other code is BAD_SWIPE with a null map.
				if (readSwiperResult.getResultCode() != SwipRespCode.SUCCESS) {
					checCardResult = UMSSwipeBasic.CheckCardResult.BAD_SWIPE;
					onReturnCheckCardResult(checCardResult, null);
					return;
				}

				checCardResult = UMSSwipeBasic.CheckCardResult.MCR;
				map = new Hashtable<String, String>();
				try {
					initDeviceInfo();
					byte[] expiryAndServiceCode = readSwiperResult.getSecondTrackValidAndSeriveCode();
					// Seven bytes hold the expiry date in the first four and the service code in
					// the last three; any other length leaves both keys out.
					if(null != expiryAndServiceCode && expiryAndServiceCode.length == 7){//服务码与有效期合并返回
						byte[] date = new byte[4];
						System.arraycopy(expiryAndServiceCode, 0, date, 0, date.length);
						byte[] code = new byte[3];
						System.arraycopy(expiryAndServiceCode, 4, code, 0, code.length);
						String serviceCode = new String(code);
						String serviceType = serviceCode.substring(0,1);
						map.put(NewlandMe30Pos.CheckCardResultKey.serviceCode.getValue(), serviceCode);
						map.put(NewlandMe30Pos.CheckCardResultKey.expiryDate.getValue(), new String(date));
					}
					map.put(NewlandMe30Pos.CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
					map.put(NewlandMe30Pos.CheckCardResultKey.trackKsn.getValue(), readSwiperResult.getKsn());
					map.put(NewlandMe30Pos.CheckCardResultKey.maskedPAN.getValue(), readSwiperResult.getAccount().getAcctNo());
					map.put(NewlandMe30Pos.CheckCardResultKey.encTrack2Ex.getValue(), bytes2HexString(readSwiperResult.getSecondTrackData()));
					//附加数据：2字节长度+持卡人姓名，之后为16字节后续数据
					byte[] additionData = readSwiperResult.getAdditionData();
					byte[] nameLengthBytes = new byte[2];//第一段数据长度
					System.arraycopy(additionData, 0, nameLengthBytes, 0, nameLengthBytes.length);
					// Additional data is a two-byte length, that many name bytes, then 16 trailing
					// bytes; shorter data throws, the name key is skipped, and the result is still
					// sent.
					int lenth = ISOUtils.bytesToInt(nameLengthBytes, 0, 2, true);
					byte[] nameBytes = new byte[lenth];//第一段数据
					System.arraycopy(additionData, 2, nameBytes, 0, nameBytes.length);
					int trailingOffset = 2 + lenth;
					byte[] trailingData = new byte[16];//后续数据
					System.arraycopy(additionData, trailingOffset, trailingData, 0, trailingData.length);
					map.put(NewlandMe30Pos.CheckCardResultKey.cardholderName.getValue(), new String(nameBytes));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Device authorisation sits outside the try, so a failure here ends checkCard0
				// without a check-card result, and checkCard only prints it.
				AuthorizeDeviceResponse authorizeDeviceResponse = ((SecurityModule) device
						.getStandardModule(ModuleType.COMMON_SECURITY))
								.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
				map.put(NewlandMe30Pos.CheckCardResultKey.authData.getValue(),bytes2HexString(authorizeDeviceResponse.getAuthOutputData()));
				onReturnCheckCardResult(checCardResult, map);
				break;
			case COMMON_ICCARD:
				// The controller is created before the ICC result is posted and before the EMV run
				// starts, so the listener can use it from the first callback.
				checCardResult = UMSSwipeBasic.CheckCardResult.ICC;
				EmvModule emv = (EmvModule) device.getStandardModule(ModuleType.COMMON_EMV);
				controller = emv.getEmvTransController(emvControllerListener);
				map = new Hashtable<String, String>();
				initDeviceInfo();
				map.put(NewlandMe30Pos.CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
				AuthorizeDeviceResponse authorizeDeviceResponse1 = ((SecurityModule) device
						.getStandardModule(ModuleType.COMMON_SECURITY))
								.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
				map.put(NewlandMe30Pos.CheckCardResultKey.authData.getValue(),bytes2HexString(authorizeDeviceResponse1.getAuthOutputData()));
				onReturnCheckCardResult(checCardResult, map);
				
				onStartPboc();
				
				int processingCode = 0X00;
				int innerCode = 0X01;
				boolean isForceOnline = false;
				// Processing and inner codes per option, passed straight to startEmvUMS;
				// GET_TRACK2 keeps the defaults with forced online, and AUTHORIZATION leaves
				// forced online false.
				switch (pbocOptionNow) {
				case OFFLINE_INQUIRY_BALANCE:
					processingCode = 0X31;
					innerCode = 0X25;
					isForceOnline = false;
					break;
				case OFFLINE_INQUIRY_TRANSACTIONS:
					processingCode = 0X0A;
					innerCode = 0X0A;
					isForceOnline = false;
					break;
				case ONLINE_PAY:
					processingCode = 0X00;
					innerCode = 0X01;
					isForceOnline = true;
					break;
				case ONLINE_CREDIT_FOR_LOAD:
					processingCode = 0X60;
					innerCode = 0X21;
					isForceOnline = true;
					break;
				case ONLINE_CANCEL:
					processingCode = 0X31;
					innerCode = 0X0d;
					isForceOnline = true;
					break;
				case ONLINE_OFFLINE_PAY:
					processingCode = 0X00;
					innerCode = 0X01;
					isForceOnline = false;
					break;
				case ONLINE_INQUIRY:
					processingCode = 0X31;
					innerCode = 0X0d;
					isForceOnline = true;
					break;
				case GET_TRACK2:
					isForceOnline = true;
					break;
				case OFFLINE_PAY:
					processingCode = 0X00;
					innerCode = 0X0b;
					isForceOnline = false;
					break;
				case AUTHORIZATION:
					processingCode = 0X03;
					innerCode = 0X0C;
					break;
				default:
					break;
				}
				try {
					// isCancel is set here and cleared in onRequestOnline, which lets
					// onEmvFinished tell apart a run that never reached the online step.
					isCancel = true;
					isICcardTrade = true;
					
					// A TRANSFER transaction overrides both codes whatever the option.
					if (transType.equals(UMSSwipeBasic.TransactionType.TRANSFER)) {
						innerCode = 0X06;
						processingCode = 0X28;
					}
					logger.debug("ic卡交易参数:");
					logger.debug("processedCode:" + processingCode + "\ninnercode:"
							+ innerCode + "\ntradeAmount:" + tradeAmount + "\norderIdNow:"
							+ orderIdNow+"\nidentifier:"+identifier + "\nforceOnline:" + isForceOnline
							+ "\nflowbcd:" + Arrays.toString(randomFactor));
					controller.startEmvUMS(processingCode, innerCode, tradeAmount, orderIdNow, identifier,
							isForceOnline, randomFactor);
				} catch (Exception e) {
					e.printStackTrace();
					onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "IC卡交易发生错误");
					controller.cancelEmv();
					return;
				}
				break;
			case COMMON_NCCARD:
				// Contactless: the authorisation is inside a try, so the QPASS result is sent even
				// if it fails, and startQpboc then runs on this same thread.
				checCardResult = UMSSwipeBasic.CheckCardResult.QPASS;
				map = new Hashtable<String, String>();
				try {
					initDeviceInfo();
					map.put(NewlandMe30Pos.CheckCardResultKey.deviceId.getValue(), deviceInfo.getCsn());
					AuthorizeDeviceResponse authorizeDeviceResponse2 = ((SecurityModule) device
							.getStandardModule(ModuleType.COMMON_SECURITY))
									.authorizeDevice(ISOUtils.str2bcd(authRandom, true));
					map.put(NewlandMe30Pos.CheckCardResultKey.authData.getValue(),bytes2HexString(authorizeDeviceResponse2.getAuthOutputData()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				onReturnCheckCardResult(checCardResult, map);
				isICcardTrade = true;
				logger.debug("非接交易参数:");
				logger.debug("pbocOption:" + pbocOptionNow + "\ntradeAmount:" + tradeAmount
						+ "\norderId:" + newOrderId+"\nidentifier:"+identifier + "\nflowbcd:" + Arrays.toString(randomFactor));
				startQpboc(pbocOptionNow, tradeAmount, randomFactor, newOrderId,identifier);
				break;
			default:
				onError(UMSSwipeBasic.ErrorCode.UNKNOWN, "不支持的刷卡类型");
				return;
			}
		} else {
			checCardResult = UMSSwipeBasic.CheckCardResult.NONE;
			onReturnCheckCardResult(checCardResult, map);
		}
	}

	/**
	 * Copies the values into final locals for the anonymous Runnable and posts the call to
	 * mHandler's thread, where a null delegate drops it. The other callback helpers below follow
	 * the same pattern.
	 */
	private void onReturnPINResult(UMSSwipeBasic.PINResult result, String ksn, String pin) {
		final String ksnFinal = ksn;
		final UMSSwipeBasic.PINResult resultFinal = result;
		final String pinFinal = pin;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnPINResult(resultFinal, ksnFinal, pinFinal);
			}
		});
	}

	/**
	 * Logs the error at error level before posting it, so it is recorded even when no delegate is
	 * set.
	 */
	private void onError(UMSSwipeBasic.ErrorCode code, String msg) {
		logger.error("交易发生错误，ErrorCode:"+code+",message:"+msg);
		final UMSSwipeBasic.ErrorCode errorCode = code;
		final String msgFinal = msg;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onError(errorCode, msgFinal);
			}
		});
	}

	/**
	 * Posts the map object itself, not a copy, so writes made to that table before the delegate
	 * runs are visible to it.
	 */
	private void onRequestOnlineProcess(Hashtable<String, String> data) {
		logger.debug("onRequestOnlineProcess:");
		final Hashtable<String, String> onlineData = data;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onRequestOnlineProcess(onlineData);
					logger.debug("data:\n" + LogUtil.formatHashTable(onlineData));
				}
			}
		});

	}

	/**
	 * Logs the result and its map on the calling thread; decodeData is null on some BAD_SWIPE
	 * paths.
	 */
	private void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> decodeData) {
		logger.debug("onReturnCheckCardResult");
		logger.debug("CheckCardResult:"+result);
		logger.debug("decodeData"+LogUtil.formatHashTable(decodeData));
		final UMSSwipeBasic.CheckCardResult result1 = result;
		final Hashtable<String, String> decodeDataFinal = decodeData;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnCheckCardResult(result1, decodeDataFinal);
				}
			}
		});
	}

	/**
	 * Exit point for transaction outcomes: approvals, declines, cancels, offline acceptance and
	 * reversal results arrive here and reach the delegate in posting order.
	 */
	private void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result,
			Hashtable<String, String> decodeData) {
		logger.debug("onReturnTransactionResult");
		logger.debug("TransactionResult:" + result);
		logger.debug("decodeData:\n" + LogUtil.formatHashTable(decodeData));
		
		final UMSSwipeBasic.TransactionResult reslut1 = result;
		final Hashtable<String, String> wrapMap = decodeData;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnTransactionResult(reslut1, wrapMap);
				}
			}
		});
	}

	private void onDisplayText(String text) {
		final String wrapTxt = text;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onDisplayText(wrapTxt);
				}
			}
		});
	}

	private void onWaitingForCard() {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onWaitingForCard();
				}
			}
		});
	}

	private void onStartPboc() {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onStartPboc();
			}
		});
	}

	private void onReturnUpdateRIDResult(boolean result) {
		final boolean result2 = result;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnUpdateRIDResult(result2);
			}
		});
	}

	private void onReturnPowerOnIccResult(boolean success, String type, String atr, int atrLen) {
		final boolean result2 = success;
		final String type1 = type;
		final String atr1 = atr;
		final int atrLen1 = atrLen;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnPowerOnIccResult(result2, type1, atr1, atrLen1);
				}
			}
		});

	}

	private void onReturnPowerOffIccResult(boolean result) {
		final boolean result2 = result;
				
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnPowerOffIccResult(result2);
			}
		});
	}

	private void onReturnApduResult(boolean success, String apdu, int apduLen) {
		final boolean success1 = success;
		final String apdu1 = apdu;
		final int apduLen1 = apduLen;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnApduResult(success1, apdu1, apduLen1);
			}
		});
	}

	private void onReturnUpdateAIDResult(final boolean result) {
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnUpdateAIDResult(result);
			}
		});
	}

	private void onDeviceDisconnected() {
		logger.debug("----------------------->onDeviceDisconnected");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onDeviceDisconnected();
			}
		});
	}

	private void onDeviceConnected() {
		logger.debug("---------------------->onDeviceConnected");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onDeviceConnected();
			}
		});

	}

	private void onReturnCheckDeviceResult(boolean result) {
		final boolean result2 = result;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnCheckDeviceResult(result2);
			}
		});

	}

	private void onReturnDeviceInfo(Hashtable<String, String> map) {
		final Hashtable<String, String> wrapMap = map;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnDeviceInfo(wrapMap);
			}
		});
	}

	private void onReturnAuthenticateDeviceResult(String respone, String deviceId) {
		final String wrapRespone = respone;
		final String wrapId = deviceId;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnAuthenticateDeviceResult(wrapRespone, wrapId);
			}
		});
	}

	private void onReturnKsn(Hashtable<String, String> map) {
		logger.debug("onReturnKsn()");
		logger.debug("ksnData:"+LogUtil.formatHashTable(map));
		final Hashtable<String, String> ksnData = map;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnKsn(ksnData);
			}
		});
	}

	private void onNoDeviceDetected() {
		logger.debug("----------------->onNoDeviceDetected");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onNoDeviceDetected();
			}
		});
	}

	private void onReturnOfflineInquiry(Hashtable<String, Object> map) {
		final Hashtable<String, Object> wrapMap = map;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnOfflineInquiry(wrapMap);
			}
		});
	}
	
	private void onReturnPAN(String PAN) {
		final String pan = PAN;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnPAN(pan);
			}
		});
	}

	private void onBatteryLow(UMSSwipeBasic.BatteryStatus batteryStatus) {
		final UMSSwipeBasic.BatteryStatus status = batteryStatus;
		logger.debug("---------------------------->onBatteryLow");
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onBatteryLow(status);
			}
		});
	}

	/**
	 * Maps a printer result to the delegate's print result: NORMAL to OK, OUTOF_PAPER to NO_PAPER,
	 * anything else to FAIL.
	 */
	private UMSSwipeBasic.PrintInfoResult doResult(PrinterResult result) {
		UMSSwipeBasic.PrintInfoResult mResult = UMSSwipeBasic.PrintInfoResult.OK;
		if (result != PrinterResult.NORMAL) {
			if (result == PrinterResult.OUTOF_PAPER) {
				mResult = UMSSwipeBasic.PrintInfoResult.NO_PAPER;
			} else {
				mResult = UMSSwipeBasic.PrintInfoResult.FAIL;
			}
		}
		return mResult;
	}

	private void onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult result) {
		final UMSSwipeBasic.PrintInfoResult result2 = result;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnPrintInfoResult(result2);
			}
		});
	}

	private void onReturnUpgradeFirmwareProgress(UMSSwipeBasic.UpgradeFirmwareInfo info, String progress) {
		final UMSSwipeBasic.UpgradeFirmwareInfo info2 = info;
		final String progressFinal = progress;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnUpgradeFirmwareProgress(info2, progressFinal);
			}
		});

	}
	
	private void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> tansInfo) {
		final Hashtable<String, String> wrapMap = tansInfo;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null)
					umsSwipeBasicDelegate.onReturnGetOfflineTransactionInfoResult(wrapMap);
			}
		});
	}

	private void onReturnGetOfflineTransactionsResult(int numberOfTransactions,
			ArrayList<Hashtable<String, String>> offlineTransactions) {
		final int count = numberOfTransactions;
		final ArrayList<Hashtable<String, String>> offlineTransactionsFinal = offlineTransactions;
		mHandler.post(new Runnable() {
			public void run() {
				if (umsSwipeBasicDelegate != null) {
					umsSwipeBasicDelegate.onReturnGetOfflineTransactionsResult(count, offlineTransactionsFinal);
				}
			}
		});
	}

	/**
	 * 设置是否开启调试日志
	 * @param enabled 设置是否开启log
	 */
	@Override
	public void logSwitch(boolean enabled) {
		// Assigns a static flag, so the setting applies to every user of LogModel in the process.
		LogModel.isDebugEnabled = enabled;
	}

	
	 /**
	  * One-shot bridge from the device's event callback to a blocking wait: onEvent stores the
	  * event and sets ready under the lock, and awaitResult returns at once if ready is already
	  * set, otherwise it waits for the notify.
	  */
	 private class EventWaiter<T extends DeviceEvent> implements DeviceEventListener<T>{  
		 
        private final Object lock = new Object();  
        private boolean ready = false;  
        
        private T event;  
        @Override  
        public void onEvent(T event, Handler handler) { 
            // The event is assigned before the lock is taken; the waiting thread reads it only
            // after ready has been set.
            this.event = event; 
            synchronized (lock) {  
                ready = true;  
                lock.notify();  
            }  
        }  
        @Override  
        public Handler getUIHandler() {  
            return null;  
        }  
        void awaitResult() throws InterruptedException {  
            synchronized (lock) {  
                // The ready check under the lock keeps an event that arrived before awaitResult
                // from being missed.
                if (!ready)  
                    lock.wait();  
            }  
        }  
    }

}
