/*
 * Walks one record file through the store module. A query made before initialisation fails, then
 * initRecord creates the file, records are added and counted, fetched by position or by search
 * key, and rewritten in place.
 */
package com.newland.me.store;

import com.newland.me.ConnectedDeviceTest;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.store.StoreModule;
import com.newland.mtype.module.common.store.StoreModule.ExecuteResultType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class StoreModuleImplTest extends ConnectedDeviceTest {

	@Test
	public void recordsAreAddedCountedFoundAndUpdated() {
		StoreModule store = module(ModuleType.COMMON_STORE);
		try {
			store.getRecordCount("offline");
			fail();
		} catch (DeviceInvokeException e) {
			// Before initRecord the count query raises DeviceInvokeException with native code 06.
			assertEquals("06", e.getNativeCode());
		}
		// as the offline storage initialises its file: 512-byte records, search field 0..13
		store.initRecord("offline", 512, 0, 14, 100, 1);
		assertEquals(ExecuteResultType.SUCCESS, store.addRecord("offline", "20161216000001|12.00|".getBytes()));
		assertEquals(ExecuteResultType.SUCCESS, store.addRecord("offline", "20161216000002|8.00|".getBytes()));
		// 513 bytes is one past the 512-byte record size, so the record is refused and the count
		// stays at 2.
		assertEquals(ExecuteResultType.LENGTH_TOO_LONG, store.addRecord("offline", new byte[513]));
		assertEquals(2, store.getRecordCount("offline"));
		// Index 2 with empty keys fetches by position, and positions follow insertion order
		// starting at 1.
		assertEquals("20161216000002|8.00|", new String(store.getRecord("offline", 2, new byte[0], new byte[0])));
		// Index 0 with a key searches the 14-byte field at offset 0, which "20161216000001" fills
		// exactly, so it finds the first record.
		assertEquals("20161216000001|12.00|",
				new String(store.getRecord("offline", 0, "20161216000001".getBytes(), new byte[0])));
		assertEquals(ExecuteResultType.SUCCESS,
				store.updateRecord("offline", 0, "20161216000001".getBytes(), new byte[0], "".getBytes()));
		// The update found the first record by its key, so reading position 1 now gives the empty
		// content.
		assertEquals("", new String(store.getRecord("offline", 1, new byte[0], new byte[0])));
	}
}
