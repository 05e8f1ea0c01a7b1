package org.bukkit.command;

/** Stand-in for Bukkit's PluginCommand: a command of plugin.yml and the executor the plug-in gives it. */
public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name, usage);
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}
}
