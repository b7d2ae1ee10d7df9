// Stand-in for Minecraft 1.20.1, written from the mod's calls; not Mojang's code.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of entity, registered under its id in {@link ForgeRegistries#ENTITY_TYPES}. */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", MobCategory.MISC, Player::new);
    /**
     * With a null factory, create gives null here for items and experience orbs, whereas in the
     * game both types have factories and create builds the entity.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", MobCategory.MISC, null);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", MobCategory.MISC, null);
    public static final EntityType<Mob> ZOMBIE = register("zombie", MobCategory.MONSTER, Mob::new);
    public static final EntityType<Mob> SKELETON = register("skeleton", MobCategory.MONSTER, Mob::new);
    public static final EntityType<Animal> COW = register("cow", MobCategory.CREATURE, Animal::new);
    public static final EntityType<Wolf> WOLF = register("wolf", MobCategory.CREATURE, Wolf::new);
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", MobCategory.MISC, IronGolem::new);
    public static final EntityType<Villager> VILLAGER = register("villager", MobCategory.MISC, Villager::new);
    public static final EntityType<WitherBoss> WITHER = register("wither", MobCategory.MONSTER, WitherBoss::new, Tags.EntityTypes.BOSSES);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", MobCategory.MONSTER, EnderDragon::new, Tags.EntityTypes.BOSSES);

    private final MobCategory category;
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final Set<TagKey<EntityType<?>>> tags;

    private EntityType(MobCategory category, BiFunction<EntityType<T>, Level, T> factory, Set<TagKey<EntityType<?>>> tags) {
        this.category = category;
        this.factory = factory;
        this.tags = tags;
    }

    @SafeVarargs
    private static <T extends Entity> EntityType<T> register(String name, MobCategory category,
            BiFunction<EntityType<T>, Level, T> factory, TagKey<EntityType<?>>... tags) {
        EntityType<T> type = new EntityType<>(category, factory, Set.of(tags));
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    /** A new entity of this type in the level, or null for types made with their own constructor. */
    public T create(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    public MobCategory m_20674_() {
        return category;
    }

    /**
     * These tags are fixed when the type is registered, so only the wither and the ender dragon
     * are bosses here; in the game, entity type tags come from data packs and can change on
     * reload.
     */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return tags.contains(tag);
    }
}
