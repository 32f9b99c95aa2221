/*
 * Lifecycle contract for a game state bound to its parent Game: load fetches resources
 * asynchronously, assignResources follows on the main thread, resume and pause bracket activation,
 * and update and render run every frame.
 */
package obtaria.impl;

/**
 * 游戏状态基类定义
 */
public abstract class State {

	protected Game parent;
	
	public State(Game parent){
		this.parent = parent;
	}
	
	/**
	 * 异步加载资源
	 */
	public abstract void load();
	
	/**
	 * 当资源加载结束后的回馈函数, 会在主线程中调用
	 */
	public abstract void assignResources();
	
	/**
	 * 当状态被激活，或者退出时，统一调用该函数
	 */
	public abstract void unload();
	
	/**
	 * 当状态被马上激活时调用（不论是从前台还是后台切入到当前状态）
	 */
	public abstract void resume();
	
	/**
	 * 当状态被退出的时候调用（不论是从前台还是后台离开当前状态）
	 */
	public abstract void pause();
	
	/**
	 * 每次屏幕刷新都调用
	 * @param alpha
	 */
	public abstract void update(float alpha);
	
	/**
	 * 每次屏幕刷新时调用,渲染调用工作由外部调用引擎提供
	 * 渲染的频率依赖于屏幕刷新频率
	 */
	public abstract void render();
	
	public abstract void resize(float x, float y, float width, float height);
	
	public abstract void onErrorDispatched(final String errorInfo);
}
