/*
 * Drives the contact IC card reader. For the given slot, each method builds a command, passes it
 * to the inherited execute or executeWithTimeout, and casts the answer to that command's Response
 * type. Power-on and slot-state reads let the host wait 15 seconds. An APDU exchange waits the
 * caller's timeout plus 3 seconds. Power-off passes no timeout of its own and reads nothing back.
 */
package com.newland.me.module.iccard;

import com.newland.me.command.iccard.ICCardCallCommand;
import com.newland.me.command.iccard.ICCardPowerOffCommand;
import com.newland.me.command.iccard.ICCardPowerOnCommand;
import com.newland.me.command.iccard.ICCardSlotStateCommand;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceService;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 接触式IC卡模块：每个方法发送一条命令。
 */
public class ICCardModuleImpl extends AbstractModule implements ICCardModule {

    public ICCardModuleImpl(DeviceService deviceService) {
        super(deviceService);
    }

    /**
     * Reported as the standard COMMON_ICCARD module, so getExModuleType has no name to give.
     */
    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_ICCARD;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    /**
     * The device gets the timeout in whole seconds (one byte); the host waits 3 seconds more.
     */
    @Override
    public byte[] call(ICCardSlot slot, ICCardType cardType, byte[] apduReq, long timeout, TimeUnit unit) {
        // Whole seconds only, so fractions are dropped: 1500 ms becomes 1. Only the low byte is
        // sent, so 300 seconds reaches the device as 44, while the host waits 303.
        int second = (int) unit.toSeconds(timeout);
        // The device is told the card timeout, and the host waits 3 seconds beyond it before
        // giving up.
        ICCardCallCommand.Response resp = (ICCardCallCommand.Response) executeWithTimeout(
                new ICCardCallCommand(slot, cardType, apduReq, second & 0xff), second + 3, TimeUnit.SECONDS);
        return resp.getResponseData();
    }

    @Override
    public byte[] powerOn(ICCardSlot slot, int voltageClass) {
        // Waits up to 15 seconds and returns the card's answer-to-reset bytes from the response.
        ICCardPowerOnCommand.Response resp = (ICCardPowerOnCommand.Response) executeWithTimeout(
                new ICCardPowerOnCommand(slot, voltageClass), 15, TimeUnit.SECONDS);
        return resp.getAtr();
    }

    @Override
    public void powerOff(ICCardSlot slot, ICCardType type) {
        // No response is read, so power-off returns nothing to check.
        execute(new ICCardPowerOffCommand(slot, type));
    }

    @Override
    public Map<ICCardSlot, ICCardSlotState> checkSlotsState() {
        // Waits up to 15 seconds and returns the slot-to-state map carried by the response.
        return ((ICCardSlotStateCommand.Response) executeWithTimeout(new ICCardSlotStateCommand(), 15, TimeUnit.SECONDS))
                .getSlotStates();
    }
}
