/*
 * Turns the printer listener's finished-print code into a delegate result: 0 gives OK, 240 gives
 * NO_PAPER, and every other code gives FAIL plus display text built from getPrintErrorMessage.
 */
package com.landicorp.android.umsapi;

import android.content.Context;

import com.chinaums.umsswipe.api.UMSSwipeBasic;

class PrintResultListener extends com.dorsaza.api.listener.PrinterListener
{
  final NativeSwipeICCServiceDriver driver;

  PrintResultListener(NativeSwipeICCServiceDriver driver, Context context)
  {
    super(context);
    this.driver = driver;
  }

  @Override
  protected void onPrintFinished(int printResult)
  {
    // Code 243 has no branch of its own, so it and any unlisted code report FAIL; for example 238
    // reports FAIL and displays the print-failed prefix followed by the paper-jam text.
    switch (printResult) {
    case 0:
      this.driver.delegate.onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.OK);

      break;
    case 240:
      this.driver.delegate.onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.NO_PAPER);

      break;
    case 243:
    default:
      this.driver.delegate.onReturnPrintInfoResult(UMSSwipeBasic.PrintInfoResult.FAIL);

      this.driver.delegate.onDisplayText("打印失败, " + getPrintErrorMessage(printResult));
      break;
    }
  }

  /**
   * Maps a printer code to a fixed Chinese description, and any unlisted code to the unknown-error
   * text. Its 240 entry is never reached from onPrintFinished, which handles 240 as NO_PAPER
   * without calling this.
   */
  String getPrintErrorMessage(int errorCode)
  {
    String ret = "";
    switch (errorCode) {
    case 242:
      ret = "硬件错误";

      break;
    case 240:
      ret = "缺纸，不能打印";

      break;
    case 238:
      ret = "卡纸";

      break;
    case 251:
      ret = "打印机芯故障(过快或者过慢)";

      break;
    case 225:
      ret = "低压保护";

      break;
    case 227:
      ret = "低温保护或AD出错*(自助热敏打印机特有返回值)";

      break;
    case 230:
      ret = "打印机电源处于打开状态";

      break;
    case 247:
      ret = "打印机处于忙状态";

      break;
    case 243:
      ret = "打印头过热";

      break;
    case 252:
      ret = "自动定位没有找到对齐位置,纸张回到原来位置";

      break;
    case 246:
      ret = "没有找到黑标";

      break;
    case 248:
      ret = "黑标探测器检测到黑色信号";

      break;
    case 244:
      ret = "纸张将要用尽，还允许打印*(单步进针打特有返回值)";

      break;
    case 245:
      ret = "缓冲模式下所操作的位置超出范围";

      break;
    case 224:
      ret = "打印头抬起*(自助热敏打印机特有返回值)";

      break;
    default:
      ret = "未知错误";
    }

    return ret;
  }
}
