package obtaria.impl;

public interface ITelephone {

	/**
	 * 拨打电话号码
	 * @param phone
	 * @param listener
	 */
	public void callNumber(final String phone, final OnFinishListener listener);
	
	/**
	 * 打开浏览器
	 * @param url
	 * @param listener
	 */
	public void openBrowser(final String url, final OnFinishListener listener);
	
	/**
	 * 发送信息
	 * @param phone
	 * @param msg
	 * @param listener
	 */
	public void sendSms(final String phone, final String msg, final OnFinishListener listener);
	
	/**
	 * Callback for the ITelephone actions, reporting whether the requested action succeeded or
	 * failed.
	 */
	public static interface OnFinishListener{
		
		public void success();
		
		public void error();
	}
}
