package com.newland.mtype.module.common.emv;

import com.newland.mtype.Module;

import java.util.Set;

/** 
 * <p>Project: mtype - EmvModule</p>
 * 
 */
public interface EmvModule extends Module{
	
	/** 
	 * 获取系统支持的TagRef
	 * @param tag
	 * @return
	 */
	public EmvTagRef getSystemSupportTagRef(int tag);
	
	/** 
	 * 清除所有的CA公钥
	 * @param rid
	 */
	public void clearAllCAPublicKey(byte[] rid);
	/** 
	 * 根据RID和索引删除CA
	 * @param rid
	 * @param index
	 */
	public void deleteCAPublicKey(byte[] rid,int index);
	
	/** 
	 * 新增CA
	 * @param rid
	 * @param config
	 */
	public void addCAPublicKey(byte[] rid,CAPublicKey config);
	
	/** 
	 * 清除所有的AID
	 */
	public void clearAllAID();
	
	/** 
	 * 新增AID
	 * @param config
	 */
	public void addAID(AIDConfig config);
	/** 
	 * 根据AID删除AID配置
	 * @param aid
	 */
	public void deleteAID(byte[] aid);
	
	/** 
	 * 设置终端参数
	 * @param config
	 */
	public void setTrmnlParams(TerminalConfig config);
	
	/** 
	 * 设置联机PIN配置
	 * @param config
	 */
	public void setOnlinePinConfig(OnlinePinConfig config);
	
	/** 
	 * 获取账户信息
	 * @param tags
	 * @return
	 */
	public EmvCardInfo getAccountInfo(Set<Integer> tags);
	
	/** 
	 * 获取EMV控制器
	 * @param listener
	 * @return
	 */
	public EmvTransController getEmvTransController(EmvControllerListener listener);
	
	/** 
	 * 增加AID
	 * @param configBytes
	 */
	public void addAID(byte[] configBytes);
	
	/** 
	 * 删除RID
	 * @param ridBytes
	 */
	public void delRid(byte[] ridBytes);
	
	/** 
	 * 获取LastTransactionInfo
	 * @param infoType
	 * @return
	 */
	public byte[] getLastTransactionInfo(InfoType infoType);
	
	/** 
	 * 增加RID
	 * @param ridBytes
	 */
	public void addRid(byte[] ridBytes);
	
	/** 
	 * 获取CA公钥
	 * @param rid
	 * @param index
	 * @return
	 */
	public byte[] getOneCAPublicKey(byte[] rid, int index);
	/** 
	 * 判断是否有AID
	 * @return
	 */
	public boolean hasAid();
	
	/** 
	 * 判断是否有RID
	 * @return
	 */
	public boolean hasRid();
}
