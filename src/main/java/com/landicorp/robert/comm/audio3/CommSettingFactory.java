/*
 * Creates CommSetting objects either from built-in defaults or from an AudioCommParam. When no
 * param is given, it loads one from the bundled CommParams.xml resource.
 */
package com.landicorp.robert.comm.audio3;

import android.os.Build;

public class CommSettingFactory 
{
	private static final String PARAMS_PATH = "com/landicorp/robert/comm/setting/CommParams.xml";  
		
	private static final String AUDIO_TYPE = "audio";
		
	private static final String BRAND = Build.BRAND;
	
	private static final String MODEL = Build.MODEL;
	
	private static final String MANUFACTURER = Build.MANUFACTURER;
	
	public static CommSetting createDefault()
	{
		return new CommSetting();
	}
	
	public static CommSetting createFromParams(AudioCommParam param)
	{
		if(param == null)
		{
			// If the loader yields null, CommSetting still falls back to default values.
			param = (AudioCommParam) new CommParamLoader(AUDIO_TYPE).loadFromResource(PARAMS_PATH);
		}
		
		return new CommSetting(param);
	}
	
}
