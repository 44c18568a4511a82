package com.syrarel.chankelibrary.net;

import java.util.Map;

/**
 * 参数的基类
 *
 */
public interface RequestDto {

	/**
	 * 将此类下的非null字段赋值到一个新的map里，形成android.volley请求所需要的参数列表
	 */
	public Map<String, String> toMap();

}
