/*
 * Persists a parameter object as XML tagged with the running Android device's identity, and reads
 * it back by reflection. Saving writes a params root, an element named by commName carrying the
 * object's class name, and a phone element with the device attributes. Inside phone it writes one
 * child per public no-argument XCP_get method returning int, short or float. Loading walks the
 * XML, instantiates the named class, and at the first phone element matching the device's model
 * calls the corresponding XCP_set methods. Failures are logged through DebugLog and turned into
 * false or null results rather than thrown.
 */
package com.landicorp.liu.comm.api;

import android.util.Xml;

import com.landicorp.robert.comm.control.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class CommParamLoader {
    /**
     * Device identity is captured from android.os.Build when the loader is created; manufacturer
     * and model decide matching on load, and the rest are only written out as attributes.
     */
    private String mManufacturer = android.os.Build.MANUFACTURER;
	private String mModel = android.os.Build.MODEL;
	/**
	 * Name of the element that wraps one parameter set; build and parse both key on it, so the
	 * same name must be used to save and to load.
	 */
	private String mCommName = null;
    private String mBrand = android.os.Build.BRAND;
    private String mSDK = android.os.Build.VERSION.SDK;
    private String mBootloader = android.os.Build.BOOTLOADER;
    private String mDevice = android.os.Build.DEVICE;
    private String mHardware = android.os.Build.HARDWARE;
    private String mProduct = android.os.Build.PRODUCT;
    private String mID = android.os.Build.ID;
    
    private final static String LOG_FILENAME = "I-CommParamLoader.txt";
    
    /**
     * The part of an accessor name after these prefixes becomes the XML element name; for example,
     * a getter XCP_getRate writes a Rate element, which is restored through XCP_setRate.
     */
    protected final static String PREFIX_METHOD_SET_STRING = "XCP_set"; 
    protected final static String PREFIX_METHOD_GET_STRING = "XCP_get";
    
    /*================================================================================
    params
    	bluetooth
            phone  
	        int...
    ===================================================================================*/
    protected final static String TAG_PARAMS_STRING	= "params";
    protected final static String TAG_AUDIO_STRING	= "audio";
    protected final static String TAG_PHONE_STRING	= "phone";
    
    protected final static String ATTR_MANUFACTURER_STRING	= "manufacturer";
    protected final static String ATTR_BRAND_STRING	= "brand";
    protected final static String ATTR_MODEL_STRING	= "model";
    protected final static String ATTR_TYPE_STRING	= "type";
    protected final static String ATTR_CLASS_STRING	= "class";
    
    protected final static String ATTR_PRODUCT_STRING	= "product";
    protected final static String ATTR_ID_STRING	= "id";
    protected final static String ATTR_BOOTLOADER_STRING	= "bootloader";
    protected final static String ATTR_DEVICE_STRING	= "device";
    protected final static String ATTR_HARDWARE_STRING	= "hardware";
    protected final static String ATTR_SDK_STRING	= "sdk";
    
    protected final static String VAL_UNKNOWN_STRING = "unknown"; 
    
    /**
     * Values of the type attribute; only these three primitive types round-trip, and other
     * primitive getters are logged and skipped.
     */
    private final static String TYPE_INT = "int";
    private final static String TYPE_SHORT = "short";
    private final static String TYPE_FLOAT = "float";
    
    /**
     * A null name is rejected up front because every element lookup compares against it.
     */
    public CommParamLoader(String commName){
    	this.mCommName = commName;
    	if( this.mCommName == null )
    		throw new IllegalArgumentException("CommParamLoader : Invalid Arguments,commName = " + commName);
    }
    
    /**
     * 
     * @param path 完整的路径,包括文件名
     * @return
     */
    public boolean SaveToFileSystem(String path,Object obj){
    	// Returns false when path is null or the file cannot be opened for writing; the
    	// FileNotFoundException is printed and swallowed. Opening the stream truncates any
    	// existing file, and the stream is closed even when building fails.
    	if( path != null )
    	{
    		File file;
    		FileOutputStream outputStream = null;
    		boolean ret = false;
    		
    		file = new File(path);
    		try {
				outputStream = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if( outputStream != null )
			{
				ret = this.buildXMLStream(outputStream, obj, this.mManufacturer, this.mModel);
				
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return ret;
    	}
    	return false;
    }
    
    /**
     * 
     * @param path 完整的路径,包括文件名
     * @return
     */
    public Object LoadFromFileSystem(String path){
    	// Returns null when path is null, when the file cannot be opened, or when parsing yields
    	// no object.
    	if( path != null )
    	{
    		File file;
    		FileInputStream inputStream = null;
    		Object obj = null;
    		
    		file = new File(path);
    		try {
				inputStream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if( inputStream != null )
			{
				obj = this.parseXMLStream(inputStream, this.mManufacturer, this.mModel);
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return obj;
    	}
    	return null;
    }
    
    /**
     * 
     * @param path 资源路径
     * @return
     */
    public Object LoadFromResource(String path){
    	if( path != null )
    	{
    		InputStream inputStream = null;
    		Object obj = null;
    		
    		// The path is resolved through the class loader, so it names a classpath resource
    		// rather than a filesystem file; a missing resource gives a null stream and a null
    		// result.
    		inputStream = CommParamLoader.class.getClassLoader().getResourceAsStream(path);
			if( inputStream != null )
			{
				obj = this.parseXMLStream(inputStream, this.mManufacturer, this.mModel);
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return obj;
    	}
    	return null;
    }
    
    /*
     * 在这个过程中会将mManufacturer等参数保存到XML中去
     */
    protected boolean buildXMLStream(OutputStream os,Object commParam,String manufacturer,String model){
    	// commParam must not be null: getClass on null throws NullPointerException, which none of
    	// the catch clauses below handle.
    	XmlSerializer serializer = Xml.newSerializer();
    	
    	try {
			serializer.setOutput(os, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, TAG_PARAMS_STRING);
			serializer.startTag(null, this.mCommName);
			
			// Records the fully qualified class name so that parseXMLStream can recreate the
			// object with Class.forName.
			serializer.attribute(null, ATTR_CLASS_STRING, commParam.getClass().getName());
			
			// Parameters are nested inside the phone element, which is why loadParams reads
			// children until the phone end tag.
			serializer.startTag(null, TAG_PHONE_STRING);
	        serializer.attribute(null, ATTR_MANUFACTURER_STRING, manufacturer);
	        serializer.attribute(null, ATTR_MODEL_STRING, model);
	        serializer.attribute(null, ATTR_BRAND_STRING, this.mBrand);
	        serializer.attribute(null, ATTR_BOOTLOADER_STRING, this.mBootloader);
	        serializer.attribute(null, ATTR_DEVICE_STRING, this.mDevice);
	        serializer.attribute(null, ATTR_HARDWARE_STRING, this.mHardware);
	        serializer.attribute(null, ATTR_ID_STRING, this.mID);
	        serializer.attribute(null, ATTR_PRODUCT_STRING, this.mProduct);
			serializer.attribute(null, ATTR_SDK_STRING, this.mSDK);
			
	        // Returns before the closing tags are written, so on failure the stream holds an
	        // incomplete document; saveParams has already logged the cause.
	        if( !this.saveParams(serializer,commParam) )
	        	return false;
	        
	        serializer.endTag(null, TAG_PHONE_STRING);

	        serializer.endTag(null, this.mCommName);
			serializer.endTag(null, TAG_PARAMS_STRING);
			
			serializer.endDocument();
			// Pushes buffered output to the stream; closing the stream is left to the caller.
			serializer.flush();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILENAME,"buildXMLStream : IllegalArgumentException " + e.getMessage());
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILENAME,"buildXMLStream : IllegalStateException " + e.getMessage());
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILENAME,"buildXMLStream : IOException " + e.getMessage());
			return false;
		}
    	return true;
    }
    
    /*
     * 按照当前的信息，从配置文件中找到最适合的并返回解析后的参数 
     */
    protected Object parseXMLStream(InputStream inputStream,String manufacturer,String model){
    	Object obj = null;
    	XmlPullParser parser = Xml.newPullParser();
    	
    	try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();
			
			/*
			 * 处理顺序
			 * 1. 找到名为 comm_name的标签
			 * 2. 根据标签快速的结构实例化
			 * 3. 根据标签,将设备号信息等取出来,与当前环境匹配,如果匹配,则调用Obj动态设置参数
			 */
			
			while( eventType != XmlPullParser.END_DOCUMENT )
			{
				switch(eventType)
				{
					case XmlPullParser.START_TAG:
					{
						String elementName = parser.getName();
						
						// A missing class attribute passes null to Class.forName, which throws and
						// is handled by the catch below, so the method returns whatever obj holds
						// at that point.
						if( elementName.equals(this.mCommName)){
							String className = parser.getAttributeValue(null, ATTR_CLASS_STRING);
							try {
								// instantiate needs an accessible no-argument constructor; every
								// failure lands in the catch below.
								obj = this.instantiate(Class.forName(className));
							} catch (Exception e) {
								e.printStackTrace();
								DebugLog.getInstance().writeLog(LOG_FILENAME,"parseXMLStream : Class.forName(" + className + ") Exception = " + e.getMessage());

								/*
								 * 找到类出现错误，直接退出当前的实例化过程
								 * 不需要再解析，之后出现的属性均应该配置到其他类实例中
								 */
								return obj;
							}
						}
						else if( elementName.equals(TAG_PHONE_STRING))
	        			{
	        				String capture_manufacturer = parser.getAttributeValue(null, ATTR_MANUFACTURER_STRING);
	        				String capture_model = parser.getAttributeValue(null, ATTR_MODEL_STRING);
	        				boolean matchFound = false;
	        				
	        				// Model comparison ignores case, and a phone element without a model
	        				// never matches. For example, a device with model "X1" and
	        				// manufacturer "M" matches model="x1" with no manufacturer attribute,
	        				// but not model="X1" manufacturer="N"; in the second case parsing
	        				// continues to the next phone element.
	        				if( model.equalsIgnoreCase(capture_model) )
	        				{
	        					/*
	        					 * 厂家可能没有信息或者与当前环境相等时
	        					 */
	        					if( capture_manufacturer == null || manufacturer == null || capture_manufacturer.equalsIgnoreCase(manufacturer) )
	        						matchFound = true;
	        				}
	        				
	        				if( matchFound )
	        				{
		        				// loadParams starts from the current phone start tag. If no
		        				// commName element came earlier, obj is still null, loadParams
		        				// does nothing, and null is returned.
		        				this.loadParams(parser,obj);
		        				return obj;
	        				}
	        			}
						break;
					}
						
					case XmlPullParser.TEXT:
						break;
						
					// Reaching the end of the commName element means none of its phone entries
					// matched, so the instance is returned with its default field values.
					case XmlPullParser.END_TAG:{
						String elementName = parser.getName();
						
						if( elementName.equals(this.mCommName) ){
							return obj;
						}
						break;
					}
					
					default:
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILENAME,"parseXMLStream XmlPullParserException : " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILENAME,"parseXMLStream IOException : " + e.getMessage());
		}catch(Exception e) {
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILENAME,"parseXMLStream exception : " + e.getMessage());
		}
    		
    	// Reached when the document ends without closing commName or after a logged parse error;
    	// obj may be null or an instance with no parameters applied.
    	return obj;
    }

	/**
	 * Class.newInstance requires an accessible no-argument constructor; its exceptions propagate
	 * to the caller's catch.
	 */
	private Object instantiate(Class cls) throws IllegalAccessException, InstantiationException {
		return cls.newInstance();
	}
    
    /**
     * 保存传入的所有参数
     * @param serializer
     * @param obj
     */
    @SuppressWarnings("unchecked")
	private boolean saveParams(XmlSerializer serializer,Object obj){
		// Writes one element per qualifying getter and returns false on the first exception.
		// Elements already written stay in the output.
		Method[] methods;
		
		try{
			/*
			 * 找到所有的XCP_get方法,并取出方法的返回类型信息
			 */
			methods = obj.getClass().getMethods();
			for( Method m : methods )	{
				String methodName = m.getName();
				
				// Requires a name longer than the prefix, so a method called exactly XCP_get is
				// excluded; it also requires no parameters and a primitive return type.
				if( methodName.length() > PREFIX_METHOD_GET_STRING.length() && m.getParameterTypes().length == 0 && m.getReturnType().isPrimitive())
				{
					if( methodName.substring(0, PREFIX_METHOD_GET_STRING.length()).equals(PREFIX_METHOD_GET_STRING) )
					{
						/*
						 * 查找的数据类型
						 */
						Class cls = m.getReturnType();
						/*
						 * 取得的变量名
						 */
						String name = m.getName();
						name = name.substring(PREFIX_METHOD_GET_STRING.length());
						
						if( cls == int.class )
						{
							serializer.startTag(null,name);
							serializer.attribute(null, ATTR_TYPE_STRING, TYPE_INT);
							// invoke returns a boxed value, and concatenating "" gives its
							// toString, for example 1.5f becomes "1.5", which Float.parseFloat
							// reads back on load.
							serializer.text(m.invoke(obj)+"");
							serializer.endTag(null, name);
						}
						else if( cls == short.class )
						{
							serializer.startTag(null,name);
							serializer.attribute(null, ATTR_TYPE_STRING, TYPE_SHORT);
							serializer.text(m.invoke(obj)+"");
							serializer.endTag(null, name);
						}
						else if( cls == float.class )
						{
							serializer.startTag(null,name);
							serializer.attribute(null, ATTR_TYPE_STRING, TYPE_FLOAT);
							serializer.text(m.invoke(obj)+"");
							serializer.endTag(null, name);
						}
						else 
						{
							// Other primitive types, such as boolean or long, are logged and
							// skipped without failing the save.
							DebugLog.getInstance().writeLog(LOG_FILENAME,"saveParams method return type unknow :" + cls );
						}
					}
				}
			}
			return true;
			
		}catch(Exception e)	{
			// Any reflection or serializer failure aborts with false; elements written before it
			// remain in the stream.
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILENAME,"saveParams exception:" + e.getMessage());
			return false;
		}
	}
    
    /**
     * 加载XML的参数到内存
     * @param parser
     * @param obj
     */
    private void loadParams(XmlPullParser parser,Object obj) throws XmlPullParserException, IOException{
    	/*
    	 * 说明：
    	 * 		在每一次解析参数前，parser已经解析到<phone ...>中的>项，所以需要从去处理 <int...>了
    	 */
    	boolean found = false;
    	// The parser must be positioned on the phone start tag. Otherwise found stays false and
    	// nothing is read; a null obj or parser also does nothing.
    	if( null != obj && null != parser ){
    		if( parser.getEventType() == XmlPullParser.START_TAG ){
    			String name = parser.getName();
    			if( null != name && name.equals(TAG_PHONE_STRING) )
    				found = true;
    		}
    		if( found ){
    			// Steps past the phone start tag to its first child.
    			int eventType = parser.next();
    			while( eventType != XmlPullParser.END_DOCUMENT )
    			{
    				String elementName;
    				
    				switch(eventType){
	    				case XmlPullParser.START_TAG:
	    				{
	    					elementName = parser.getName();
	    					String type = parser.getAttributeValue(null, ATTR_TYPE_STRING);
	    					// nextText reads the element's text and leaves the parser on that
	    					// element's end tag, so the END_TAG branch below only ever sees the
	    					// phone end tag or an outer one.
	    					String value = parser.nextText();
	    					
	    					// A missing or unknown type attribute makes setParams do nothing for
	    					// that element.
	    					this.setParams(obj, type, elementName, value);
	    				}
	    					break;
	    					
	    				case XmlPullParser.TEXT:
	    					break;
	    					
	    				case XmlPullParser.END_TAG:{
	    					elementName = parser.getName();
	    					
	    					// Stops on the phone end tag; the caller then returns without reading
	    					// further.
	    					if( elementName.equals(TAG_PHONE_STRING) )
	    						return;
	    					break;
	    				}
	    				default:
	    					break;
    				}
	    			eventType = parser.next();
    			}
    		}
    	}
    }
    
    /**
     * 按照参数名和参数类型为obj文件设置相应的参数
     * @param obj
     * @param type
     * @param name
     * @param param
     */
    private void setParams(Object obj,String type,String name,String param){
    	// Builds the setter name from the XCP_set prefix plus the element name and looks it up
    	// with the exact primitive parameter type. For example, a Rate element of type short with
    	// text 5 becomes Short.parseShort("5") and then a call to XCP_setRate((short) 5). A bad
    	// number or a missing setter is caught and logged, and only that parameter is skipped.
    	try
    	{
	    	Object sParam = null;
	    	if(TYPE_INT.equals(type)){
	    		sParam = Integer.parseInt(param);
	    		String methodName = PREFIX_METHOD_SET_STRING + name;
	    		Class cls[] = {int.class};
	    		// invoke unboxes the Integer to match the int parameter.
	    		obj.getClass().getMethod(methodName,cls).invoke(obj, sParam);
	    		
	    	}else if(TYPE_SHORT.equals(type)){
	    		sParam = Short.parseShort(param);
	    		String methodName = PREFIX_METHOD_SET_STRING + name;
	    		Class cls[] = {short.class};
	    		obj.getClass().getMethod(methodName,cls).invoke(obj, sParam);
	    		
	    	}else if(TYPE_FLOAT.equals(type)){
	    		sParam = Float.parseFloat(param);
	    		String methodName = PREFIX_METHOD_SET_STRING + name;
	    		Class cls[] = {float.class};
	    		obj.getClass().getMethod(methodName,cls).invoke(obj, sParam);
	    	}
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    		DebugLog.getInstance().writeLog(LOG_FILENAME,"setParams exception:" + e.getMessage());
    	}
    }
}
