// Stand-in for Minecraft's client singleton: level, player, options, camera, sounds, particles, screen, window.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    @Nullable
    public ClientLevel level;
    @Nullable
    public Player player;
    @Nullable
    public Screen screen;
    /** Set by the host to pause the game (as the pause menu would). */
    public boolean pause;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window(1280, 720, 2.0);
    private final RenderTarget mainRenderTarget = new RenderTarget(1280, 720);
    /** Reads assets/<namespace>/<path> from the classpath, where the mod's assets are. */
    private final ResourceManager resourceManager = location -> {
        InputStream in = Minecraft.class.getResourceAsStream("/assets/" + location.getNamespace() + "/" + location.getPath());
        if (in == null) throw new FileNotFoundException(location.toString());
        return in;
    };
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(this);

    /**
     * The instance is created on first call here, while Minecraft sets it when the game starts.
     */
    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** One client tick: the camera follows the player, then particles and sounds (unless paused) and the screen tick. */
    public void tick() {
        // Minecraft sets up the camera while rendering each frame, not in its tick.
        if (player != null) gameRenderer.getMainCamera().setup(player, 1f);
        if (!isPaused()) {
            particleEngine.tick();
            soundManager.tick();
        }
        if (screen != null) screen.tick();
    }

    /**
     * A null screen stays null here, while Minecraft puts up the title screen when there is no
     * level.
     */
    public void setScreen(@Nullable Screen newScreen) {
        Screen old = screen;
        screen = newScreen;
        if (old != null && old != newScreen) old.removed();
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /**
     * Any pause screen pauses the game here, whereas Minecraft pauses that way only in single
     * player.
     */
    public boolean isPaused() {
        return pause || (screen != null && screen.isPauseScreen());
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
