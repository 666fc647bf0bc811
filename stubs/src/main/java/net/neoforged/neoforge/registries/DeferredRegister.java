// Stand-in of NeoForge's deferred register: entries are declared early and created when the loader posts
// RegisterEvent for their registry on the mod bus.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final List<Entry<T>> entries = new ArrayList<>();

    private record Entry<T>(Identifier id, Function<Identifier, ? extends T> factory) {
    }

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static Items createItems(String modid) {
        return new Items(modid);
    }

    /**
     * NeoForge throws on a duplicate name or once RegisterEvent has fired; add here checks
     * neither.
     */
    protected Identifier add(String name, Function<Identifier, ? extends T> factory) {
        Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
        entries.add(new Entry<>(id, factory));
        return id;
    }

    /**
     * Each call adds one more listener here, whereas NeoForge throws when the same register is
     * hooked to a bus a second time.
     */
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistryKey() == registryKey) {
                for (Entry<T> e : entries) {
                    event.register(registryKey, e.id(), () -> e.factory().apply(e.id()));
                }
            }
        });
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> func,
                UnaryOperator<Item.Properties> props) {
            Identifier id = add(name, key -> func.apply(props.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, key)))));
            return new DeferredItem<>(id);
        }
    }
}
