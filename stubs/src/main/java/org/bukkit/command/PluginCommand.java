// Stand-in for the Bukkit server API: a command from plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage, CommandExecutor owner) {
		super(name);
		this.usage = usage;
		this.executor = owner;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor, or the plugin when none is set; sends the usage when it returns false. */
	public void execute(CommandSender sender, String label, String[] args) {
		// Usage sent unchanged; Bukkit replaces <command>.
		if (!executor.onCommand(sender, this, label, args)) sender.sendMessage(usage);
	}
}
