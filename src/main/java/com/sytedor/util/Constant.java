/*
 * Holds the web app's endpoint URLs, each formed by appending a path or query to BASE_URL, plus
 * plain tab identifier strings.
 */
package com.sytedor.util;

public class Constant
{
	/**
	 * Every URL below is built from this prefix, so changing it moves all endpoints together.
	 */
	public static final String BASE_URL = "http://www.home-portal.example/";
	//首页
	public static final String INDEX = BASE_URL + "index.php?g=App";
	//首页tab
	public static final String TAB_INDEX = "index";
	public static final String TAB_WODXM = "wodxm";
	public static final String TAB_FABXM = "fabxm";
	public static final String TAB_MEMBER = "member";
	//搜索
	public static final String SEARCH = BASE_URL + "index.php?g=App&m=Search";
	/**
	 * Differs from SEARCH only by the explicit a=index action parameter.
	 */
	public static final String SEARCH_INDEX = BASE_URL + "index.php?g=App&m=Search&a=index";
	//我的项目
	public static final String WODXM = BASE_URL + "index.php?g=App&m=Project&a=xiangmdd";
	//个人中心
	public static final String MEMBER = BASE_URL + "index.php?g=App&m=Member";
	
	public static final String ZHAOBIAO = BASE_URL + "index.php?g=App&m=Index&a=zhaobiao";
	public static final String ZHISHIHUI = BASE_URL + "index.php?g=App&m=Index&a=lists&catid=1";
	public static final String BAOZHANG = BASE_URL + "index.php?g=App&m=Index&a=baozhang";
	public static final String SHAIZHUANGX = BASE_URL + "index.php?g=App&m=Index&a=shaizhuangx";
	//添加数据
	public static final String FABXM = BASE_URL + "index.php?g=App&m=Member&a=fabxm";
	/**
	 * LoadWebView sends clicked links containing doGerzl to EditAvatarActivity, unless its
	 * new-page flag has already routed them to NewPageActivity.
	 */
	public static final String DOGERZL = BASE_URL + "index.php?g=App&m=Member&a=doGerzl";
	//设计
	public static final String SHEJI = BASE_URL + "index.php?g=App&m=Index&a=sheji";
	//施工
	public static final String SHIGONG = BASE_URL + "index.php?g=App&m=Index&a=shigong";
	//商城
	public static final String HOMESTORE = BASE_URL + "shop/app/";
	/**
	 * Same string as HOMESTORE, so both constants open the same shop page.
	 */
	public static final String PRODUCTS = BASE_URL + "shop/app/";
	public static final String SERVER = BASE_URL + "index.php?g=App&m=Index&a=server";
	//购物车
	public static final String FLOW = BASE_URL + "shop/app/flow.php";
}
