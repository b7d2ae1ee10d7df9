/*
 * Builds a brigadier command tree under one root literal plus a redirecting alias, and routes each
 * subcommand to a handler. The handlers read or change the shared DespawningsConfig instance, call
 * EntitySweeper, or scan every loaded level for counts. Suggestion providers feed registry keys,
 * the current exclusion set and the Preset enum names into tab completion. Reload loads the config
 * first and then clears the DespawnEligibility caches, so no answer cached under the old config
 * outlives the reload. Each handler's int is the command result: 1 or 0 for success or failure, or
 * a count.
 */
package com.wellevo.despawnings.command;

import com.wellevo.despawnings.config.DespawningsConfig;
import com.wellevo.despawnings.core.DespawnEligibility;
import com.wellevo.despawnings.core.EntitySweeper;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Server-side commands for managing the exclusion list, reloading, sweeping,
 * showing entity statistics and applying presets. Available under both
 * {@code /despawnings} and the {@code /despawnfix} alias.
 */
public class DespawningsCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralCommandNode<CommandSourceStack> root = dispatcher.register(buildRoot("despawnings"));

        // The alias node repeats the root's requires check because a redirect forwards parsing to
        // the root's children without applying the root node's own requirement.
        dispatcher.register(Commands.m_82127_("despawnfix")
                .requires(source -> source.m_6761_(2))
                .redirect(root));
    }

    /**
     * Only leaf nodes carry executes, so add, remove or preset typed without their argument is an
     * incomplete command. Stats runs both bare, with a default of 10, and with an explicit top
     * that brigadier limits to 1..100.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildRoot(String name) {
        return Commands.m_82127_(name)
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("mobId", ResourceLocationArgument.m_106984_())
                                .suggests(DespawningsCommands::suggestAllMobIds)
                                .executes(DespawningsCommands::handleAdd)))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("mobId", ResourceLocationArgument.m_106984_())
                                .suggests(DespawningsCommands::suggestConfiguredMobIds)
                                .executes(DespawningsCommands::handleRemove)))
                .then(Commands.m_82127_("list")
                        .executes(DespawningsCommands::handleList))
                .then(Commands.m_82127_("reload")
                        .executes(DespawningsCommands::handleReload))
                .then(Commands.m_82127_("sweep")
                        .executes(DespawningsCommands::handleSweep))
                .then(Commands.m_82127_("stats")
                        .executes(context -> handleStats(context, 10))
                        .then(Commands.m_82129_("top", IntegerArgumentType.integer(1, 100))
                                .executes(context -> handleStats(context, IntegerArgumentType.getInteger(context, "top")))))
                .then(Commands.m_82127_("preset")
                        .then(Commands.m_82129_("preset", StringArgumentType.word())
                                .suggests(DespawningsCommands::suggestPresets)
                                .executes(DespawningsCommands::handlePreset)));
    }

    /**
     * Offers every registered entity type key, including ones already excluded and entity types
     * that are not mobs, since add accepts any id string.
     */
    private static CompletableFuture<Suggestions> suggestAllMobIds(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.m_82981_(
                ForgeRegistries.ENTITY_TYPES.getKeys().stream().map(ResourceLocation::toString),
                builder);
    }

    /**
     * Offers only the entries currently in the exclusion set, so remove completes to values it can
     * actually remove.
     */
    private static CompletableFuture<Suggestions> suggestConfiguredMobIds(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        return SharedSuggestionProvider.m_82981_(DespawningsConfig.getInstance().getExcludedMobs().stream(), builder);
    }

    /**
     * Each constant name is lowercased with Locale.ROOT so the spelling does not depend on the
     * server locale. handlePreset uppercases input the same way, so a suggested name maps back to
     * its constant.
     */
    private static CompletableFuture<Suggestions> suggestPresets(CommandContext<CommandSourceStack> context, SuggestionsBuilder builder) {
        List<String> names = new ArrayList<>();
        for (DespawningsConfig.Preset preset : DespawningsConfig.Preset.values()) {
            names.add(preset.name().toLowerCase(Locale.ROOT));
        }
        return SharedSuggestionProvider.m_82970_(names, builder);
    }

    private static int handleAdd(CommandContext<CommandSourceStack> context) {
        // The argument parses as a resource location, and its string form always includes a
        // namespace, so an id typed without one reaches addExcludedMob with the default namespace
        // added.
        String mobId = ResourceLocationArgument.m_107011_(context, "mobId").toString();
        if (DespawningsConfig.getInstance().addExcludedMob(mobId)) {
            context.getSource().m_288197_(
                    () -> Component.m_237113_("Successfully added '" + mobId + "' to the despawn exclusion list.").m_130940_(ChatFormatting.GREEN),
                    true);
            return 1;
        }
        // A false result from addExcludedMob is shown as an error and returns 0, which marks the
        // command as failed.
        context.getSource().m_81352_(
                Component.m_237113_("Failed to add '" + mobId + "'. It may already be in the list, or it is not a valid ID."));
        return 0;
    }

    private static int handleRemove(CommandContext<CommandSourceStack> context) {
        // Parsed the same way as in handleAdd, so the string matches what add stored for the same
        // input.
        String mobId = ResourceLocationArgument.m_107011_(context, "mobId").toString();
        if (DespawningsConfig.getInstance().removeExcludedMob(mobId)) {
            context.getSource().m_288197_(
                    () -> Component.m_237113_("Successfully removed '" + mobId + "' from the despawn exclusion list.").m_130940_(ChatFormatting.GOLD),
                    true);
            return 1;
        }
        context.getSource().m_81352_(
                Component.m_237113_("Failed to remove '" + mobId + "'. It was not found in the list."));
        return 0;
    }

    /**
     * Returns the number of entries listed, or 0 when the set is empty, so an empty list counts as
     * a command that did nothing.
     */
    private static int handleList(CommandContext<CommandSourceStack> context) {
        Set<String> excluded = DespawningsConfig.getInstance().getExcludedMobs();
        if (excluded.isEmpty()) {
            context.getSource().m_288197_(
                    () -> Component.m_237113_("The despawn exclusion list is currently empty.").m_130940_(ChatFormatting.GRAY),
                    false);
            return 0;
        }
        context.getSource().m_288197_(
                () -> Component.m_237113_("Excluded Mob IDs (" + excluded.size() + "):").m_130940_(ChatFormatting.YELLOW),
                false);
        // Sends one chat message per entry, in the set's own iteration order.
        for (String entry : excluded) {
            context.getSource().m_288197_(
                    () -> Component.m_237113_(" - " + entry).m_130940_(ChatFormatting.AQUA),
                    false);
        }
        return excluded.size();
    }

    private static int handleReload(CommandContext<CommandSourceStack> context) {
        // The config is reloaded before the caches are cleared, so lookups made after this point
        // see only the new settings.
        DespawningsConfig.load();
        DespawnEligibility.clearCaches();
        context.getSource().m_288197_(
                () -> Component.m_237113_("Despawnings config reloaded.").m_130940_(ChatFormatting.GREEN),
                true);
        return 1;
    }

    private static int handlePreset(CommandContext<CommandSourceStack> context) {
        String raw = StringArgumentType.getString(context, "preset");
        DespawningsConfig.Preset preset;
        try {
            // Matching is case-insensitive: for example, "Aggressive" becomes "AGGRESSIVE" before
            // the enum lookup.
            preset = DespawningsConfig.Preset.valueOf(raw.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // An unknown name makes valueOf throw IllegalArgumentException. It is caught here and
            // turned into an error message and result 0 instead of an uncaught command exception.
            context.getSource().m_81352_(
                    Component.m_237113_("Unknown preset '" + raw + "'. Try vanilla, balanced or aggressive."));
            return 0;
        }

        DespawningsConfig.getInstance().applyPreset(preset);
        context.getSource().m_288197_(
                () -> Component.m_237113_("Applied the '" + raw.toLowerCase(Locale.ROOT) + "' preset and saved the config.").m_130940_(ChatFormatting.GREEN),
                true);
        return 1;
    }

    private static int handleSweep(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().m_81377_();
        // One call sweeps the whole server, and the handler only formats the counters it returns.
        EntitySweeper.SweepResult result = EntitySweeper.sweepAll(server);
        context.getSource().m_288197_(
                () -> Component.m_237113_("Sweep complete: culled " + result.mobsCulled() + " mobs, merged "
                        + result.itemsMerged() + " item stacks (" + result.itemsCulled() + " deleted), merged "
                        + result.orbsMerged() + " xp orbs.").m_130940_(ChatFormatting.GREEN),
                true);
        // The result adds mobs culled, stacks merged and orbs merged, leaving out itemsCulled,
        // which is shown but not counted. For example, 5 mobs, 3 stacks and 2 orbs return 10.
        return result.mobsCulled() + result.itemsMerged() + result.orbsMerged();
    }

    /**
     * Counts every loaded entity (ignoring players) per dimension, and lists the
     * most common entity types and ground item types.
     */
    private static int handleStats(CommandContext<CommandSourceStack> context, int top) {
        MinecraftServer server = context.getSource().m_81377_();

        // byType and byItem accumulate across all levels, while the four per-level counters below
        // reset for each level and produce one summary line.
        Object2IntOpenHashMap<EntityType<?>> byType = new Object2IntOpenHashMap<>();
        // addTo starts an absent key from the default return value, so fixing it at 0 makes the
        // first addTo(key, 1) store 1.
        byType.defaultReturnValue(0);
        Object2IntOpenHashMap<Item> byItem = new Object2IntOpenHashMap<>();
        byItem.defaultReturnValue(0);
        List<String> perDimension = new ArrayList<>();
        int grandTotal = 0;

        for (ServerLevel level : server.m_129785_()) {
            int total = 0;
            int mobs = 0;
            int items = 0;
            int orbs = 0;
            for (Entity entity : level.m_8583_()) {
                // Players are not counted
                if (entity instanceof Player) continue;
                total++;
                byType.addTo(entity.m_6095_(), 1);
                // The else-if chain puts each entity in at most one of mobs, items or orbs.
                // Anything else shows only as "other": total 10 with 4 mobs, 3 items and 1 orb
                // gives 2 other.
                if (entity instanceof Mob) {
                    mobs++;
                } else if (entity instanceof ItemEntity itemEntity) {
                    items++;
                    byItem.addTo(itemEntity.m_32055_().m_41720_(), 1);
                } else if (entity instanceof ExperienceOrb) {
                    orbs++;
                }
            }
            grandTotal += total;
            // A level with no counted entities gets no summary line but still adds 0 to
            // grandTotal.
            if (total > 0) {
                perDimension.add(String.format(Locale.ROOT, " %s: %d total (%d mobs, %d items, %d orbs, %d other)",
                        level.m_46472_().m_135782_(), total, mobs, items, orbs, total - mobs - items - orbs));
            }
        }

        // Copied into an effectively final local so the message lambda can capture it.
        int finalTotal = grandTotal;
        context.getSource().m_288197_(
                () -> Component.m_237113_("Loaded entities: " + finalTotal).m_130940_(ChatFormatting.YELLOW),
                false);
        for (String line : perDimension) {
            context.getSource().m_288197_(
                    () -> Component.m_237113_(line).m_130940_(ChatFormatting.AQUA),
                    false);
        }

        List<Object2IntMap.Entry<EntityType<?>>> sorted = new ArrayList<>(byType.object2IntEntrySet());
        // Sorted by count, highest first. Because List.sort is stable, ties keep the hash map's
        // iteration order.
        sorted.sort(Comparator.comparingInt(Object2IntMap.Entry<EntityType<?>>::getIntValue).reversed());
        context.getSource().m_288197_(
                () -> Component.m_237113_("Top " + Math.min(top, sorted.size()) + " entity types:").m_130940_(ChatFormatting.YELLOW),
                false);
        // Shows min(top, size) rows: with top 10 and only 4 types, both the header and the loop
        // use 4.
        for (int i = 0; i < Math.min(top, sorted.size()); i++) {
            Object2IntMap.Entry<EntityType<?>> entry = sorted.get(i);
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(entry.getKey());
            // A type missing from the registry prints "?", and %4d right-aligns counts to width 4
            // so the columns line up.
            String line = String.format(Locale.ROOT, " %4d  %s", entry.getIntValue(), key == null ? "?" : key);
            context.getSource().m_288197_(
                    () -> Component.m_237113_(line).m_130940_(ChatFormatting.GRAY),
                    false);
        }

        // The ground-item section is skipped entirely when no item entities were found.
        if (!byItem.isEmpty()) {
            List<Object2IntMap.Entry<Item>> items = new ArrayList<>(byItem.object2IntEntrySet());
            items.sort(Comparator.comparingInt(Object2IntMap.Entry<Item>::getIntValue).reversed());
            context.getSource().m_288197_(
                    () -> Component.m_237113_("Top " + Math.min(top, items.size()) + " ground items (entities):").m_130940_(ChatFormatting.YELLOW),
                    false);
            // Counts are per item entity, not per item in a stack, so one stack of 64 counts as 1.
            for (int i = 0; i < Math.min(top, items.size()); i++) {
                Object2IntMap.Entry<Item> entry = items.get(i);
                ResourceLocation key = ForgeRegistries.ITEMS.getKey(entry.getKey());
                String line = String.format(Locale.ROOT, " %4d  %s", entry.getIntValue(), key == null ? "?" : key);
                context.getSource().m_288197_(
                        () -> Component.m_237113_(line).m_130940_(ChatFormatting.GRAY),
                        false);
            }
        }

        // Returns the number of loaded non-player entities across all levels, which is 0 when none
        // are loaded.
        return grandTotal;
    }
}
