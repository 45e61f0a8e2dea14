package com.landicorp.umsicc.driver.callback;

/**
 * Posted by EmvL1CmdListenerWrapper. It calls onGetReaderIcCardSlotStatu on the delegate on the main thread.
 */
class IcCardSlotStatusRunnable implements Runnable {
    private final Boolean isExistCard;
    final EmvL1CmdListenerWrapper outer;

    IcCardSlotStatusRunnable(EmvL1CmdListenerWrapper aThis, Boolean isExistCard) {
        outer = aThis;
        this.isExistCard = isExistCard;
    }

    @Override
    public void run() {
        outer.delegate.onGetReaderIcCardSlotStatu(isExistCard);
    }
}
