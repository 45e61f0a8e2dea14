package com.dorsaza.api.aidl;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote RF card reader service. Every method crosses a process boundary through Binder, so each
 * can throw RemoteException if the service dies.
 */
public interface RFCardReader extends IInterface {

    public boolean startSearch(Intent cardIntent) throws RemoteException;

    public boolean activate(String type, Intent cardIntent) throws RemoteException;

    public boolean startExchangeAPDU(int slot, byte[] sendApdu) throws RemoteException;

    public IBinder getEMVL2Handler() throws RemoteException;

    public void abort() throws RemoteException;

    public int getLastError() throws RemoteException;
    
    public boolean turnOnLed(int rgb) throws RemoteException;
    
    public boolean turnOffLed(int rgb) throws RemoteException;
    
    public abstract String getVersion() throws RemoteException;

}
