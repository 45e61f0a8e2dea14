/*
 * Keeps offline transaction records in the device's common store file, one record per transaction,
 * each made of field values joined with "|" in the order of keys. saveOfflineData appends a
 * record, getOfflineData fetches one by its 14-character id, getOfflineRecords lists records that
 * still carry a valid id, and comfirmOffline blanks one. A single shared instance holds the device
 * last passed to getInstance. initOfflineFile (re)creates the file when a count probe fails or a
 * device call reports native code "06".
 */
package com.newland.umsswipe.impl;

import android.util.Log;

import com.newland.mtype.Device;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.store.StoreModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OffLineStorageManager {
	private static final String OffLineFileName = "offlineFile";
	/**
	 * These values are passed to initRecord. The search field covers the first 14 bytes, which is
	 * where saveOfflineData writes the transaction id, since that is the first key.
	 */
	private static final int OfflineFile_Len = 512;
	private static final int searchField1Offset = 0;
	private static final int searchField1Len = 14;
	private static final String TAG = "OffLineStorageManager";

	public static final String transactionId = "transactionId";
	public static final String identifier = "identifier";
	public static final String transactionTime = "transactionTime";
	public static final String transactionAmount = "transactionAmount";
	public static final String cardBalance = "cardBalance";
	public static final String cardExpiredDate = "cardExpiredDate";
	/**
	 * This order defines the field positions in stored records. Reordering it would make existing
	 * records read back under the wrong keys.
	 */
	private String[] keys = new String[] { transactionId, transactionTime,
			transactionAmount, cardBalance,
			NewlandMe30Pos.OnlineProcessKey.cardSeqNum.toString(),
			NewlandMe30Pos.OnlineProcessKey.PAN.toString(),
			NewlandMe30Pos.OnlineProcessKey.icData.toString(),
			NewlandMe30Pos.OnlineProcessKey.pbocKsn.toString(),
			NewlandMe30Pos.OnlineProcessKey.orderId.toString(), cardExpiredDate, identifier };

	private Device device;
	private Object datastring;
	static OffLineStorageManager offLineStorageManager;

	private OffLineStorageManager() {
	};

	/**
	 * Every call replaces the device on the one shared instance, so earlier holders also switch to
	 * the most recent device.
	 */
	public static OffLineStorageManager getInstance(Device device) {
		if (offLineStorageManager == null) {
			offLineStorageManager = new OffLineStorageManager();
		}
		offLineStorageManager.device = device;
		return offLineStorageManager;
	}

	/**
	 * 脱机交易id
	 * 
	 * @return
	 */
	public static String getTransactionId() {
		// The pattern gives 14 digits, which matches searchField1Len and the length check in
		// getOfflineRecords. Two calls within the same second return the same id.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String transactionId = sdf.format(new Date());
		Log.d("OffLineStorageManager", "脱机非接交易id=" + transactionId);
		return transactionId;
	}

	/**
	 * 存储脱机数据
	 * 
	 * @param data
	 * 
	 */
	public void saveOfflineData(Hashtable<String, String> data) {
		try {
			String datastring = "";
			for (String key : keys) {
				// A missing key adds the text "null" because of string concatenation. For example,
				// {transactionId=20200101120000} alone gives "20200101120000|null|null|...". A
				// null table throws here and is rethrown as a RuntimeException.
				datastring += data.get(key) + "|";
			}
			Log.d(TAG, datastring+"");
			StoreModule storeModule = (StoreModule) device
					.getStandardModule(ModuleType.COMMON_STORE);
			// 写脱机流水
			try {
				// The count only probes whether the file exists. If the probe fails, the file is
				// created before the record is added.
				int recordCount = storeModule.getRecordCount(OffLineFileName);
				Log.d(TAG, "脱机流水数量：" + recordCount);
			} catch (Exception e) {
				e.printStackTrace();
				initOfflineFile();
			}
			storeModule.addRecord(OffLineFileName, datastring.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			// A device call reporting "06" reinitialises the file, but the failure is still
			// rethrown in every case, so the record is not retried.
			if (e instanceof DeviceInvokeException
					&& ((DeviceInvokeException) e).getNativeCode().equals("06")) {
				initOfflineFile();
			}
			throw new RuntimeException(e);
		}

	}
 
	/**
	 * 获取存储数据
	 * 
	 * @param searchKey
	 * @return
	 */
	public Hashtable<String, String> getOfflineData(String searchKey) {
		Hashtable<String, String> result = null;
		try {
			// The table is created first, so callers get an empty or partly filled table rather
			// than null on failure.
			result = new Hashtable<String, String>();
			StoreModule storeModule = (StoreModule) device
					.getStandardModule(ModuleType.COMMON_STORE);
			byte[] offdataByte = storeModule.getRecord(OffLineFileName,
					searchField1Offset, searchKey.getBytes(),
					new byte[] {});
			String record = new String(offdataByte);
			Log.d(TAG, record);
			// split drops trailing empty strings, so the final "|" adds no element. Fields beyond
			// the length of keys are ignored.
			String[] value = splitRecord(record);
			// 遍历业务数据的key和value
			for (int i = 0; i < value.length && i < keys.length; i++) {
				result.put(keys[i], value[i]);
			}
		} catch (Exception e) {
			// Errors are not rethrown. A null searchKey, for instance, ends here and yields an
			// empty table.
			e.printStackTrace();
			if (e instanceof DeviceInvokeException
					&& ((DeviceInvokeException) e).getNativeCode().equals("06")) {
				System.out
						.println(((DeviceInvokeException) e).getNativeCode());
				initOfflineFile();
			}
		}
		return result;
	}

	/**
	 * 获取存储数据列表
	 * 
	 * @return
	 */
	public ArrayList<Hashtable<String, String>> getOfflineRecords() {
		ArrayList<Hashtable<String, String>> list = new ArrayList<Hashtable<String, String>>();
		String recordId = "0";
		try {
			StoreModule storeModule = (StoreModule) device
					.getStandardModule(ModuleType.COMMON_STORE);
			int recordcount = storeModule.getRecordCount(OffLineFileName);
			// Records are read by index, counting from 1 up to the stored count.
			for (int i = 1; i <= recordcount; i++) {
				byte[] offDaya = storeModule.getRecord(OffLineFileName, i,
						new byte[] {}, new byte[] {});
				String dataStr = "";
				if (offDaya != null) {
					dataStr = new String(offDaya);
				}
				String[] value = splitRecord(dataStr);
				// A record blanked by comfirmOffline reads as "". Splitting it gives [""], whose
				// length 0 differs from 14, so it is skipped.
				recordId = value[0];
				if (recordId == null || recordId.equals("0")
						|| recordId.length() != searchField1Len) {
					continue;
				}
				Hashtable<String, String> result = new Hashtable<String, String>();
				for (int j = 0; j < value.length && j < keys.length; j++) {
					result.put(keys[j], value[j]);
				}
				list.add(result);
			}
			Log.d(TAG, "脱机流水数量：" + list.size());
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof DeviceInvokeException
					&& ((DeviceInvokeException) e).getNativeCode().equals("06")) {
				System.out
						.println(((DeviceInvokeException) e).getNativeCode());
				initOfflineFile();
			}
		}
		return list;

	}
 
	private String getData(String s) {
		if (s == null) {
			return "";
		}
		return s;
	}

	/**
	 * 确认脱机数据
	 * 
	 * @param searchKey
	 */
	public void comfirmOffline(String searchKey) {
		// Unlike the other store methods, device exceptions are not caught here and reach the
		// caller.
		StoreModule storeModule = (StoreModule) device
				.getStandardModule(ModuleType.COMMON_STORE);
		// Overwrites the matching record with empty content, which hides it from
		// getOfflineRecords.
		storeModule.updateRecord(OffLineFileName, searchField1Offset,
				searchKey.getBytes(), new byte[] {}, "".getBytes());
	}

	private String[] splitRecord(String offdataStr) {
		return offdataStr.split("\\|");
	}

	public void initOfflineFile() {
		try {
			StoreModule storeModule = (StoreModule) device
					.getStandardModule(ModuleType.COMMON_STORE);
			// Failures are only printed, so callers cannot tell whether the file was created.
			storeModule.initRecord(OffLineFileName, OfflineFile_Len,
					searchField1Offset, searchField1Len, 100, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
