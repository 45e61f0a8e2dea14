/*
 * Saves and restores a parameter object as XML keyed to the running device, using reflection over
 * its XCP_get and XCP_set methods. saveToFile opens a file and calls writeXml. writeXml writes a
 * params root, then an element named by commName carrying the object's class name, then a phone
 * element stamped with Build fields; writeParams adds one child per primitive getter. loadFromFile
 * and loadFromResource hand a stream to readXml. readXml instantiates the named class and, at the
 * first phone element matching this device, lets readParams call setParam for each child. Failures
 * are logged and returned as false or null rather than thrown.
 */
package com.landicorp.robert.comm.audio3;

import android.os.Build;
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

public class CommParamLoader
{
	/**
	 * Build values are captured when the instance is created; manufacturer and model are the match
	 * keys for reading, the rest are only written as attributes.
	 */
	private String deviceManufacturer = Build.MANUFACTURER;
	private String deviceModel = Build.MODEL;
	/**
	 * Used as an element tag by writeXml and compared with parsed tags by readXml, so it groups
	 * the configurations of one communication type.
	 */
	private String commName = null;
	private String deviceBrand = Build.BRAND;
	private String sdkVersion =Build.VERSION.SDK;
	private String bootloaderVersion = Build.BOOTLOADER;
	private String deviceName = Build.DEVICE;
	private String hardwareName = Build.HARDWARE;
	private String productName = Build.PRODUCT;
	private String buildId = Build.ID;
	
	private static final String LOG_FILE = "I-CommParamLoader.txt";
	/**
	 * Setter and getter names are these prefixes followed by the XML tag name, e.g.
	 * XCP_setrecordAudioSource pairs with tag recordAudioSource.
	 */
	protected static final String SET_PREFIX = "XCP_set";
	protected static final String GET_PREFIX = "XCP_get";
	
	protected static final String ROOT_TAG = "params";
	protected static final String AUDIO_TAG = "audio";
	protected static final String PHONE_TAG = "phone";
	protected static final String MANUFACTURER_ATTR = "manufacturer";
	protected static final String BRAND_ATTR = "brand";
	protected static final String MODEL_ATTR = "model";
	protected static final String TYPE_ATTR = "type";
	protected static final String CLASS_ATTR = "class";
	protected static final String PRODUCT_ATTR = "product";
	protected static final String ID_ATTR = "id";
	protected static final String BOOTLOADER_ATTR = "bootloader";
	protected static final String DEVICE_ATTR = "device";
	protected static final String HARDWARE_ATTR = "hardware";
	protected static final String SDK_ATTR = "sdk";
	
	protected static final String UNKNOWN_VALUE = "unknown";
	/**
	 * These are the only type attribute values setParam acts on; writeParams writes nothing else.
	 */
	private static final String INT_TYPE = "int";
	private static final String SHORT_TYPE = "short";
	private static final String FLOAT_TYPE = "float";
	
	public CommParamLoader(String forComm)
	{
		commName = forComm;
		// Null is rejected up front because writeXml and readXml both depend on the name.
		if (commName == null) {
			throw new IllegalArgumentException("CommParamLoader : Invalid Arguments,commName = " + commName);
		}
	}

	/**
	 * 把参数类保存成xml格式的参数配置文件。
	 * @param destPath 目标文件路径
	 * @param params 参数对象
	 * @return 路径为空或文件无法打开时返回false
	 */
	public boolean saveToFile(String destPath, Object params)
	{
		if (destPath != null)
		{
			File file = new File(destPath);
			OutputStream output = null;
			try {
				// FileOutputStream creates or truncates the file; if it cannot be opened, output
				// stays null and the method falls through to false.
				output = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (output != null)
			{
				// writeXml returns false when the XML could not be fully written.
				boolean result = writeXml(output, params, deviceManufacturer, deviceModel);
				// The stream is closed whether or not writing succeeded; a close failure is only
				// logged and does not change the returned result.
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}
		}
		return false;
	}
	
	/**
	 * 从xml格式的参数配置文件中读取与本机匹配的参数对象。
	 * @param sourcePath 配置文件路径
	 * @return 参数对象，找不到时返回null
	 */
	public Object loadFromFile(String sourcePath)
	{
		if (sourcePath != null)
		{
			File file = new File(sourcePath);
			InputStream input = null;
			try {
				input = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (input != null)
			{
				// Matching uses this device's manufacturer and model, so a file written on another
				// model yields null.
				Object result = readXml(input, deviceManufacturer, deviceModel);
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}
		}
		return null;
	}
	
	public Object loadFromResource(String sourceRes)
	{
		if (sourceRes != null)
		{
			// ClassLoader resource names are resolved from the classpath root, so the name has no
			// leading slash; a missing resource gives null input and a null result.
			InputStream input = CommParamLoader.class.getClassLoader().getResourceAsStream(sourceRes);
			if (input != null)
			{
				Object result = readXml(input, deviceManufacturer, deviceModel);
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}
		}
		return null;
	}
	
	/**
	 * 把参数类保存成具体的xml格式。
	 * @param output 输出流
	 * @param params 参数对象
	 * @param forManufacturer 厂商
	 * @param forDeviceModel 机型
	 * @return 写入出错时返回false
	 */
	protected boolean writeXml(OutputStream output, Object params, String forManufacturer, String forDeviceModel)
	{
		XmlSerializer serializer = Xml.newSerializer();
		boolean written = true;
		try {
			serializer.setOutput(output, "UTF-8");  
			serializer.startDocument("UTF-8", true);  
			serializer.startTag(null, ROOT_TAG);  
			serializer.startTag(null, commName);
			// readXml later passes this full class name to Class.forName, so the class must be
			// loadable and have an accessible no-argument constructor.
			serializer.attribute(null, CLASS_ATTR, params.getClass().getName());
			serializer.startTag(null, PHONE_TAG);
			serializer.attribute(null, MANUFACTURER_ATTR, forManufacturer);
			serializer.attribute(null, MODEL_ATTR, forDeviceModel);
			serializer.attribute(null, BRAND_ATTR, deviceBrand);
			serializer.attribute(null, BOOTLOADER_ATTR, bootloaderVersion);
			serializer.attribute(null, DEVICE_ATTR, deviceName);
			serializer.attribute(null, HARDWARE_ATTR, hardwareName);
			serializer.attribute(null, ID_ATTR, buildId);
			serializer.attribute(null, PRODUCT_ATTR, productName);
			serializer.attribute(null, SDK_ATTR, sdkVersion);
			// writeParams catches its own exceptions, so the closing tags below are still written
			// even when it reports false.
			written = writeParams(serializer, params);
			serializer.endTag(null, PHONE_TAG);
			serializer.endTag(null, commName);
			serializer.endTag(null, ROOT_TAG);  
			serializer.endDocument();  
			// Flushing pushes buffered serializer output into the stream before the caller closes
			// it.
			serializer.flush();  
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILE, "buildXMLStream : IllegalArgumentException " + e.getMessage());
			written = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILE, "buildXMLStream : IllegalStateException " + e.getMessage());
			written = false;
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILE, "buildXMLStream : IOException " + e.getMessage());
			written = false;
		}
		// Serializer errors are logged and reported as false; the stream may hold a partial
		// document when this returns.
		return written;
	}
	
	/**
	 * 解析xml格式的参数配置：根据class属性创建参数类，找到厂商和型号匹配的phone标签后读取其中的参数；
	 * 找不到匹配的配置或解析出错时返回null。
	 * 
	 * @param input 输入流
	 * @param forManufacturer 厂商
	 * @param forDeviceModel 机型
	 * @return 参数对象或null
	 */
	protected Object readXml(InputStream input, String forManufacturer, String forDeviceModel)
	{
		// result stays null until the commName element is seen, and noMatch is never assigned,
		// so every failure path returns null.
		Object result = null;
		Object noMatch = null; 
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(input, "utf-8");
			int type = parser.getEventType(); 
			while (type != XmlPullParser.END_DOCUMENT) { 
				switch (type) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName(); 
					// A new instance replaces result each time a commName element starts, so a
					// phone element always fills the object created by its enclosing section.
					if (tag.equals(commName)) {//信号类型匹配
						String commClassName = parser.getAttributeValue(null, CLASS_ATTR);
						try {
							Class commClass = Class.forName(commClassName);
							result = instantiate(commClass);
						} catch (Exception e) {
							e.printStackTrace();
							DebugLog.getInstance().writeLog(LOG_FILE, "parseXMLStream : Class.forName(" + commClassName + ") Exception = " + e.getMessage());
							// Also reached when the class attribute is missing, since
							// Class.forName(null) throws; any such failure returns null at once.
							return noMatch;
						} 
					}else if (tag.equals(PHONE_TAG)) {//手机信息匹配
						String curManufacturer = parser.getAttributeValue(null, MANUFACTURER_ATTR);
						String curModel = parser.getAttributeValue(null, MODEL_ATTR);
						boolean matched = false;
						// A phone element without a model never matches. Manufacturer is compared
						// only when both sides are non-null, e.g. a phone with model "X1" and no
						// manufacturer matches any X1 device.
						if (forDeviceModel.equalsIgnoreCase(curModel)) {
							if (curManufacturer != null && forManufacturer != null) {
								if (curManufacturer.equalsIgnoreCase(forManufacturer)) {
									matched = true;
								}
							}else {
								matched = true;
							}	
						}
						if (matched == true) {
							// The parser is still on the phone start tag, which readParams
							// requires. If no commName element came first, result is null,
							// readParams does nothing and null is returned.
							readParams(parser, result);
							return result;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Reaching the end of the commName element means no phone matched, so later
					// sections with the same name are never searched.
					if (parser.getName().equals(commName)) {
						return noMatch;
					}
					break;
				default:
					break;
				}
				type = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILE, "parseXMLStream XmlPullParserException : " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILE, "parseXMLStream IOException : " + e.getMessage());
		}catch( Exception e) {
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILE, "parseXMLStream exception : " + e.getMessage());
		}
		return noMatch;
	}
	
	private Object instantiate(Class paramsClass) throws IllegalAccessException, InstantiationException
	{
		// Throws when the class has no accessible no-argument constructor; readXml turns that into
		// a null result.
		return paramsClass.newInstance();
	}
	
	/**
	 * 把所有的XCP_get开头返回值为int. short. float类型的方法的返回值以方法名的"XCP_get"后面一串字符串为标签保存到XML文件里面;
	 * 例如：
	 * public int XCP_getrecordAudioSource()
	 * 属性值保存在名字为"recordAudioSource"的标签里面
	 * @param serializer
	 * @param params
	 * @return 出现异常时返回false
	 */
	private boolean writeParams(XmlSerializer serializer, Object params)
	{
		try
		{
			// getMethods returns public methods including inherited ones, in no guaranteed order,
			// so child element order can vary between runs.
			Method[] methods = params.getClass().getMethods();
			for (Method method : methods)
			{
				String methodName = method.getName();
				// Keeps public no-argument methods with a primitive return whose name is longer
				// than the prefix and starts with it; the length check stops the bare XCP_get name
				// from producing an empty tag.
				if (methodName.length() > GET_PREFIX.length() && method.getParameterTypes().length == 0 && method.getReturnType().isPrimitive() && methodName.substring(0, GET_PREFIX.length()).equals(GET_PREFIX))
				{
					Class returnType = method.getReturnType();
					String tag = method.getName().substring(GET_PREFIX.length());
					if (returnType == Integer.TYPE)
					{
						serializer.startTag(null, tag);
						serializer.attribute(null, TYPE_ATTR, INT_TYPE);
						// String concatenation of the boxed result gives text that setParam parses
						// back, e.g. int 8000 becomes "8000" and float 1.5f becomes "1.5".
						serializer.text(method.invoke(params) + "");
						serializer.endTag(null, tag);
					}else if (returnType == Short.TYPE)
					{
						serializer.startTag(null, tag);
						serializer.attribute(null, TYPE_ATTR, SHORT_TYPE);
						serializer.text(method.invoke(params) + "");
						serializer.endTag(null, tag);
					}else if (returnType == Float.TYPE)
					{
						serializer.startTag(null, tag);
						serializer.attribute(null, TYPE_ATTR, FLOAT_TYPE);
						serializer.text(method.invoke(params) + "");
						serializer.endTag(null, tag);
					}else
					{
						// Other primitive returns such as boolean or long are logged and skipped,
						// so they do not survive a save and load.
						DebugLog.getInstance().writeLog(LOG_FILE, "saveParams method return type unknow :" + returnType);
					}
				}
			}
			// Any reflection or serializer exception stops the loop and returns false; elements
			// already written stay in the stream.
			return true;
		}catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILE, "saveParams exception:" + e.getMessage());
			return false;
		}
	}
	
	/**
	 * 读取通信配置文件的参数，并对应set到具体的class里面。
	 * @param parser
	 * @param params
	 */
	private void readParams(XmlPullParser parser, Object params) throws XmlPullParserException, IOException
	{
		if (params == null || parser == null)
		{
			return;
		}
		// Acts only when positioned on a phone start tag, as readXml leaves it; otherwise params
		// is left untouched.
		if (parser.getEventType() == XmlPullParser.START_TAG) {  
			String tag = parser.getName();
			String type = null; 
			String value = null;
			if (tag != null && tag.equals(PHONE_TAG))
			{
				int eventType = parser.next();  
				while (eventType != XmlPullParser.END_DOCUMENT) { 
					switch (eventType) {  
					case XmlPullParser.START_TAG:  
						tag = parser.getName(); 
						type = parser.getAttributeValue(null, TYPE_ATTR);
						// nextText consumes the child's text and stops on its end tag, so the
						// END_TAG case below only sees the phone end. A child containing nested
						// elements makes nextText throw, and readXml then returns null.
						value = parser.nextText();
						setParam(params, type, tag, value);
						break;
					case XmlPullParser.END_TAG:  
						tag = parser.getName();
						// Returning here leaves the rest of the document unread; the object keeps
						// whatever setters ran.
						if (tag.equals(PHONE_TAG))  
						{  
							return;  
						}  
						break;  
					}  
					eventType = parser.next();  
				}
			}
		}
	}
	
	/**
	 * 设置参数到类中
	 * @param params 要设置的属性的对象
	 * @param type	  属性的类型
	 * @param name		需要设置的属性名，set方法应是XCP_setName
	 * @param value		需要设置的属性值
	 */
	private void setParam(Object params, String type, String name, String value)
	{
		try
		{
			Integer intValue = null;
			Short shortValue = null;
			Float floatValue = null;
			String methodName = null;
			// A missing or unrecognised type is silently ignored. A parse error or missing setter
			// is caught per parameter, so the remaining parameters are still applied.
			if (INT_TYPE.equals(type)) {
				intValue = Integer.parseInt(value);
				methodName = SET_PREFIX + name;
				// The setter must be public and take exactly a primitive int; e.g. tag
				// recordAudioSource, type int, text "1" calls XCP_setrecordAudioSource(1).
				params.getClass().getMethod(methodName, int.class).invoke(params, intValue);
			}else if (SHORT_TYPE.equals(type)) {
				shortValue = Short.parseShort(value);
				methodName = SET_PREFIX + name;
				params.getClass().getMethod(methodName, short.class).invoke(params, shortValue);
			}else if (FLOAT_TYPE.equals(type)) {
				floatValue = Float.parseFloat(value);
				methodName = SET_PREFIX + name;
				params.getClass().getMethod(methodName, float.class).invoke(params, floatValue);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.getInstance().writeLog(LOG_FILE, "setParams exception:" + e.getMessage());
		}
	}
}
