// Part of the stand-in game: names the agent's Mixin service to Mixin's service loader.
package standin.agent;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class AgentServiceBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "StandInAgent"; }
    @Override public String getServiceClassName() { return AgentMixinService.class.getName(); }
    @Override public void bootstrap() { }
}
