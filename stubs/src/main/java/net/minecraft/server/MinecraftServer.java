// Stand-in for the Minecraft 1.20.1 Forge dedicated server; not Mojang's or Forge's code.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** The server: its three levels, its ticks and its commands. */
public class MinecraftServer {
    /**
     * The stub has only these three fixed levels, while a real server builds its levels from the
     * world's dimensions.
     */
    private final List<ServerLevel> levels = List.of(
            level("overworld"), level("the_nether"), level("the_end"));
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private volatile boolean running = true;

    public MinecraftServer() {
        registerCommands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private static ServerLevel level(String name) {
        return new ServerLevel(new ResourceKey<>(new ResourceLocation("minecraft", name)));
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    /** The level of a dimension id, such as {@code minecraft:the_nether}. */
    public ServerLevel getLevel(String dimension) {
        // This takes a string and throws when no level matches, whereas Minecraft's getLevel takes
        // a resource key and returns null.
        return levels.stream().filter(level -> level.m_46472_().m_135782_().toString().equals(dimension))
                .findFirst().orElseThrow();
    }

    public ServerLevel overworld() {
        return levels.get(0);
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return dispatcher;
    }

    public boolean isRunning() {
        return running;
    }

    /** One tick: the tick start, every level, the tick end. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Runs a typed line for the source; a line that does not parse tells the source why. */
    public int runCommand(String line, CommandSourceStack source) {
        try {
            return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    public void stop() {
        running = false;
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    private void registerCommands() {
        // The coordinates are whole numbers read as integer arguments, and details is free text;
        // Minecraft's summon reads a position that may be relative, followed by optional NBT.
        RequiredArgumentBuilder<CommandSourceStack, Integer> z = Commands.m_82129_("z", IntegerArgumentType.integer())
                .executes(context -> summon(context, ""))
                .then(Commands.m_82129_("details", StringArgumentType.greedyString())
                        .executes(context -> summon(context, StringArgumentType.getString(context, "details"))));
        dispatcher.register(Commands.m_82127_("summon")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                        .then(Commands.m_82129_("x", IntegerArgumentType.integer())
                                .then(Commands.m_82129_("y", IntegerArgumentType.integer()).then(z)))));
        dispatcher.register(Commands.m_82127_("stop")
                .requires(source -> source.m_6761_(4))
                .executes(context -> {
                    stop();
                    return 1;
                }));
    }

    /**
     * Summons an entity in the overworld. The details are an item and a count for
     * {@code minecraft:item}, a value for {@code minecraft:experience_orb}, and a spawn type for
     * a mob (command when left out); {@code minecraft:player} stands for a connected player.
     */
    private int summon(CommandContext<CommandSourceStack> context, String details) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.m_107011_(context, "entity");
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        if (type == null) {
            throw new CommandSyntaxException("Unknown entity: " + id);
        }
        // This always spawns in the overworld at the given point, whereas Minecraft's summon uses
        // the source's level.
        ServerLevel level = overworld();
        double x = IntegerArgumentType.getInteger(context, "x");
        double y = IntegerArgumentType.getInteger(context, "y");
        double z = IntegerArgumentType.getInteger(context, "z");
        String[] words = details.isBlank() ? new String[0] : details.trim().split(" +");
        Entity entity;
        try {
            if (type == EntityType.ITEM) {
                ResourceLocation itemId = words.length > 0 ? ResourceLocation.m_135820_(words[0]) : null;
                Item item = itemId == null ? null : ForgeRegistries.ITEMS.getValue(itemId);
                if (item == null) {
                    throw new CommandSyntaxException("Unknown item: " + (words.length > 0 ? words[0] : "(none)"));
                }
                entity = new ItemEntity(level, x, y, z, new ItemStack(item, words.length > 1 ? Integer.parseInt(words[1]) : 1));
            } else if (type == EntityType.EXPERIENCE_ORB) {
                entity = new ExperienceOrb(level, x, y, z, words.length > 0 ? Integer.parseInt(words[0]) : 1);
            } else {
                entity = type.create(level);
                entity.setPos(x, y, z);
            }
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid number: " + details);
        }
        boolean added;
        if (entity instanceof Mob mob) {
            MobSpawnType spawnType;
            try {
                // The spawn type comes from the first detail word; Minecraft's summon has no such
                // word and uses COMMAND.
                spawnType = words.length > 0 ? MobSpawnType.valueOf(words[0].toUpperCase(Locale.ROOT)) : MobSpawnType.COMMAND;
            } catch (IllegalArgumentException e) {
                throw new CommandSyntaxException("Unknown spawn type: " + words[0]);
            }
            added = level.spawn(mob, spawnType);
        } else {
            added = level.m_7967_(entity);
        }
        if (!added) {
            context.getSource().m_81352_(Component.m_237113_("Unable to summon " + id));
            return 0;
        }
        context.getSource().m_288197_(() -> Component.m_237113_("Summoned new " + id), true);
        return 1;
    }
}
