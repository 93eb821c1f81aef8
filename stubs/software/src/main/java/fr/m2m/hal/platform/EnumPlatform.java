/* Stand-in for the hardware layer of the acquisition software: a device, not rebuilt; it only records what it is given (see README). */
package fr.m2m.hal.platform;

public enum EnumPlatform {
	SALAMANDER_EMU
}
