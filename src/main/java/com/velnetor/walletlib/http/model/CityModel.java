/*
 * City list response; cityList stays null when the server sends no array or an empty one.
 */
package com.velnetor.walletlib.http.model;

import java.util.List;

/**
 * description : 城市返回列表
 */
public class CityModel extends BaseModel{


	public List<City> cityList;

}
