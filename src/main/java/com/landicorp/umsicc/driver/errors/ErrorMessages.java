/*
 * Looks up a Chinese text description for a reader return code. The static table is filled once,
 * when the class loads. getMessage boxes its int argument to match the Integer keys stored there,
 * and any code with no entry yields null rather than a default text.
 */
package com.landicorp.umsicc.driver.errors;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages{
    // 读卡器返回码 -> 错误描述
    private static Map messages = new HashMap();
    static {
        // Codes in the 0x8E range cover reader, file, printer and card errors. Every code that
        // ErrorCodeMap translates also has a message here, but most codes here have only a
        // message.
        messages.put(0x8E00, "读卡器通用错误");
        messages.put(0x8E01, "指令长度出错");
        messages.put(0x8E02, "数据域和Lc不相符");
        messages.put(0x8E03, "不支持的指令");
        messages.put(0x8E04, "非法参数");
        messages.put(0x8E05, "域内容有误");
        messages.put(0x8E06, "Le不为0");
        messages.put(0x8E0A, "用户操作超时");
        messages.put(0x8E0B, "指令取消");
        messages.put(0x8E0C, "收到取消消息");
        messages.put(0x8E0D, "读卡器未实现功能");
        messages.put(0x8E11, "用户取消操作");
        messages.put(0x8E20, "文件系统出错");
        messages.put(0x8E21, "存取记录超限");
        messages.put(0x8E22, "不存在该文件记录");
        messages.put(0x8E30, "打印机出错");
        messages.put(0x8E31, "打印机缺纸");
        messages.put(0x8E40, "磁条卡数据有误");
        messages.put(0x8E50, "卡片不在位");
        messages.put(0x8E51, "卡片上电失败");
        messages.put(0x8E52, "卡片下电失败");
        messages.put(0x8E53, "卡片未上电");


        // 密码或密钥错误
        messages.put(0xCA01, "密码键盘出错");
        messages.put(0xCA02, "密钥检验出错");
        messages.put(0xCA03, "下装密钥失败");
        messages.put(0xCA04, "选择密钥出错");
        // 指令mac校验错误
        messages.put(0xC201, "指令MAC校验错");
        messages.put(0xC202, "指令加密解密出错");
        messages.put(0xC203, "指令计算MAC错");

        // emv模块异常
        messages.put(0xC100, "EMV TLV数据缺失");
        messages.put(0xC101, "存储满");
        messages.put(0xC102, "EMV卡片出错");
        messages.put(0xC103, "没有共同支持的AID");
        messages.put(0xC104, "AID不位于共同支持的列表");
        messages.put(0xC105, "DOL数据未配置");
        messages.put(0xC106, "RSA 密钥未找到");
        messages.put(0xC107, "没有可用的RSA密钥");
        messages.put(0xC108, "重复的RSA密钥");
        messages.put(0xC109, "重复的AID");
        messages.put(0xC10A, "应用锁定");
        messages.put(0xC10B, "卡片锁定");

        messages.put(0xC184, "非接触交易失败(尝试接触交易)");
        messages.put(0xC185, "IC卡被禁用");
        messages.put(0xC186, "非接触交易不允许");
        messages.put(0xC187, "非接触应答出错");
        messages.put(0xC188, "外部设备控制了读卡器");
        messages.put(0xC18A, "非接触交易失败(接触功能被禁用)");
        // 0xFFFF also appears in ErrorCodeMap, where it maps to 100 like the 0x8E0A timeout; here
        // it keeps its own message, so its text still differs from the timeout text.
        messages.put(0xFFFF, "取消密码键盘操作");

    }
    /**
     * The keys were stored by autoboxing int literals, so a lookup with the same int value finds
     * them. For example, getMessage(0x8E50) returns the card-not-in-place text, while 0x8E07,
     * which is not listed, returns null.
     */
    public static String getMessage(int code) {
        return (String)messages.get(code);
    }
}
