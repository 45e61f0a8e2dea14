package com.landicorp.liu.comm.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

class BluetoothManager$SetupConnectionThread extends Thread
{

  final BluetoothManager bluetoothManager;
  private BluetoothSocket mmSocket;
  private final BluetoothDevice btdevice;
  private int RfCommMethodFlag1;
  private int RfCommMethodFlag2;
  private int RfCommMethodFlag3;


  /**
   * Builds the first socket here, so run() only waits and connects. Loads rfCommMethod, sleepTime
   * and needPair into the manager from the saved parameter file, or from mBluetoothCommParameter
   * when nothing is loaded.
   */
  public BluetoothManager$SetupConnectionThread(BluetoothManager bluetoothmanager, BluetoothDevice bluetoothdevice)
  {
    super();
    this.bluetoothManager = bluetoothmanager;

    BluetoothCommParam blueloadpar = null;
    BluetoothSocket socket = null;
    this.btdevice = bluetoothdevice;
    this.RfCommMethodFlag1 = 0;
    this.RfCommMethodFlag2 = 0;
    this.RfCommMethodFlag3 = 0;

    blueloadpar = bluetoothmanager.loadBluetoothCommParameterFromFileSystem(BluetoothManager.mContext);
    if (blueloadpar == null)
    {
      Log.d("BluetoothCommManager", "load par from FileSystem failed, load it from base table");
      bluetoothmanager.rfCommMethod = bluetoothmanager.mBluetoothCommParameter.XCP_getRfCommMethod();
      bluetoothmanager.sleepTime = bluetoothmanager.mBluetoothCommParameter.XCP_getSleepTime();
      bluetoothmanager.needPair = bluetoothmanager.mBluetoothCommParameter.XCP_getNeedPair();

      Log.d("BluetoothCommManager", "phone model=" + Build.MODEL + ",RfCommMethod=" + bluetoothmanager.rfCommMethod + ",sleepTime=" + bluetoothmanager.sleepTime + ",needPair=" + bluetoothmanager.needPair);

      // needPairReturn takes the same needPair value on both load paths.
      BluetoothManager.needPairReturn = bluetoothmanager.needPair;
    }
    else
    {
      Log.d("BluetoothCommManager", "load par from FileSystem successful");
      bluetoothmanager.rfCommMethod = blueloadpar.XCP_getRfCommMethod();
      bluetoothmanager.sleepTime = blueloadpar.XCP_getSleepTime();
      bluetoothmanager.needPair = blueloadpar.XCP_getNeedPair();

      Log.d("BluetoothCommManager", "phone model=" + Build.MODEL + ",RfCommMethod=" + bluetoothmanager.rfCommMethod + ",sleepTime=" + bluetoothmanager.sleepTime + ",needPair=" + bluetoothmanager.needPair);

      BluetoothManager.needPairReturn = bluetoothmanager.needPair;
    }
    Log.d("BluetoothCommManager", "Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);

    // Below API level 10, method 3 is always used, whatever was loaded.
    if (Build.VERSION.SDK_INT < 10) {
      Log.d("BluetoothCommManager", "Build.VERSION.SDK_INT<10,use RfCommMethod 3");
      bluetoothmanager.rfCommMethod = 3;
    }

    // A loaded value of 2 is replaced by 3 before any socket is created.
    if(bluetoothmanager.rfCommMethod == 2){
      Log.d("BluetoothCommManager", "base table indicate RfCommMethod=2,change it to use RfCommMethod 3");
      bluetoothmanager.rfCommMethod = 3;
    }

    // Only the flag of the method used here is set to 1. run() reads these flags to skip fallbacks
    // already tried and to pick RfCommMethodNum.
    try
    {
      if (bluetoothmanager.rfCommMethod == 1)
      {
        Log.d("BluetoothCommManager", "RfCommMethod=1,phone model=" + Build.MODEL);
        this.RfCommMethodFlag1 = 1;
        socket = ClsUtils.createInsecureRfcommSocketToServiceRecord(bluetoothdevice.getClass(), bluetoothdevice, BluetoothManager.SPP_UUID);
      }
      else if (bluetoothmanager.rfCommMethod == 2)
      {
        Log.d("BluetoothCommManager", "RfCommMethod=2,phone model=" + Build.MODEL);
        this.RfCommMethodFlag2 = 1;
        socket = ClsUtils.createInsecureRfcommSocket(
            bluetoothdevice.getClass(), bluetoothdevice,6);
      }
      else if (bluetoothmanager.rfCommMethod == 3)
      {
        Log.d("BluetoothCommManager", "RfCommMethod=3,phone model=" + Build.MODEL);
        this.RfCommMethodFlag3 = 1;
        socket = bluetoothdevice.createRfcommSocketToServiceRecord(BluetoothManager.SPP_UUID);
      }
      else
      {
        // Any value other than 1, 2 or 3 is treated as method 1 and written back, so later saves
        // store 1.
        Log.d("BluetoothCommManager", "RfCommMethod is default,phone model=" + Build.MODEL);
        this.RfCommMethodFlag1 = 1;
        bluetoothmanager.rfCommMethod = 1;
        socket = ClsUtils.createInsecureRfcommSocketToServiceRecord(bluetoothdevice.getClass(), bluetoothdevice, BluetoothManager.SPP_UUID);
      }
    }
    catch (IOException e) {
      Log.e("BluetoothCommManager", "create() failed",
        e);
    } catch (IllegalArgumentException e) {
      Log.e("BluetoothCommManager", "IllegalArgumentException-", e);
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      Log.e("BluetoothCommManager", "NoSuchMethodException-", e);
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      Log.e("BluetoothCommManager", "IllegalAccessException-", e);
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      Log.e("BluetoothCommManager", "InvocationTargetException-", e);
      e.printStackTrace();
    }
    // If any creation step threw, socket is still null here. run() then skips the first attempt
    // and goes straight to the fallbacks.
    this.mmSocket = socket;
  }


  /**
   * Tries the configured method first, then fallbacks, and reports through mSetupConnectionSuccess
   * and mSetupConnectionCondition. Example with method 3, sleepTime 1000, needPair 0 and every
   * connect failing: sleeps are 1 s, then 1 s + 3 s on a new socket, then 1 s + 3 s for method 1,
   * then 1 s before method 3 is skipped. That is 10 s of sleep plus connect time.
   */
  @Override
  public void run(){
    Log.i("BluetoothCommManager", "BEGIN ConnectThread ");
    int connectedFlag = 0;

    // A user break always clears the manager's thread reference and sets success to false before
    // the condition is opened.
    if (this.bluetoothManager.isBreakOpenProcess)
    {
      Log.e("BluetoothCommManager", "user BreakOpenProcess--1");
      if (this.bluetoothManager.mSetupConnectionThread != null)
        this.bluetoothManager.mSetupConnectionThread = null;
      this.bluetoothManager.mSetupConnectionSuccess = false;
      this.bluetoothManager.mSetupConnectionCondition.open();
      return;
    }
    if (this.mmSocket != null)
    {
      // Only exactly 1000 takes the short-wait path with its own retry. Any other saved value
      // waits 3 s and has no retry.
      if (this.bluetoothManager.sleepTime == 1000)
      {
        try {
          Log.d("BluetoothCommManager",
            "BEGIN mmSocket.connect()--0--sleep 1s--par file indicate sleep 1s");
          // A device that needs pairing and was not bonded last time waits 3 s instead of 1 s
          // before the first connect.
          if (this.bluetoothManager.needPair == 1)
          {
            if (this.bluetoothManager.bondedLastTime)
              Log.d("BluetoothCommManager",
                "par file indicate need pair,bonded Last Time,so sleep 1s");
            else
              Log.d("BluetoothCommManager",
                "par file indicate need pair,not bonded Last Time,so sleep 3s");
            if (this.bluetoothManager.bondedLastTime)
              Thread.sleep(1000L);
            else
              Thread.sleep(3000L);
          } else {
            Log.d("BluetoothCommManager",
              "par file indicate need not pair,so sleep 1s");
            Thread.sleep(1000L);
          }

          Log.d("BluetoothCommManager", "BEGIN mmSocket.connect()");

          mmSocket.connect();

          connectedFlag = 1;

          // Method 1 wins if more than one flag is set. In this path only one flag is set.
          if (this.RfCommMethodFlag1 == 1)
            BluetoothManager.RfCommMethodNum = 1;
          else {
            if (this.RfCommMethodFlag2 == 1)
              BluetoothManager.RfCommMethodNum = 2;
            else if (this.RfCommMethodFlag3 == 1) {
              BluetoothManager.RfCommMethodNum = 3;
            }
          }
          // On success the working method is saved with sleepTime 1000, so the next open takes
          // this path again.
          this.bluetoothManager.sleepTime = 1000;
          BluetoothCommParam mmBluetoothCommParameter = new BluetoothCommParam(
            this.bluetoothManager.rfCommMethod,
            this.bluetoothManager.sleepTime,
            this.bluetoothManager.needPair);
          boolean saveOK = this.bluetoothManager
            .saveBluetoothCommParameterToFileSystem(BluetoothManager.mContext,
            mmBluetoothCommParameter);
          if (!saveOK)
            Log.e("BluetoothCommManager",
              "saveBluetoothCommParameterToFileSystem() failed");
        }
        catch (IOException e) {
          Log.e("BluetoothCommManager", "connect failed--1--" + "IOException" +
            "--message=" + e.getMessage());
          // cancel() closes and nulls the socket when the manager still points at this thread. The
          // retry below therefore builds a new socket rather than reusing this one.
          if (this.bluetoothManager.mSetupConnectionThread != null)
            this.bluetoothManager.mSetupConnectionThread.cancel();
          connectedFlag = 0;
          // "Host is down" ends the whole attempt. No retry or fallback is run after it.
          if (e.getMessage().contains("Host is down"))
          {
            this.bluetoothManager.mSetupConnectionThread = null;
            this.bluetoothManager.mSetupConnectionSuccess = false;
            this.bluetoothManager.mSetupConnectionCondition.open();
            return;
          }
        }
        catch (InterruptedException e) {
          e.printStackTrace();
          Log.e("BluetoothCommManager", "connect failed--1--" +
            "InterruptedException");
          if (this.bluetoothManager.mSetupConnectionThread != null)
            this.bluetoothManager.mSetupConnectionThread.cancel();
          connectedFlag = 0;
        } catch (NullPointerException e2) {
          e2.printStackTrace();
          Log.e("BluetoothCommManager", "connect failed--1--" +
            "NullPointerException");
          if (this.bluetoothManager.mSetupConnectionThread != null)
            this.bluetoothManager.mSetupConnectionThread.cancel();
          connectedFlag = 0;
        }
        // This return, and the other openFailedReturned returns, leave mSetupConnectionCondition
        // and mSetupConnectionSuccess unchanged.
        if (this.bluetoothManager.openFailedReturned) {
          Log.e("BluetoothCommManager", "openFailedReturned,setup thread now return--1");
          return;
        }
        // The 1s wait did not work: create a new socket and retry after 3s
        if (connectedFlag == 0) {
          try
          {
            // An interrupt here is only printed. The break check and retry still run.
            Thread.sleep(1000L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          if (this.bluetoothManager.isBreakOpenProcess)
          {
            Log.e("BluetoothCommManager", "user BreakOpenProcess--2");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread = null;
            this.bluetoothManager.mSetupConnectionSuccess = false;
            this.bluetoothManager.mSetupConnectionCondition.open();
            return;
          }
          try
          {
            // The retry uses the same method as the first try, not a different one.
            if (this.bluetoothManager.rfCommMethod == 1) {
              Log.d("BluetoothCommManager",
                "sleep 1s failed,try sleep 3s--RfCommMethod=1");
              this.RfCommMethodFlag1 = 1;
              this.mmSocket=ClsUtils.createInsecureRfcommSocketToServiceRecord(
                btdevice.getClass(), btdevice,BluetoothManager.SPP_UUID);
            }
            else if (this.bluetoothManager.rfCommMethod == 2) {
              Log.d("BluetoothCommManager",
                "sleep 1s failed,try sleep 3s--RfCommMethod=2");
              this.RfCommMethodFlag2 = 1;
              this.mmSocket = ClsUtils.createInsecureRfcommSocket(
                btdevice.getClass(), btdevice,6);
            }
            else if (this.bluetoothManager.rfCommMethod == 3) {
              Log.d("BluetoothCommManager",
                "sleep 1s failed,try sleep 3s--RfCommMethod=3");
              this.RfCommMethodFlag3 = 1;
              this.mmSocket = this.btdevice.createRfcommSocketToServiceRecord(BluetoothManager.SPP_UUID);
            }
            else {
              Log.d("BluetoothCommManager",
                "sleep 1s failed,try sleep 3s--RfCommMethod is default");
              this.RfCommMethodFlag1 = 1;
              this.mmSocket = ClsUtils.createInsecureRfcommSocketToServiceRecord(
                btdevice.getClass(), btdevice, BluetoothManager.SPP_UUID);
            }
            if (this.mmSocket == null) {
              Log.e("BluetoothCommManager", "mmSocket == null--1--");
            }
            else {
              // The 3 s wait comes after the new socket is created and before connect().
              Thread.sleep(3000L);

              Log.d("BluetoothCommManager",
                "BEGIN mmSocket.connect()--0--sleep 1s failed,try sleep 3s-- ");
              mmSocket.connect();
              connectedFlag = 1;

              if (this.RfCommMethodFlag1 == 1)
                BluetoothManager.RfCommMethodNum = 1;
              else {
                if (this.RfCommMethodFlag2 == 1)
                  BluetoothManager.RfCommMethodNum = 2;
                else if (this.RfCommMethodFlag3 == 1) {
                  BluetoothManager.RfCommMethodNum = 3;
                }
              }
              // Saving 3000 makes later opens skip the 1 s attempt and wait 3 s directly.
              this.bluetoothManager.sleepTime = 3000;
              BluetoothCommParam mmBluetoothCommParameter = new BluetoothCommParam(
                this.bluetoothManager.rfCommMethod,
                this.bluetoothManager.sleepTime,
                this.bluetoothManager.needPair);
              boolean saveOK = this.bluetoothManager
                .saveBluetoothCommParameterToFileSystem(BluetoothManager.mContext,
                mmBluetoothCommParameter);
              if (!saveOK)
                Log.e("BluetoothCommManager",
                  "saveBluetoothCommParameterToFileSystem() failed");
            }
          }
          catch (IOException e) {
            Log.e("BluetoothCommManager", "connect failed--1--" + "IOException" +
              "--message=" + e.getMessage());
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
            if (e.getMessage().contains("Host is down"))
            {
              this.bluetoothManager.mSetupConnectionThread = null;
              this.bluetoothManager.mSetupConnectionSuccess = false;
              this.bluetoothManager.mSetupConnectionCondition.open();
              return;
            }
          }
          catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("BluetoothCommManager", "connect failed--1--" +
              "InterruptedException");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
          }
          catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            connectedFlag = 0;
          } catch (NoSuchMethodException nse) {
            nse.printStackTrace();
            connectedFlag = 0;
          } catch (IllegalAccessException ile) {
            ile.printStackTrace();
            connectedFlag = 0;
          } catch (InvocationTargetException ite) {
            ite.printStackTrace();
            connectedFlag = 0;
          }
          catch (NullPointerException e2) {
            e2.printStackTrace();
            Log.e("BluetoothCommManager", "connect failed--2--" +
              "NullPointerException");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
          }
        }
      }
      else if (connectedFlag == 0) {
        // connectedFlag is still 0 here, so this branch always runs when sleepTime is not 1000.
        try
        {
          Thread.sleep(3000L);

          Log.d("BluetoothCommManager",
            "BEGIN mmSocket.connect()--0--sleep 3s--par file indicate sleep 3s");
          mmSocket.connect();
          connectedFlag = 1;

          if (this.RfCommMethodFlag1 == 1)
            BluetoothManager.RfCommMethodNum = 1;
          else {
            if (this.RfCommMethodFlag2 == 1)
              BluetoothManager.RfCommMethodNum = 2;
            else if (this.RfCommMethodFlag3 == 1) {
              BluetoothManager.RfCommMethodNum = 3;
            }
          }
          // Saves 3000 again, so this path stays in use until another path saves 1000.
          this.bluetoothManager.sleepTime = 3000;
          BluetoothCommParam mmBluetoothCommParameter = new BluetoothCommParam(
            this.bluetoothManager.rfCommMethod, this.bluetoothManager.sleepTime,
            this.bluetoothManager.needPair);
          boolean saveOK = this.bluetoothManager
            .saveBluetoothCommParameterToFileSystem(BluetoothManager.mContext,
            mmBluetoothCommParameter);
          if (!saveOK)
            Log.e("BluetoothCommManager",
              "saveBluetoothCommParameterToFileSystem() failed");
        }
        catch (IOException e) {
          Log.e("BluetoothCommManager", "connect failed--1--" + "IOException" +
            "--message=" + e.getMessage());
          if (this.bluetoothManager.mSetupConnectionThread != null)
            this.bluetoothManager.mSetupConnectionThread.cancel();
          connectedFlag = 0;
          if (e.getMessage().contains("Host is down"))
          {
            this.bluetoothManager.mSetupConnectionThread = null;
            this.bluetoothManager.mSetupConnectionSuccess = false;
            this.bluetoothManager.mSetupConnectionCondition.open();
            return;
          }
        }
        catch (InterruptedException e) {
          e.printStackTrace();
          Log.e("BluetoothCommManager", "connect failed--1--" +
            "InterruptedException");
          if (this.bluetoothManager.mSetupConnectionThread != null)
            this.bluetoothManager.mSetupConnectionThread.cancel();
          connectedFlag = 0;
        } catch (NullPointerException e2) {
          e2.printStackTrace();
          Log.e("BluetoothCommManager", "connect failed--3--" +
            "NullPointerException");
          if (this.bluetoothManager.mSetupConnectionThread != null)
            this.bluetoothManager.mSetupConnectionThread.cancel();
          connectedFlag = 0;
        }
      }
    }
    else
    {
      Log.d("BluetoothCommManager", "mmSocket=null--0--");
    }
    // Checked after the first attempts and before any fallback starts.
    if (this.bluetoothManager.openFailedReturned)
    {
      Log.e("BluetoothCommManager", "openFailedReturned,setup thread now return--2");
      return;
    }

    Log.d("BluetoothCommManager", "phone model=" + Build.MODEL);

    // Fall back to RfCommMethod 1 if it has not been tried yet
    if((connectedFlag == 0) && (this.bluetoothManager.isreconnectOpen == false) && (Build.VERSION.SDK_INT >= 10)) {
      try
      {
        // The 1 s pause runs before the user-break check. A break set during it is still honoured.
        Thread.sleep(1000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      if (this.bluetoothManager.isBreakOpenProcess)
      {
        Log.e("BluetoothCommManager", "user BreakOpenProcess--4");
        if (this.bluetoothManager.mSetupConnectionThread != null)
          this.bluetoothManager.mSetupConnectionThread = null;
        this.bluetoothManager.mSetupConnectionSuccess = false;
        this.bluetoothManager.mSetupConnectionCondition.open();
        return;
      }

      // Skipped when method 1 was already tried, in the constructor or in the retry.
      if (this.RfCommMethodFlag1 == 0)
      {
        Log.d("BluetoothCommManager",
          "try connect--RfCommMethod=1--sleep 3s ");
        try
        {
          this.mmSocket = ClsUtils.createInsecureRfcommSocketToServiceRecord(
            btdevice.getClass(), btdevice,BluetoothManager.SPP_UUID);
          this.RfCommMethodFlag1 = 1;
          try
          {
            if (this.mmSocket == null) {
              Log.e("BluetoothCommManager", "mmSocket == null--2--");
            }
            else {
              Thread.sleep(3000L);

              Log.d("BluetoothCommManager",
                "BEGIN mmSocket.connect()---1 ");
              mmSocket.connect();
              connectedFlag = 1;

              if (this.RfCommMethodFlag1 == 1)
                BluetoothManager.RfCommMethodNum = 1;
              this.bluetoothManager.rfCommMethod = 1;
              // Saved as 1000 even though this attempt waited 3 s, so the next open tries the
              // short wait first.
              this.bluetoothManager.sleepTime = 1000;
              BluetoothCommParam mmBluetoothCommParameter = new BluetoothCommParam(
                this.bluetoothManager.rfCommMethod,
                this.bluetoothManager.sleepTime,
                this.bluetoothManager.needPair);
              boolean saveOK = this.bluetoothManager
                .saveBluetoothCommParameterToFileSystem(
                BluetoothManager.mContext, mmBluetoothCommParameter);
              if (!saveOK)
                Log.e("BluetoothCommManager",
                  "saveBluetoothCommParameterToFileSystem() failed");
            }
          }
          catch (IOException e) {
            Log.e("BluetoothCommManager", "connect failed--2--" +
              "IOException" + "--message=" + e.getMessage());
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
            if (e.getMessage().contains("Host is down"))
            {
              this.bluetoothManager.mSetupConnectionThread = null;
              this.bluetoothManager.mSetupConnectionSuccess = false;
              this.bluetoothManager.mSetupConnectionCondition.open();
              return;
            }
          }
          catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("BluetoothCommManager", "connect failed--2--" +
              "InterruptedException");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
          } catch (NullPointerException e2) {
            e2.printStackTrace();
            Log.e("BluetoothCommManager", "connect failed--4--" +
              "NullPointerException");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
          }
        } catch (IOException e) {
          e.printStackTrace();
          connectedFlag = 0;
        } catch (IllegalArgumentException iae) {
          Log.e("BluetoothCommManager", "IllegalArgumentException-", iae);
          iae.printStackTrace();
          connectedFlag = 0;
        } catch (NoSuchMethodException nse) {
          Log.e("BluetoothCommManager", "NoSuchMethodException-", nse);
          nse.printStackTrace();
          connectedFlag = 0;
        } catch (IllegalAccessException ile) {
          Log.e("BluetoothCommManager", "IllegalAccessException-", ile);
          ile.printStackTrace();
          connectedFlag = 0;
        } catch (InvocationTargetException ite) {
          Log.e("BluetoothCommManager", "InvocationTargetException-", ite);
          ite.printStackTrace();
          connectedFlag = 0;
        }
      }
    }

    if (this.bluetoothManager.openFailedReturned)
    {
      Log.e("BluetoothCommManager", "openFailedReturned,setup thread now return--3");
      return;
    }

    // Fall back to RfCommMethod 3 if it has not been tried yet
    if ((connectedFlag == 0) && (!this.bluetoothManager.isreconnectOpen)) {
      try
      {
        // This fallback has no API-level condition, unlike the method 1 fallback.
        Thread.sleep(1000L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      if (this.bluetoothManager.isBreakOpenProcess)
      {
        Log.e("BluetoothCommManager", "user BreakOpenProcess--5");
        if (this.bluetoothManager.mSetupConnectionThread != null)
          this.bluetoothManager.mSetupConnectionThread = null;
        this.bluetoothManager.mSetupConnectionSuccess = false;
        this.bluetoothManager.mSetupConnectionCondition.open();
        return;
      }
      // Skipped when method 3 was already tried. On API levels below 10 that is always the case,
      // because method 3 is forced.
      if (this.RfCommMethodFlag3 == 0) {
        Log.d("BluetoothCommManager",
          "try connect--RfCommMethod=3--sleep 3s ");

        try
        {
          Log.d("BluetoothCommManager", "RfCommMethod=3 ");
          this.mmSocket = this.btdevice
            .createRfcommSocketToServiceRecord(BluetoothManager.SPP_UUID);
          this.RfCommMethodFlag3 = 1;
          try
          {
            if (this.mmSocket == null) {
              Log.e("BluetoothCommManager", "mmSocket == null--3--");
            }
            else {
              Thread.sleep(3000L);

              Log.d("BluetoothCommManager",
                "BEGIN mmSocket.connect()---3 ");
              mmSocket.connect();
              connectedFlag = 1;

              if (this.RfCommMethodFlag3 == 1) {
                BluetoothManager.RfCommMethodNum = 3;
              }
              this.bluetoothManager.rfCommMethod = 3;
              // Saved as method 3 with sleepTime 1000, replacing whatever method was loaded.
              this.bluetoothManager.sleepTime = 1000;
              BluetoothCommParam mmBluetoothCommParameter = new BluetoothCommParam(
                this.bluetoothManager.rfCommMethod,
                this.bluetoothManager.sleepTime,
                this.bluetoothManager.needPair);
              boolean saveOK = this.bluetoothManager
                .saveBluetoothCommParameterToFileSystem(
                BluetoothManager.mContext, mmBluetoothCommParameter);
              if (!saveOK)
                Log.e("BluetoothCommManager",
                  "saveBluetoothCommParameterToFileSystem() failed");
            }
          }
          catch (IOException e) {
            Log.e("BluetoothCommManager", "connect failed--4--" +
              "IOException" + "--message=" + e.getMessage());
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
            if (e.getMessage().contains("Host is down"))
            {
              this.bluetoothManager.mSetupConnectionThread = null;
              this.bluetoothManager.mSetupConnectionSuccess = false;
              this.bluetoothManager.mSetupConnectionCondition.open();
              return;
            }
          }
          catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("BluetoothCommManager", "connect failed--1--" +
              "InterruptedException");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
          } catch (NullPointerException e2) {
            e2.printStackTrace();
            Log.e("BluetoothCommManager", "connect failed--6--" +
              "NullPointerException");
            if (this.bluetoothManager.mSetupConnectionThread != null)
              this.bluetoothManager.mSetupConnectionThread.cancel();
            connectedFlag = 0;
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
          connectedFlag = 0;
        } catch (IllegalArgumentException iae) {
          Log.e("BluetoothCommManager", "IllegalArgumentException-", iae);
          iae.printStackTrace();
          connectedFlag = 0;
        }
      }
    }
    // Reached when every attempt failed or was skipped, including when no socket could be created
    // at all.
    if (connectedFlag == 0) {
      Log.e("BluetoothCommManager", "connect failed");
      this.bluetoothManager.mSetupConnectionThread = null;
      this.bluetoothManager.mSetupConnectionSuccess = false;
      this.bluetoothManager.mSetupConnectionCondition.open();
      return;
    }

    Log.i("BluetoothCommManager", "connect ok");

    // Cleared before the exchange thread is replaced, so a later cancel through the manager no
    // longer reaches this thread's socket.
    this.bluetoothManager.mSetupConnectionThread = null;

    // Any earlier exchange thread is cancelled and dropped, so only one exchange thread uses a
    // socket at a time.
    if (this.bluetoothManager.mExchangeThread != null)
    {
      this.bluetoothManager.mExchangeThread.cancel();

      this.bluetoothManager.mExchangeThread = null;
    }

    // The exchange thread takes over mmSocket. This thread does not close it afterwards.
    this.bluetoothManager.mExchangeThread = new BluetoothManager$ExchangeThread(this.bluetoothManager, this.mmSocket);

    this.bluetoothManager.mExchangeThread.start();
    try
    {
      // A 100 ms pause after start() and before success is published. An interrupt only shortens
      // it.
      Thread.sleep(100L); } catch (InterruptedException e) {
      e.printStackTrace();
    }

    // Success is set before the condition opens, so a waiter released by open() reads true.
    this.bluetoothManager.mSetupConnectionSuccess = true;

    this.bluetoothManager.mSetupConnectionCondition.open();
  }

  /**
   * Closes mmSocket and sets it to null. It can be called from the catch blocks of run() through
   * the manager's reference.
   */
  public void cancel()
  {
    boolean socketObjectLockFlag = false;
    try {
      Log.d("BluetoothCommManager",
        "SetupConnectionThread--cancel()");

      // While readBlockFlag is set, the socket is closed without taking msocketLock.
      if (BluetoothManager.readBlockFlag)
      {
        Log.d("BluetoothCommManager",
          "SetupConnectionThread--cancel()--" + "readBlockFlag=" +
          BluetoothManager.readBlockFlag);
        if (this.mmSocket != null) {
          this.mmSocket.close();
          this.mmSocket = null;
        }
      } else {
        // Waits at most 1 s for msocketLock. The socket is closed whether or not the lock was
        // obtained.
        try { socketObjectLockFlag = this.bluetoothManager.msocketLock.tryLock(1L, TimeUnit.SECONDS); } catch (InterruptedException e) {
          e.printStackTrace();
        }
        Log.d("BluetoothCommManager",
          "SetupConnectionThread--cancel()--get socketObjectLock");
        if (this.mmSocket != null)
        {
          this.mmSocket.close();
          this.mmSocket = null;
        }
        // Unlocks only when tryLock succeeded, since unlocking a lock not held throws.
        if (socketObjectLockFlag)
          this.bluetoothManager.msocketLock.unlock();
      }
    }
    catch (IOException e) {
      Log.e("BluetoothCommManager",
        "unable to close socket,socket during connection failure", e);
      // A failed close is tried once more on a separate thread, so cancel() returns without
      // waiting for it.
      new Thread()
      {
        public void run() {
          try {
            if (BluetoothManager$SetupConnectionThread.this.mmSocket != null) {
              BluetoothManager$SetupConnectionThread.this.mmSocket.close();
              BluetoothManager$SetupConnectionThread.this.mmSocket = null;
            }
          } catch (IOException e) {
            Log.e("BluetoothCommManager",
              "unable to close socket,socket during connection failure", e);
          }
        }
      }
      .start();
    }
  }
}
