package com.landicorp.android.umsapi;

import android.os.RemoteException;
import android.util.Log;

import com.landicorp.android.umsapi.service.ServiceAction;
import com.landicorp.android.umsapi.service.ServiceBinder;
import com.dorsaza.api.aidl.DeviceService;

/**
 * Aborts readers through the service, choosing which ones from the driver's flags for the current
 * check.
 */
class AbortCardReaderTask extends ServiceAction
{
  final NativeSwipeICCServiceDriver driver;

  AbortCardReaderTask(NativeSwipeICCServiceDriver driver, ServiceBinder connector)
  {
    super(connector);
    this.driver = driver;
  }

  @Override
  protected void execute(DeviceService deviceService) throws RemoteException {
    Log.d("[NativeSwipeICCServiceDriver]", "---------------------abortMagCardReader-----abortRFCardReader--------------");

    // Each abort depends on its own flag, and the reader's enabled flag is cleared before its
    // abort call. If neither searchRf nor searchMag is set, nothing is aborted.
    if (this.driver.searchRf) {
      this.driver.rfEnabled = false;
      getRfReader("USERCARD").abort();
    }
    if (this.driver.searchMag) {
      this.driver.magEnabled = false;
      getMagReader().abort();
    }
  }
}
