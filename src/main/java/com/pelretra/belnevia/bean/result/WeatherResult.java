package com.pelretra.belnevia.bean.result;

/**
 * 天气
 */
public class WeatherResult {
}
