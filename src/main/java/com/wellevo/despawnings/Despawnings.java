/*
 * Mod entry class registered under MODID; its constructor loads the config as soon as the mod is
 * constructed.
 */
package com.wellevo.despawnings;

import com.wellevo.despawnings.config.DespawningsConfig;

import net.minecraftforge.fml.common.Mod;

@Mod(Despawnings.MODID)
public class Despawnings {
    public static final String MODID = "despawnings";

    public Despawnings() {
        DespawningsConfig.load();
    }
}
