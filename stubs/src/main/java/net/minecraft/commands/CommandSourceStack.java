// Stand-in for Minecraft's CommandSourceStack: who runs a command, here always the server.
package net.minecraft.commands;

public class CommandSourceStack {
}
