/*
 * Base for EMV data objects. Each instance keeps its own TLV package for extra values set by tag
 * number. The class can also list a class's own EMV tags by reading EmvTagDefined on its fields
 * through reflection.
 */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/** 
 * <p>Project: mtype - AbstractEmvPackage</p>
 * EMV数据包
 */
public abstract class AbstractEmvPackage {
	/** 
	 * 外部数据存储
	 */
	private TLVPackage externalPackage = ISOUtils.newTlvPackage();
	/** 
	 * 设置外部属性
	 * @param tag
	 * @param value
	 */
	public void setExternal(int tag,byte[] value) {
		externalPackage.append(tag, value);
	}
	/** 
	 * 根据tag获取值
	 * @param tag
	 * @return
	 */
	public byte[] getExternal(int tag){
		return externalPackage.getValue(tag);
	}
	/** 
	 * 根据tag移除属性
	 * @param tag
	 */
	public void removeExternal(int tag){
		externalPackage.deleteByTag(tag);
	}
	/** 
	 * 获取外部数据包
	 * @return
	 */
	public TLVPackage getExternalPackage(){
		// Returns the live package, so changes made through it affect later getExternal calls.
		return externalPackage;
	}
	/** 
	 * 获取相关tags
	 * @return
	 */
	public Set<Integer> getRelativeTags(){
		return getRelativeTags(this.getClass());
	}
	
	/** 
	 * 根据类获取相关tags
	 * @param clazz
	 * @return
	 */
	public static Set<Integer> getRelativeTags(Class<? extends AbstractEmvPackage> clazz){
		// getDeclaredFields includes private and protected fields, but only those declared in
		// clazz itself, not inherited ones. For AIDConfig the result holds its 13 annotated tags.
		Field[] declaredFields = clazz.getDeclaredFields();
		// A set, so a tag that appears on two fields is listed once.
		Set<Integer> tags = new HashSet<Integer>(); 
		for (Field field : declaredFields) {
			EmvTagDefined annotation = field.getAnnotation(EmvTagDefined.class);
			if(annotation!=null){
				tags.add(annotation.tag());
			}
		}
		return tags;
	}
}
