package com.landicorp.robert.comm.audio;

/**
 * 通信适配器状态监听接口
 * 
 */
public interface CommCallback {
	/**
	 * 状态接口
	 * 
	 * @param result
	 *            状态值
	 * @param data
	 *            参数对象
	 */
	public void onStatus(int result, Object data);

	/**
	 * 信息接口
	 * 
	 * @param info
	 *            提示信息
	 * @param data
	 *            参数对象
	 */
	public void onMessage(String info, Object data);

	/**
	 * 接收电平接口,接收音量的电平值,用来驱动音量波动条
	 * 
	 * @param level
	 *            电平数值
	 */
	public void onLevel(double level);
}
