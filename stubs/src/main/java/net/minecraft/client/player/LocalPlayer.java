// Stand-in of Minecraft's LocalPlayer: the client's own player; takes server-side moves (teleports) and sends its own moves back.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;
    private double sentX, sentY, sentZ;
    private float sentYRot, sentXRot;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getName().getString());
        this.serverPlayer = serverPlayer;
        setId(serverPlayer.getId());
        setUUID(serverPlayer.getUUID());
        receiveFromServer();
        setOldPosAndRot();
    }

    /** Start of a client tick: keep last tick's pose for interpolation, take what the server changed. */
    public void receiveFromServer() {
        setOldPosAndRot();
        ServerPlayer s = serverPlayer;
        if (s.getX() != sentX || s.getY() != sentY || s.getZ() != sentZ || s.getYRot() != sentYRot || s.getXRot() != sentXRot) {
            snapTo(s.getX(), s.getY(), s.getZ(), s.getYRot(), s.getXRot());
            setDeltaMovement(s.getDeltaMovement());
            remember();
        }
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(s.getMaxHealth());
        setHealth(s.getHealth());
    }

    /** End of a client tick: a pose changed on the client (e.g. by a camera script) goes to the server, as a move packet would. */
    public void sendPosition() {
        if (getX() != sentX || getY() != sentY || getZ() != sentZ || getYRot() != sentYRot || getXRot() != sentXRot) {
            serverPlayer.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
            serverPlayer.setDeltaMovement(getDeltaMovement());
            remember();
        }
    }

    private void remember() {
        sentX = getX();
        sentY = getY();
        sentZ = getZ();
        sentYRot = getYRot();
        sentXRot = getXRot();
    }

    @Override public boolean isSpectator() { return serverPlayer.isSpectator(); }
    @Override public boolean isCreative() { return serverPlayer.isCreative(); }
}
