// Stand-in for Minecraft's CreativeModeTab; tabs are named by their keys in CreativeModeTabs.
package net.minecraft.world.item;

public class CreativeModeTab {}
