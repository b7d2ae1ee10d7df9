/*
 * Gives each test its own server. Before a test, the config file is deleted and a server is
 * started, exposing the overworld, the nether and the config instance; afterwards the server is
 * stopped. Helpers place entities at height 64, run console commands at a chosen permission level,
 * advance ticks and count entities by type. Subclasses therefore set config fields directly and
 * observe their effect through these calls.
 */
package com.wellevo.despawnings;

import com.wellevo.despawnings.config.DespawningsConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Starts a fresh host server with the mod loaded and a default config for each test. */
public abstract class ServerTestBase {
    /**
     * Relative to the working directory; it is the same path the config tests read and write.
     */
    protected static final Path CONFIG_FILE = Path.of("config", "despawnings.json");

    protected MinecraftServer server;
    protected ServerLevel overworld;
    protected ServerLevel nether;
    protected DespawningsConfig config;

    @BeforeEach
    void startServer() throws Exception {
        // Removed before Main.start() so the config read during startup sees no file left by an
        // earlier test and uses defaults.
        Files.deleteIfExists(CONFIG_FILE);
        server = Main.start();
        overworld = server.overworld();
        nether = server.getLevel("minecraft:the_nether");
        // Fetched after start, so it is the instance the mod just loaded; tests change its fields
        // and the running server sees the change.
        config = DespawningsConfig.getInstance();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Runs a console line at the given permission level; returns what it printed, a line each. */
    protected String run(int permissionLevel, String line) {
        List<String> output = new ArrayList<>();
        // Each line the command sends is appended through output::add, and the lines are then
        // joined with newlines.
        server.runCommand(line, new CommandSourceStack(server, permissionLevel, output::add));
        return String.join("\n", output);
    }

    protected String run(String line) {
        // Level 4 is the default here; the permission test passes levels 1 and 2 explicitly.
        return run(4, line);
    }

    protected <T extends Entity> T add(ServerLevel level, T entity, double x, double z) {
        // Every helper places its entity at y 64; only x and z vary.
        entity.setPos(x, 64, z);
        level.m_7967_(entity);
        return entity;
    }

    protected Mob mob(ServerLevel level, EntityType<? extends Mob> type, double x, double z) {
        return add(level, type.create(level), x, z);
    }

    protected Player player(ServerLevel level, double x, double z) {
        return add(level, EntityType.PLAYER.create(level), x, z);
    }

    protected ItemEntity item(Item item, int count, double x, double z) {
        return add(overworld, new ItemEntity(overworld, x, 64, z, new ItemStack(item, count)), x, z);
    }

    protected void tick(int times) {
        for (int i = 0; i < times; i++) {
            server.tick();
        }
    }

    /**
     * Compares m_6095_ with the given type by reference for every entity returned by m_8583_,
     * players included.
     */
    protected long count(ServerLevel level, EntityType<?> type) {
        long count = 0;
        for (Entity entity : level.m_8583_()) {
            if (entity.m_6095_() == type) {
                count++;
            }
        }
        return count;
    }
}
