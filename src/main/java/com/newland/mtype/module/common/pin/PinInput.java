package com.newland.mtype.module.common.pin;

import com.newland.mtype.Module;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

/**
 * 
 * < Pin输入模块><br>
 *
 *  Module.COMMON_PIN_INPUT
 */
public interface PinInput extends Module {

	/**
	 * 启动PIN输入，
	 * 
	 * @param maxPinLen 最大的 pin长度
	 * @param timeout
	 * @param unit
	 * @return
	 * @throws ModuleNotOpenException
	 */
	PinInputResult startPinInput(int maxPinLen, long timeout, TimeUnit unit);

	/**监听返回需要注意 PIN 启动取消后，不会返回 onSuccess
	 * @param maxPinLen
	 * @param timeout
	 * @param timeUnit
	 * @param handler
	 * @throws ModuleNotOpenException
     */
	void startPinInputWithNonBlock(int maxPinLen, long timeout, TimeUnit timeUnit,
                                   DeviceEventListener<PinInputEvent> handler);

	/**  取消Pin输入
	 * @throws ModuleNotOpenException
	 */
	void cancelPinInput();

	/**
	 * 装载PIN密钥，并由KcvValue来验证KEY的合理性   主密钥(TWK) 至少1组 . 只支持 加密模式装载密钥
	 * 
	 * @param keyType   there is 1 types：主密钥(TWK)
	 * @param masterKeyIndex 装载的密钥所在主密钥索引
	 * @param workingKeyIndex     工作密钥索引
	 * @param workingKeyByMasterKey 由主密钥加密工作密钥获得的数据
	 * @return 秘钥校验值
	 * @throws ModuleNotOpenException
	 */
	byte[] loadWorkingKey(WorkingKeyType keyType, int masterKeyIndex, int workingKeyIndex,
                          byte[] workingKeyByMasterKey);

	/**
	 * 启动标准算法的PIN输入第一步，一般应用于pos交易中，异步方式，即该方法返回后，完成的事件将通过
	 * 监听器的方式将结果进行通知。
	 * 
	 *
	 * @param workingKey   工作秘钥
	 * @param pinType                   PIN_BLOCK的类型
	 * @param accountInputType          期望输入的账户类型
	 * @param accountNo                 卡账号
	 * @param algorithmIdentification   算法标识
	 * @param numberRandomFlag          是否随机排列数字键
	 * @param pinHint                   需要显示的提示字符串
	 * @param timeout
	 * @param timeUnit
	 * @param handler                   pin计算结果的监听器
	 * @throws ModuleNotOpenException
	 * @throws DeviceRuntimeException
	 */
	void startStandardPinInput(WorkingKey workingKey, PinManageType pinType,
                               AccountInputType accountInputType, String accountNo, byte[] algorithmIdentification, boolean numberRandomFlag,
                               String pinHint, long timeout, TimeUnit timeUnit, DeviceEventListener<PinInputFinishedEvent> handler);

	/**
	 * 功能：启动标准算法的PIN输入第一步，一般应用于pos交易中
	 *
	 * @param workingKey                      主密钥索引-工作密钥索引(如：00- 01，01-01等)
	 * @param pinManageType                   输密规则 PIN_BLOCK的类型
	 * @param accountInputType                期望输入的账户类型
	 * @param accountNo                       卡账号
	 * @param algorithmIdentification         算法标识            pos本设备默认为算法标识01，如果是其他算法标志，请参照有关标准接口中的算法标识对应项进行属性设置
	 * @param random                          随机数
	 * @param numberRandomFlag                是否随机排列数字键
	 * @param pinHint                         需要显示的提示字符串
	 * @param timeout                         超时时间
	 * @param timeUnit
	 * @return
	 * @throws ModuleNotOpenException
	 * @throws DeviceRuntimeException
	 */
	PinInputEvent startStandardPinInput(WorkingKey workingKey, PinManageType pinManageType,
                                        AccountInputType accountInputType, String accountNo, int algorithmIdentification,
                                        byte[] random, boolean numberRandomFlag, String pinHint, long timeout, TimeUnit timeUnit);
	/**
	 * 计算Mac
	 * 
	 *
	 * @param algorithm    Mac的具体算法
	 * @param workingKey    mac 计算 密钥
	 * @param data              需要计算的数据
	 * @return 计算得到的MAC
	 * @throws ModuleNotOpenException
	 *             自身status错误抛出
	 * @throws IllegalPinKeysException
	 *             当pin输入规则没有正确的被加载的时候
	 * @throws SevereDeviceException
	 *             当严重的除密码键盘之外的设备错误发生
	 */
	byte[] calcMac(MacAlgorithm algorithm, WorkingKey workingKey, byte[] data);

	/**
	 *  装载密钥 并验证KEY的合法性
	 *
	 * @param type  类型
	 * @param masterKeyIndex                   主密钥索引    目前设备有6组
	 * @param masterKey                       输入的密钥
	 * @param keyLength                       密钥长度
	 * @return
	 * @throws ModuleNotOpenException
	 * @throws DeviceRuntimeException
	 * @throws IllegalMasterkeyException
	 * @throws InputNotAllowdException
	 * @throws LengthNotAllowdException
	 */
	byte[] loadMainKey(KekUsingType type, int masterKeyIndex, byte[] masterKey,
                       int keyLength);

	/**
	 *  装载密钥
	 *
	 * @param type  类型
	 * @param masterKeyIndex                   主密钥索引    目前设备有6组
	 * @param masterKey                       输入的明文密钥
	 * @return
	 * @throws ModuleNotOpenException
	 * @throws DeviceRuntimeException
	 */
	byte[] loadMainKey(KekUsingType type, int masterKeyIndex, byte[] masterKey);

	/**
	 *  数据加密
	 *
	 * @param workingKey 工作密钥
	 * @param encryptType              加密方式
	 * @param dataToEncrypt                   加密数据
	 * @param iv                       初始化向量数据
	 * @return
	 * @throws ModuleNotOpenException
	 * @throws DeviceRuntimeException
	 */
	byte[] encrypt(WorkingKey workingKey, EncryptType encryptType,
                   byte[] dataToEncrypt, byte[] iv);

	/**
	 *  数据解密
	 * @param workingKey 工作密钥
	 * @param encryptType              数据解密方式
	 * @param dataToDecrypt                   解密数据
	 * @param iv                       初始化向量数据
	 * @return
	 * @throws ModuleNotOpenException
	 * @throws DeviceRuntimeException
	 */
	byte[] decrypt(WorkingKey workingKey, EncryptType encryptType,
                   byte[] dataToDecrypt, byte[] iv);

}
