// Stand-in of Minecraft's EnderDragonPhaseManager: one instance per phase kind; setPhase ends the old and begins the new.
package net.minecraft.world.entity.boss.enderdragon.phases;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import standin.Log;

public class EnderDragonPhaseManager {
    private final EnderDragon dragon;
    private final Map<EnderDragonPhase<?>, DragonPhaseInstance> phases = new HashMap<>();
    @Nullable private DragonPhaseInstance currentPhase;

    public EnderDragonPhaseManager(EnderDragon dragon) {
        this.dragon = dragon;
        setPhase(EnderDragonPhase.HOVERING);
    }

    public void setPhase(EnderDragonPhase<?> phase) {
        if (currentPhase != null && phase == currentPhase.getPhase()) return;
        EnderDragonPhase<?> old = currentPhase == null ? null : currentPhase.getPhase();
        if (currentPhase != null) currentPhase.end();
        currentPhase = getPhase(phase);
        // Minecraft also writes the new phase id into the dragon's synced entity data on the
        // server; this stub only logs the change.
        if (!dragon.level().isClientSide() && old != null) {
            Log.event("[phase] %s: %s -> %s", dragon.getName().getString(), old.getName(), phase.getName());
        }
        currentPhase.begin();
    }

    public DragonPhaseInstance getCurrentPhase() { return currentPhase; }

    @SuppressWarnings("unchecked")
    public <T extends DragonPhaseInstance> T getPhase(EnderDragonPhase<T> phase) {
        return (T) phases.computeIfAbsent(phase, p -> p.createInstance(dragon));
    }
}
