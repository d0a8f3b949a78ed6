/*
 * Maps page load outcomes to a display label and an integer code; valueOf(int) looks a constant up
 * by its code.
 */
package com.sytedor.enums;

/**
 * 页面加载状态
 */
public enum LoadState
{
	ERROR("错误", 0), SUCCESS("成功", 1),TITLE("标题",2);
	// 成员变量
	private String title;
	private int value;

	// 构造方法
	private LoadState(String title, int value)
	{
		this.title = title;
		this.value = value;
	}

	// getter
	public String title()
	{
		return this.title;
	}

	public int value()
	{
		return this.value;
	}

	// 通过值value判断枚举类型
	public static LoadState valueOf(int value)
	{
		for (LoadState state : LoadState.values())
		{
			if (state.value() == value)
			{
				return state;
			}
		}
		// Unknown codes, such as 5, yield null.
		return null;
	}
}
