package com.example.cbcenhancedshells.shells;

import com.example.cbcenhancedshells.CBCESServerTasks;
import com.example.cbcenhancedshells.NukeFxProfile;
import com.example.cbcenhancedshells.NukeScorchManager;
import com.example.cbcenhancedshells.compat.ClaimProtectionHelper;
import com.example.cbcenhancedshells.network.NukeFxPayload;

import net.minecraft.core.Position;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import rbasamoyai.createbigcannons.CreateBigCannons;
import rbasamoyai.createbigcannons.munitions.big_cannon.he_shell.HEShellProjectile;

/**
 * Nuka Shell Mk I — 핵분열 탄두.
 *
 * <p>{@link #detonate} 에서 1) 클레임 보호를 확인한 HE 폭발, 2) 버섯 구름 FX 브로드캐스트와 그을림 등록,
 * 3) 방사형 충격파 링 (지연 스케줄러) 을 수행한다.</p>
 *
 * <p>{@link #getFxProfile()} 를 오버라이드하면 Mk II 등 변종 타입이 자체 프로파일로
 * 브로드캐스트할 수 있다.</p>
 */
public class NukeShellProjectile extends HEShellProjectile {

    /** 클라이언트 FX 브로드캐스트 반경. */
    protected static final double FX_RANGE = 1536.0;

    public NukeShellProjectile(EntityType<? extends HEShellProjectile> type, Level level) {
        super(type, level);
    }

    /** 이 변종의 클라이언트 FX 프로파일. Mk II 는 오버라이드하여 더 대형 프로파일 반환. */
    protected NukeFxProfile getFxProfile() {
        return NukeFxProfile.NUKE_MK1;
    }

    /**
     * Public accessor for the protected profile, so subclasses that override getFxProfile are
     * honoured.
     */
    public NukeFxProfile fxProfile() {
        return getFxProfile();
    }

    /**
     * 주변 플레이어에게 클라이언트 FX 를 브로드캐스트하고 서버측 그을림을 시작한다.
     */
    protected void sendCloudFx(ServerLevel serverLevel, Position position) {
        NukeFxProfile profile = getFxProfile();
        // Only players within FX_RANGE blocks of the blast receive the payload; the profile
        // travels as its ordinal, so client and server must share the same enum order.
        PacketDistributor.sendToPlayersNear(
            serverLevel,
            null,
            position.x(), position.y(), position.z(),
            FX_RANGE,
            new NukeFxPayload(position.x(), position.y(), position.z(), profile.ordinal())
        );
        // Scorch radius comes from the profile, so Mk II scorches according to its own profile.
        NukeScorchManager.start(
            serverLevel,
            position.x(), position.y(), position.z(),
            profile.radius
        );
    }

    /**
     * 방사형 충격파 링 스케일. 값이 클수록 링 반경이 커진다.
     */
    protected float getShockwaveScale() { return 1.0f; }

    /** 충격 1회당 폭발 위력. */
    protected float getShockwavePower() { return 6.0f; }

    @Override
    protected void detonate(Position position) {
        // Everything below runs only on the server, so a client-side call does nothing.
        if (this.level() instanceof ServerLevel serverLevel) {
            // 1) 원본 HE 폭발 — 클레임 보호 구역이면 생략.
            if (ClaimProtectionHelper.canModifyBlock(serverLevel,
                    net.minecraft.core.BlockPos.containing(position.x(), position.y(), position.z()))) {
                // This blast is built from the shell's own explosion properties; inside a claim it
                // is skipped, but FX and rings still run.
                var tempExplosion = new rbasamoyai.createbigcannons.munitions.ShellExplosion(
                    this.level(), this,
                    indirectArtilleryFire(false),
                    position.x(), position.y(), position.z(),
                    getAllProperties().explosion().blockDamagePower(),
                    getAllProperties().explosion().entityDamagePower(),
                    false,
                    net.minecraft.world.level.Explosion.BlockInteraction.DESTROY,
                    true
                );
                CreateBigCannons.handleCustomExplosion(this.level(), tempExplosion);
            }

            // 2) 클라이언트 FX 및 그을림.
            sendCloudFx(serverLevel, position);

            // 3) 방사형 충격파 링 — tick 에 걸쳐 분산.
            spawnShockwaveRings(position, serverLevel);
        }
    }

    /**
     * 스케일에 따라 반경·간격·지연을 조절한 동심원 충격파 링을 tick 지연으로 예약한다.
     */
    protected void spawnShockwaveRings(Position position, ServerLevel serverLevel) {
        // The scale sets ring radius, delay and hit spacing together.
        float sc = getShockwaveScale();
        net.minecraft.server.MinecraftServer server = serverLevel.getServer();
        // Ring delays are counted from this tick, so ring 0 runs on the next task pass rather than
        // inside detonate.
        int baseTick = server.getTickCount();
        final double cx = position.x(), cy = position.y(), cz = position.z();

        final double[] radii  = {10, 20, 30, 40, 50};
        final int[]    delays = {0,   3,  6,  9, 12};

        for (int ring = 0; ring < radii.length; ring++) {
            double radius = radii[ring] * sc;
            // Delays stretch only above scale 2.0; at 1.6 the max keeps the factor at 1, so rings
            // still land at 0, 3, 6, 9 and 12 ticks.
            int    delay  = Math.round(delays[ring] * Math.max(1.0f, sc * 0.5f));

            // 원주 간격은 스케일의 제곱근에 비례 (1.0× 에서 12 블록).
            double spacing = 12.0 * Math.sqrt(sc);
            // At scale 1.0 the inner ring of radius 10 has about 5.2 spacings and is raised to the
            // minimum of 6; the outer ring of radius 50 gets 26 hits.
            int count = Math.max(6, (int) Math.round((2.0 * Math.PI * radius) / spacing));

            // Copies for the lambda, which needs effectively final values.
            final int explosionCount = count;
            final double explosionRadius = radius;
            // Each ring runs as its own scheduled task, spreading the explosions over several
            // ticks.
            CBCESServerTasks.schedule(new net.minecraft.server.TickTask(baseTick + delay, () -> {
                for (int i = 0; i < explosionCount; i++) {
                    double angle = 2.0 * Math.PI * i / explosionCount;
                    double ex = cx + Math.cos(angle) * explosionRadius;
                    // All hits of a ring share the impact height cy, so the ring is flat and does
                    // not follow terrain.
                    double ez = cz + Math.sin(angle) * explosionRadius;
                    // 클레임 보호 구역이면 이 충격은 생략.
                    if (!ClaimProtectionHelper.canModifyBlock(serverLevel,
                            net.minecraft.core.BlockPos.containing(ex, cy, ez))) {
                        // Hits inside protected claims are skipped one by one, so a ring may be
                        // partial.
                        continue;
                    }
                    // A null source means no entity is credited with these explosions.
                    serverLevel.explode(null,
                        ex, cy, ez,
                        getShockwavePower(),
                        net.minecraft.world.level.Level.ExplosionInteraction.TNT);
                }
            }));
        }
    }
}
