/*
 * Declares an empty class with no fields, methods or supertype of its own.
 */
package com.pelretra.belnevia.devices.bracelet;

public class ModifyEnclosureActivity {}
