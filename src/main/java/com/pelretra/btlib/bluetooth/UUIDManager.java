/*
 * Holds the UUID strings, as public mutable static fields, for three groups of Bluetooth GATT
 * service, notify, write and descriptor identifiers. Callers read them directly.
 */
package com.pelretra.btlib.bluetooth;

public class UUIDManager {
   public static String serviceUuid="000018f0-0000-1000-8000-00805f9b34fb";
   public static String notifyUuid="00002af0-0000-1000-8000-00805f9b34fb";
   public static String writeUuid="00002af1-0000-1000-8000-00805f9b34fb";
   public static String descriptorUuid="00002902-0000-1000-8000-00805f9b34fb";
   public static String serviceUuid2="000000FF-0000-1000-8000-00805F9B34FB";
   public static String currencyUuid="0000FF01-0000-1000-8000-00805F9B34FB";
   public static String serviceUuid3="000000FF-0000-1000-8000-00805F9BFFF0";
   public static String notifyUuid2="00002af0-0000-1000-8000-00805f9bfff2";
   public static String writeUuid2="00002af1-0000-1000-8000-00805f9bfff3";
}
