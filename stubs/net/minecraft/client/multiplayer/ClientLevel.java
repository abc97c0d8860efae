// Stand-in for Minecraft's ClientLevel: the client-side level (isClientSide true); particles also go to the particle engine.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true, Level.OVERWORLD, 0L);
    }

    @Override
    public List<Player> players() {
        return allEntities().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        super.addParticle(options, x, y, z, xd, yd, zd);
        // Every particle is made here; the game may drop far-off ones.
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xd, yd, zd);
    }
}
