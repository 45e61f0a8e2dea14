/*
 * Runnable that, when run, starts an ActivateCardAction for its driver over the driver's service
 * connector.
 */
package com.landicorp.android.umsapi;

class DriverRunnable
  implements Runnable
{
  final NativeSwipeICCServiceDriver driver;

  DriverRunnable(NativeSwipeICCServiceDriver driver)
  {
    this.driver = driver;
  }

  @Override
  public void run() {
    new ActivateCardAction(this, this.driver.serviceConnector).start();
  }
}
