// Stand-in for a Spigot 1.8.8 server running Vault with an economy plugin, not the real server: it runs
// plugins/*.jar, reads the console lines that README.md lists and keeps balances in memory.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler, Economy {
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
    private final ScheduledThreadPoolExecutor asyncThreads = new ScheduledThreadPoolExecutor(4);
    private final AtomicInteger lastTaskId = new AtomicInteger();
    private final ConsoleCommandSender console = message -> System.out.println(message);
    private final Map<String, Double> balances = new ConcurrentHashMap<>();
    private final Map<String, Player> online = new ConcurrentHashMap<>();
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        StandInServer server = new StandInServer();
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.line(line);
        }
        server.stop();
        System.exit(0);
    }

    public void start() {
        onMainThread(() -> {
            Bukkit.setServer(this);
            File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
            for (File jar : jars == null ? new File[0] : jars) {
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
                PluginDescriptionFile description;
                try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                    description = new PluginDescriptionFile(in);
                }
                JavaPlugin plugin = Class.forName(description.getMain(), true, loader)
                        .asSubclass(JavaPlugin.class).newInstance();
                plugin.init(this, description);
                plugins.add(plugin);
            }
            for (JavaPlugin plugin : plugins) {
                plugin.onLoad();
            }
            for (JavaPlugin plugin : plugins) {
                plugin.setEnabled(true);
            }
            return null;
        });
    }

    public void line(String line) {
        onMainThread(() -> {
            String[] words = line.trim().split("\\s+");
            if (words.length > 1 && words[1].startsWith("/")) {
                Player player = online.get(words[0]);
                if (player == null) {
                    console.sendMessage(words[0] + " is not online.");
                } else {
                    dispatch(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
                }
                return null;
            }
            switch (words[0]) {
                case "":
                    break;
                case "join":
                    Player player = new StandInPlayer(words[1]);
                    online.put(words[1], player);
                    console.sendMessage(words[1] + " joined the game.");
                    fire(new PlayerJoinEvent(player));
                    break;
                case "quit":
                    if (online.containsKey(words[1])) {
                        fire(new PlayerQuitEvent(online.get(words[1])));
                        online.remove(words[1]);
                        console.sendMessage(words[1] + " left the game.");
                    }
                    break;
                case "op":
                    permissions.add(words[1] + " *");
                    break;
                case "perm":
                    permissions.add(words[1] + " " + words[2]);
                    break;
                case "money":
                    if (words.length > 2) {
                        balances.put(words[1], Double.valueOf(words[2]));
                    }
                    console.sendMessage(words[1] + " has " + getBalance(words[1]));
                    break;
                default:
                    dispatch(console, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
            return null;
        });
    }

    /** As the server does, players quit before each plugin's onDisable; then every task ends. */
    public void stop() {
        online.keySet().forEach(name -> line("quit " + name));
        onMainThread(() -> {
            plugins.forEach(plugin -> plugin.setEnabled(false));
            return null;
        });
        mainThread.shutdownNow();
        asyncThreads.shutdownNow();
    }

    public int waitingAsyncTasks() {
        return asyncThreads.getQueue().size();
    }

    private void onMainThread(Callable<Void> work) {
        try {
            mainThread.submit(work).get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    private void dispatch(CommandSender sender, String label, String[] args) {
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) {
                command.execute(sender, label, args);
                return;
            }
        }
        // Spigot sends its own configurable unknown-command message instead of this text.
        sender.sendMessage("Unknown command: " + label);
    }

    private void fire(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    private BukkitTask task(Future<?> future) {
        int id = lastTaskId.incrementAndGet();
        return new BukkitTask() {
            public int getTaskId() {
                return id;
            }

            public void cancel() {
                future.cancel(false);
            }
        };
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return task(mainThread.submit(task));
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        // Here and in the timer below, one tick is exactly 50 ms, while Bukkit counts server
        // ticks, which come late when the server lags.
        return task(asyncThreads.schedule(task, delay * 50, TimeUnit.MILLISECONDS));
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return task(asyncThreads.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS));
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin argument is ignored, so handlers stay registered after setEnabled(false),
        // while Bukkit unregisters a plugin's listeners when it is disabled.
        listeners.add(listener);
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class ? new RegisteredServiceProvider<>(service.cast(this)) : null;
    }

    public double getBalance(String playerName) {
        return balances.getOrDefault(playerName, 0.0);
    }

    public EconomyResponse withdrawPlayer(String playerName, double amount) {
        balances.put(playerName, getBalance(playerName) - amount);
        return new EconomyResponse();
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return online.values();
    }

    public boolean getOnlineMode() {
        // Always false here, where Spigot gives the online-mode setting from server.properties.
        return false;
    }

    public String getVersion() {
        // Fixed text; Spigot builds this string from its build and ends it with the same (MC:
        // 1.8.8) part.
        return "stand-in (MC: 1.8.8)";
    }

    public String getName() {
        return "StandInServer";
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public ServicesManager getServicesManager() {
        return this;
    }

    private class StandInPlayer implements Player {
        private final String name;

        StandInPlayer(String name) {
            this.name = name;
        }

        public void sendMessage(String message) {
            if (online.get(name) == this) {
                System.out.println("[" + name + "] " + message);
            }
        }

        public String getName() {
            return name;
        }

        public boolean hasPermission(String node) {
            // An op passes every node here, while in Bukkit an op is refused a registered node
            // whose default is false unless that node is set for the op.
            return isOp() || permissions.contains(name + " " + node);
        }

        public boolean isOp() {
            return permissions.contains(name + " *");
        }

        public void sendTitle(String title, String subtitle) {
            sendMessage("title: " + title + " | " + subtitle);
        }

        public void playSound(Location location, Sound sound, float volume, float pitch) {
            // Location, volume and pitch are ignored and only the sound name is printed, where
            // Bukkit plays the sound to the player at that location.
            sendMessage("sound: " + sound);
        }

        public Location getLocation() {
            return new Location();
        }

        public void setAllowFlight(boolean flight) {
            sendMessage("allow-flight: " + flight);
        }
    }
}
