/*
 * Wraps one BluetoothCommParam and saves or loads it as XML under the "bluetooth" element through
 * its own CommParamLoader. load, save, clone and toString are synchronized on the instance.
 */
package com.landicorp.liu.comm.api;

public class CommParameter implements Cloneable
{
	private static final String STR_COMM_BLUETOOTH_NAME = "bluetooth";
	private BluetoothCommParam mBluetoothCommParam = null;
	private CommParamLoader mCommParamLoader = new CommParamLoader(STR_COMM_BLUETOOTH_NAME);
	
	public BluetoothCommParam getBluetoothCommParam() {
		return mBluetoothCommParam;
	}
	
	public CommParameter()
	{
		mBluetoothCommParam = new BluetoothCommParam();
	}
	
	/**
	 * Stores the given reference as is; a null argument leaves no parameters.
	 */
	public CommParameter(BluetoothCommParam bluCommParam)
	{	
		if( bluCommParam != null )
			mBluetoothCommParam = bluCommParam;
		else
			mBluetoothCommParam = null;
	}
	
	/**
	 * Shares the same BluetoothCommParam instance as commParam rather than copying it; use clone
	 * for an independent copy. A null commParam throws NullPointerException.
	 */
	public CommParameter(CommParameter commParam)
	{
		if( commParam.mBluetoothCommParam != null )
			mBluetoothCommParam = commParam.mBluetoothCommParam;
		else
			mBluetoothCommParam = null;
	}
	
	@Override
	public synchronized String toString()
	{
		String commParamString = "";

		if( this.mBluetoothCommParam != null )
			commParamString+=this.mBluetoothCommParam.toString();
		
		return commParamString;
	} 
	
	@Override
	public synchronized CommParameter clone()
	{
		 CommParameter cloneObj = null;  
				      
		 try
		 {             				               
			// super.clone is shallow, so the clone shares mCommParamLoader; only the
			// BluetoothCommParam is copied, through its own clone.
			cloneObj = (CommParameter)super.clone();

			if( this.mBluetoothCommParam != null )
				cloneObj.mBluetoothCommParam = this.mBluetoothCommParam.clone();
			else
				cloneObj.mBluetoothCommParam = null;
		 }catch(CloneNotSupportedException e)
		 {
			 e.printStackTrace();
			 return null;
		 }

		return cloneObj;
	}
	
	public synchronized boolean load(String pathName)
	{ 
		Object obj = null;
		
		// Cleared first so that a failed load leaves no parameters, and save then returns false
		// until parameters are set again.
		this.mBluetoothCommParam = null;
		// The cast throws ClassCastException if the XML names a class that is not a
		// BluetoothCommParam.
		if( (obj = this.mCommParamLoader.LoadFromFileSystem(pathName)) != null )
			this.mBluetoothCommParam = (BluetoothCommParam)obj;
		else
			return false;
		return true;
	}
	
	public synchronized boolean save(String pathName)
	{
		if( this.mBluetoothCommParam == null )
			return false;

		return this.mCommParamLoader.SaveToFileSystem(pathName, this.mBluetoothCommParam);
	}
}
