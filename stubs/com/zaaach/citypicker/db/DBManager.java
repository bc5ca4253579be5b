/*
 * Stand-in for CityPicker's DBManager (com.zaaach.citypicker, not served by Maven Central or
 * Google). Its one caller only declares a field of this type and never uses it; city data comes
 * from the app's own city database.
 */
package com.zaaach.citypicker.db;

public class DBManager {
}
