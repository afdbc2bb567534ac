package com.baidu.mapapi.map;

/**
 * Stands in for Baidu map's OverlayOptions: the description of something drawn on a BaiduMap.
 */
public abstract class OverlayOptions {
}
