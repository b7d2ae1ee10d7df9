// Stand-in for the Minecraft 1.20.1 Forge dedicated server; not Mojang's or Forge's code.
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.fml.loading.ModLoader;

/** Starts the server with the mods on the class path, ticks it and runs console commands. */
public final class Main {
    private static final long TICK_NANOS = 50_000_000L;

    private Main() {
    }

    /**
     * The arguments are ignored, unlike the game's server, which parses options such as nogui and
     * a port and requires an accepted EULA before it starts.
     */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                LogUtils.getLogger().error("Console closed", e);
            }
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        LogUtils.getLogger().info("Done! Type commands here; \"stop\" stops the server.");

        CommandSourceStack source = new CommandSourceStack(server, 4, System.out::println);
        while (server.isRunning()) {
            long next = System.nanoTime() + TICK_NANOS;
            for (String line = lines.poll(); line != null && server.isRunning(); line = lines.poll()) {
                if (!line.isBlank()) {
                    server.runCommand(line.trim(), source);
                }
            }
            if (server.isRunning()) {
                server.tick();
            }
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
    }

    /** Loads the mods, then makes the server, which hands them its commands. */
    public static MinecraftServer start() throws IOException, ReflectiveOperationException {
        ModLoader.loadMods();
        return new MinecraftServer();
    }
}
