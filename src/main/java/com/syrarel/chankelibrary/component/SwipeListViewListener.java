package com.syrarel.chankelibrary.component;

/**
 * Callback methods
 * 侧滑事件回调类
 */
public interface SwipeListViewListener {

	/**
	 * Called when the user clicks the front view
	 * 点击前侧触发事件
	 * 
	 * @param position
	 *            Position of the item in the list
	 */
	void onClickFrontView(int position);

	/**
	 * Called when the user clicks the back view
	 * 点击后侧触发事件
	 * @param position
	 *            Position of the item in the list 点击项的位置
	 */
	void onClickBackView(int position);

	/**
	 * Called when opening an item
	 * 打开项目时调用
	 * @param position
	 *            Position of the item in the list 项的位置
	 * @param toRight
	 *            Open to right 向右打开
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when closing an item
	 * 关闭项目时调用
	 * @param position
	 *            Position of the item in the list 项目的位置
	 * @param fromRight
	 *            Close from right  从右边关闭
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Called when moved an item
	 * 移动项目时调用
	 * @param position
	 *            Position of the item in the list 项的位置
	 * @param x
	 *            positive number 正数
	 */
	void onMove(int position, float x);

	/**
	 * Called when the user moved the list
	 * 用户移动列表时调用
	 */
	void onListChanged();

	/**
	 * Called when items are dismissed 项目被移除时调用
	 * 
	 * @param reverseSortedPositions
	 *            All dismissed items positions 所有被移除项目的位置
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called when choice mode changed 选择模式改变时调用
	 * 
	 * @param choiceMode
	 */
	int onChangeSwipeMode(int choiceMode);

	/**
	 * Called when the user choices some item
	 * 用户选了项时调用
	 * 
	 * @param position
	 *            Position of the item in the list
	 * @param selected
	 */
	void onChoiceChanged(int position, boolean selected);

	/**
	 * Called when the user starts a choice
	 */
	void onChoiceStarted();

	/**
	 * Called when the user end a choice
	 */
	void onChoiceEnded();

	/**
	 * Called when the user first list item
	 */
	void onFirstListItem();

	/**
	 * Called when the user last list item
	 */
	void onLastListItem();

	/**
	 * Called when start open item
	 * 
	 * @param position
	 *            Position of the item
	 * @param action
	 *            current action, {@link SwipeListView#ACTION_NONE},
	 *            {@link SwipeListView#ACTION_DISMISS},
	 *            {@link SwipeListView#ACTION_CHOICE},
	 *            {@link SwipeListView#ACTION_REVEAL}
	 *            当前的动作
	 * @param right
	 *            If current is open to right, true; else, false
	 *            如果当前向右打开则为true，否则为false
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when start close item
	 * 
	 * @param position
	 *            Position of the item
	 * @param right
	 *            If current is open to right, true; else, false
	 *            如果当前向右打开则为true，否则为false
	 */
	void onStartClose(int position, boolean right);
}
