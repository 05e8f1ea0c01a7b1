package org.bukkit.scheduler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's BukkitScheduler: runs tasks on the server's thread after their ticks. */
public class BukkitScheduler {
	private final Map<Integer, Map.Entry<Long, Runnable>> tasks = new LinkedHashMap<>();
	private long currentTick;
	private int lastTaskId;

	/** The task runs once, on the tick that comes delay ticks from now (the next one for 0). */
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.put(++lastTaskId, Map.entry(currentTick + Math.max(delay, 1), task));
		return lastTaskId;
	}

	public boolean isQueued(int taskId) {
		return tasks.containsKey(taskId);
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	/** The console server's own: one tick passes, and each task that is due runs. */
	public void tick() {
		currentTick++;
		List<Integer> due = tasks.entrySet().stream()
				.filter(task -> task.getValue().getKey() <= currentTick).map(Map.Entry::getKey).toList();
		for (int taskId : due) {
			Map.Entry<Long, Runnable> task = tasks.remove(taskId);
			if (task != null) {
				task.getValue().run();
			}
		}
	}
}
