/*
 * Builds a device object on top of an EventChannel and wires up its hardware modules. It creates
 * one module instance per standard module type at construction, and each instance receives this
 * device so it can send its own requests through it. Callers look modules up by type or by ID. The
 * device-level calls (parameters and battery) each build a request object, pass it to the
 * inherited execute, and cast the reply to the response class that request declares.
 */
package com.newland.me;

import com.newland.me.device.BatteryRequest;
import com.newland.me.device.DeviceParamsRequest;
import com.newland.me.device.SetDeviceParamsRequest;
import com.newland.me.buzzer2.BuzzerModule;
import com.newland.me.cardreader.CardReaderModule;
import com.newland.me.emv.EmvModuleImpl;
import com.newland.me.emv.QpbocModuleImpl;
import com.newland.me.module.iccard.ICCardModuleImpl;
import com.newland.me.module.keyboard.KeyboardModuleImpl;
import com.newland.me.module.lcd.LcdModuleImpl;
import com.newland.me.manage.DeviceManagerImpl;
import com.newland.me.pin.PinInputImpl;
import com.newland.me.printer.PrinterImpl;
import com.newland.me.quickpass.QuickPassModuleImpl;
import com.newland.me.security.SecurityModuleImpl;
import com.newland.me.store.StoreModuleImpl;
import com.newland.me.swiper2.SwiperModuleImpl;
import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.manage.BatteryEntity;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtypex.AbstractDevice;
import com.newland.mtypex.connection.EventChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 本类为ME系列相关设备的控制接口，主要对设备进行一些物理操作，如读卡、刷卡等操作都是通过此类提供的接口获取。
 * <li>获取此设备的各模块示例；
 * <li>取消之前的调用。
 *
 */
public class MESeriesDevice extends AbstractDevice {

    private static DeviceLogger logger = DeviceLoggerFactory.getLogger(MESeriesDevice.class);

    /**
     * Keyed by type, so each type holds exactly one instance, and a second put for the same type
     * would replace the first.
     */
    private final Map<ModuleType, Module> standardModules = new HashMap<ModuleType, Module>();
    /**
     * Nothing in this class adds entries, so getSupportExModule returns an empty array and
     * getExModule returns null for every ID.
     */
    private final Map<String, Module> exModules = new HashMap<String, Module>();

    private EventChannel channel;

    /**
     * 构造方法
     */
    public MESeriesDevice(EventChannel channel) {
        super(channel);
        this.channel = channel;
        // The channel is assigned before the modules are built. Each module receives this
        // reference before the constructor returns.
        initModules();
    }

    /**
     * 初始化所有支持的硬件模块
     */
    private void initModules() {
        // All fourteen modules are created eagerly here, whether or not they are ever used.
        standardModules.put(ModuleType.COMMON_LCD, new LcdModuleImpl(this));
        standardModules.put(ModuleType.COMMON_CARDREADER, new CardReaderModule(this));
        standardModules.put(ModuleType.COMMON_PININPUT, new PinInputImpl(this));
        standardModules.put(ModuleType.COMMON_SWIPER, new SwiperModuleImpl(this));
        standardModules.put(ModuleType.COMMON_EMV, new EmvModuleImpl(this));
        standardModules.put(ModuleType.COMMON_ICCARD, new ICCardModuleImpl(this));
        standardModules.put(ModuleType.COMMON_QPBOC, new QpbocModuleImpl(this));
        standardModules.put(ModuleType.COMMON_SECURITY, new SecurityModuleImpl(this));
        standardModules.put(ModuleType.COMMON_DEVICEMANAGER, new DeviceManagerImpl(this));
        standardModules.put(ModuleType.COMMON_PRINTER, new PrinterImpl(this));
        standardModules.put(ModuleType.COMMON_NCCARD, new QuickPassModuleImpl(this));
        standardModules.put(ModuleType.COMMON_STORE, new StoreModuleImpl(this));
        standardModules.put(ModuleType.COMMON_BUZZER, new BuzzerModule(this));
        standardModules.put(ModuleType.COMMON_KEYBOARD, new KeyboardModuleImpl(this));
    }

    /**
     * 获取本设备所拥有的标准硬件模块
     *
     * @return 所有标准硬件设备模块
     */
    @Override
    public ModuleType[] getSupportStandardModule() {
        Set<ModuleType> keys = standardModules.keySet();
        // The copy follows HashMap iteration order, not the order of the puts in initModules, so
        // callers must not rely on position.
        return keys.toArray(new ModuleType[keys.size()]);
    }

    /**
     * 获取某个标准硬件模块实例
     *
     * @param m 指定的模块类型
     * @return 指定模块实例 或者 null - 未找到指定模块
     */
    @Override
    public Module getStandardModule(ModuleType m) {
        // Returns null for any type not registered in initModules.
        return standardModules.get(m);
    }

    /**
     * 获取本设备所拥有的特殊硬件模块
     *
     * @return 所有特殊硬件设备模块ID
     */
    @Override
    public String[] getSupportExModule() {
        Set<String> keys = exModules.keySet();
        return keys.toArray(new String[keys.size()]);
    }

    /**
     * 获取指定的特殊硬件模块
     *
     * @param m 指定的特殊硬件设备模块ID
     * @return 指定模块实例 或者 null - 未找到指定模块
     */
    @Override
    public Module getExModule(String m) {
        return exModules.get(m);
    }

    /**
     * 尝试取消当前设备上正在阻塞的服务调用（如果可以）。
     */
    @Override
    public void cancelCurrentExecute() {
        channel.open();
    }

    @Override
    public void setDeviceParams(TLVPackage params){
        // The TLV package is serialized before sending, so a null params throws
        // NullPointerException before any request goes out.
        execute(new SetDeviceParamsRequest(params.pack()));
    }

    @Override
    public String getBatteryLevel() {
        // The cast relies on execute returning BatteryRequest's declared response class.
        return ((BatteryRequest.BatteryResponse) execute(new BatteryRequest())).getBatteryLevel();
    }

    @Override
    public BatteryEntity getBatteryEntity() {
        // One round trip supplies all three fields of the entity.
        BatteryRequest.BatteryResponse response = (BatteryRequest.BatteryResponse) execute(new BatteryRequest());
        return new BatteryEntity(response.getBatteryLevel(),response.getChargeState(),response.getUsbState());
    }

    @Override
    public TLVPackage getDeviceParams(int... params){
        // Each requested int becomes 3 bytes in the request, so calling with no arguments sends an
        // empty parameter field.
        DeviceParamsRequest.DeviceParamsResponse response = (DeviceParamsRequest.DeviceParamsResponse) execute(new DeviceParamsRequest(params));
        return response.toTlvPackage();
    }

}
