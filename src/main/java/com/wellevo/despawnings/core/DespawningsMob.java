package com.wellevo.despawnings.core;

/**
 * Duck interface for per-mob state kept on the mob itself.
 */
public interface DespawningsMob {
    /**
     * Sentinel for "not counted in any chunk"; 0 cannot serve, being chunk 0,0's packed position.
     */
    long DESPAWNINGS_NOT_COUNTED = Long.MIN_VALUE;

    /** True if this mob has picked up items. */
    boolean despawnings$pickedUpItems();

    /**
     * True if this mob is persistent only because of equipment it
     * picked up.
     */
    boolean despawnings$pickupPersistenceOnly();

    /** Drops the equipment this mob picked up. */
    void despawnings$dropPickedUpEquipment();

    /** The chunk the mob is currently counted in, or {@link #DESPAWNINGS_NOT_COUNTED}. */
    long despawnings$countedChunk();

    /**
     * Pass DESPAWNINGS_NOT_COUNTED to mark the mob as uncounted.
     */
    void despawnings$setCountedChunk(long packedChunkPos);
}
