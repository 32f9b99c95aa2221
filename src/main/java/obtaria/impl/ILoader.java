package obtaria.impl;

/**
 * 定义所有需要被加载的资源的接口
 */
public interface ILoader {

	/**
	 * 将资源加载进内存
	 */
	public void load();
	
	/**
	 * 将资源从内存中移除
	 */
	public void unload();
}
