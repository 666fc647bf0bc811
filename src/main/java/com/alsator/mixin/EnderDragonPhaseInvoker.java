/*
 * Exposes EnderDragonPhase's create factory as a static interface method through a Mixin invoker.
 * Through it, a custom skill phase type can be registered alongside the vanilla phases.
 */
package com.alsator.mixin;

import net.minecraft.world.entity.boss.enderdragon.phases.DragonPhaseInstance;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokes {@link EnderDragonPhase#create} so the custom skill phase can be registered.
 */
@Mixin(EnderDragonPhase.class)
public interface EnderDragonPhaseInvoker {

    @Invoker("create")
    static <T extends DragonPhaseInstance> EnderDragonPhase<T> edp$create(Class<T> instanceType, String name) {
        // Mixin replaces this body; the throw runs only if the invoker was never applied.
        throw new AssertionError();
    }
}
